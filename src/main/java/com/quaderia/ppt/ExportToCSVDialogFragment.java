package com.quaderia.ppt;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class ExportToCSVDialogFragment extends SherlockDialogFragment {

	/**
	 * The host activity must implement this. Only the export button calls it; cancel and back just
	 * dismiss the dialog.
	 */
	public interface ExportToCSVListener {
		void onFinishExportToCSVFragment(String outFile);
	}
	
	public View.OnClickListener ExportToCSVFragBtnListener = new View.OnClickListener() {
		
		// If writing throws, the listener receives "".
		String csvFile = "";

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_frag_toCSV_cancel) {
				csvFile = "";
				ExportToCSVDialogFragment.this.dismiss();
			}
			else {
				// Write csv file to external storage and return path
				try {
					csvFile = writeToCSV();
				} catch (IOException e) {
					e.printStackTrace();
					csvFile = "";
				}
				ExportToCSVListener activity = (ExportToCSVListener) getActivity();
				activity.onFinishExportToCSVFragment(csvFile);
				ExportToCSVDialogFragment.this.dismiss();
			}
		}
	};
	
	/**
	 * Writes a csv file with all the current ppt sessions to the PPT/CSVs folder in the public downloads folder.
	 * @return absolute path to csv file
	 * @throws IOException
	 */
	protected String writeToCSV() throws IOException {
		return writeSessionsFile(getActivity()).getAbsolutePath();
	}
	
	/**
	 * Writes all cash sessions and tournaments to a new file in Downloads/PPT/CSVs. Both the
	 * export and the email dialog write their file here.
	 * @return the written csv file
	 * @throws IOException
	 */
	static File writeSessionsFile(Context context) throws IOException {
		
		// Open the db, grab cash and tournament sessions
		DBAdapter db = new DBAdapter(context);
		db.open();
		ArrayList<Session> cashSessions = db.getAllCashSessions();
		ArrayList<Session> tourneySessions = db.getAllTournaments();
		db.close();
		
		// Current time as the name
		DateTime date = new DateTime();
		// Example: 1:05:07 PM yields "year-month-day_01-05-7PM". Only the hour and minutes are
		// padded.
		String timeStamp = (date.getYear() + "-" + date.getMonthOfYear() + "-" + date.getDayOfMonth() 
				+ "_" + formatTime(date.getHourOfDay(), date.getMinuteOfHour())
				+ "-" + date.getSecondOfMinute() + (date.getHourOfDay() < 12 ? "AM" : "PM"));
				
		// Outfile
		File myRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "PPT");
		// mkdirs builds any missing parents and is a no-op for an existing folder. Its result is
		// not checked; a failure surfaces when FileWriter throws.
		myRoot.mkdirs();
		File csvDir = new File(myRoot, "CSVs");
		csvDir.mkdirs();
		File file = new File(csvDir, "pptSessions_" + timeStamp + ".csv");
		// An existing file with the same name is overwritten.
		FileWriter fw = new FileWriter(file);
		BufferedWriter bw = new BufferedWriter(fw);
		
		try {
			Session s;
		
			// Write cash sessions
			bw.write("Cash\n");
			// Keep this header in the same order as the fields written per row below.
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
			// Column 3 holds the number of players and column 14 the rank, where cash rows hold tips
			// and blinds.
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
			// Closing flushes buffered rows to the file. Skipping it can leave the file incomplete.
			// It runs after a failed write too, so the file is never left open.
			bw.close();
		}
		
		return file;
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_export_csv, container, false);
		getDialog().setTitle("Export To CSV");
		
		TextView csvMsg = (TextView) view.findViewById(R.id.tv_frag_toCSV_message);
		csvMsg.setText("Your sessions will be exported to a .csv file located in the PPT folder in your public downloads folder.");
		
		view.findViewById(R.id.btn_frag_toCSV_cancel).setOnClickListener(ExportToCSVFragBtnListener);
		view.findViewById(R.id.btn_frag_toCSV_export).setOnClickListener(ExportToCSVFragBtnListener);
		
		// Allows exiting with the back key.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ExportToCSVDialogFragment.this.dismiss();
					return true;
				}
				return false;
			}
		});
		
		return view;
	}
	
	/**
	 * Quotes a field that holds a comma, quote or line break, doubling its quotes, so that it
	 * stays one CSV field. Other fields are written as they are.
	 */
	static String csvField(String field) {
		if (field != null && (field.contains(",") || field.contains("\"") || field.contains("\n") || field.contains("\r")))
			return "\"" + field.replace("\"", "\"\"") + "\"";
		return field;
	}
	
	/**
	 * Takes a time of day and outputs it in 12-hour format as a string.
	 * @param hour - Hour of day, 0 to 23
	 * @param minutes
	 * @return String representation of time in 12 hour format
	 */
	public static String formatTime(int hour, int minutes) {
		
		int tempHour = hour;
		
		// Example: hour 13 becomes "01", while 0 and 12 both become "12". Minutes below 10 get a
		// leading zero.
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
		
		// '-' is used instead of ':' so the result can go into the file name.
		return(formattedHour + "-" + formattedMinutes);
	}

}
