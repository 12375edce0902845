/*
 * Asks the user to confirm deleting every stored value of one kind, named by the "editing"
 * argument. Only the delete button calls back to the hosting activity, which must implement
 * DeleteAllOfSingleDataListener and performs the deletion. Cancel and the back key just close the
 * dialog.
 */
package com.quaderia.ppt;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class DeleteAllOfSingleDataDialogFragment extends SherlockDialogFragment {
	
	public View.OnClickListener deleteAllSingleDataFragBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cancel closes without calling back; any other view using this listener counts as
			// confirming.
			if (v.getId() == R.id.btn_frag_delAllSingleData_cancel) {
				dismiss();
			} else {
				DeleteAllOfSingleDataListener activity = (DeleteAllOfSingleDataListener)getActivity();
				activity.onFinishDeleteAllOfSingleDataFragment();
				dismiss();
			}
		} 	
	};
	
	/**
	 * Takes no arguments so the framework can recreate the fragment; the key arrives through
	 * setArguments instead.
	 */
	public DeleteAllOfSingleDataDialogFragment() {
		
	}
	
	public interface DeleteAllOfSingleDataListener {
		public void onFinishDeleteAllOfSingleDataFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_delete_all_of_single_data, container, false);
		// The key appears as given in the message; the title is set only for locations, gametypes
		// and blinds, so other keys keep the dialog's default title.
		String key = getArguments().getString("editing");
		TextView message = (TextView)view.findViewById(R.id.tv_frag_delAllSingleData_message);
		message.setText("Are you sure you want to delete all of your " + key +"?");
		
		if (key.equalsIgnoreCase("locations")) {
			getDialog().setTitle("Delete My Locations");
		} else if (key.equalsIgnoreCase("gametypes")) {
			getDialog().setTitle("Delete My Gametypes");
		} else if (key.equalsIgnoreCase("blinds")) {
			getDialog().setTitle("Delete My Blinds");
		}
		
		view.findViewById(R.id.btn_frag_delAllSingleData_cancel).setOnClickListener(deleteAllSingleDataFragBtnListener);
		view.findViewById(R.id.btn_frag_delAllSingleData_delete).setOnClickListener(deleteAllSingleDataFragBtnListener);
		
		// Back dismisses without calling the listener, so nothing is deleted.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		        if (keyCode == KeyEvent.KEYCODE_BACK) {
		            dismiss();
		            return true;
		        } else {
		        	return false;
		        }
		    }
		});
		
		return view;
	}
}
