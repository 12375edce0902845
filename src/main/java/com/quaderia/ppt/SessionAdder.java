/*
 * Collects a poker session on one form and stores it through DBAdapter in one of three ways: as a
 * finished cash or tournament session, as an active session that is still running, or as the
 * completion of an active session passed in through intent extras. Without extras, onCreate shows
 * NewSessionDialogFragment, and the form is built in its callback. With extras, the form is built
 * at once and filled from them. Dialog fragments for dates, times, runtime, game types, locations
 * and blinds report back through the listener callbacks, which replace the matching spinner's
 * entry and clear the settingStart/settingEnd flags. On submit, addSessionToDB validates the form
 * and parses spinner and field text back into numbers. It saves only while a free-session count in
 * shared preferences is above zero or a purchase is on record; otherwise it starts the in-app
 * purchase flow.
 */
package com.quaderia.ppt;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingutils.IabHelper;
import com.android.billingutils.IabResult;
import com.android.billingutils.Inventory;
import com.android.billingutils.Purchase;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * Each implemented listener interface belongs to one dialog fragment shown from this activity, and
 * each dialog reports its result through the matching onFinish... method below.
 */
public class SessionAdder extends MyActionBar implements TimePickerDialogFragment.TimePickerListener,
		DatePickerDialogFragment.DatePickerListener, GameTypeAdder.AddGameTypeListener,
		LocationAdder.AddLocationListener, BlindsAdder.AddBlindsListener,
		NewSessionDialogFragment.NewSessionListener,
		EditSessionRuntimeDialogFragment.EditSessionRuntimeListener {
	// misc
	boolean isCashGame = true;
	/**
	 * True between a touch on the start date or start time spinner and the picker's callback.
	 * showTimePicker and showDatePicker read it to choose which values to pre-fill, and the
	 * callbacks use it to choose which fields and spinner to update.
	 */
	boolean settingStart;
	/**
	 * The end-side counterpart of settingStart, set by the end date and end time touch listeners
	 * and cleared by the same callbacks.
	 */
	boolean settingEnd;
	/**
	 * True when the form records a finished session, so end date, cash-out, tips or rank are
	 * required. False while starting an active session, where the runtime and date checks compare
	 * against the current time instead of an end time.
	 */
	boolean completedSession;
	/**
	 * Set only when the activity was started with extras. It makes makeRuntimeSpinner show the
	 * runtime loaded from them instead of resetting it to zero.
	 */
	boolean finishingActive;
	/**
	 * Mirrors the "paidAccount" preference. Both billing listeners write the field and the
	 * preference, and addSessionToDB reloads it from preferences before every save.
	 */
	boolean userHasPaid;
	/**
	 * Remaining free sessions, read from "sessionsEntered" in addSessionToDB, which gives 15 when
	 * the key is absent. decrementSessionsEntered stores this value minus one.
	 */
	int sessionsEntered;

	// database
	DBAdapter db;

	// layout
	TextView locationsLabel, startDateLabel, endDateLabel, blindsLabel,
			numPlayersLabel, tourneyRankLabel, tippedLabel, buyinLabel,
			cashedOutLabel, runtimeLabel;
	EditText et_buyin, et_cashedOut, et_numPlayers, et_tipped, et_tourneyRank,
			et_notes;
	Spinner gameTypesSpinner, locationsSpinner, blindsSpinner, runtimeSpinner,
			startDateSpinner, startTimeSpinner, endDateSpinner, endTimeSpinner;
	RadioButton tourney, cash;
	RadioGroup cashOrTourney;
	Button clearForm, submit, configureStartDateTime, configureEndDateTime;
	/**
	 * Row containers found in instantiateComponents. configureFormForActiveSession removes
	 * children from them and re-anchors ll_notes and ll_runtime inside rl_parent.
	 */
	LinearLayout ll_buyinWinLoss, ll_cashOnlyRow, ll_tourneyOnlyRow,
			ll_endDateRow, ll_startDateRow, ll_runtime, ll_notes;
	RelativeLayout rl_parent;
	/**
	 * Built only in configureFormForActiveSession and shared by the buy-in, blinds and
	 * player-count rows, so one params object sizes several views at once.
	 */
	LinearLayout.LayoutParams tvParams, spinnerParams, etParams;
	/**
	 * Layout resources chosen in determineScreenSize and passed to every spinner adapter, so
	 * determineScreenSize must run before makeSpinners.
	 */
	int spinnerTemplate, spinnerDropdownTemplate;

	// active session info
	int activeSessionID;

	// session info
	double buyin, cashedOut, tipped;
	/**
	 * Months here are 1-based, since they are read as Calendar.MONTH plus one. Code that hands
	 * them to Calendar.set subtracts one, while Joda DateTime in getRuntime takes them unchanged.
	 * A startDay of 0 means no start date yet, and makeStartDateSpinner replaces it with today.
	 */
	int startDay, startMonth, startYear, startHour, startMinutes;
	int endDay, endMonth, endYear, endHour, endMinutes;
	/**
	 * Session length split into parts. It is set from extras, the runtime dialog or getRuntime,
	 * and stored with completed sessions.
	 */
	int runHours, runMins, runSecs;
	int numPlayers, tourneyRank;
	/**
	 * startTime and endTime hold spinner text in the "hh:mm A.M." form made by formatTime. This is
	 * the text getDatesTimes parses back and makeNotification uses in the alarm id.
	 */
	String gameType, startTime, endTime, blindsForSession, location, notes;

	// spinner arrays
	ArrayList<String> gameTypes, blinds, runtimeArrayList, locations,
			startDateArrayList, startTimeArrayList, endTimeArrayList,
			endDateArrayList;
	/**
	 * Each adapter wraps the list of the same name. The date, time and runtime lists always hold
	 * exactly one entry, which callbacks swap with remove(0) then add, followed by
	 * notifyDataSetChanged.
	 */
	ArrayAdapter<String> gameTypesSpinnerAdapter, blindsSpinnerAdapter,
			runtimeSpinnerAdapter, locationsSpinnerAdapter,
			startDateSpinnerAdapter, endDateSpinnerAdapter,
			startTimeSpinnerAdapter, endTimeSpinnerAdapter;

	/**
	 * Purchase result callback, which ignores failed results and runs nothing once the helper is
	 * null. Buying "premium_account" stores the paid state in the field and in the "paidAccount"
	 * preference, so the next addSessionToDB sees it.
	 */
	IabHelper.OnIabPurchaseFinishedListener myPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (myHelper == null || result.isFailure())
				return;

			// Only this SKU unlocks unlimited sessions; a successful purchase of any other SKU
			// changes no state here.
			if (purchase.getSku().equals("premium_account")) {
				Toast.makeText(getApplicationContext(),
						"You have unlocked unlimited sessions!",
						Toast.LENGTH_LONG).show();
				userHasPaid = true;

				SharedPreferences extrasPref = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor spEditor = extrasPref.edit();
				spEditor.putBoolean("paidAccount", true);
				spEditor.commit();

			}
		}
	};

	/**
	 * Runs once billing setup has succeeded and restores the paid state from owned purchases. The
	 * preference is written both ways: true when "premium_account" is owned and false when it is
	 * not.
	 */
	IabHelper.QueryInventoryFinishedListener myGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			// A failed query returns early and leaves the stored preference as it was.
			if (myHelper == null || result.isFailure())
				return;

			Purchase unlockUnlimited = inv.getPurchase("premium_account");
			
			SharedPreferences extrasPref = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor spEditor = extrasPref.edit();
			
			if (unlockUnlimited != null) {
				userHasPaid = true;
			}else{
				userHasPaid = false;
			}
			
			spEditor.putBoolean("paidAccount", userHasPaid);
			spEditor.commit();
			
		}

	};

	/**
	 * Created by setupInAppBilling on every onCreate. Both listeners check it for null before
	 * acting.
	 */
	IabHelper myHelper;
	String base64encodedKey;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// db is opened once the session type is known, so it is null if the choice was never made.
		if (db != null)
			db.close();
	}

	/**
	 * Builds the form on one of two paths, depending on whether the starting intent carries
	 * extras, and starts billing setup on both.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Zeroed dates mark "not chosen", so makeStartDateSpinner falls back to today unless
		// getActiveSessionInfo loads a start date from extras.
		startDay = 0;
		startMonth = 0;
		startYear = 0;
		endDay = 0;
		endMonth = 0;
		endYear = 0;
		
		// With no extras, no layout is set and no database is opened here. Both wait for the
		// user's choice, which arrives in onFinishNewSessionChoiceFragment.
		if (getIntent().getExtras() == null) {
			showNewSessionChoicePicker();
		} else {
			// Finishing an active session; the call order matters. setContentView in
			// determineScreenSize precedes findViewById in instantiateComponents, and extras are
			// read before makeSpinners so the spinners preselect the stored values. The radio
			// listener is attached before writeActiveSessionInfoToScreen checks a button.
			finishingActive = true;
			db = new DBAdapter(this);
			db.open();
			determineScreenSize();
			instantiateComponents();
			getActiveSessionInfo();
			makeSpinners();
			configureRadioGroup();
			writeActiveSessionInfoToScreen();
			// An active session being finished is always stored as a completed one, so the end
			// date, cash-out and tips or rank become required.
			completedSession = true;
		}

		// Billing is set up on both paths, so the inventory query can refresh the paid state
		// before the first submit.
		setupInAppBilling();

	}

	/**
	 * Starts the purchase of "premium_account" with request code 1111. The result returns through
	 * onActivityResult into myHelper, which then calls myPurchaseFinishedListener.
	 */
	protected void showInAppPurchase() {
		String payload = "";
		myHelper.flagEndAsync();
		myHelper.launchPurchaseFlow(this, "premium_account", 1111, myPurchaseFinishedListener, payload);
	}
	
	/**
	 * Setup runs asynchronously, and the inventory query is issued only after it reports success
	 * while the helper still exists.
	 */
	protected void setupInAppBilling() {
		base64encodedKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		myHelper = new IabHelper(this, base64encodedKey);

		myHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess() || myHelper == null)
					return;

				myHelper.queryInventoryAsync(myGotInventoryListener);
			}
		});
	}

	/**
	 * The billing helper gets the first chance at every result, and only results it does not claim
	 * reach the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (myHelper != null) {
			boolean handledYet = myHelper.handleActivityResult(requestCode,
					resultCode, data);

			if (!handledYet) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}

	}


	/**
	 * Assigned and used only in writeActiveSessionInfoToScreen.
	 */
	NumberFormat currencyFormat;

	/**
	 * The pattern has no grouping separator, so 1234.5 shows as "$1234.50" and -20 as "$-20.00".
	 * The tips field is filled only for cash games and the player count only for tournaments,
	 * matching the extras that getActiveSessionInfo reads.
	 */
	protected void writeActiveSessionInfoToScreen() {
		// US symbols whatever the device's locale: addSessionToDB strips commas and reads a
		// decimal point.
		currencyFormat = new DecimalFormat("$###0.00;$-###0.00", new DecimalFormatSymbols(Locale.US));
		if (isCashGame) {
			// When this changes the checked button, the RadioGroup listener from
			// configureRadioGroup runs, shows the matching fields and sets isCashGame again.
			cash.setChecked(true);
			et_tipped.setText(currencyFormat.format(tipped));
		} else {
			tourney.setChecked(true);
			et_numPlayers.setText(Integer.toString(numPlayers));
		}
		et_buyin.setText(currencyFormat.format(buyin));
		et_buyin.requestFocus();
		et_notes.setText(notes);
	}

	/**
	 * Copies the active session from the intent extras into the fields. Under Bundle's defaults,
	 * missing int and double keys read as 0 and missing strings as null. A null gameType, location
	 * or blinds makes the spinner builders fall back to their first stored entry.
	 */
	protected void getActiveSessionInfo() {
		activeSessionID = getIntent().getExtras().getInt("id");
		buyin = getIntent().getExtras().getDouble("buyin");
		startDay = getIntent().getExtras().getInt("day");
		startMonth = getIntent().getExtras().getInt("month");
		startYear = getIntent().getExtras().getInt("year");
		startTime = getIntent().getExtras().getString("startTime");
		location = getIntent().getExtras().getString("location");
		gameType = getIntent().getExtras().getString("gameType");
		isCashGame = getIntent().getExtras().getBoolean("isCashGame");
		notes = getIntent().getExtras().getString("notes");
		runHours = getIntent().getExtras().getInt("runtimeHours");
		runMins = getIntent().getExtras().getInt("runtimeMinutes");
		runSecs = getIntent().getExtras().getInt("runtimeSeconds");

		// Blinds and tips are read only for cash games and the player count only for tournaments;
		// the other fields keep their defaults.
		if (isCashGame) {
			blindsForSession = getIntent().getExtras().getString("blinds");
			tipped = getIntent().getExtras().getDouble("tipped");
		} else {
			numPlayers = getIntent().getExtras().getInt("numPlayers");
		}
	}

	/**
	 * A null bundle means the dialog returned no new runtime, so only the spinner state is
	 * restored. Otherwise the runtime parts and the spinner's single entry are replaced; for
	 * example 2, 5 and 30 show "2 hours 5 minutes 30 seconds".
	 */
	public void onFinishEditSessionRuntimeFragment(Bundle b) {

		if (b != null) {
			runHours = b.getInt("hours");
			runMins = b.getInt("mins");
			runSecs = b.getInt("secs");
			runtimeArrayList.remove(0);
			runtimeArrayList.add(runHours + " hours " + runMins + " minutes "
					+ runSecs + " seconds");
			runtimeSpinnerAdapter.notifyDataSetChanged();
		}

		// Re-enables the spinner that the touch listener disabled on one API level and clears its
		// pressed look, on both paths.
		runtimeSpinner.setEnabled(true);
		runtimeSpinner.setPressed(false);

	}

	/**
	 * The bundle encodes the user's choice. Null starts an active session, a "newSession" value of
	 * 2 closes the activity, and any other value enters a completed session. The database is
	 * opened before the check, so onDestroy has an open db to close even when the activity
	 * finishes here.
	 */
	public void onFinishNewSessionChoiceFragment(Bundle b) {
		db = new DBAdapter(this);
		db.open();
		determineScreenSize();
		instantiateComponents();
		makeSpinners();
		configureRadioGroup();
		
		if (b != null) {
			if (b.getInt("newSession") == 2) {
				finish();
			} else {
				completedSession = true;
			}
		} else {
			// A running session has no end yet, so the form drops the fields that only a finished
			// session needs.
			completedSession = false;
			configureFormForActiveSession();
		}
	}

	/**
	 * Reshapes the completed-session layout for a running session. It removes the cash-out, tips
	 * and tournament-rank views and the whole end-date row, then renames the submit button.
	 */
	protected void configureFormForActiveSession() {
		ll_buyinWinLoss.removeView(et_cashedOut);
		ll_buyinWinLoss.removeView(cashedOutLabel);

		ll_cashOnlyRow.removeView(tippedLabel);
		ll_cashOnlyRow.removeView(et_tipped);

		ll_tourneyOnlyRow.removeView(tourneyRankLabel);
		ll_tourneyOnlyRow.removeView(et_tourneyRank);

		rl_parent.removeView(ll_endDateRow);
		submit.setText("Begin Session");

		RelativeLayout.LayoutParams notesParams = (RelativeLayout.LayoutParams) ll_notes
				.getLayoutParams();
		// The notes row is anchored below the runtime row, and the runtime row below the
		// start-date row, because the end-date row was removed from the parent just above.
		notesParams.addRule(RelativeLayout.BELOW, R.id.addSession_layout7);
		RelativeLayout.LayoutParams runtimeParams = (RelativeLayout.LayoutParams) ll_runtime
				.getLayoutParams();
		runtimeParams.addRule(RelativeLayout.BELOW, R.id.addSession_layout4);

		// Weights split the free width of a row. On small screens the label gets 0.85 of 4.0
		// shares, about 21%. On default screens it gets a 10dp base width plus 0.6 of 3.0 shares.
		// On large screens it gets a 30dp base plus 1 of 5.9 shares, and the fields add a 5dp left
		// margin.
		if (isLargeScreen()) {
			notesParams.topMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 25, getResources()
							.getDisplayMetrics());
			runtimeParams.topMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 25, getResources()
							.getDisplayMetrics());
			tvParams = new LinearLayout.LayoutParams(
					(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
									.getDisplayMetrics()),
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			spinnerParams = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 4.9f);
			etParams = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 4.9f);
			spinnerParams.leftMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
							.getDisplayMetrics());
			etParams.leftMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
							.getDisplayMetrics());
		} else if (isSmallScreen()) {
			notesParams.topMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 12, getResources()
							.getDisplayMetrics());
			runtimeParams.topMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 12, getResources()
							.getDisplayMetrics());
			tvParams = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, .85f);
			spinnerParams = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 3.15f);
			etParams = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 3.15f);
		} else {
			notesParams.topMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
							.getDisplayMetrics());
			runtimeParams.topMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
							.getDisplayMetrics());
			tvParams = new LinearLayout.LayoutParams(
					(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
									.getDisplayMetrics()),
					LinearLayout.LayoutParams.WRAP_CONTENT, .6f);
			spinnerParams = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 2.4f);
			etParams = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 2.4f);
		}

		// Because tvParams and etParams are shared objects, these labels and fields all take the
		// same size rules picked above.
		buyinLabel.setLayoutParams(tvParams);
		et_buyin.setLayoutParams(etParams);

		blindsLabel.setLayoutParams(tvParams);
		blindsSpinner.setLayoutParams(spinnerParams);

		numPlayersLabel.setLayoutParams(tvParams);
		et_numPlayers.setLayoutParams(etParams);
	}

	/**
	 * An empty name means nothing was entered, so the selection goes back to index 1, the first
	 * stored stakes, instead of staying on "Add New..". A new name is stored in the database,
	 * appended to the list and selected as the last entry.
	 */
	public void onFinishNewBlindsFragment(Bundle b) {

		String newBlinds = b.getString("newBlinds");

		// The dialog must always put "newBlinds" into the bundle, since length() is called on the
		// value.
		if (newBlinds.length() == 0) {
			blindsSpinner.setSelection(1);
		} else {
			db.addBlinds(newBlinds);
			blinds.add(newBlinds);
			blindsSpinnerAdapter.notifyDataSetChanged();
			blindsSpinner.setSelection(blinds.size() - 1);
		}

		blindsSpinner.setEnabled(true);
		blindsSpinner.setPressed(false);

	}

	/**
	 * A "noInput" key means the picker closed without a time. Then only the spinners are
	 * re-enabled and the flags cleared. Both time spinners are re-enabled because the callback
	 * does not track which one was disabled.
	 */
	public void onFinishTimePickerFragment(Bundle b) {

		if (b.getString("noInput") == null) {

			if (settingStart) {
				startHour = b.getInt("hourInput");
				startMinutes = b.getInt("minutesInput");

				// formatTime pads and converts the hour; for example 21 and 7 become "09:07 P.M.".
				String startTime = formatTime(startHour, startMinutes);
				startTimeArrayList.remove(0);
				startTimeArrayList.add(startTime);
				startTimeSpinnerAdapter.notifyDataSetChanged();
			}

			if (settingEnd) {
				endHour = b.getInt("hourInput");
				endMinutes = b.getInt("minutesInput");

				String endTime = formatTime(endHour, endMinutes);
				endTimeArrayList.remove(0);
				endTimeArrayList.add(endTime);
				endTimeSpinnerAdapter.notifyDataSetChanged();
			}

		}

		startTimeSpinner.setEnabled(true);
		startTimeSpinner.setPressed(false);
		endTimeSpinner.setEnabled(true);
		endTimeSpinner.setPressed(false);

		settingStart = false;
		settingEnd = false;

		// getRuntime re-parses the spinner text, so it must run after the spinner entries above
		// are replaced. The recalculation also overwrites a runtime typed into the runtime dialog.
		updateRuntimeSpinner();

	}

	/**
	 * Date picker callback. Setting the start date also moves the end date to the same day, so a
	 * same-day session needs only its end time. Setting the end date changes only the end.
	 */
	public void onFinishDatePickerFragment(Bundle b) {

		if (b.getString("noInput") == null) {

			if (settingStart) {
				startDay = b.getInt("dayInput");
				startMonth = b.getInt("monthInput");
				startYear = b.getInt("yearInput");

				// formatDate appends " (MM/DD/YYYY)", and the first 10 characters keep only the
				// date. For example, month 3 and day 7 give "03/07/" followed by the four-digit
				// year, at the fixed positions getDatesTimes reads.
				String startDate = formatDate(startDay, startMonth, startYear)
						.substring(0, 10);
				startDateArrayList.remove(0);
				startDateArrayList.add(startDate);
				startDateSpinnerAdapter.notifyDataSetChanged();

				endDay = b.getInt("dayInput");
				endMonth = b.getInt("monthInput");
				endYear = b.getInt("yearInput");

				String endDate = formatDate(endDay, endMonth, endYear)
						.substring(0, 10);
				endDateArrayList.remove(0);
				endDateArrayList.add(endDate);
				endDateSpinnerAdapter.notifyDataSetChanged();
			}

			if (settingEnd) {
				endDay = b.getInt("dayInput");
				endMonth = b.getInt("monthInput");
				endYear = b.getInt("yearInput");

				String endDate = formatDate(endDay, endMonth, endYear)
						.substring(0, 10);
				endDateArrayList.remove(0);
				endDateArrayList.add(endDate);
				endDateSpinnerAdapter.notifyDataSetChanged();
			}

		}

		startDateSpinner.setEnabled(true);
		startDateSpinner.setPressed(false);
		endDateSpinner.setEnabled(true);
		endDateSpinner.setPressed(false);

		settingStart = false;
		settingEnd = false;

		updateRuntimeSpinner();

	}

	/**
	 * Works like onFinishNewBlindsFragment. An empty name returns the selection to index 1 so "Add
	 * New.." is not left selected; a new name is stored, appended and selected.
	 */
	public void onFinishNewGameTypeFragment(Bundle b) {

		String newGameType = b.getString("newGameType");

		if (newGameType.length() == 0) {
			gameTypesSpinner.setSelection(1);
		} else {
			db.addGametype(newGameType);
			gameTypes.add(newGameType);
			gameTypesSpinnerAdapter.notifyDataSetChanged();
			gameTypesSpinner.setSelection(gameTypes.size() - 1);
		}

		gameTypesSpinner.setEnabled(true);
		gameTypesSpinner.setPressed(false);

	}

	/**
	 * Locations get no default entries, so on an empty name the selection can go to index 1 only
	 * if a stored location exists. Otherwise it stays on "Add New..".
	 */
	public void onFinishNewLocationFragment(Bundle b) {

		String newLocation = b.getString("newLocation");

		if (newLocation.length() == 0) {

			if (locations.size() == 1) {
				locationsSpinner.setSelection(0);
			} else {
				locationsSpinner.setSelection(1);
			}

		} else {
			db.addLocation(newLocation);
			locations.add(newLocation);
			locationsSpinnerAdapter.notifyDataSetChanged();
			locationsSpinner.setSelection(locations.size() - 1);
		}

		locationsSpinner.setEnabled(true);
		locationsSpinner.setPressed(false);
	}

	/**
	 * Pre-fills the dialog with the current runtime parts. Being non-cancelable, it cannot be
	 * dismissed with back or an outside touch.
	 */
	protected void showRuntimeDialog() {
		FragmentManager fm = getSupportFragmentManager();
		EditSessionRuntimeDialogFragment editRuntimeFrag = new EditSessionRuntimeDialogFragment();
		editRuntimeFrag.setCancelable(false);
		editRuntimeFrag.setRetainInstance(false);

		Bundle b = new Bundle();
		b.putInt("hours", runHours);
		b.putInt("mins", runMins);
		b.putInt("secs", runSecs);

		editRuntimeFrag.setArguments(b);

		editRuntimeFrag.show(fm, "edit runtime fragment");
	}

	/**
	 * Non-cancelable because no layout or database exists until this dialog reports to
	 * onFinishNewSessionChoiceFragment.
	 */
	protected void showNewSessionChoicePicker() {
		FragmentManager fm = getSupportFragmentManager();
		NewSessionDialogFragment chooseNewSessionFrag = new NewSessionDialogFragment();
		chooseNewSessionFrag.setCancelable(false);
		chooseNewSessionFrag.setRetainInstance(false);

		chooseNewSessionFrag.show(fm, "new session fragment");
	}

	/**
	 * settingStart decides whether the start or end time is pre-filled, with hours on the 0 to 23
	 * scale. The touch listeners set the flag before calling this.
	 */
	protected void showTimePicker() {
		FragmentManager fm = getSupportFragmentManager();
		TimePickerDialogFragment configureTimeFrag = new TimePickerDialogFragment();
		configureTimeFrag.setCancelable(false);

		Bundle b = new Bundle();

		if (settingStart) {
			b.putInt("hour", startHour);
			b.putInt("minutes", startMinutes);
		} else {
			b.putInt("hour", endHour);
			b.putInt("minutes", endMinutes);
		}

		configureTimeFrag.setArguments(b);

		configureTimeFrag.show(fm, "configure time fragment");
	}

	/**
	 * Pre-fills the start or end date in the same way, passing the month 1-based as stored in the
	 * fields.
	 */
	protected void showDatePicker() {
		FragmentManager fm = getSupportFragmentManager();
		DatePickerDialogFragment configureDateFrag = new DatePickerDialogFragment();
		configureDateFrag.setCancelable(false);

		Bundle b = new Bundle();

		if (settingStart) {
			b.putInt("year", startYear);
			b.putInt("month", startMonth);
			b.putInt("day", startDay);
		} else {
			b.putInt("year", endYear);
			b.putInt("month", endMonth);
			b.putInt("day", endDay);
		}

		configureDateFrag.setArguments(b);

		configureDateFrag.show(fm, "configure date fragment");
	}

	/**
	 * Unlike the location and blinds adders, this dialog is cancelable.
	 */
	protected void showAddNewGameDialog() {
		FragmentManager fm = getSupportFragmentManager();
		GameTypeAdder newGameType = new GameTypeAdder();
		newGameType.setCancelable(true);

		newGameType.show(fm, "gametype adder");
	}

	protected void showAddNewLocationDialog() {
		FragmentManager fm = getSupportFragmentManager();
		LocationAdder newLocation = new LocationAdder();
		newLocation.setCancelable(false);

		newLocation.show(fm, "location adder");
	}

	protected void showAddNewBlindsDialog() {
		FragmentManager fm = getSupportFragmentManager();
		BlindsAdder newBlinds = new BlindsAdder();
		newBlinds.setCancelable(false);

		newBlinds.show(fm, "blinds adder");
	}

	/**
	 * Each builder reads the open database or the found views, so db.open and
	 * instantiateComponents must come first.
	 */
	protected void makeSpinners() {
		makeGameTypesSpinner();
		makeLocationsSpinner();
		makeBlindsSpinner();
		makeStartDateSpinner();
		makeEndDateSpinner();
		makeStartTimeSpinner();
		makeEndTimeSpinner();
		makeRuntimeSpinner();
	}

	/**
	 * Turns the start and end shown on the form into hours, minutes and seconds. For example,
	 * 22:30 on one day to 01:15 the next is 9900000 ms, which gives 2 hours with 2700000 ms left,
	 * then 45 minutes and 0 seconds. An end before the start gives negative parts, such as -1
	 * hours -30 minutes.
	 */
	protected String getRuntime() {

		// Re-reads the start and end fields from the spinner text, so the result follows what the
		// form shows.
		getDatesTimes();

		DateTime started = new DateTime(startYear, startMonth, startDay,
				startHour, startMinutes);
		DateTime ended;

		// An active session has no end yet, so its runtime runs up to the current moment and can
		// include seconds.
		if (completedSession) {
			ended = new DateTime(endYear, endMonth, endDay, endHour, endMinutes);
		} else {
			ended = new DateTime();
		}

		long diff = ended.getMillis() - started.getMillis();

		runHours = (int) TimeUnit.MILLISECONDS.toHours(diff);
		diff -= TimeUnit.HOURS.toMillis(runHours);
		runMins = (int) TimeUnit.MILLISECONDS.toMinutes(diff);
		diff -= TimeUnit.MINUTES.toMillis(runMins);
		runSecs = (int) TimeUnit.MILLISECONDS.toSeconds(diff);

		return runHours + " hours " + runMins + " minutes " + runSecs
				+ " seconds";

	}

	/**
	 * Builds the one-entry runtime spinner. A touch release opens the runtime dialog, and
	 * returning false leaves the spinner's own touch handling in place.
	 */
	protected void makeRuntimeSpinner() {

		runtimeArrayList = new ArrayList<String>();

		// Only a session loaded from extras keeps its runtime. Every other form starts at zero
		// with "None set.".
		if (finishingActive) {
			runtimeArrayList.add(runHours + " hours " + runMins + " minutes "
					+ runSecs + " seconds");
		} else {
			runHours = 0;
			runMins = 0;
			runSecs = 0;
			runtimeArrayList.add("None set.");
		}

		runtimeSpinnerAdapter = new ArrayAdapter<String>(
				getApplicationContext(), spinnerTemplate, runtimeArrayList);
		runtimeSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
		runtimeSpinner.setAdapter(runtimeSpinnerAdapter);

		runtimeSpinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
						runtimeSpinner.setEnabled(false);
					}
					showRuntimeDialog();
				}

				return false;
			}
		});

	}

	/**
	 * Loads the default game types when none are stored. "Add New.." is kept at index 0 and the
	 * stored value is preselected, or index 1 when there is none.
	 */
	protected void makeGameTypesSpinner() {

		gameTypes = new ArrayList<String>();
		if (db.getGametypeNames().size() == 0) {
			db.loadDefaultGametypes();
		}

		gameTypes.add("Add New..");
		gameTypes.addAll(db.getGametypeNames());

		gameTypesSpinnerAdapter = new ArrayAdapter<String>(
				getApplicationContext(), spinnerTemplate, gameTypes);
		gameTypesSpinnerAdapter
				.setDropDownViewResource(spinnerDropdownTemplate);
		gameTypesSpinner.setAdapter(gameTypesSpinnerAdapter);

		if (gameType != null) {
			gameTypesSpinner.setSelection(gameTypesSpinnerAdapter
					.getPosition(gameType));
		} else {
			gameTypesSpinner.setSelection(1);
		}

		gameTypesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				// Picking "Add New.." opens the adder. Its callback moves the selection away from
				// index 0, so picking "Add New.." again counts as a new selection and fires once
				// more.
				if (parent.getItemAtPosition(pos).equals("Add New..")) {

					if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
						gameTypesSpinner.setEnabled(false);
					}
					showAddNewGameDialog();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

	}

	/**
	 * Same structure as makeGameTypesSpinner, using the stakes list and the blinds loaded from
	 * extras.
	 */
	protected void makeBlindsSpinner() {

		blinds = new ArrayList<String>();

		if (db.getBlinds().size() == 0) {
			db.loadDefaultStakes();
		}

		blinds.add("Add New..");
		blinds.addAll(db.getBlinds());

		blindsSpinnerAdapter = new ArrayAdapter<String>(getApplicationContext(),
				spinnerTemplate, blinds);
		blindsSpinnerAdapter
				.setDropDownViewResource(spinnerDropdownTemplate);
		blindsSpinner.setAdapter(blindsSpinnerAdapter);

		if (blindsForSession != null) {
			blindsSpinner.setSelection(blindsSpinnerAdapter
					.getPosition(blindsForSession));
		} else {
			blindsSpinner.setSelection(1);
		}

		blindsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				if (parent.getItemAtPosition(pos).equals("Add New..")) {

					if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
						blindsSpinner.setEnabled(false);
					}
					showAddNewBlindsDialog();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

	}

	/**
	 * Unlike game types and blinds, locations get no defaults, so the list may hold only "Add
	 * New..".
	 */
	protected void makeLocationsSpinner() {

		locations = new ArrayList<String>();
		locations.add("Add New..");
		locations.addAll(db.getLocationNames());

		locationsSpinnerAdapter = new ArrayAdapter<String>(
				getApplicationContext(), spinnerTemplate, locations);
		locationsSpinnerAdapter
				.setDropDownViewResource(spinnerDropdownTemplate);
		locationsSpinner.setAdapter(locationsSpinnerAdapter);

		if (location != null) {
			locationsSpinner.setSelection(locationsSpinnerAdapter
					.getPosition(location));
		} else {
			// With no stored locations, the selection stays on "Add New..", and validateUserInput
			// rejects index 0.
			if (locations.size() > 1) {
				locationsSpinner.setSelection(1);
			}
		}

		locationsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				if (parent.getItemAtPosition(pos).equals("Add New..")) {

					// When "Add New.." is the only entry, the selection listener does nothing.
					// This keeps the initial selection of position 0 from opening the dialog by
					// itself; the touch listener below handles that case instead.
					if (locations.size() > 1) {
						if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
							locationsSpinner.setEnabled(false);
						}
						showAddNewLocationDialog();
					}

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		// With only "Add New.." in the list the user can never change the selection, so no
		// selection event fires. Releasing a touch on that position opens the adder instead.
		locationsSpinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (locationsSpinner.getSelectedItemPosition() == 0) {
						if (locations.size() == 1) {

							if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
								locationsSpinner.setEnabled(false);
							}
							showAddNewLocationDialog();
						}
					}
				}

				return false;
			}

		});

	}

	/**
	 * Shows the start date from the fields, or today when startDay is 0; touching it opens the
	 * date picker for the start side.
	 */
	protected void makeStartDateSpinner() {

		startDateArrayList = new ArrayList<String>();

		if (startDay == 0) {
			Calendar cal_today = Calendar.getInstance();
			startYear = cal_today.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so one is added to store months 1 to 12.
			startMonth = cal_today.get(Calendar.MONTH) + 1;
			startDay = cal_today.get(Calendar.DAY_OF_MONTH);
		}
		String today = formatDate(startDay, startMonth, startYear).substring(0,
				10);
		startDateArrayList.add(today);

		startDateSpinnerAdapter = new ArrayAdapter<String>(
				getApplicationContext(), spinnerTemplate, startDateArrayList);
		startDateSpinnerAdapter
				.setDropDownViewResource(spinnerDropdownTemplate);
		startDateSpinner.setAdapter(startDateSpinnerAdapter);

		startDateSpinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
						startDateSpinner.setEnabled(false);
					}
					settingStart = true;
					showDatePicker();
				}

				return false;
			}
		});

	}

	/**
	 * Shows the stored start time, or the current time when none was loaded from extras.
	 */
	protected void makeStartTimeSpinner() {

		startTimeArrayList = new ArrayList<String>();

		if (startTime == null) {
			Calendar cal_today = Calendar.getInstance();
			startTime = formatTime(cal_today.get(Calendar.HOUR_OF_DAY),
					cal_today.get(Calendar.MINUTE));
		}

		startTimeArrayList.add(startTime);

		startTimeSpinnerAdapter = new ArrayAdapter<String>(
				getApplicationContext(), spinnerTemplate, startTimeArrayList);
		startTimeSpinnerAdapter
				.setDropDownViewResource(spinnerDropdownTemplate);
		startTimeSpinner.setAdapter(startTimeSpinnerAdapter);

		startTimeSpinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
						startTimeSpinner.setEnabled(false);
					}
					settingStart = true;
					showTimePicker();
				}

				return false;
			}
		});

	}

	/**
	 * The end date always starts as today and overwrites the end fields, even when an active
	 * session is being finished.
	 */
	protected void makeEndDateSpinner() {

		endDateArrayList = new ArrayList<String>();

		Calendar cal_today = Calendar.getInstance();
		endYear = cal_today.get(Calendar.YEAR);
		endMonth = cal_today.get(Calendar.MONTH) + 1;
		endDay = cal_today.get(Calendar.DAY_OF_MONTH);

		String today = formatDate(endDay, endMonth, endYear).substring(0, 10);
		endDateArrayList.add(today);

		endDateSpinnerAdapter = new ArrayAdapter<String>(getApplicationContext(),
				spinnerTemplate, endDateArrayList);
		endDateSpinnerAdapter
				.setDropDownViewResource(spinnerDropdownTemplate);
		endDateSpinner.setAdapter(endDateSpinnerAdapter);

		endDateSpinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
						endDateSpinner.setEnabled(false);
					}
					settingEnd = true;
					showDatePicker();
				}

				return false;
			}
		});

	}

	/**
	 * The end time always starts as now. endHour and endMinutes are not set here; getDatesTimes
	 * fills them from the spinner text before any use.
	 */
	protected void makeEndTimeSpinner() {

		endTimeArrayList = new ArrayList<String>();

		Calendar cal_today = Calendar.getInstance();
		String nowTime = formatTime(cal_today.get(Calendar.HOUR_OF_DAY),
				cal_today.get(Calendar.MINUTE));
		endTimeArrayList.add(nowTime);

		endTimeSpinnerAdapter = new ArrayAdapter<String>(getApplicationContext(),
				spinnerTemplate, endTimeArrayList);
		endTimeSpinnerAdapter
				.setDropDownViewResource(spinnerDropdownTemplate);
		endTimeSpinner.setAdapter(endTimeSpinnerAdapter);

		endTimeSpinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
						endTimeSpinner.setEnabled(false);
					}
					settingEnd = true;
					showTimePicker();
				}

				return false;
			}

		});

	}

	/**
	 * Replaces the runtime entry with the span computed from the current date and time spinners.
	 */
	protected void updateRuntimeSpinner() {

		runtimeArrayList.remove(0);
		runtimeArrayList.add(getRuntime());
		runtimeSpinnerAdapter.notifyDataSetChanged();

	}

	/**
	 * A completed session is invalid when its start is not strictly before its end, so zero-length
	 * sessions are rejected too.
	 */
	protected boolean invalidSessionDateTime() {

		Calendar start = Calendar.getInstance();
		start.set(startYear, startMonth - 1, startDay, startHour, startMinutes);

		Calendar end = Calendar.getInstance();
		end.set(endYear, endMonth - 1, endDay, endHour, endMinutes);

		return (start.compareTo(end) >= 0);

	}

	/**
	 * An active session is invalid when its start plus the entered runtime lies in the future. For
	 * example, a start at 20:00 with a 3-hour runtime checked at 22:00 gives 23:00, which is later
	 * than now.
	 */
	protected boolean invalidActiveDateTime() {

		Calendar userInput = Calendar.getInstance();
		userInput.set(startYear, startMonth - 1, startDay, startHour,
				startMinutes);
		userInput.add(Calendar.HOUR_OF_DAY, runHours);
		userInput.add(Calendar.MINUTE, runMins);

		Calendar rightNow = Calendar.getInstance();

		return (userInput.compareTo(rightNow) == 1);
	}

	/**
	 * Reads times at fixed positions in formatTime's output. "09:07 P.M." gives hour 9, minutes 7,
	 * and 'P' at index 6 makes the hour 21. "12:15 A.M." becomes hour 0, while "12:30 P.M." stays
	 * 12.
	 */
	protected void getDatesTimes() {
		// get start time
		String startTime = (String) startTimeSpinner.getSelectedItem();
		startHour = Integer.parseInt(startTime.substring(0, 2));
		startMinutes = Integer.parseInt(startTime.substring(3, 5));
		if (startTime.charAt(6) == 'P' && startHour != 12) {
			startHour += 12;
		}
		if (startTime.charAt(6) == 'A' && startHour == 12) {
			startHour = 0;
		}

		// get end time
		String endTime = (String) endTimeSpinner.getSelectedItem();
		endHour = Integer.parseInt(endTime.substring(0, 2));
		endMinutes = Integer.parseInt(endTime.substring(3, 5));
		if (endTime.charAt(6) == 'P' && endHour != 12) {
			endHour += 12;
		}
		if (endTime.charAt(6) == 'A' && endHour == 12) {
			endHour = 0;
		}

		// get start date
		String startDate = (String) startDateSpinner.getSelectedItem();
		// Dates are read from formatDate's "MM/DD/YYYY" prefix: month from characters 0 to 1, day
		// from 3 to 4 and year from 6 to 9.
		startMonth = Integer.parseInt(startDate.substring(0, 2));
		startDay = Integer.parseInt(startDate.substring(3, 5));
		startYear = Integer.parseInt(startDate.substring(6, 10));

		// get end date
		String endDate = (String) endDateSpinner.getSelectedItem();
		endMonth = Integer.parseInt(endDate.substring(0, 2));
		endDay = Integer.parseInt(endDate.substring(3, 5));
		endYear = Integer.parseInt(endDate.substring(6, 10));
	}

	/**
	 * The runtime must fit between the start and the end, or the start and now for an active
	 * session; seconds are ignored. For example, a start at 10:00 plus 3 hours is 13:00, which is
	 * after an end at 12:00 and so invalid.
	 */
	protected boolean runtimeIsInvalid() {

		Calendar start = Calendar.getInstance();
		start.set(startYear, startMonth - 1, startDay, startHour, startMinutes);
		start.add(Calendar.HOUR_OF_DAY, runHours);
		start.add(Calendar.MINUTE, runMins);

		Calendar end = Calendar.getInstance();
		// For an active session, end keeps the current time from getInstance.
		if (completedSession) {
			end.set(endYear, endMonth - 1, endDay, endHour, endMinutes);
		}

		return (start.compareTo(end) == 1);

	}

	// function that checks that all of the user input is valid (if invalid,
	// it needs to
	// notify user which info wasn't entered correctly)
	protected boolean validateUserInput() {

		// Failing labels are collected and painted red only after all checks, and passing labels
		// are set white. A field that was corrected therefore loses its red on the next submit.
		ArrayList<TextView> invalidInfo = new ArrayList<TextView>();
		boolean result = true; // assume it's valid until shown otherwise

		// Every date and runtime check below compares the fields, so they must be parsed from the
		// spinners first.
		getDatesTimes(); // parse dates/times

		// check runtime
		if (runtimeIsInvalid()) {
			invalidInfo.add(runtimeLabel);
			result = false;
		} else {
			runtimeLabel.setTextColor(Color.WHITE);
		}

		// check start/end dates && times
		if (!completedSession && invalidActiveDateTime()) {
			invalidInfo.add(startDateLabel);
			invalidInfo.add(endDateLabel);
			result = false;
		} else {
			startDateLabel.setTextColor(Color.WHITE);
			endDateLabel.setTextColor(Color.WHITE);
		}
		// This else branch also runs when the active-session check above failed. Those labels stay
		// red anyway, because they are already in invalidInfo and are painted red after every
		// check.
		if (completedSession && invalidSessionDateTime()) {
			invalidInfo.add(startDateLabel);
			invalidInfo.add(endDateLabel);
			result = false;
		} else {
			startDateLabel.setTextColor(Color.WHITE);
			endDateLabel.setTextColor(Color.WHITE);
		}

		// check location
		if (locationsSpinner.getSelectedItemPosition() == 0) {
			invalidInfo.add(locationsLabel);
			result = false;
		} else {
			locationsLabel.setTextColor(Color.WHITE);
		}

		// check buyin
		String buyinString = et_buyin.getText().toString();
		// An empty field or a lone "$" counts as missing.
		if (buyinString.length() == 0
				|| (buyinString.length() == 1 && buyinString.charAt(0) == '$')) {
			invalidInfo.add(buyinLabel);
			result = false;
		} else {
			buyinLabel.setTextColor(Color.WHITE);
		}

		// cashed out
		if (completedSession) {
			String cashedOutString = et_cashedOut.getText().toString();
			if (cashedOutString.length() == 0
					|| (cashedOutString.length() == 1 && cashedOutString
							.charAt(0) == '$')) {
				invalidInfo.add(cashedOutLabel);
				result = false;
			} else {
				cashedOutLabel.setTextColor(Color.WHITE);
			}
		}

		// check tips
		if (cash.isChecked() && completedSession) {
			String tippedString = et_tipped.getText().toString();
			if (tippedString.length() == 0
					|| (tippedString.length() == 1 && tippedString.charAt(0) == '$')) {
				invalidInfo.add(tippedLabel);
				result = false;
			} else {
				tippedLabel.setTextColor(Color.WHITE);
			}
		}

		// check tourney rank
		// check num players
		if (tourney.isChecked()) {
			if (completedSession
					&& et_tourneyRank.getText().toString().length() == 0) {
				invalidInfo.add(tourneyRankLabel);
				result = false;
			} else {
				tourneyRankLabel.setTextColor(Color.WHITE);
			}
			if (et_numPlayers.getText().toString().length() == 0) {
				invalidInfo.add(numPlayersLabel);
				result = false;
			} else {
				numPlayersLabel.setTextColor(Color.WHITE);
			}
		}

		// set labels that need to be "invalid" to red
		for (int i = 0; i < invalidInfo.size(); i++) {
			invalidInfo.get(i).setTextColor(Color.RED);
		}

		if (!result)
			Toast.makeText(this, "Invalid Info Entered.", Toast.LENGTH_LONG)
					.show();

		return result;
	}

	protected void goToStats() {
		Intent i = new Intent(getApplicationContext(),
				ViewStatsOverviewTabHost.class);
		startActivity(i);
	}

	/**
	 * Opens the session history with a "skipDialog" extra set to "activeSession".
	 */
	protected void goToSessions() {
		Intent i = new Intent(getApplicationContext(),
				SessionHistoryViewer.class);

		Bundle b = new Bundle();
		b.putString("skipDialog", "activeSession");

		i.putExtras(b);

		startActivity(i);
	}
	
	/**
	 * Stores the field's value minus one, so sessionsEntered must have been loaded by
	 * addSessionToDB beforehand.
	 */
	protected void decrementSessionsEntered(){
		SharedPreferences extrasPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor spEditor = extrasPref.edit();
		spEditor.putInt("sessionsEntered", sessionsEntered - 1);
		spEditor.commit();
	}

	/**
	 * Reloads the paid flag and the free count on every submit, so a purchase or inventory result
	 * since the last submit takes effect. A missing count reads as 15.
	 */
	protected void addSessionToDB() {

		SharedPreferences extrasPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		userHasPaid = extrasPref.getBoolean("paidAccount", false);
		sessionsEntered = extrasPref.getInt("sessionsEntered", 15);

		// Cleared on each submit, so an active-session save carries no cash-out or end time from
		// an earlier submission.
		cashedOut = 0;
		endTime = "";
		if (validateUserInput()) {

			// Commas are removed and a leading "$" is dropped before parsing; for example
			// "$1,250.50" becomes 1250.5. Validation has already ensured the text is neither empty
			// nor a lone "$".
			String buyinString = et_buyin.getText().toString();
			if (buyinString.contains(",")) {
				buyinString = buyinString.replace(",", "");
			}
			if (buyinString.charAt(0) == '$') {
				buyin = Double.parseDouble(buyinString.substring(1,
						buyinString.length())); // chop dollar sign
			} else {
				buyin = Double.parseDouble(buyinString); // no dollar sign to
															// chop
			}
			// The stored start time is the spinner text, which also becomes part of the alarm id
			// in makeNotification.
			startTime = (String) startTimeSpinner.getSelectedItem();
			gameType = (String) gameTypesSpinner.getSelectedItem();
			location = (String) locationsSpinner.getSelectedItem();
			notes = et_notes.getText().toString();

			if (completedSession) {
				String cashedOutString = et_cashedOut.getText().toString();
				if (cashedOutString.contains(",")) {
					cashedOutString = cashedOutString.replace(",", "");
				}
				if (cashedOutString.charAt(0) == '$') {
					cashedOut = Double.parseDouble(cashedOutString.substring(1,
							cashedOutString.length())); // chop dollar sign
				} else {
					cashedOut = Double.parseDouble(cashedOutString); // no dollar
																		// sign
																		// to
																		// chop
				}
				endTime = (String) endTimeSpinner.getSelectedItem();
			}

			if (isCashGame) {
				blindsForSession = (String) blindsSpinner.getSelectedItem();
				if (completedSession) {
					String tippedString = et_tipped.getText().toString();
					if (tippedString.contains(",")) {
						tippedString = tippedString.replace(",", "");
					}
					if (tippedString.charAt(0) == '$') {
						tipped = Double.parseDouble(tippedString.substring(1,
								tippedString.length())); // chop dollar sign
					} else {
						tipped = Double.parseDouble(tippedString); // no dollar
																	// sign to
																	// chop
					}

					// A save goes ahead only while free sessions remain or the account is paid.
					// Otherwise the purchase flow starts and nothing is stored, which leaves the
					// form filled in.
					if (sessionsEntered > 0 || userHasPaid) {
						// add/enter cash game
						db.addCashSession(buyin, cashedOut, tipped,
								blindsForSession, startDay, startMonth,
								startYear, startTime, endTime, location,
								gameType, endDay, endMonth, endYear, notes,
								runHours, runMins, runSecs);
						// Only completed saves lower the count. Starting an active session needs a
						// remaining count or a paid account but does not spend one.
						decrementSessionsEntered();

						// Extras mean this save completes an active session. After the completed
						// row is added, the session's hourly alarm and notification are cancelled
						// and its active row is deleted by id.
						if (getIntent().getExtras() != null) {
							cancelAlarm();
							db.deleteActiveSession(getIntent().getExtras()
									.getInt("id"));
						}
						
						Toast.makeText(this, "Session Entered.",
								Toast.LENGTH_LONG).show();
						// The form is cleared before moving on, so returning to this activity
						// shows fresh defaults.
						resetForm();
						goToStats();
					} else {
						showInAppPurchase();
					}

				} else {
					// save active cash session
					if (sessionsEntered > 0 || userHasPaid) {
						db.addActiveCashSession(buyin, blindsForSession,
								startDay, startMonth, startYear, startTime,
								location, gameType, notes);
						Toast.makeText(this, "Session Started.",
								Toast.LENGTH_LONG).show();
						
						// Reminders are on unless the "notifs" preference has been set to false.
						if (checkIfNotifsEnabled()) {
							makeNotification();
						}

						resetForm();
						goToSessions();
					} else {
						showInAppPurchase();
					}

				}

			} else {
				// tournament - save
				numPlayers = Integer.parseInt(et_numPlayers.getText()
						.toString());
				if (completedSession) {
					tourneyRank = Integer.parseInt(et_tourneyRank.getText()
							.toString());

					if (sessionsEntered > 0 || userHasPaid) {
						db.addTourneySession(buyin, cashedOut, numPlayers,
								tourneyRank, startDay, startMonth, startYear,
								startTime, endTime, location, gameType,
								endDay, endMonth, endYear, notes, runHours,
								runMins, runSecs);
						decrementSessionsEntered();

						if (getIntent().getExtras() != null) {
							cancelAlarm();
							db.deleteActiveSession(getIntent().getExtras()
									.getInt("id"));
						}

						Toast.makeText(this, "Session Entered.",
								Toast.LENGTH_LONG).show();
						resetForm();
						goToStats();
					} else {
						showInAppPurchase();
					}

				} else {
					// save active tourney session
					if (sessionsEntered > 0 || userHasPaid) {
						db.addActiveTourneySession(buyin, numPlayers, startDay,
								startMonth, startYear, startTime, location,
								gameType, notes);
						Toast.makeText(this, "Session Started.",
								Toast.LENGTH_LONG).show();
						
						if (checkIfNotifsEnabled()) {
							makeNotification();
						}

						resetForm();
						goToSessions();
					} else {
						showInAppPurchase();
					}
				}

			}
		}

	}

	/**
	 * Returns the "notifs" preference, which is true when the key has never been written.
	 */
	protected boolean checkIfNotifsEnabled() {
		SharedPreferences extrasPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		boolean pref = extrasPref.getBoolean("notifs", true);

		return pref;
	}

	/**
	 * Rebuilds, from the extras, the same id that makeNotification built when the session started:
	 * day, month, year and start time joined by spaces. A PendingIntent matches on action and data
	 * rather than extras, so this intent finds the alarm without the "notifID" extra. The
	 * notification with that tag and id 1 is then removed.
	 */
	protected void cancelAlarm() {
		String alarmID = getIntent().getExtras().getInt("day") + " "
				+ getIntent().getExtras().getInt("month") + " "
				+ getIntent().getExtras().getInt("year") + " "
				+ getIntent().getExtras().getString("startTime");
		Intent myAlarm = new Intent(this, NotificationAlarm.class);
		myAlarm.setData(Uri.parse(alarmID));
		myAlarm.setAction(alarmID);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0,
				myAlarm, 0);

		AlarmManager aM = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		aM.cancel(alarmIntent);

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(alarmID, 1);
	}

	/**
	 * Schedules a repeating alarm that first fires one hour from now and then every 3600000 ms,
	 * one hour. Because the session id is used as both the action and the data, each active
	 * session gets its own PendingIntent instead of replacing another's.
	 */
	private void makeNotification() {

		// do once an hour

		String alarmID = startDay + " " + startMonth + " " + startYear + " "
				+ startTime;

		Intent myAlarm = new Intent(this, NotificationAlarm.class);
		myAlarm.setData(Uri.parse(alarmID));
		myAlarm.setAction(alarmID);
		myAlarm.putExtra("notifID", alarmID);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0,
				myAlarm, 0);

		AlarmManager aM = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Calendar now = Calendar.getInstance();
		aM.setRepeating(AlarmManager.RTC_WAKEUP, now.getTimeInMillis()
				+ 3600000, 3600000, alarmIntent);

	}

	/**
	 * Clears the runtime to "None set." and points all date and time spinners at the current
	 * moment, with the end equal to the start.
	 */
	protected void resetDateTimeSpinners() {

		runHours = 0;
		runMins = 0;
		runSecs = 0;
		runtimeArrayList.remove(0);
		runtimeArrayList.add("None set.");
		runtimeSpinnerAdapter.notifyDataSetChanged();

		Calendar cal_today = Calendar.getInstance();
		startYear = cal_today.get(Calendar.YEAR);
		startMonth = cal_today.get(Calendar.MONTH) + 1;
		startDay = cal_today.get(Calendar.DAY_OF_MONTH);
		endYear = startYear;
		endMonth = startMonth;
		endDay = startDay;

		String today = formatDate(startDay, startMonth, startYear).substring(0,
				10);
		startDateArrayList.remove(0);
		startDateArrayList.add(today);
		startDateSpinnerAdapter.notifyDataSetChanged();

		endDateArrayList.remove(0);
		endDateArrayList.add(today);
		endDateSpinnerAdapter.notifyDataSetChanged();

		String nowTime = formatTime(cal_today.get(Calendar.HOUR_OF_DAY),
				cal_today.get(Calendar.MINUTE));
		startTimeArrayList.remove(0);
		startTimeArrayList.add(nowTime);
		startTimeSpinnerAdapter.notifyDataSetChanged();

		endTimeArrayList.remove(0);
		endTimeArrayList.add(nowTime);
		endTimeSpinnerAdapter.notifyDataSetChanged();

	}

	/**
	 * Moves each list spinner to its first stored entry, but only when one exists beyond "Add
	 * New..".
	 */
	protected void resetSpinners() {
		if (gameTypes.size() > 1) {
			gameTypesSpinner.setSelection(1);
		}

		if (blinds.size() > 1) {
			blindsSpinner.setSelection(1);
		}

		if (locations.size() > 1) {
			locationsSpinner.setSelection(1);
		}

		resetDateTimeSpinners();

	}

	/**
	 * Zeroes the date and time fields before resetSpinners fills them with the current date and
	 * time. Checking the cash button fires the radio listener, which restores the cash layout, and
	 * every label is set back to white.
	 */
	protected void resetForm() {
		startDay = 0;
		startMonth = 0;
		startYear = 0;
		endDay = 0;
		endMonth = 0;
		endYear = 0;
		startHour = 0;
		startMinutes = 0;
		endHour = 0;
		endMinutes = 0;
		resetSpinners();
		tourney.setChecked(false);
		cash.setChecked(true);
		et_buyin.requestFocus();
		et_buyin.setText("");
		et_cashedOut.setText("");
		et_numPlayers.setText("");
		et_tipped.setText("");
		et_tourneyRank.setText("");
		et_notes.setText("");

		startDateLabel.setTextColor(Color.WHITE);
		endDateLabel.setTextColor(Color.WHITE);
		locationsLabel.setTextColor(Color.WHITE);
		buyinLabel.setTextColor(Color.WHITE);
		tippedLabel.setTextColor(Color.WHITE);
		tourneyRankLabel.setTextColor(Color.WHITE);
		numPlayersLabel.setTextColor(Color.WHITE);
		cashedOutLabel.setTextColor(Color.WHITE);
		blindsLabel.setTextColor(Color.WHITE);
		runtimeLabel.setTextColor(Color.WHITE);
	}

	/**
	 * Switches the visible fields and isCashGame whenever the checked button changes, whether by
	 * the user or by setChecked calls in this class.
	 */
	protected void configureRadioGroup() {
		cashOrTourney
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_addSession_cash:
							configureCashSessionForm();
							isCashGame = true;
							break;
						case R.id.rb_addSession_tourney:
							configureTourneySessionForm();
							isCashGame = false;
							break;
						}
					}

				});
	}

	/**
	 * INVISIBLE rather than GONE keeps the hidden views' space, so the rows do not shift when
	 * switching between cash and tournament.
	 */
	protected void configureCashSessionForm() {
		tippedLabel.setVisibility(View.VISIBLE);
		et_tipped.setVisibility(View.VISIBLE);
		blindsLabel.setVisibility(View.VISIBLE);
		blindsSpinner.setVisibility(View.VISIBLE);
		tourneyRankLabel.setVisibility(View.INVISIBLE);
		et_tourneyRank.setVisibility(View.INVISIBLE);
		numPlayersLabel.setVisibility(View.INVISIBLE);
		et_numPlayers.setVisibility(View.INVISIBLE);
	}

	protected void configureTourneySessionForm() {
		tippedLabel.setVisibility(View.INVISIBLE);
		et_tipped.setVisibility(View.INVISIBLE);
		blindsLabel.setVisibility(View.INVISIBLE);
		blindsSpinner.setVisibility(View.INVISIBLE);
		tourneyRankLabel.setVisibility(View.VISIBLE);
		et_tourneyRank.setVisibility(View.VISIBLE);
		numPlayersLabel.setVisibility(View.VISIBLE);
		et_numPlayers.setVisibility(View.VISIBLE);
	}

	/**
	 * Finds every view, so it must run after setContentView in determineScreenSize.
	 * Tournament-only fields start hidden because the form opens in cash mode.
	 */
	protected void instantiateComponents() {
		runtimeLabel = (TextView) findViewById(R.id.tv_addSession_runtimeLabel);
		locationsLabel = (TextView) findViewById(R.id.tv_addSession_locationsLabel);
		startDateLabel = (TextView) findViewById(R.id.tv_addSession_startDateLabel);
		endDateLabel = (TextView) findViewById(R.id.tv_addSession_endDateLabel);
		cash = (RadioButton) findViewById(R.id.rb_addSession_cash);
		tourney = (RadioButton) findViewById(R.id.rb_addSession_tourney);
		cashOrTourney = (RadioGroup) findViewById(R.id.rb_addSession_cashOrTourney);
		gameTypesSpinner = (Spinner) findViewById(R.id.spin_addSession_gameTypes);
		locationsSpinner = (Spinner) findViewById(R.id.spin_addSession_locations);
		blindsSpinner = (Spinner) findViewById(R.id.spin_addSession_blinds);
		runtimeSpinner = (Spinner) findViewById(R.id.spin_addSession_runtime);
		startDateSpinner = (Spinner) findViewById(R.id.spin_addSession_startDate);
		endDateSpinner = (Spinner) findViewById(R.id.spin_addSession_endDate);
		startTimeSpinner = (Spinner) findViewById(R.id.spin_addSession_startTime);
		endTimeSpinner = (Spinner) findViewById(R.id.spin_addSession_endTime);
		blindsLabel = (TextView) findViewById(R.id.tv_addSession_blinds);
		numPlayersLabel = (TextView) findViewById(R.id.tv_addSession_numPlayers);
		tourneyRankLabel = (TextView) findViewById(R.id.tv_addSession_tourneyRank);
		tippedLabel = (TextView) findViewById(R.id.tv_addSession_amountTipped);
		buyinLabel = (TextView) findViewById(R.id.tv_addSession_buyin);
		cashedOutLabel = (TextView) findViewById(R.id.tv_addSession_amountWonLost);
		et_buyin = (EditText) findViewById(R.id.et_addSession_buyin);
		et_cashedOut = (EditText) findViewById(R.id.et_addSession_amountWonLost);
		et_numPlayers = (EditText) findViewById(R.id.et_addSession_numPlayers);
		et_tipped = (EditText) findViewById(R.id.et_addSession_amountTipped);
		et_tourneyRank = (EditText) findViewById(R.id.et_addSession_tourneyRank);
		et_notes = (EditText) findViewById(R.id.et_addSession_notes);
		ll_buyinWinLoss = (LinearLayout) findViewById(R.id.addSession_layout2);
		ll_cashOnlyRow = (LinearLayout) findViewById(R.id.addSession_layout3_cash);
		ll_tourneyOnlyRow = (LinearLayout) findViewById(R.id.addSession_layout3_tourney);
		ll_endDateRow = (LinearLayout) findViewById(R.id.addSession_layout5);
		ll_startDateRow = (LinearLayout) findViewById(R.id.addSession_layout4);
		ll_runtime = (LinearLayout) findViewById(R.id.addSession_layout7);
		ll_notes = (LinearLayout) findViewById(R.id.addSession_layout6);
		rl_parent = (RelativeLayout) findViewById(R.id.rl_addSession_parentLayout);
		clearForm = (Button) findViewById(R.id.btn_addSession_clear);
		submit = (Button) findViewById(R.id.btn_addSession_submit);

		tourneyRankLabel.setVisibility(View.INVISIBLE);
		et_tourneyRank.setVisibility(View.INVISIBLE);
		et_numPlayers.setVisibility(View.INVISIBLE);
		numPlayersLabel.setVisibility(View.INVISIBLE);

		// One click listener serves both buttons and dispatches on the view id: clear resets the
		// form and submit runs addSessionToDB.
		View.OnClickListener addSessionListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_addSession_clear:
					resetForm();
					break;
				case R.id.btn_addSession_submit:
					addSessionToDB();
					break;
				}
			}

		};

		clearForm.setOnClickListener(addSessionListener);
		submit.setOnClickListener(addSessionListener);

	}

	/**
	 * Picks the layout and spinner templates by screen class. Each layout must provide every id
	 * that instantiateComponents looks up.
	 */
	protected void determineScreenSize() {
		if (isLargeScreen()) {
			setContentView(R.layout.activity_add_session_large);
			spinnerTemplate = R.drawable.spinner_template_large;
			spinnerDropdownTemplate = R.drawable.spinner_dropdown_template_large;
		} else if (isSmallScreen()) {
			setContentView(R.layout.activity_add_session_small);
			spinnerTemplate = R.drawable.spinner_template;
			spinnerDropdownTemplate = R.drawable.spinner_dropdown_template;
		} else {
			setContentView(R.layout.activity_add_session);
			spinnerTemplate = R.drawable.spinner_template;
			spinnerDropdownTemplate = R.drawable.spinner_dropdown_template;
		}
	}

	/**
	 * Converts a 0 to 23 hour into a padded 12-hour string: 0 and 5 give "12:05 A.M.", 12 and 30
	 * give "12:30 P.M.", and 13 and 0 give "01:00 P.M.". The hour is always two digits, so the A
	 * or P sits at index 6, where getDatesTimes looks for it.
	 */
	public String formatTime(int hour, int minutes) {

		String amOrPM = "";
		int tempHour = hour;

		if (tempHour > 12) {
			tempHour -= 12;
			amOrPM = "P.M.";
		} else if (tempHour == 12) {
			amOrPM = "P.M.";
		} else {
			amOrPM = "A.M.";
		}

		if (tempHour == 0) {
			tempHour = 12;
			amOrPM = "A.M.";
		}

		String formattedHour;
		String formattedMinutes;

		if (tempHour < 10) {
			formattedHour = "0" + tempHour;
		} else {
			formattedHour = Integer.toString(tempHour);
		}

		if (minutes < 10) {
			formattedMinutes = "0" + minutes;
		} else {
			formattedMinutes = Integer.toString(minutes);
		}

		return formattedHour + ":" + formattedMinutes + " " + amOrPM;
	}

	/**
	 * Builds a month-first string, padding day and month to two digits; month 3 and day 7 give
	 * "03/07/", then the year and " (MM/DD/YYYY)". Spinner code keeps only the first 10
	 * characters.
	 */
	@Override
	public String formatDate(int day, int month, int year) {
		String formattedDay;
		String formattedMonth;

		if (day < 10) {
			formattedDay = "0" + day;
		} else {
			formattedDay = Integer.toString(day);
		}

		if (month < 10) {
			formattedMonth = "0" + month;
		} else {
			formattedMonth = Integer.toString(month);
		}

		return formattedMonth + "/" + formattedDay + "/" + year
				+ " (MM/DD/YYYY)";
	}

}
