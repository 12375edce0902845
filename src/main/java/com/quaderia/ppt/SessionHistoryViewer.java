/*
 * Shows poker sessions in one of two modes, chosen once by the session-type dialog or by the
 * "skipDialog" extra. The completed mode filters finished sessions with six spinners, loads them
 * on request, and offers delete, edit, view and share on a tapped row. The active mode lists
 * running sessions, times the tapped one with a Chronometer, and offers pause, rebuy, tip, edit,
 * finish and cancel. Shared state is the DBAdapter, the sorted userSessions list and
 * currentSession, the last tapped row. Each list tap, pause and lifecycle hook updates or stamps
 * runtime fields, so a session's clock catches up after time spent unselected or in the
 * background.
 */
package com.quaderia.ppt;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * Implements both dialog callbacks: the session-type picker reports its choice through
 * onFinishSessionHistoryFragment, and the rebuy dialog reports an amount through
 * onFinishRebuyAddonFragment.
 */
@SuppressWarnings("deprecation")
public class SessionHistoryViewer extends MyActionBar implements SessionHistoryDialogFragment.SessionHistoryFragmentListener, RebuyAdder.RebuyAddonListener {
	int day;
	int timerHours;
	int timerMinutes;
	int timerSeconds;
	boolean timerRunning;
	
	/**
	 * An entry's index equals its month number, with 0 for all months; getSessionsFromDB sends the
	 * selected position, not the text, to the database.
	 */
	String[] monthChoices = {"All Months", "January", "February","March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };
	String[] cashOrTourney = { "Cash and Tourneys", "Tournaments", "Cash" };
	String gameTypeToGet;
	String yearToGet;
	String[] yearChoices;
	String cashOrTourneySelection;
	String blindsToGet;
	String locationToGet;
	int monthToGet;
	
	/**
	 * Set by onFinishSessionHistoryFragment. It picks the layout, decides whether onPause and
	 * onDestroy write runtimes, and changes what a list tap does.
	 */
	boolean userViewingActiveSessions;
	
	/**
	 * Filled by determineScreenSize or determineActiveScreenSize; these must run before any
	 * spinner or list adapter is built, or the adapters get a resource id of 0.
	 */
	int spinnerTemplate;
	int spinnerDropdownTemplate;
	int listTemplate;
	
	Spinner historyYearsSpinner;
	Spinner historyMonthsSpinner;
	Spinner historyLocationsSpinner;
	Spinner historyBlindsSpinner;
	Spinner historyGameTypesSpinner;
	Spinner historyGamesSpinner;
	
	Button getSessions;
	
	ArrayAdapter<String> historyYearsSpinnerAdapter;
	ArrayAdapter<String> historyMonthsSpinnerAdapter;
	ArrayAdapter<String> historyLocationsSpinnerAdapter;
	ArrayAdapter<String> historyBlindsSpinnerAdapter;
	ArrayAdapter<String> historyGameTypesSpinnerAdapter;
	ArrayAdapter<String> historyGamesSpinnerAdapter;
	ArrayAdapter<String> listViewAdapter;
	
	ArrayList<String> locations;
	ArrayList<String> blinds;
	ArrayList<String> gameTypes;
	ArrayList<String> sessionInfo;
	
	SessionListViewAdapter adapter;

	Button viewSession;
	Button editSession;
	ImageButton viewPics;
	ImageButton takePic;
	Button shareSession;
	Button deleteInfo;
	
	ListView lv;
	ListView lv_active;
	TextView error;
	
	Chronometer chron;
	Chronometer listViewChron;
	TextView tv_activeHeader;
	TextView tv_active_numPlayersBlinds;
	TextView tv_activeLocation;
	TextView tv_activeSessionStarted;
	TextView tv_activeSessionBuyin;
	TextView tv_activeTipped;
	ImageView pausePlay;
	
	Button tipDealer;
	Button addonRebuy;
	Button cancelSession;
	Button finishSession;
	Button editActive;
	TextView errorActive;

	
	NumberFormat currencyFormat;
	
	/**
	 * Opened in onResume and onFinishSessionHistoryFragment and closed in onPause and onDestroy;
	 * several methods call open again before use, so calls here assume it may already be open.
	 */
	DBAdapter db = new DBAdapter(this);
	/**
	 * Kept sorted by SessionComparer, so a list row's position is also its index here; the list
	 * click handler relies on that.
	 */
	ArrayList<Session> userSessions;
	/**
	 * Null until the first row tap. The cancel, finish, rebuy, edit and pause/play controls stay
	 * hidden until setSessionInfo runs after a tap, so their handlers can read this field
	 * directly.
	 */
	Session currentSession;
	
	Activity myActivity;

	/**
	 * With no extras the picker dialog decides the mode later; otherwise the "skipDialog" extra
	 * picks the mode at once through the same callback the dialog would use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myActivity = this;
		
		if (getIntent().getExtras() == null)
			showNewSessionTypePicker();
		else {
			// The value is compared without regard to case, so "ActiveSession" and "activeSession"
			// both open the active screen.
			if (getIntent().getExtras().getString("skipDialog").equalsIgnoreCase("activeSession")) {
				Bundle bundle = new Bundle();
				bundle.putString("sessionType", "activeSession");
				onFinishSessionHistoryFragment(bundle);
			}
			else if (getIntent().getExtras().getString("skipDialog").equalsIgnoreCase("completedSession")) {
				Bundle bundle = new Bundle();
				bundle.putString("sessionType", "completedSession");
				onFinishSessionHistoryFragment(bundle);
			}
		}
	}
	
	boolean firstTimeLoadingSession = true;
	
	/**
	 * In active mode, saves every session's runtime and tip before the activity is gone, then
	 * stamps the selected session's pause time in memory.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (userViewingActiveSessions) {
		
		db.open();
		updateActiveDB();
		
		if (currentSession != null ) {
		// The stamp is the local wall-clock time when the screen stopped showing the session;
		// getTimeForChronometer later adds the time passed since then.
		Calendar pausedAt = Calendar.getInstance();

		currentSession.lastPausedAtYear = pausedAt.get(Calendar.YEAR);
		// Calendar months run from 0, but Joda DateTime months run from 1, so 1 is added; a
		// February stamp stores 2.
		currentSession.lastPausedAtMonth = pausedAt.get(Calendar.MONTH) + 1;
		currentSession.lastPausedAtDay = pausedAt.get(Calendar.DAY_OF_MONTH);
		currentSession.lastPausedAtHours = pausedAt.get(Calendar.HOUR_OF_DAY);
		currentSession.lastPausedAtMinutes = pausedAt.get(Calendar.MINUTE);
		currentSession.lastPausedAtSeconds = pausedAt.get(Calendar.SECOND);
		

		}
		}
		db.close();
	}
	
	/**
	 * Mirrors onDestroy, and also stops the chronometer so no ticks arrive while the screen is
	 * hidden.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (userViewingActiveSessions) {
		
		db.open();
		updateActiveDB();
		
		if (currentSession != null ) {
		// Stopping here means background time is not counted by ticks; the lastPausedAt stamp
		// below lets getTimeForChronometer add it back on resume.
		chron.stop();
		Calendar pausedAt = Calendar.getInstance();

		currentSession.lastPausedAtYear = pausedAt.get(Calendar.YEAR);
		currentSession.lastPausedAtMonth = pausedAt.get(Calendar.MONTH) + 1;
		currentSession.lastPausedAtDay = pausedAt.get(Calendar.DAY_OF_MONTH);
		currentSession.lastPausedAtHours = pausedAt.get(Calendar.HOUR_OF_DAY);
		currentSession.lastPausedAtMinutes = pausedAt.get(Calendar.MINUTE);
		currentSession.lastPausedAtSeconds = pausedAt.get(Calendar.SECOND);
		

		}
		}
		db.close();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		db.open();
	
		// A session paused with the pause button stays stopped until play is pressed.
		if (userViewingActiveSessions && currentSession != null ) {
			// Rebuilds the displayed runtime, adding the time passed since onPause when the
			// session is still marked running, before the chronometer restarts.
			getTimeForChronometer();
			if (currentSession.isRunning)
				chron.start();
		}
	}
	
	/**
	 * Writes each listed session's runtime and the current time through
	 * updateSessionRuntimeAndPaused. Tips are written only for cash games, because tournament
	 * sessions have no tip.
	 */
	protected void updateActiveDB() {
		for (int i = 0; i < userSessions.size(); i++) {
			db.updateSessionRuntimeAndPaused(userSessions.get(i).id, userSessions.get(i).runtimeHours, userSessions.get(i).runtimeMinutes, userSessions.get(i).runtimeSeconds, Calendar.getInstance());
			if (userSessions.get(i).isCashGame)
				db.updateActiveCashTipped(userSessions.get(i).id, userSessions.get(i).tipped);
		}
	}
	
	/**
	 * Builds the alarm key from the session's start day, month, year and start time, separated by
	 * spaces. The same key is used as the intent's data and action.
	 */
	protected void cancelAlarm() {
		String alarmID = currentSession.startDay + " " + currentSession.startMonth + " " + currentSession.startYear + " " + currentSession.startTime;
		Intent myAlarm = new Intent(this, NotificationAlarm.class);
		myAlarm.setData(Uri.parse(alarmID));
		myAlarm.setAction(alarmID);
		// PendingIntent.getBroadcast matches an existing intent by action, data and target class,
		// so only an alarm scheduled with the same key string is cancelled.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, myAlarm, 0);
		AlarmManager aM = (AlarmManager)getSystemService(Activity.ALARM_SERVICE);
		aM.cancel(alarmIntent);
		NotificationManager notificationManager = (NotificationManager)getSystemService(Activity.NOTIFICATION_SERVICE);
		// Removes the posted notification tagged with the same key and id 1.
		notificationManager.cancel(alarmID, 1);
	}
	
	/**
	 * Adds the entered amount to the running buy-in, saves it, and refreshes both the detail label
	 * and the list row. For example, a buy-in of 200 plus a rebuy of 100 shows "Bought In For
	 * $300.00".
	 */
	@Override
	public void onFinishRebuyAddonFragment(Bundle bundle) {
		currentSession.buyin += bundle.getDouble("rebuyAmount");
		db.updateActiveSessionBuyin(currentSession.buyin, currentSession.id);
		tv_activeSessionBuyin.setText("Bought In For " + currencyFormat.format(currentSession.buyin));
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * setCancelable(false) stops a back press or outside touch from dismissing the dialog; its
	 * result comes back through onFinishRebuyAddonFragment.
	 */
	protected void showRebuyAddonDialog() {
		FragmentManager fm = getSupportFragmentManager();
		RebuyAdder rebuyAddonFrag = new RebuyAdder();
		rebuyAddonFrag.setCancelable(false);
		rebuyAddonFrag.setRetainInstance(false);
		rebuyAddonFrag.show(fm, "rebuy addon fragment");
	}

	/**
	 * Builds the screen for the chosen mode. The database is opened first because the spinner
	 * builders and the active-session query read from it.
	 */
	@Override
	public void onFinishSessionHistoryFragment(Bundle bundle) {
		db.open();
		if (bundle.getString("sessionType").equals("canceled"))
			finish();
		if (bundle.getString("sessionType").equals("completedSession") || bundle == null) {
			userViewingActiveSessions = false;
			// setContentView must come before instantiateComponents, whose findViewById calls only
			// find views in the layout already set.
			determineScreenSize();
			instantiateComponents();
			setupListViewListener(lv);
			// Each filter spinner puts its "All ..." entry at position 0, so an untouched filter
			// selects everything.
			makeYearChoicesSpinner();
			makeMonthChoicesSpinner();
			makeGameTypesSpinner();
			makeLocationsSpinner();
			makeBlindsSpinner();
			makeGamesSpinnerAdapter();
		}
		else if (bundle.getString("sessionType").equals("activeSession")) {
			userViewingActiveSessions = true;
			// The active mode uses its own layouts and view ids; the history spinners are never
			// created here, so getSessionsFromDB must not run in this mode.
			determineActiveScreenSize();
			instantiateActiveComponents();
			getActiveUserSessionsFromDB();

			// An empty active list gets no adapter and only shows the "none found" text.
			if (userSessions.size() > 0) {
				adapter = new SessionListViewAdapter(getApplicationContext(), listTemplate, userSessions);
				lv_active.setAdapter(adapter);
			}
			else
				errorActive.setVisibility(View.VISIBLE);
			setupListViewListener(lv_active);
		}	

	}
	
	/**
	 * Reads a time string with the hour in characters 0–1 and 'P' at index 6 for afternoon. For
	 * example, "07:30 PM" gives 7+12=19, "12:05 PM" stays 12, and "12:15 AM" becomes 0.
	 */
	protected int getHourOfDay(String startTime) {
		boolean isPM = false;
		int hour = Integer.parseInt(startTime.substring(0, 2));
		if (startTime.charAt(6) == 'P')
			isPM = true;
		if (isPM && hour < 12) {
			hour += 12;
		} 
		if (!isPM && hour == 12)
			hour = 0;
		
		return hour;
	}
	
	/**
	 * Used after an active session is cancelled, so no details of the removed session stay
	 * visible.
	 */
	protected void hideActiveSessionData() {
		chron.setVisibility(View.GONE);
		tv_activeHeader.setVisibility(View.GONE);
		tv_active_numPlayersBlinds.setVisibility(View.GONE);
		tv_activeLocation.setVisibility(View.GONE);
		tv_activeSessionStarted.setVisibility(View.GONE);
		tv_activeSessionBuyin.setVisibility(View.GONE);
		pausePlay.setVisibility(View.GONE);
		cancelSession.setVisibility(View.GONE);
		finishSession.setVisibility(View.GONE);
		addonRebuy.setVisibility(View.GONE);
		editActive.setVisibility(View.GONE);
		tipDealer.setVisibility(View.GONE);
		tv_activeTipped.setVisibility(View.GONE);
		
	}
	
	/**
	 * Replaces the whole list with the database's active sessions, sorted the same way as the
	 * history list so that positions match rows.
	 */
	protected void getActiveUserSessionsFromDB() {
		userSessions =  db.getActiveSessions();
		Collections.sort(userSessions, new SessionComparer());
	}
	
    /**
     * Binds the active-mode views and hides the session controls until a row is tapped.
     */
    protected void instantiateActiveComponents() {
    	errorActive = (TextView)findViewById(R.id.tv_sessionHistory_active_noneFound);
        // The explicit negative pattern puts the sign after the dollar: 1234.5 formats as
        // "$1,234.50" and -20 as "$-20.00".
        currencyFormat = new DecimalFormat("$#,##0.00;$-#,##0.00");
        chron = (Chronometer)findViewById(R.id.chron_sessionHistory_active);
    	lv_active = (ListView)findViewById(R.id.lv_history_active);
		tv_activeHeader = (TextView)findViewById(R.id.tv_sessionHistory_active_header);
		tv_active_numPlayersBlinds = (TextView)findViewById(R.id.tv_sessionHistory_active_players_blinds);
		tv_activeLocation = (TextView)findViewById(R.id.tv_sessionHistory_active_location);
		tv_activeSessionStarted = (TextView)findViewById(R.id.tv_sessionHistory_active_sessionStarted);
		tv_activeSessionBuyin = (TextView)findViewById(R.id.tv_sessionHistory_active_buyin);
		tv_activeTipped = (TextView)findViewById(R.id.tv_sessionHistory_active_tipped);
		cancelSession  = (Button)findViewById(R.id.btn_sessionHistory_active_cancel);
		finishSession = (Button)findViewById(R.id.btn_sessionHistory_active_finish);
		addonRebuy = (Button)findViewById(R.id.btn_sessionHistory_active_addonRebuy);
		editActive = (Button)findViewById(R.id.btn_sessionHistory_active_edit);
		tipDealer = (Button)findViewById(R.id.btn_sessionHistory_active_tipDealer);
		pausePlay = (ImageView)findViewById(R.id.iv_sessionHistory_active_pausePlay);
		// Single-choice mode lets one row at a time be the selected session.
		lv_active.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		cancelSession.setOnClickListener(activeSessionListener);
		finishSession.setOnClickListener(activeSessionListener);
		editActive.setOnClickListener(activeSessionListener);
		addonRebuy.setOnClickListener(activeSessionListener);
		tipDealer.setOnClickListener(activeSessionListener);
		pausePlay.setVisibility(View.GONE);
		editActive.setVisibility(View.GONE);
		addonRebuy.setVisibility(View.GONE);
		chron.setVisibility(View.GONE);
		cancelSession.setVisibility(View.GONE);
		finishSession.setVisibility(View.GONE);


		// One image toggles by state: a running session is paused, and a paused one is resumed.
		pausePlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (currentSession.isRunning)
					pauseActiveSession();
				else
					resumeActiveSession();
			}
		});

    }
    
    /**
     * Saves the frozen runtime through pauseActiveSession. Because isRunning is now false,
     * getTimeForChronometer's catch-up branch will not add the paused stretch later.
     */
    protected void pauseActiveSession() {
    	pausePlay.setBackgroundResource(R.drawable.play);
			
    	currentSession.isRunning = false;
    	chron.stop();

    	// The database receives the runtime as it stood at the last tick, which becomes the value
    	// shown on resume.
    	db.pauseActiveSession(currentSession.id, currentSession.runtimeHours, currentSession.runtimeMinutes, currentSession.runtimeSeconds);


    }
    
    /**
     * getTimeForChronometer runs while isRunning is still false, so the catch-up branch is skipped
     * and the paused time is not counted. Setting isRunning first would add that gap whenever a
     * lastPausedAt stamp is present.
     */
    protected void resumeActiveSession() {
    	pausePlay.setBackgroundResource(R.drawable.pause);
    	db.open();
    	db.resumeActiveSession(currentSession.id);
    	getTimeForChronometer();
    	currentSession.isRunning = true;
    	chron.start();
    }
	
	/**
	 * Shows the session-type picker, which cannot be dismissed with back or an outside touch; its
	 * answer arrives in onFinishSessionHistoryFragment.
	 */
	protected void showNewSessionTypePicker() {
		FragmentManager fm = getSupportFragmentManager();
		SessionHistoryDialogFragment chooseSessionTypeFrag = new SessionHistoryDialogFragment();
		chooseSessionTypeFrag.setCancelable(false);
		chooseSessionTypeFrag.setRetainInstance(false);
		chooseSessionTypeFrag.show(fm, "session history fragment");
	}
	
	/**
	 * Large screens get the large layout and large templates. Small and normal screens use
	 * different layouts but share the regular templates.
	 */
	protected void determineActiveScreenSize() {
		
		if (isLargeScreen()) {
			setContentView(R.layout.activity_session_history_active_large);
			spinnerTemplate = R.drawable.spinner_template_large;
			spinnerDropdownTemplate = R.drawable.spinner_dropdown_template_large;
			listTemplate = R.drawable.list_activity_template_large;
		}
		else if (isSmallScreen()) {
			setContentView(R.layout.activity_session_history_active_small);
			spinnerTemplate = R.drawable.spinner_template;
			spinnerDropdownTemplate = R.drawable.spinner_dropdown_template;
			listTemplate = R.drawable.list_activity_template;
		} else {
			setContentView(R.layout.activity_session_history_active);
			spinnerTemplate = R.drawable.spinner_template;
			spinnerDropdownTemplate = R.drawable.spinner_dropdown_template;
			listTemplate = R.drawable.list_activity_template;
		}
	}
	
	/**
	 * Same screen-size choice as determineActiveScreenSize, but for the completed-session layouts.
	 */
	protected void determineScreenSize() {

		if (isLargeScreen()) {
			setContentView(R.layout.activity_session_history_large);
			spinnerTemplate = R.drawable.spinner_template_large;
			spinnerDropdownTemplate = R.drawable.spinner_dropdown_template_large;
			listTemplate = R.drawable.list_activity_template_large;
		}
		else if (isSmallScreen()) {
			setContentView(R.layout.activity_session_history_small);
			spinnerTemplate = R.drawable.spinner_template;
			spinnerDropdownTemplate = R.drawable.spinner_dropdown_template;
			listTemplate = R.drawable.list_activity_template;
		} else {
			setContentView(R.layout.activity_session_history);
			spinnerTemplate = R.drawable.spinner_template;
			spinnerDropdownTemplate = R.drawable.spinner_dropdown_template;
			listTemplate = R.drawable.list_activity_template;
		}
	}

	
	/**
	 * Binds the history views. The search button rebuilds the list from the current spinner
	 * selections.
	 */
	protected void instantiateComponents() {

		error = (TextView)findViewById(R.id.tv_history_noneFound);
		error.setVisibility(View.INVISIBLE);
		lv = (ListView)findViewById(R.id.lv_history);
		historyYearsSpinner = (Spinner)findViewById(R.id.spin_history_yearChoices);
		historyMonthsSpinner = (Spinner)findViewById(R.id.spin_history_monthChoices);
		historyLocationsSpinner = (Spinner)findViewById(R.id.spin_history_locations);
		historyGameTypesSpinner = (Spinner)findViewById(R.id.spin_history_gameTypes);
		historyBlindsSpinner = (Spinner)findViewById(R.id.spin_history_blinds);
		historyGamesSpinner = (Spinner)findViewById(R.id.spin_history_cashOrTourney);
		getSessions = (Button)findViewById(R.id.btn_history_getSessions);
		
		// A new adapter is made on each search because getSessionsFromDB replaces userSessions
		// with a new list object.
		getSessions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				error.setVisibility(View.INVISIBLE);
				getSessionsFromDB();
				if (userSessions.size() > 0) {
					lv.setVisibility(View.VISIBLE);
					adapter = new SessionListViewAdapter(getApplicationContext(), listTemplate, userSessions);
					lv.setAdapter(adapter);
				} else {
					lv.setVisibility(View.INVISIBLE);
					error.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Pads each part to two digits: 5, 3, 9 shows "05:03:09". Hours of 100 or more are shown
	 * unpadded at full width.
	 */
	protected void updateChronometerText(int hour, int mins, int sec ) {
		
		String hours = ((hour < 10) ? "0" + hour : Integer.toString(hour));
		String minutes = ((mins < 10) ? "0" + mins : Integer.toString(mins));
		String seconds = ((sec < 10) ? "0" + Integer.toString(sec) : Integer.toString(sec));
		
		chron.setText(hours + ":" + minutes + ":" + seconds);
	}
	
	/**
	 * Sets the displayed runtime for currentSession, first catching up any time not yet counted,
	 * then attaches the per-tick listener. Callers start or stop the chronometer afterwards.
	 */
	protected void getTimeForChronometer() {
		// An all-zero runtime is treated as "never stored", so a session that truly ran for zero
		// time is also recomputed from its start.
		if (currentSession.runtimeSeconds == 0 && currentSession.runtimeMinutes == 0 && currentSession.runtimeHours == 0) {
			// No runtime stored yet: derive it from the session's start time
			DateTime started = new DateTime(currentSession.startYear, currentSession.startMonth, currentSession.startDay, 
					getHourOfDay(currentSession.startTime), Integer.parseInt(currentSession.startTime.substring(3, 5)));

			DateTime now = new DateTime();

			long diff = now.getMillis() - started.getMillis();
			

			// The total milliseconds are split into parts. For example, a start at 14:00 and now
			// 16:25:30 give 2 hours, then 25 minutes, then 30 seconds.
			currentSession.runtimeHours = (int)(TimeUnit.MILLISECONDS.toHours(diff));
			diff -= TimeUnit.HOURS.toMillis(currentSession.runtimeHours);
			currentSession.runtimeMinutes = (int)(TimeUnit.MILLISECONDS.toMinutes(diff));
			diff -= TimeUnit.MINUTES.toMillis(currentSession.runtimeMinutes);
			currentSession.runtimeSeconds = (int)(TimeUnit.MILLISECONDS.toSeconds(diff));

			// Saving the derived runtime makes the next call take a different branch instead of
			// recomputing it from the start time.
			db.open();
			db.updateSessionRuntime(currentSession.id, currentSession.runtimeHours, currentSession.runtimeMinutes, currentSession.runtimeSeconds);
		}
		
		else if (currentSession.isRunning && (currentSession.lastPausedAtYear > 0)) {
			// Add the time that passed since the screen last recorded a pause
			DateTime pausedAt = new DateTime(currentSession.lastPausedAtYear, currentSession.lastPausedAtMonth, currentSession.lastPausedAtDay, currentSession.lastPausedAtHours, currentSession.lastPausedAtMinutes, currentSession.lastPausedAtSeconds);
			DateTime now = new DateTime();

			long diff = now.getMillis() - pausedAt.getMillis();
			// Splits the gap into hours plus the remaining minutes and seconds, then adds each
			// part to the stored runtime.
			currentSession.runtimeHours += (int) (diff / (1000 * 60 * 60));
			currentSession.runtimeMinutes += (int) (diff / (1000*60) % 60);
			currentSession.runtimeSeconds += (int) (diff / 1000 % 60);
			
			// Carries any overflow. For example, 1:50:40 plus a gap of 15 minutes 30 seconds gives
			// 70 seconds, so the result becomes 1:66:10 and then 2:06:10.
			if (currentSession.runtimeSeconds >= 60) {
				currentSession.runtimeMinutes += (currentSession.runtimeSeconds / 60);
				currentSession.runtimeSeconds = (currentSession.runtimeSeconds % 60);
			}
			if (currentSession.runtimeMinutes >= 60) {
				currentSession.runtimeHours += (currentSession.runtimeMinutes / 60);
				currentSession.runtimeMinutes = (currentSession.runtimeMinutes % 60);
			}
			
			// Clearing the stamp in the database and in memory stops the same gap from being added
			// again.
			db.open();
			db.clearLastPausedAt(currentSession.id);
			
			currentSession.lastPausedAtYear = 0;
		}
		
		// Seconds of zero or below are shown as 00.
		if (currentSession.runtimeSeconds > 0)
			updateChronometerText(currentSession.runtimeHours, currentSession.runtimeMinutes, currentSession.runtimeSeconds);
		else
			updateChronometerText(currentSession.runtimeHours, currentSession.runtimeMinutes, 0);
		
		// The listener is replaced on each call. It reads the currentSession field at tick time,
		// so ticks always go to whichever session is selected.
		chron.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				currentSession.runtimeSeconds++;
				incrementChronometer(currentSession.runtimeSeconds);
			}
		});
	}
		
	/**
	 * Carries a tick into minutes and hours. For example, at 0:59:59 a tick makes the seconds 60,
	 * which becomes 0:60:00 and then 1:00:00.
	 */
	protected void incrementChronometer(int sec) {
		if (sec == 60) {
			currentSession.runtimeSeconds = 0;
			currentSession.runtimeMinutes++;
		} else if (sec > 60) {
			currentSession.runtimeSeconds = (sec - 60);
			currentSession.runtimeMinutes++;
		}
		if ((currentSession.runtimeMinutes == 60)) {
			currentSession.runtimeMinutes = 0;
			currentSession.runtimeHours++;
		} else if (currentSession.runtimeMinutes > 60) {
			currentSession.runtimeMinutes = (currentSession.runtimeMinutes - 60);
			currentSession.runtimeHours++;
		}
		updateChronometerText(currentSession.runtimeHours, currentSession.runtimeMinutes, currentSession.runtimeSeconds);
	}
	
	/**
	 * Cash games show blinds, the tip button and the tipped total; tournaments show the player
	 * count and hide the tip controls.
	 */
	protected void setSessionInfo() {
		if (currentSession.isCashGame) {
			tv_activeHeader.setText(currentSession.gameType + " Cash Game");
			tv_active_numPlayersBlinds.setText(currentSession.blinds + " Blinds");
			tipDealer.setVisibility(View.VISIBLE);
			tv_activeTipped.setVisibility(View.VISIBLE);
			tv_activeTipped.setText("Tipped this session: " + currencyFormat.format(currentSession.tipped));
		} else {
			tv_activeHeader.setText(currentSession.gameType + " Tournament");
			tv_active_numPlayersBlinds.setText(currentSession.numPlayers + " Players");
			tipDealer.setVisibility(View.GONE);
			tv_activeTipped.setVisibility(View.GONE);
		}
		tv_activeLocation.setText("Playing at " + currentSession.location);
		// Only the first ten characters of formatDate's result are shown before the start time.
		tv_activeSessionStarted.setText("Session started on " + formatDate(currentSession.startDay, currentSession.startMonth, currentSession.startYear).substring(0, 10) + " at " + currentSession.startTime);
		tv_activeSessionBuyin.setText("Bought In For " + currencyFormat.format(currentSession.buyin));
		
		tv_activeHeader.setVisibility(View.VISIBLE);
		tv_active_numPlayersBlinds.setVisibility(View.VISIBLE);
		tv_activeLocation.setVisibility(View.VISIBLE);
		tv_activeSessionStarted.setVisibility(View.VISIBLE);
		tv_activeSessionBuyin.setVisibility(View.VISIBLE);
		editActive.setVisibility(View.VISIBLE);
		chron.setVisibility(View.VISIBLE);
		cancelSession.setVisibility(View.VISIBLE);
		finishSession.setVisibility(View.VISIBLE);
		addonRebuy.setVisibility(View.VISIBLE);
		pausePlay.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The runtime is caught up before the chronometer starts, so the first tick continues from the
	 * corrected value. The icon shows the action a tap will take.
	 */
	protected void showActiveSessionInfo() {
		
		getTimeForChronometer();
		if (currentSession.isRunning) {
			chron.start();
			pausePlay.setBackgroundResource(R.drawable.pause);
		} else {
			chron.stop();
			pausePlay.setBackgroundResource(R.drawable.play);

		}
		setSessionInfo();
	}

	/**
	 * Sets every element to false in place; an empty array is left unchanged.
	 */
	protected void makeAllFalse(boolean[] array) {
		for (int i = 0; i < array.length; i++)
			array[i] = false;
	}
	
	/**
	 * The row view highlighted by the last tap; its highlight and expanded parts are cleared on
	 * the next tap.
	 */
	View previousSelection;

	/**
	 * Handles a row tap in either mode: it resets the highlights, stamps the outgoing session,
	 * makes the tapped row's session current, then shows either its action buttons or its active
	 * details.
	 */
	protected void setupListViewListener(ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				if (!userViewingActiveSessions) {
					// Row views are recycled by the list, so the action icons are bound again on
					// each tap rather than once.
					view.findViewById(R.id.iv_listTemplate_deleteSession).setOnClickListener(btnListener);
					view.findViewById(R.id.iv_listTemplate_editSession).setOnClickListener(btnListener);
					view.findViewById(R.id.iv_listTemplate_viewSession).setOnClickListener(btnListener);
					view.findViewById(R.id.iv_listTemplate_shareSession).setOnClickListener(btnListener);
				}

				if (previousSelection != null ) {
					previousSelection.setBackgroundColor(Color.BLACK);
					if (!userViewingActiveSessions) {
						previousSelection.findViewById(R.id.ll_sessionHistory_buttons).setVisibility(View.GONE);
						previousSelection.findViewById(R.id.tv_listTemplate_location).setVisibility(View.GONE);
						previousSelection.findViewById(R.id.tv_listTemplate_profit).setVisibility(View.GONE);

					}
				}
				// getChildAt indexes only the rows now on screen, so positions past the visible
				// ones return null and are skipped.
				for (int i = 0; i < parent.getCount(); i++) {
					View cur = parent.getChildAt(i);
					if (cur!=null) {
						cur.setBackgroundColor(Color.BLACK);
						if (!userViewingActiveSessions) {
							cur.findViewById(R.id.ll_sessionHistory_buttons).setVisibility(View.GONE);
							cur.findViewById(R.id.tv_listTemplate_location).setVisibility(View.GONE);
							cur.findViewById(R.id.tv_listTemplate_profit).setVisibility(View.GONE);
							cur.findViewById(R.id.iv_listTemplate_deleteSession).setOnClickListener(btnListener);
							cur.findViewById(R.id.iv_listTemplate_editSession).setOnClickListener(btnListener);
							cur.findViewById(R.id.iv_listTemplate_viewSession).setOnClickListener(btnListener);
							cur.findViewById(R.id.iv_listTemplate_shareSession).setOnClickListener(btnListener);
						}
					}
				}
				previousSelection = view;
				// Records the tapped position on the adapter.
				adapter.current = pos;
				view.setBackgroundColor(Color.parseColor("#36a0c7"));
				// The outgoing session is stamped with the switch time, so its clock catches up
				// for the time spent unselected when it is chosen again, provided it is still
				// running.
				if (currentSession != null ) {
				Calendar pausedAt = Calendar.getInstance();

				currentSession.lastPausedAtYear = pausedAt.get(Calendar.YEAR);
				currentSession.lastPausedAtMonth = pausedAt.get(Calendar.MONTH) + 1;
				currentSession.lastPausedAtDay = pausedAt.get(Calendar.DAY_OF_MONTH);
				currentSession.lastPausedAtHours = pausedAt.get(Calendar.HOUR_OF_DAY);
				currentSession.lastPausedAtMinutes = pausedAt.get(Calendar.MINUTE);
				currentSession.lastPausedAtSeconds = pausedAt.get(Calendar.SECOND);
				
				}
				// Guards against an empty list; pos also indexes the sorted userSessions list
				// directly.
				if (userSessions.size() > 0)
					currentSession = userSessions.get(pos);

				if (userViewingActiveSessions) {
					showActiveSessionInfo();
				} else {

				view.findViewById(R.id.ll_sessionHistory_buttons).setVisibility(View.VISIBLE);
				view.findViewById(R.id.tv_listTemplate_location).setVisibility(View.VISIBLE);
				view.findViewById(R.id.tv_listTemplate_profit).setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Reads all six filters and replaces userSessions with the matching sessions, sorted so that
	 * list positions match.
	 */
	protected void getSessionsFromDB() {
		yearToGet = (String)historyYearsSpinner.getSelectedItem();				
		// Uses the month position, not its text: 0 is all months and 1–12 are January to December.
		monthToGet = historyMonthsSpinner.getSelectedItemPosition(); 
		blindsToGet = (String)historyBlindsSpinner.getSelectedItem();
		gameTypeToGet = (String)historyGameTypesSpinner.getSelectedItem(); 
		locationToGet = (String)historyLocationsSpinner.getSelectedItem();
		cashOrTourneySelection = (String)historyGamesSpinner.getSelectedItem();
		db.open();
		userSessions = db.getSessionsForHistory(monthToGet, yearToGet, gameTypeToGet, locationToGet, blindsToGet, cashOrTourneySelection);
		Collections.sort(userSessions, new SessionComparer());

	}
	
	protected void makeGamesSpinnerAdapter() {
		historyGamesSpinnerAdapter = new ArrayAdapter<String>(
				getApplicationContext(), spinnerTemplate, cashOrTourney);
		historyGamesSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
		historyGamesSpinner.setAdapter(historyGamesSpinnerAdapter);
	}
	
	/**
	 * Builds 11 entries: "All Years", then the current year Y, then Y-1 down to Y-9.
	 */
	protected void makeYearChoicesSpinner() {
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		yearChoices = new String[11];
		yearChoices[0] = "All Years";
		for (int i = 1; i < 11; i++) {
			yearChoices[i] = Integer.toString(currentYear);
			currentYear--;
		}
		historyYearsSpinnerAdapter = new ArrayAdapter<String>(
				getApplicationContext(), spinnerTemplate, yearChoices);
		historyYearsSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
		historyYearsSpinner.setAdapter(historyYearsSpinnerAdapter);
	}
	
	protected void makeMonthChoicesSpinner() {
		historyMonthsSpinnerAdapter = new ArrayAdapter<String>(
				getApplicationContext(), spinnerTemplate, monthChoices);
		historyMonthsSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
		historyMonthsSpinner.setAdapter(historyMonthsSpinnerAdapter);
	}
	
	/**
	 * "All Blinds" is put first so that position 0 means no blinds filter. It reads from the
	 * database, so the database must be open.
	 */
	protected void makeBlindsSpinner() {
		blinds = new ArrayList<String>();
		blinds.add("All Blinds");
		blinds.addAll(db.getBlinds());

		historyBlindsSpinnerAdapter = new ArrayAdapter<String>(
				getApplicationContext(), spinnerTemplate, blinds);
		historyBlindsSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
		historyBlindsSpinner.setAdapter(historyBlindsSpinnerAdapter);
	}
	
	/**
	 * Same pattern as the blinds spinner, with "All Locations" first and the stored location names
	 * after it.
	 */
	protected void makeLocationsSpinner() {
		locations = new ArrayList<String>();
		locations.add("All Locations");
		locations.addAll(db.getLocationNames());

		historyLocationsSpinnerAdapter = new ArrayAdapter<String>(
				getApplicationContext(), spinnerTemplate, locations);
		historyLocationsSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
		historyLocationsSpinner.setAdapter(historyLocationsSpinnerAdapter);
	}
	
	/**
	 * Same pattern, with "All Gametypes" first and the stored game type names after it.
	 */
	protected void makeGameTypesSpinner() {
		gameTypes = new ArrayList<String>();
		gameTypes.add("All Gametypes");
		gameTypes.addAll(db.getGametypeNames());
		
		historyGameTypesSpinnerAdapter = new ArrayAdapter<String>(
				getApplicationContext(), spinnerTemplate, gameTypes);
		historyGameTypesSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
		historyGameTypesSpinner.setAdapter(historyGameTypesSpinnerAdapter);
	}
	
	protected String getSessionInfo(Session session) {
		// The amount is always passed as a positive number (-profit on a loss), so the negative
		// pattern is never used here.
		currencyFormat = new DecimalFormat("$#,##0.00;$-#,##0.00");
		String result = "**Session Info From Personal Poker Tracker**\n";
		double profit = session.wonLost - session.buyin;
		if (session.isCashGame) {
			result += "\nSession Type: Cash Game";
			result += "\nGametype: " + session.blinds + " " + session.gameType;
		} else {
			result += "\nSession Type: Tournament with " + session.numPlayers + " players";
			result += "\nGametype: " + session.gameType;
		}
		result += "\nLocation: " + session.location;
		if (session.isCashGame) {
			if (profit > 0)
				result += "\nI won " + currencyFormat.format(profit) + "!";
			else if (profit < 0)
				result += "\nI lost " + currencyFormat.format(-profit) + ".";
			else
				result += "\nI broke even.";
		} else {
			if (profit > 0)
				result += "\nI finished as rank " + session.rank + " and won " + currencyFormat.format(profit) + "!";
			else if (profit < 0)
				result += "\nI finished as rank " + session.rank + " and lost " + currencyFormat.format(-profit) + ".";
			else
				result += "\nI finished as rank " + session.rank + " and I broke even.";
		}	
		return result;
	}
	
    /**
     * Packs an active session for the finish and edit screens, with isActiveSession set to true.
     * There are no result or end fields, and "tipped" and "blinds" are sent only for cash games.
     */
    protected Bundle bundleUpActiveSession(Session session) {
    	Bundle result = new Bundle();
    	result.putInt("id", session.id);
    	result.putDouble("buyin", session.buyin);
    	result.putInt("day", session.startDay);
    	result.putInt("month", session.startMonth);
    	result.putInt("year", session.startYear);
    	result.putString("startTime", session.startTime);
    	result.putString("location", session.location);
    	result.putString("gameType", session.gameType);
    	result.putBoolean("isCashGame", session.isCashGame);
    	result.putString("notes", session.notes);
    	result.putBoolean("isActiveSession", true);
    	result.putInt("runtimeHours", session.runtimeHours);
    	result.putInt("runtimeMinutes", session.runtimeMinutes);
    	result.putInt("runtimeSeconds", session.runtimeSeconds);

    	if (session.isCashGame) {
    		result.putString("blinds", session.blinds);
    		result.putDouble("tipped", session.tipped); 
    	} else
    		result.putInt("numPlayers", session.numPlayers);

    	return result;
    }

    /**
     * Packs a completed session, with end date, result and isActiveSession set to false. Cash
     * games add tips and blinds, and tournaments add the player count and "tourneyRank".
     */
    protected Bundle bundleUpSession(Session session) {
    	Bundle result = new Bundle();
    	result.putInt("id", session.id);
    	result.putDouble("buyin", session.buyin);
    	result.putDouble("wonLost", session.wonLost);
    	result.putInt("day", session.startDay);
    	result.putInt("month", session.startMonth);
    	result.putInt("year", session.startYear);
    	result.putInt("endDay", session.endDay);
    	result.putInt("endMonth", session.endMonth);
    	result.putInt("endYear", session.endYear);
    	result.putString("startTime", session.startTime);
    	result.putString("endTime", session.endTime);
    	result.putString("location", session.location);
    	result.putString("gameType", session.gameType);
    	result.putBoolean("isCashGame", session.isCashGame);
    	result.putString("notes", session.notes);
    	result.putBoolean("isActiveSession", false);
    	result.putInt("runtimeHours", session.runtimeHours);
    	result.putInt("runtimeMinutes", session.runtimeMinutes);
    	result.putInt("runtimeSeconds", session.runtimeSeconds);

    	if (session.isCashGame) {
    		result.putDouble("tipped", session.tipped);
    		result.putString("blinds", session.blinds);
    	} else {
    		result.putInt("numPlayers", session.numPlayers);
    		result.putInt("tourneyRank", session.rank);
    	}
    	return result;
    }
    
    /**
     * Lists every activity that accepts plain-text ACTION_SEND, except one package prefix, in a
     * dialog. The chosen app is then started directly with the current session's summary.
     */
    protected void shareContent() {
		Intent shareQuery  = new Intent();
		shareQuery.setAction(Intent.ACTION_SEND);
		shareQuery.setType("text/plain");
		
        final PackageManager pm = getPackageManager();
        // MATCH_DEFAULT_ONLY limits results to activities that would accept an implicit launch of
        // this intent.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareQuery, PackageManager.MATCH_DEFAULT_ONLY);

		        // A local holder for one share target, with its label and icon for display and its
		        // package and activity names for launching.
		        class ListItem {
		        	final String appName;
		        	final Drawable appIcon;
		        	final String packageName;
		        	final String activityName;
		        	
		        	public ListItem(String name, Drawable icon, String packageName, String activityName) {
		        		this.appName = name;
		        		this.appIcon = icon;
		        		this.packageName = packageName;
		        		this.activityName = activityName;
		        	}
		        }
		        
		        // The array is sized to every match, but skipped or incomplete entries leave null
		        // slots at the end. The adapter gets only the first count items, since its own view
		        // code calls toString on every item.
		        ListItem apps[] = new ListItem[resInfo.size()];
		        
		        // Counts only the usable entries; those entries sit at indices 0 to count-1 in
		        // apps.
		        int count = 0;
		        
		        for (ResolveInfo resolveInfo : resInfo) {
		        	
		            // Facebook is left out of the share list
		            if (!resolveInfo.activityInfo.packageName.startsWith("com.facebook.katana")) {
		            	
		            	final String packageName = resolveInfo.activityInfo.packageName;
		                final String activityName = resolveInfo.activityInfo.name;
		                CharSequence appName = resolveInfo.loadLabel(pm);
		                Drawable appIcon = resolveInfo.loadIcon(pm);
		                
		                // An entry missing its label, icon, package or activity is skipped instead
		                // of added.
		                if (appName != null && appIcon != null && packageName != null && activityName != null) {
		                	apps[count] = new ListItem(appName.toString(), appIcon, packageName, activityName);
		                	count++;
		                }
		            }

		        }

		        // getView and the click handler index apps itself, not the copy. That works
		        // because the copy holds exactly the first count entries in the same order.
		        ListAdapter appListAdapter = new ArrayAdapter<ListItem>(this, android.R.layout.select_dialog_item,android.R.id.text1, Arrays.copyOf(apps, count)) {
		        	 @Override
		        	 public View getView(int position, View convertView, ViewGroup parent) {
		        		 // Show each app's label next to its icon
		        		 View v = super.getView(position,convertView,parent);
		        		 TextView tv = (TextView) v.findViewById(android.R.id.text1);
		        		
		        		 if (apps[position] != null) {
		        		 tv.setText(apps[position].appName);
		        		 // Scales the icon to 32dp and the gap to 5dp using the display density,
		        		 // so they look the same size across screens.
		        		 int iconSize = (int) (32 * getResources().getDisplayMetrics().density);
		        		 apps[position].appIcon.setBounds(0, 0, iconSize, iconSize);
		        		 tv.setCompoundDrawables(apps[position].appIcon, null, null, null);
		        		 
		        		 int dp5 = (int) (5 * getResources().getDisplayMetrics().density);
		        		 tv.setCompoundDrawablePadding(dp5);
		        		 }

		        		 return v;
		        		 }
		 
		 
		        };
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 
		        builder.setTitle("Share With..");
		        // which is the tapped row's position, and it indexes apps directly.
		        builder.setAdapter(appListAdapter, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	Intent intent = new Intent(Intent.ACTION_SEND);
		            	intent.setType("text/plain");
		            	if (apps[which] != null) {
	            			intent.setClassName(apps[which].packageName, apps[which].activityName);
	            			// The text is built at tap time from currentSession, the row that was
	            			// selected when the share icon was pressed.
	            			intent.putExtra(android.content.Intent.EXTRA_TEXT, getSessionInfo(currentSession));

	            			startActivity(intent);
		            	}
		            	else
		            		Toast.makeText(getApplicationContext(), "An error occured. Please try to share again.", Toast.LENGTH_LONG).show();
		            }
		        });
		        AlertDialog alert = builder.create();
		        alert.show();

    }
    
   

    	
        /**
         * Handles the active-session buttons; every case acts on currentSession.
         */
        public View.OnClickListener activeSessionListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.btn_sessionHistory_active_cancel:
					// The database row is deleted first, then the in-memory entry is removed and
					// the list refreshed; the currentSession reference stays set for cancelAlarm
					// below.
					db.deleteActiveSession(currentSession.id);
					userSessions.remove(currentSession);
					adapter.notifyDataSetChanged();
					hideActiveSessionData();
					Toast.makeText(getApplicationContext(), "Session Deleted.", Toast.LENGTH_LONG).show();
					if (userSessions.size() == 0)
						errorActive.setVisibility(View.VISIBLE);
					// Runs after removal, which still works because cancelAlarm reads only the
					// start fields of the removed session object.
					cancelAlarm();
					break;
				case R.id.btn_sessionHistory_active_addonRebuy:
					showRebuyAddonDialog();
					break;
				case R.id.btn_sessionHistory_active_finish:
					// SessionAdder receives the active session's bundle to complete it; this
					// screen is not closed.
					Intent toFinishActive = new Intent(getApplicationContext(), SessionAdder.class);
					toFinishActive.putExtras(bundleUpActiveSession(currentSession));
					startActivity(toFinishActive);
					break;
				case R.id.btn_sessionHistory_active_edit:
					Intent toEditActive = new Intent(getApplicationContext(), SessionEditor.class);
					toEditActive.putExtras(bundleUpActiveSession(currentSession));
					startActivity(toEditActive);
					break;
				case R.id.btn_sessionHistory_active_tipDealer:
					// Each tap adds one unit to the tip. The total is kept in memory and written
					// by updateActiveDB on pause or destroy.
					currentSession.tipped++;
					tv_activeTipped.setText("Tipped this session: " + currencyFormat.format(currentSession.tipped));
					break;
				}
			}
		};
		
		/**
		 * Handles the action icons on an expanded completed-session row; every case acts on
		 * currentSession.
		 */
		public View.OnClickListener btnListener = new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.iv_listTemplate_deleteSession:

					// The database row, the list entry and the row are removed; the "none found"
					// text appears when the list becomes empty.
					db.deleteSession(currentSession.id);
					userSessions.remove(currentSession);
					adapter.notifyDataSetChanged();
					if (userSessions.size() == 0) {
						error.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.iv_listTemplate_editSession:
					Intent toEditSession = new Intent(getApplicationContext(), SessionEditor.class);
					toEditSession.putExtras(bundleUpSession(currentSession));
					startActivity(toEditSession);
					break;
				case R.id.iv_listTemplate_viewSession:
					// The viewer receives the same bundle the editor gets.
					Intent toViewSession = new Intent(getApplicationContext(), SingleSessionViewer.class);
					toViewSession.putExtras(bundleUpSession(currentSession));
					startActivity(toViewSession);
					break;
				case R.id.iv_listTemplate_shareSession:
					shareContent();
					break;
				}
			}
		};
	

}
