package com.quaderia.ppt;

import android.content.Intent;
import android.content.res.Configuration;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

// This class allows for the app to have one menu that is used the entire time. SherlockFragmentActivity extended as action bar
public class MyActionBar extends SherlockFragmentActivity
{
	/**
	 * One adapter per activity. It opens in onResume and closes in onPause, so it is only open
	 * while the activity is in the foreground.
	 */
	DBAdapter db = new DBAdapter(this);
	
	public void onPause()
	{
		super.onPause();
		db.close();
	}
	
	public void onResume()
	{
		super.onResume();
		db.open();
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		db.close();
	}
	
	/**
	 * 
	 * @return the given date formatted as MM/DD/YYYY
	 */
	public String formatDate(int userDay, int userMonth, int userYear)
	{
		// Single digits get a leading zero, so day 5 and month 3 give "03/05/<year> (MM/DD/YYYY)".
		// The format hint is part of the returned text.
		String currentDay = (userDay < 10) ? ("0" + userDay) : Integer.toString(userDay);
		String currentMonth = (userMonth < 10) ? ("0" + userMonth) : Integer.toString(userMonth);
		String currentDate = currentMonth + "/" + currentDay + "/" + userYear + " (MM/DD/YYYY)";
		return currentDate;
	}
	
	/**
	 * Checks whether the screen is large.
	 * @return true if screen is large
	 */
	protected boolean isLargeScreen()
	{
		// The size bits are masked and compared for equality, so extra-large screens are not
		// counted as large.
		if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 
				Configuration.SCREENLAYOUT_SIZE_LARGE)
			return true;
		else
			return false;
	}
	
	/**
	 * Checks whether the screen is small.
	 */
	protected boolean isSmallScreen()
	{
		if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 
				Configuration.SCREENLAYOUT_SIZE_SMALL)
			return true;
		else
			return false;
	}
	
	/*
	 * Inflates the action bar menu. Note that you must use SherlockFragmentActivity for this 
	 * to work.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.action_bar, menu);
		return true;
	}
	
	/**
	 * Menu clicks are handled by MenuChoice
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
    {
		return MenuChoice(item);
    }
	
	/**
	 * Opens the screen that belongs to the chosen menu item
	 * @param item
	 * @return true if the item was handled
	 */
	protected boolean MenuChoice(MenuItem item)
	{
		// Unknown ids return false, so the item is reported as not handled.
		boolean clicked = true;
    	switch (item.getItemId())
    	{
    		case R.id.addSession:
    			// Each choice starts a new activity without finishing this one, so picking items
    			// again stacks screens.
    			Intent toAddNew = new Intent(getApplicationContext(), SessionAdder.class);
    			startActivity(toAddNew);
    			break;
    		case R.id.viewStats:
    			Intent toViewStats = new Intent(getApplicationContext(), ViewStatsOverviewTabHost.class);
    			startActivity(toViewStats);
    			break;
    		case R.id.viewSessions:
    			Intent toSessionHistory = new Intent(getApplicationContext(), SessionHistoryViewer.class);
    			startActivity(toSessionHistory);
    			break;
    		case R.id.settings:
    			Intent toSettings = new Intent(getApplicationContext(), AppSettings.class);
    			startActivity(toSettings);
    			break;
    		default:
    			clicked = false;
    			break;
    	}
    	return clicked;
	}
}
