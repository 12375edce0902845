package com.quaderia.ppt;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;

/**
 *	Dialog for editing a session's runtime (hours, mins, secs).
 *	The result is returned to the activity through EditSessionRuntimeListener.
 */
@SuppressLint("NewApi")
public class EditSessionRuntimeDialogFragment extends SherlockDialogFragment {

	/**
	 * Declarations of all the globals.
	 */
	// Number pickers: built-in (API 11+) and backwards-compatible library versions
	NumberPicker np_hours;
	/**
	 * Pickers for API 11 and later; the *_old fields are the library pickers for older versions.
	 * Only the set chosen in onCreateView is ever created, so the other set stays null.
	 */
	com.michaelnovakjr.numberpicker.NumberPicker np_hours_old;
	NumberPicker np_mins;
	com.michaelnovakjr.numberpicker.NumberPicker np_mins_old;
	NumberPicker np_secs;
	com.michaelnovakjr.numberpicker.NumberPicker np_secs_old;
	/**
	 * Set in onCreateView before the pickers are built. getNewRuntime reads only the picker set
	 * this flag selects.
	 */
	boolean isPostApi10;
	
	// Runtime being edited
	int hours;
	int mins;
	int secs;

	/**
	 * The host activity must implement this. Every exit path casts getActivity() to it, so any
	 * other activity throws ClassCastException. A null bundle means no new runtime was chosen.
	 */
	public interface EditSessionRuntimeListener {
		void onFinishEditSessionRuntimeFragment(Bundle setRunTime);
	}

	public EditSessionRuntimeDialogFragment() {
		// Empty constructor is required for DialogFragment
	}	
	
	/**
	 * Shared by both buttons. The ids set in addButtons route the click: id 0 cancels, and any
	 * other id counts as done.
	 */
	public View.OnClickListener editRuntimeBtnListener = new View.OnClickListener() {
			
			Bundle newRuntime;
			
			@Override
			public void onClick(View v) {
				// Cancel reports null instead of a runtime bundle, the same result the back key
				// sends.
				if (v.getId() == 0) {
					newRuntime = null;
					EditSessionRuntimeListener activity = (EditSessionRuntimeListener) getActivity();
					activity.onFinishEditSessionRuntimeFragment(newRuntime);
					EditSessionRuntimeDialogFragment.this.dismiss();
				}
				else {
					newRuntime = getNewRuntime();
					EditSessionRuntimeListener activity = (EditSessionRuntimeListener) getActivity();
					activity.onFinishEditSessionRuntimeFragment(newRuntime);
					EditSessionRuntimeDialogFragment.this.dismiss();
				}
			}
		};
	
	/**
	 * Checks SDK version to see whether the built-in or the backwards-compatible num pickers are used.
	 * @return New runtime as a bundle, ready to send to EditSessionRuntimeListener
	 */
	protected Bundle getNewRuntime() {
		// The keys "hours", "mins" and "secs" are the same ones onCreateView reads from the
		// arguments.
		if (isPostApi10) {
			Bundle newRuntime = new Bundle();
			newRuntime.putInt("hours", np_hours.getValue());
			newRuntime.putInt("mins", np_mins.getValue());
			newRuntime.putInt("secs", np_secs.getValue());
			return newRuntime;
		} else {
			Bundle newRuntime = new Bundle();
			newRuntime.putInt("hours", np_hours_old.getCurrent());
			newRuntime.putInt("mins", np_mins_old.getCurrent());
			newRuntime.putInt("secs", np_secs_old.getCurrent());
			return newRuntime;
		}
	}
	
	/**
	 * In creating the view for the dialog fragment, check the SDK version to see which number picker to use:
	 * built-in or backwards-compatible.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {						
		
		// The caller must set arguments holding int keys "hours", "mins" and "secs". getInt reads
		// a missing key as 0.
		View view = inflater.inflate(R.layout.fragment_runtime, container, false);
		getDialog().setTitle("Edit Session Runtime");
		
		// Need to get the runtime hours, mins, and secs passed in from calling fragment.
		this.hours = getArguments().getInt("hours");
		this.mins = getArguments().getInt("mins");
		this.secs = getArguments().getInt("secs");
		// check to be sure none are negative.
		if (this.hours < 0) {this.hours = 0;}
		// Only negatives are clamped here. The upper limits come from the picker ranges built
		// below.
		if (this.secs < 0) {this.secs = 0;}
		if (this.mins < 0) {this.mins = 0;}
		
		// Base layout for the entire dialog fragment
		LinearLayout fragLayout = (LinearLayout) view.findViewById(R.id.ll_fragment_runtime);
		
		// We need to test what OS this is executing on
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// android.widget.NumberPicker first exists at SDK 11. This check is what the
			// class-level NewApi suppression relies on.
			isPostApi10 = true;
			useAndroidNumPickers(fragLayout);
		} else {
			isPostApi10 = false;
			useBackwardsCompatibleNumPickers(fragLayout);
		}
		
		// Now that the picker of choice has been created, we can add the cancel/done buttons
		addButtons(fragLayout);
		
		// Allows exiting with the back key.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				
				// Back sends null like cancel. Returning true consumes the key, so the dialog does
				// no back handling of its own.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					EditSessionRuntimeListener activity = (EditSessionRuntimeListener) getActivity();
					activity.onFinishEditSessionRuntimeFragment(null);
					EditSessionRuntimeDialogFragment.this.dismiss();
					return true;
				}
				return false;
			}
		});
		
		return view;
	}
	
	/**
	 * Create 'cancel' and '(d)one' buttons
	 * @param ll
	 */
	protected void addButtons(LinearLayout ll) {
		
		LinearLayout btns_layout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams btns_lay_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				2);
		btns_layout.setLayoutParams(btns_lay_params);
		
		Button cancel = new Button(getActivity());
		Button done = new Button(getActivity());
		// One params object serves both buttons. Width 0 with weight 1 gives each button an equal
		// half of the row.
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		
		// Cancel button crap
		cancel.setBackgroundResource(R.drawable.button_selector);
		cancel.setText("Cancel");
		cancel.setTextColor(Color.WHITE);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		cancel.setLayoutParams(btnParams);
		// Ids 0 and 1 are what editRuntimeBtnListener branches on. Swapping them swaps which
		// button cancels.
		cancel.setId(0);
		
		// '(d)one' button crap
		done.setBackgroundResource(R.drawable.button_selector);
		done.setText("Done");
		done.setTextColor(Color.WHITE);
		done.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		done.setLayoutParams(btnParams);
		done.setId(1);
			
		done.setOnClickListener(editRuntimeBtnListener);
		cancel.setOnClickListener(editRuntimeBtnListener);
		
		btns_layout.addView(cancel);
		btns_layout.addView(done);
		
		ll.addView(btns_layout);
	}
	
	/**
	 * View generation methods
	 */
	
	/**
	 * If we're below API 11, this is the requisite number picker
	 * @param ll
	 */
	protected void useBackwardsCompatibleNumPickers(LinearLayout ll) {
		
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				5);
		layout.setLayoutParams(params);
		
		// Number pickers
		int hours_max = 499;
		// Example: starting at 450 hours gives a range of 0 to 550. At 400 or less the range stays
		// 0 to 499.
		if (this.hours > 400) {hours_max = this.hours + 100;} // if the hours > 400, the new range goes out 100 more.
		
		 np_hours_old = new com.michaelnovakjr.numberpicker.NumberPicker(getActivity());
		 np_hours_old.setCurrent(this.hours);
		 np_hours_old.setRange(0, hours_max);
		 
		 np_mins_old = new com.michaelnovakjr.numberpicker.NumberPicker(getActivity());
		 np_mins_old.setCurrent(this.mins);
		 np_mins_old.setRange(0, 59);
		 
		 np_secs_old = new com.michaelnovakjr.numberpicker.NumberPicker(getActivity());
		 np_secs_old.setCurrent(this.secs);
		 np_secs_old.setRange(0, 59);
		
		// Colons
		TextView[] colons = new TextView[2];
		for (int i = 0; i < colons.length; i++) {
			colons[i] = new TextView(getActivity());
			colons[i].setText("   :   ");
			colons[i].setTextColor(Color.WHITE);
			colons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		}
		
		// Add all the stuff to the layout
		layout.addView(np_hours_old);
		layout.addView(colons[0]);
		layout.addView(np_mins_old);
		layout.addView(colons[1]);
		layout.addView(np_secs_old);
		layout.setGravity(Gravity.CENTER);
		
		ll.addView(layout);
	}
	
	/**
	 * If we're using at least Android V11, we can use their built-in number pickers.
	 * All this really does is create the view, so we just pass in the linear layout and add stuff to it.
	 * @param ll 
	 */
	protected void useAndroidNumPickers(LinearLayout ll) {
		
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				5);
		layout.setLayoutParams(params);
		
		// We'll need the display values for the number pickers
		int hoursCount = 500; // if the hours > 400, the range goes out 100 more.
		// Example: 450 hours gives 550 entries, values 0 to 549. At 400 or less there are 500
		// entries, 0 to 499.
		if (this.hours > 400) {hoursCount = this.hours + 100;}
		
		// The displayed values must have exactly max - min + 1 entries, so there is one string per
		// value from 0 to hoursCount - 1.
		String[] hours = new String[hoursCount];
		for (int i = 0; i < hoursCount; i++) {
			hours[i] = Integer.toString(i);
		}
		String[] mins = new String[60];
		for (int i = 0; i < 60; i++) {
			mins[i] = Integer.toString(i);
		}
		String[] secs = new String[60];
		for (int i = 0; i < 60; i++) {
			secs[i] = Integer.toString(i);
		}
		
		// Number pickers
		np_hours = new NumberPicker(getActivity());
		np_hours.setMinValue(0);
		np_hours.setMaxValue(hoursCount - 1);
		np_hours.setDisplayedValues(hours);
		// The value is set last, after the range that has to contain it.
		np_hours.setValue(this.hours);
		
		np_mins = new NumberPicker(getActivity());
		np_mins.setMinValue(0);
		np_mins.setMaxValue(59);
		np_mins.setDisplayedValues(mins);
		np_mins.setValue(this.mins);
		
		np_secs = new NumberPicker(getActivity());
		np_secs.setMinValue(0);
		np_secs.setMaxValue(59);
		np_secs.setDisplayedValues(secs);
		np_secs.setValue(this.secs);
		
		// Colons
		TextView[] colons = new TextView[2];
		for (int i = 0; i < colons.length; i++) {
			colons[i] = new TextView(getActivity());
			colons[i].setText("   :   ");
			colons[i].setTextColor(Color.WHITE);
			colons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		}
		
		// Add all the stuff to the layout
		layout.addView(np_hours);
		layout.addView(colons[0]);
		layout.addView(np_mins);
		layout.addView(colons[1]);
		layout.addView(np_secs);
		layout.setGravity(Gravity.CENTER);
		
		ll.addView(layout);
	}
}
