/*
 * Robolectric tests that drive SessionAdder through its own UI. Each test opens it from the home
 * screen's menu, answers the played-or-live dialog, and fills fields through spinners, picker
 * dialogs and typed text. It then submits and checks the stored rows, the preferences, the toasts,
 * the alarms and notifications, and the activity started next. Helpers flush the main looper after
 * clicks so that dialog results and posted work land before the asserts run. Tests that need a
 * stored location or a preference value set it before calling open.
 */
package com.quaderia.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionAdderTest {

	/**
	 * The application context that the database helpers and the preference reads use, the same one
	 * the activities under test see.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** Opens SessionAdder from the home screen's "addSession" menu item and answers its first dialog. */
	private SessionAdder open(boolean played) {
		// setup() runs the home screen through create, start and resume, so its options menu can
		// take the addSession item. The activity it starts is recorded rather than launched, and
		// the next line picks it up.
		ViewStatsOverviewTabHost home = Robolectric.buildActivity(ViewStatsOverviewTabHost.class).setup().get();
		home.onOptionsItemSelected(new ActionMenuItem(home, 0, R.id.addSession, 0, 0, "Add"));
		Intent toAdder = Shadows.shadowOf(home).getNextStartedActivity();
		SessionAdder act = Robolectric.buildActivity(SessionAdder.class, toAdder).setup().get();
		// The first dialog is shown from SessionAdder's startup, and flushing pending transactions
		// makes it findable by its tag.
		act.getSupportFragmentManager().executePendingTransactions();
		// played true takes the form for a finished session. false takes the form for a live
		// session, whose result fields are absent.
		dialog(act, "new session fragment").findViewById(played ? R.id.btn_sessionTypeFrag_played
				: R.id.btn_sessionTypeFrag_active).performClick();
		ShadowLooper.idleMainLooper();
		return act;
	}

	/**
	 * Flushes pending transactions so a dialog shown just before is attached. An unknown tag makes
	 * findFragmentByTag return null, and the test then fails with a NullPointerException.
	 */
	private View dialog(SessionAdder act, String tag) {
		act.getSupportFragmentManager().executePendingTransactions();
		return act.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private void touch(SessionAdder act, int spinnerId) {
		// Sends only an ACTION_UP at the origin, with no down event. In these tests that is enough
		// to open the spinner's picker dialog, as pickDate and pickTime rely on.
		act.findViewById(spinnerId).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		ShadowLooper.idleMainLooper();
	}

	private void pickDate(SessionAdder act, int spinnerId, int year, int month, int day) {
		touch(act, spinnerId);
		View d = dialog(act, "configure date fragment");
		((DatePicker) d.findViewById(R.id.dp_pickDateFrag_pickDate)).updateDate(year, month - 1, day);
		d.findViewById(R.id.btn_pickDateFrag_done).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void pickTime(SessionAdder act, int spinnerId, int hour, int minute) {
		touch(act, spinnerId);
		View d = dialog(act, "configure time fragment");
		TimePicker tp = (TimePicker) d.findViewById(R.id.tp_pickTimeFrag_pickTime);
		// The hour is on the 24-hour scale. 19 is later stored as "07:00 P.M." in the expected
		// row.
		tp.setCurrentHour(hour);
		tp.setCurrentMinute(minute);
		d.findViewById(R.id.btn_pickTimeFrag_done).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Sets 03/05/2024, 07:00 P.M. to endHour:30 through the pickers. */
	private void pickTimes(SessionAdder act, int endHour) {
		// Only the start date is set, so the end date keeps whatever the form holds unless a test
		// sets it. With endHour 23 the end is 23:30, after the 19:00 start. With 17 it is 17:30,
		// before the start, which endBeforeStartIsRefused relies on. With 1 it is 01:30, so the
		// first test also moves the end date a day on.
		pickDate(act, R.id.spin_addSession_startDate, 2024, 3, 5);
		pickTime(act, R.id.spin_addSession_startTime, 19, 0);
		pickTime(act, R.id.spin_addSession_endTime, endHour, 30);
	}

	private void type(SessionAdder act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	private void click(SessionAdder act, int id) {
		act.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Gives the location spinner a real entry, so tests that never touch it get "Casino" stored
	 * (see the tourney and live rows).
	 */
	private void storeLocation() {
		DBAdapter db = new DBAdapter(ctx).open();
		db.addLocation("Casino");
		db.close();
	}

	private Cursor query(String sql) {
		// Reads through the adapter's raw db field with a fresh adapter each call, so rows written
		// by the activity are visible.
		return new DBAdapter(ctx).open().db.rawQuery(sql, null);
	}

	private int count(String table) {
		// table may carry a where clause, as in count("locations where locationName='Bellagio'").
		Cursor c = query("select count(*) from " + table);
		c.moveToFirst();
		return c.getInt(0);
	}

	private int freeLeft() {
		// 15 is the count when nothing has been stored yet, so a first stored session leaves 14
		// and a refused one leaves 15.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("sessionsEntered", 15);
	}

	private int color(SessionAdder act, int labelId) {
		// Used to see whether a field's label was turned red by validation or left white.
		return ((TextView) act.findViewById(labelId)).getCurrentTextColor();
	}

	@Test
	public void finishedCashGameIsStoredAndShownInTheOverview() {
		SessionAdder act = open(true);

		((Spinner) act.findViewById(R.id.spin_addSession_gameTypes)).setSelection(0);
		ShadowLooper.idleMainLooper();
		View gt = dialog(act, "gametype adder");
		((EditText) gt.findViewById(R.id.et_addGametypeFrag_addGametype)).setText("Badugi");
		gt.findViewById(R.id.btn_addGametypeFrag_submit).performClick();

		// The location is added through a touch instead of setSelection, which exercises the touch
		// path that opens the location adder.
		touch(act, R.id.spin_addSession_locations);
		View loc = dialog(act, "location adder");
		((EditText) loc.findViewById(R.id.et_addLocationFrag_addLocation)).setText("Bellagio");
		loc.findViewById(R.id.btn_addLocationFrag_submit).performClick();

		((Spinner) act.findViewById(R.id.spin_addSession_blinds)).setSelection(0);
		ShadowLooper.idleMainLooper();
		View bl = dialog(act, "blinds adder");
		((EditText) bl.findViewById(R.id.et_addBlindsFrag_addBlinds)).setText("10/20");
		bl.findViewById(R.id.btn_addBlindsFrag_submit).performClick();
		ShadowLooper.idleMainLooper();

		// Start 19:00 and end 01:30 on the next day give a span of 6 hours 30 minutes. The next
		// assert checks that the runtime dialog opens on 6 hours.
		pickTimes(act, 1);
		pickDate(act, R.id.spin_addSession_endDate, 2024, 3, 6);
		touch(act, R.id.spin_addSession_runtime);
		EditSessionRuntimeDialogFragment rt = (EditSessionRuntimeDialogFragment) act.getSupportFragmentManager()
				.findFragmentByTag("edit runtime fragment");
		assertEquals(6, rt.np_hours.getValue());
		// Lowering the hours to 5 makes the stored runtime differ from the span. The expected row
		// (5 30) and the overview's "5 hours 30 minutes" then show that the edited runtime is what
		// gets stored.
		rt.np_hours.setValue(5);
		// In the runtime dialog, the view with id 1 is the button that confirms the choice.
		rt.getView().findViewById(1).performClick();
		ShadowLooper.idleMainLooper();

		// The dollar sign is typed on purpose. The row stores 200.0, so the prefix is stripped
		// before parsing.
		type(act, R.id.et_addSession_buyin, "$200");
		type(act, R.id.et_addSession_amountWonLost, "350");
		type(act, R.id.et_addSession_amountTipped, "5");
		type(act, R.id.et_addSession_notes, "good table");
		click(act, R.id.btn_addSession_submit);

		Cursor c = query("select buyinAmount, amountWonLost, amountTipped, blinds, sessionGameType, sessionLocation,"
				+ " sessionDay, sessionMonth, sessionYear, sessionStartTime, sessionEndDay, sessionEndTime, sessionRuntimeHours,"
				+ " sessionRuntimeMinutes, sessionNotes, cashOrTourney from POKER_SESSIONS_DB");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// The expected values in order: amounts, blinds, gametype, location, start day month year
		// and time, end day and time, runtime hours and minutes, notes, and cashOrTourney, where 0
		// is cash.
		assertEquals("200.0 350.0 5.0 10/20 Badugi Bellagio 5 3 2024 07:00 P.M. 6 01:30 A.M. 5 30 good table 0",
				c.getDouble(0) + " " + c.getDouble(1) + " " + c.getDouble(2) + " " + c.getString(3) + " "
						+ c.getString(4) + " " + c.getString(5) + " " + c.getInt(6) + " " + c.getInt(7) + " "
						+ c.getInt(8) + " " + c.getString(9) + " " + c.getInt(10) + " " + c.getString(11) + " "
						+ c.getInt(12) + " " + c.getInt(13) + " " + c.getString(14) + " " + c.getInt(15));
		assertEquals(1, count("locations where locationName='Bellagio'"));
		// One stored session takes the free count from 15 to 14.
		assertEquals(14, freeLeft());
		assertEquals("Session Entered.", ShadowToast.getTextOfLatestToast());

		Intent next = Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(ViewStatsOverviewTabHost.class.getName(), next.getComponent().getClassName());
		ViewStatsOverviewTabHost stats = Robolectric.buildActivity(ViewStatsOverviewTabHost.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		// $150.00 is the 350 cashed out minus the 200 bought in. The 5 tipped does not enter this
		// total.
		assertEquals("$150.00", ((TextView) stats.findViewById(R.id.tv_overallStatsOV_totalWinLoss)).getText().toString());
		assertEquals("1", ((TextView) stats.findViewById(R.id.tv_overallStatsOV_sessionsEntered)).getText().toString());
		assertEquals("5 hours 30 minutes", ((TextView) stats.findViewById(R.id.tv_overallStatsOV_totalTimeLogged)).getText().toString());
	}

	@Test
	public void finishedTournamentStoresPlayersAndRank() {
		storeLocation();
		SessionAdder act = open(true);
		// Choosing tourney hides the tip field as INVISIBLE, which keeps its space, and shows the
		// players and rank fields.
		click(act, R.id.rb_addSession_tourney);
		assertEquals(View.INVISIBLE, act.findViewById(R.id.et_addSession_amountTipped).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.et_addSession_numPlayers).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.et_addSession_tourneyRank).getVisibility());

		pickTimes(act, 23);
		type(act, R.id.et_addSession_buyin, "50");
		type(act, R.id.et_addSession_amountWonLost, "400");
		type(act, R.id.et_addSession_numPlayers, "60");
		type(act, R.id.et_addSession_tourneyRank, "3");
		click(act, R.id.btn_addSession_submit);

		Cursor c = query("select buyinAmount, amountWonLost, numPlayers, tourneyRank, sessionLocation, cashOrTourney"
				+ " from POKER_SESSIONS_DB");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// cashOrTourney is 1 for a tournament. The location is "Casino", the only stored one.
		assertEquals("50.0 400.0 60 3 Casino 1", c.getDouble(0) + " " + c.getDouble(1) + " " + c.getInt(2) + " "
				+ c.getInt(3) + " " + c.getString(4) + " " + c.getInt(5));
		assertEquals(ViewStatsOverviewTabHost.class.getName(),
				Shadows.shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void liveSessionIsStoredAndRemindsHourly() {
		storeLocation();
		SessionAdder act = open(false);
		// The live form relabels the submit button and leaves the result rows out of the layout,
		// so findViewById returns null for them.
		assertEquals("Begin Session", ((TextView) act.findViewById(R.id.btn_addSession_submit)).getText().toString());
		assertNull(act.findViewById(R.id.addSession_layout5));
		assertNull(act.findViewById(R.id.et_addSession_amountWonLost));
		assertNull(act.findViewById(R.id.et_addSession_amountTipped));

		type(act, R.id.et_addSession_buyin, "100");
		click(act, R.id.btn_addSession_submit);

		// A live session goes to POKER_SESSIONS_ACTIVE_DB with isRunning 1 and to no finished
		// table, as the next asserts confirm.
		Cursor c = query("select buyinAmount, sessionLocation, cashOrTourney, isRunning from POKER_SESSIONS_ACTIVE_DB");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("100.0 Casino 0 1", c.getDouble(0) + " " + c.getString(1) + " " + c.getInt(2) + " " + c.getInt(3));
		assertEquals(0, count("POKER_SESSIONS_DB"));
		Intent next = Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(SessionHistoryViewer.class.getName(), next.getComponent().getClassName());
		assertEquals("activeSession", next.getStringExtra("skipDialog"));

		List<ShadowAlarmManager.ScheduledAlarm> alarms = Shadows
				.shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(1, alarms.size());
		// Exactly one alarm repeating every 3600000 ms, which is one hour.
		assertEquals(3600000, alarms.get(0).getIntervalMs());
		// The alarm's saved intent is handed straight to the receiver, the same as if the hour had
		// passed.
		new NotificationAlarm().onReceive(ctx, Shadows.shadowOf(alarms.get(0).operation).getSavedIntent());
		List<Notification> posted = Shadows
				.shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("You are still in an active poker session!",
				Shadows.shadowOf(posted.get(0)).getContentText().toString());
		// The notification's pending intent carries a stack of intents. The last one is the screen
		// that comes up on top.
		Intent[] opens = Shadows.shadowOf(posted.get(0).contentIntent).getSavedIntents();
		Intent open = opens[opens.length - 1];
		assertEquals(SessionHistoryViewer.class.getName(), open.getComponent().getClassName());
		assertEquals("activeSession", open.getStringExtra("skipDialog"));
	}

	@Test
	public void liveSessionWithNotificationsOffSetsNoAlarm() {
		// Written before open(), so SessionAdder reads false when the session begins.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("notifs", false).commit();
		storeLocation();
		SessionAdder act = open(false);
		type(act, R.id.et_addSession_buyin, "100");
		click(act, R.id.btn_addSession_submit);

		assertEquals(1, count("POKER_SESSIONS_ACTIVE_DB"));
		assertTrue(Shadows.shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms().isEmpty());
	}

	@Test
	public void emptyBuyinOrPlayersIsMarkedRedAndNothingIsStored() {
		storeLocation();
		SessionAdder act = open(true);
		pickTimes(act, 23);
		type(act, R.id.et_addSession_amountWonLost, "10");
		type(act, R.id.et_addSession_amountTipped, "0");
		click(act, R.id.btn_addSession_submit);
		assertEquals(Color.RED, color(act, R.id.tv_addSession_buyin));
		assertEquals("Invalid Info Entered.", ShadowToast.getTextOfLatestToast());

		click(act, R.id.rb_addSession_tourney);
		type(act, R.id.et_addSession_buyin, "10");
		type(act, R.id.et_addSession_tourneyRank, "1");
		click(act, R.id.btn_addSession_submit);
		assertEquals(Color.WHITE, color(act, R.id.tv_addSession_buyin));
		assertEquals(Color.RED, color(act, R.id.tv_addSession_numPlayers));

		assertEquals(0, count("POKER_SESSIONS_DB"));
		assertEquals(15, freeLeft());
		assertNull(Shadows.shadowOf(act).getNextStartedActivity());
	}

	/** A date picker handed no date falls back to today. */
	@Test
	public void datePickerWithoutADateOpensOnToday() {
		SessionAdder act = open(true);
		DatePickerDialogFragment picker = new DatePickerDialogFragment();
		// An empty Bundle gives the picker arguments with no date in them.
		picker.setArguments(new Bundle());
		picker.show(act.getSupportFragmentManager(), "configure date fragment");
		DatePicker shown = (DatePicker) dialog(act, "configure date fragment").findViewById(R.id.dp_pickDateFrag_pickDate);
		Calendar today = Calendar.getInstance();
		// Both sides use zero-based months, so they match whatever the month is.
		assertEquals(today.get(Calendar.YEAR) + "-" + today.get(Calendar.MONTH) + "-" + today.get(Calendar.DAY_OF_MONTH),
				shown.getYear() + "-" + shown.getMonth() + "-" + shown.getDayOfMonth());
	}

	@Test
	public void endBeforeStartIsRefused() {
		storeLocation();
		SessionAdder act = open(true);
		// endHour 17 puts the end at 17:30, before the 19:00 start on the same date, so both date
		// labels turn red and nothing is stored.
		pickTimes(act, 17);
		type(act, R.id.et_addSession_buyin, "10");
		type(act, R.id.et_addSession_amountWonLost, "10");
		type(act, R.id.et_addSession_amountTipped, "0");
		click(act, R.id.btn_addSession_submit);

		assertEquals(Color.RED, color(act, R.id.tv_addSession_startDateLabel));
		assertEquals(Color.RED, color(act, R.id.tv_addSession_endDateLabel));
		assertEquals("Invalid Info Entered.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("POKER_SESSIONS_DB"));
		assertNull(Shadows.shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void spentFreeLimitStoresNothingAndStaysSpentEvenWithAStoredPaidFlag() {
		// A spent free count together with a stored paid flag. After the submit the flag reads
		// false, the count stays 0 and nothing is stored.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("sessionsEntered", 0)
				.putBoolean("paidAccount", true).commit();
		storeLocation();
		SessionAdder act = open(true);
		pickTimes(act, 23);
		type(act, R.id.et_addSession_buyin, "10");
		type(act, R.id.et_addSession_amountWonLost, "20");
		type(act, R.id.et_addSession_amountTipped, "0");
		click(act, R.id.btn_addSession_submit);

		assertEquals(0, count("POKER_SESSIONS_DB"));
		assertEquals(0, freeLeft());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("paidAccount", false));
		assertNull(Shadows.shadowOf(act).getNextStartedActivity());
		// The activity's helper reports that it handled a result for request code 1111.
		assertTrue(act.myHelper.handleActivityResult(1111, 0, null));
	}
}
