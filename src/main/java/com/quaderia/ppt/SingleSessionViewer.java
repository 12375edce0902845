/*
 * Shows one recorded poker session, either a cash game or a tournament, whose values arrive as
 * intent extras. onCreate runs a fixed sequence: choose a layout by screen size, read the extras
 * into fields, derive profit, per-hour, rank and ROI figures plus means over every stored session,
 * bind the views, then write formatted text into them. The session fields and derived values are
 * shared state that must be filled before the views are written, so that order must hold. Two
 * header rows fold and unfold the basic and analytics rows, and a flag records whether each
 * section is open.
 */
package com.quaderia.ppt;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Inherits isLargeScreen and isSmallScreen from MyActionBar and overrides its formatDate.
 */
public class SingleSessionViewer extends MyActionBar {

	NumberFormat currencyFormat; // "$x.xx" format
	/**
	 * Used only for the big-blinds-per-hour figure in writeData.
	 */
	DecimalFormat decimalFormat;
	/**
	 * Locale percent formatter; it scales by 100, so a ratio of 0.25 prints as 25%.
	 */
	NumberFormat percentageFormat;
	
	String sessionStartTime, sessionEndTime, sessionBlinds, sessionLocation, sessionGameType, sessionNotes;
	
	/**
	 * Track whether each collapsible section is open. Basic stats start open and analytics start
	 * closed, and the header click listeners flip these flags.
	 */
	boolean sessionIsCashGame, basicStatsShown = true, analyticsShown = false;
	
	/**
	 * These are boxed Doubles, so any of them that writeData reads must be assigned before it
	 * runs, or unboxing a null would throw.
	 */
	Double sessionBuyin, sessionWonLost, sessionTipped, sessionProfit, hourlyProfit, bbPerHour,  cashProfitMean, tourneyProfitMean, allProfitsMean, tourneyPercentRank, tourneyROI;
	/**
	 * Filled from intent extras; the tournament rank and player count stay zero for cash games.
	 */
	private int sessionDay, sessionMonth, sessionYear, endDay, endMonth, endYear, sessionHours, sessionMinutes, sessionTourneyRank, sessionNumPlayers;
	
	RelativeLayout rl_runtime, rl_blinds, rl_tips, rl_numPlayers, rl_rank, rl_gameType, rl_buyin, rl_cashedOut,rl_profit, rl_location, rl_timeStart, rl_timeEnd,
	rl_basicHeader, rl_hourlyProfit, rl_bbPerHour, rl_devFromMean, rl_devFromAllMean, rl_tourneyROI, rl_tourneyPercentRank, rl_analyticsHeader;
	
	TextView profit, buyin, gameType, cashedOut, blinds, tipped, numPlayers, rank, location, started, ended, runtime, tv_hourlyProfit, tv_bbPerHour, tv_tourneyROI, tv_tourneyPercentRank,
	tv_devFromMeanLabel, tv_devFromMean, tv_devFromAllMean, tv_notes, tv_notesLabel;
	
	ImageView iv_toggleBasicArrow, iv_toggleAnalyticsArrow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The positive and negative sub-patterns put the sign after the dollar sign, so -12.5
		// prints as $-12.50 and 1234.5 prints as $1,234.50.
		currencyFormat = new DecimalFormat("$#,##0.00;$-#,##0.00");
		decimalFormat = new DecimalFormat("@##");
		percentageFormat = NumberFormat.getPercentInstance();

		// The content view must be set before instantiateComponents looks up views, and the
		// analytics need the extras read first; writeData comes last because it needs both.
		determineScreenSize();
		getSessionInfo();
		calculateAnalytics(); // Rank percentage, bb/hour, avg hourly profit, dev. from mean
		instantiateComponents();
		writeData(); // Putting formatted text into TextViews
	}
	
	protected void determineScreenSize() {		
		// Each branch loads a different layout, and all three must define every view id that
		// instantiateComponents looks up.
		if (isLargeScreen()) 
			setContentView(R.layout.activity_single_session_large);
		else if (isSmallScreen())
			setContentView(R.layout.activity_single_session_small);
		else
			setContentView(R.layout.activity_single_session_info);
	}
	
	/**
	 * Returns true only when Double.parseDouble accepts the string, such as "2" or "0.5". Text
	 * like "2a" throws NumberFormatException, which is swallowed, so the result stays false.
	 */
	protected boolean isValidDouble(String s) {
		boolean isValidDouble = false;

		try {
			Double.parseDouble(s);
			isValidDouble = true;
		}
		catch (NumberFormatException ex) {

		}
		return isValidDouble;
	}
	
	protected void calculateAnalytics() {
		// Session profit
		sessionProfit = sessionWonLost - sessionBuyin;
		
		// Hourly profit
		int hoursLeft = sessionHours, totalMinutes = sessionMinutes;
		// totalMinutes ends as the total runtime in minutes, e.g. 2 hours 30 minutes gives
		// 30 + 2*60 = 150.
		while(hoursLeft > 0) {
			totalMinutes += 60;
			hoursLeft--;
		}
		// Scales profit to a 60-minute rate, so a profit of 90 over 150 minutes gives 90*60/150 =
		// 36.
		hourlyProfit = (sessionProfit * 60)/totalMinutes;
		// Default value, so writeData has a number to print when the blinds give no usable big
		// blind.
		bbPerHour = 0.0;

		
		// If cash game, need to calculate the number of big blinds won/lost and big blinds won/lost per hour
		if (sessionIsCashGame && sessionBlinds.contains("/")) {
			// For blinds like "1/2", the second piece, 2, is taken as the big blind; any pieces
			// after it are ignored.
			String[] blinds = sessionBlinds.split("/");
			if (isValidDouble(blinds[1])) {
				double bigBlind = Double.parseDouble(blinds[1]);
				double bigBetsWon = sessionProfit / (2*bigBlind);
				// Continuing with a profit of 90 over 150 minutes at 1/2 blinds: 90/(2*2) = 22.5,
				// then 22.5*60/150 = 9.0.
				bbPerHour = ((bigBetsWon * 60) / totalMinutes);
			} 
		}
		
		// Otherwise do the same type of analytics for the tournament in question
		else {
			// Finishing position over field size, so 3rd of 12 gives 0.25, which is shown as 25%.
			tourneyPercentRank = ((double)sessionTourneyRank) / sessionNumPlayers;
			// Net return relative to the buy-in, so 250 back on a 100 buy-in gives (250-100)/100 =
			// 1.5, which is shown as 150%.
			tourneyROI = ((sessionWonLost-sessionBuyin)/sessionBuyin);			
		}
		// Fills the three profit means that writeData subtracts from sessionProfit for the
		// deviation rows.
		calculateProfitDeviationFromMean(); // Find out how this session stacks up against other cash/tournament sessions
	}
	
	/**
	 * Loads every stored cash session and tournament, then averages their profits within each
	 * group and across both groups.
	 */
	protected void calculateProfitDeviationFromMean() {
		double allProfitSum = 0.0, cashProfitSum = 0.0, tourneyProfitSum = 0.0;
		DBAdapter db = new DBAdapter(this);
		// The connection is closed right after both lists are read; the sums below work only on
		// the in-memory lists.
		db.open();
		ArrayList<Session> sessions = db.getAllCashSessions();
		ArrayList<Session> tournaments = db.getAllTournaments();
		db.close();
		
		// Find cash game profit mean
		for (int i = 0; i<sessions.size(); i++) {
			Session sessionInfo = sessions.get(i);
			// Each stored session's profit uses the same wonLost minus buyin rule as
			// sessionProfit.
			cashProfitSum += (sessionInfo.wonLost - sessionInfo.buyin);
		}
		cashProfitMean = cashProfitSum/sessions.size();
		
		
		// Find tournament game profit mean
		for (int i = 0; i<tournaments.size(); i++) {
			Session tourneyInfo = tournaments.get(i);
			tourneyProfitSum += (tourneyInfo.wonLost - tourneyInfo.buyin);
		}
		tourneyProfitMean = tourneyProfitSum/tournaments.size();
		
		// Find all game (combined) profit mean
		allProfitSum = tourneyProfitSum + cashProfitSum;
		// Weights by session count rather than averaging the two means. Cash profits of 10 and 30
		// with one tournament at -60 give group means of 20 and -60, but an overall mean of -20/3,
		// about -6.67.
		allProfitsMean = allProfitSum/(sessions.size()+tournaments.size());
		
	}

	// Converting and assigning all the pertinent data from the current session to their corresponding text views
	protected void writeData() {
		profit.setText(currencyFormat.format(sessionProfit));
		buyin.setText(currencyFormat.format(sessionBuyin));
		cashedOut.setText(currencyFormat.format(sessionWonLost));
		location.setText(sessionLocation);
		// Start and end dates go through formatDate, so day 5 of month 3 reads 03/05 followed by
		// the year.
		started.setText(formatDate(sessionDay, sessionMonth, sessionYear) + " at " + sessionStartTime);
		ended.setText(formatDate(endDay, endMonth, endYear)  + " at " + sessionEndTime);
		runtime.setText(sessionHours + " hours " + sessionMinutes + " minutes");
		// Deviation is this session's profit minus a mean, so earning 50 against a mean of 20
		// reads $30.00.
		tv_devFromAllMean.setText(currencyFormat.format(sessionProfit-allProfitsMean));
		tv_hourlyProfit.setText(currencyFormat.format(hourlyProfit));
		tv_notes.setText(sessionNotes);
	
		// Only the rows for this session's type get values and are made visible. The other type's
		// fields are not read here, so they can stay unset.
		if (sessionIsCashGame) { // If a cash game, write the data accordingly
			tv_devFromMeanLabel.setText("Deviation From Cash Profit Mean:");
			tv_devFromMean.setText(currencyFormat.format(sessionProfit-cashProfitMean));
			gameType.setText(sessionGameType + " Cash Game");
			blinds.setText(sessionBlinds);
			tipped.setText(currencyFormat.format(sessionTipped));
			tv_bbPerHour.setText(decimalFormat.format(bbPerHour));
			rl_blinds.setVisibility(View.VISIBLE);
			rl_tips.setVisibility(View.VISIBLE);
		}
		else { // Write data for tournaments
			tv_devFromMeanLabel.setText("Deviation From Tourney Profit Mean:");
			tv_devFromMean.setText(currencyFormat.format(sessionProfit-tourneyProfitMean));
			gameType.setText(sessionGameType + " Tournament");
			numPlayers.setText(Integer.toString(sessionNumPlayers));
			rank.setText(Integer.toString(sessionTourneyRank));
			tv_tourneyPercentRank.setText(percentageFormat.format(tourneyPercentRank));
			tv_tourneyROI.setText(percentageFormat.format(tourneyROI));
			rl_numPlayers.setVisibility(View.VISIBLE);
			rl_rank.setVisibility(View.VISIBLE);
		}
	}
	
	// Initialization method
	protected void instantiateComponents() {
		profit = (TextView) findViewById(R.id.tv_sessionInfo_profit);
		buyin = (TextView) findViewById(R.id.tv_sessionInfo_buyin);
		gameType = (TextView) findViewById(R.id.tv_sessionInfo_gameType);
		cashedOut = (TextView) findViewById(R.id.tv_sessionInfo_cashedOut);
		blinds = (TextView) findViewById(R.id.tv_sessionInfo_blinds);
		tipped = (TextView) findViewById(R.id.tv_sessionInfo_tipped);
		numPlayers = (TextView) findViewById(R.id.tv_sessionInfo_numPlayers);
		rank = (TextView) findViewById(R.id.tv_sessionInfo_rank);
		location = (TextView) findViewById(R.id.tv_sessionInfo_location);
		started = (TextView) findViewById(R.id.tv_sessionInfo_started);
		ended = (TextView) findViewById(R.id.tv_sessionInfo_ended);
		runtime = (TextView) findViewById(R.id.tv_sessionInfo_elapsed);
		tv_hourlyProfit = (TextView) findViewById(R.id.tv_sessionInfo_analytics_hourlyProfit);
		tv_bbPerHour = (TextView) findViewById(R.id.tv_sessionInfo_analytics_bigBetsPerHour);
		tv_tourneyROI = (TextView) findViewById(R.id.tv_sessionInfo_analytics_tourneyROI);
		tv_tourneyPercentRank = (TextView) findViewById(R.id.tv_sessionInfo_analytics_tourneyPercentRank);
		tv_devFromAllMean = (TextView) findViewById(R.id.tv_sessionInfo_analytics_deviationFromAllMean);
		tv_devFromMean = (TextView) findViewById(R.id.tv_sessionInfo_analytics_deviationFromMean);
		tv_devFromMeanLabel = (TextView) findViewById(R.id.tv_sessionInfo_analytics_deviationFromMeanLabel);
		tv_notesLabel = (TextView) findViewById(R.id.tv_sessionInfo_notesLabel);
		tv_notes = (TextView) findViewById(R.id.tv_sessionInfo_notes);

		rl_runtime = (RelativeLayout) findViewById(R.id.rl_sessionInfo_timeElapsed);
		rl_blinds = (RelativeLayout) findViewById(R.id.rl_sessionInfo_blinds);
		rl_tips = (RelativeLayout) findViewById(R.id.rl_sessionInfo_tips);
		rl_numPlayers = (RelativeLayout) findViewById(R.id.rl_sessionInfo_numPlayers);
		rl_rank = (RelativeLayout) findViewById(R.id.rl_sessionInfo_rank);
		rl_gameType = (RelativeLayout) findViewById(R.id.rl_sessionInfo_gameType);
		rl_buyin = (RelativeLayout) findViewById(R.id.rl_sessionInfo_buyin);
		rl_cashedOut = (RelativeLayout) findViewById(R.id.rl_sessionInfo_cashedOut);
		rl_profit= (RelativeLayout) findViewById(R.id.rl_sessionInfo_profit);
		rl_location= (RelativeLayout) findViewById(R.id.rl_sessionInfo_location);
		rl_timeStart= (RelativeLayout) findViewById(R.id.rl_sessionInfo_timeStart);
		rl_timeEnd= (RelativeLayout) findViewById(R.id.rl_sessionInfo_timeEnd);
		rl_basicHeader = (RelativeLayout) findViewById(R.id.rl_sessionInfo_basic_header);
		rl_hourlyProfit = (RelativeLayout) findViewById(R.id.rl_sessionInfo_analytics_hourlyProfit);
		rl_bbPerHour = (RelativeLayout) findViewById(R.id.rl_sessionInfo_analytics_bigBetsPerHour);
		rl_devFromMean = (RelativeLayout) findViewById(R.id.rl_sessionInfo_analytics_deviationFromMean);
		rl_devFromAllMean = (RelativeLayout) findViewById(R.id.rl_sessionInfo_analytics_deviationFromAllMean);
		rl_tourneyROI = (RelativeLayout) findViewById(R.id.rl_sessionInfo_analytics_tourneyROI);
		rl_tourneyPercentRank = (RelativeLayout) findViewById(R.id.rl_sessionInfo_analytics_tourneyPercentRank);
		rl_analyticsHeader = (RelativeLayout) findViewById(R.id.rl_sessionInfo_analytics_header);
				
		iv_toggleBasicArrow = (ImageView) findViewById(R.id.iv_sessionInfo_basic_Arrow);
		iv_toggleAnalyticsArrow = (ImageView) findViewById(R.id.iv_sessionInfo_analytics_Arrow);	
		
		// Each click flips the analytics section: either its rows open, the arrow shows collapse
		// and the flag becomes true, or its rows close, the arrow shows expand and the flag
		// becomes false.
		rl_analyticsHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!analyticsShown) { // Show analytics on clicking
					showAnalytics();
					iv_toggleAnalyticsArrow.setBackgroundResource(R.drawable.collapse);
					analyticsShown = true;
				}
				else { // Hide them on second click
					hideAnalytics();
					iv_toggleAnalyticsArrow.setBackgroundResource(R.drawable.expand);
					analyticsShown = false;
				}
			}
		});
		
		// The same toggle for the basic stats section; because that section starts open, its first
		// click hides the rows.
		rl_basicHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!basicStatsShown) { // Show basic stats
					showBasicStats();
					iv_toggleBasicArrow.setBackgroundResource(R.drawable.collapse);
					basicStatsShown = true;	
				}
				else {
					hideBasicStats(); // Otherwise hide them again
					iv_toggleBasicArrow.setBackgroundResource(R.drawable.expand);
					basicStatsShown = false;	
				}
			}
		});
	}
	
	// Show or hide the analytics rows based on the type of the current session
	protected void showAnalytics() {
		rl_hourlyProfit.setVisibility(View.VISIBLE);
		rl_devFromMean.setVisibility(View.VISIBLE);
		rl_devFromAllMean.setVisibility(View.VISIBLE);
		// Cash sessions add the big-blind row, while tournaments add the ROI and percent-rank rows
		// instead; the other type's rows are left as they were.
		if (sessionIsCashGame)
			rl_bbPerHour.setVisibility(View.VISIBLE);
		else {
			rl_tourneyROI.setVisibility(View.VISIBLE);
			rl_tourneyPercentRank.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Mirrors showAnalytics but sets GONE, so the hidden rows take no space in the layout.
	 */
	protected void hideAnalytics() {
		rl_hourlyProfit.setVisibility(View.GONE);
		rl_devFromMean.setVisibility(View.GONE);
		rl_devFromAllMean.setVisibility(View.GONE);
		if (sessionIsCashGame)
			rl_bbPerHour.setVisibility(View.GONE);
		else {
			rl_tourneyROI.setVisibility(View.GONE);
			rl_tourneyPercentRank.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the shared basic rows plus the notes and their label, then either the tips and blinds
	 * rows for cash games or the rank and player-count rows for tournaments.
	 */
	protected void showBasicStats() {
		rl_gameType.setVisibility(View.VISIBLE);
		rl_buyin.setVisibility(View.VISIBLE);
		rl_cashedOut.setVisibility(View.VISIBLE);
		rl_profit.setVisibility(View.VISIBLE);
		rl_location.setVisibility(View.VISIBLE);
		rl_timeStart.setVisibility(View.VISIBLE);
		rl_timeEnd.setVisibility(View.VISIBLE);
		rl_runtime.setVisibility(View.VISIBLE);
		tv_notes.setVisibility(View.VISIBLE);
		tv_notesLabel.setVisibility(View.VISIBLE);
		if (sessionIsCashGame) {
			rl_tips.setVisibility(View.VISIBLE);
			rl_blinds.setVisibility(View.VISIBLE);
		}
		else {
			rl_rank.setVisibility(View.VISIBLE);
			rl_numPlayers.setVisibility(View.VISIBLE);		
		}
	}
	
	/**
	 * Mirrors showBasicStats; GONE removes the rows from the layout, so the section collapses.
	 */
	protected void hideBasicStats() {
		rl_gameType.setVisibility(View.GONE);
		rl_buyin.setVisibility(View.GONE);
		rl_cashedOut.setVisibility(View.GONE);
		rl_profit.setVisibility(View.GONE);
		rl_location.setVisibility(View.GONE);
		rl_timeStart.setVisibility(View.GONE);
		rl_timeEnd.setVisibility(View.GONE);
		rl_runtime.setVisibility(View.GONE);
		tv_notes.setVisibility(View.GONE);
		tv_notesLabel.setVisibility(View.GONE);
		if (sessionIsCashGame) {
			rl_tips.setVisibility(View.GONE);
			rl_blinds.setVisibility(View.GONE);
		}
		else {
			rl_rank.setVisibility(View.GONE);
			rl_numPlayers.setVisibility(View.GONE);		
		}		
	}

	// Put all the passed data items into their respective fields
	protected void getSessionInfo() {
		// Each lookup reads the launching intent's extras; a missing key yields 0, 0.0, false or
		// null, depending on the getter.
		sessionBuyin = getIntent().getExtras().getDouble("buyin");
		sessionWonLost = getIntent().getExtras().getDouble("wonLost");
		sessionDay = getIntent().getExtras().getInt("day");
		sessionMonth = getIntent().getExtras().getInt("month");
		sessionYear = getIntent().getExtras().getInt("year");
		sessionStartTime = getIntent().getExtras().getString("startTime");
		sessionEndTime = getIntent().getExtras().getString("endTime");
		sessionLocation = getIntent().getExtras().getString("location");
		sessionGameType = getIntent().getExtras().getString("gameType");
		// This flag decides which branch runs in calculateAnalytics, writeData and each show and
		// hide method.
		sessionIsCashGame = getIntent().getExtras().getBoolean("isCashGame");
		endDay = getIntent().getExtras().getInt("endDay");
		endMonth = getIntent().getExtras().getInt("endMonth");
		endYear = getIntent().getExtras().getInt("endYear");	
		sessionHours = getIntent().getExtras().getInt("runtimeHours");
		sessionMinutes = getIntent().getExtras().getInt("runtimeMinutes");
		sessionNotes = getIntent().getExtras().getString("notes");
		
		// An empty notes string is replaced with a placeholder, so the notes view does not show
		// blank text.
		if (sessionNotes.equals(""))
			sessionNotes = "No notes for this session.";

		// Only the keys for this session's type are read. Tips and blinds stay null for
		// tournaments, and rank and player count stay zero for cash games.
		if (sessionIsCashGame) {
			sessionTipped = getIntent().getExtras().getDouble("tipped");
			sessionBlinds = getIntent().getExtras().getString("blinds");
		}
		else {
			sessionNumPlayers = getIntent().getExtras().getInt("numPlayers");
			sessionTourneyRank = getIntent().getExtras().getInt("tourneyRank");
		}
	}
	
	// Get the hour of the day (0-23) based on a time string like "hh:mm AM"
	protected int getHourOfDay(String s) {
		boolean isPM = false;
		// The first two characters are taken as the hour and index 6 as the A or P, so the string
		// must be at least seven characters long, laid out as "hh:mm AM".
		int hour = Integer.parseInt(s.substring(0,2));
		
		if (s.charAt(6) == 'P')
			isPM = true;
		
		// Converts to 24-hour time: "07:15 PM" gives 19, "12:30 PM" stays 12 and "12:05 AM"
		// becomes 0.
		if (isPM && (hour < 12))
			hour += 12;
		else if (!isPM && (hour == 12))
			hour = 0;
		
		return hour;
	}
	
	// Formats the date as MM/DD/year
	@Override
	public String formatDate(int day, int month, int year) {
		String realDay = "", realMonth = "", date = "";
		
		// Zero-pads single-digit days and months, so day 5 of month 11 gives "11/05/" followed by
		// the year, which is appended without padding.
		if (day < 10)
			realDay = "0" + day;
		else
			realDay = Integer.toString(day);
		
		if (month < 10)
			realMonth = "0" + month;
		else
			realMonth = Integer.toString(month);
		
		// The month comes first, followed by the day, then the year.
		date = realMonth + "/" + realDay + "/" + year; 

		return date;
	}
}
