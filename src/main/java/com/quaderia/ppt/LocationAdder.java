/*
 * Shows a dialog that asks for a new location name and reports it to the host activity through
 * AddLocationListener, then dismisses itself. It does not touch the database itself. The host
 * receives a bundle whose "newLocation" string holds the typed text on submit, and an empty string
 * on cancel or back. An empty value therefore means no name was given, which includes submitting a
 * blank box.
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

public class LocationAdder extends SherlockDialogFragment 
{
	
	///////////////////////////////////////////////////////////
	/////////////// Add Location Dialog Fragment //////////////
	//////////////////////////////////////////////////////////
	
	Bundle fromFragment;
	EditText userInput;
	Button btn_cancel, btn_submit;
	DBAdapter db;
	
	// this is for getting back data from this fragment
	public interface AddLocationListener
	{
		/**
		 * Always receives a non-null bundle, unlike the listeners of the edit dialogs, which get
		 * null on cancel.
		 */
		void onFinishNewLocationFragment(Bundle inputData);
	}
	
	public LocationAdder()
	{
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_add_location, container);
		getDialog().setTitle("Add Location");
		userInput = (EditText) view.findViewById(R.id.et_addLocationFrag_addLocation);
		btn_submit = (Button) view.findViewById(R.id.btn_addLocationFrag_submit);
		btn_submit.setOnClickListener(fragmentListener);
		btn_cancel = (Button) view.findViewById(R.id.btn_addLocationFrag_cancel);
		btn_cancel.setOnClickListener(fragmentListener);
	
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() 
		{
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					fromFragment = new Bundle();
					// Back reports the same empty name as Cancel, and returning true below stops
					// the default cancel from also running.
					fromFragment.putString("newLocation", "");
					AddLocationListener activity = (AddLocationListener) getActivity();
					activity.onFinishNewLocationFragment(fromFragment);
					dismiss();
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
					fromFragment = new Bundle();
					// The text goes out exactly as typed, so surrounding spaces are kept.
					fromFragment.putString("newLocation", userInput.getText().toString());
					AddLocationListener activity = (AddLocationListener) getActivity();
					activity.onFinishNewLocationFragment(fromFragment);
					dismiss();
					break;
				case R.id.btn_addLocationFrag_cancel:
					fromFragment = new Bundle();
					fromFragment.putString("newLocation", "");
					AddLocationListener activity2 = (AddLocationListener) getActivity();
					activity2.onFinishNewLocationFragment(fromFragment);
					dismiss();
					break;
			}
			
		}
	};
	
	
}
