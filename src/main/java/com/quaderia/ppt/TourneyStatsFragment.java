/*
 * Shows the user's tournament statistics and draws a cumulative-profit graph that can be saved as
 * a JPEG and shared. onCreateView picks a layout by screen size and binds every view and toggle
 * header. It then fills the spinners from constants and the database, loads all tournaments, game
 * types and locations, and calls populateUserData to compute totals and write them to the text
 * views. performCalculationsOnData is the single calculator: each call resets every stat field and
 * the per-game-type and per-location tallies, then refills them from the list it is given. The
 * monthly, yearly, career and custom graph paths therefore overwrite the same fields the
 * statistics use, while the text views change only when populateUserData runs.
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
import com.actionbarsherlock.view.Menu;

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
 * Implements the date picker listener so onFinishDatePickerFragment receives the date chosen for
 * the custom start or end spinner.
 */
public class TourneyStatsFragment extends SherlockFragment implements DatePickerDialogFragment.DatePickerListener{

	/**
	 * Opened in instantiateUtilities, reopened in onResume and closed in onPause and onDestroy.
	 * Every session, game type and location query in this fragment goes through it.
	 */
	DBAdapter db;

	// Components
	RelativeLayout careerHeader, perTourneyHeader, perHourHeader, graphsHeader, filtersHeader;
	ImageView toggleCareerStats, togglePerTourneyStats, togglePerHourStats, toggleGraphs, filtersArrow;
	private LinearLayout graph, filtersRowOne, filtersRowTwo;
	private Button createGraph, shareGraph, updateStats;
	private Spinner tourneyGraphChoicesSpinner, locationsFilterSpinner, gameTypesFilterSpinner;
	private Spinner tourneyMonthsSpinner, tourneyYearsSpinner, tourneyCustomStartSpinner, tourneyCustomEndSpinner;
	private ArrayAdapter<String> tourneyGraphChoicesSpinnerAdapter, locationsSpinnerAdapter, gameTypesSpinnerAdapter;
	private ArrayAdapter<String> tourneyMonthsSpinnerAdapter, startDateSpinnerAdapter, endDateSpinnerAdapter;
	private ArrayAdapter<Integer> tourneyYearsSpinnerAdapter;
	RelativeLayout rl_bestGame, rl_bestLocation, rl_worstGame, rl_worstLocation, rl_mostPlayedGame, rl_mostPlayedLocation;
	RelativeLayout rl_avgWinLoss, rl_avgTimePlayed, rl_hourlyWinLoss, rl_stdDev;
	/**
	 * Order matters: createGraph turns the selected position into a month number by adding 1, so
	 * index 0 must be January.
	 */
	String[] monthChoices = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
	/**
	 * These exact strings are compared in the graph-choice spinner listener, and showGraphs relies
	 * on their positions: 0 career, 1 yearly, 2 monthly, 3 custom. Renaming or reordering them
	 * needs both places changed.
	 */
	String[] tourneyGraphChoices = {"Career Graph", "Yearly Graph", "Monthly Graph", "Custom Date Graph"};
	/**
	 * Filled by makeYearChoicesSpinner with the current year first, then the nine years before it.
	 */
	Integer[] yearChoices;
	/**
	 * Each list holds one formatted MM/dd/yyyy string. onFinishDatePickerFragment replaces element
	 * 0, so the custom spinners never offer more than one choice.
	 */
	private ArrayList<String> customStartDateArrayList, customEndDateArrayList;
	private ArrayList<Location> userLocations;
	private ArrayList<GameType> gameTypes;
	/**
	 * Running total of profit after each session in list order. It becomes the graph's points and
	 * is replaced with a new list on every calculation.
	 */
	private ArrayList<Double> userProfitData;
	/**
	 * userSessions drives the text statistics and the career graph. The other three lists are
	 * refilled by database queries each time their graph type is drawn.
	 */
	private ArrayList<Session> userSessions, monthlySessions, yearlySessions, customDateSessions; 
	private ArrayList<String> gameTypeNames, locationsNames;
	View frag;
	
	// Statistics
	private TextView tv_totalProfit, tv_tourneysPlayed, tv_totalTourneyTime, tv_totalROI, tv_biggestWin;
	private TextView tv_bestGame, tv_worstGame, tv_bestLocation, tv_worstLocation, tv_mostPlayedGame, tv_mostPlayedLocation;
	private TextView tv_perTourneyTime, tv_perTourneyProfit, tv_perHourProfit, tv_stdDev;
	/**
	 * Assigned only when the matching list is non-empty, which is why writeDataToScreen guards on
	 * the list sizes before reading them.
	 */
	private Location bestLocation, worstLocation, mostPlayedLocation;
	private GameType bestGameType, worstGameType, mostPlayedGameType;
	private NumberFormat currencyFormat, percentageFormat;
	private int numSessions;
	/**
	 * lowestProfitPoint and highestProfitPoint start at 0 on each calculation, so the graph range
	 * always includes zero even when every running total is positive or every one is negative.
	 */
	private double totalROI, totalProfit, totalBuyin, biggestWin, perSessionProfit, stdDev, perHourProfit, lowestProfitPoint, highestProfitPoint;
	/**
	 * hoursPlayed, minutesPlayed and secondsPlayed hold raw sums of session runtimes until
	 * reduceTimePlayed carries the overflow. perSessionHours and perSessionMinutes hold the
	 * derived average.
	 */
	private int hoursPlayed, minutesPlayed, secondsPlayed, perSessionHours, perSessionMinutes;
	
	// Screen layout
	private int screenSize, spinnerTemplate, spinnerDropdownTemplate;
	
	// Bools
	boolean settingStart, settingEnd, filtersShown, careerStatsShown, perTourneyStatsShown, perHourStatsShown, graphsShown;

	// Graph Variables
	GraphMaker currentGraph;
	/**
	 * These codes do not match the spinner positions (position 0 "Career Graph" maps to 2), so the
	 * userChose* methods are the only place that translates between the two.
	 */
	private int graphChoice; 	//career = 2; annual = 1; monthly = 0; custom = 3;
	/**
	 * Absolute path of the last JPEG written by convertGraphToImage. The share intent reads it
	 * right after the write.
	 */
	String fileDestination;
	
	/**
	 * The initial flags must agree with the views' starting state. Career rows are hidden by
	 * instantiateCareerSection, so careerStatsShown starts false, while the per-tourney and
	 * per-hour rows stay visible and their flags start true.
	 */
	public TourneyStatsFragment() {
		filtersShown = false;
		careerStatsShown = false;
		perTourneyStatsShown = true;
		perHourStatsShown = true;
		graphsShown = true;
		currentGraph = null;
	}
	
	// OnClick for buttons
	public View.OnClickListener tourneyStatsBtnListener = new View.OnClickListener(){
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btn_tourneyStats_makeGraph:
				createGraph();
				break;
			case R.id.btn_tourneyStats_updateStats:
				// Opens the connection before querying. The selected spinner text, including "All
				// Gametypes" or "All Locations" at position 0, is passed as the filter.
				db.open();
				userSessions = db.getFilteredTourneys((String) gameTypesFilterSpinner.getSelectedItem(), (String) locationsFilterSpinner.getSelectedItem());
				// Recomputes the text statistics from the filtered list. The game type and
				// location lists themselves are not reloaded, only their tallies are reset and
				// recounted.
				populateUserData();
				break;
			case R.id.btn_tourneyStats_shareGraph:
				// The image is written first, and the chooser opens only if writing succeeded and
				// external storage is mounted.
				try {
					// Check for external storage state. Without the image, nothing is shared.
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) 
						convertGraphToImage(currentGraph);
					else
						return;
				} catch (IOException e) {
					// On a write failure the stack trace is printed and the method returns, so no
					// share intent is started.
					e.printStackTrace();
					return;
				}
				// Share the image with the user
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
 				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileDestination));
				shareIntent.setType("image/jpeg");
				// Wrapping the intent in a chooser lets the user pick the target app each time.
				startActivity(Intent.createChooser(shareIntent, "Share My Graph"));
			}	// end switch	
		}
	};
	
	/**
	 * The order is required. determineScreenSize inflates frag and sets the spinner templates that
	 * every later step uses, instantiateComponents opens the database that makeSpinners and
	 * getUserData query, and getUserData must fill the lists before populateUserData reads them.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		determineScreenSize(inflater,container);
		
		instantiateComponents();

		makeSpinners();
		
		getUserData();
		
		populateUserData();
		
        return frag;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Draws the career graph once the hosting activity exists, after onCreateView has built
		// the views and statistics.
		makeInitialGraph();
	}
	
	protected void makeInitialGraph() {
		// 2 is the career code, so the first graph always covers all of userSessions.
		graphChoice = 2;
		createGraph();
	}
	
	/**
	 * These objects are shared state: performCalculationsOnData resets and increments the profit
	 * and timesPlayed fields of each GameType and Location held here.
	 */
	protected void getUserData() {
		// Get user's sessions
		userSessions = db.getAllTournaments();
		// Get user's gametypes
		gameTypes = db.getGametypes();
		// Get user's locations
		userLocations = db.getLocations();
	}
	
	/**
	 * Each spinner gets its adapter here. The year, month and custom-date spinners also start
	 * hidden until a graph type that needs them is chosen.
	 */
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
	
	// Creates the game types spinner dynamically
	protected void makeGameTypesSpinner() {
		gameTypeNames = new ArrayList<String>();
		// Placed at position 0 so it is the default selection. Its text is what the update button
		// passes when the user has not chosen a game type.
		gameTypeNames.add("All Gametypes");
		gameTypeNames.addAll(db.getGametypeNames());
		gameTypesSpinnerAdapter = new ArrayAdapter<String>(getActivity(), spinnerTemplate, gameTypeNames);
		gameTypesSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
		gameTypesFilterSpinner.setAdapter(gameTypesSpinnerAdapter);
	}
	
	// Creates the locations spinner dynamically
	protected void makeLocationsSpinner() {
		locationsNames = new ArrayList<String>();
		// Same pattern as the game types spinner: the catch-all entry sits at position 0, ahead of
		// the database's location names.
		locationsNames.add("All Locations");
		locationsNames.addAll(db.getLocationNames());
		locationsSpinnerAdapter = new ArrayAdapter<String>(getActivity(), spinnerTemplate, locationsNames);
		locationsSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
		locationsFilterSpinner.setAdapter(locationsSpinnerAdapter);
	}
	
	/**
	 * Opens the database here because onCreateView calls this before any query.
	 */
	protected void instantiateUtilities() {
		db = new DBAdapter(getActivity());
		db.open();
		
		// Number formatters for user statistics
		currencyFormat = new DecimalFormat("$#,##0.00;$-#,##0.00");
		// The currency pattern puts the sign after the symbol for negatives, for example -5
		// formats as "$-5.00" and 1234.5 as "$1,234.50". The percent instance turns a ratio such
		// as 0.25 into "25%" in the default locale.
		percentageFormat = NumberFormat.getPercentInstance();
	}
	
	/**
	 * Only large screens get a separate layout. Small and medium share one layout and differ only
	 * in the screenSize code passed to GraphMaker.
	 */
	protected void determineScreenSize(LayoutInflater inflater, ViewGroup container) {
		// LARGE SCREENS
   		if(isLargeScreen()) {
   			frag = inflater.inflate(R.layout.activity_tournament_stats_large, container, false);
   			spinnerTemplate = R.drawable.spinner_template_large;
   			spinnerDropdownTemplate = R.drawable.spinner_dropdown_template_large;
   			screenSize = 2;
   		}
   		// SMALL SCREENS
   		else if(isSmallScreen()) {
   			frag = inflater.inflate(R.layout.activity_tournament_stats, container, false);
   			spinnerTemplate = R.drawable.spinner_template;
   			spinnerDropdownTemplate = R.drawable.spinner_dropdown_template;
   			screenSize = 0;
   		}
   		// MEDIUM SCREENS
   		else {	
   			frag = inflater.inflate(R.layout.activity_tournament_stats, container, false);
   			spinnerTemplate = R.drawable.spinner_template;
   			spinnerDropdownTemplate = R.drawable.spinner_dropdown_template;
   			screenSize = 1;
   		}
	}
	
	// Displays user's data on the screen
	protected void writeDataToScreen() {
		
		// Career Stats
		tv_totalProfit.setText(currencyFormat.format(totalProfit));
		// numSessions is the size of the last list passed to performCalculationsOnData, which here
		// is userSessions.
		tv_tourneysPlayed.setText(Integer.toString(numSessions));
		tv_totalTourneyTime.setText(hoursPlayed + " hours " + minutesPlayed + " minutes");
		tv_totalROI.setText(percentageFormat.format(totalROI));
		tv_biggestWin.setText(currencyFormat.format(biggestWin));
		// bestLocation and the related fields are assigned only by compareLocationData, which runs
		// only for a non-empty list. The same holds for game types below.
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
		
		// Advanced Stats
		tv_perTourneyTime.setText(perSessionHours + " hours " + perSessionMinutes + " minutes");
		tv_perTourneyProfit.setText(currencyFormat.format(perSessionProfit));
		tv_stdDev.setText(currencyFormat.format(stdDev));
		tv_perHourProfit.setText(currencyFormat.format(perHourProfit));
	}

	/**
	 * Each lookup depends on frag having been inflated by determineScreenSize, and the ids must
	 * exist in both the large and the regular layout.
	 */
	protected void instantiateTextViews() {
		// Career Stats
		tv_totalProfit = (TextView) frag.findViewById(R.id.tv_tourneyStats_totalWinLoss);
		tv_tourneysPlayed = (TextView) frag.findViewById(R.id.tv_tourneyStats_totalTourneysPlayed);
		tv_totalTourneyTime = (TextView) frag.findViewById(R.id.tv_tourneyStats_tourneyTimePlayed);
		tv_totalROI = (TextView) frag.findViewById(R.id.tv_tourneyStats_tourneyROI);
		tv_biggestWin = (TextView) frag.findViewById(R.id.tv_tourneyStats_biggestTourneyWin);
		
		// Misc Career Stats
		tv_bestGame = (TextView) frag.findViewById(R.id.tv_tourneyStats_bestGame);
		tv_worstGame = (TextView) frag.findViewById(R.id.tv_tourneyStats_worstGame);
		tv_bestLocation = (TextView) frag.findViewById(R.id.tv_tourneyStats_bestLocation);
		tv_worstLocation = (TextView) frag.findViewById(R.id.tv_tourneyStats_worstLocation);
		tv_mostPlayedGame = (TextView) frag.findViewById(R.id.tv_tourneyStats_mostPlayedGame);
		tv_mostPlayedLocation = (TextView) frag.findViewById(R.id.tv_tourneyStats_mostPlayedLocation);
		
		// Advanced Stats
		tv_perTourneyProfit = (TextView) frag.findViewById(R.id.tv_tourneyStats_avgWinLoss);
		tv_perTourneyTime = (TextView) frag.findViewById(R.id.tv_tourneyStats_avgTourneyTime);
		tv_perHourProfit = (TextView) frag.findViewById(R.id.tv_tourneyStats_hourlyWinLoss);
		tv_stdDev = (TextView) frag.findViewById(R.id.tv_tourneyStats_stdDev);
	}
	
	protected void instantiateSpinners() {
		tourneyGraphChoicesSpinner = (Spinner) frag.findViewById(R.id.spin_tourneyStats_graphChoices);
		tourneyYearsSpinner = (Spinner) frag.findViewById(R.id.spin_tourneyStats_yearChoices);
		tourneyMonthsSpinner = (Spinner) frag.findViewById(R.id.spin_tourneyStats_monthChoices);
		tourneyCustomStartSpinner = (Spinner) frag.findViewById(R.id.spin_tourneyStats_customStart);
		tourneyCustomEndSpinner = (Spinner) frag.findViewById(R.id.spin_tourneyStats_customEnd);
		gameTypesFilterSpinner = (Spinner) frag.findViewById(R.id.spin_tourneyStats_gameTypeFilter);
		locationsFilterSpinner = (Spinner) frag.findViewById(R.id.spin_tourneyStats_locationFilter);
	}
	
	protected void instantiateButtons() {
		createGraph = (Button) frag.findViewById(R.id.btn_tourneyStats_makeGraph);
		createGraph.setOnClickListener(tourneyStatsBtnListener);
		shareGraph = (Button) frag.findViewById(R.id.btn_tourneyStats_shareGraph);
		shareGraph.setOnClickListener(tourneyStatsBtnListener);
		// Hidden until createGraph produces a graph, so there is nothing to share before then.
		shareGraph.setVisibility(View.GONE);
		updateStats = (Button) frag.findViewById(R.id.btn_tourneyStats_updateStats);
		updateStats.setOnClickListener(tourneyStatsBtnListener);
	}
	
	protected void instantiateFiltersSection() {
		// Instantiate Filters Section
		filtersArrow = (ImageView) frag.findViewById(R.id.iv_tourneyStats_filterArrow);
		filtersHeader = (RelativeLayout) frag.findViewById(R.id.ll_tourneyStats_filters_header);
		filtersRowOne = (LinearLayout) frag.findViewById(R.id.ll_tourneyStats_filters_1stRow);
		// Both filter rows start hidden to match filtersShown being false.
		filtersRowOne.setVisibility(View.GONE);
		filtersRowTwo = (LinearLayout) frag.findViewById(R.id.ll_tourneyStats_filters_2ndRow);
		filtersRowTwo.setVisibility(View.GONE);
		
		// Each tap flips the rows' visibility, the arrow icon and the flag together so they stay
		// in step.
		filtersHeader.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!filtersShown) {
					filtersRowOne.setVisibility(View.VISIBLE);
					filtersRowTwo.setVisibility(View.VISIBLE);
					filtersArrow.setBackgroundResource(R.drawable.collapse);
					filtersShown = true;
				}
				else {
					filtersRowOne.setVisibility(View.GONE);
					filtersRowTwo.setVisibility(View.GONE);
					filtersArrow.setBackgroundResource(R.drawable.expand);
					filtersShown = false;
				}
			}
		});
	}
	
	protected void instantiateCareerSection() {
		// Instantiate Career Statistics ImageViews, RelativeLayouts, LinearLayouts
		toggleCareerStats = (ImageView)frag.findViewById(R.id.iv_tourneyStats_career_toggleCareerStatsArrow);
		rl_bestGame = (RelativeLayout)frag.findViewById(R.id.rl_tourneyStats_bestGame);
		rl_bestLocation = (RelativeLayout)frag.findViewById(R.id.rl_tourneyStats_bestLocation);
		rl_worstGame = (RelativeLayout)frag.findViewById(R.id.rl_tourneyStats_worstGame);
		rl_worstLocation = (RelativeLayout)frag.findViewById(R.id.rl_tourneyStats_worstLocation);
		rl_mostPlayedGame = (RelativeLayout)frag.findViewById(R.id.rl_tourneyStats_mostPlayedGame);
		rl_mostPlayedLocation = (RelativeLayout)frag.findViewById(R.id.rl_tourneyStats_mostPlayedLocation);
		// Hides the career rows at startup, which matches careerStatsShown starting false.
		hideCareerStats();
		careerHeader = (RelativeLayout)frag.findViewById(R.id.rl_tourneyStats_career_header);	
		// Same toggle pattern as the filters header, but delegates to showCareerStats and
		// hideCareerStats.
		careerHeader.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!careerStatsShown) {
					showCareerStats();
					toggleCareerStats.setBackgroundResource(R.drawable.collapse);
					careerStatsShown = true;
				}
				else {
					hideCareerStats();
					toggleCareerStats.setBackgroundResource(R.drawable.expand);
					careerStatsShown = false;
				}
			}
		});
	}
	
	protected void instantiatePerTourneySection() {
		// Instantiate Per Session Statistics ImageViews, RelativeLayouts, LinearLayouts
		perTourneyHeader = (RelativeLayout)frag.findViewById(R.id.rl_tourneyStats_perTourneyStats_header);
		togglePerTourneyStats = (ImageView)frag.findViewById(R.id.iv_tourneyStats_perTourneyArrow);
		rl_avgWinLoss = (RelativeLayout)frag.findViewById(R.id.rl_tourneyStats_avgWinLoss);
		rl_avgTimePlayed = (RelativeLayout)frag.findViewById(R.id.rl_tourneyStats_avgTourneyTime);
		// Unlike the career rows these are not hidden here, which matches perTourneyStatsShown
		// starting true.
		rl_stdDev = (RelativeLayout)frag.findViewById(R.id.rl_tourneyStats_stdDev);
		perTourneyHeader.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!perTourneyStatsShown) {
					showPerTourneyStats();
					togglePerTourneyStats.setBackgroundResource(R.drawable.collapse);
					perTourneyStatsShown = true;
				}
				else {
					hidePerTourneyStats();
					togglePerTourneyStats.setBackgroundResource(R.drawable.expand);
					perTourneyStatsShown = false;
				}
			}
		});
	}
	
	protected void instantiatePerHourSection() {
		// Instantiate Session Statistics ImageViews, RelativeLayouts, LinearLayouts
		perHourHeader = (RelativeLayout)frag.findViewById(R.id.rl_tourneyStats_hourlyStats_header);
		togglePerHourStats = (ImageView)frag.findViewById(R.id.iv_tourneyStats_hourlyArrow);
		// Per-hour profit is a single row, so this section toggles only one view.
		rl_hourlyWinLoss = (RelativeLayout)frag.findViewById(R.id.rl_tourneyStats_hourlyWinLoss);
		perHourHeader.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!perHourStatsShown) {
					showPerHourStats();
					togglePerHourStats.setBackgroundResource(R.drawable.collapse);
					perHourStatsShown = true;
				}
				else {
					hidePerHourStats();
					togglePerHourStats.setBackgroundResource(R.drawable.expand);
					perHourStatsShown = false;
				}
			}
		});
	}
	
	protected void instantiateGraphsSection() {
		// Instantiate Graph Section
		graph = (LinearLayout) frag.findViewById(R.id.ll_tourneyStats_graph);
		// The container stays hidden until createGraph adds content and makes it visible.
		graph.setVisibility(View.GONE);
		toggleGraphs = (ImageView) frag.findViewById(R.id.iv_tourneyStats_graphsArrow);
		graphsHeader = (RelativeLayout) frag.findViewById(R.id.rl_tourneyStats_graphs_header);
		// Collapsing hides every graph control. Expanding goes through showGraphs so the spinners
		// match the current choice.
		graphsHeader.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!graphsShown) {
					showGraphs();
					toggleGraphs.setBackgroundResource(R.drawable.collapse);
					graphsShown = true;
				}
				else {
					hideGraphs();
					toggleGraphs.setBackgroundResource(R.drawable.expand);
					graphsShown = false;
				}
			}
		});
	}
	
	// Instantiates all the components of the view
	protected void instantiateComponents() {		
		// Utilities come first so the database is open before makeSpinners runs. Each section
		// after it only looks up views in frag and attaches toggle listeners.
		instantiateUtilities();
		
		instantiateTextViews();
		
		instantiateSpinners();
		
		instantiateButtons();
		
		instantiateFiltersSection();
		
		instantiateCareerSection();
		
		instantiatePerTourneySection();
		
		instantiatePerHourSection();
		
		instantiateGraphsSection();
	} 
	
	/**
	 * Re-applies the handler for the selected position so only the relevant date spinners
	 * reappear. The graph and share button are shown again only if a graph has been built at least
	 * once.
	 */
	protected void showGraphs() {
		createGraph.setVisibility(View.VISIBLE);
		tourneyGraphChoicesSpinner.setVisibility(View.VISIBLE);
		// Select the current spinner value from the spinner
		switch(tourneyGraphChoicesSpinner.getSelectedItemPosition()) {
		case 0:
			// Do career stats
			userChoseCareer();
			break;
		case 1:
			// Do yearly stats
			userChoseYearly();
			break;
		case 2:
			// Do monthly stats
			userChoseMonthly();
			break;
		case 3:
			// Do custom date range stats
			userChoseCustom();
			break;
		}	
		if(currentGraph != null) {
			graph.setVisibility(View.VISIBLE);
			shareGraph.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides every graph control, including whichever date spinners the current choice had shown.
	 */
	protected void hideGraphs() {
		if(tourneyCustomStartSpinner.getVisibility() == View.VISIBLE) tourneyCustomStartSpinner.setVisibility(View.GONE);
		if(tourneyCustomEndSpinner.getVisibility() == View.VISIBLE) tourneyCustomEndSpinner.setVisibility(View.GONE);
		if(tourneyYearsSpinner.getVisibility() == View.VISIBLE) tourneyYearsSpinner.setVisibility(View.GONE);
		if(tourneyMonthsSpinner.getVisibility() == View.VISIBLE) tourneyMonthsSpinner.setVisibility(View.GONE);
		createGraph.setVisibility(View.GONE);
		tourneyGraphChoicesSpinner.setVisibility(View.GONE);
		shareGraph.setVisibility(View.GONE);
		graph.setVisibility(View.GONE);
	}
	
	protected void hidePerHourStats() {
		rl_hourlyWinLoss.setVisibility(View.GONE);
	}
	
	protected void showPerHourStats() {
		rl_hourlyWinLoss.setVisibility(View.VISIBLE);
	}
	
	protected void hidePerTourneyStats() {
		rl_avgWinLoss.setVisibility(View.GONE);
		rl_avgTimePlayed.setVisibility(View.GONE);
		rl_stdDev.setVisibility(View.GONE);
	}
	
	protected void showPerTourneyStats() {
		rl_avgWinLoss.setVisibility(View.VISIBLE);
		rl_avgTimePlayed.setVisibility(View.VISIBLE);
		rl_stdDev.setVisibility(View.VISIBLE);
	}
	
	protected void showCareerStats() {
		rl_bestGame.setVisibility(View.VISIBLE);
		rl_bestLocation.setVisibility(View.VISIBLE);
		rl_worstGame.setVisibility(View.VISIBLE);
		rl_worstLocation.setVisibility(View.VISIBLE);
		rl_mostPlayedGame.setVisibility(View.VISIBLE);
		rl_mostPlayedLocation.setVisibility(View.VISIBLE);
	}
	
	protected void hideCareerStats() {
		rl_bestGame.setVisibility(View.GONE);
		rl_bestLocation.setVisibility(View.GONE);
		rl_worstGame.setVisibility(View.GONE);
		rl_worstLocation.setVisibility(View.GONE);
		rl_mostPlayedGame.setVisibility(View.GONE);
		rl_mostPlayedLocation.setVisibility(View.GONE);
	}

	// Converts the graph to an image (saving the image for later access by the user)
	protected void convertGraphToImage(GraphMaker g) throws IOException {
		// Get the current date info (timestamp)
		DateTime now = new DateTime();
		// Builds the file-name stamp from unpadded year, month and day, a 12-hour time from
		// formatTime and unpadded seconds. For example, 14:07:09 gives the time part "02-07-9".
		String timeStamp = now.getYear() + "-" + now.getMonthOfYear() + "-" + now.getDayOfMonth() + "_" + formatTime(now.getHourOfDay(), now.getMinuteOfHour()) + "-" + now.getSecondOfMinute();
		
		// Make downloads directory if not already created
		File myRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "PPT");
		// mkdirs creates any missing parents and does nothing when the directories already exist.
		// Its return value is not checked.
		myRoot.mkdirs();
		File graphsDir = new File(myRoot, "Graphs");
		graphsDir.mkdirs();
		
		// Slashes in the chart title are replaced because a custom title such as "MM/dd/yyyy -
		// MM/dd/yyyy" would otherwise be read as path separators.
		File dest = new File(graphsDir, "tourneyGraph_" + currentGraph.chartTitle.replace("/", "-") + "_" + timeStamp + ".jpeg");
		
		// Store the filepath for the share intent
		fileDestination = dest.getAbsolutePath();
		// fileDestination is set before writing. If compressing then fails, the caller shares
		// nothing.
		FileOutputStream fout = new FileOutputStream(dest);
		
		// The finally block closes the stream even when compress or flush throws, and the
		// exception still reaches the caller.
		try {
			// Compress the graph view
			currentGraph.getBitmap(currentGraph.getGraphicalView()).compress(Bitmap.CompressFormat.JPEG, 97, fout);
			
			// Save the graph
			fout.flush();
		} finally {
			fout.close();
		}
	}
	
	// calculates per hour profit
	protected void calculatePerHourAverages() {
		// Converts the total to whole minutes and drops the leftover seconds. Example: 2h 30m 90s
		// gives 31 minutes plus 120, which is 151 minutes, so a profit of 302 yields 302 × 60 /
		// 151 = 120 per hour. It runs before reduceTimePlayed, so minutesPlayed may exceed 59,
		// which this sum handles.
		int totalHours = hoursPlayed;
		int totalMinutes = minutesPlayed;
		int totalSeconds = secondsPlayed;
		while(totalSeconds > 59) {
			totalMinutes++;
			totalSeconds -= 60;
		}
		while(totalHours > 0) {
			totalMinutes += 60;
			totalHours--;
		}
		// Without a whole minute recorded the rate stays 0.
		if (totalMinutes > 0)
			perHourProfit = (totalProfit * 60) / totalMinutes;
	}
	
	// calculate per session profit, time
	protected void calculatePerSessionAverages() {
		double sum = 0;
		// Mean profit per session. populateUserData calls this only when userSessions is
		// non-empty, so numSessions is not zero here.
		perSessionProfit = totalProfit / numSessions;
		
		for(int i = 0; i < userSessions.size(); i++) {
			// Population standard deviation, dividing by N rather than N − 1. Example: profits +10
			// and −10 give a mean of 0 and squared deviations summing to 200, so 200 / 2 = 100 and
			// the result is 10. It iterates userSessions, the same list just passed to
			// performCalculationsOnData.
			double sessionProfit = userSessions.get(i).wonLost - userSessions.get(i).buyin;
			sum += Math.pow(sessionProfit - perSessionProfit, 2);
		}
		
		stdDev = Math.sqrt(sum / numSessions);
		
		// Seconds are ignored here, unlike the per-hour rate.
		int totalHours = hoursPlayed;
		int totalMinutes = minutesPlayed;
		while(totalHours > 0) {
			totalMinutes += 60;
			totalHours--;
		}
		
		// Integer division truncates. Example: 185 minutes over 2 sessions gives 92, which the
		// loop splits into 1 hour and 32 minutes.
		int minutesPerSession = totalMinutes / numSessions;
		perSessionHours = 0;
		while(minutesPerSession >= 60) {
			perSessionHours++;
			minutesPerSession -= 60;
		}
		perSessionMinutes = minutesPerSession;
	}
	
	// Populates the user's stats
	protected void populateUserData() {
		// Populate statistics
		performCalculationsOnData(userSessions);
		
		// The comparisons read element 0, so an empty list would throw. They run after the tallies
		// are rebuilt from the current sessions.
		if(userLocations.size() > 0) compareLocationData();
		
		if(gameTypes.size() > 0) compareGameTypeData();
		
		// Averages divide by numSessions, so they run only when there is at least one session.
		// Otherwise they stay at the zeros set in performCalculationsOnData.
		if(userSessions.size() > 0) {
			calculatePerSessionAverages();
			
			calculatePerHourAverages();
		}
		
		// Must run before writeDataToScreen so totals show as normalized hours, minutes and
		// seconds.
		reduceTimePlayed();
		
		// Populate the user stats TextViews
		writeDataToScreen();
	}
	
	//============================= 		CALCULATIONS BEGIN		 =======================================
	
	protected void compareLocationData() {		// just calculate across totals what are best/worst locations (highest/lowest profit)
		// Worst is the lowest non-zero profit below the first entry's. Best then starts from that
		// worst and takes the highest non-zero profit. Example: profits [0, −50, 80] make worst
		// −50 and best 80. For most played, ties keep the earlier entry because the comparison is
		// strict.
		bestLocation = userLocations.get(0);
		worstLocation = userLocations.get(0);
		mostPlayedLocation = userLocations.get(0);
		
		for(int i = 0; i < userLocations.size(); i++) {
			Location current = userLocations.get(i);
			
			if(current.profit < worstLocation.profit && current.profit != 0.0) {	// record the worst
				worstLocation = current;
			}
			if(current.timesPlayed > mostPlayedLocation.timesPlayed) {	// record the most played
				mostPlayedLocation = current;
			}
		}
		
		bestLocation = worstLocation;
		
		for(int i = 0; i < userLocations.size(); i++) {
			Location current = userLocations.get(i);
			
			if(current.profit > bestLocation.profit && current.profit != 0.0) {			// record the best
				bestLocation = current;
			}
		}
	}
	
	/**
	 * Same selection as compareLocationData, applied to game types. Example: profits [20, 0, 5]
	 * make worst 5, since 0 is skipped, and best 20.
	 */
	protected void compareGameTypeData() {		// just calculate across totals what are best/worst game types (highest/lowest profit)
		bestGameType = gameTypes.get(0);
		worstGameType = gameTypes.get(0);
		mostPlayedGameType = gameTypes.get(0);
		
		for(int i = 0; i < gameTypes.size(); i++) {
			GameType current = gameTypes.get(i);
			
			if(current.profit < worstGameType.profit && current.profit != 0.0) {	// record the worst
				worstGameType = current;
			}
			if(current.timesPlayed > mostPlayedGameType.timesPlayed) {	// record the most played
				mostPlayedGameType = current;
			}
		}
		
		bestGameType = worstGameType;
		
		for(int i = 0; i < gameTypes.size(); i++) {
			GameType current = gameTypes.get(i);
			
			if(current.profit > bestGameType.profit && current.profit != 0.0) {			// record the best
				bestGameType = current;
			}
		}
	}
	
	// Calculates all of the data for passed in data, stores it in global variables
	protected void performCalculationsOnData(ArrayList<Session> data) {
		// DATA FOR THE GRAPH!!!!!!
		double totalWinnings = 0.0;
		stdDev = 0.0;	// reset to prevent the adding every time we calculate something !important
		// Every aggregate is zeroed so repeated calls for different graph types do not add onto
		// earlier totals.
		totalProfit = perSessionProfit = lowestProfitPoint = highestProfitPoint = biggestWin = perHourProfit = 0.0;
		numSessions = perSessionHours = perSessionMinutes = 0;
		totalROI = totalBuyin = 0.0;
		hoursPlayed = minutesPlayed = secondsPlayed = 0;
		// The gametype and location tallies are added to below, so they start from 0 on every call.
		for (GameType g : gameTypes) { g.profit = 0; g.timesPlayed = 0; }
		for (Location l : userLocations) { l.profit = 0; l.timesPlayed = 0; }
		// A new list each call. A GraphMaker built earlier keeps its own reference to the previous
		// list.
		userProfitData = new ArrayList<Double>();
		
		// Get the number of sessions
		numSessions = data.size();
		
		// Calculate number of sessions, total profit, biggest win, and ROI
		for(int i = 0; i < data.size(); i++) {
			Session currentSession = data.get(i);
			// wonLost is the amount taken from the session, so profit is that amount minus the
			// buy-in and can be negative.
			double sessionProfit = currentSession.wonLost - currentSession.buyin;
			
			// totalBuyin is the ROI divisor. With no buy-ins at all, the ROI stays 0.
			totalBuyin += currentSession.buyin;
			totalProfit += sessionProfit;
			totalWinnings += currentSession.wonLost;
			// Example: session profits +50, −80 and +20 give points [50, −30, −10], a highest
			// point of 50 and a lowest point of −30.
			userProfitData.add(totalProfit);
			
			if(totalProfit > highestProfitPoint) highestProfitPoint = totalProfit;
			if(totalProfit < lowestProfitPoint) lowestProfitPoint = totalProfit;
			
			// If money was lost that session, the profit will be negative
			if(sessionProfit > biggestWin)
				biggestWin = sessionProfit;
			
			// Calculate how much time user played
			if(!(currentSession.startTime.substring(0,2).equals("No"))) {
				calculateTimePlayed(currentSession);
			}
			
			// Check game types played
			for(int k = 0; k < gameTypes.size(); k++) {
				GameType currentGameType = gameTypes.get(k);
				// Matching is by exact name string, and a session adds its profit to every game
				// type with that name.
				if(currentSession.gameType.equals(currentGameType.name)) {
					currentGameType.timesPlayed++;
					currentGameType.profit += sessionProfit;
				}
			}
			
			// Check locations played
			for(int j = 0; j < userLocations.size(); j++) {
				Location currentLocation = userLocations.get(j);
				if(currentLocation.locationName.equals(currentSession.location)) {
					currentLocation.timesPlayed++;
					currentLocation.profit += sessionProfit;
				}
			}
		}
		
		// Calculate ROI
		if(totalBuyin != 0) totalROI = (totalWinnings - totalBuyin) / totalBuyin;
	}
	
	/**
	 * Expects a fixed layout with the hour in characters 0–1 and 'A' or 'P' at index 6. Example:
	 * "07:30 PM" gives 19 and "12:15 AM" gives 0.
	 */
	protected int getHourOfDay(String s) {
		int hour = Integer.parseInt(s.substring(0, 2));
		boolean isPM = false;
		if(s.charAt(6) == 'P')
			isPM = true;
		
		if(isPM && hour < 12) hour += 12;
		if(!isPM && hour == 12) hour = 0;
		return hour;
	}
	
	// Converts seconds to minutes if needed, minutes to hours if needed
	protected void reduceTimePlayed() {
		// Example: 1h 125m 70s becomes 126m 10s, then 3h 6m 10s.
		while(secondsPlayed > 59) {
			minutesPlayed++;
			secondsPlayed -= 60;
		}
		while(minutesPlayed > 59) {
			hoursPlayed++;
			minutesPlayed -= 60;
		}
	}
	
	//============================= 		CALCULATIONS END		 =======================================
	
	// Adds time from the session to the user's overall time played
	protected void calculateTimePlayed(Session current) {
		// Plain sums. Carrying into larger units is left to reduceTimePlayed and the averaging
		// methods.
		hoursPlayed += current.runtimeHours;
		minutesPlayed += current.runtimeMinutes;
		secondsPlayed += current.runtimeSeconds;
	}
	
	// When user selects custom date range from graph choices
	protected void userChoseCustom() {
		// Clears both picker flags so a stale flag from an earlier picker cannot route the next
		// result to the wrong spinner.
		settingStart = settingEnd = false;
		graphChoice = 3;
		tourneyCustomStartSpinner.setVisibility(View.VISIBLE);
		tourneyCustomEndSpinner.setVisibility(View.VISIBLE);
		tourneyMonthsSpinner.setVisibility(View.GONE);
		tourneyYearsSpinner.setVisibility(View.GONE);
	}
	
	// When user selects career stats from graph choices
	protected void userChoseCareer() {
		graphChoice = 2;
		tourneyCustomStartSpinner.setVisibility(View.GONE);
		tourneyCustomEndSpinner.setVisibility(View.GONE);
		tourneyMonthsSpinner.setVisibility(View.GONE);
		tourneyYearsSpinner.setVisibility(View.GONE);
	}

	// When user selects monthly stats from graph choices
	protected void userChoseMonthly() {
		graphChoice = 0;
		tourneyCustomStartSpinner.setVisibility(View.GONE);
		tourneyCustomEndSpinner.setVisibility(View.GONE);
		tourneyYearsSpinner.setVisibility(View.VISIBLE);
		tourneyMonthsSpinner.setVisibility(View.VISIBLE);
	}
	
	// When user selects yearly stats from graph choices
	protected void userChoseYearly() {
		graphChoice = 1;
		tourneyCustomStartSpinner.setVisibility(View.GONE);
		tourneyCustomEndSpinner.setVisibility(View.GONE);
		tourneyMonthsSpinner.setVisibility(View.GONE);
		tourneyYearsSpinner.setVisibility(View.VISIBLE);
	}

	// Populates the graph choice spinner
	protected void makeGraphChoicesSpinner() {
		tourneyGraphChoicesSpinnerAdapter = new ArrayAdapter<String>(getActivity(), spinnerTemplate, tourneyGraphChoices);
		tourneyGraphChoicesSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
		tourneyGraphChoicesSpinner.setAdapter(tourneyGraphChoicesSpinnerAdapter);
		tourneyGraphChoicesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// listener: which to display?
			public void onItemSelected (AdapterView<?> parent, View view, int pos, long id) {
				// Compares the item text, not the position, so these literals must match
				// tourneyGraphChoices exactly.
				if(parent.getItemAtPosition(pos).equals("Monthly Graph")) {
					userChoseMonthly();
				}
				if(parent.getItemAtPosition(pos).equals("Yearly Graph")) {
					userChoseYearly();
				}
				if(parent.getItemAtPosition(pos).equals("Career Graph")) { 
					userChoseCareer();
				}
				if(parent.getItemAtPosition(pos).equals("Custom Date Graph")) { 
					userChoseCustom();					
				}
			}
			public void onNothingSelected (AdapterView<?> arg0) {}
		});
	}
	
	// Fills up the ArrayList of monthly sessions for the graph
	public void getMonthlyData(int year, int month) {
		// month is 1-based here, as createGraph adds 1 to the spinner position.
		monthlySessions = db.getTourneysForYearMonth(year, month);
		// Sorted with SessionComparer before calculating because the running profit points depend
		// on session order.
		Collections.sort(monthlySessions, new SessionComparer());
		performCalculationsOnData(monthlySessions);
	}
	
	public void getCareerData() {
		// Sorts userSessions in place, so the list behind the text statistics is reordered too. If
		// the update button applied filters, the career graph shows only the filtered sessions.
		Collections.sort(userSessions, new SessionComparer());
		performCalculationsOnData(userSessions);
	}
	
	// Fills up the ArrayList of yearly sessions for the graph
	public void getYearlyData(int year) {
		yearlySessions = db.getTourneysForYear(year);
		Collections.sort(yearlySessions, new SessionComparer());
		performCalculationsOnData(yearlySessions);
	}
	
	// Fills up the ArrayList of custom date sessions for the graph
	public void getCustomDateData(String start, String end) {
		// Parses the fixed MM/dd/yyyy layout from formatDate. Calendar months are 0-based, hence
		// the −1. The time-of-day fields keep the current time from getInstance.
		int sMonth = Integer.parseInt(start.substring(0,2));
		int sDay = Integer.parseInt(start.substring(3, 5));
		int sYear = Integer.parseInt(start.substring(6, 10));
		
		int eMonth = Integer.parseInt(end.substring(0,2));
		int eDay = Integer.parseInt(end.substring(3, 5));
		int eYear = Integer.parseInt(end.substring(6, 10));
		
		Calendar startDate = Calendar.getInstance();
		startDate.set(sYear, sMonth - 1, sDay);
		
		Calendar endDate = Calendar.getInstance();
		endDate.set(eYear, eMonth - 1, eDay);
		
		customDateSessions = db.getCustomDateTourneys(startDate, endDate);
		Collections.sort(customDateSessions, new SessionComparer());
		performCalculationsOnData(customDateSessions);
	}
	
	// Populate the graph given user's graph choice
	protected void createGraph() {
		// Clears the previous graph or "No Sessions Found!" text before drawing the new content.
		graph.removeAllViews();
		TextView noSessions;
		
		switch(graphChoice) {
		case 0: 
			// Build monthly graph and populate
			int inputYear = (Integer) tourneyYearsSpinner.getSelectedItem();
			// Position 0 (January) becomes month 1. The graph title below subtracts 1 again to
			// read the month name.
			int inputMonth = tourneyMonthsSpinner.getSelectedItemPosition() + 1;
			getMonthlyData(inputYear, inputMonth);
			
			// Check for available sessions
			if(numSessions > 0) {
				// Got sessions, build graph
				GraphMaker monthly = new GraphMaker(userProfitData, totalProfit, numSessions, graph, highestProfitPoint, lowestProfitPoint, tourneyMonthsSpinner.getItemAtPosition(inputMonth-1) + " " + inputYear, screenSize);
				currentGraph = monthly;
				graph.setGravity(Gravity.CENTER_HORIZONTAL);
				graph.setVisibility(View.VISIBLE);
				shareGraph.setVisibility(View.VISIBLE);
				// Two page scrolls move the scroll view down so the newly drawn graph comes into
				// view.
				ScrollView sv = (ScrollView) frag.findViewById(R.id.sv_tourney);
				sv.pageScroll(View.FOCUS_DOWN);
				sv.pageScroll(View.FOCUS_DOWN);
			}
			else {
				// No sessions, don't build graph
				noSessions = new TextView(getActivity());
				noSessions.setText("No Sessions Found!");
				graph.addView(noSessions);
				graph.setGravity(Gravity.CENTER_HORIZONTAL);
				noSessions.setTextColor(Color.WHITE);
				noSessions.setGravity(Gravity.CENTER_HORIZONTAL);
				// The share button is hidden because currentGraph still refers to the previous
				// graph, not to this empty result.
				shareGraph.setVisibility(View.GONE);
				graph.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			// Build yearly graph and populate
			int inputYearly = (Integer) tourneyYearsSpinner.getSelectedItem();
			getYearlyData(inputYearly);
			
			// Check for available sessions
			if(numSessions > 0) {
				// Got sessions, build graph
				GraphMaker yearly = new GraphMaker(userProfitData, totalProfit, numSessions, graph, highestProfitPoint, lowestProfitPoint, Integer.toString(inputYearly), screenSize);
				currentGraph = yearly;
				graph.setGravity(Gravity.CENTER_HORIZONTAL);
				graph.setVisibility(View.VISIBLE);
				shareGraph.setVisibility(View.VISIBLE);
				ScrollView sv = (ScrollView) frag.findViewById(R.id.sv_tourney);
				sv.pageScroll(View.FOCUS_DOWN);
				sv.pageScroll(View.FOCUS_DOWN);
			}
			else {
				// No sessions, don't build graph
				noSessions = new TextView(getActivity());
				noSessions.setText("No Sessions Found!");
				graph.addView(noSessions);
				graph.setGravity(Gravity.CENTER_HORIZONTAL);
				noSessions.setTextColor(Color.WHITE);
				noSessions.setGravity(Gravity.CENTER_HORIZONTAL);
				shareGraph.setVisibility(View.GONE);
				graph.setVisibility(View.VISIBLE);
			}
			break;
		case 2: 
			// Uses userSessions rather than a new query, so it reflects whatever list the update
			// button last loaded.
			getCareerData();
			// Check for available sessions
			if(numSessions > 0) {
				// Got sessions, build graph
				GraphMaker career = new GraphMaker(userProfitData, totalProfit, numSessions, graph, highestProfitPoint, lowestProfitPoint, "Career Graph", screenSize);
				currentGraph = career;
				graph.setGravity(Gravity.CENTER_HORIZONTAL);
				graph.setVisibility(View.VISIBLE);
				shareGraph.setVisibility(View.VISIBLE);
				ScrollView sv = (ScrollView) frag.findViewById(R.id.sv_tourney);
				sv.pageScroll(View.FOCUS_DOWN);
				sv.pageScroll(View.FOCUS_DOWN);
			}
			else {
				// No sessions, don't build graph
				noSessions = new TextView(getActivity());
				noSessions.setText("No Sessions Found!");
				graph.addView(noSessions);
				graph.setGravity(Gravity.CENTER_HORIZONTAL);
				noSessions.setTextColor(Color.WHITE);
				noSessions.setGravity(Gravity.CENTER_HORIZONTAL);
				shareGraph.setVisibility(View.GONE);
				graph.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			// Each custom spinner holds a single MM/dd/yyyy string, which getCustomDateData parses
			// by position.
			String customDateMin = (String) tourneyCustomStartSpinner.getSelectedItem();
			String customDateMax = (String) tourneyCustomEndSpinner.getSelectedItem();
			getCustomDateData(customDateMin, customDateMax);
			// Check for available sessions
			if(numSessions > 0) {
				// Got sessions, build graph
				GraphMaker custom = new GraphMaker(userProfitData, totalProfit, numSessions, graph, highestProfitPoint, lowestProfitPoint, customDateMin + " - " + customDateMax, screenSize);
				currentGraph = custom;
				graph.setGravity(Gravity.CENTER_HORIZONTAL);
				graph.setVisibility(View.VISIBLE);
				shareGraph.setVisibility(View.VISIBLE);
				ScrollView sv = (ScrollView) frag.findViewById(R.id.sv_tourney);
				sv.pageScroll(View.FOCUS_DOWN);
				sv.pageScroll(View.FOCUS_DOWN);
			}
			else {
				// No sessions, don't build graph
				noSessions = new TextView(getActivity());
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
	
	// Populates the year choice spinner
	protected void makeYearChoicesSpinner() {
		// Offer the current year and the nine before it
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		// Ten years in descending order, so the default selection at index 0 is the current year.
		yearChoices = new Integer[10];
		for(int i = 0; i < 10; i++) {
			yearChoices[i] = currentYear;
			currentYear--;
		}
		tourneyYearsSpinnerAdapter = new ArrayAdapter<Integer>(getActivity(), spinnerTemplate, yearChoices);
		tourneyYearsSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
		tourneyYearsSpinner.setAdapter(tourneyYearsSpinnerAdapter);	
		// Hidden until the yearly or monthly choice shows it.
		tourneyYearsSpinner.setVisibility(View.GONE);
	}
	
	// Populates the month choices spinner
	protected void makeMonthChoicesSpinner() {
		// Populate tourneyMonthsSpinner
		tourneyMonthsSpinnerAdapter = new ArrayAdapter<String>(getActivity(), spinnerTemplate, monthChoices);
		tourneyMonthsSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
		tourneyMonthsSpinner.setAdapter(tourneyMonthsSpinnerAdapter);
		tourneyMonthsSpinner.setVisibility(View.GONE);
	}
	
	// Shows the fragment to choose a date
	protected void showDatePicker() {
		// Opens the picker at the date currently shown in whichever spinner was touched, decided
		// by settingStart.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		DatePickerDialogFragment configureDateFrag = new DatePickerDialogFragment();
		configureDateFrag.setCancelable(false);

		String date;
		if(settingStart)
			date = (String) tourneyCustomStartSpinner.getSelectedItem();
		else
			date = (String) tourneyCustomEndSpinner.getSelectedItem();
		
		// Month is passed 1-based, exactly as stored in the MM/dd/yyyy string.
		int month = Integer.parseInt(date.substring(0,2));
		int day = Integer.parseInt(date.substring(3, 5));
		int year = Integer.parseInt(date.substring(6, 10));
		
		// Pass the current date info to the fragment so it can be started at it
		Bundle b = new Bundle();
		b.putInt("year", year);
		b.putInt("month", month);
		b.putInt("day", day);
		configureDateFrag.setArguments(b);

		// The target is looked up by tag in the activity's fragment manager rather than set to
		// this, so the result goes to whichever fragment is registered under that tag.
		configureDateFrag.setTargetFragment(getActivity().getSupportFragmentManager().findFragmentByTag("android:switcher:4118:2"), 0);
		configureDateFrag.show(fm, "configure date fragment"); 
	}
	
	// Get info from datepicker to update spinner
	public void onFinishDatePickerFragment(Bundle b) {
		// A non-null "noInput" entry means no date was picked. The spinners are still re-enabled
		// and the flags cleared below.
		if(b.getString("noInput") == null) {
			if(settingStart) {
				String startDate = formatDate(b.getInt("dayInput"), b.getInt("monthInput"), b.getInt("yearInput"));
				// Removing before adding keeps the list at exactly one entry, and
				// notifyDataSetChanged refreshes the spinner's display.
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
		
		// Re-enables both spinners, reversing the API 10 disable in the touch listeners, clears
		// the pressed state and resets both routing flags.
		tourneyCustomStartSpinner.setEnabled(true);
		tourneyCustomStartSpinner.setPressed(false);
		tourneyCustomEndSpinner.setEnabled(true);
		tourneyCustomEndSpinner.setPressed(false);
		settingStart = false;
		settingEnd = false;
	}
	
	// Starts the custom range one year before today
	protected void makeStartDateSpinner() {
		customStartDateArrayList = new ArrayList<String>(); 
		
		Calendar cal_today = Calendar.getInstance();		
		// Same day and month as today with the year reduced by one, so the default range covers
		// the past year.
		String yearAgo = formatDate(cal_today.get(Calendar.DAY_OF_MONTH), cal_today.get(Calendar.MONTH)+1, cal_today.get(Calendar.YEAR)-1);
		
		customStartDateArrayList.add(yearAgo);
		
		startDateSpinnerAdapter = new ArrayAdapter<String>(getActivity(), spinnerTemplate, customStartDateArrayList);
		startDateSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
		tourneyCustomStartSpinner.setAdapter(startDateSpinnerAdapter);
		tourneyCustomStartSpinner.setVisibility(View.GONE);
		tourneyCustomStartSpinner.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on ACTION_UP so one tap opens one picker. Returning false lets the
				// spinner handle the touch as well.
				if(event.getAction() == MotionEvent.ACTION_UP) {
					// On API 10 the spinner is disabled while the date picker is open
					if(Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) { 
						tourneyCustomStartSpinner.setEnabled(false);
					}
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
		
		// The default end of the custom range is today, formatted like the start date.
		String today = formatDate(cal_today.get(Calendar.DAY_OF_MONTH), cal_today.get(Calendar.MONTH)+1, cal_today.get(Calendar.YEAR));
		
		customEndDateArrayList.add(today);
		
		endDateSpinnerAdapter = new ArrayAdapter<String>(getActivity(), spinnerTemplate, customEndDateArrayList);
		endDateSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
		tourneyCustomEndSpinner.setAdapter(endDateSpinnerAdapter);
		tourneyCustomEndSpinner.setVisibility(View.GONE);
		tourneyCustomEndSpinner.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					// On API 10 the spinner is disabled while the date picker is open
					if(Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) { tourneyCustomEndSpinner.setEnabled(false); }
					settingEnd = true;
					showDatePicker();
				}
				return false;
			}
		});
	}
	
	// Formats time for image names
	public String formatTime(int hour, int minutes) {
		int tempHour = hour;
		if (tempHour > 12)
			tempHour = tempHour - 12;
		if (tempHour == 0)
			tempHour = 12;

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
		return formattedHour + "-" + formattedMinutes;
	}
	
	// Formats dates for spinner display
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
		
		
		return formattedMonth + "/" + formattedDay + "/" + year;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
        // Returns false so this fragment adds no options menu.
        return false;
    }

	protected boolean isLargeScreen() 
    {
        // Tests the configuration's screen layout bits against the large-size constant. A true
        // result selects the large layout and screenSize 2.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_LARGE) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
	
    protected boolean isSmallScreen() 
    {    
    	return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_SMALL) ==
                Configuration.SCREENLAYOUT_SIZE_SMALL;
    }			
    
    // Close DB connection on pause in this fragment
    public void onPause() {
    	super.onPause();
    	// Pairs with the open in onResume. onResume also runs after creation, when
    	// instantiateUtilities has already opened the connection.
    	db.close();
    }
    
    // Reopen DB connection on resume of this fragment
    public void onResume() {
    	super.onResume();
    	db.open();
    }
    
    // Close DB connection because this fragment has been destroyed
    public void onDestroy() {
    	super.onDestroy();
    	// Closes the connection when the fragment is destroyed.
    	db.close();
    }
}
