/*
 * Robolectric tests that drive the settings screen the way a user does and then check both the
 * database and what the screens show. Each test seeds data straight through its own DBAdapter. It
 * reaches AppSettings through the home screen's menu, or reaches DataEditor through a settings
 * button, and acts on the dialog fragments those screens open. The helpers chain in a fixed order:
 * a button click queues a fragment, `dialog` flushes the fragment transaction and finds the
 * fragment by tag, and `click` then runs the main looper so toasts and list refreshes happen
 * before any assertion. Started activities are not launched by Robolectric, so each recorded
 * intent is replayed into a freshly built activity.
 */
package com.quaderia.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * JUnit builds a new instance for every test method, so each test gets its own application
	 * context and its own opened adapter on it.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final DBAdapter db = new DBAdapter(ctx).open();

	/**
	 * Turning notifications off must still let a live session start, but with no alarm scheduled.
	 */
	@Test
	public void uncheckedNotificationsBoxStartsLiveSessionWithoutAlarm() {
		db.addLocation("Home");
		AppSettings settings = openSettings();
		CheckBox notifs = (CheckBox) settings.findViewById(R.id.cb_settings_notifs);
		// The box is expected to start checked. The stored value is read back with a default of
		// true, so the assertion passes only if the click actually wrote false under "notifs".
		assertTrue(notifs.isChecked());
		notifs.performClick();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("notifs", true));

		SessionAdder adder = Robolectric.buildActivity(SessionAdder.class, new Intent(ctx, SessionAdder.class)).setup().get();
		// Chooses the live ("active") session type in the dialog tagged "new session fragment".
		// Only a buy-in is typed before submitting.
		click(adder, "new session fragment", R.id.btn_sessionTypeFrag_active);
		((EditText) adder.findViewById(R.id.et_addSession_buyin)).setText("100");
		adder.findViewById(R.id.btn_addSession_submit).performClick();

		assertEquals("Session Started.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.getActiveSessions().size());
		// With the notification preference off, the alarm manager shadow must hold no scheduled
		// alarm.
		assertTrue(Shadows.shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
	}

	@Test
	public void locationsAreAddedRenamedAndOfferedInSessionAdder() {
		// The stored sessions name "Home" while the locations table is still empty. The "none
		// found" text therefore shows that the editor lists the locations table, not the locations
		// used by sessions.
		storeSessions();
		DataEditor editor = openEditor(R.id.btn_settings_locations, "locations");
		assertEquals("No locations found.", ((TextView) editor.findViewById(R.id.tv_userData_noneFound)).getText().toString());

		editor.findViewById(R.id.btn_userData_addNew).performClick();
		// Submitting an empty name must add nothing, which the empty name list confirms.
		type(editor, "location adder", R.id.et_addLocationFrag_addLocation, "", R.id.btn_addLocationFrag_submit);
		assertTrue(db.getLocationNames().isEmpty());
		editor.findViewById(R.id.btn_userData_addNew).performClick();
		type(editor, "location adder", R.id.et_addLocationFrag_addLocation, "Home", R.id.btn_addLocationFrag_submit);
		assertEquals(Arrays.asList("Home"), rows(editor));

		// The edit icon of the "Home" row reopens the same adder dialog. Submitting "Wynn" renames
		// the row instead of adding a second one.
		row(editor, "Home").findViewById(R.id.iv_editorListTemplate_edit).performClick();
		type(editor, "location adder", R.id.et_addLocationFrag_addLocation, "Wynn", R.id.btn_addLocationFrag_submit);
		assertEquals(Arrays.asList("Wynn"), db.getLocationNames());
		assertEquals(Arrays.asList("Wynn"), rows(editor));
		// Renaming also rewrites the stored session. The cash session from storeSessions is the
		// only one, hence index 0.
		assertEquals("Wynn", db.getAllCashSessions().get(0).location);

		SessionAdder adder = Robolectric.buildActivity(SessionAdder.class, new Intent(ctx, SessionAdder.class)).setup().get();
		click(adder, "new session fragment", R.id.btn_sessionTypeFrag_played);
		// A new session screen must offer the renamed location as its spinner's selected item.
		assertEquals("Wynn", ((Spinner) adder.findViewById(R.id.spin_addSession_locations)).getSelectedItem());
	}

	/** An editor closing its own DBAdapter must leave DataEditor's open for the next add. */
	@Test
	public void gametypeRenamedThenAnotherAdded() {
		db.addGametype("Razz");
		DataEditor editor = openEditor(R.id.btn_settings_gametypes, "gametypes");

		// The rename comes first and the add second. The expected order shows that the renamed row
		// keeps its place and the new one is appended.
		row(editor, "Razz").findViewById(R.id.iv_editorListTemplate_edit).performClick();
		type(editor, "gametype adder", R.id.et_addGametypeFrag_addGametype, "Razz A-5", R.id.btn_addGametypeFrag_submit);
		editor.findViewById(R.id.btn_userData_addNew).performClick();
		type(editor, "gametype adder", R.id.et_addGametypeFrag_addGametype, "Badugi", R.id.btn_addGametypeFrag_submit);

		assertEquals(Arrays.asList("Razz A-5", "Badugi"), db.getGametypeNames());
		assertEquals(Arrays.asList("Razz A-5", "Badugi"), rows(editor));
	}

	/**
	 * Covers renaming, adding, deleting one row by its icon, deleting every row through a confirm
	 * dialog, and then adding again from the empty state.
	 */
	@Test
	public void blindsAreRenamedAddedDeletedOneAndAll() {
		db.addBlinds("1/2");
		db.addBlinds("2/5");
		DataEditor editor = openEditor(R.id.btn_settings_blinds, "blinds");
		// Rows appear in the order the blinds were stored.
		assertEquals(Arrays.asList("1/2", "2/5"), rows(editor));

		row(editor, "1/2").findViewById(R.id.iv_editorListTemplate_edit).performClick();
		// Renaming "1/2" to "1/3" keeps its first place. Together with the add and the delete
		// below, the list becomes "1/3", "5/10".
		type(editor, "blinds adder", R.id.et_addBlindsFrag_addBlinds, "1/3", R.id.btn_addBlindsFrag_submit);
		editor.findViewById(R.id.btn_userData_addNew).performClick();
		type(editor, "blinds adder", R.id.et_addBlindsFrag_addBlinds, "5/10", R.id.btn_addBlindsFrag_submit);
		row(editor, "2/5").findViewById(R.id.iv_editorListTemplate_delete).performClick();
		assertEquals(Arrays.asList("1/3", "5/10"), db.getBlinds());
		assertEquals(Arrays.asList("1/3", "5/10"), rows(editor));

		// The delete-selected button opens a confirm dialog tagged "delete all fragment". Only its
		// delete button removes the rows.
		editor.findViewById(R.id.btn_userData_deleteSelected).performClick();
		click(editor, "delete all fragment", R.id.btn_frag_delAllSingleData_delete);
		assertTrue(db.getBlinds().isEmpty());
		assertTrue(rows(editor).isEmpty());
		assertEquals("No blinds found.", ((TextView) editor.findViewById(R.id.tv_userData_noneFound)).getText().toString());

		editor.findViewById(R.id.btn_userData_addNew).performClick(); // the list shows again
		type(editor, "blinds adder", R.id.et_addBlindsFrag_addBlinds, "25/50", R.id.btn_addBlindsFrag_submit);
		assertEquals(Arrays.asList("25/50"), rows(editor));
		// After the first add from the empty state, the "none found" text is hidden, and the
		// header and delete button are shown again.
		assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.VISIBLE), Arrays.asList(editor.findViewById(R.id.tv_userData_noneFound).getVisibility(),
				editor.findViewById(R.id.tv_userData_header).getVisibility(), editor.findViewById(R.id.btn_userData_deleteSelected).getVisibility()));
	}

	@Test
	public void exportWritesEverySessionToPublicDownloadsAndSaysWhere() throws Exception {
		storeSessions();
		AppSettings settings = openSettings();
		settings.findViewById(R.id.btn_settings_exportCSV).performClick();
		// The export runs only after the confirm button in the "export to csv fragment" dialog.
		click(settings, "export to csv fragment", R.id.btn_frag_toCSV_export);

		// On a device, writing to the public Downloads folder needs this permission.
		assertTrue(Arrays.asList(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS)
				.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
		// The toast carries the written path after a fixed prefix. Everything after "Sessions
		// exported to " is taken as the file to check.
		String toast = ShadowToast.getTextOfLatestToast().toString();
		assertTrue(toast, toast.startsWith("Sessions exported to "));
		assertCsv(new File(toast.substring("Sessions exported to ".length())));
	}

	@Test
	public void emailSendsTheWrittenCsv() throws Exception {
		storeSessions();
		AppSettings settings = openSettings();
		settings.findViewById(R.id.btn_settings_emailCSV).performClick();
		click(settings, "email csv fragment", R.id.btn_frag_emailCSV_email);

		// Emailing starts a chooser that wraps an ACTION_SEND intent. Its EXTRA_STREAM Uri path
		// must be the same CSV that assertCsv checks.
		Intent chooser = Shadows.shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertCsv(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
	}

	@Test
	public void unwritableFolderIsReportedAndNothingIsSent() throws Exception {
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		downloads.mkdirs();
		// A plain file named "PPT" takes the place where the export needs a "PPT" directory, so
		// "PPT/CSVs" cannot be created. createNewFile returns true only if no such entry existed
		// yet.
		assertTrue(new File(downloads, "PPT").createNewFile());
		AppSettings settings = openSettings();
		settings.findViewById(R.id.btn_settings_exportCSV).performClick();
		click(settings, "export to csv fragment", R.id.btn_frag_toCSV_export);
		assertEquals("The export failed.", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.btn_settings_emailCSV).performClick();
		click(settings, "email csv fragment", R.id.btn_frag_emailCSV_email);
		// The email path reports its own write failure and must start no activity, not even the
		// chooser.
		assertEquals("The CSV file could not be written.", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(settings).getNextStartedActivity());
	}

	private void storeSessions() {
		// One cash and one tournament session. The cash notes hold a comma and double quotes so
		// the CSV quoting gets exercised. The expected CSV rows show which argument lands in which
		// column.
		db.addCashSession(100, 250, 5, "1/2", 3, 4, 2024, "07:00 P.M.", "09:00 P.M.", "Home", "No Limit Hold'em", 3, 4, 2024, "deep, \"loose\"", 2, 0, 0);
		db.addTourneySession(50, 0, 40, 12, 5, 4, 2024, "01:00 P.M.", "02:00 P.M.", "Casino", "Razz", 5, 4, 2024, "", 1, 0, 0);
	}

	private static void assertCsv(File csv) throws Exception {
		// The export directory is Downloads/PPT/CSVs in the public external storage, and the file
		// must sit directly inside it.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "PPT/CSVs");
		assertEquals(dir.getAbsolutePath(), csv.getParentFile().getAbsolutePath());
		List<String> lines = Files.readAllLines(csv.toPath());
		// Each section is a title line, a header and one row per session. Amounts come out as
		// doubles ("100.0"). The notes `deep, "loose"` become `"deep, ""loose"""`: inner quotes
		// are doubled and the field is wrapped in quotes. The tourney's empty notes leave a
		// trailing comma, and its rank 12 moves to just before the notes.
		assertEquals(Arrays.asList("Cash",
				"Buyin,Amount Won/Lost,Amount Tipped,Start Day,Start Month,Start Year,Start Time,End Day,End Month,End Year,End Time,Location,Gametype,Blinds,Notes",
				"100.0,250.0,5.0,3,4,2024,07:00 P.M.,3,4,2024,09:00 P.M.,Home,No Limit Hold'em,1/2,\"deep, \"\"loose\"\"\"",
				"Tournament",
				"Buyin,Amount Won/Lost,Num Players,Start Day,Start Month,Start Year,Start Time,End Day,End Month,End Year,End Time,Location,Gametype,Rank,Notes",
				"50.0,0.0,40,5,4,2024,01:00 P.M.,5,4,2024,02:00 P.M.,Casino,Razz,12,"), lines);
	}

	/** Opens the settings the way a user does: the launcher's "settings" menu item. */
	private AppSettings openSettings() {
		ViewStatsOverviewTabHost home = Robolectric.buildActivity(ViewStatsOverviewTabHost.class).setup().get();
		// The menu item is built by hand with the settings id. onOptionsItemSelected must return
		// true to show it was handled.
		assertTrue(home.onOptionsItemSelected(new ActionMenuItem(home, 0, R.id.settings, 0, 0, "Settings")));
		// The intent the home screen tried to start is replayed to build AppSettings with exactly
		// that intent.
		Intent toSettings = Shadows.shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(AppSettings.class, toSettings).setup().get();
	}

	private DataEditor openEditor(int button, String key) {
		AppSettings settings = openSettings();
		settings.findViewById(button).performClick();
		Intent toEditor = Shadows.shadowOf(settings).getNextStartedActivity();
		// The editor learns which list to show from the "beingEdited" extra, so the key is checked
		// before the editor is built.
		assertEquals(key, toEditor.getStringExtra("beingEdited"));
		return Robolectric.buildActivity(DataEditor.class, toEditor).setup().get();
	}

	private static View dialog(SherlockFragmentActivity a, String tag) {
		// A dialog shown through a fragment transaction is only attached once pending transactions
		// run. Without this flush, findFragmentByTag would return null.
		a.getSupportFragmentManager().executePendingTransactions();
		return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private static void click(SherlockFragmentActivity a, String tag, int button) {
		dialog(a, tag).findViewById(button).performClick();
		// Runs work posted to the main looper by the click, such as toasts and list refreshes, so
		// the caller's assertions see its effects.
		ShadowLooper.idleMainLooper();
	}

	private static void type(SherlockFragmentActivity a, String tag, int field, String text, int button) {
		((EditText) dialog(a, tag).findViewById(field)).setText(text);
		click(a, tag, button);
	}

	/** Texts of the rows the list shows. */
	private static List<String> rows(DataEditor editor) {
		// A ListView creates its row views only during layout. Measuring and laying it out at 480
		// by 800 builds the rows so they can be read. Only rows that fit in that height are
		// counted, which is ample for the few rows these tests store.
		ListView lv = (ListView) editor.findViewById(R.id.lv_userData);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			names.add(((TextView) lv.getChildAt(i).findViewById(R.id.tv_editorListTemplate_name)).getText().toString());
		}
		return names;
	}

	private static View row(DataEditor editor, String name) {
		ListView lv = (ListView) editor.findViewById(R.id.lv_userData);
		// The row's position among the shown names picks the child view. A name that is not shown
		// gives index -1, for which getChildAt returns null.
		return lv.getChildAt(rows(editor).indexOf(name));
	}
}
