/*
 * Asks the user which kind of session to start and reports the choice to the host activity, which
 * must implement NewSessionListener. The played button sends a bundle with "newSession" set to 1,
 * the back key sends 2, and the active button sends null. The host therefore tells the three
 * outcomes apart by checking for null first and then reading the integer.
 */
package com.quaderia.ppt;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class NewSessionDialogFragment extends SherlockDialogFragment {
	
	public NewSessionDialogFragment()
	{
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflating with attachToRoot false leaves the returned view for the dialog to place.
		View view = inflater.inflate(R.layout.fragment_new_session_choice, container, false);
		getDialog().setTitle("Choose Session Type");
		view.findViewById(R.id.btn_sessionTypeFrag_active).setOnClickListener(newSessionFragBtnListener);
		view.findViewById(R.id.btn_sessionTypeFrag_played).setOnClickListener(newSessionFragBtnListener);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() 
		{
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					Bundle backPressed = new Bundle();
					backPressed.putInt("newSession", 2);
					NewSessionListener activity = (NewSessionListener) getActivity();
					activity.onFinishNewSessionChoiceFragment(backPressed);
					dismiss();
					// Returning true consumes the key so the dialog's own cancel does not also
					// run.
					return true;
				} else
				{
					return false;
				}
			}
		});
		return view;
	}
	
	public interface NewSessionListener
	{
		void onFinishNewSessionChoiceFragment(Bundle inputData);
	}
	
	public View.OnClickListener newSessionFragBtnListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_sessionTypeFrag_played:
					Bundle bundlePlayed = new Bundle();
					bundlePlayed.putInt("newSession", 1);
					NewSessionListener activity = (NewSessionListener) getActivity();
					activity.onFinishNewSessionChoiceFragment(bundlePlayed);
					dismiss();					
					break;
				case R.id.btn_sessionTypeFrag_active:
					NewSessionListener activityActive = (NewSessionListener) getActivity();
					// Here the dialog is dismissed before the host is called, the reverse of the
					// order in the played branch.
					dismiss();
					activityActive.onFinishNewSessionChoiceFragment(null);
					break;
			}
		}
	};
	
}
