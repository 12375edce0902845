package com.quaderia.ppt;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TimePicker;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.util.Calendar;

/**
 * The host activity must implement TimePickerListener, or the casts in the handlers throw
 * ClassCastException.
 */
public class TimePickerDialogFragment extends SherlockDialogFragment {

	TimePicker chooseTime;
	Button btn_endFrag, btn_cancel;
	int hour, minutes;
	/**
	 * Carries either "hourInput" and "minutesInput" (hour 0-23), or a "noInput" key when the
	 * dialog is cancelled or closed by the back key. Receivers tell the two cases apart by which
	 * key is present.
	 */
	Bundle fromFragment; // Bundle for passing info from fragment to whatever implements the TimePickerListener interface
	
	public interface TimePickerListener { // Interface for passing the chosen time back to the parent activity
		public void onFinishTimePickerFragment(Bundle bundle);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_choose_time, container); // Prepare view of inflated fragment layout
		getDialog().setTitle("Choose Time");

		// Grabbing in the start time passed to the fragment as either the current time on creation or
		// the time that was previously chosen
		hour = getArguments().getInt("hour");
		minutes = getArguments().getInt("minutes");
		
		// 00:00 is the marker for no earlier choice, so a previously chosen midnight is replaced
		// by the current time.
		if ((hour == 0) && (minutes == 0)) {
			// If no input was indicated, get the current time as default value
			Calendar c = Calendar.getInstance();
			hour = c.get(Calendar.HOUR_OF_DAY);
			minutes = c.get(Calendar.MINUTE);
		}
		
		// Instantiate components
		chooseTime = (TimePicker) view.findViewById(R.id.tp_pickTimeFrag_pickTime);
		chooseTime.setIs24HourView(false);
		btn_endFrag = (Button) view.findViewById(R.id.btn_pickTimeFrag_done);
		btn_cancel = (Button) view.findViewById(R.id.btn_pickTimeFrag_cancel);
		
		// Setting the TimePicker's time to the passed or default time
		chooseTime.setCurrentHour(hour);
		chooseTime.setCurrentMinute(minutes);
		
		// Setting click listener for the done button
		btn_endFrag.setOnClickListener(fragmentListener);
		
		// Setting the same click listener for cancel button
		btn_cancel.setOnClickListener(fragmentListener);

		// Listen for what key is being pressed to determine if the BACK key was pressed
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handledBack = false;
				
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					fromFragment = new Bundle();
					fromFragment.putString("noInput", "null");
					
					TimePickerListener listener = (TimePickerListener) getActivity();
					listener.onFinishTimePickerFragment(fromFragment);
					dismiss();
					// Returning true consumes the key, so the dialog's default back handling does
					// not also run.
					handledBack = true;
				} // End "if"
				
				return handledBack;
			} // End onKey event
		});
		
		return view;
	}
	
	// Click listener for the fragment's buttons
	View.OnClickListener fragmentListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			// Both buttons share this listener and are told apart by view id.
			switch(v.getId()) {
			case R.id.btn_pickTimeFrag_done: // If user wants to return chosen time
				hour = chooseTime.getCurrentHour();
				minutes = chooseTime.getCurrentMinute();
				
				// Entering the hour and minutes into the fragment's Bundle
				fromFragment = new Bundle();
				fromFragment.putInt("hourInput", hour);
				fromFragment.putInt("minutesInput", minutes);
									
				// Sending the Bundle data back to the implementing class and dismissing this fragment
				TimePickerListener listener = (TimePickerListener) getActivity();
				listener.onFinishTimePickerFragment(fromFragment);
				dismiss();
				break;
				
			case R.id.btn_pickTimeFrag_cancel: // Return a "noInput" marker to target activity and dismiss fragment
				fromFragment = new Bundle();
				fromFragment.putString("noInput", "null");
				
				// Sending the marker back to the implementing class and dismissing this fragment
				TimePickerListener implClass = (TimePickerListener) getActivity();
				implClass.onFinishTimePickerFragment(fromFragment);
				dismiss();
				break;
			} // End "switch" statement			
		} // End "onClick" event listener		
	}; // End fragmentListener		
}
