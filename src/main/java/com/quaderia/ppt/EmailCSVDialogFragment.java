package com.quaderia.ppt;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static com.quaderia.ppt.ExportToCSVDialogFragment.writeSessionsFile;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.io.File;
import java.io.IOException;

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
		return writeSessionsFile(getActivity());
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

}
