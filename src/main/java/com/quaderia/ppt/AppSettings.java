/*
 * Builds the settings screen: a checkbox that stores the "notifs" preference on each change, and
 * five buttons sharing one click listener that either start DataEditor with a list key or show the
 * CSV export or e-mail dialog. The dialogs answer through the two callbacks. Export passes an
 * output path, where an empty path means failure. E-mail passes the written file, where null means
 * failure, and on success the file goes to a send chooser as an attachment.
 */
package com.quaderia.ppt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import java.io.File;

/**
 * The settings: session notifications, the lists of locations, gametypes and blinds, and the CSV
 * export and e-mail of all sessions.
 */
public class AppSettings extends MyActionBar implements ExportToCSVDialogFragment.ExportToCSVListener,
														EmailCSVDialogFragment.EmailCSVListener {

	CheckBox cb_notifs;
	/**
	 * Set in onCreate from the default preferences, and the checkbox listener writes through it.
	 */
	SharedPreferences prefs;

	/**
	 * One listener serves all five buttons and picks the action by view id. A view with any other
	 * id does nothing when clicked.
	 */
	public View.OnClickListener settingsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FragmentManager fm = getSupportFragmentManager();
			switch (v.getId()) {
			case R.id.btn_settings_locations:
				editData("locations");
				break;
			case R.id.btn_settings_gametypes:
				editData("gametypes");
				break;
			case R.id.btn_settings_blinds:
				editData("blinds");
				break;
			case R.id.btn_settings_exportCSV:
				new ExportToCSVDialogFragment().show(fm, "export to csv fragment");
				break;
			case R.id.btn_settings_emailCSV:
				new EmailCSVDialogFragment().show(fm, "email csv fragment");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_settings);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// SessionAdder reads "notifs" with the same default.
		cb_notifs = (CheckBox) findViewById(R.id.cb_settings_notifs);
		// With the default true, a user who never touched the box gets notifications and sees the
		// box checked.
		cb_notifs.setChecked(prefs.getBoolean("notifs", true));
		cb_notifs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes to storage before it returns, so the choice holds even if the
				// process ends right after the tap.
				prefs.edit().putBoolean("notifs", isChecked).commit();
			}
		});

		findViewById(R.id.btn_settings_locations).setOnClickListener(settingsListener);
		findViewById(R.id.btn_settings_gametypes).setOnClickListener(settingsListener);
		findViewById(R.id.btn_settings_blinds).setOnClickListener(settingsListener);
		findViewById(R.id.btn_settings_exportCSV).setOnClickListener(settingsListener);
		findViewById(R.id.btn_settings_emailCSV).setOnClickListener(settingsListener);
	}

	/**
	 * Opens DataEditor on the list named by key.
	 */
	protected void editData(String key) {
		Intent toDataEditor = new Intent(getApplicationContext(), DataEditor.class);
		toDataEditor.putExtra("beingEdited", key);
		startActivity(toDataEditor);
	}

	@Override
	public void onFinishExportToCSVFragment(String outFile) {
		// An empty path marks a failed export. outFile must not be null here, because length() is
		// called on it.
		if (outFile.length() == 0) {
			Toast.makeText(this, "The export failed.", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "Sessions exported to " + outFile, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onFinishEmailCSVFragment(File outFile) {
		if (outFile == null) {
			Toast.makeText(this, "The CSV file could not be written.", Toast.LENGTH_LONG).show();
		} else {
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("text/csv");
			email.putExtra(Intent.EXTRA_SUBJECT, "Poker sessions");
			// The file goes as a file Uri under EXTRA_STREAM, and the chooser lets the user pick
			// the app that sends it.
			email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outFile));
			startActivity(Intent.createChooser(email, "Email CSV"));
		}
	}
}
