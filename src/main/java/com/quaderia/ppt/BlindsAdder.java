package com.quaderia.ppt;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockDialogFragment;

/**
 * Dialog for entering new blinds. The result goes to the host, which must implement
 * AddBlindsListener. It writes nothing to the database: the host does.
 */
public class BlindsAdder extends SherlockDialogFragment {

	/**
	 * The host activity must implement this. Cancel and back both send "newBlinds" as "". Submit
	 * sends the typed text, which can also be empty.
	 */
	public interface AddBlindsListener {
		void onFinishNewBlindsFragment(Bundle b);
	}
	
	EditText userInput;
	Button btn_submit;
	Button btn_cancel;
	Bundle fromFragment;
	
	View.OnClickListener fragmentListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btn_addBlindsFrag_cancel:
				sendBlinds("");
				break;
			case R.id.btn_addBlindsFrag_submit:
				sendBlinds(userInput.getText().toString());
				break;
			}
		}
	};
	
	/**
	 * Sends the blinds to the host under "newBlinds" and closes the dialog.
	 */
	protected void sendBlinds(String blinds) {
		fromFragment = new Bundle();
		fromFragment.putString("newBlinds", blinds);
		((AddBlindsListener) getActivity()).onFinishNewBlindsFragment(fromFragment);
		dismiss();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_blinds, container);
		getDialog().setTitle("Add Blinds");
		
		userInput = (EditText) view.findViewById(R.id.et_addBlindsFrag_addBlinds);
		btn_submit = (Button) view.findViewById(R.id.btn_addBlindsFrag_submit);
		btn_submit.setOnClickListener(fragmentListener);
		btn_cancel = (Button) view.findViewById(R.id.btn_addBlindsFrag_cancel);
		btn_cancel.setOnClickListener(fragmentListener);
		
		// Back consumes the key and reports the same empty result as cancel.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					sendBlinds("");
					return true;
				}
				return false;
			}
		});
		
		return view;
	}
}
