/*
 * Builds a statistics screen from stored cash and tournament sessions. It loads them through
 * DBAdapter, folds them into totals, extremes, averages, a standard deviation and per-gametype and
 * per-location tallies, and writes these into text views. The same routine,
 * performCalculationsOnData, also feeds a cumulative-profit line that GraphMaker draws for a
 * career, year, month or custom range, and the drawn graph can be saved as a JPEG and sent through
 * a share intent. Results live in shared fields that each calculation pass resets first, so a
 * graph request overwrites the figures left by the last stats pass. The text views change only
 * when populateUserData runs. Setup must inflate views first, then build spinners, then load data,
 * then calculate.
 */
package com.quaderia.ppt;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.joda.time.DateTime;

/**
 * Implements DatePickerListener so that onFinishDatePickerFragment receives the date chosen for
 * the custom range spinners.
 */
public class OverallStatsFragment extends SherlockFragment implements DatePickerDialogFragment.DatePickerListener {
	
	/**
	 * Container that createGraph empties and refills with a GraphMaker chart or a "No Sessions
	 * Found!" label; it is hidden until the first such content is added.
	 */
	LinearLayout graph;

	// ratings view components
	private TextView 
		tv_bestGame, tv_worstGame, tv_bestLocation, tv_worstLocation,
		tv_biggestCashGameWin, tv_biggestCashGameLoss,
		tv_mostPlayedGame, tv_mostPlayedLocation,
		tv_perSessionProfit, tv_totalTimePlayed, tv_biggestTournamentWin, 
		tv_perSessionTime, tv_totalProfit, tv_totalSessionsEntered,
		tv_perHourProfit, tv_stdDev;
		
	// graphs utilities
	private Spinner overallGraphChoicesSpinner, overallYearsSpinner, overallMonthsSpinner,
		overallCustomStartSpinner, overallCustomEndSpinner, gameTypesFilterSpinner, locationsFilterSpinner;
	
	private ArrayAdapter<String> overallGraphChoicesSpinnerAdapter, overallMonthsSpinnerAdapter, 
		gameTypesSpinnerAdapter, locationsSpinnerAdapter;
	
	private ArrayAdapter<Integer> overallYearsSpinnerAdapter;
	
	/**
	 * Share stays hidden until createGraph draws a chart for a range that has sessions.
	 */
	private Button createGraph, shareGraph, updateStats;
	
	// database
	private DBAdapter db;
	
	// data utilities
	private NumberFormat currencyFormat;
	
	/**
	 * Time totals accumulate raw: calculateTimePlayed adds hours, minutes and seconds separately,
	 * so minutesPlayed and secondsPlayed can exceed 59 until reduceTimePlayed carries them.
	 * screenSize is 0 for small, 1 for normal and 2 for large, and it is handed to GraphMaker.
	 */
	private int hoursPlayed, minutesPlayed, secondsPlayed, numSessions, 
		spinnerTemplate, spinnerDropdownTemplate, screenSize,
		perSessionHours, perSessionMinutes;
	
	/**
	 * All of these are reset to 0 by performCalculationsOnData. Because the extremes start at 0,
	 * biggestCashWin never drops below 0, biggestCashLoss never rises above 0, and the two profit
	 * points always bracket 0.
	 */
	private double totalProfit, perSessionProfit, perHourProfit, 
		biggestTournamentWin, biggestCashWin, lowestProfitPoint, highestProfitPoint,
		biggestCashLoss, totalProfitForGraphs, stdDev;
	
	/**
	 * Chosen by compareGameTypeData and null until at least one gametype exists; writeDataToScreen
	 * reads them only when the gametype list is non-empty.
	 */
	private GameType bestGameType, worstGameType,
		mostPlayedGameType;
	
	// use these to make graphs
	private ArrayList <Session> monthlyCashSessions, monthlyTourneySessions, 
		yearlyCashSessions, yearlyTourneySessions, customDateCashSessions, 
		customDateTourneys, userCashSessions, userTourneySessions, allSessions;
	
	/**
	 * Chosen by compareLocationData under the same rules as the gametype picks.
	 */
	private Location bestLocation, worstLocation,
		mostPlayedLocation;
	
	// use these to store data for the graph
	private ArrayList<Double> userProfitData;
	
	// use this to pick up numbers from spinners
	Integer [] yearChoices;
	
	// use to populate spinners
	private ArrayList <GameType> gameTypes;
	/**
	 * Filter spinner labels. Index 0 holds the "All ..." entry and the database names follow it.
	 * The selected string itself is passed to the filtered queries.
	 */
	private ArrayList <String> gameTypeNames, locationsNames;
	/**
	 * Location objects whose profit and timesPlayed tallies are zeroed and refilled on every
	 * calculation pass before compareLocationData ranks them.
	 */
	private ArrayList <Location> userLocations;
	
	// section headers
	RelativeLayout 
		filtersHeader, graphsHeader, perSessionTourneyHeader, perHourHeader, careerHeader; 
	
	LinearLayout filtersRowOne, filtersRowTwo;
	
	ImageView filtersArrow, toggleGraphs, toggleCareerStats, 
		togglePerSessionTourneyStats, togglePerHourStats;

	RelativeLayout rl_stdDev, rl_avgWinLoss, rl_biggestCashLoss, rl_bestGame,
		rl_bestLocation, rl_worstGame, rl_worstLocation, rl_mostPlayedGame, rl_mostPlayedLocation,
		rl_hourlyWinLoss, rl_avgTimePlayed;
	
	// track whether to show/hide items on screen
	boolean filtersShown = false;
	/**
	 * Career stats start hidden because instantiateCareerSection hides their rows. The other
	 * sections start shown. Each header click flips its flag, so a flag and its section's
	 * visibility must change together.
	 */
	boolean careerStatsShown = false;
	boolean perSessionTourneyStatsShown = true;
	boolean perHourStatsShown = true;
	boolean graphsShown = true;
	
	/**
	 * Record which custom date spinner opened the date picker. onFinishDatePickerFragment uses
	 * them to pick the list to update and then clears both.
	 */
	boolean settingStart, settingEnd;
	
	/**
	 * Graph kind read by createGraph: 0 monthly, 1 yearly, 2 career, 3 custom. This order differs
	 * from overallGraphChoices, where position 0 is career and position 2 is monthly.
	 */
	private int graphChoice;
	
	// spinner contents
	String [] overallGraphChoices = {
			"Career Graph",
			"Yearly Graph",
			"Monthly Graph",
			"Custom Date Graph"
	};
	
	/**
	 * Order matters because createGraph turns a selected position into month number position + 1.
	 */
	String [] monthChoices = {
			"January",
			"February",
			"March",
			"April",
			"May",
			"June",
			"July",
			"August",
			"September",
			"October",
			"November",
			"December"
	};
	
	/**
	 * Each list holds exactly one MM/dd/yyyy string. The date picker callback replaces that single
	 * entry instead of adding choices.
	 */
	private ArrayList <String> customStartDateArrayList, customEndDateArrayList;
	private ArrayAdapter<String> startDateSpinnerAdapter, endDateSpinnerAdapter;
	
	/**
	 * Set only when a range has sessions. It keeps the last drawn graph after a later request
	 * finds none, and showGraphs and the share path read it.
	 */
	GraphMaker currentGraph = null;
	
	// note destination, in order to share
	String fileDestination;
	
	View frag;
	
	/**
	 * Large is tested first because the size checks AND the whole screenLayout with a constant,
	 * and the large constant's bits include the small one's, so a large screen would also pass the
	 * small test. Both non-large branches use the normal layout and differ only in screenSize.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// check screen size in order to pick layout and spinner templates
		if(isLargeScreen()) {
			frag = inflater.inflate(R.layout.activity_overall_stats_large, container, false);
			spinnerTemplate = R.drawable.spinner_template_large;
			spinnerDropdownTemplate = R.drawable.spinner_dropdown_template_large;
			screenSize = 2;
		} else if (isSmallScreen()) {
			frag = inflater.inflate(R.layout.activity_overall_stats, container, false);
			spinnerTemplate = R.drawable.spinner_template;
			spinnerDropdownTemplate = R.drawable.spinner_dropdown_template;
			screenSize = 0;
		}
		else {
			frag = inflater.inflate(R.layout.activity_overall_stats, container, false);
			spinnerTemplate = R.drawable.spinner_template;
			spinnerDropdownTemplate = R.drawable.spinner_dropdown_template;
			screenSize = 1;
		}
		
		// Order is required. instantiateComponents opens the database and finds every view, and
		// makeSpinners needs both. getUserData must fill gameTypes and userLocations before
		// populateUserData, whose reset loops walk those lists.
		instantiateComponents();
		makeSpinners();
		getUserData();
		populateUserData();	
		
		return frag; 
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first graph is built here, after the view hierarchy exists, and it is always a
		// career graph.
		makeInitialGraph();
	}
	
	// by default show career info
	protected void makeInitialGraph() {
		graphChoice = 2;
		createGraph();
	}
	
	// get the data used to calculate overall stats
	protected void getUserData() {
		// Unfiltered at start. Update Stats later replaces both session lists with filtered ones,
		// and getCareerData graphs whatever these lists hold at that time.
		userCashSessions = db.getAllCashSessions();
		userTourneySessions = db.getAllTournaments();
		gameTypes = db.getGametypes();
		userLocations = db.getLocations();
	}
	
	// initial display spinner setup
	protected void makeSpinners() {
		makeGraphChoicesSpinner();
		makeYearChoicesSpinner();
		makeMonthChoicesSpinner();
		makeStartDateSpinner();
		makeEndDateSpinner();
		makeFiltersSpinners();
	}
	
	protected void makeFiltersSpinners() {
		makeGameTypesSpinner();
		makeLocationsSpinner();
	}
	
	protected void makeLocationsSpinner() {
		locationsNames = new ArrayList<String>();
		// The "All Locations" label sits at index 0, which a spinner selects by default, so the
		// unfiltered choice is the initial filter.
		locationsNames.add("All Locations");
		locationsNames.addAll(db.getLocationNames());
		
		locationsSpinnerAdapter = new ArrayAdapter<String>(getActivity(), spinnerTemplate, locationsNames);
		locationsSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
		locationsFilterSpinner.setAdapter(locationsSpinnerAdapter);
	}
	
	protected void makeGameTypesSpinner() {
		gameTypeNames = new ArrayList<String>();
		// Same layout as the locations list: "All Gametypes" first, then names from the database.
		gameTypeNames.add("All Gametypes");
		gameTypeNames.addAll(db.getGametypeNames());
		
		gameTypesSpinnerAdapter = new ArrayAdapter<String>(getActivity(), spinnerTemplate, gameTypeNames);
		gameTypesSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
		gameTypesFilterSpinner.setAdapter(gameTypesSpinnerAdapter);
	}
	
	protected void populateUserData() {
		// The calculation must come first because it resets and refills the gametype and location
		// tallies that the comparisons rank. Each comparison is skipped on an empty list, since it
		// starts from element 0.
		performCalculationsOnData(userCashSessions, userTourneySessions);
		
		if(userLocations.size() > 0) {
			compareLocationData();
		}
		
		if(gameTypes.size() > 0) {
			compareGameTypeData();
		}
		
		// With no sessions the averages are skipped and stay at the 0 set by the reset, so nothing
		// divides by zero.
		if(numSessions > 0) {
			calculatePerSessionAverages();
			calculatePerHourAverages();
		}
		
		// Runs after the averages, which convert raw hours and minutes on their own copies. For
		// example, 1 h 75 min 130 s first becomes 1 h 77 min 10 s and then 2 h 17 min.
		reduceTimePlayed();
		
		writeDataToScreen();
	}

	// loop through game types to see which is best, worst, most played
	protected void compareGameTypeData() {
		// All three picks start at the first gametype, so when every profit is 0 that entry is
		// best, worst and most played. An entry whose profit is exactly 0 never replaces a
		// candidate, and ties on timesPlayed keep the earlier entry.
		bestGameType = gameTypes.get(0);
		worstGameType = gameTypes.get(0);
		mostPlayedGameType = gameTypes.get(0);
					
		for(int i = 0; i < gameTypes.size(); i++) {
			GameType current = gameTypes.get(i);
			
			if (current.profit < worstGameType.profit && current.profit != 0)
				worstGameType = current;
			
			
			if (current.timesPlayed > mostPlayedGameType.timesPlayed)
				mostPlayedGameType = current;
		}
		
		// The search for best starts from the worst, so a losing gametype can still be best when
		// none is higher. Profits 0, -40, 70, 0 give worst -40 and best 70. Profits 0, -40, -10
		// give worst -40 and best -10.
		bestGameType = worstGameType;
		
		for(int i = 0; i < gameTypes.size(); i++) {
			GameType current = gameTypes.get(i);
			if (current.profit > bestGameType.profit && current.profit != 0)
				bestGameType = current;
		}	
	}
	
	protected void compareLocationData() {
		// Applies the gametype ranking rules to locations: the first entry is the default,
		// zero-profit entries are skipped, and strict comparisons let ties keep the earlier
		// location.
		bestLocation = userLocations.get(0);
		worstLocation = userLocations.get(0);
		mostPlayedLocation = userLocations.get(0);
					
		for(int i = 0; i < userLocations.size(); i++) {
			Location current = userLocations.get(i);
			if (current.profit < worstLocation.profit && current.profit != 0)
				worstLocation = current;
			if (current.timesPlayed > mostPlayedLocation.timesPlayed)
				mostPlayedLocation = current;
		}
		
		bestLocation = worstLocation;
		
		for(int i = 0; i < userLocations.size(); i++) {
			Location current = userLocations.get(i);
			if (current.profit > bestLocation.profit && current.profit != 0)
				bestLocation = current;
		}
	}

	protected void cashGameCalculations(ArrayList<Session> cashData) {
		// Assigns rather than adds, so it must run before tourneyCalculations, which adds the
		// tournament count to this value.
		numSessions = cashData.size();
		
		for(int i = 0; i < cashData.size(); i++) {
			Session currentSession = cashData.get(i);
			// Session profit is wonLost minus buyin. For example, buyin 200 and wonLost 350 give
			// 150, which feeds the total, both cash extremes and the matching tallies.
			double sessionProfit = currentSession.wonLost-currentSession.buyin;
			
			totalProfit += sessionProfit;
			
			// biggest single session win (cash)
			if (sessionProfit > biggestCashWin)
				biggestCashWin = sessionProfit;
			
			// biggest single session loss (cash)
			if (sessionProfit < biggestCashLoss)
				biggestCashLoss = sessionProfit;
			
			// keep track of user's hours played
			if(!currentSession.startTime.substring(0, 2).equals("No"))
				calculateTimePlayed(currentSession);

			// A session matches a gametype by exact, case-sensitive name equality. A session whose
			// name matches no entry still counts toward totals but toward no tally, and every
			// entry with a duplicate name is credited.
			for (int k = 0; k < gameTypes.size(); k++) {
				GameType currentGameType = gameTypes.get(k);
				if(currentSession.gameType.equals(currentGameType.name)) {
					currentGameType.timesPlayed++;
					currentGameType.profit += sessionProfit;
				}
			}
			
			// Locations are matched the same way, by exact equality of the location name with the
			// session's location string.
			for (int j = 0; j < userLocations.size(); j++) {
				Location currentLocation = userLocations.get(j);
				if(currentLocation.locationName.equals(currentSession.location)) {
					currentLocation.timesPlayed++;
					currentLocation.profit += sessionProfit;
				}
			}
		}
	}

	protected void getHighestLowestProfitPoints(ArrayList<Session> all) {
		// Walks the merged, sorted allSessions with a running profit that starts at 0 and records
		// its peak and trough. Profits 50, -120, 30 give running values 50, -70, -40, so highest
		// is 50 and lowest is -70. Both fields start at 0 after the reset, so the range always
		// includes 0.
		double profit = 0;
		
		for(int i = 0; i < all.size(); i++) {
			profit += all.get(i).wonLost - all.get(i).buyin;
			
			if(profit > highestProfitPoint)
				highestProfitPoint = profit;
			if(profit < lowestProfitPoint)
				lowestProfitPoint = profit;
		}
		
	}
	
	protected void tourneyCalculations(ArrayList<Session> tourneyData) {
		// Adds to the count set by cashGameCalculations. Only the largest win is tracked for
		// tournaments, so a losing tournament changes totals and tallies but no extreme.
		numSessions += tourneyData.size();
		
		for(int i = 0; i < tourneyData.size(); i++) {
			Session currentSession = tourneyData.get(i);
			double sessionProfit = currentSession.wonLost-currentSession.buyin;
			
			totalProfit += sessionProfit;
			
			// biggest single session win (tourney)
			if (sessionProfit > biggestTournamentWin)
				biggestTournamentWin = sessionProfit;
		
			// keep track of user's hours played
			if(!currentSession.startTime.substring(0, 2).equals("No"))
				calculateTimePlayed(currentSession);
		
			// tally times played and profit per game type
			for (int k = 0; k < gameTypes.size(); k++) {
				GameType currentGameType = gameTypes.get(k);
				if(currentSession.gameType.equals(currentGameType.name)) {
					currentGameType.timesPlayed++;
					currentGameType.profit += sessionProfit;
				}
			}
			
			for (int j = 0; j < userLocations.size(); j++) {
				Location currentLocation = userLocations.get(j);
				if(currentLocation.locationName.equals(currentSession.location)) {
					currentLocation.timesPlayed++;
					currentLocation.profit += sessionProfit;
				}
			}
		}
	}
	
	// obtain information shown on screen
	protected void performCalculationsOnData(ArrayList<Session> cash, ArrayList<Session> tourney) {
		// Every accumulator is reset because each pass, including every graph request, reuses the
		// same fields. Without the reset, totals from the previous range would add onto the new
		// one.
		stdDev = 0;
		
		totalProfit = 0;
		perSessionProfit = 0;
		lowestProfitPoint = 0;
		highestProfitPoint = 0;
		
		biggestCashWin = 0;
		biggestTournamentWin = 0;
		biggestCashLoss = 0;
		
		numSessions = 0;
		hoursPlayed = 0; 
		minutesPlayed = 0; 
		secondsPlayed = 0;
		perSessionHours = 0; 
		perSessionMinutes = 0;
		
		perHourProfit = 0;
		totalProfitForGraphs = 0;
		// The gametype and location tallies are added to below, so they start from 0 on every call.
		for (GameType g : gameTypes) { g.profit = 0; g.timesPlayed = 0; }
		for (Location l : userLocations) { l.profit = 0; l.timesPlayed = 0; }
		
		userProfitData = new ArrayList<Double>();
		// Rebuilt on each pass so that userProfitData and allSessions hold only the sessions of
		// the range now being calculated.
		allSessions = new ArrayList<Session>();
		
		// Cash and tournament lists are merged and sorted with SessionComparer, so the running
		// profit follows the comparer's order rather than cash-then-tournament order.
		allSessions.addAll(cash);
		allSessions.addAll(tourney);
		Collections.sort(allSessions, new SessionComparer());
		
		// get data for graphs
		getUserProfitForGraphs();
		
		// get data for ratings
		cashGameCalculations(cash);
		// Cash must come before tournaments only because of numSessions, which the cash pass
		// assigns and the tournament pass increases.
		tourneyCalculations(tourney);
		
		// get user highest and lowest profit point for graph builder
		getHighestLowestProfitPoints(allSessions);
	}
	
	protected void getUserProfitForGraphs() {
		// Appends the running total after each session, which gives one point per session, with
		// the last point equal to totalProfitForGraphs. Profits 50, -120, 30 give 50, -70, -40. It
		// depends on both accumulators being reset just before it runs.
		for (int i = 0; i < allSessions.size(); i++) {
			totalProfitForGraphs += allSessions.get(i).wonLost-allSessions.get(i).buyin;
			userProfitData.add(totalProfitForGraphs);
		}
	}

	// write all review information to the screen
	protected void writeDataToScreen() {
		// Only reads fields, so it shows whichever calculation ran last. createGraph recalculates
		// without calling it, so the text keeps the figures from the last populateUserData.
		tv_totalProfit.setText(currencyFormat.format(totalProfit));
		tv_totalSessionsEntered.setText(Integer.toString(numSessions));
		tv_totalTimePlayed.setText(hoursPlayed+" hours "+minutesPlayed+" minutes");
		
		tv_biggestCashGameWin.setText(currencyFormat.format(biggestCashWin));
		tv_biggestCashGameLoss.setText(currencyFormat.format(biggestCashLoss));
		tv_biggestTournamentWin.setText(currencyFormat.format(biggestTournamentWin));
		
		// With no locations these three labels are left untouched and keep their previous text.
		// The gametype block below behaves the same way.
		if(userLocations.size() > 0) {
			tv_bestLocation.setText(bestLocation.locationName);
			tv_worstLocation.setText(worstLocation.locationName);
			tv_mostPlayedLocation.setText(mostPlayedLocation.locationName);
		}
		
		if(gameTypes.size() > 0) {
			tv_bestGame.setText(bestGameType.name);
			tv_worstGame.setText(worstGameType.name);
			tv_mostPlayedGame.setText(mostPlayedGameType.name);
		}

		tv_perSessionTime.setText(perSessionHours+" hours "+perSessionMinutes+" minutes");
		tv_perSessionProfit.setText(currencyFormat.format(perSessionProfit));
		
		tv_stdDev.setText(currencyFormat.format(stdDev));
		
		tv_perHourProfit.setText(currencyFormat.format(perHourProfit));
	}
	
	// profit per hour = 
	// 		60 * total profit / total minutes played
	protected void calculatePerHourAverages() {
		// Works on copies so that reduceTimePlayed still gets the raw totals. For example, 2 h 30
		// min 90 s becomes 151 minutes, and a total profit of 302 then gives 60 * 302 / 151 = 120
		// per hour.
		int totalHours = hoursPlayed, totalMinutes = minutesPlayed, totalSeconds = secondsPlayed;
		
		while(totalSeconds > 59) {
			totalMinutes++;
			totalSeconds -= 60;
		}
		
		while(totalHours > 0) {
			totalMinutes += 60;
			totalHours--;
		}
		
		// This is only reached when numSessions > 0, but totalMinutes is still 0 if no session
		// added any runtime. The rate then stays 0.
		if (totalMinutes > 0)
			perHourProfit = (60 * totalProfit) / totalMinutes;
	}
	
	/**
	 * Reads the hour from the first two characters and AM/PM from the character at index 6, so it
	 * expects a layout like "09:30 PM". That string gives 21, "12:45 PM" gives 12 and "12:10 AM"
	 * gives 0. A shorter or non-numeric start throws.
	 */
	protected int getHourOfDay(String startTime) {
		boolean PM = false;
		int hourToInt;
		
		hourToInt = Integer.parseInt(startTime.substring(0, 2));
		if (startTime.charAt(6) == 'P')
			PM = true;
		if (PM && hourToInt < 12) // 12 pm is noon
			hourToInt += 12; // everything else past noon must be above 12
		
		if (!PM && hourToInt == 12) // 12 am is midnight
			hourToInt = 0;

		return hourToInt;
	}
	
	/**
	 * Normalises the shared totals in place so the screen shows, for example, 3 hours 5 minutes
	 * rather than 2 hours 65 minutes. Seconds are carried before minutes, so 125 seconds first
	 * become 2 minutes 5 seconds.
	 */
	protected void reduceTimePlayed() {
		// gather seconds and round to minutes if necessary
		while(secondsPlayed > 59) {
			minutesPlayed++;
			secondsPlayed -= 60;
		} 
			
		// gather minutes and round to hours if necessary
		while(minutesPlayed > 59) {
			hoursPlayed++;
			minutesPlayed -= 60;
		} 
	}
	
	protected void calculateTimePlayed(Session current) {
		// Adds each runtime part separately without carrying. reduceTimePlayed or the average
		// methods handle values above 59 later.
		hoursPlayed += current.runtimeHours;
		minutesPlayed += current.runtimeMinutes;
		secondsPlayed += current.runtimeSeconds;
	}

	/**
	 * Reached only when numSessions > 0. The standard deviation is the population form, dividing
	 * by the count. Profits 100, -50, 10 have mean 20 and squared deviations 6400, 4900 and 100,
	 * which sum to 11400, so stdDev is sqrt(3800), about 61.64.
	 */
	protected void calculatePerSessionAverages() {
		double sumForStdDev = 0;

		perSessionProfit = totalProfit / numSessions;
	
		for(int i = 0; i < allSessions.size(); i++) {
			double profit = allSessions.get(i).wonLost - allSessions.get(i).buyin;
			sumForStdDev += Math.pow((profit - perSessionProfit), 2);
		}

		stdDev = Math.sqrt(sumForStdDev/numSessions);
		
		// Average time ignores secondsPlayed and uses integer division. For example, 5 h 10 min
		// over 3 sessions is 310 / 3 = 103 minutes, shown as 1 hour 43 minutes. perSessionHours
		// counts up from the 0 set by performCalculationsOnData.
		int totalHours = hoursPlayed, totalMinutes = minutesPlayed;
		
		while(totalHours > 0) {
			totalMinutes += 60;
			totalHours--;
		}
		
		totalMinutes = totalMinutes / numSessions;
		
		while(totalMinutes >= 60) {
			perSessionHours++;
			totalMinutes -= 60;
		}
		
		perSessionMinutes = totalMinutes;
	}
	
	/************************************
	 *      INFLATE COMPONENTS	    
	 ***********************************/
	
	protected void instantiateUtilities() {
		// Opened here, closed in onPause and onDestroy, and reopened in onResume and by the Update
		// Stats button before it queries.
		db = new DBAdapter(getActivity());
		db.open();
		// Positive amounts render as $1,234.50 and negative ones as $-1,234.50, always with two
		// decimals.
		currencyFormat = new DecimalFormat("$#,##0.00;$-#,##0.00");
	}
	
	protected void instantiateComponents() {
		// Runs first because makeSpinners and getUserData use db. Every later step needs frag to
		// be inflated already.
		instantiateUtilities();
		instantiateTextViews();
		instantiateSpinners();
		instantiateButtons();
		instantiateFiltersSection();
		instantiateCareerSection();
		instantiatePerSessionTourneySection();
		instantiatePerHourSection();
		instantiateGraphsSection();
	}

	protected void instantiateTextViews() {
		tv_perHourProfit = (TextView) frag.findViewById(R.id.tv_overallStats_hourlyWinLoss);
		tv_perSessionTime = (TextView) frag.findViewById(R.id.tv_overallStats_avgSessionTourneyTime);
		tv_perSessionProfit = (TextView) frag.findViewById(R.id.tv_overallStats_avgWinLoss);
		tv_totalProfit = (TextView) frag.findViewById(R.id.tv_overallStats_totalWinLoss);
		tv_totalSessionsEntered = (TextView) frag.findViewById(R.id.tv_overallStats_sessionsEntered);
		tv_totalTimePlayed = (TextView) frag.findViewById(R.id.tv_overallStats_totalTimeLogged);
		tv_biggestTournamentWin = (TextView) frag.findViewById(R.id.tv_overallStats_biggestTourneyWin);
		tv_biggestCashGameWin = (TextView) frag.findViewById(R.id.tv_overallStats_biggestCashGameWin);
		tv_biggestCashGameLoss = (TextView) frag.findViewById(R.id.tv_overallStats_biggestCashGameLoss);
		tv_bestGame = (TextView) frag.findViewById(R.id.tv_overallStats_bestGame);
		tv_bestLocation = (TextView) frag.findViewById(R.id.tv_overallStats_bestLocation);
		tv_worstGame = (TextView) frag.findViewById(R.id.tv_overallStats_worstGame);
		tv_worstLocation = (TextView) frag.findViewById(R.id.tv_overallStats_worstLocation);
		tv_mostPlayedGame = (TextView) frag.findViewById(R.id.tv_overallStats_mostPlayedGame);
		tv_mostPlayedLocation = (TextView) frag.findViewById(R.id.tv_overallStats_mostPlayedLocation);
		tv_stdDev = (TextView) frag.findViewById(R.id.tv_overallStats_stdDev);
	}
	
	protected void instantiateSpinners() {
		overallGraphChoicesSpinner = (Spinner) frag.findViewById(R.id.spin_overallStats_graphChoices);
		overallYearsSpinner = (Spinner) frag.findViewById(R.id.spin_overallStats_yearChoices);
		overallMonthsSpinner = (Spinner) frag.findViewById(R.id.spin_overallStats_monthChoices);
		overallCustomStartSpinner = (Spinner) frag.findViewById(R.id.spin_overallStats_customStart);
		overallCustomEndSpinner = (Spinner) frag.findViewById(R.id.spin_overallStats_customEnd);
		gameTypesFilterSpinner = (Spinner) frag.findViewById(R.id.spin_overallStats_gameTypeFilter);
		locationsFilterSpinner = (Spinner) frag.findViewById(R.id.spin_overallStats_locationFilter);
	}
	
	protected void instantiateButtons() {
		createGraph = (Button) frag.findViewById(R.id.btn_overallStats_makeGraph);
		shareGraph = (Button) frag.findViewById(R.id.btn_overallStats_shareGraph);
		updateStats = (Button) frag.findViewById(R.id.btn_overallStats_updateStats);
		
		// One listener serves all three buttons and dispatches on the view id.
		createGraph.setOnClickListener(overallStatsBtnListener);
		shareGraph.setOnClickListener(overallStatsBtnListener);
		updateStats.setOnClickListener(overallStatsBtnListener);
		
		shareGraph.setVisibility(View.GONE);
	}
	
	public View.OnClickListener overallStatsBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
				case(R.id.btn_overallStats_updateStats):
					// Reopens the database, then replaces the full session lists with lists
					// filtered by the two selected labels, which can be the "All ..." entries.
					// populateUserData rewrites the text views, but the graph is rebuilt only when
					// Make Graph is pressed, and a career graph then uses these filtered lists.
					db.open();
					userCashSessions = db.getFilteredCashSessionsForOverall((String) gameTypesFilterSpinner.getSelectedItem(), (String) locationsFilterSpinner.getSelectedItem());
					userTourneySessions = db.getFilteredTourneys((String) gameTypesFilterSpinner.getSelectedItem(), (String) locationsFilterSpinner.getSelectedItem());
					populateUserData();
					break;
				case(R.id.btn_overallStats_makeGraph):
					createGraph();		
					break;
				case(R.id.btn_overallStats_shareGraph):
					try {
						// Without mounted external storage nothing is saved or shared and the
						// click ends quietly. An IOException also ends it after printing the stack
						// trace.
						if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
							convertGraphToImage(currentGraph);
						} else {
							return;
						}
					} catch(IOException e) {
						e.printStackTrace();
						return;
					}
					
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					// The intent uses fileDestination, the path set by the convertGraphToImage
					// call above. Without a mounted storage or a saved image it is not sent.
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+fileDestination));
					shareIntent.setType("image/jpeg");
					startActivity(Intent.createChooser(shareIntent, "Share My Graph"));
					break;
				default:
					break;
			}
		}
	};
	
	
	protected void convertGraphToImage(GraphMaker g) throws IOException {
		// The timestamp uses unpadded date parts and the 12-hour time from formatTime. At 14:05:09
		// the time part is 02-05-9.
		DateTime dt = new DateTime();
		String time = dt.getYear()+"-"+dt.getMonthOfYear()+"-"+dt.getDayOfMonth()+"_"+formatTime(dt.getHourOfDay(), dt.getMinuteOfHour())+"-"+dt.getSecondOfMinute();
		String PPTfolder = "PPT";
		
		// The image goes into a PPT/Graphs folder under the public Downloads directory. mkdirs
		// returns false without failing when a folder already exists.
		File myRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), PPTfolder);

		myRoot.mkdirs();
		
		File graphsDir = new File(myRoot, "Graphs");
		graphsDir.mkdirs();
		
		// Slashes in the chart title become dashes because custom titles contain MM/dd/yyyy dates,
		// and raw slashes would be read as subdirectories.
		File dest = new File(graphsDir, "overallGraph_"+currentGraph.chartTitle.replace("/", "-")+"_"+time+".jpeg");
		
		// Kept in a field so the share intent built right after this call can point at the file.
		fileDestination = dest.getAbsolutePath();
		
		FileOutputStream fout = new FileOutputStream(dest);
		
		// The stream is closed even if the write fails.
		try {
			// The bitmap is taken from the graph's view and written as JPEG at quality 97 of 100.
			currentGraph.getBitmap(currentGraph.getGraphicalView()).compress(Bitmap.CompressFormat.JPEG, 97, fout);
			
			fout.flush();
		} finally {
			fout.close();
		}
	}
	
	
	protected void instantiateFiltersSection() {
		// Both filter rows start hidden to match filtersShown = false. The header click shows or
		// hides both rows and swaps the arrow together.
		filtersArrow = (ImageView) frag.findViewById(R.id.iv_overallStats_filterArrow);
		filtersHeader = (RelativeLayout) frag.findViewById(R.id.ll_overallStats_filters_header);
		filtersRowOne = (LinearLayout) frag.findViewById(R.id.ll_overallStats_filters_1stRow);
		filtersRowOne.setVisibility(View.GONE);
		filtersRowTwo = (LinearLayout) frag.findViewById(R.id.ll_overallStats_filters_2ndRow);
		filtersRowTwo.setVisibility(View.GONE);
		
		filtersHeader.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!filtersShown) {
					filtersRowOne.setVisibility(View.VISIBLE);
					filtersRowTwo.setVisibility(View.VISIBLE);
					filtersArrow.setBackgroundResource(R.drawable.collapse);
					filtersShown = true;
				} else {
					filtersRowOne.setVisibility(View.GONE);
					filtersRowTwo.setVisibility(View.GONE);
					filtersArrow.setBackgroundResource(R.drawable.expand);
					filtersShown = false;
				}
			}
		});
	}
	
	protected void instantiateCareerSection() {
		toggleCareerStats = (ImageView) frag.findViewById(R.id.iv_overallStats_career_toggleCareerStatsArrow);
		
		rl_biggestCashLoss = (RelativeLayout) frag.findViewById(R.id.rl_overallStats_biggestCashGameLoss);
		rl_bestGame = (RelativeLayout) frag.findViewById(R.id.rl_overallStats_bestGame);
		rl_bestLocation = (RelativeLayout) frag.findViewById(R.id.rl_overallStats_bestLocation);
		rl_worstGame = (RelativeLayout) frag.findViewById(R.id.rl_overallStats_worstGame);
		rl_worstLocation = (RelativeLayout) frag.findViewById(R.id.rl_overallStats_worstLocation);
		rl_mostPlayedGame = (RelativeLayout) frag.findViewById(R.id.rl_overallStats_mostPlayedGame);
		rl_mostPlayedLocation = (RelativeLayout) frag.findViewById(R.id.rl_overallStats_mostPlayedLocation);
		
		// Hidden at setup to match careerStatsShown = false. The per-session and per-hour rows are
		// left as laid out, so their flags start true.
		hideCareerStats();
		
		careerHeader = (RelativeLayout) frag.findViewById(R.id.rl_overallStats_career_header);
		careerHeader.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!careerStatsShown) {
					showCareerStats();
					toggleCareerStats.setBackgroundResource(R.drawable.collapse);
					careerStatsShown = true;
				} else {
					hideCareerStats();
					toggleCareerStats.setBackgroundResource(R.drawable.expand);
					careerStatsShown = false;
				}
			}
		});
	}
	
	protected void instantiatePerSessionTourneySection() {
		perSessionTourneyHeader = (RelativeLayout) frag.findViewById(R.id.rl_overallStats_perSessionTourneyStats_header);
		togglePerSessionTourneyStats = (ImageView) frag.findViewById(R.id.iv_overallStats_perSessionTourneyArrow);
		
		rl_avgWinLoss = (RelativeLayout) frag.findViewById(R.id.rl_overallStats_avgWinLoss);
		rl_avgTimePlayed = (RelativeLayout) frag.findViewById(R.id.rl_overallStats_avgSessionTourneyTime);
		rl_stdDev = (RelativeLayout) frag.findViewById(R.id.rl_overallStats_stdDev);
		
		perSessionTourneyHeader.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!perSessionTourneyStatsShown) {
					showPerSessionTourneyStats();
					togglePerSessionTourneyStats.setBackgroundResource(R.drawable.collapse);
					perSessionTourneyStatsShown = true;
				} else {
					hidePerSessionTourneyStats();
					togglePerSessionTourneyStats.setBackgroundResource(R.drawable.expand);
					perSessionTourneyStatsShown = false;
				}
			}
		});
	}
	
	protected void instantiatePerHourSection() {
		perHourHeader = (RelativeLayout) frag.findViewById(R.id.rl_overallStats_hourlyStats_header);
		togglePerHourStats = (ImageView) frag.findViewById(R.id.iv_overallStats_hourlyArrow);
		
		rl_hourlyWinLoss = (RelativeLayout) frag.findViewById(R.id.rl_overallStats_hourlyWinLoss);
		
		perHourHeader.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!perHourStatsShown) {
					showPerHourStats();
					togglePerHourStats.setBackgroundResource(R.drawable.collapse);
					perHourStatsShown = true;
				} else {
					hidePerHourStats();
					togglePerHourStats.setBackgroundResource(R.drawable.expand);
					perHourStatsShown = false;
				}
			}
		});
	}
	
	protected void instantiateGraphsSection() {
		graph = (LinearLayout) frag.findViewById(R.id.ll_overallStats_graph);
		// Only the chart area is hidden at setup. The graph controls stay visible, which is why
		// graphsShown starts true. createGraph shows the area once it has content.
		graph.setVisibility(View.GONE);
		
		toggleGraphs = (ImageView) frag.findViewById(R.id.iv_overallStats_graphsArrow);
		graphsHeader = (RelativeLayout) frag.findViewById(R.id.rl_overallStats_graphs_header);
		graphsHeader.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!graphsShown) {
					showGraphs();
					toggleGraphs.setBackgroundResource(R.drawable.collapse);
					graphsShown = true;
				} else {
					hideGraphs();
					toggleGraphs.setBackgroundResource(R.drawable.expand);
					graphsShown = false;
				}
			}
		});
	}
	
	/************************************
	 *      END INFLATE COMPONENTS	    
	 ***********************************/
	
	/*************************************
	 *  TOGGLE COLLAPSABLE SCREEN AREAS
	 *************************************/
	
	protected void showGraphs() {
		// Restores the controls for the kind selected in the spinner by re-running its userChose
		// method, which also resets graphChoice. This switch uses spinner positions (0 career, 1
		// yearly, 2 monthly, 3 custom), not graphChoice codes.
		createGraph.setVisibility(View.VISIBLE);
		overallGraphChoicesSpinner.setVisibility(View.VISIBLE);
		
		switch(overallGraphChoicesSpinner.getSelectedItemPosition()) {
			case(0):
				userChoseCareer();
				break;
			case(1):
				userChoseYearly();
				break;
			case(2):
				userChoseMonthly();
				break;
			case(3):
				userChoseCustom();
				break;
		}
		
		// The chart area and share button come back only if a graph has been built at some point.
		if(currentGraph != null) {
			graph.setVisibility(View.VISIBLE);
			shareGraph.setVisibility(View.VISIBLE);
		}
		
	}
	
	protected void hideGraphs() {	
		// Hides every graph control, including whichever range spinners the chosen kind was
		// showing. showGraphs later restores the right set.
		if(overallCustomStartSpinner.getVisibility() == View.VISIBLE)
			overallCustomStartSpinner.setVisibility(View.GONE);
		
		if(overallCustomEndSpinner.getVisibility() == View.VISIBLE)
			overallCustomEndSpinner.setVisibility(View.GONE);
		
		if(overallYearsSpinner.getVisibility() == View.VISIBLE)
			overallYearsSpinner.setVisibility(View.GONE);
		
		if(overallMonthsSpinner.getVisibility() == View.VISIBLE)
			overallMonthsSpinner.setVisibility(View.GONE);

		createGraph.setVisibility(View.GONE);
		overallGraphChoicesSpinner.setVisibility(View.GONE);
		shareGraph.setVisibility(View.GONE);
		graph.setVisibility(View.GONE);
	}
	
	protected void hidePerHourStats() {
		rl_hourlyWinLoss.setVisibility(View.GONE);
	}
	
	protected void showPerHourStats() {
		rl_hourlyWinLoss.setVisibility(View.VISIBLE);
	}
	
	protected void hidePerSessionTourneyStats() {
		rl_avgWinLoss.setVisibility(View.GONE);
		rl_avgTimePlayed.setVisibility(View.GONE);
		rl_stdDev.setVisibility(View.GONE);
	}
	
	protected void showPerSessionTourneyStats() {
		rl_avgWinLoss.setVisibility(View.VISIBLE);
		rl_avgTimePlayed.setVisibility(View.VISIBLE);
		rl_stdDev.setVisibility(View.VISIBLE);
	}
	
	protected void showCareerStats() {
		rl_biggestCashLoss.setVisibility(View.VISIBLE);
		rl_bestGame.setVisibility(View.VISIBLE);
		rl_bestLocation.setVisibility(View.VISIBLE);
		rl_worstGame.setVisibility(View.VISIBLE);
		rl_worstLocation.setVisibility(View.VISIBLE);
		rl_mostPlayedGame.setVisibility(View.VISIBLE);
		rl_mostPlayedLocation.setVisibility(View.VISIBLE);
	}
	
	protected void hideCareerStats() {
		rl_biggestCashLoss.setVisibility(View.GONE);
		rl_bestGame.setVisibility(View.GONE);
		rl_bestLocation.setVisibility(View.GONE);
		rl_worstGame.setVisibility(View.GONE);
		rl_worstLocation.setVisibility(View.GONE);
		rl_mostPlayedGame.setVisibility(View.GONE);
		rl_mostPlayedLocation.setVisibility(View.GONE);
	}
	
	
	/*************************************
	 *  GRAPH BUILDING UTILITIES
	 *************************************/
	
	public void getMonthlyData(int year, int month) {
		// month is 1-based here, since createGraph passes position + 1. These per-list sorts do
		// not decide the graph order, because performCalculationsOnData merges the lists and sorts
		// again.
		monthlyCashSessions = db.getCashSessionsForYearMonth(year, month);
		monthlyTourneySessions = db.getTourneysForYearMonth(year, month);
		
		Collections.sort(monthlyCashSessions, new SessionComparer());
		Collections.sort(monthlyTourneySessions, new SessionComparer());
		
		performCalculationsOnData(monthlyCashSessions, monthlyTourneySessions);
	}
	
	public void getCareerData() {	
		// Sorts the shared lists in place. After Update Stats these hold filtered sessions, so the
		// career graph follows the active filters.
		Collections.sort(userCashSessions, new SessionComparer());
		Collections.sort(userTourneySessions, new SessionComparer());
		
		performCalculationsOnData(userCashSessions, userTourneySessions);
	}
	
	public void getYearlyData(int year) {
		yearlyCashSessions = db.getCashSessionsForYear(year);
		yearlyTourneySessions = db.getTourneysForYear(year);
		
		Collections.sort(yearlyCashSessions, new SessionComparer());
		Collections.sort(yearlyTourneySessions, new SessionComparer());
		
		performCalculationsOnData(yearlyCashSessions, yearlyTourneySessions);
	}
	
	public void getCustomDateData(String start, String end) {
		int sMonth, sDay, sYear, 
			eMonth, eDay, eYear;
		
		// Both strings must follow formatDate's MM/dd/yyyy layout: month from characters 0-1, day
		// from 3-4 and year from 6-9. Any other layout throws on parsing.
		sMonth = Integer.parseInt(start.substring(0, 2));
		sDay = Integer.parseInt(start.substring(3, 5));
		sYear = Integer.parseInt(start.substring(6, 10));
		
		eMonth = Integer.parseInt(end.substring(0, 2));
		eDay = Integer.parseInt(end.substring(3, 5));
		eYear = Integer.parseInt(end.substring(6, 10));
		
		Calendar startDate = Calendar.getInstance();
		// Calendar months are 0-based, hence the - 1. getInstance starts from the current moment
		// and set changes only the date, so both bounds carry the current time of day. The lenient
		// Calendar rolls an impossible date such as 02/29 in a non-leap year over to March 1.
		startDate.set(sYear, sMonth - 1, sDay);
		
		Calendar endDate = Calendar.getInstance();
		endDate.set(eYear, eMonth - 1, eDay);
		
		customDateCashSessions = db.getCustomDateCashSessions(startDate, endDate);
		customDateTourneys = db.getCustomDateTourneys(startDate, endDate);
		
		Collections.sort(customDateCashSessions, new SessionComparer());
		Collections.sort(customDateTourneys, new SessionComparer());
		
		performCalculationsOnData(customDateCashSessions, customDateTourneys);
	}
	
	protected void createGraph() {
		// Clears old content first so a new chart or label does not stack under the previous one.
		// Each branch recalculates the shared fields for its range and draws from userProfitData,
		// totalProfitForGraphs, numSessions and the two profit points. The stat text views are not
		// refreshed.
		graph.removeAllViews();
	
		switch(graphChoice) {
		case (0): // user chose to view month by month info
			// The year comes from the spinner item itself, and the month number is position + 1.
			// Position 2 gives month 3 and the title "March" followed by the year.
			int inputYear = (Integer) overallYearsSpinner.getSelectedItem();
			int inputMonth = overallMonthsSpinner.getSelectedItemPosition()+1; 
			
			getMonthlyData(inputYear, inputMonth);
			
			// With no sessions, a white "No Sessions Found!" label takes the chart's place and
			// sharing is hidden, while currentGraph keeps its earlier value. The other three
			// branches follow this same pattern.
			if(numSessions > 0) {
				shareGraph.setVisibility(View.VISIBLE);
				GraphMaker monthly = 
					new GraphMaker(
						userProfitData, 
						totalProfitForGraphs, 
						numSessions, 
						graph, 
						highestProfitPoint,
						lowestProfitPoint,
						overallMonthsSpinner.getItemAtPosition(inputMonth-1)+" "+inputYear,
						screenSize);
				
				currentGraph = monthly;
				graph.setGravity(Gravity.CENTER_HORIZONTAL);
				graph.setVisibility(View.VISIBLE);
				ScrollView sv = (ScrollView) frag.findViewById(R.id.sv_overall);
				sv.pageScroll(View.FOCUS_DOWN);
				sv.pageScroll(View.FOCUS_DOWN);
			} else {
				TextView noSessions = new TextView(getActivity());
				noSessions.setText("No Sessions Found!");
				graph.addView(noSessions);
				graph.setGravity(Gravity.CENTER_HORIZONTAL);
				noSessions.setTextColor(Color.WHITE);
				noSessions.setGravity(Gravity.CENTER_HORIZONTAL);
				
				shareGraph.setVisibility(View.GONE);
				graph.setVisibility(View.VISIBLE);
			}
			
			break;
		case (1): // user chose to view year by year info
			inputYear = (Integer) overallYearsSpinner.getSelectedItem();
			
			getYearlyData(inputYear);
			
			if(numSessions > 0) {
				shareGraph.setVisibility(View.VISIBLE);
				GraphMaker yearly = 
					new GraphMaker(
						userProfitData, 
						totalProfitForGraphs, 
						numSessions, 
						graph, 
						highestProfitPoint,
						lowestProfitPoint,
						Integer.toString(inputYear),
						screenSize);
				
				currentGraph = yearly;
				graph.setGravity(Gravity.CENTER_HORIZONTAL);
				graph.setVisibility(View.VISIBLE);
				ScrollView sv = (ScrollView) frag.findViewById(R.id.sv_overall);
				sv.pageScroll(View.FOCUS_DOWN);
				sv.pageScroll(View.FOCUS_DOWN);
			} else {
				TextView noSessions = new TextView(getActivity());
				noSessions.setText("No Sessions Found!");
				graph.addView(noSessions);
				graph.setGravity(Gravity.CENTER_HORIZONTAL);
				noSessions.setTextColor(Color.WHITE);
				noSessions.setGravity(Gravity.CENTER_HORIZONTAL);
				
				shareGraph.setVisibility(View.GONE);
				graph.setVisibility(View.VISIBLE);
			}
			
			break;
		case (2): // user chose to view overall info
			getCareerData();
			
			if(numSessions > 0) {
				shareGraph.setVisibility(View.VISIBLE);
				GraphMaker career =
					new GraphMaker(
						userProfitData, 
						totalProfitForGraphs, 
						numSessions, 
						graph, 
						highestProfitPoint,
						lowestProfitPoint,
						"Career Graph",
						screenSize);
				
				currentGraph = career;
				graph.setGravity(Gravity.CENTER_HORIZONTAL);
				graph.setVisibility(View.VISIBLE);
				ScrollView sv = (ScrollView) frag.findViewById(R.id.sv_overall);
				sv.pageScroll(View.FOCUS_DOWN);
				sv.pageScroll(View.FOCUS_DOWN);
			} else	{
				TextView noSessions = new TextView(getActivity());
				noSessions.setText("No Sessions Found!");
				graph.addView(noSessions);
				graph.setGravity(Gravity.CENTER_HORIZONTAL);
				noSessions.setTextColor(Color.WHITE);
				noSessions.setGravity(Gravity.CENTER_HORIZONTAL);
				
				shareGraph.setVisibility(View.GONE);
				graph.setVisibility(View.VISIBLE);
			}
			break;
		case (3):
			// The custom range reads the single formatted date held by each date spinner. The
			// title joins both with " - ", and convertGraphToImage later turns its slashes into
			// dashes.
			String startDate = (String) overallCustomStartSpinner.getSelectedItem();
			String endDate = (String) overallCustomEndSpinner.getSelectedItem();
			
			getCustomDateData(startDate, endDate);
			
			if(numSessions > 0) {
				shareGraph.setVisibility(View.VISIBLE);
				GraphMaker custom =
					new GraphMaker(
						userProfitData, 
						totalProfitForGraphs, 
						numSessions, 
						graph, 
						highestProfitPoint,
						lowestProfitPoint,
						startDate+" - "+endDate,
						screenSize);
				
				currentGraph = custom;
				graph.setGravity(Gravity.CENTER_HORIZONTAL);
				graph.setVisibility(View.VISIBLE);
				ScrollView sv = (ScrollView) frag.findViewById(R.id.sv_overall);
				sv.pageScroll(View.FOCUS_DOWN);
				sv.pageScroll(View.FOCUS_DOWN);
			} else	{
				TextView noSessions = new TextView(getActivity());
				noSessions.setText("No Sessions Found!");
				graph.addView(noSessions);
				graph.setGravity(Gravity.CENTER_HORIZONTAL);
				noSessions.setTextColor(Color.WHITE);
				noSessions.setGravity(Gravity.CENTER_HORIZONTAL);
				
				shareGraph.setVisibility(View.GONE);
				graph.setVisibility(View.VISIBLE);
			}
			
			break;
		}
	}
	
	// Display choice of career, year, month, or custom date graph
	protected void makeGraphChoicesSpinner() {
		overallGraphChoicesSpinnerAdapter = new ArrayAdapter<String>(getActivity(), spinnerTemplate, overallGraphChoices);
		overallGraphChoicesSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
		overallGraphChoicesSpinner.setAdapter(overallGraphChoicesSpinnerAdapter);
		overallGraphChoicesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Matches on item text, so these strings must stay identical to the
				// overallGraphChoices entries. Selecting only changes graphChoice and the visible
				// controls; the graph is drawn when Make Graph is pressed.
				if (parent.getItemAtPosition(pos).equals("Monthly Graph")) {
					userChoseMonthly();
				}
				if (parent.getItemAtPosition(pos).equals("Yearly Graph")) {
					userChoseYearly();
				}
				if (parent.getItemAtPosition(pos).equals("Career Graph")) {
					userChoseCareer();
				}
				if (parent.getItemAtPosition(pos).equals("Custom Date Graph")) {
					userChoseCustom();
				}
			}
			
			public void onNothingSelected(AdapterView<?> arg0) {
			
			}
		});		
	}
	
	protected void userChoseCustom() {
		// Clears both date flags so that neither date spinner counts as waiting for a picked date
		// when the custom controls appear.
		settingStart = false;
		settingEnd = false;
		graphChoice = 3;
		overallCustomStartSpinner.setVisibility(View.VISIBLE);
		overallCustomEndSpinner.setVisibility(View.VISIBLE);
		overallMonthsSpinner.setVisibility(View.GONE);
		overallYearsSpinner.setVisibility(View.GONE);
	}
	
	protected void userChoseCareer() {
		graphChoice = 2;
		overallCustomStartSpinner.setVisibility(View.GONE);
		overallCustomEndSpinner.setVisibility(View.GONE);
		overallMonthsSpinner.setVisibility(View.GONE);
		overallYearsSpinner.setVisibility(View.GONE);
	}
	
	protected void userChoseMonthly() {
		graphChoice = 0;
		overallCustomStartSpinner.setVisibility(View.GONE);
		overallCustomEndSpinner.setVisibility(View.GONE);
		overallYearsSpinner.setVisibility(View.VISIBLE);
		overallMonthsSpinner.setVisibility(View.VISIBLE);
	}
	
	protected void userChoseYearly() {
		graphChoice = 1;
		overallCustomStartSpinner.setVisibility(View.GONE);
		overallCustomEndSpinner.setVisibility(View.GONE);
		overallMonthsSpinner.setVisibility(View.GONE);
		overallYearsSpinner.setVisibility(View.VISIBLE);
	}
	
	// helper function to make year spinner 
	protected void makeYearChoicesSpinner() {
		// Offers the current year and the nine before it, newest first, so position 0 is the
		// current year and the monthly and yearly graphs default to it.
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		
		yearChoices = new Integer[10];
		
		for(int i = 0; i < 10; i++) {
			yearChoices[i] = currentYear;
			currentYear--;
		}
		
		overallYearsSpinnerAdapter = new ArrayAdapter<Integer>(getActivity(), spinnerTemplate, yearChoices);
		overallYearsSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
		overallYearsSpinner.setAdapter(overallYearsSpinnerAdapter);
		overallYearsSpinner.setVisibility(View.GONE);
	}
	
	protected void makeMonthChoicesSpinner() {
		overallMonthsSpinnerAdapter = new ArrayAdapter<String>(getActivity(), spinnerTemplate, monthChoices);
		overallMonthsSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
		overallMonthsSpinner.setAdapter(overallMonthsSpinnerAdapter);
		overallMonthsSpinner.setVisibility(View.GONE);
	}
	
	
	protected void showDatePicker() {
		// Reads the date of the spinner that was touched, chosen by settingStart. The month goes
		// into the bundle as written in the string (1 to 12), not as Calendar's 0-based value.
		// setCancelable(false) stops back presses and outside touches from dismissing the dialog.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		DatePickerDialogFragment configureDateFrag = new DatePickerDialogFragment();
		configureDateFrag.setCancelable(false);
		
		String date;
		
		if(settingStart)
			date = (String) overallCustomStartSpinner.getSelectedItem();
		else 
			date = (String) overallCustomEndSpinner.getSelectedItem();
		
		int month = Integer.parseInt(date.substring(0, 2));
		int day = Integer.parseInt(date.substring(3, 5));
		int year = Integer.parseInt(date.substring(6, 10));
		
		Bundle b = new Bundle();
		b.putInt("year", year);
		b.putInt("month", month);
		b.putInt("day", day);
		configureDateFrag.setArguments(b);
		
		configureDateFrag.setTargetFragment(getActivity().getSupportFragmentManager().findFragmentByTag("android:switcher:4118:0"), 0);
		configureDateFrag.show(fm, "configure date fragment");
	}
	
	@Override
    public void onFinishDatePickerFragment(Bundle b) {
		
		// A bundle without a "noInput" string carries the chosen date in dayInput, monthInput and
		// yearInput. Each date list holds one entry, so removing index 0 and adding the new date
		// replaces it, and notifyDataSetChanged redraws the spinner.
		if(b.getString("noInput") == null) {
			if(settingStart) {
				String startDate = formatDate(b.getInt("dayInput"), b.getInt("monthInput"), b.getInt("yearInput"));
			
				customStartDateArrayList.remove(0);
				customStartDateArrayList.add(startDate);
				startDateSpinnerAdapter.notifyDataSetChanged();
			}
			
			if(settingEnd) {
				String endDate = formatDate(b.getInt("dayInput"), b.getInt("monthInput"), b.getInt("yearInput"));
				
				customEndDateArrayList.remove(0);
				customEndDateArrayList.add(endDate);
				endDateSpinnerAdapter.notifyDataSetChanged();
			}
		}
		
		// Runs whether or not a date was picked. It re-enables both spinners, undoing the disable
		// done on touch for one platform version, clears their pressed state and resets both
		// flags.
		overallCustomStartSpinner.setEnabled(true);
		overallCustomStartSpinner.setPressed(false);
		
		overallCustomEndSpinner.setEnabled(true);
		overallCustomEndSpinner.setPressed(false);
		
		settingStart = false;
		settingEnd = false;
	}
	
	protected void makeStartDateSpinner() {
		customStartDateArrayList = new ArrayList<String>();
		
		Calendar cal_today = Calendar.getInstance();
		
		// The default start is today's day and month one year earlier. Calendar.MONTH is 0-based,
		// so index 5 becomes "06".
		String yearAgo = formatDate(cal_today.get(Calendar.DATE), cal_today.get(Calendar.MONTH)+1, cal_today.get(Calendar.YEAR)-1);
		
		customStartDateArrayList.add(yearAgo);
		
		startDateSpinnerAdapter = new ArrayAdapter<String>(getActivity(), spinnerTemplate, customStartDateArrayList);
		startDateSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
		overallCustomStartSpinner.setAdapter(startDateSpinnerAdapter);
		overallCustomStartSpinner.setVisibility(View.GONE);
		
		
		overallCustomStartSpinner.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Acts when the finger lifts. Returning false leaves the event to the spinner's
				// own touch handling.
				if(event.getAction() == MotionEvent.ACTION_UP) {
					// On API level GINGERBREAD_MR1 only, the spinner is disabled until
					// onFinishDatePickerFragment enables it again.
					if(Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1)
						overallCustomStartSpinner.setEnabled(false);
					
					settingStart = true;
					showDatePicker();
				}
					
				return false;
			}
		});
	}
	
	protected void makeEndDateSpinner() {
		customEndDateArrayList = new ArrayList<String>();
		
		Calendar cal_today = Calendar.getInstance();
		
		// The default end is today, in the same MM/dd/yyyy layout as the start.
		String today = formatDate(cal_today.get(Calendar.DATE), cal_today.get(Calendar.MONTH)+1, cal_today.get(Calendar.YEAR));
		
		customEndDateArrayList.add(today);
		
		endDateSpinnerAdapter = new ArrayAdapter<String>(getActivity(), spinnerTemplate, customEndDateArrayList);
		endDateSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
		overallCustomEndSpinner.setAdapter(endDateSpinnerAdapter);
		overallCustomEndSpinner.setVisibility(View.GONE);
		
		overallCustomEndSpinner.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					if(Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1)
						overallCustomEndSpinner.setEnabled(false);
					
					settingEnd = true;
					showDatePicker();
				}
					
				return false;
			}
		});
	}
	
	/**
	 * Turns a 24-hour hour into a zero-padded 12-hour one with no AM/PM marker and joins it to the
	 * minutes with a dash. (0, 7) gives 12-07, (13, 45) gives 01-45 and (12, 0) gives 12-00.
	 */
	public String formatTime(int hour, int minutes) {
		int tempHour = hour;
		String formattedHour, formattedMinutes;
		
		if (tempHour > 12)
			tempHour -= 12;
		
		if(tempHour == 0)
			tempHour = 12;
		
		if(tempHour < 10)
			formattedHour = "0"+tempHour;
		else
			formattedHour = Integer.toString(tempHour);
		
		if(minutes < 10)
			formattedMinutes = "0"+minutes;
		else
			formattedMinutes = Integer.toString(minutes);
	
		return formattedHour+"-"+formattedMinutes;
	}
	
	/**
	 * Builds MM/dd/yyyy with zero padding, so (7, 3, year) gives 03/07/ followed by the year.
	 * getCustomDateData and showDatePicker parse this exact layout by character position, so it
	 * has to stay fixed.
	 */
	public String formatDate(int day, int month, int year) {
		String formattedDay, formattedMonth;
		
		if(day < 10)
			formattedDay = "0"+day;
		else
			formattedDay = Integer.toString(day);
		
		if(month < 10)
			formattedMonth = "0"+month;
		else
			formattedMonth = Integer.toString(month);
		
		return formattedMonth+"/"+formattedDay+"/"+year;
	}
	
	
	/*************************************
	 *  END GRAPH BUILDING UTILITIES
	 *************************************/
	
	/*************************************
	 *  SCREEN MODE CHECK UTILITIES
	 *************************************/
	
	protected boolean isLargeScreen() {
		// A bitwise test of the whole screenLayout against the constant rather than an equality
		// check on the masked size. This is why onCreateView checks large before small.
		return (getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_LARGE) ==
				Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	protected boolean isSmallScreen() {
		return (getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_SMALL) ==
				Configuration.SCREENLAYOUT_SIZE_SMALL;
	}
	
	/************************************
	 *  DATABASE UTILITIES FOR PAUSE
	 *  RESUME, DESTROY
	 ***********************************/
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume, which reopens the database when the fragment returns.
		db.close();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		db.open();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes again on destruction, after onPause has already closed it.
		db.close();
	}
}
