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
 * A {@link SherlockDialogFragment} class that is responsible for allowing users to edit/update their
 * user added blinds
 */
public class BlindsEditor extends SherlockDialogFragment{
	
	/** A {@link EditText} that gets the desired update from the user. */
	EditText userInput;
	/** A {@link Bundle} holding results from this fragment. */
	Bundle fromFragment;
	/** The old value of the blind that is being edited */
	String oldBlinds;
	/** A {@link Button} that allows users to submit their entry. */
	Button btn_submit;
	/** A {@link Button} that allows users to cancel this fragment */
	Button btn_cancel;
	/** A {@link com.quaderia.ppt.DBAdapter} object used to invoke calls on the database. */
	DBAdapter db;
	
	/**
	 * Provides a listener for this fragments buttons.
	 * @see View.OnClickListener
	 */
	View.OnClickListener fragmentListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Both buttons share this listener, so the view id decides whether to save or cancel.
			switch(v.getId()){
			
			case R.id.btn_addBlindsFrag_submit:
				
				//save the update
				db = new DBAdapter(getActivity());
				// The database is written before the host is told, so the stored blinds already
				// hold the new value when the host gets the result.
				db.open();
				db.updateBlinds(oldBlinds, userInput.getText().toString());
				db.close();
				
				//update parent list
				EditBlindsListener activityCommander = (EditBlindsListener) getActivity();
				// The result carries the old value under "old" and the edited text under "new";
				// cancel and Back send null instead.
				Bundle result = new Bundle();
				result.putString("old", oldBlinds);
				result.putString("new", userInput.getText().toString());
				activityCommander.onFinishEditBlindsFragment(result);
				
				BlindsEditor.this.dismiss();
				
			break;
			case R.id.btn_addBlindsFrag_cancel:
				
				((EditBlindsListener) getActivity()).onFinishEditBlindsFragment(null);
				BlindsEditor.this.dismiss();
				
			break;
			
			}
				
		}
	};
		
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View frag = inflater.inflate(R.layout.fragment_add_blinds, container);
		getDialog().setTitle("Edit Blinds");
		//set up user data input
		userInput = (EditText) frag.findViewById(R.id.et_addBlindsFrag_addBlinds);

		// The caller must supply the current value under "oldBlind"; it prefills the field and is
		// the value the update replaces.
		oldBlinds = getArguments().getString("oldBlind");
		userInput.setText(oldBlinds);
		userInput.requestFocus();
		
		//prepare submit button
		btn_submit = (Button) frag.findViewById(R.id.btn_addBlindsFrag_submit);
		btn_submit.setText("Update");
		btn_submit.setOnClickListener(fragmentListener);
		
		//prepare cancel button
		btn_cancel = (Button) frag.findViewById(R.id.btn_addBlindsFrag_cancel);
		btn_cancel.setOnClickListener(fragmentListener);
		
		//setup hardware back button 
        getDialog().setOnKeyListener( new DialogInterface.OnKeyListener() {
     	   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
     	       // Returning true consumes Back, so the dialog does not close on its own and the
     	       // host still receives the null result.
     	       if (keyCode == KeyEvent.KEYCODE_BACK ) {
     	    	  
     	    	  ((EditBlindsListener) getActivity()).onFinishEditBlindsFragment(null);
     	    	  BlindsEditor.this.dismiss();
     	    	  return true;
     	    	   
     	       }else
     	    	   return false;
     	     }
     	   
     	 });
		
		return frag;
	}
	
	/**
	 * The host activity must implement this, because every close path casts getActivity() to it. A
	 * null bundle means nothing was changed.
	 */
	public interface EditBlindsListener{
		
		public void onFinishEditBlindsFragment(Bundle bundle);
		
	}
	

}
