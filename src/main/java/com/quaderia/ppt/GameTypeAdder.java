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

public class GameTypeAdder extends SherlockDialogFragment {

	/**
	 * The host activity must implement this. Cancel and back both send "newGameType" as "". Submit
	 * sends the typed text, which can also be empty.
	 */
	public interface AddGameTypeListener {
		void onFinishNewGameTypeFragment(Bundle b);
	}
	
	EditText userInput;
	Button btn_submit;
	Button btn_cancel;
	DBAdapter db;
	Bundle fromFragment;
	
	View.OnClickListener fragmentListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			String gt;
			// Each case uses its own local name because all switch cases share one scope. Clicks
			// from other ids do nothing.
			switch(v.getId()) {
			case R.id.btn_addGametypeFrag_cancel:
				// send back an empty gametype
				fromFragment = new Bundle();
				fromFragment.putString("newGameType", "");
				
				// send bundle to activity
				AddGameTypeListener activity = (AddGameTypeListener) getActivity();
				activity.onFinishNewGameTypeFragment(fromFragment);
				
				// return back
				GameTypeAdder.this.dismiss();
				break;
			case R.id.btn_addGametypeFrag_submit:
				
				// Gets the user's input and send it back to the activity to be included as a gametype.
				fromFragment = new Bundle();
				
				// Gets the text entered by user
				gt = userInput.getText().toString();
				fromFragment.putString("newGameType", gt);
				
				// send bundle to activity
				AddGameTypeListener activity2 = (AddGameTypeListener) getActivity();
				activity2.onFinishNewGameTypeFragment(fromFragment);
				
				// return back
				GameTypeAdder.this.dismiss();
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_gametype, container);
		getDialog().setTitle("Add Gametype");
		
		userInput = (EditText) view.findViewById(R.id.et_addGametypeFrag_addGametype);
		btn_submit = (Button) view.findViewById(R.id.btn_addGametypeFrag_submit);
		btn_submit.setOnClickListener(fragmentListener);
		btn_cancel = (Button) view.findViewById(R.id.btn_addGametypeFrag_cancel);
		btn_cancel.setOnClickListener(fragmentListener);
		
		// Allows exiting with the back key.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				// Back consumes the key and reports the same empty result as cancel.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// send back an empty gametype
					fromFragment = new Bundle();
					fromFragment.putString("newGameType", "");
					
					// send bundle to activity
					AddGameTypeListener activity = (AddGameTypeListener) getActivity();
					activity.onFinishNewGameTypeFragment(fromFragment);
					
					// return back
					GameTypeAdder.this.dismiss();
					return true;
				}
				return false;
			}
		});
		
		return view;
	}
}
