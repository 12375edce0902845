/*
 * Robolectric tests of the session history screen for finished and live sessions, and of the
 * screens it leads to: SingleSessionViewer, SessionEditor, and SessionAdder when a live session is
 * finished. Before each test the database gets two locations, two gametypes and two blinds.
 * Sessions are stored straight through DBAdapter, then the screen is opened as the menu opens it
 * and one of its dialog's buttons is clicked. Row helpers scroll a row into view, click it and
 * then an icon inside it, flushing the looper after each step. Asserts read the views and what
 * DBAdapter returns, as well as toasts, alarms, notifications and the next activity started.
 */
package com.quaderia.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SessionHistoryTest {
	/**
	 * Used both as stored gametype names and inside expected texts, so the two stay the same.
	 */
	private static final String NLH = "No Limit Hold'em", PLO = "Pot Limit Omaha";
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * The current year, so sessions stored with it match the screen's year filter and the pause
	 * stamp check.
	 */
	private final int year = Calendar.getInstance().get(Calendar.YEAR);
	private DBAdapter db;

	/**
	 * The order of the adds is the order the lists read back, as the last test asserts with [Home,
	 * Casino].
	 */
	@Before
	public void storeLists() {
		db = new DBAdapter(ctx);
		db.open();
		db.addLocation("Home");
		db.addLocation("Casino");
		db.addGametype(NLH);
		db.addGametype(PLO);
		db.addBlinds("1/2");
		db.addBlinds("2/5");
	}

	@Test
	public void finishedListShowsSessionsOldestFirstAndEachFilterKeepsOnlyMatches() {
		// Each buy-in is unique, so buyins() can tell the rows apart.
		cash(10, "1/2", NLH, "Home", 3, 4, year);      // matches every filter below
		cash(20, "2/5", NLH, "Home", 2, 4, year);      // other blinds
		cash(30, "1/2", PLO, "Home", 4, 4, year);      // other game type
		cash(40, "1/2", NLH, "Casino", 5, 4, year);    // other location
		cash(50, "1/2", NLH, "Home", 3, 5, year);      // other month
		cash(60, "1/2", NLH, "Home", 3, 4, year - 1);  // other year
		db.addTourneySession(70, 0, 9, 3, 1, 4, year, "07:00 P.M.", "09:30 P.M.", "Home", NLH, 1, 4, year, "", 2, 30, 0);
		SessionHistoryViewer a = finished();
		// Oldest first: 60 (previous year), then in April 70 on day 1 (the tourney), 20 on day 2,
		// 10 on day 3, 30 on day 4 and 40 on day 5, then 50 in May.
		assertEquals("[60, 70, 20, 10, 30, 40, 50]", buyins(a).toString());

		// All six filters are set to the values of the first session, so only buy-in 10 is left.
		select(a, R.id.spin_history_yearChoices, Integer.toString(year));
		select(a, R.id.spin_history_monthChoices, "April");
		select(a, R.id.spin_history_cashOrTourney, "Cash");
		select(a, R.id.spin_history_blinds, "1/2");
		select(a, R.id.spin_history_gameTypes, NLH);
		select(a, R.id.spin_history_locations, "Home");
		a.findViewById(R.id.btn_history_getSessions).performClick();
		assertEquals("[10]", buyins(a).toString());
	}

	/** Sessions that start at the same minute compare equal, however the clock's milliseconds tick. */
	@Test
	public void sessionsStartingTogetherCompareEqual() {
		cash(10, "1/2", NLH, "Home", 3, 4, year);
		Session s = db.getAllCashSessions().get(0);
		// A single comparison can fall inside one millisecond. 20000 repeats span many clock
		// ticks.
		for (int i = 0; i < 20000; i++)
			assertEquals(0, new SessionComparer().compare(s, s));
	}

	@Test
	public void viewIconOpensTheSessionWithItsFiguresAndAnalytics() {
		// Profits are 250 − 100 = 150 and 50 − 100 = −50, with a mean of 50.
		cash(100, 250, "1/2", 3, 4);
		cash(100, 50, "1/2", 5, 4);
		SessionHistoryViewer a = finished();
		// Row 0 is the older day-3 session, the one with a profit of 150.
		rowIcon(rows(a), 0, R.id.iv_listTemplate_viewSession);

		Intent view = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(SingleSessionViewer.class.getName(), view.getComponent().getClassName());
		SingleSessionViewer s = Robolectric.buildActivity(SingleSessionViewer.class, view).setup().get();
		assertEquals("$150.00", text(s, R.id.tv_sessionInfo_profit));
		assertEquals(NLH + " Cash Game", text(s, R.id.tv_sessionInfo_gameType));
		// Taken from the stored runtime of 2 and 30.
		assertEquals("2 hours 30 minutes", text(s, R.id.tv_sessionInfo_elapsed));
		s.findViewById(R.id.rl_sessionInfo_analytics_header).performClick();
		// Clicking the header expands the analytics section.
		assertEquals(View.VISIBLE, s.findViewById(R.id.rl_sessionInfo_analytics_hourlyProfit).getVisibility());
		// 150 over 2.5 hours gives $60.00 an hour. The deviation is 150 − 50 = $100.00.
		assertEquals("$60.00", text(s, R.id.tv_sessionInfo_analytics_hourlyProfit));
		assertEquals("$100.00", text(s, R.id.tv_sessionInfo_analytics_deviationFromMean));
	}

	@Test
	public void editIconStoresTheChangedValues() {
		cash(100, 250, "1/2", 3, 4);
		SessionHistoryViewer a = finished();
		rowIcon(rows(a), 0, R.id.iv_listTemplate_editSession);

		SessionEditor e = Robolectric.buildActivity(SessionEditor.class, Shadows.shadowOf(a).getNextStartedActivity()).setup().get();
		((EditText) e.findViewById(R.id.et_addSession_buyin)).setText("$120.00");
		select(e, R.id.spin_addSession_locations, "Casino");
		e.findViewById(R.id.btn_addSession_submit).performClick();

		Session stored = db.getAllCashSessions().get(0);
		assertEquals(120, stored.buyin, 0);
		assertEquals("Casino", stored.location);
		assertEquals("Session Updated.", ShadowToast.getTextOfLatestToast());
		// After the update, the editor goes back to the history with skipDialog
		// "completedSession".
		assertEquals("completedSession", Shadows.shadowOf(e).getNextStartedActivity().getStringExtra("skipDialog"));
	}

	@Test
	public void deleteIconRemovesTheSessionFromListAndDatabase() {
		cash(100, 250, "1/2", 3, 4);
		SessionHistoryViewer a = finished();
		rowIcon(rows(a), 0, R.id.iv_listTemplate_deleteSession);

		// The row, the stored session and the "none found" label all change after one tap.
		assertEquals(0, rows(a).getCount());
		assertEquals(0, db.getAllCashSessions().size());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_history_noneFound).getVisibility());
	}

	/** A loss is written as "lost $20.00", not "lost $-20.00". */
	@Test
	public void shareIconSendsTheSessionTextWithALossWithoutMinus() {
		ResolveInfo mail = new ResolveInfo();
		mail.nonLocalizedLabel = "Mail";
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "com.example.mail";
		mail.activityInfo.name = "com.example.mail.Send";
		// Only apps registered for ACTION_SEND with text/plain are offered. share() asserts that
		// exactly one row is listed.
		Shadows.shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
		ResolveInfo facebook = new ResolveInfo(); // left out of the list, which must not keep an empty row for it
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.packageName = "com.facebook.katana";
		Shadows.shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
		// Both sessions lose 20 (100 in, 80 out). The tourney is on day 5, so it sorts after the
		// day-3 cash game and sits in row 1.
		cash(100, 80, "1/2", 3, 4);
		db.addTourneySession(100, 80, 9, 3, 5, 4, 2024, "07:00 P.M.", "09:30 P.M.", "Casino", PLO, 5, 4, 2024, "", 2, 30, 0);
		SessionHistoryViewer a = finished();

		// For a cash game the blinds come before the gametype. The tourney text states the player
		// count and the rank instead.
		assertEquals("**Session Info From Personal Poker Tracker**\n\nSession Type: Cash Game\nGametype: 1/2 " + NLH
				+ "\nLocation: Home\nI lost $20.00.", share(a, 0));
		assertEquals("**Session Info From Personal Poker Tracker**\n\nSession Type: Tournament with 9 players\nGametype: " + PLO
				+ "\nLocation: Casino\nI finished as rank 3 and lost $20.00.", share(a, 1));
	}

	/** The active rows take the normal row layout on a normal screen. */
	@Test
	public void activeListShowsTheSelectedSessionsDetails() {
		// Row 0 is the cash session and row 1 the tourney.
		live(true);
		live(false);
		SessionHistoryViewer a = active().get();
		ListView rows = activeRows(a);
		// xmlResource is the row layout that the adapter was given.
		assertEquals(R.drawable.list_activity_template, ((SessionListViewAdapter) rows.getAdapter()).xmlResource);
		assertEquals(2, rows.getCount());

		clickRow(rows, 1);
		assertEquals(NLH + " Tournament", text(a, R.id.tv_sessionHistory_active_header));
		assertEquals("9 Players", text(a, R.id.tv_sessionHistory_active_players_blinds));
		assertEquals("Playing at Home", text(a, R.id.tv_sessionHistory_active_location));
		// The month is shown before the day, since live() stores day 3 of month 4.
		assertEquals("Session started on 04/03/2024 at 07:00 P.M.", text(a, R.id.tv_sessionHistory_active_sessionStarted));
		assertEquals("Bought In For $100.00", text(a, R.id.tv_sessionHistory_active_buyin));
		// The runtime written by live(). It has not moved, because the window is hidden.
		assertEquals("01:02:03", text(a, R.id.chron_sessionHistory_active));
		// The tip button is removed for a tournament.
		assertEquals(View.GONE, a.findViewById(R.id.btn_sessionHistory_active_tipDealer).getVisibility());
	}

	/** Also: a paused session stays stopped when the screen is left and opened again. */
	@Test
	public void clockRunsAndPausePlayStopsAndRestartsIt() {
		live(true);
		ActivityController<SessionHistoryViewer> c = active();
		SessionHistoryViewer a = c.get();
		clickRow(activeRows(a), 0);
		// Robolectric keeps the activity window hidden, and a Chronometer ticks only in a shown window.
		a.findViewById(R.id.chron_sessionHistory_active).dispatchWindowVisibilityChanged(View.VISIBLE);
		// The clock reads as fixed-width HH:MM:SS, so comparing the strings compares the times.
		String started = clock(a);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		String running = clock(a);
		assertTrue(started + " -> " + running, running.compareTo(started) > 0);

		// Pausing stores the runtime shown at that moment and clears isRunning.
		a.findViewById(R.id.iv_sessionHistory_active_pausePlay).performClick();
		Session paused = db.getActiveSessions().get(0);
		assertFalse(paused.isRunning);
		assertEquals(running, String.format("%02d:%02d:%02d", paused.runtimeHours, paused.runtimeMinutes, paused.runtimeSeconds));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(running, clock(a));
		// Leaving and reopening the activity must not restart a paused clock.
		c.pause().resume();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(running, clock(a));

		// Tapping again restarts both the stored flag and the ticking clock.
		a.findViewById(R.id.iv_sessionHistory_active_pausePlay).performClick();
		assertTrue(db.getActiveSessions().get(0).isRunning);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(clock(a).compareTo(running) > 0);
	}

	/**
	 * Leaving the screen stores the runtime and a pause stamp; coming back adds the time away.
	 * A day or more away adds every whole hour, and a stamp in the hour after midnight counts as a
	 * stamp.
	 */
	@Test
	public void timeAwayFromTheScreenIsAddedInWholeHours() {
		int id = live(true);
		ActivityController<SessionHistoryViewer> c = active();
		clickRow(activeRows(c.get()), 0);
		// Tearing the screen down stores the runtime 1:2:3 and a pause stamp carrying the current
		// year.
		c.pause().stop().destroy();
		Session left = db.getActiveSessions().get(0);
		assertEquals("1:2:3 " + year, left.runtimeHours + ":" + left.runtimeMinutes + ":" + left.runtimeSeconds + " " + left.lastPausedAtYear);

		Calendar awaySince = Calendar.getInstance(); // yesterday in the hour after midnight
		awaySince.add(Calendar.DAY_OF_MONTH, -1);
		awaySince.set(Calendar.HOUR_OF_DAY, 0);
		// Integer division keeps whole hours. If it is now 10:15, the stamp is yesterday at 00:15,
		// which is 34 hours, so the clock should start "35:02:".
		long hoursAway = (System.currentTimeMillis() - awaySince.getTimeInMillis()) / 3600000;
		// Overwrites the stored pause stamp, so the reopened screen counts from yesterday.
		db.updateSessionPaused(id, awaySince);
		SessionHistoryViewer back = active().get();
		clickRow(activeRows(back), 0);
		// Only hours and minutes are compared, since the seconds depend on when the test runs.
		assertEquals(String.format("%02d:02:", 1 + hoursAway), clock(back).substring(0, 6));
	}

	@Test
	public void rebuyRaisesTheBuyin() {
		live(true);
		SessionHistoryViewer a = active().get();
		clickRow(activeRows(a), 0);
		// "." must be refused and leave the buy-in unchanged. "50" is then added.
		for (String amount : new String[] { ".", "50" }) { // a lone point is no amount
			a.findViewById(R.id.btn_sessionHistory_active_addonRebuy).performClick();
			View dialog = dialog(a, "rebuy addon fragment");
			((EditText) dialog.findViewById(R.id.et_rebuyAddonFrag_rebuyAmount)).setText(amount);
			dialog.findViewById(R.id.btn_rebuyAddonFrag_submit).performClick();
			ShadowLooper.idleMainLooper();
		}

		// 100 from live() plus the 50 rebuy.
		assertEquals(150, db.getActiveSessions().get(0).buyin, 0);
		assertEquals("Bought In For $150.00", text(a, R.id.tv_sessionHistory_active_buyin));
	}

	@Test
	public void tipDealerCountsUpAndIsStoredWhenTheScreenIsLeft() {
		live(true);
		ActivityController<SessionHistoryViewer> c = active();
		clickRow(activeRows(c.get()), 0);
		// Each tap adds one dollar, so two taps show $2.00.
		c.get().findViewById(R.id.btn_sessionHistory_active_tipDealer).performClick();
		c.get().findViewById(R.id.btn_sessionHistory_active_tipDealer).performClick();
		assertEquals("Tipped this session: $2.00", text(c.get(), R.id.tv_sessionHistory_active_tipped));
		// The tips are written only when the screen is paused, which this assert checks right
		// after.
		c.pause();
		assertEquals(2, db.getActiveSessions().get(0).tipped, 0);
	}

	/** On a small screen the editor of a live session must not crash on setLayoutParams(null). */
	@Test
	@Config(qualifiers = "small")
	public void editLiveSessionStoresTheChangedValuesOnASmallScreen() {
		live(true);
		SessionHistoryViewer a = active().get();
		clickRow(activeRows(a), 0);
		// The edit button starts SessionEditor on the live session.
		a.findViewById(R.id.btn_sessionHistory_active_edit).performClick();

		SessionEditor e = Robolectric.buildActivity(SessionEditor.class, Shadows.shadowOf(a).getNextStartedActivity()).setup().get();
		((EditText) e.findViewById(R.id.et_addSession_buyin)).setText("$150.00");
		select(e, R.id.spin_addSession_blinds, "2/5");
		e.findViewById(R.id.btn_addSession_submit).performClick();

		Session stored = db.getActiveSessions().get(0);
		assertEquals(150, stored.buyin, 0);
		assertEquals("2/5", stored.blinds);
		assertEquals("Active Session Updated.", ShadowToast.getTextOfLatestToast());
		// The editor returns to the live list, not to the finished one.
		assertEquals("activeSession", Shadows.shadowOf(e).getNextStartedActivity().getStringExtra("skipDialog"));
	}

	@Test
	public void deleteLiveSessionRemovesItAndCancelsItsAlarm() {
		live(true);
		// Registers the alarm and posts its notification, so the cancel below has both to clear.
		new NotificationAlarm().onReceive(ctx, alarm());
		SessionHistoryViewer a = active().get();
		ListView rows = activeRows(a);
		clickRow(rows, 0);
		a.findViewById(R.id.btn_sessionHistory_active_cancel).performClick();

		assertEquals(0, db.getActiveSessions().size());
		assertEquals(0, rows.getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_sessionHistory_active_noneFound).getVisibility());
		// Deleting the session removes its alarm and its notification as well.
		assertEquals(0, Shadows.shadowOf(alarms()).getScheduledAlarms().size());
		assertEquals(0, Shadows.shadowOf(notifications()).getAllNotifications().size());
	}

	/** In a locale that writes a decimal comma, the buy-in shown and stored keeps its decimal point. */
	@Test
	@Config(qualifiers = "de-rDE")
	public void finishLiveSessionStoresItAsFinished() {
		live(true);
		alarm();
		SessionHistoryViewer a = active().get();
		clickRow(activeRows(a), 0);
		// Finishing opens SessionAdder filled in from the live session.
		a.findViewById(R.id.btn_sessionHistory_active_finish).performClick();

		SessionAdder f = Robolectric.buildActivity(SessionAdder.class, Shadows.shadowOf(a).getNextStartedActivity()).setup().get();
		// In a German locale the amount still uses a decimal point, and it parses back to 100.0
		// below.
		assertEquals("$100.00", text(f, R.id.et_addSession_buyin));
		((EditText) f.findViewById(R.id.et_addSession_amountWonLost)).setText("$250.00");
		f.findViewById(R.id.btn_addSession_submit).performClick();

		Session done = db.getAllCashSessions().get(0);
		// The runtime 1:2:3 carries over from the live session into the finished row.
		assertEquals("100.0 250.0 1/2 Home 1:2:3", done.buyin + " " + done.wonLost + " " + done.blinds + " " + done.location + " "
				+ done.runtimeHours + ":" + done.runtimeMinutes + ":" + done.runtimeSeconds);
		assertEquals(0, db.getActiveSessions().size());
		// The live row and its alarm go once the finished row is stored.
		assertEquals(0, Shadows.shadowOf(alarms()).getScheduledAlarms().size());
		assertEquals(ViewStatsOverviewTabHost.class.getName(), Shadows.shadowOf(f).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void notificationOpensTheLiveSessionsWithoutTheChoiceDialog() {
		live(true);
		new NotificationAlarm().onReceive(ctx, alarm());
		Notification n = Shadows.shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("You are still in an active poker session!", Shadows.shadowOf(n).getContentText());
		// The last intent of the stack is the screen the notification brings up.
		Intent[] stack = Shadows.shadowOf(n.contentIntent).getSavedIntents();

		SessionHistoryViewer a = Robolectric.buildActivity(SessionHistoryViewer.class, stack[stack.length - 1]).setup().get();
		// The notification's skipDialog extra means no choice dialog is shown.
		assertNull(a.getSupportFragmentManager().findFragmentByTag("session history fragment"));
		assertEquals(1, activeRows(a).getCount());
	}

	/** An empty name typed and submitted in an "Add New.." dialog of the editor stores nothing. */
	@Test
	public void editorAddNewWithAnEmptyNameStoresNothing() {
		cash(100, 250, "1/2", 3, 4);
		SessionHistoryViewer a = finished();
		rowIcon(rows(a), 0, R.id.iv_listTemplate_editSession);
		SessionEditor e = Robolectric.buildActivity(SessionEditor.class, Shadows.shadowOf(a).getNextStartedActivity()).setup().get();

		// Each pair is a spinner and the submit button of the adder it opens. tags lists the
		// dialogs in the same order.
		int[][] spinnerSubmit = { { R.id.spin_addSession_locations, R.id.btn_addLocationFrag_submit },
				{ R.id.spin_addSession_gameTypes, R.id.btn_addGametypeFrag_submit }, { R.id.spin_addSession_blinds, R.id.btn_addBlindsFrag_submit } };
		String[] tags = { "location adder", "gametype adder", "blinds adder" };
		for (int i = 0; i < tags.length; i++) {
			select(e, spinnerSubmit[i][0], "Add New..");
			// The name field is left empty before the submit.
			dialog(e, tags[i]).findViewById(spinnerSubmit[i][1]).performClick();
			assertEquals(tags[i], 1, ((Spinner) e.findViewById(spinnerSubmit[i][0])).getSelectedItemPosition());
		}
		// All three lists are unchanged from @Before.
		assertEquals("[Home, Casino] [" + NLH + ", " + PLO + "] [1/2, 2/5]", db.getLocationNames() + " " + db.getGametypeNames() + " " + db.getBlinds());
	}

	private void cash(double buyin, String blinds, String game, String place, int day, int month, int yr) {
		// Cashed out equals the buy-in, so the profit is 0. The session starts and ends on the
		// same day, with a runtime of 2:30.
		db.addCashSession(buyin, buyin, 0, blinds, day, month, yr, "07:00 P.M.", "09:30 P.M.", place, game, day, month, yr, "", 2, 30, 0);
	}

	private void cash(double buyin, double cashedOut, String blinds, int day, int month) {
		// A fixed year, "Home" and NLH. The profit is cashedOut minus buyin, so 100 in and 250 out
		// gives 150.
		db.addCashSession(buyin, cashedOut, 0, blinds, day, month, 2024, "07:00 P.M.", "09:30 P.M.", "Home", NLH, day, month, 2024, "", 2, 30, 0);
	}

	/** Stores a live session started 04/03/2024 that has run 1:02:03; returns its id. */
	private int live(boolean cash) {
		if (cash)
			db.addActiveCashSession(100, "1/2", 3, 4, 2024, "07:00 P.M.", "Home", NLH, "");
		else
			db.addActiveTourneySession(100, 9, 3, 4, 2024, "07:00 P.M.", "Home", NLH, "");
		ArrayList<Session> all = db.getActiveSessions();
		// The new session is taken as the last one returned.
		int id = all.get(all.size() - 1).id;
		// Gives every live session a known runtime, which the clock and finish asserts expect.
		db.updateSessionRuntime(id, 1, 2, 3);
		return id;
	}

	/** Shares a row's session with the one app offered and returns the text sent. */
	private String share(SessionHistoryViewer a, int pos) {
		rowIcon(rows(a), pos, R.id.iv_listTemplate_shareSession);
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent sent = Shadows.shadowOf(a).getNextStartedActivity();
		// The send must go to the one offered app's activity, with the action kept.
		assertEquals(Intent.ACTION_SEND + " com.example.mail.Send", sent.getAction() + " " + sent.getComponent().getClassName());
		return sent.getStringExtra(Intent.EXTRA_TEXT);
	}

	/** The alarm SessionAdder sets for the live session stored by live(). */
	private Intent alarm() {
		// Built from the live session's start day, month, year and time. It is set as data and as
		// action, so under Intent.filterEquals the PendingIntent, and any cancel, match only this
		// session's alarm.
		String id = "3 4 2024 07:00 P.M.";
		Intent alarm = new Intent(ctx, NotificationAlarm.class).setData(Uri.parse(id)).setAction(id).putExtra("notifID", id);
		// First fires one hour from now and repeats every hour, with request code 0 and no flags.
		alarms().setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3600000, 3600000, PendingIntent.getBroadcast(ctx, 0, alarm, 0));
		return alarm;
	}

	private AlarmManager alarms() {
		return (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
	}

	private NotificationManager notifications() {
		return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static View dialog(FragmentActivity a, String tag) {
		a.getSupportFragmentManager().executePendingTransactions();
		return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private static ListView rows(FragmentActivity a) {
		return (ListView) a.findViewById(R.id.lv_history);
	}

	private static ListView activeRows(FragmentActivity a) {
		return (ListView) a.findViewById(R.id.lv_history_active);
	}

	private static String clock(FragmentActivity a) {
		return text(a, R.id.chron_sessionHistory_active);
	}

	/** Opens the history screen as the menu's "viewSessions" does and clicks a button of its dialog. */
	private ActivityController<SessionHistoryViewer> history(int choice) {
		// A plain intent with no skipDialog extra, so the screen shows its choice dialog.
		ActivityController<SessionHistoryViewer> c = Robolectric.buildActivity(SessionHistoryViewer.class,
				new Intent(ctx, SessionHistoryViewer.class)).setup();
		DialogFragment dialog = (DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("session history fragment");
		dialog.getView().findViewById(choice).performClick();
		ShadowLooper.idleMainLooper();
		return c;
	}

	private ActivityController<SessionHistoryViewer> active() {
		return history(R.id.btn_sessionHistoryTypeFrag_active);
	}

	private SessionHistoryViewer finished() {
		SessionHistoryViewer a = history(R.id.btn_sessionHistoryTypeFrag_played).get();
		// Also presses the get-sessions button with the filters as they open, which in the first
		// test lists all seven sessions.
		a.findViewById(R.id.btn_history_getSessions).performClick();
		return a;
	}

	private static View clickRow(ListView lv, int pos) {
		// The scroll settles only after the looper runs, and only then is the row a child of the
		// list.
		lv.setSelection(pos); // scrolls the row into view, as a user would
		ShadowLooper.idleMainLooper();
		// getChildAt counts only visible children, so the first visible position is subtracted.
		// For example, pos 5 with row 3 on top gives child 2.
		View row = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
		ShadowLooper.idleMainLooper();
		return row;
	}

	private static void rowIcon(ListView lv, int pos, int icon) {
		clickRow(lv, pos).findViewById(icon).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static List<Integer> buyins(SessionHistoryViewer a) {
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < rows(a).getCount(); i++)
			result.add((int) ((Session) rows(a).getItemAtPosition(i)).buyin);
		return result;
	}

	private static void select(FragmentActivity a, int spinnerId, String item) {
		Spinner s = (Spinner) a.findViewById(spinnerId);
		for (int i = 0; i < s.getCount(); i++)
			if (item.equals(s.getItemAtPosition(i)))
				s.setSelection(i);
		ShadowLooper.idleMainLooper();
	}

	private static String text(FragmentActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
