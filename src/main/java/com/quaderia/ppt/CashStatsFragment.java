/*
 * Shows a player's cash-game statistics and a cumulative profit graph, reading sessions, gametypes
 * and locations from a DBAdapter. onCreateView inflates a layout sized to the screen, binds the
 * views, fills the spinners and runs populateUserData. That method passes a session list through
 * performCalculationsOnData, then through the comparison and averaging steps, and
 * writeDataToScreen shows the results. Those steps share many instance fields (totals, time sums,
 * the running profit list), so each pass must start with performCalculationsOnData, which resets
 * them. createGraph reuses that calculation on a monthly, yearly, career or custom-date list and
 * hands the running totals to GraphMaker; the share button saves that graph as a JPEG and sends it
 * with an intent.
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
import android.widget.DatePicker;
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
 * Implements the date picker callback so that custom start and end dates chosen in the dialog come
 * back to this fragment through onFinishDatePickerFragment.
 */
public class CashStatsFragment extends SherlockFragment implements DatePickerDialogFragment.DatePickerListener{
    
    /**
     * currencyFormat writes every money value with a dollar sign and two decimals; decimalFormat
     * is used only for the big-bets-per-hour figure.
     */
    NumberFormat currencyFormat;
    DecimalFormat decimalFormat;
    
    View frag;
    /**
     * userSessions holds the list behind the stats text. The update-stats button replaces it with
     * a filtered list, and getCareerData sorts it in place. The other three hold the latest range
     * fetched for a graph.
     */
    ArrayList<Session> userSessions, yearlySessions, monthlySessions, customDateSessions;
    ArrayList<GameType> gameTypes;
    ArrayList<Location> userLocations;
    /**
     * Set only by compareLocationData and compareGameTypeData, which run only when the matching
     * list is non-empty; writeDataToScreen reads them under the same size checks.
     */
    Location bestLocation, worstLocation, mostPlayedLocation;
    GameType bestGameType, worstGameType, mostPlayedGameType;
    DBAdapter db;
    
    /**
     * The graph choice, year, month and custom-date spinners drive createGraph; the three filter
     * spinners feed the update-stats query.
     */
    Spinner cashGraphChoicesSpinner,cashYearsSpinner, cashMonthsSpinner, cashCustomStartSpinner,
    cashCustomEndSpinner, gameTypesFilterSpinner, locationsFilterSpinner, blindsFilterSpinner;
    
    ArrayAdapter<String> cashGraphChoicesSpinnerAdapter, startDateSpinnerAdapter,
    endDateSpinnerAdapter, cashMonthsSpinnerAdapter, gameTypesSpinnerAdapter, locationsSpinnerAdapter,
    blindsSpinnerAdapter;
    
    ArrayList<String> gameTypeNames, locationsNames, blindsNames;
    
    ArrayAdapter<Integer> cashYearsSpinnerAdapter;
    
    /**
     * Each list holds exactly one date string in month/day/year form, the only entry of its
     * spinner.
     */
    ArrayList<String> customStartDateArrayList, customEndDateArrayList;
    
    /**
     * cashGraphChoices is in spinner position order (0 career, 1 yearly, 2 monthly, 3 custom),
     * which differs from the graphChoice codes. Month names are looked up by position to title a
     * monthly graph.
     */
    String[]
            cashGraphChoices = {"Career Graph", "Yearly Graph", "Monthly Graph", "Custom Date Graph"},
            monthChoices = {"January", "February", "March", "April", "May", "June", "July", "August",
            "September", "October", "November", "December"};
    
    TextView tv_noGraphs;
    
    LinearLayout graph, filtersRowOne, filtersRowTwo;
    
    /**
     * screenSize is 0 for small, 1 for normal and 2 for large, and is passed to GraphMaker.
     * graphChoice selects the createGraph case: 0 monthly, 1 yearly, 2 career, 3 custom date.
     */
    int screenSize, graphChoice;
    
    Integer[] yearChoices;
    
    DatePicker datePicker;
    
    Button customStartDate, customEndDate;
    
    /**
     * Rows shown or hidden by the section headers, and the header layouts that receive the clicks.
     */
    RelativeLayout
            rl_avgTimePlayed,
            rl_avgWinLoss,
            rl_avgTips,
            rl_hourlyWinLoss,
            rl_hourlyBigBets,
            rl_stdDeviation,
            rl_biggestLoss,
            rl_bestLocation,
            rl_bestGame,
            rl_worstLocation,
            rl_worstGame,
            rl_mostPlayedLocation,
            rl_mostPlayedGame,
            rl_tips,
            filtersHeader, graphsHeader, careerHeader, perSessionHeader, perHourHeader;
    
    TextView tv_totalProfit,
            tv_sessionsEntered,
            tv_timePlayed,
            tv_biggestWin,
            tv_biggestLoss,
            tv_bestLocation,
            tv_worstLocation,
            tv_mostPlayedLocation,
            tv_bestGame,
            tv_worstGame,
            tv_mostPlayedGame,
            tv_perHourProfit,
            tv_bigBetsPerHour,
            tv_perSessionTimePlayed,
            tv_perSessionProfit,
            tv_perSessionTipped,
            tv_amountTipped,
            tv_stdDeviation;
    
    /**
     * Absolute path of the last saved graph image, set by convertGraphToImage and read by the
     * share intent.
     */
    String fileDestination;
    
    Button createGraph, shareGraph, updateStats;
    
    /**
     * Arrow images swapped between the collapse and expand drawables as their sections open and
     * close.
     */
    ImageView filtersArrow, toggleGraphs, toggleCareerStats, togglePerSessionStats, togglePerHourStats;
    
    /**
     * Each *Shown flag records whether its section is expanded and is flipped by that section's
     * header click handler. settingStart and settingEnd record which custom-date spinner opened
     * the date picker.
     */
    boolean filtersShown, careerStatsShown, perSessionStatsShown, perHourStatsShown, graphsShown,
            settingStart, settingEnd;
    
    /**
     * Shared results of performCalculationsOnData and the averaging steps. Every recalculation
     * overwrites them, so after createGraph they describe the graphed range rather than the text
     * on screen.
     */
    double lowestProfitPoint, highestProfitPoint, biggestWin, biggestLoss, totalProfit,
            amountTipped, perSessionProfit, perSessionTipped, bigBetsWon, perHourProfit, bigBetsPerHour,
            stdDeviation;
    
    /**
     * Running profit after each session, in list order. For example, session profits 50, -70 and
     * 30 give 50, -20 and 10. This is the series handed to GraphMaker.
     */
    ArrayList<Double> userProfitData;
    
    /**
     * Last graph built by createGraph. It stays null until a graph is built from at least one
     * session, and showGraphs and the share button read it.
     */
    GraphMaker currentGraph;
    
    /**
     * The played-time fields hold raw sums until reduceTimePlayed carries seconds into minutes and
     * minutes into hours. spinnerTemplate and spinnerDropdownTemplate are the resource ids that
     * determineScreenSize picks for every adapter.
     */
    int numSessions, hoursPlayed, minutesPlayed, secondsPlayed, perSessionHours,
            perSessionMinutes, spinnerTemplate, spinnerDropdownTemplate;
    
    /**
     * Starting section states. Filters and career stats start collapsed, which matches the rows
     * hidden in instantiateFiltersSection and instantiateCareerSection. The per-session, per-hour
     * and graph sections start expanded.
     */
    public CashStatsFragment() {
        filtersShown = false;
        careerStatsShown = false;
        perSessionStatsShown = true;
        perHourStatsShown = true;
        graphsShown = true;
        currentGraph = null;
    }
    
    /**
     * The order matters. determineScreenSize inflates frag and picks the spinner templates that
     * every later step reads. instantiateComponents opens the database and binds the views that
     * makeSpinners fills with database names. The sessions loaded by getUserData are then
     * summarized and shown by populateUserData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        determineScreenSize(inflater, container);
        
        instantiateComponents();
        
        makeSpinners();
        
        getUserData();
        
        populateUserData();
        
        return frag;
    }
    
    /**
     * The first graph is built here, once onCreateView has put the views and the data in place.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        makeInitialGraph();
    }
    
    /**
     * Uses the career case whatever the graph spinner shows; Career Graph is also that spinner's
     * first entry.
     */
    protected void makeInitialGraph() {
        graphChoice = 2; // career graph
        createGraph();
    }
    
    /**
     * The spinner builders need db open and the templates set, so they must run after
     * determineScreenSize and instantiateComponents.
     */
    protected void makeSpinners() {
        makeGraphChoicesSpinner();
        makeYearChoicesSpinner();
        makeMonthChoicesSpinner();
        makeStartDateSpinner();
        makeEndDateSpinner();
        makeFiltersSpinners();
    }
    
    /**
     * Each filter list puts an "All ..." entry at position 0, ahead of the database values. The
     * selected string goes unchanged to getFilteredCashSessions when stats are updated.
     */
    protected void makeFiltersSpinners() {
        makeGameTypesSpinner();
        makeLocationsSpinner();
        makeBlindsSpinner();
    }
    
    protected void makeGameTypesSpinner() {
        gameTypeNames = new ArrayList<String>();
        gameTypeNames.add("All Gametypes");
        gameTypeNames.addAll(db.getGametypeNames());
        gameTypesSpinnerAdapter = new ArrayAdapter<String>(getActivity(), spinnerTemplate, gameTypeNames);
        gameTypesSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
        gameTypesFilterSpinner.setAdapter(gameTypesSpinnerAdapter);
    }
    
    protected void makeBlindsSpinner() {
        blindsNames = new ArrayList<String>();
        blindsNames.add("All Blinds");
        blindsNames.addAll(db.getBlinds());
        blindsSpinnerAdapter = new ArrayAdapter<String>(getActivity(), spinnerTemplate, blindsNames);
        blindsSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
        blindsFilterSpinner.setAdapter(blindsSpinnerAdapter);
    }
    
    protected void makeLocationsSpinner() {
        locationsNames = new ArrayList<String>();
        locationsNames.add("All Locations");
        locationsNames.addAll(db.getLocationNames());
        locationsSpinnerAdapter = new ArrayAdapter<String>(getActivity(), spinnerTemplate, locationsNames);
        locationsSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
        locationsFilterSpinner.setAdapter(locationsSpinnerAdapter);
    }
    
    protected void makeGraphChoicesSpinner() {
        cashGraphChoicesSpinnerAdapter = new ArrayAdapter<String>(getActivity(), spinnerTemplate,
                cashGraphChoices);
        
        cashGraphChoicesSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
        
        cashGraphChoicesSpinner.setAdapter(cashGraphChoicesSpinnerAdapter);
        
        // Matches the selected label, not its position. Each label sets graphChoice and shows only
        // the spinners that choice needs. The graph itself is rebuilt only when the make-graph
        // button is pressed.
        cashGraphChoicesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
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
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }
    
    /**
     * The start spinner holds a single entry: the date one year before today, formatted by
     * formatDate as month/day/year. Choosing a new date replaces that entry rather than adding
     * one. The spinner stays hidden until a custom graph is chosen.
     */
    protected void makeStartDateSpinner() {
        customStartDateArrayList = new ArrayList<String>();
        Calendar cal_today = Calendar.getInstance();
        String yearAgo = formatDate(
                cal_today.get(Calendar.DAY_OF_MONTH),
                cal_today.get(Calendar.MONTH) + 1,
                cal_today.get(Calendar.YEAR) - 1);
        customStartDateArrayList.add(yearAgo);
        startDateSpinnerAdapter = new ArrayAdapter<String>(getActivity(), spinnerTemplate,
                customStartDateArrayList);
        startDateSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
        cashCustomStartSpinner.setAdapter(startDateSpinnerAdapter);
        cashCustomStartSpinner.setVisibility(View.GONE);
        
        // A touch release opens the date picker, so no spinner selection is involved. Returning
        // false leaves the event to the spinner's own handling.
        cashCustomStartSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On this one API level the spinner is disabled while the dialog is open;
                    // onFinishDatePickerFragment enables it again.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
                        cashCustomStartSpinner.setEnabled(false);
                    }
                    // showDatePicker reads this flag to seed the dialog with the start date, and
                    // the callback reads it to decide which list to update.
                    settingStart = true;
                    showDatePicker();
                }
                
                return false;
            }
        });
    }
    
    /**
     * Uses the same single-entry scheme as the start spinner, seeded with today's date.
     */
    protected void makeEndDateSpinner() {
        customEndDateArrayList = new ArrayList<String>();
        Calendar cal_today = Calendar.getInstance();
        
        String today = formatDate(
                cal_today.get(Calendar.DAY_OF_MONTH),
                cal_today.get(Calendar.MONTH) + 1,
                cal_today.get(Calendar.YEAR));
        
        customEndDateArrayList.add(today);
        
        endDateSpinnerAdapter = new ArrayAdapter<String>(getActivity(), spinnerTemplate,
                customEndDateArrayList);
        endDateSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
        cashCustomEndSpinner.setAdapter(endDateSpinnerAdapter);
        cashCustomEndSpinner.setVisibility(View.GONE);
        
        cashCustomEndSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
                        cashCustomEndSpinner.setEnabled(false);
                    }
                    // Marks the end spinner so that the picked date replaces the end entry.
                    settingEnd = true;
                    showDatePicker();
                }
                return false;
            }
        });
    }
    
    /**
     * Lists the current year and the nine before it, newest first. For a current year Y the
     * entries run Y, Y-1 … Y-9, so only these ten years can be chosen for a yearly or monthly
     * graph.
     */
    protected void makeYearChoicesSpinner() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        
        yearChoices = new Integer[10];
        
        for (int i = 0; i < 10; i++) {
            yearChoices[i] = currentYear;
            currentYear--;
        }
        
        cashYearsSpinnerAdapter = new ArrayAdapter<Integer>(getActivity(),
                spinnerTemplate, yearChoices);
        cashYearsSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
        cashYearsSpinner.setAdapter(cashYearsSpinnerAdapter);
        cashYearsSpinner.setVisibility(View.GONE);
    }
    
    /**
     * Position 0 is January, so createGraph adds 1 to the selected position to get the month
     * number.
     */
    protected void makeMonthChoicesSpinner() {
        cashMonthsSpinnerAdapter =
                new ArrayAdapter<String>(getActivity(), spinnerTemplate, monthChoices);
        cashMonthsSpinnerAdapter.setDropDownViewResource(spinnerDropdownTemplate);
        cashMonthsSpinner.setAdapter(cashMonthsSpinnerAdapter);
        cashMonthsSpinner.setVisibility(View.GONE);
    }
    
    /**
     * Opens the DBAdapter used by the spinners, the data loaders and the button handlers. onPause
     * and onDestroy close it; onResume and the update-stats button open it again.
     */
    protected void instantiateUtilities() {
        db = new DBAdapter(getActivity());
        db.open();
        
        // Positive values format as "$1,234.50" and negative ones as "$-1,234.50".
        currencyFormat = new DecimalFormat("$#,##0.00;$-#,##0.00");
        decimalFormat = new DecimalFormat("@##");
    }
    
    /**
     * Binds each stat text view from the inflated frag, so determineScreenSize must have run
     * first.
     */
    protected void instantiateTextViews() {
        tv_noGraphs = (TextView) frag.findViewById(R.id.tv_cashStats_noGraphsYet);
        tv_perHourProfit = (TextView) frag.findViewById(R.id.tv_cashStats_hourlyWinLoss);
        tv_bigBetsPerHour = (TextView) frag.findViewById(R.id.tv_cashStats_hourlyBigBets);
        tv_perSessionTimePlayed = (TextView) frag.findViewById(R.id.tv_cashStats_avgTimePlayed);
        tv_perSessionProfit = (TextView) frag.findViewById(R.id.tv_cashStats_avgWinLoss);
        tv_perSessionTipped = (TextView) frag.findViewById(R.id.tv_cashStats_avgTips);
        tv_totalProfit = (TextView) frag.findViewById(R.id.tv_cashStats_totalWinLoss);
        tv_sessionsEntered = (TextView) frag.findViewById(R.id.tv_cashStats_sessionsEntered);
        tv_timePlayed = (TextView) frag.findViewById(R.id.tv_cashStats_timePlayed);
        tv_biggestWin = (TextView) frag.findViewById(R.id.tv_cashStats_bestSession);
        tv_biggestLoss = (TextView) frag.findViewById(R.id.tv_cashStats_worstSession);
        tv_bestGame = (TextView) frag.findViewById(R.id.tv_cashStats_bestGame);
        tv_bestLocation = (TextView) frag.findViewById(R.id.tv_cashStats_bestLocation);
        tv_worstGame = (TextView) frag.findViewById(R.id.tv_cashStats_worstGame);
        tv_worstLocation = (TextView) frag.findViewById(R.id.tv_cashStats_worstLocation);
        tv_mostPlayedGame = (TextView) frag.findViewById(R.id.tv_cashStats_mostPlayedGame);
        tv_mostPlayedLocation = (TextView) frag.findViewById(R.id.tv_cashStats_mostPlayedLocation);
        tv_amountTipped = (TextView) frag.findViewById(R.id.tv_cashStats_tips);
        tv_stdDeviation = (TextView) frag.findViewById(R.id.tv_cashStats_stdDeviation);
    }
    
    protected void instantiateSpinners() {
        cashGraphChoicesSpinner = (Spinner) frag.findViewById(R.id.spin_cashStats_graphChoices);
        cashYearsSpinner = (Spinner) frag.findViewById(R.id.spin_cashStats_yearChoices);
        cashMonthsSpinner = (Spinner) frag.findViewById(R.id.spin_cashStats_monthChoices);
        cashCustomStartSpinner = (Spinner) frag.findViewById(R.id.spin_cashStats_customStart);
        cashCustomEndSpinner = (Spinner) frag.findViewById(R.id.spin_cashStats_customEnd);
        gameTypesFilterSpinner = (Spinner) frag.findViewById(R.id.spin_cashStats_gameTypeFilter);
        locationsFilterSpinner = (Spinner) frag.findViewById(R.id.spin_cashStats_locationFilter);
        blindsFilterSpinner = (Spinner) frag.findViewById(R.id.spin_cashStats_blindsFilter);
    }
    
    /**
     * All three buttons share cashStatsBtnListener, which tells them apart by view id. The share
     * button stays hidden until createGraph has drawn a graph.
     */
    protected void instantiateButtons() {
        createGraph = (Button) frag.findViewById(R.id.btn_cashStats_makeGraph);
        createGraph.setOnClickListener(cashStatsBtnListener);
        
        shareGraph = (Button) frag.findViewById(R.id.btn_cashStats_shareGraph);
        shareGraph.setOnClickListener(cashStatsBtnListener);
        shareGraph.setVisibility(View.GONE);
        
        updateStats = (Button) frag.findViewById(R.id.btn_cashStats_updateStats);
        updateStats.setOnClickListener(cashStatsBtnListener);
    }
    
    /**
     * Both filter rows start hidden to match filtersShown being false. The header click toggles
     * both rows together and swaps the arrow between the collapse and expand images.
     */
    protected void instantiateFiltersSection() {
        filtersArrow = (ImageView) frag.findViewById(R.id.iv_cashStats_filterArrow);

        filtersHeader = (RelativeLayout) frag.findViewById(R.id.ll_cashStats_filters_header);
        
        filtersRowOne = (LinearLayout) frag.findViewById(R.id.ll_cashStats_filters_1stRow);
        filtersRowOne.setVisibility(View.GONE);
        filtersRowTwo = (LinearLayout) frag.findViewById(R.id.ll_cashStats_filters_2ndRow);
        filtersRowTwo.setVisibility(View.GONE);
        
        filtersHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!filtersShown) {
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
    
    /**
     * Hides the eight career rows right away so they agree with careerStatsShown, which starts
     * false. Only these rows are toggled; the other career values on screen are not part of this
     * set.
     */
    protected void instantiateCareerSection() {
        toggleCareerStats = (ImageView) frag.findViewById(
                R.id.iv_cashStats_career_toggleCareerStatsArrow);

        rl_biggestLoss = (RelativeLayout) frag.findViewById(R.id.rl_cashStats_worstSession);
        rl_bestGame = (RelativeLayout) frag.findViewById(R.id.rl_cashStats_bestGame);
        rl_bestLocation = (RelativeLayout) frag.findViewById(R.id.rl_cashStats_bestLocation);
        rl_worstGame = (RelativeLayout) frag.findViewById(R.id.rl_cashStats_worstGame);
        rl_worstLocation = (RelativeLayout) frag.findViewById(R.id.rl_cashStats_worstLocation);
        rl_mostPlayedGame = (RelativeLayout) frag.findViewById(R.id.rl_cashStats_mostPlayedGame);
        rl_mostPlayedLocation = (RelativeLayout) frag.findViewById(R.id.rl_cashStats_mostPlayedLocation);
        rl_tips = (RelativeLayout) frag.findViewById(R.id.rl_cashStats_tips);
        
        hideCareerStats();
        
        careerHeader = (RelativeLayout) frag.findViewById(R.id.rl_cashStats_career_header);
        
        careerHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!careerStatsShown) {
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
    
    /**
     * Nothing is hidden here because perSessionStatsShown starts true; the first header click
     * collapses the four rows.
     */
    protected void instantiatePerSessionSection() {
        perSessionHeader = (RelativeLayout) frag.findViewById(R.id.rl_cashStats_sessionStats_header);
        
        togglePerSessionStats = (ImageView) frag.findViewById(R.id.iv_cashStats_sessionsArrowDown);
        
        rl_avgWinLoss = (RelativeLayout) frag.findViewById(R.id.rl_cashStats_avgWinLoss);
        rl_avgTimePlayed = (RelativeLayout) frag.findViewById(R.id.rl_cashStats_avgTimePlayed);
        rl_avgTips = (RelativeLayout) frag.findViewById(R.id.rl_cashStats_avgTips);
        rl_stdDeviation = (RelativeLayout) frag.findViewById(R.id.rl_cashStats_stdDeviation);
        
        perSessionHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!perSessionStatsShown) {
                    showPerSessionStats();
                    togglePerSessionStats.setBackgroundResource(R.drawable.collapse);
                    perSessionStatsShown = true;
                }
                
                else {
                    hidePerSessionStats();
                    togglePerSessionStats.setBackgroundResource(R.drawable.expand);
                    perSessionStatsShown = false;
                }
            }
        });
    }
    
    /**
     * Like the per-session section, the two hourly rows start visible, and the first header click
     * hides them.
     */
    protected void instantiatePerHourSection() {
        perHourHeader = (RelativeLayout) frag.findViewById(R.id.rl_cashStats_hourlyStats_header);
        
        togglePerHourStats = (ImageView) frag.findViewById(R.id.iv_cashStats_hourlyArrow);
        
        rl_hourlyWinLoss = (RelativeLayout) frag.findViewById(R.id.rl_cashStats_hourlyWinLoss);
        rl_hourlyBigBets = (RelativeLayout) frag.findViewById(R.id.rl_cashStats_hourlyBigBets);
        
        perHourHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!perHourStatsShown) {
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
    
    /**
     * The graph area starts hidden even though graphsShown is true; createGraph makes it visible
     * once a graph or a message is added.
     */
    protected void instantiateGraphsSection() {
        graph = (LinearLayout) frag.findViewById(R.id.ll_cashStats_graph);
        graph.setVisibility(View.GONE);
        
        toggleGraphs = (ImageView) frag.findViewById(R.id.iv_cashStats_graphsArrow);
        
        graphsHeader = (RelativeLayout) frag.findViewById(R.id.rl_cashStats_graphs_header);
        
        graphsHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!graphsShown) {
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
    
    /**
     * The utilities come first because later steps need db and the inflated frag. Each section
     * setup runs after the view lookups it depends on.
     */
    protected void instantiateComponents() {
        // utilities
        instantiateUtilities();
        // text views
        instantiateTextViews();
        // spinners
        instantiateSpinners();
        // buttons
        instantiateButtons();
        // layout sections
        instantiateFiltersSection();
        instantiateCareerSection();
        instantiatePerSessionSection();
        instantiatePerHourSection();
        instantiateGraphsSection();
    }
    
    /**
     * Loads the full, unfiltered data. performCalculationsOnData tallies gameTypes and
     * userLocations in place, so their profit and timesPlayed fields reflect the last list
     * processed.
     */
    protected void getUserData() {
        // get all user cash sessions
        userSessions = db.getAllCashSessions();

        // get all gametypes
        gameTypes = db.getGametypes();

        // get all user locations
        userLocations = db.getLocations();
    }
    
    /**
     * Order matters. performCalculationsOnData resets and fills the shared fields, and the
     * comparisons and averages then read them. The averages run before reduceTimePlayed, while the
     * time sums are still unreduced, and writeDataToScreen then shows the reduced time. With no
     * sessions the averages are skipped and stay 0 from the reset, so nothing is divided by zero.
     */
    protected void populateUserData() {
        // totals, profit points, tips and time played
        performCalculationsOnData(userSessions);
        
        // best, worst and most played locations and gametypes
        if (userLocations.size() > 0)
            compareLocationData();
        if (gameTypes.size() > 0)
            compareGameTypeData();
        
        if (numSessions > 0) {
            calculatePerSessionAverages();
            calculatePerHourAverages();
        }

        reduceTimePlayed();
        
        writeDataToScreen();
    }
    
    /**
     * Converts the total time into whole minutes on local copies and divides the profit and
     * big-bet totals by it.
     */
    protected void calculatePerHourAverages() {
        int
                tempHoursPlayed = hoursPlayed,
                tempMinutesPlayed = minutesPlayed,
                tempSecondsPlayed = secondsPlayed;
        
        // Carries each 60 seconds into a minute on the copies, leaving the fields for
        // reduceTimePlayed. For example, 2 min 130 s becomes 4 min 10 s.
        while (tempSecondsPlayed > 59) {
            tempMinutesPlayed++;
            tempSecondsPlayed -= 60;
        }
        
        // Adds 60 minutes per hour; 2 h 30 min gives 150 minutes.
        while (tempHoursPlayed > 0) {
            tempMinutesPlayed += 60;
            tempHoursPlayed--;
        }
        
        // For example, a profit of 100 over 2 h 30 min gives 100 * 60 / 150 = 40 per hour. Seconds
        // short of a full minute are dropped. Without a whole minute played both rates stay 0.
        if (tempMinutesPlayed > 0)
            perHourProfit = totalProfit * 60 / tempMinutesPlayed;
        if (bigBetsWon != 0 && tempMinutesPlayed > 0) {
            bigBetsPerHour = bigBetsWon * 60 / tempMinutesPlayed;
        }
    }
    
    /**
     * Averages over numSessions, which the caller guarantees is above 0. perSessionHours is only
     * incremented here, so it depends on performCalculationsOnData having reset it to 0.
     */
    protected void calculatePerSessionAverages() {
        double sumForStdDev = 0, sessionNetTotal;
        
        // The mean comes from totalProfit, so it must describe the same list the loop below walks;
        // populateUserData computes both from userSessions.
        perSessionProfit = totalProfit / numSessions;
        
        // calculate standard deviation
        for (int i = 0; i < userSessions.size(); i++) {
            // Population standard deviation of the session net results: the sum of squared
            // distances from the mean, divided by the count. Sessions netting 100 and -50 have a
            // mean of 25 and squared distances of 5625 each, so the result is sqrt(11250 / 2) =
            // 75.
            sessionNetTotal = userSessions.get(i).wonLost - userSessions.get(i).buyin;
            sumForStdDev += Math.pow(sessionNetTotal - perSessionProfit, 2);
        }
        
        stdDeviation = Math.sqrt(sumForStdDev / numSessions);
        
        int
                perSession_tempHoursPlayed = hoursPlayed,
                perSession_tempMinutesPlayed = minutesPlayed;
        
        // Seconds are left out of the per-session time, unlike in the hourly rates.
        while (perSession_tempHoursPlayed > 0) {
            perSession_tempMinutesPlayed += 60;
            perSession_tempHoursPlayed--;
        }
        
        // Integer division drops the remainder. 5 h 10 min over 3 sessions is 310 / 3 = 103
        // minutes, which the loop below turns into 1 hour 43 minutes.
        perSession_tempMinutesPlayed = perSession_tempMinutesPlayed / numSessions;

        while (perSession_tempMinutesPlayed >= 60) {
            perSessionHours++;
            perSession_tempMinutesPlayed -= 60;
        }

        perSessionMinutes = perSession_tempMinutesPlayed;

        // get tips per session
        perSessionTipped = amountTipped / numSessions;
    }
    
    /**
     * Computes nothing; it only copies the shared fields into text views, so it must follow the
     * calculations. Time played uses the reduced hours and minutes.
     */
    protected void writeDataToScreen() {
        // overall win/loss
        tv_totalProfit.setText(currencyFormat.format(totalProfit));
        
        // number of sessions played
        tv_sessionsEntered.setText(Integer.toString(numSessions));
        
        // time played
        tv_timePlayed.setText(hoursPlayed + " hours " + minutesPlayed + " minutes");
        
        // best session
        tv_biggestWin.setText(currencyFormat.format(biggestWin));
        
        // worst session
        tv_biggestLoss.setText(currencyFormat.format(biggestLoss));

        // These references are set only by the compare methods, which run under the same size
        // checks, so they are non-null inside this block.
        if (userLocations.size() > 0) {
            // best location
            tv_bestLocation.setText(bestLocation.locationName);
    
            // worst location
            tv_worstLocation.setText(worstLocation.locationName);
    
            // most played location
            tv_mostPlayedLocation.setText(mostPlayedLocation.locationName);
        }

        if (gameTypes.size() > 0) {
            // best gametype
            tv_bestGame.setText(bestGameType.name);
    
            // worst gametype
            tv_worstGame.setText(worstGameType.name);
    
            // most played gametype
            tv_mostPlayedGame.setText(mostPlayedGameType.name);
        }

        // total tips
        tv_amountTipped.setText(currencyFormat.format(amountTipped));
        
        // per session time played
        tv_perSessionTimePlayed.setText(perSessionHours + " hours " +
                perSessionMinutes + " minutes");
        
        // per session profit
        tv_perSessionProfit.setText(currencyFormat.format(perSessionProfit));
        
        // per session tips
        tv_perSessionTipped.setText(currencyFormat.format(perSessionTipped));
        
        // standard deviation
        tv_stdDeviation.setText(currencyFormat.format(stdDeviation));
        
        // per hour stats
        tv_perHourProfit.setText(currencyFormat.format(perHourProfit));
        // This figure counts big bets rather than money, so it uses decimalFormat instead of the
        // currency format.
        tv_bigBetsPerHour.setText(decimalFormat.format(bigBetsPerHour));
    }
    
    /**
     * Tries Double.parseDouble and catches NumberFormatException to tell whether the text is a
     * number. For example, "2" and "0.5" pass, while "2 ante" fails.
     */
    protected boolean isValidDouble(String blind) {
        boolean validDouble = false;
        
        try {
            @SuppressWarnings("unused")
            double dummy = Double.parseDouble(blind);
            validDouble = true;
        } catch (NumberFormatException nE) {
        }
        return validDouble;
    }
    
    /**
     * Resets every shared total, including the per-session and per-hour results computed later,
     * then walks the list once in its current order; callers sort it first when building a graph.
     * numSessions is the list size, so sessions with no recorded time still count.
     */
    protected void performCalculationsOnData(ArrayList<Session> data) {
        totalProfit = 0;
        perSessionProfit = 0;
        lowestProfitPoint = 0;
        highestProfitPoint = 0;
        biggestWin = 0;
        biggestLoss = 0;
        amountTipped = 0;
        perSessionTipped = 0;
        numSessions = 0;
        hoursPlayed = 0;
        minutesPlayed = 0;
        secondsPlayed = 0;
        bigBetsWon = 0;
        perHourProfit = 0;
        perSessionHours = 0;
        perSessionMinutes = 0;
        bigBetsPerHour = 0;

        // A fresh list on each call, so one graph's series is never appended to the previous one.
        userProfitData = new ArrayList<Double>();
        // The gametype and location tallies are added to below, so they start from 0 on every call.
        for (GameType g : gameTypes) { g.profit = 0; g.timesPlayed = 0; }
        for (Location l : userLocations) { l.profit = 0; l.timesPlayed = 0; }

        numSessions = data.size();

        for (int i = 0; i < data.size(); i++) {
            Session currentSession = data.get(i);
            
            // A session's net result is wonLost minus buyin; every total below uses this value.
            double sessionProfit = currentSession.wonLost - currentSession.buyin;

            // parse blind string for the value of the big blind, divide into profit
            if (currentSession.blinds.contains("/")) {
                // Blinds are written as small/big. The part after the first slash is the big
                // blind, and profit is divided by two big blinds: "1/2" with a profit of 40 adds
                // 40 / 4 = 10 big bets. Strings with no slash, or with an unparsable second part,
                // add nothing.
                String[] blinds = currentSession.blinds.split("/");
                if (blinds.length > 1 && isValidDouble(blinds[1])) {
                    double bigBlind = Double.parseDouble(blinds[1]);
                    bigBetsWon += sessionProfit / (2 * bigBlind);
                }
            }
            
            // The profit points start from 0, so the high is never below 0 and the low never above
            // it. Running totals 50, -20 and 10 give a high of 50 and a low of -20.
            totalProfit += sessionProfit;
            userProfitData.add(totalProfit);
            
            // highest profit point?
            if (totalProfit > highestProfitPoint) {
                highestProfitPoint = totalProfit;
            }
            
            // lowest profit point?
            if (totalProfit < lowestProfitPoint) {
                lowestProfitPoint = totalProfit;
            }
            
            // total tipped
            amountTipped += currentSession.tipped;
            
            // biggest win?
            if (sessionProfit > biggestWin) {
                // The win and loss also start from 0: with only losing sessions biggestWin stays
                // 0, and with only winning sessions biggestLoss stays 0.
                biggestWin = sessionProfit;
            }
            
            // biggest loss?
            if (sessionProfit < biggestLoss) {
                biggestLoss = sessionProfit;
            }
            
            // time played?
            if (!currentSession.startTime.substring(0, 2).equals("No")) {
                // Sessions whose start time begins with "No" add no time. Every start time must be
                // at least two characters long for this check.
                calculateTimePlayed(currentSession);
            }
            
            // game type?
            GameType currentGameType;
            // Tallies by exact name match, so every gametype whose name equals the session's gets
            // the count and the profit.
            for (int k = 0; k < gameTypes.size(); k++) {
                currentGameType = gameTypes.get(k);
                if (currentSession.gameType.equals(currentGameType.name)) {
                    currentGameType.timesPlayed += 1;
                    currentGameType.profit += sessionProfit;
                }
            }
            
            // location?
            Location currentLocation;
            // Locations are tallied the same way, by exact name equality with the session's
            // location.
            for (int j = 0; j < userLocations.size(); j++) {
                currentLocation = userLocations.get(j);
                if (currentLocation.locationName.equals(currentSession.location)) {
                    currentLocation.timesPlayed += 1;
                    currentLocation.profit += sessionProfit;
                }
            }
        }
    }
    
    /**
     * Reads a start time whose first two characters are the hour and whose seventh character is
     * 'P' in the afternoon, and returns a 24-hour value. "02:15 PM" gives 14, "12:05 AM" gives 0
     * and "12:30 PM" stays 12.
     */
    protected int getHourOfDay(String startTime) {
        int hour = Integer.parseInt(startTime.substring(0, 2));
        boolean PM = false;
        
        // PM?
        if (startTime.charAt(6) == 'P') {
            PM = true;
        }
        
        // convert to military time if needed
        if (PM && hour < 12) {
            hour += 12;
        }
        if (!PM && hour == 12) {
            hour = 0;
        }
        
        return hour;
    }
    
    /**
     * Normalizes the summed time so that minutes and seconds fall between 0 and 59; 1 h 75 min 90
     * s becomes 2 h 16 min 30 s.
     */
    protected void reduceTimePlayed() {
        // additional minutes?
        while (secondsPlayed > 59) {
            minutesPlayed++;
            secondsPlayed -= 60;
        }
        
        // additional hours?
        while (minutesPlayed > 59) {
            hoursPlayed++;
            minutesPlayed -= 60;
        }
    }
    
    /**
     * Only adds the session's runtime fields; the sums may pass 59 until reduceTimePlayed runs.
     */
    protected void calculateTimePlayed(Session current) {
        hoursPlayed += current.runtimeHours;
        minutesPlayed += current.runtimeMinutes;
        secondsPlayed += current.runtimeSeconds;
    }
    
    /**
     * Needs a non-empty gameTypes. Worst is the lowest non-zero profit below the first entry's, so
     * the first entry stays worst when nothing is lower. Best is then searched starting from worst
     * and takes the highest non-zero profit. Profits 0, -30, 50 give worst -30 and best 50, while
     * 0, 20, 50 leave the zero-profit first entry as worst. Most played keeps the earliest entry
     * on ties. When every profit is 0, all three are the first entry.
     */
    protected void compareGameTypeData() {
        bestGameType = gameTypes.get(0);
        worstGameType = gameTypes.get(0);
        mostPlayedGameType = gameTypes.get(0);
        
        GameType current;
        
        // worst and most played gametype?
        for (int i = 0; i < gameTypes.size(); i++) {
            current = gameTypes.get(i);
            
            // worst by gametype?
            if (current.profit < worstGameType.profit && current.profit != 0) {
                worstGameType = current;
            }
            
            // most played by gametype
            if (current.timesPlayed > mostPlayedGameType.timesPlayed) {
                mostPlayedGameType = current;
            }
        }
        
        // Because best starts from worst, any other best must have a non-zero profit above
        // worst's.
        bestGameType = worstGameType;
        
        // best gametype?
        for (int j = 0; j < gameTypes.size(); j++) {
            current = gameTypes.get(j);
            if (current.profit > bestGameType.profit && current.profit != 0) {
                bestGameType = current;
            }
        }
    }

    /**
     * Applies the same rules as compareGameTypeData to locations, with the same need for a
     * non-empty list.
     */
    protected void compareLocationData() {
        Location current;

        bestLocation = userLocations.get(0);
        worstLocation = userLocations.get(0);
        mostPlayedLocation = userLocations.get(0);
        
        // worst and most played location?
        for (int i = 0; i < userLocations.size(); i++) {
            current = userLocations.get(i);
            
            // worst by location?
            if (current.profit < worstLocation.profit && current.profit != 0) {
                worstLocation = current;
            }
            
            // most played location?
            if (current.timesPlayed > mostPlayedLocation.timesPlayed) {
                mostPlayedLocation = current;
            }
        }
        
        bestLocation = worstLocation;
        
        // best location?
        for (int j = 0; j < userLocations.size(); j++) {
            current = userLocations.get(j);
            
            if (current.profit > bestLocation.profit && current.profit != 0) {
                bestLocation = current;
            }
        }
    }
    
    /**
     * Large is tested first because the size field of screenLayout is matched by bit masks: the
     * large value 3 also passes the small test, since 3 & 1 = 1. Small and normal screens share
     * one layout and one set of templates and differ only in screenSize.
     */
    protected void determineScreenSize(LayoutInflater inflater, ViewGroup container) {
        // is the screen large?
        if (isLargeScreen()) {
            
            // inflate the large layout
            frag = inflater.inflate(R.layout.activity_cash_game_stats_large, container, false);
            
            spinnerTemplate = R.drawable.spinner_template_large;
            spinnerDropdownTemplate = R.drawable.spinner_dropdown_template_large;
            
            screenSize = 2;
        }
        
        // is the screen small?
        else if (isSmallScreen()) {
            
            // inflate the small layout
            frag = inflater.inflate(R.layout.activity_cash_game_stats, container, false);
            
            spinnerTemplate = R.drawable.spinner_template;
            spinnerDropdownTemplate = R.drawable.spinner_dropdown_template;
            
            screenSize = 0;
        }
        
        // the screen must be normal
        else {

            // inflate the regular layout
            frag = inflater.inflate(R.layout.activity_cash_game_stats, container, false);
            
            spinnerTemplate = R.drawable.spinner_template;
            spinnerDropdownTemplate = R.drawable.spinner_dropdown_template;
            
            screenSize = 1;
        }
    }
    
    /**
     * Saves the current graph as a JPEG named after its chart title and the time, in PPT/Graphs
     * under the public Downloads directory, creating the folders as needed. The path is recorded
     * in fileDestination for the share intent. currentGraph must not be null; the share button is
     * only shown once a graph exists.
     */
    protected void convertGraphToImage(GraphMaker graphMaker) throws IOException {
        DateTime dateTime = new DateTime();
        // The stamp is year-month-day_hh-mm-ss, with the hour in 12-hour form from formatTime and
        // no AM/PM marker; month, day and second are not zero-padded.
        String timeStamp = dateTime.getYear() + "-"
                + dateTime.getMonthOfYear() + "-" + dateTime.getDayOfMonth() + "_"
                + formatTime(dateTime.getHourOfDay(), dateTime.getMinuteOfHour()) + "-"
                + dateTime.getSecondOfMinute();
        
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File myRoot = new File(root, "PPT");
        myRoot.mkdirs();
        File dest_dir = new File(myRoot, "Graphs");
        dest_dir.mkdirs();
        // Slashes in the title, such as those in a custom date range, are replaced so that they do
        // not split the file path.
        File dest = new File(dest_dir, "cashGraph_" + currentGraph.chartTitle.replace("/", "-") + "_" + timeStamp + ".jpeg");
        fileDestination = dest.getAbsolutePath();
        
        FileOutputStream fout = new FileOutputStream(dest);
        // The stream is closed even if the write fails.
        try {
            Bitmap graphBitmap = currentGraph.getBitmap(currentGraph.getGraphicalView());
            // JPEG quality on the 0 to 100 scale used by Bitmap.compress.
            int quality = 97;
            graphBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fout);
            fout.flush();
        } finally {
            fout.close();
        }
    }
    
    /**
     * Turns a 24-hour time into a zero-padded 12-hour "hh-mm" string for use in file names: 14 and
     * 7 give "02-07", and 0 and 30 give "12-30".
     */
    public String formatTime(int hours, int minutes) {
        int hourNum = hours;
        
        // convert to non-military time
        if (hourNum > 12) {
            hourNum -= 12;
        }
        
        // 0 o'clock is actually 12
        if (hourNum == 0) {
            hourNum = 12;
        }
        
        // convert hourNum to string
        String hour;
        
        // need a leading zero?
        if (hourNum < 10) {
            hour = "0" + hourNum;
        }
        
        else {
            hour = Integer.toString(hourNum);
        }
        
        // need a leading zero on the minute value?
        String minute = "";
        if (minutes < 10) {
            minute = "0" + minutes;
        }
        
        else {
            minute = Integer.toString(minutes);
        }
        
        return hour + "-" + minute;
    }
    
    /**
     * Fetches the sessions for the year and a month from 1 to 12, and sorts them with
     * SessionComparer so the running totals follow its order. It then runs the shared calculation,
     * which leaves its results in the shared fields and userProfitData.
     */
    public void getMonthlyData(int y, int m) {
        // get all monthly sessions
        monthlySessions = db.getCashSessionsForYearMonth(y, m);
        
        Collections.sort(monthlySessions, new SessionComparer());
        
        performCalculationsOnData(monthlySessions);
    }
    
    /**
     * Sorts userSessions in place. After the filter button has replaced that list, the career
     * graph covers only the filtered sessions.
     */
    public void getCareerData() {
        // sort all user cash sessions
        Collections.sort(userSessions, new SessionComparer());
        
        performCalculationsOnData(userSessions);
    }

    /**
     * Same steps as getMonthlyData, for a whole year.
     */
    public void getYearlyData(int y) {
        // get all yearly sessions
        yearlySessions = db.getCashSessionsForYear(y);
        
        Collections.sort(yearlySessions, new SessionComparer());
        
        performCalculationsOnData(yearlySessions);
    }
    
    /**
     * Expects both dates as "MM/dd/yyyy", the form formatDate produces, and reads them by fixed
     * character positions. Calendar months start at zero, hence the minus one. set(year, month,
     * day) leaves the hour and smaller fields at the current time taken from getInstance.
     */
    public void getCustomDateData(String start, String end) {
        // get [start] month, day, year
        int startDateMonth = Integer.parseInt(start.substring(0, 2));
        int startDateDay = Integer.parseInt(start.substring(3, 5));
        int startDateYear = Integer.parseInt(start.substring(6, 10));
        // get [end] month, day, year
        int endDateMonth = Integer.parseInt(end.substring(0, 2));
        int endDateDay = Integer.parseInt(end.substring(3, 5));
        int endDateYear = Integer.parseInt(end.substring(6, 10));
        
        Calendar startDate = Calendar.getInstance();
        startDate.set(startDateYear, startDateMonth - 1, startDateDay);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDateYear, endDateMonth - 1, endDateDay);
        
        customDateSessions = db.getCustomDateCashSessions(startDate,
                endDate);
        
        Collections.sort(customDateSessions, new SessionComparer());
        
        performCalculationsOnData(customDateSessions);
    }

    /**
     * Rebuilds the graph area for graphChoice. Each case loads its session range into the shared
     * fields, then either builds a GraphMaker into graph and shows the share button, or adds a "No
     * Sessions Found!" message and hides that button. The stat text views are not rewritten here,
     * although the shared totals now describe the graphed range.
     */
    protected void createGraph() {
        // Clears the previous graph or message so that the new one replaces it.
        graph.removeAllViews();

        int inputYear, inputMonth;

        switch (graphChoice) {
            case 0:

                // year input
                inputYear = (Integer) cashYearsSpinner.getSelectedItem();
                // month input
                inputMonth = cashMonthsSpinner.getSelectedItemPosition() + 1;

                // The month number is the month spinner position plus 1, and the year is the
                // selected Integer. The title below reuses the month name at that position,
                // followed by the year.
                getMonthlyData(inputYear, inputMonth);

                if (numSessions > 0) {
                    shareGraph.setVisibility(View.VISIBLE);
                    
                    GraphMaker monthly = new GraphMaker(userProfitData, totalProfit,
                            numSessions, graph, highestProfitPoint, lowestProfitPoint,
                            cashMonthsSpinner.getItemAtPosition(inputMonth - 1) + " " + inputYear,
                            screenSize);
                    
                    // Kept for the share button and for showGraphs.
                    currentGraph = monthly;
                    
                    graph.setGravity(Gravity.CENTER_HORIZONTAL);

                    graph.setVisibility(View.VISIBLE);
                    
                    // Moves the surrounding ScrollView down by up to one page per call.
                    ScrollView sv = (ScrollView) frag.findViewById(R.id.sv_cash);
                    sv.pageScroll(View.FOCUS_DOWN);
                    sv.pageScroll(View.FOCUS_DOWN);
                }
                else {
                    // Shown in place of a graph; the share button is hidden because there is
                    // nothing to save.
                    TextView noSessions = new TextView(getActivity());
                    
                    noSessions.setText("No Sessions Found!");
                    noSessions.setTextColor(Color.WHITE);
                    
                    graph.addView(noSessions);

                    graph.setGravity(Gravity.CENTER_HORIZONTAL);
                    
                    noSessions.setGravity(Gravity.CENTER_HORIZONTAL);

                    shareGraph.setVisibility(View.GONE);

                    graph.setVisibility(View.VISIBLE);
                }
                break;
            
            case 1:

                inputYear = (Integer) cashYearsSpinner.getSelectedItem();
                // The yearly case reads only the year spinner.
                getYearlyData(inputYear);
                
                if (numSessions > 0) {
                    shareGraph.setVisibility(View.VISIBLE);
                    
                    GraphMaker yearly = new GraphMaker(userProfitData, totalProfit,
                            numSessions, graph, highestProfitPoint, lowestProfitPoint,
                            Integer.toString(inputYear), screenSize);

                    currentGraph = yearly;

                    graph.setGravity(Gravity.CENTER_HORIZONTAL);

                    graph.setVisibility(View.VISIBLE);
                    
                    ScrollView sv = (ScrollView) frag.findViewById(R.id.sv_cash);
                    sv.pageScroll(View.FOCUS_DOWN);
                    sv.pageScroll(View.FOCUS_DOWN);
                }
                else {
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
            
            case 2:

                // Graphs userSessions as it was last set.
                getCareerData();
                
                if (numSessions > 0) {
                    shareGraph.setVisibility(View.VISIBLE);
                    
                    GraphMaker career = new GraphMaker(userProfitData, totalProfit,
                            numSessions, graph, highestProfitPoint, lowestProfitPoint,
                            "Career Graph", screenSize);
                    
                    currentGraph = career;
                    
                    graph.setGravity(Gravity.CENTER_HORIZONTAL);

                    graph.setVisibility(View.VISIBLE);
                    
                    ScrollView sv = (ScrollView) frag.findViewById(R.id.sv_cash);
                    sv.pageScroll(View.FOCUS_DOWN);
                    sv.pageScroll(View.FOCUS_DOWN);
                }
                else {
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
            
            case 3:
                
                // The selected strings are the single entries of the custom spinners, already in
                // month/day/year form. The title joins them as "start - end", and
                // convertGraphToImage replaces its slashes in the file name.
                String startDate = (String) cashCustomStartSpinner.getSelectedItem();
                String endDate = (String) cashCustomEndSpinner.getSelectedItem();

                getCustomDateData(startDate, endDate);

                if (numSessions > 0) {
                    shareGraph.setVisibility(View.VISIBLE);

                    GraphMaker custom = new GraphMaker(userProfitData, totalProfit,
                            numSessions, graph, highestProfitPoint, lowestProfitPoint,
                            startDate + " - " + endDate, screenSize);
                    
                    currentGraph = custom;
                    
                    graph.setGravity(Gravity.CENTER_HORIZONTAL);

                    graph.setVisibility(View.VISIBLE);
                    
                    ScrollView sv = (ScrollView) frag.findViewById(R.id.sv_cash);
                    sv.pageScroll(View.FOCUS_DOWN);
                    sv.pageScroll(View.FOCUS_DOWN);
                }
                else {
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
    
    /**
     * Restores the graph controls and, through the userChose methods, the spinners that the
     * current spinner position needs; the switch maps spinner positions to choices, not
     * graphChoice codes. The graph and share button come back only if a graph was built before.
     */
    protected void showGraphs() {
        createGraph.setVisibility(View.VISIBLE);
        
        cashGraphChoicesSpinner.setVisibility(View.VISIBLE);

        switch (cashGraphChoicesSpinner.getSelectedItemPosition()) {
            case 0:
                userChoseCareer();
                break;
            case 1:
                userChoseYearly();
                break;
            case 2:
                userChoseMonthly();
                break;
            case 3:
                userChoseCustom();
                break;
        }

        if (currentGraph != null) {
            graph.setVisibility(View.VISIBLE);
            shareGraph.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Hides every graph control. The drawn graph stays inside graph and in currentGraph, so
     * showGraphs can show it again without rebuilding it.
     */
    protected void hideGraphs() {
        if (cashCustomStartSpinner.getVisibility() == View.VISIBLE) {
            cashCustomStartSpinner.setVisibility(View.GONE);
        }
        
        if (cashCustomEndSpinner.getVisibility() == View.VISIBLE) {
            cashCustomEndSpinner.setVisibility(View.GONE);
        }
        
        if (cashYearsSpinner.getVisibility() == View.VISIBLE) {
            cashYearsSpinner.setVisibility(View.GONE);
        }
        
        if (cashMonthsSpinner.getVisibility() == View.VISIBLE) {
            cashMonthsSpinner.setVisibility(View.GONE);
        }

        createGraph.setVisibility(View.GONE);

        cashGraphChoicesSpinner.setVisibility(View.GONE);
        
        shareGraph.setVisibility(View.GONE);
        
        graph.setVisibility(View.GONE);
    }
    
    protected void hidePerHourStats() {
        rl_hourlyWinLoss.setVisibility(View.GONE);
        rl_hourlyBigBets.setVisibility(View.GONE);
    }
    
    protected void showPerHourStats() {
        rl_hourlyWinLoss.setVisibility(View.VISIBLE);
        rl_hourlyBigBets.setVisibility(View.VISIBLE);
    }
    
    protected void hidePerSessionStats() {
        rl_avgWinLoss.setVisibility(View.GONE);
        rl_stdDeviation.setVisibility(View.GONE);
        rl_avgTimePlayed.setVisibility(View.GONE);
        rl_avgTips.setVisibility(View.GONE);
    }
    
    protected void showPerSessionStats() {
        rl_avgWinLoss.setVisibility(View.VISIBLE);
        rl_stdDeviation.setVisibility(View.VISIBLE);
        rl_avgTimePlayed.setVisibility(View.VISIBLE);
        rl_avgTips.setVisibility(View.VISIBLE);
    }
    
    protected void showCareerStats() {
        rl_biggestLoss.setVisibility(View.VISIBLE);
        rl_bestGame.setVisibility(View.VISIBLE);
        rl_bestLocation.setVisibility(View.VISIBLE);
        rl_worstGame.setVisibility(View.VISIBLE);
        rl_worstLocation.setVisibility(View.VISIBLE);
        rl_mostPlayedGame.setVisibility(View.VISIBLE);
        rl_mostPlayedLocation.setVisibility(View.VISIBLE);
        rl_tips.setVisibility(View.VISIBLE);
    }
    
    protected void hideCareerStats() {
        rl_biggestLoss.setVisibility(View.GONE);
        rl_bestGame.setVisibility(View.GONE);
        rl_bestLocation.setVisibility(View.GONE);
        rl_worstGame.setVisibility(View.GONE);
        rl_worstLocation.setVisibility(View.GONE);
        rl_mostPlayedGame.setVisibility(View.GONE);
        rl_mostPlayedLocation.setVisibility(View.GONE);
        rl_tips.setVisibility(View.GONE);
    }
    
    /**
     * Each userChose method sets graphChoice and shows only the date spinners that createGraph
     * reads for that graph; the career graph needs none.
     */
    protected void userChoseCareer() {
        graphChoice = 2;
        cashMonthsSpinner.setVisibility(View.GONE);
        cashYearsSpinner.setVisibility(View.GONE);
        cashCustomStartSpinner.setVisibility(View.GONE);
        cashCustomEndSpinner.setVisibility(View.GONE);
    }
    
    protected void userChoseMonthly() {
        graphChoice = 0;
        cashYearsSpinner.setVisibility(View.VISIBLE);
        cashMonthsSpinner.setVisibility(View.VISIBLE);
        cashCustomStartSpinner.setVisibility(View.GONE);
        cashCustomEndSpinner.setVisibility(View.GONE);
    }
    
    protected void userChoseYearly() {
        graphChoice = 1;
        cashMonthsSpinner.setVisibility(View.GONE);
        cashYearsSpinner.setVisibility(View.VISIBLE);
        cashCustomStartSpinner.setVisibility(View.GONE);
        cashCustomEndSpinner.setVisibility(View.GONE);
    }
    
    /**
     * Also clears both date-picker flags so that a leftover flag cannot send the next picked date
     * to the wrong spinner.
     */
    protected void userChoseCustom() {
        settingStart = false;
        settingEnd = false;
        graphChoice = 3;
        cashCustomStartSpinner.setVisibility(View.VISIBLE);
        cashCustomEndSpinner.setVisibility(View.VISIBLE);
        cashMonthsSpinner.setVisibility(View.GONE);
        cashYearsSpinner.setVisibility(View.GONE);
    }
    
    /**
     * Seeds the dialog with the date shown in the start spinner when settingStart is set, and in
     * the end spinner otherwise, passing month, day and year as ints. That date string must be
     * "MM/dd/yyyy". The dialog cannot be cancelled, so it closes through
     * onFinishDatePickerFragment, which restores the spinners.
     */
    protected void showDatePicker() {
        int year, month, day;
        
        // fragment manager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        
        // create date picker dialog fragment
        DatePickerDialogFragment configureDateFrag = new DatePickerDialogFragment();
        configureDateFrag.setCancelable(false);
        
        String date;
        if (settingStart) {
            date = (String) cashCustomStartSpinner.getSelectedItem();
        }
        else {
            date = (String) cashCustomEndSpinner.getSelectedItem();
        }
        
        String sMonth = date.substring(0, 2);
        String sDay = date.substring(3, 5);
        String sYear = date.substring(6, 10);
        
        month = Integer.parseInt(sMonth);
        day = Integer.parseInt(sDay);
        year = Integer.parseInt(sYear);
        
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        
        configureDateFrag.setArguments(args);
        
        // The result goes to the fragment that the activity's support FragmentManager holds under
        // this tag, with request code 0.
        configureDateFrag.setTargetFragment(getActivity().
                        getSupportFragmentManager().
                                findFragmentByTag("android:switcher:4118:1"), 0);
        configureDateFrag.show(fm, "configure date fragment");
    }
    
    /**
     * A bundle without a "noInput" string carries dayInput, monthInput and yearInput, and the
     * flagged spinner's single entry is swapped for the new date. Whether or not a date came back,
     * both spinners are re-enabled and unpressed and both flags are cleared.
     */
    @Override
    public void onFinishDatePickerFragment(Bundle bundle) {
        if (bundle.getString("noInput") == null) {
            if (settingStart) {
                // get date input
                String startDate = formatDate(
                        bundle.getInt("dayInput"),
                        bundle.getInt("monthInput"),
                        bundle.getInt("yearInput"));
                
                // Removing and then adding keeps the list at exactly one entry, which is therefore
                // always the selected one.
                customStartDateArrayList.remove(0);
                customStartDateArrayList.add(startDate);
                startDateSpinnerAdapter.notifyDataSetChanged();
            }
            
            if (settingEnd) {
                String endDate = formatDate(
                        bundle.getInt("dayInput"),
                        bundle.getInt("monthInput"),
                        bundle.getInt("yearInput"));
                
                customEndDateArrayList.remove(0);
                customEndDateArrayList.add(endDate);
                endDateSpinnerAdapter.notifyDataSetChanged();
            }
        }
        cashCustomStartSpinner.setEnabled(true);
        cashCustomStartSpinner.setPressed(false);
        cashCustomEndSpinner.setEnabled(true);
        cashCustomEndSpinner.setPressed(false);
        settingStart = false;
        settingEnd = false;
    }
    
    /**
     * Pads day and month to two digits and returns month/day/year: day 5, month 3 and a four-digit
     * year Y give "03/05/Y". getCustomDateData and showDatePicker read this layout back by
     * position, so the year must have four digits.
     */
    public String formatDate(int day, int month, int year) {
        String d, m;
        
        // formatting day
        // need a leading zero?
        if (day < 10) {
            d = "0" + day;
        }

        else {
            d = Integer.toString(day);
        }
        
        // formatting month
        // need a leading zero?
        if (month < 10) {
            m = "0" + month;
        }

        else {
            m = Integer.toString(month);
        }

        return m + "/" + d + "/" + year;
    }
    
    /**
     * Compares the size bits of screenLayout with the Configuration constant; determineScreenSize
     * explains why large is tested before small.
     */
    protected boolean isLargeScreen() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_LARGE) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    
    protected boolean isSmallScreen() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_SMALL) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }
    
    /**
     * One listener for the three buttons, switching on the id of the clicked view.
     */
    public View.OnClickListener cashStatsBtnListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // figure out which button was pressed
            switch (v.getId()) {
                
                // update stats button
                
                case R.id.btn_cashStats_updateStats: {
                    // Opens the database and replaces userSessions with the sessions matching the
                    // three filter selections; "All ..." entries are passed as they are. It then
                    // recomputes and redraws every stat, but does not rebuild the graph.
                    db.open();
                    userSessions = db.getFilteredCashSessions((String) gameTypesFilterSpinner
                            .getSelectedItem()
                            , (String) blindsFilterSpinner.getSelectedItem()
                            , (String) locationsFilterSpinner.getSelectedItem());
                    populateUserData();
                    break;
                }


                // make graph button
                case R.id.btn_cashStats_makeGraph:
                    createGraph();
                    break;

                // share graph button
                case R.id.btn_cashStats_shareGraph: {
                    try {
                        // mounted? Without the image, nothing is shared.
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            // convertGraphToImage sets fileDestination, which the intent below
                            // needs.
                            convertGraphToImage(currentGraph);
                        } else {
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    
                    // share intent
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileDestination));
                    shareIntent.setType("image/jpeg");
                    startActivity(Intent.createChooser(shareIntent, "Share My Graph"));
                }
            }
        }
    };

    /**
     * Closes the database while the fragment is paused; onResume reopens it.
     */
    @Override
    public void onPause() {
        super.onPause();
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
        db.close();
    }
}
