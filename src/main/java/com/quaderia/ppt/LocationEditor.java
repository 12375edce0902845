/*
 * Shows a dialog that renames a location: the box starts with the name from the "oldLocation"
 * argument, and Update saves the new name through updateLocations before telling the host
 * activity. The host must implement EditLocationListener. It receives a bundle with "old" and
 * "new" after a save, and null after Cancel or the back key; every path then dismisses the dialog.
 * It reuses the add-location layout and relabels its submit button as Update.
 */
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

public class LocationEditor extends SherlockDialogFragment {

	///////////////////////////////////////////////////////////
	/////////////// Edit Location Dialog Fragment //////////////
	//////////////////////////////////////////////////////////
	
	Bundle fromFragment;
	EditText userInput;
	/**
	 * Name as it was when the dialog opened; it picks the row to update and is returned as "old".
	 */
	String oldLocation;
	Button btn_cancel, btn_submit;
	DBAdapter db;
	
	public interface EditLocationListener
	{
		void onFinishEditLocationFragment(Bundle inputData);
	}
	
	public LocationEditor() 
	{
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_add_location, container);
		getDialog().setTitle("Edit Location");
		userInput = (EditText) view.findViewById(R.id.et_addLocationFrag_addLocation);
		oldLocation = getArguments().getString("oldLocation");
		userInput.setText(oldLocation);
		// Focus goes to the box that already holds the old name, ready for editing.
		userInput.requestFocus();
		btn_submit = (Button) view.findViewById(R.id.btn_addLocationFrag_submit);
		btn_submit.setOnClickListener(fragmentListener);
		btn_submit.setText("Update");
		btn_cancel = (Button) view.findViewById(R.id.btn_addLocationFrag_cancel);
		btn_cancel.setOnClickListener(fragmentListener);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() 
		{
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					EditLocationListener activity = (EditLocationListener) getActivity();
					activity.onFinishEditLocationFragment(null);
					dismiss();
					// Consuming the back key keeps the default cancel from running after the null
					// report.
					return true;
				} else
					return false;
			}
		});
		return view;
	}
	
	View.OnClickListener fragmentListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_addLocationFrag_submit:
					db = new DBAdapter(getActivity());
					db.open();
					db.updateLocations(oldLocation, userInput.getText().toString());
					// Closed before notifying the host, so each submit opens and closes its own
					// connection.
					db.close();
					Bundle b = new Bundle();
					b.putString("new", userInput.getText().toString());
					b.putString("old", oldLocation);
					EditLocationListener activity = (EditLocationListener) getActivity();
					activity.onFinishEditLocationFragment(b);
					dismiss();
					break;
				case R.id.btn_addLocationFrag_cancel:
					EditLocationListener activity2 = (EditLocationListener) getActivity();
					activity2.onFinishEditLocationFragment(null);
					dismiss();
					break;
			}
			
		}
	};
	
}
