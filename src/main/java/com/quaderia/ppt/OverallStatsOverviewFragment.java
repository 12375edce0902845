/*
 * Builds the overall statistics screen for all recorded cash and tournament sessions. It picks a
 * layout by screen size, loads both session lists from DBAdapter, and totals profit, session count
 * and played time. It also draws a running profit graph through GraphMaker. Results live in fields
 * that performCalculationsOnData zeroes and refills, and populateUserData then turns them into
 * averages and on-screen text. The stats rows and the graph can each be collapsed by tapping their
 * header. The share button saves the graph as a JPEG under the public Downloads folder and then
 * offers it to other apps.
 */
package com.quaderia.ppt;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.joda.time.DateTime;

public class OverallStatsOverviewFragment extends SherlockFragment {
    private LinearLayout graph;
    private ImageView toggleStats, toggleGraph;
    private TextView tv_totalProfit, tv_totalSessionsEntered, tv_totalTimePlayed;
    private TextView tv_perSessionProfit, tv_perHourProfit;
    private RelativeLayout rl_totalProfit, rl_totalSessionsEntered, rl_totalTimePlayed;
    private RelativeLayout rl_perSessionProfit, rl_perHourProfit, statsHeader, graphHeader;
    private ArrayList<Session> userCashSessions, userTourneySessions, allSessions;
    private Button shareGraph;
    private RelativeLayout goToFullStats;
    private NumberFormat currencyFormat;
    /**
     * lowestProfitPoint and highestProfitPoint are reset to zero on each load, so the range they
     * give always includes zero, even when every running total is positive or every one is
     * negative.
     */
    private double totalProfit, perSessionProfit, perHourProfit, lowestProfitPoint, highestProfitPoint;
    /**
     * screenSize is 0 for the small layout, 1 for the default and 2 for large; this class only
     * passes it on to GraphMaker.
     */
    private int numSessions, hoursPlayed, minutesPlayed, secondsPlayed, screenSize;
    private View frag;
    private DBAdapter db;
    private boolean statsShown = true;
    private boolean graphShown = true;
    /**
     * Assigned only when there is at least one session; with none, the share button stays hidden,
     * so the share listener is not reached with this still null.
     */
    private GraphMaker currentGraph;
    private ArrayList<Double> userProfitData;
    /**
     * Absolute path of the last JPEG saved by convertGraphToImage, read by the share listener
     * right after the save.
     */
    private String fileDestination;
    /**
     * Running sum built while filling userProfitData, added in the merged sorted order; its final
     * value is the last point of the curve.
     */
    private double totalProfitForGraphs;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Large is tested before small; a screen that matches neither check gets the default
        // layout.
        if (isLargeScreen()) {
            frag = inflater.inflate(R.layout.activity_overall_stats_overview_large, container, false);
            screenSize = 2;
        }
        else if(isSmallScreen()) {
            frag = inflater.inflate(R.layout.activity_overall_stats_overview_small, container, false);
            screenSize = 0;
        }
        else {
            frag = inflater.inflate(R.layout.activity_overall_stats_overview, container, false);
            screenSize = 1;
        }
        
        // Order matters. instantiateComponents finds the views and opens the database, getUserData
        // reads the session lists and closes it, and createGraph needs the numSessions and profit curve computed
        // by populateUserData.
        instantiateComponents();
        getUserData();
        populateUserData();
        createGraph();

        return frag;
    }
    
    /**
     * Time is shown as hours and minutes only, so reduceTimePlayed must run first to carry the raw
     * sums; leftover seconds are not displayed.
     */
    protected void writeDataToScreen() {
        tv_totalProfit.setText(currencyFormat.format(totalProfit));
        tv_totalSessionsEntered.setText(Integer.toString(numSessions));
        tv_totalTimePlayed.setText(hoursPlayed + " hours " + minutesPlayed + " minutes");
        tv_perSessionProfit.setText(currencyFormat.format(perSessionProfit));
        tv_perHourProfit.setText(currencyFormat.format(perHourProfit));
    }
    
    /**
     * Must follow instantiateComponents, which opens db; the database is closed here, so any later
     * read needs a fresh open.
     */
    protected void getUserData() {
        userCashSessions = db.getAllCashSessions();
        userTourneySessions = db.getAllTournaments();   
        db.close();
    }

    /**
     * With no sessions, a white "No Sessions Found!" label takes the graph's place and the share
     * button is hidden. Each pass through that branch adds one more label, and onCreateView calls
     * this method once per inflated view.
     */
    protected void createGraph() {
        if (numSessions > 0) {
            shareGraph.setVisibility(View.VISIBLE);
            GraphMaker career = new GraphMaker(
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
    }
    
    protected void populateUserData() {
        // These per-type sorts do not set the graph order: performCalculationsOnData merges both
        // lists into a new list and sorts that one with the same comparer.
        Collections.sort(userCashSessions, new SessionComparer());
        Collections.sort(userTourneySessions, new SessionComparer());
        
        performCalculationsOnData(userCashSessions, userTourneySessions);
        
        // Guards the division; with zero sessions both averages keep the 0 that
        // performCalculationsOnData set.
        if (numSessions > 0) {
            perSessionProfit = totalProfit / numSessions;
            calculatePerHourAverages(); 
        }
       
        // Runs after calculatePerHourAverages, which reads the uncarried sums and does its own
        // carrying into local copies.
        reduceTimePlayed();
        writeDataToScreen();
    }
    
    /**
     * Carries whole minutes out of seconds, then whole hours out of minutes. For example, 2 h 75 m
     * 130 s becomes 2 h 77 m 10 s, then 3 h 17 m 10 s. Negative parts are left unchanged.
     */
    protected void reduceTimePlayed() {
        while (secondsPlayed > 59) {
            minutesPlayed += 1;
            secondsPlayed -= 60;
        }
        while (minutesPlayed > 59) {
            hoursPlayed += 1;
            minutesPlayed -= 60;
        }
    }
    
    /**
     * Works on local copies, so the fields stay uncarried. Everything is turned into minutes and
     * leftover seconds are dropped. For example, 1 h 90 m 130 s gives 90 + 2 = 92 minutes plus 60
     * = 152, and a total profit of 304 gives 304 × 60 / 152 = 120 per hour.
     */
    protected void calculatePerHourAverages() {
        int totalHours = hoursPlayed, totalMinutes = minutesPlayed, totalSeconds = secondsPlayed;
        while (totalSeconds > 59) {
            totalMinutes += 1;
            totalSeconds -= 60;
        }
        while (totalHours > 0) {
            totalMinutes += 60;
            totalHours -= 1;
        }
        
        // totalMinutes counts only sessions whose start time does not begin with "No". Without a
        // whole minute played the rate stays 0.
        if (totalMinutes > 0)
            perHourProfit = (totalProfit * 60) / totalMinutes;
    }
    
    /**
     * Zeroes every total and starts new lists, so a second call recomputes rather than adding on.
     * The merged, sorted list feeds both the graph curve and its extremes, while the cash and
     * tournament totals are summed over each list as passed in.
     */
    protected void performCalculationsOnData(ArrayList<Session> cash, ArrayList<Session> tourney) {
        totalProfit = 0;
        perSessionProfit = 0;
        lowestProfitPoint = 0;
        highestProfitPoint = 0;
        numSessions = 0;
        hoursPlayed = 0;
        minutesPlayed = 0;
        secondsPlayed = 0;
        perHourProfit = 0;
        totalProfitForGraphs = 0;
        
        userProfitData = new ArrayList<Double> ();
        allSessions = new ArrayList<Session> ();
        allSessions.addAll(cash);
        allSessions.addAll(tourney);
        Collections.sort(allSessions, new SessionComparer());
        
        getUserProfitForGraphs();
        cashGameCalculations(cash);
        tourneyCalculations(tourney);
        getHighestLowestProfitPoints(allSessions);
    }
    
    /**
     * Repeats the running total of getUserProfitForGraphs and keeps its peak and trough. Session
     * profits of +50, −120 and +30 give running totals 50, −70 and −40, so highest is 50 and
     * lowest is −70.
     */
    protected void getHighestLowestProfitPoints(ArrayList<Session> all) {
        double profit = 0;
        
        for (int i = 0 ; i < all.size() ; i++) {
            profit += all.get(i).wonLost - all.get(i).buyin;
            
            if (profit > highestProfitPoint) {
                highestProfitPoint = profit;
            }
            if (profit < lowestProfitPoint) {
                lowestProfitPoint = profit;
            }
        }   
    }
    
    /**
     * Every tournament adds to numSessions and totalProfit, but only those whose startTime does
     * not begin with "No" add played time.
     */
    protected void tourneyCalculations(ArrayList<Session> tourneyData) {
        numSessions += tourneyData.size();
        double sessionProfit;
        Session currentSession;
        
        for (int i = 0 ; i < tourneyData.size() ; i++) {
            currentSession = tourneyData.get(i);
            sessionProfit = currentSession.wonLost - currentSession.buyin;  
            totalProfit += sessionProfit;

            // startTime must be non-null and at least two characters long, or substring throws and
            // the whole load stops.
            if (!currentSession.startTime.substring(0, 2).equals("No")) {
                calculateTimePlayed(currentSession);
            }
        }
    }
    
    /**
     * Adds one point per session in merged sorted order, each point being the profit so far. For
     * example, sessions of +20 and −5 give points 20 and 15.
     */
    protected void getUserProfitForGraphs() {
        for (int i = 0 ; i < allSessions.size() ; i++) {
            totalProfitForGraphs += allSessions.get(i).wonLost - allSessions.get(i).buyin; 
            userProfitData.add(totalProfitForGraphs);
        }
    }
    
    /**
     * Same counting rule as tourneyCalculations: every cash session adds to the count and the
     * profit, and only some add time.
     */
    protected void cashGameCalculations(ArrayList<Session> cashData) {       
        numSessions += cashData.size();
        double sessionProfit;
        Session currentSession;
        
        for (int i = 0 ; i < cashData.size() ; i++) {
            currentSession = cashData.get(i);
            sessionProfit = currentSession.wonLost - currentSession.buyin;  
            totalProfit += sessionProfit;

            // Same precondition on startTime as in tourneyCalculations.
            if (!currentSession.startTime.substring(0, 2).equals("No"))
                calculateTimePlayed(currentSession);
        }
    }
    
    /**
     * Only adds the three parts; carrying into minutes and hours happens later, in
     * reduceTimePlayed and calculatePerHourAverages.
     */
    protected void calculateTimePlayed(Session current) {
        hoursPlayed += current.runtimeHours;
        minutesPlayed += current.runtimeMinutes;
        secondsPlayed += current.runtimeSeconds;
    }
    
    /**
     * Needs frag inflated first, since every lookup goes through it, and leaves db open for
     * getUserData to read and close.
     */
    protected void instantiateComponents() {
        db = new DBAdapter(getActivity());
        db.open();
        
        // Positive amounts format as $1,234.50 and negative ones as $-1,234.50, always with two
        // decimals.
        currencyFormat = new DecimalFormat("$#,##0.00;$-#,##0.00");
        tv_perHourProfit = (TextView) frag.findViewById(R.id.tv_overallStatsOV_hourlyWinLoss);
        tv_perSessionProfit = (TextView) frag.findViewById(R.id.tv_overallStatsOV_avgWinLoss);
        tv_totalProfit = (TextView) frag.findViewById(R.id.tv_overallStatsOV_totalWinLoss);
        tv_totalSessionsEntered = (TextView) frag.findViewById(R.id.tv_overallStatsOV_sessionsEntered);
        tv_totalTimePlayed = (TextView) frag.findViewById(R.id.tv_overallStatsOV_totalTimeLogged);
        shareGraph = (Button) frag.findViewById(R.id.btn_overallStatsOV_shareGraph);
        graph = (LinearLayout) frag.findViewById(R.id.ll_overallStatsOV_graph);

        statsHeader = (RelativeLayout) frag.findViewById(R.id.rl_overallStatsOV_stats_header);
        graphHeader = (RelativeLayout) frag.findViewById(R.id.rl_overallStatsOV_graphs_header);
        
        rl_perHourProfit = (RelativeLayout) frag.findViewById(R.id.rl_overallStatsOV_hourlyWinLoss);
        rl_perSessionProfit = (RelativeLayout) frag.findViewById(R.id.rl_overallStatsOV_avgWinLoss);
        rl_totalProfit = (RelativeLayout) frag.findViewById(R.id.rl_overallStatsOV_totalWinLoss);
        rl_totalSessionsEntered = (RelativeLayout) frag.findViewById(R.id.rl_overallStatsOV_sessionsEntered);
        rl_totalTimePlayed = (RelativeLayout) frag.findViewById(R.id.rl_overallStatsOV_totalTimeLogged);
        goToFullStats = (RelativeLayout) frag.findViewById(R.id.rl_overallStatsOV_goToFullStats);
        
        toggleStats = (ImageView) frag.findViewById(R.id.iv_overallStatsOV_statsArrow);
        toggleGraph = (ImageView) frag.findViewById(R.id.iv_overallStatsOV_graphsArrow);
        
        shareGraph.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without the image, nothing is shared.
                try {
                    // Only the mounted state passes; read-only or removed storage returns before
                    // any file is written.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        convertGraphToImage(currentGraph); 
                    } else {
                        return;
                    }
                } catch (IOException e) { e.printStackTrace(); return; }

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The file URI points at the path convertGraphToImage just stored, and the MIME
                // type matches the JPEG it wrote.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileDestination));
                shareIntent.setType("image/jpeg");
                startActivity(Intent.createChooser(shareIntent, "Share My Graph"));
            }
        });
        
        goToFullStats.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent toStats = new Intent(getActivity(), ViewStatsTabHost.class);
                toStats.putExtra("tabPos", 0);
                startActivity(toStats);
            }
        });
        
        // Shows or hides all five stats rows together and swaps the arrow icon; statsShown starts
        // true, so the first tap collapses the rows.
        statsHeader.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!statsShown) {
                    rl_perHourProfit.setVisibility(View.VISIBLE);
                    rl_perSessionProfit.setVisibility(View.VISIBLE);
                    rl_totalProfit.setVisibility(View.VISIBLE);
                    rl_totalSessionsEntered.setVisibility(View.VISIBLE);
                    rl_totalTimePlayed.setVisibility(View.VISIBLE);
                    toggleStats.setBackgroundResource(R.drawable.collapse);
                    statsShown = true;
                }
                else {
                    rl_perHourProfit.setVisibility(View.GONE);
                    rl_perSessionProfit.setVisibility(View.GONE);
                    rl_totalProfit.setVisibility(View.GONE);
                    rl_totalSessionsEntered.setVisibility(View.GONE);
                    rl_totalTimePlayed.setVisibility(View.GONE);
                    toggleStats.setBackgroundResource(R.drawable.expand);
                    statsShown = false;
                }
            }
        });
        
        
        graphHeader.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!graphShown) {
                    // The share button comes back only when a graph exists, so expanding the
                    // no-sessions label keeps it hidden.
                    if (numSessions > 0) {
                        shareGraph.setVisibility(View.VISIBLE);
                    }
                    graph.setVisibility(View.VISIBLE);
                    toggleGraph.setBackgroundResource(R.drawable.collapse);
                    graphShown = true;
                }
                else {
                    shareGraph.setVisibility(View.GONE);
                    graph.setVisibility(View.GONE);
                    toggleGraph.setBackgroundResource(R.drawable.expand);
                    graphShown = false;
                }
            }
        });

    }
    
    /**
     * The file name joins the graph title with a timestamp made of year, month, day, formatTime's
     * hour and minute, and seconds. Only the hour and minute are zero-padded, and the hour uses a
     * 12-hour clock with no AM or PM marker.
     */
    protected void convertGraphToImage(GraphMaker graphMaker) throws IOException {
        DateTime now = new DateTime();
        String timeStamp = now.getYear() + "-" +
                           now.getMonthOfYear() + "-" +
                           now.getDayOfMonth() +
                           "_" +
                           formatTime(now.getHourOfDay(), now.getMinuteOfHour()) + "-" +
                           now.getSecondOfMinute();

        // Creates Downloads/PPT/Graphs in public external storage; if that fails, opening the
        // stream throws an IOException, which the share listener catches.
        File myRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "PPT");
        myRoot.mkdirs();
        File graphsDir = new File(myRoot, "Graphs");
        graphsDir.mkdirs();

        File dest = new File(graphsDir, "overallGraph_" + currentGraph.chartTitle + "_" + timeStamp + ".jpeg");
        fileDestination = dest.getAbsolutePath();

        FileOutputStream fout = new FileOutputStream(dest);
        // The stream is closed even if the write fails.
        try {
            // Draws the graph's view into a bitmap and compresses it as JPEG at quality 97 out of
            // 100.
            Bitmap b = currentGraph.getBitmap(currentGraph.getGraphicalView());
            b.compress(Bitmap.CompressFormat.JPEG, 97, fout);
            fout.flush();
        } finally {
            fout.close();
        }
    }

    
    /**
     * Turns a 24-hour hour into a two-digit 12-hour value and pads the minutes to two digits. For
     * example, (0, 7) gives "12-07", (13, 45) gives "01-45", and hour 12 stays "12".
     */
    public String formatTime(int hour, int minutes) {
        int tempHour = hour;
        if (tempHour > 12)
            tempHour -= 12;
        if (tempHour == 0)
            tempHour = 12;
        String formattedHour, formattedMinutes;
        if (tempHour < 10)
            formattedHour = "0" + tempHour;
        else 
            formattedHour = Integer.toString(tempHour);
        if (minutes < 10)
            formattedMinutes = "0" + minutes;
        else 
            formattedMinutes = Integer.toString(minutes);
        return formattedHour + "-" + formattedMinutes;
    }
    
    protected boolean isLargeScreen() {
        // True when every bit of the large size constant is also set in the configuration's
        // screenLayout.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_LARGE) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    protected boolean isSmallScreen() {
        // Same bit test against the small size constant; onCreateView asks only after
        // isLargeScreen returned false.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_SMALL) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }
}
