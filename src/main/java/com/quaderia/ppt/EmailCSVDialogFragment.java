package com.quaderia.ppt;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static com.quaderia.ppt.ExportToCSVDialogFragment.csvField;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class EmailCSVDialogFragment extends SherlockDialogFragment {

	/**
	 * The host activity must implement this. Only the email button calls it; cancel and back just
	 * dismiss the dialog.
	 */
	public interface EmailCSVListener {
		void onFinishEmailCSVFragment(File outFile);
	}
	
	public View.OnClickListener EmailCSVFragBtnListener = new View.OnClickListener() {
		
		// If writing throws, the listener receives null.
		File csvFile;

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_frag_emailCSV_cancel) {
				csvFile = null;
				EmailCSVDialogFragment.this.dismiss();
			}
			else {
				// Write csv file to external storage and return it
				try {
					csvFile = writeToCSV();
				} catch (IOException e) {
					e.printStackTrace();
					csvFile = null;
				}
				EmailCSVListener activity = (EmailCSVListener) getActivity();
				activity.onFinishEmailCSVFragment(csvFile);
				EmailCSVDialogFragment.this.dismiss();
			}
		}
	};
	
	/**
	 * Writes a csv file with all the current ppt sessions to the PPT/CSVs folder in the public downloads folder.
	 * @return the written csv file
	 * @throws IOException
	 */
	protected File writeToCSV() throws IOException {
		
		// Open the db, grab cash and tournament sessions
		DBAdapter db = new DBAdapter(getActivity());
		db.open();
		ArrayList<Session> cashSessions = db.getAllCashSessions();
		ArrayList<Session> tourneySessions = db.getAllTournaments();
		db.close();
		
		// Current time as the name
		DateTime date = new DateTime();
		// Example: 1:05:07 PM gives "year-month-day_01-05-7PM". Month, day and seconds are not
		// zero-padded.
		String timeStamp = (date.getYear() + "-" + date.getMonthOfYear() + "-" + date.getDayOfMonth() 
				+ "_" + formatTime(date.getHourOfDay(), date.getMinuteOfHour())
				+ "-" + date.getSecondOfMinute() + (date.getHourOfDay() < 12 ? "AM" : "PM"));
				
		// Outfile
		File myRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "PPT");
		// mkdirs creates missing parents and does nothing if the folder already exists. Its result
		// is ignored, so a failure shows up as an IOException from FileWriter.
		myRoot.mkdirs();
		File csvDir = new File(myRoot, "CSVs");
		csvDir.mkdirs();
		File file = new File(csvDir, "pptSessions_" + timeStamp + ".csv");
		// FileWriter replaces any existing file with the same name.
		FileWriter fw = new FileWriter(file);
		BufferedWriter bw = new BufferedWriter(fw);
		
		try {
			Session s;
		
			// Write cash sessions
			bw.write("Cash\n");
			// The header order must match the field order written in the loop below.
			bw.write("Buyin,Amount Won/Lost,Amount Tipped,Start Day,Start Month,Start Year,"
					+ "Start Time,End Day,End Month,End Year,End Time,Location,Gametype,Blinds,"
					+ "Notes\n");
			for (int i = 0; i < cashSessions.size(); i++) {
				s = cashSessions.get(i);
				bw.write("" + s.buyin + "," + s.wonLost + "," + s.tipped + "," + s.startDay + "," + s.startMonth + "," + s.startYear + "," + s.startTime + 
						"," + s.endDay + "," + s.endMonth + "," + s.endYear + "," + s.endTime + "," + csvField(s.location) + "," + csvField(s.gameType) + "," + csvField(s.blinds) + 
						"," + csvField(s.notes) + "\n");
			}
		
			// Write tournaments
			bw.write("Tournament\n");
			// Tournament rows differ from cash rows in column 3 (players instead of tips) and column
			// 14 (rank instead of blinds).
			bw.write("Buyin,Amount Won/Lost,Num Players,Start Day,Start Month,Start Year,"
					+ "Start Time,End Day,End Month,End Year,End Time,Location,Gametype,"
					+ "Rank,Notes\n");
			for (int i = 0; i < tourneySessions.size(); i++) {
				s = tourneySessions.get(i);
				bw.write("" + s.buyin + "," + s.wonLost + "," + s.numPlayers + "," + s.startDay + "," + s.startMonth + "," + s.startYear + "," + s.startTime + 
						"," + s.endDay + "," + s.endMonth + "," + s.endYear + "," + s.endTime + "," + csvField(s.location) + "," + csvField(s.gameType) + "," 
						+  s.rank + 
						"," + csvField(s.notes) + "\n");
			}
		
		} finally {
			// close flushes the buffer. Without it the file can be left short or empty. It runs
			// after a failed write too, so the file is never left open.
			bw.close();
		}
		
		return file;
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_email_csv, container, false);
		getDialog().setTitle("Email CSV");
		
		TextView csvMsg = (TextView) view.findViewById(R.id.tv_frag_emailCSV_message);
		csvMsg.setText("A copy of the .csv being emailed will be stored in your PPT folder.");
		
		view.findViewById(R.id.btn_frag_emailCSV_cancel).setOnClickListener(EmailCSVFragBtnListener);
		view.findViewById(R.id.btn_frag_emailCSV_email).setOnClickListener(EmailCSVFragBtnListener);
		
		// Allows exiting with the back key.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					EmailCSVDialogFragment.this.dismiss();
					return true;
				}
				return false;
			}
		});
		
		return view;
	}
	
	/**
	 * Takes a time of day and outputs it in 12-hour format as a string.
	 * @param hour - Hour of day, 0 to 23
	 * @param minutes
	 * @return String representation of time in 12 hour format
	 */
	public String formatTime(int hour, int minutes) {
		
		int tempHour = hour;
		
		// Example: 13 gives "01", and both 0 and 12 give "12", so morning and afternoon hours
		// produce the same string.
		if (tempHour > 12) {
			tempHour = tempHour - 12;
		}
		
		if (tempHour == 0) {
			tempHour = 12;
		}
		
		String formattedHour;
		
		if (tempHour < 10) {
			formattedHour = "0" + tempHour;
		} else {
			formattedHour = Integer.toString(tempHour);
		}
		
		String formattedMinutes;
		
		if (minutes < 10) {
			formattedMinutes = "0" + minutes;
		} else {
			formattedMinutes = Integer.toString(minutes);
		}
		
		// The separator is '-' rather than ':', so the result can be used inside the file name.
		return(formattedHour + "-" + formattedMinutes);
	}

}
