/*
 * Robolectric tests of the stats screens: the overview tab host and the full stats tab host, each
 * with overall, cash and tourney pages held in a pager. Tests seed sessions through small helpers,
 * open a host with a "tabPos" extra, and select pages through the action bar. They then find views
 * by resource names built from a tab prefix such as "tv_cashStats_". Checked are the figures,
 * header toggles, the graph the page shows for each graph choice, filters and JPEG sharing. The
 * empty state, zero played time, date range edges and open databases are checked as well. Every UI
 * step is followed by idling the main looper so posted work has run before an assertion.
 */
package com.quaderia.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

	/**
	 * Page order 0, 1, 2 and the prefix each page's view ids use.
	 */
	private static final String[] TABS = { "overall", "cash", "tourney" };
	/** The year the main sessions are played in: last year, so the yearly spinner offers it at position 1. */
	private static final int LAST_YEAR = Calendar.getInstance().get(Calendar.YEAR) - 1;
	private final DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();

	// ---------- helpers ----------

	private void cash(double buyin, double won, double tip, String blinds, int d, int m, int y, String loc, String game, int h, int min) {
		// The end date equals the start date. h and min are the played time: the cash times 2:00,
		// 1:30 and 0:30 in storeSessions add up to the expected "4 hours 0 minutes".
		db.addCashSession(buyin, won, tip, blinds, d, m, y, "07:00 P.M.", "09:00 P.M.", loc, game, d, m, y, "", h, min, 0);
	}

	private void tourney(double buyin, double won, int d, int m, int y, String loc, String game, int h) {
		// Every tournament is stored with 20 players, rank 3 and whole played hours.
		db.addTourneySession(buyin, won, 20, 3, d, m, y, "01:00 P.M.", "04:00 P.M.", loc, game, d, m, y, "", h, 0, 0);
	}

	/** Cash +200 Casino/Hold'em, -100 Home/Omaha, +50 Home/Omaha; tourneys +200 Casino/Hold'em, -50 Home/Omaha. */
	private void storeSessions() {
		// Nets are won minus buy-in, and tips are not subtracted. Totals: cash 150, tourney 150,
		// overall 300 over 5 sessions and 8 hours, so $60.00 average and $37.50 hourly on every
		// tab. Tourney ROI is 150 / 100 = 150%. The standard deviations are population ones: cash
		// nets 200, -100, 50 have mean 50 and variance 45000 / 3 = 15000, giving $122.47.
		db.addLocation("Casino");
		db.addLocation("Home");
		db.addGametype("Hold'em");
		db.addGametype("Omaha");
		cash(100, 300, 10, "1/2", 10, 3, LAST_YEAR, "Casino", "Hold'em", 2, 0);
		cash(200, 100, 0, "2/5", 20, 3, LAST_YEAR, "Home", "Omaha", 1, 30);
		cash(100, 150, 5, "1/2", 5, 6, LAST_YEAR, "Home", "Omaha", 0, 30);
		tourney(50, 250, 15, 3, LAST_YEAR, "Casino", "Hold'em", 3);
		tourney(50, 0, 10, 6, LAST_YEAR, "Home", "Omaha", 1);
	}

	private SherlockFragmentActivity open(Class<? extends StatsTabHost> host, int tabPos) {
		// The "tabPos" extra chooses the page the host starts on.
		SherlockFragmentActivity a = Robolectric.buildActivity(host, new Intent(RuntimeEnvironment.getApplication(), host).putExtra("tabPos", tabPos)).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	private Fragment page(SherlockFragmentActivity a, int n) {
		a.getSupportActionBar().setSelectedNavigationItem(n);
		ShadowLooper.idleMainLooper();
		// The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" scheme.
		// The page only exists after the tab is selected and the looper has run.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + StatsTabHost.PAGER_ID + ":" + n);
	}

	private static View v(Fragment f, String id) {
		// Resolves an id by its name in the app package. An unknown name resolves to 0, and no
		// view is found.
		return f.getView().findViewById(f.getResources().getIdentifier(id, "id", "com.quaderia.ppt"));
	}

	/** Checks the TextViews prefix+name against the expected texts, given as name, text, name, text... */
	private static void texts(Fragment f, String prefix, String... pairs) {
		// The assertion message names the view, so a failure shows which figure differs.
		for (int i = 0; i < pairs.length; i += 2) {
			assertEquals(prefix + pairs[i], pairs[i + 1], ((TextView) v(f, prefix + pairs[i])).getText().toString());
		}
	}

	private static void click(Fragment f, String id) {
		v(f, id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void select(Fragment f, String id, int pos) {
		((Spinner) v(f, id)).setSelection(pos);
		ShadowLooper.idleMainLooper();
	}

	/** Touches a custom date spinner and sets the date in the DatePickerDialogFragment it opens. */
	private static void pickDate(SherlockFragmentActivity a, Fragment f, String spinner, int d, int m, int y) {
		// The custom date spinner opens its picker on a touch-up event rather than a click.
		v(f, spinner).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		a.getSupportFragmentManager().executePendingTransactions();
		Fragment picker = a.getSupportFragmentManager().findFragmentByTag("configure date fragment");
		((DatePicker) picker.getView().findViewById(R.id.dp_pickDateFrag_pickDate)).updateDate(y, m - 1, d);
		picker.getView().findViewById(R.id.btn_pickDateFrag_done).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
	}

	/** The points of the graph the stats fragment shows in its graph layout. */
	private static GraphMaker shownGraph(Fragment f, String tab) {
		// The fragment's current graph is read from whichever of the three page types it is.
		GraphMaker g = f instanceof CashStatsFragment ? ((CashStatsFragment) f).currentGraph
				: f instanceof TourneyStatsFragment ? ((TourneyStatsFragment) f).currentGraph : ((OverallStatsFragment) f).currentGraph;
		// Requiring that graph's view as the first child of the graph layout ensures the checked
		// points are the ones on screen.
		assertEquals(g.getGraphicalView(), ((ViewGroup) v(f, "ll_" + tab + "Stats_graph")).getChildAt(0));
		return g;
	}

	/** Clicks "share graph" and returns the JPEG it wrote, after checking the send intent points at it. */
	private static File share(SherlockFragmentActivity a, Fragment f, String button) {
		// External storage is reported as mounted before the share button is clicked.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(f, button);
		Intent chooser = Shadows.shadowOf(a).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		File jpeg = new File(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().substring("file://".length()));
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "PPT/Graphs"), jpeg.getParentFile());
		assertTrue(jpeg + " written", jpeg.length() > 0);
		return jpeg;
	}

	// ---------- tests ----------

	@Test
	public void overviewTabsShowFiguresCareerGraphTogglesAndOpenFullStatsOnTheirTab() {
		// For each tab, the checks cover the overview figures, the chart view, the two headers'
		// hide and show toggles, and the link to the full stats on the same tab.
		storeSessions();
		SherlockFragmentActivity home = open(ViewStatsOverviewTabHost.class, 0);
		String[][] figures = { { "$300.00", "5", "8 hours 0 minutes", "$60.00" }, { "$150.00", "3", "4 hours 0 minutes", "$50.00" },
				{ "$150.00", "2", "4 hours 0 minutes", "$75.00" } };
		for (int n = 0; n < 3; n++) {
			Fragment f = page(home, n);
			String ov = TABS[n] + "StatsOV_";
			texts(f, "tv_" + ov, "totalWinLoss", figures[n][0], "sessionsEntered", figures[n][1], "totalTimeLogged", figures[n][2],
					"avgWinLoss", figures[n][3], "hourlyWinLoss", "$37.50");
			assertTrue(((ViewGroup) v(f, "ll_" + ov + "graph")).getChildAt(0) instanceof GraphicalView);
			// The stats header hides and then reshows the figure rows. The graphs header hides and
			// reshows both the chart and its share button.
			click(f, "rl_" + ov + "stats_header");
			assertEquals(View.GONE, v(f, "rl_" + ov + "totalWinLoss").getVisibility());
			click(f, "rl_" + ov + "stats_header");
			assertEquals(View.VISIBLE, v(f, "rl_" + ov + "totalWinLoss").getVisibility());
			click(f, "rl_" + ov + "graphs_header");
			assertEquals(View.GONE, v(f, "ll_" + ov + "graph").getVisibility());
			assertEquals(View.GONE, v(f, "btn_" + ov + "shareGraph").getVisibility());
			click(f, "rl_" + ov + "graphs_header");
			assertEquals(View.VISIBLE, v(f, "ll_" + ov + "graph").getVisibility());
			assertEquals(View.VISIBLE, v(f, "btn_" + ov + "shareGraph").getVisibility());

			click(f, "rl_" + ov + "goToFullStats");
			Intent full = Shadows.shadowOf(home).getNextStartedActivity();
			assertEquals(ViewStatsTabHost.class.getName(), full.getComponent().getClassName());
			// Opening the full stats with the extra it was sent must select the same pager item
			// and the same action bar tab.
			StatsTabHost stats = (StatsTabHost) open(ViewStatsTabHost.class, full.getIntExtra("tabPos", -1));
			assertEquals(n, stats.pager.getCurrentItem());
			assertEquals(n, stats.getSupportActionBar().getSelectedNavigationIndex());
		}
	}

	@Test
	public void overviewShareGraphWritesTheJpegAndSendsIt() {
		storeSessions();
		SherlockFragmentActivity home = open(ViewStatsOverviewTabHost.class, 0);
		for (int n = 0; n < 3; n++) {
			// The overview shares its career graph, so every file name starts with the tab prefix,
			// "Graph_Career Graph_".
			assertTrue(share(home, page(home, n), "btn_" + TABS[n] + "StatsOV_shareGraph").getName().startsWith(TABS[n] + "Graph_Career Graph_"));
		}
	}

	@Test
	public void fullStatsTabsShowCareerPerSessionAndHourlyFigures() {
		storeSessions();
		SherlockFragmentActivity stats = open(ViewStatsTabHost.class, 1);
		// Overall: the biggest cash loss is the Home/Omaha -100. The average of 8 hours over 5
		// sessions is 96 minutes, shown as "1 hours 36 minutes". The nets 200, -100, 50, 200, -50
		// have mean 60 and variance 77000 / 5 = 15400, giving $124.10.
		texts(page(stats, 0), "tv_overallStats_", "totalWinLoss", "$300.00", "sessionsEntered", "5", "totalTimeLogged", "8 hours 0 minutes",
				"biggestCashGameWin", "$200.00", "biggestCashGameLoss", "$-100.00", "biggestTourneyWin", "$200.00",
				"bestGame", "Hold'em", "worstGame", "Omaha", "mostPlayedGame", "Omaha", "bestLocation", "Casino", "worstLocation", "Home",
				"mostPlayedLocation", "Home", "avgWinLoss", "$60.00", "avgSessionTourneyTime", "1 hours 36 minutes", "stdDev", "$124.10",
				"hourlyWinLoss", "$37.50");
		texts(page(stats, 1), "tv_cashStats_", "totalWinLoss", "$150.00", "sessionsEntered", "3", "timePlayed", "4 hours 0 minutes",
				"bestSession", "$200.00", "worstSession", "$-100.00", "bestGame", "Hold'em", "worstGame", "Omaha", "mostPlayedGame", "Omaha",
				"bestLocation", "Casino", "worstLocation", "Home", "mostPlayedLocation", "Home", "tips", "$15.00", "avgWinLoss", "$50.00",
				"avgTimePlayed", "1 hours 20 minutes", "avgTips", "$5.00", "stdDeviation", "$122.47", "hourlyWinLoss", "$37.50");
		// Tourney: Hold'em and Omaha each have one tournament, and the expected most played game
		// is Hold'em. The average time is 4 hours / 2 = 2 hours. The nets 200 and -50 give a
		// deviation of $125.00.
		texts(page(stats, 2), "tv_tourneyStats_", "totalWinLoss", "$150.00", "totalTourneysPlayed", "2", "tourneyTimePlayed", "4 hours 0 minutes",
				"tourneyROI", "150%", "biggestTourneyWin", "$200.00", "bestGame", "Hold'em", "worstGame", "Omaha", "mostPlayedGame", "Hold'em",
				"bestLocation", "Casino", "worstLocation", "Home", "mostPlayedLocation", "Casino", "avgWinLoss", "$75.00",
				"avgTourneyTime", "2 hours 0 minutes", "stdDev", "$125.00", "hourlyWinLoss", "$37.50");
	}

	/** The location tallies must not carry the first draw and the career graph into the filtered figures. */
	@Test
	public void updateStatsAppliesTheFiltersOnEveryTab() {
		// The only stored blinds row is "2/5", so it sits at position 1 of the blinds filter.
		storeSessions();
		db.addBlinds("2/5");
		SherlockFragmentActivity stats = open(ViewStatsTabHost.class, 1);
		// Home alone: overall keeps cash -100, cash +50 and tourney -50, giving 3 sessions and
		// -100. Cash with 2/5 blinds keeps only the -100 session. The tourney page keeps only the
		// -50 tournament.
		String[][] figures = { { "sessionsEntered", "3", "$-100.00" }, { "sessionsEntered", "1", "$-100.00" }, { "totalTourneysPlayed", "1", "$-50.00" } };
		for (int n = 0; n < 3; n++) {
			Fragment f = page(stats, n);
			select(f, "spin_" + TABS[n] + "Stats_locationFilter", 2); // Home
			if (n == 1) select(f, "spin_cashStats_blindsFilter", 1); // 2/5
			click(f, "btn_" + TABS[n] + "Stats_updateStats");
			texts(f, "tv_" + TABS[n] + "Stats_", figures[n][0], figures[n][1], "totalWinLoss", figures[n][2],
					"bestLocation", "Home", "worstLocation", "Home", "mostPlayedLocation", "Home");
		}
	}

	/** In TourneyStatsFragment's range ends, March must not become April. */
	@Test
	public void graphsCareerYearlyMonthlyAndCustomDates() {
		storeSessions();
		SherlockFragmentActivity stats = open(ViewStatsTabHost.class, 2);
		Fragment f = page(stats, 2);
		// The career graph is cumulative: +200 from March, then 200 - 50 = 150 after June.
		assertEquals(Arrays.asList(200.0, 150.0), shownGraph(f, "tourney").userSessionData);

		select(f, "spin_tourneyStats_graphChoices", 1);
		select(f, "spin_tourneyStats_yearChoices", 1);
		click(f, "btn_tourneyStats_makeGraph");
		assertEquals(Arrays.asList(200.0, 150.0), shownGraph(f, "tourney").userSessionData);
		assertEquals(Integer.toString(LAST_YEAR), shownGraph(f, "tourney").chartTitle);

		select(f, "spin_tourneyStats_graphChoices", 2);
		// Month position 5 is June when January sits at 0, and June holds only the -50 tournament.
		select(f, "spin_tourneyStats_monthChoices", 5);
		click(f, "btn_tourneyStats_makeGraph");
		assertEquals(Arrays.asList(-50.0), shownGraph(f, "tourney").userSessionData);
		assertEquals("June " + LAST_YEAR, shownGraph(f, "tourney").chartTitle);

		select(f, "spin_tourneyStats_graphChoices", 3);
		pickDate(stats, f, "spin_tourneyStats_customStart", 1, 3, LAST_YEAR);
		pickDate(stats, f, "spin_tourneyStats_customEnd", 31, 3, LAST_YEAR);
		click(f, "btn_tourneyStats_makeGraph");
		assertEquals(Arrays.asList(200.0), shownGraph(f, "tourney").userSessionData);
		// March 1 to March 31 keeps only the March 15 tournament. The title shows the range as
		// MM/DD/YYYY.
		assertEquals("03/01/" + LAST_YEAR + " - 03/31/" + LAST_YEAR, shownGraph(f, "tourney").chartTitle);
	}

	@Test
	public void noSessionsShowZerosAndNoSessionsFound() {
		// With no stored sessions, both hosts are opened and every page of each is checked.
		SherlockFragmentActivity home = open(ViewStatsOverviewTabHost.class, 0);
		SherlockFragmentActivity stats = open(ViewStatsTabHost.class, 1);
		for (int n = 0; n < 3; n++) {
			for (String s : new String[] { "StatsOV_", "Stats_" }) {
				Fragment f = page(s.equals("StatsOV_") ? home : stats, n);
				texts(f, "tv_" + TABS[n] + s, "totalWinLoss", "$0.00", "hourlyWinLoss", "$0.00", "avgWinLoss", "$0.00");
				ViewGroup graph = (ViewGroup) v(f, "ll_" + TABS[n] + s + "graph");
				// An empty page shows a text in place of a chart, and its share button is hidden.
				assertEquals("No Sessions Found!", ((TextView) graph.getChildAt(0)).getText().toString());
				assertEquals(View.GONE, v(f, "btn_" + TABS[n] + s + "shareGraph").getVisibility());
			}
		}
		// With no tournaments, ROI and average time show zeros rather than results of a division
		// by zero.
		texts(page(stats, 2), "tv_tourneyStats_", "totalTourneysPlayed", "0", "tourneyROI", "0%", "avgTourneyTime", "0 hours 0 minutes");
	}

	// ---------- regression tests ----------

	/** Sessions without a played minute give an hourly $0.00, and the overview's tabs leave no database open. */
	@Test
	public void overviewOfUntimedSessionsShowsNoHourlyRateAndClosesItsDatabases() {
		// Zero hours and zero minutes make the played time zero, so an hourly rate would divide by
		// zero.
		cash(100, 300, 0, "1/2", 10, 3, LAST_YEAR, "Casino", "Hold'em", 0, 0);
		tourney(50, 250, 15, 3, LAST_YEAR, "Casino", "Hold'em", 0);
		// Open databases are counted before the overview exists. After its whole lifecycle ends,
		// the count must be back to that number.
		int before = openDatabases();
		ActivityController<ViewStatsOverviewTabHost> c = Robolectric.buildActivity(ViewStatsOverviewTabHost.class).setup();
		for (int n = 0; n < 3; n++) {
			texts(page(c.get(), n), "tv_" + TABS[n] + "StatsOV_", "hourlyWinLoss", "$0.00");
		}
		c.pause().stop().destroy();
		assertEquals(before, openDatabases());
	}

	private static int openDatabases() {
		int open = 0;
		// getActiveDatabases is a hidden static method of SQLiteDatabase, reached by reflection.
		// Only databases still open are counted.
		for (SQLiteDatabase d : ReflectionHelpers.<List<SQLiteDatabase>>callStaticMethod(SQLiteDatabase.class, "getActiveDatabases")) {
			if (d.isOpen()) open++;
		}
		return open;
	}

	/** A custom-date graph's slashes stay out of the path, and the tourney image is named tourneyGraph_. */
	@Test
	public void shareCustomDateGraphWritesItsJpegOnEveryTab() {
		// The sessions are dated today. The custom graph is then made without any date being
		// picked.
		Calendar today = Calendar.getInstance();
		cash(10, 30, 0, "1/2", today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR), "Home", "Omaha", 1, 0);
		tourney(10, 30, today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR), "Home", "Omaha", 1);
		SherlockFragmentActivity stats = open(ViewStatsTabHost.class, 1);
		for (int n = 0; n < 3; n++) {
			Fragment f = page(stats, n);
			select(f, "spin_" + TABS[n] + "Stats_graphChoices", 3);
			click(f, "btn_" + TABS[n] + "Stats_makeGraph");
			// The expected file name uses the chart title with "/" replaced by "-", because
			// slashes would split the path.
			String title = shownGraph(f, TABS[n]).chartTitle.replace("/", "-");
			assertTrue(share(stats, f, "btn_" + TABS[n] + "Stats_shareGraph").getName().startsWith(TABS[n] + "Graph_" + title + "_"));
		}
	}

	/** A custom range keeps sessions on its first and last day only in their own year. */
	@Test
	public void customDateRangeKeepsBoundaryDaysOnlyInTheirYear() {
		// The range runs from June 15, 2012 to March 10, 2013. Each "out" session matches a
		// boundary's day and month but in the other year, so day and month alone must not let it
		// in.
		cash(0, 10, 0, "1/2", 10, 3, 2012, "Home", "Omaha", 1, 0);    // out: March 10 of the first year
		tourney(0, 20, 15, 6, 2013, "Home", "Omaha", 1);             // out: June 15 of the last year
		cash(0, 100, 0, "1/2", 1, 7, 2012, "Home", "Omaha", 1, 0);    // in
		tourney(0, 1000, 10, 3, 2013, "Home", "Omaha", 1);           // in: the last day
		SherlockFragmentActivity stats = open(ViewStatsTabHost.class, 0);
		Fragment f = page(stats, 0);
		select(f, "spin_overallStats_graphChoices", 3);
		pickDate(stats, f, "spin_overallStats_customStart", 15, 6, 2012);
		pickDate(stats, f, "spin_overallStats_customEnd", 10, 3, 2013);
		click(f, "btn_overallStats_makeGraph");
		// The kept nets are +100 on July 1, 2012 and +1000 on March 10, 2013. The cumulative
		// points are 100 and 1100.
		assertEquals(Arrays.asList(100.0, 1100.0), shownGraph(f, "overall").userSessionData);
	}

	/** Stored months are 1-based, so January 30 sorts before February 1 and a February range leaves it out. */
	@Test
	public void lateJanuaryStaysInJanuary() {
		// Nets are +100 on January 30 and -50 on February 1. The career graph's cumulative points
		// 100 and 50 show that January sorts first.
		cash(0, 100, 0, "1/2", 30, 1, 2023, "Home", "Omaha", 1, 0);
		cash(50, 0, 0, "1/2", 1, 2, 2023, "Home", "Omaha", 1, 0);
		SherlockFragmentActivity stats = open(ViewStatsTabHost.class, 1);
		Fragment f = page(stats, 1);
		assertEquals(Arrays.asList(100.0, 50.0), shownGraph(f, "cash").userSessionData);
		select(f, "spin_cashStats_graphChoices", 3);
		pickDate(stats, f, "spin_cashStats_customStart", 1, 2, 2023);
		pickDate(stats, f, "spin_cashStats_customEnd", 28, 2, 2023);
		click(f, "btn_cashStats_makeGraph");
		// February 1 to 28 keeps only the -50 session.
		assertEquals(Arrays.asList(-50.0), shownGraph(f, "cash").userSessionData);
	}

	/** A tourney filter that matches nothing shows zeros, not the previous averages or a NaN ROI. */
	@Test
	public void tourneyFilterMatchingNothingShowsZeros() {
		storeSessions();
		// Locations sit in insertion order after position 0: Casino at 1, Home at 2 and "Nowhere"
		// at 3. No tournament was played at "Nowhere".
		db.addLocation("Nowhere");
		SherlockFragmentActivity stats = open(ViewStatsTabHost.class, 2);
		Fragment f = page(stats, 2);
		select(f, "spin_tourneyStats_locationFilter", 3);
		click(f, "btn_tourneyStats_updateStats");
		texts(f, "tv_tourneyStats_", "totalTourneysPlayed", "0", "hourlyWinLoss", "$0.00", "avgTourneyTime", "0 hours 0 minutes", "tourneyROI", "0%");
	}
}
