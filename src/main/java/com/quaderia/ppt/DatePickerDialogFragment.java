/*
 * Shows a date picker dialog. It starts on the date passed in the "year", "month" (1–12) and "day"
 * arguments, or on today when all three are 0. Done sends "yearInput", "monthInput" (back in 1–12)
 * and "dayInput", while Cancel and the back key send a bundle holding only "noInput". The result
 * goes to the target fragment if one is set, otherwise to the hosting activity, which must then
 * implement DatePickerListener. The dialog dismisses itself after reporting.
 */
package com.quaderia.ppt;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.util.Calendar;

@SuppressLint("NewApi")
public class DatePickerDialogFragment extends SherlockDialogFragment {
	
	
	Button btn_endFrag;
	int year, month, day;
	Bundle fromFragment;
	DatePicker chooseDate;
	Button btn_cancel;
	
	
	public interface DatePickerListener {
		public abstract void onFinishDatePickerFragment(Bundle bundle);
	}
	
	public DatePickerDialogFragment() {
		//empty constructor is required for SherlockDialogFragment
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_choose_date, container, false);
		
		getDialog().setTitle("Choose Date");
		
		year = getArguments().getInt("year");
		month = getArguments().getInt("month") - 1; // month needs to be changed to be between 0-11 rather than 1-12
		day = getArguments().getInt("day");
		
		// if no date was given (month is then -1), fall back to the current date
		if (year == 0 && month == -1 && day == 0) {
			// Missing arguments read as 0, so an empty bundle gives year 0, month -1 and day 0,
			// and lands here.
			Calendar now = Calendar.getInstance();
			year = now.get(Calendar.YEAR);
			month = now.get(Calendar.MONTH);
			day = now.get(Calendar.DAY_OF_MONTH);
		}
		
		chooseDate = (DatePicker)view.findViewById(R.id.dp_pickDateFrag_pickDate);
		chooseDate.updateDate(year, month, day);
		// setCalendarViewShown exists only from Honeycomb on, so older versions skip this call; by
		// default only the spinners are shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			chooseDate.setCalendarViewShown(false);
	    }
		
		// Extra-large screens get the calendar view back.
		if (isXLargeScreen()) {
			chooseDate.setCalendarViewShown(true);
		}
		
		btn_endFrag = (Button)view.findViewById(R.id.btn_pickDateFrag_done);
		btn_endFrag.setOnClickListener(fragmentListener);
		btn_cancel = (Button)view.findViewById(R.id.btn_pickDateFrag_cancel);
		btn_cancel.setOnClickListener(fragmentListener);
		
		// Back is handled here instead of by plain cancelling, so the caller still receives the
		// "noInput" result; other keys return false and keep their default handling.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		        if (keyCode == KeyEvent.KEYCODE_BACK) {
		        	fromFragment = new Bundle();
					fromFragment.putString("noInput", "null");
			        DatePickerListener listener;
			        // The target fragment takes priority; without one, the hosting activity is
			        // cast and must implement DatePickerListener.
			        if (getTargetFragment() != null) {
			        	listener = (DatePickerListener)getTargetFragment();
			        } else {
			        	listener = (DatePickerListener)getActivity();
			        }
			        listener.onFinishDatePickerFragment(fromFragment);
	            	dismiss();
		            return true;
		        } else {
		        	return false;
		        }
		    }
		});
		
		return view;
	}
	
	View.OnClickListener fragmentListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_pickDateFrag_cancel:
				fromFragment = new Bundle();
				fromFragment.putString("noInput", "null");
				DatePickerListener listener;
				if (getTargetFragment() != null) {
		        	listener = (DatePickerListener)getTargetFragment();
		        } else {
		        	listener = (DatePickerListener)getActivity();
		        }
		        listener.onFinishDatePickerFragment(fromFragment);
    			dismiss();
    			break;
			case R.id.btn_pickDateFrag_done:
                year = chooseDate.getYear();
                // The picker's month 0 (January) is sent as 1.
                month = chooseDate.getMonth() + 1; // changed from 0-11 back to 1-12
                day = chooseDate.getDayOfMonth();

				fromFragment = new Bundle();
    			fromFragment.putInt("yearInput", year);
    			fromFragment.putInt("monthInput", month);
    			fromFragment.putInt("dayInput", day);
    			if (getTargetFragment() != null) {
		        	listener = (DatePickerListener)getTargetFragment();
		        } else {
		        	listener = (DatePickerListener)getActivity();
		        }
		        listener.onFinishDatePickerFragment(fromFragment);
    			dismiss();
    			break;
    		default:
    			break;
			}
		}
	};
	
	
	/**
	 * Selects the screenLayout bits given by SCREENLAYOUT_SIZE_XLARGE and compares them with that
	 * same constant.
	 */
	protected boolean isXLargeScreen() {
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) 
				== Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
}
