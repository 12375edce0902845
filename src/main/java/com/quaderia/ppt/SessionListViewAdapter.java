/*
 * Renders Session objects as list rows and inflates one of two row layouts, chosen by the resource
 * id passed to the constructor. Each row shows either blinds and game type or game type and
 * tournament player count, plus an MM/DD/YYYY start date. Location, profit and the button bar
 * start hidden. The row whose index equals current is highlighted, and its location, profit and
 * buttons are shown only when the session's end day, month and year are all nonzero.
 */
package com.quaderia.ppt;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class SessionListViewAdapter extends ArrayAdapter<Session> {
	private ArrayList<Session> sessions;
	Context ctx;
	int xmlResource;
	/**
	 * Index of the selected row. The default -1 matches no position, so no row is highlighted.
	 */
	int current = -1;
	int timerHours, timerMinutes, timerSeconds;
	NumberFormat currency;

	public SessionListViewAdapter(Context context, int textViewResourceId,
			ArrayList<Session> sessions) {
		super(context, textViewResourceId, sessions);
		this.sessions = sessions;
		this.ctx = context;
		this.xmlResource = textViewResourceId;
		// Negative amounts put the minus sign after the dollar sign: -5 formats as $-5.00 and
		// 1234.5 as $1,234.50.
		currency = new DecimalFormat("$#,##0.00;$-#,##0.00");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (this.xmlResource == R.drawable.list_activity_template) {
				v = vi.inflate(R.layout.sessions_list_view_layout, null);
			} else {
				v = vi.inflate(R.layout.sessions_list_view_layout_large, null);
			}
		}
		Session s = sessions.get(position);

		if (s != null) {
			TextView gameType_sessionType = (TextView) v
					.findViewById(R.id.tv_listTemplate_gameTypeSessionType);
			TextView sessionDate = (TextView) v
					.findViewById(R.id.tv_listTemplate_date);
			TextView sessionLocation = (TextView) v
					.findViewById(R.id.tv_listTemplate_location);
			TextView sessionProfit = (TextView) v
					.findViewById(R.id.tv_listTemplate_profit);
			LinearLayout buttons = (LinearLayout) v
					.findViewById(R.id.ll_sessionHistory_buttons);

			if (s.isCashGame) {
				gameType_sessionType.setText(s.blinds + " "
						+ s.gameType);
			} else {
				gameType_sessionType.setText(s.gameType + "\nTourney "
						+ s.numPlayers + " Players");
			}
			// Recycled row views may still show these from an earlier selection, so they are
			// hidden again here before the selection check below.
			buttons.setVisibility(View.GONE);

			// substring(0, 10) keeps only the date part, so "03/07/2012 (MM/DD/YYYY)" becomes
			// "03/07/2012" when the year has four digits.
			sessionDate.setText(formatDate(s.startDay, s.startMonth,
					s.startYear).substring(0, 10));

			sessionLocation.setText(s.location);
			sessionLocation.setVisibility(View.GONE);

			sessionProfit.setText(currency.format(s.wonLost - s.buyin));
			sessionProfit.setVisibility(View.GONE);
		}

		if (current == position) {
 
			v.setBackgroundColor(Color.parseColor("#36a0c7"));

			if (!((s.endDay == 0) || (s.endMonth == 0) || (s
					.endYear == 0))) {
				v.findViewById(R.id.ll_sessionHistory_buttons).setVisibility(
						View.VISIBLE);
				v.findViewById(R.id.tv_listTemplate_location).setVisibility(
						View.VISIBLE);
				v.findViewById(R.id.tv_listTemplate_profit).setVisibility(
						View.VISIBLE);
			}
		} else {
			v.setBackgroundColor(Color.BLACK);
		}

		return v;
	}

	/**
	 * Pads day and month to two digits, so (7, 3, 2012) gives "03/07/2012 (MM/DD/YYYY)".
	 */
	public String formatDate(int day, int month, int year) {
		String formattedDay;
		if (day < 10) {
			formattedDay = "0" + day;
		} else {
			formattedDay = Integer.toString(day);
		}
		String formattedMonth;
		if (month < 10) {
			formattedMonth = "0" + month;
		} else {
			formattedMonth = Integer.toString(month);
		}

		return formattedMonth + "/" + formattedDay + "/" + year
				+ " (MM/DD/YYYY)";
	}

}
