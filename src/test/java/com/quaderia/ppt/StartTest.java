/*
 * Robolectric tests of how the app starts and how its screens link together. One test resolves the
 * launcher entry from the manifest, checks that it is the stats overview, and checks the
 * overview's tabs and the totals of two seeded sessions. The other two click every options-menu
 * item and every list button in the settings screen, then check the component and extras of the
 * intent each one starts.
 */
package com.quaderia.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensTheOverviewWithItsTabsAndFigures() throws Exception {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		// Net results are won minus buy-in: cash 250 - 100 = 150 and tourney 0 - 50 = -50, giving
		// the $100.00 total. The played hours, 2 and 1, give "3 hours 0 minutes".
		db.addCashSession(100, 250, 5, "1/2", 3, 4, 2024, "07:00 P.M.", "09:00 P.M.", "Home", "No Limit Hold'em", 3, 4, 2024, "", 2, 0, 0);
		db.addTourneySession(50, 0, 40, 12, 5, 4, 2024, "01:00 P.M.", "02:00 P.M.", "Casino", "No Limit Hold'em", 5, 4, 2024, "", 1, 0, 0);

		// The query is limited to this package, so the first launcher match is this app's own
		// start activity.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.quaderia.ppt");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		// The activity class is loaded by the name the manifest declares, not named in the test.
		// The check below therefore proves which screen the launcher really opens.
		Class<? extends Activity> start = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		SherlockFragmentActivity home = (SherlockFragmentActivity) Robolectric.buildActivity(start, new Intent().setClassName("com.quaderia.ppt", info.activityInfo.name)).setup().get();
		// Lets the overview's tabs finish loading before their text views are read.
		ShadowLooper.idleMainLooper();

		assertEquals(ViewStatsOverviewTabHost.class, home.getClass());
		assertEquals(3, home.getSupportActionBar().getTabCount());
		assertEquals("Overall", home.getSupportActionBar().getTabAt(0).getText());
		assertEquals("$100.00", ((TextView) home.findViewById(R.id.tv_overallStatsOV_totalWinLoss)).getText().toString());
		assertEquals("2", ((TextView) home.findViewById(R.id.tv_overallStatsOV_sessionsEntered)).getText().toString());
		assertEquals("3 hours 0 minutes", ((TextView) home.findViewById(R.id.tv_overallStatsOV_totalTimeLogged)).getText().toString());
	}

	@Test
	public void menuOpensEachScreenItNames() {
		AppSettings settings = Robolectric.buildActivity(AppSettings.class).setup().get();
		// The menu ids and the expected screens are paired by index. The settings item opens
		// AppSettings again.
		int[] items = { R.id.addSession, R.id.viewStats, R.id.viewSessions, R.id.settings };
		Class<?>[] screens = { SessionAdder.class, ViewStatsOverviewTabHost.class, SessionHistoryViewer.class, AppSettings.class };
		for (int i = 0; i < items.length; i++) {
			// clickMenuItem returns true only when the item is handled. Each handled item must
			// record exactly one started intent, which the next line consumes.
			assertTrue(Shadows.shadowOf(settings).clickMenuItem(items[i]));
			assertEquals(screens[i].getName(), Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void settingsOpenEachList() {
		AppSettings settings = Robolectric.buildActivity(AppSettings.class).setup().get();
		// Buttons and "beingEdited" keys are paired by index. All three buttons open DataEditor
		// and differ only in the extra.
		int[] buttons = { R.id.btn_settings_locations, R.id.btn_settings_gametypes, R.id.btn_settings_blinds };
		String[] keys = { "locations", "gametypes", "blinds" };
		for (int i = 0; i < buttons.length; i++) {
			settings.findViewById(buttons[i]).performClick();
			Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
			assertEquals(DataEditor.class.getName(), next.getComponent().getClassName());
			assertEquals(keys[i], next.getStringExtra("beingEdited"));
		}
	}
}
