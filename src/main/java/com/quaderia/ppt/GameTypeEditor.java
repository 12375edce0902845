/*
 * Shows a dialog that renames a game type: the box starts with the current name from the fragment
 * arguments, and Update writes the change to the database before telling the host activity.
 * Update, Cancel and the back key each call onFinishEditGameTypeFragment and then dismiss. The
 * host, which must implement EditGameTypeListener, gets a bundle with "old" and "new" only after a
 * database update, and null otherwise.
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

public class GameTypeEditor extends SherlockDialogFragment {
	
	///////////////////////////////////////////////////////////
	/////////////// Edit Game Type Dialog Fragment ////////////
	//////////////////////////////////////////////////////////
	
	Bundle fromFragment;
	EditText userInput;
	/**
	 * Name before editing, read from the "oldGametype" argument; it selects what updateGametypes
	 * changes and is sent back as "old".
	 */
	String oldGametype;
	Button btn_cancel, btn_submit;
	DBAdapter db;
	
	public interface EditGameTypeListener
	{
		void onFinishEditGameTypeFragment(Bundle inputData);
	}
	
	public GameTypeEditor() 
	{
		// no argument constructor
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_add_gametype, container);
		getDialog().setTitle("Edit Gametype");
		userInput = (EditText) view.findViewById(R.id.et_addGametypeFrag_addGametype);
		// The fragment must be created with arguments that hold "oldGametype".
		oldGametype = getArguments().getString("oldGametype");
		userInput.setText(oldGametype);
		userInput.requestFocus();
		btn_submit = (Button) view.findViewById(R.id.btn_addGametypeFrag_submit);
		btn_submit.setOnClickListener(fragmentListener);
		btn_submit.setText("Update");
		btn_cancel = (Button) view.findViewById(R.id.btn_addGametypeFrag_cancel);
		btn_cancel.setOnClickListener(fragmentListener);
		
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() 
		{
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					EditGameTypeListener activity = (EditGameTypeListener) getActivity();
					activity.onFinishEditGameTypeFragment(null);
					dismiss();
					// Returning true consumes the back key so the dialog's default cancel does not
					// also run.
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
				case R.id.btn_addGametypeFrag_submit:
					db = new DBAdapter(getActivity());
					db.open();
					// The database already holds the new name by the time the host is notified
					// below.
					db.updateGametypes(oldGametype, userInput.getText().toString());
					db.close();
					fromFragment = new Bundle();
					fromFragment.putString("old", oldGametype);
					fromFragment.putString("new", userInput.getText().toString());
					EditGameTypeListener activity = (EditGameTypeListener) getActivity();
					activity.onFinishEditGameTypeFragment(fromFragment);
					dismiss();
					break;
				case R.id.btn_addGametypeFrag_cancel:
					EditGameTypeListener activityCancel = (EditGameTypeListener) getActivity();
					// Null tells the host that nothing was changed.
					activityCancel.onFinishEditGameTypeFragment(null);
					dismiss();
					break;
			}
			
		}
	};
	
}
