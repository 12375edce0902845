/*
 * Loads every tournament session from the database, sorts it, and derives a running profit series
 * plus totals, extremes, time played and per-session and per-hour rates, all held in fields.
 * onCreateView picks a layout by screen size, looks up the views and sets their click handlers,
 * reads the sessions, then runs populateUserData before createGraph; the graph reads the series,
 * session count and extremes that the calculation pass leaves behind. The graph can be saved as a
 * JPEG under Downloads and shared. Tapping a header collapses or expands its section.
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

public class TourneyStatsOverviewFragment extends SherlockFragment {
	private View frag;
	private DBAdapter db;
    private LinearLayout graph;
    private ArrayList<Double> userProfitData;
    private ArrayList<Session> userTourneySessions;
    /**
     * Each calculation pass resets these. The lowest and highest points start at 0, so the graph
     * range always includes zero.
     */
    private double totalProfit, perSessionProfit, lowestProfitPoint, highestProfitPoint, perHourProfit, totalProfitForGraphs;
    /**
     * The time counters hold raw sums of each session's hours, minutes and seconds until
     * reduceTimePlayed carries the overflow.
     */
    private int numSessions, hoursPlayed, secondsPlayed, minutesPlayed;
	private NumberFormat currencyFormat;
	private TextView tv_perHourProfit, tv_perSessionProfit, tv_totalProfit, tv_totalSessionsEntered, tv_totalTimePlayed;
	private RelativeLayout rl_perHourProfit, rl_perSessionProfit, rl_totalProfit, rl_totalSessionsEntered, rl_totalTimePlayed, statsHeader, graphHeader, goToFullStats;
	private ImageView toggleStats, toggleGraph;
    private Button shareGraph;
    /**
     * Both start true, so the first tap on either header hides its section.
     */
    private boolean statsShown = true, graphShown = true;
    private GraphMaker currentGraph;
    private String fileDestination;
    /**
     * 0 for small, 1 for normal and 2 for large layouts. It is passed to GraphMaker.
     */
    private int screenSize;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Large is tested first because the large size value (3) also passes the small mask test
        // (3 & 1 == 1). Extra-large (4) passes neither test and gets the normal layout.
        if(isLargeScreen()) {
            frag = inflater.inflate(R.layout.activity_tournament_stats_overview_large, container, false);
            screenSize = 2;
        } else if(isSmallScreen()) {
            frag = inflater.inflate(R.layout.activity_tournament_stats_overview_small, container, false);
            screenSize = 0;
        } else {
            frag = inflater.inflate(R.layout.activity_tournament_stats_overview, container, false);
            screenSize = 1;
        }
        instantiateComponents();
        // instantiateComponents must run first, because it opens the database that is read here
        // and closed right after.
        userTourneySessions = db.getAllTournaments();
        db.close();
        populateUserData();
        createGraph();
		return frag;
	}
	
	protected void populateUserData() {
		// Sorting comes before the pass so that the running totals and graph points follow the
		// comparer's order.
		Collections.sort(userTourneySessions, new SessionComparer());
        performCalculationsOnData(userTourneySessions);
        // With no sessions, the averages keep the 0 that performCalculationsOnData set, which
        // avoids a division by zero.
        if(numSessions > 0) {
        	perSessionProfit = totalProfit / numSessions;
        	calculatePerHourAverages();
        }
        // calculatePerHourAverages works on copies of the raw sums, so carrying them here
        // afterwards does not change the rate.
        reduceTimePlayed();
        writeDataToScreen();
	}
	
	protected void writeDataToScreen() {
		tv_totalProfit.setText(currencyFormat.format(totalProfit));
        tv_totalSessionsEntered.setText(Integer.toString(numSessions));
        tv_totalTimePlayed.setText(hoursPlayed + " hours " + minutesPlayed + " minutes");
        tv_perSessionProfit.setText(currencyFormat.format(perSessionProfit));
        tv_perHourProfit.setText(currencyFormat.format(perHourProfit));
	}
	
	/**
	 * Carries seconds into minutes, then minutes into hours. For example, 1 h 70 m 125 s becomes 2
	 * h 12 m 5 s. The leftover seconds are not shown on screen.
	 */
	protected void reduceTimePlayed() {
		while(secondsPlayed > 59) {
			minutesPlayed++;
			secondsPlayed -= 60;
		}
		while(minutesPlayed > 59) {
			hoursPlayed++;
			minutesPlayed -= 60;
		}
	}
	
	protected void calculatePerHourAverages() {
		// Local copies keep the displayed time fields unchanged.
		int totalHours = hoursPlayed, totalMinutes = minutesPlayed, totalSeconds = secondsPlayed;
		
		while(totalSeconds > 59) {
			totalMinutes++;
			totalSeconds -= 60;
		}
		while(totalHours > 0) {
			totalMinutes += 60;
			totalHours--;
		}
		// Hours and carried seconds are folded into minutes first, then scaled. For example, 2 h
		// 30 m 90 s gives 151 minutes (the 30 leftover seconds are dropped), and a profit of 100
		// gives 100 * 60 / 151 ≈ 39.74. Without a whole minute played the rate stays 0.
		if (totalMinutes > 0)
			perHourProfit = ((totalProfit * 60) / totalMinutes);
	}

	/**
	 * Walks the sorted sessions once and rebuilds every accumulator from zero, so calling it again
	 * never double counts.
	 */
	protected void performCalculationsOnData(ArrayList<Session> data) {
		totalProfit = 0;
		perSessionProfit = 0;
		lowestProfitPoint = 0;
		highestProfitPoint = 0;
        numSessions = 0;
        hoursPlayed = 0;
        secondsPlayed = 0;
        minutesPlayed = 0;
        perHourProfit = 0;
        userProfitData = new ArrayList<Double>();
		Session currentSession;
		
		numSessions = data.size();
		for(int i = 0; i < data.size(); i++) {
			currentSession = data.get(i);
			// A session's profit is its winnings minus its buy-in. For example, buy-in 50 and
			// winnings 120 give +70.
			double sessionProfit = currentSession.wonLost - currentSession.buyin;
			totalProfit += sessionProfit;
			// One cumulative point is added per session. Profits of +70 then -100 give the series
			// 70, -30.
			userProfitData.add(totalProfit);
			
			// The extremes track the cumulative total, not single sessions. For the series above
			// the highest is 70 and the lowest is -30.
			if(totalProfit > highestProfitPoint)
        		highestProfitPoint = totalProfit;
        	if(totalProfit < lowestProfitPoint)
        		lowestProfitPoint = totalProfit;
        	// sessions whose start time begins with "No" have no recorded time
        	if(!currentSession.startTime.substring(0, 2).equals("No"))
        		calculateTimePlayed(currentSession);
		}
	}
	
	/**
	 * Only adds the components; carrying happens later in reduceTimePlayed.
	 */
	protected void calculateTimePlayed(Session current) {
		hoursPlayed += current.runtimeHours;
		minutesPlayed += current.runtimeMinutes;
		secondsPlayed += current.runtimeSeconds;
	}
	
	/**
	 * The file name combines the chart title and a timestamp. fileDestination is set before
	 * writing, so the share handler can build its URI from it.
	 */
	protected void convertGraphToImage(GraphMaker g) throws IOException {
    	DateTime now = new DateTime();
        // Only hour and minute are zero-padded. For example, 14:05:07 gives "02-05-7" after the
        // date part.
        String timeStamp = now.getYear() + "-" + now.getMonthOfYear() + "-" + now.getDayOfMonth() + "_"
                + formatTime(now.getHourOfDay(), now.getMinuteOfHour()) + "-" + now.getSecondOfMinute();
    	// mkdirs creates the PPT and Graphs folders when they are missing and leaves existing ones
    	// alone.
    	File myRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "PPT");
    	myRoot.mkdirs();
    	File graphsDir = new File (myRoot, "Graphs");
    	graphsDir.mkdirs();
    	File dest = new File(graphsDir, "tourneyGraph_" + currentGraph.chartTitle + "_" + timeStamp + ".jpeg");
    	fileDestination = dest.getAbsolutePath();
        FileOutputStream fout = new FileOutputStream(dest);
        // The stream is closed even if the write fails.
        try {
            // The current graph's view is rendered to a bitmap and written as JPEG at quality 97.
            currentGraph.getBitmap(currentGraph.getGraphicalView()).compress(Bitmap.CompressFormat.JPEG, 97, fout);
            fout.flush();
        } finally {
            fout.close();
        }
    }
    
    /**
     * Converts to a 12-hour clock with no AM/PM and zero-pads both parts. Hour 0 gives "12-05" for
     * minute 5, and hour 23 with minute 45 gives "11-45".
     */
    public String formatTime(int hour, int minutes) {
    	String formattedHour, formattedMinutes;
    	if(hour > 12)
    		hour -= 12;
    	if(hour == 0)
    		hour = 12;
    	if(hour < 10)
    		formattedHour = "0" + hour;
    	else
    		formattedHour = Integer.toString(hour);
    	if(minutes < 10)
    		formattedMinutes = "0" + minutes;
    	else
    		formattedMinutes = Integer.toString(minutes);
    	
    	return formattedHour + "-" + formattedMinutes;
    }
	    
    /**
     * With sessions, it builds the career graph into the graph layout and keeps it in currentGraph
     * for sharing. Otherwise it shows a placeholder message and hides the share button.
     */
    protected void createGraph() {
    	if(numSessions > 0) {
	    	shareGraph.setVisibility(View.VISIBLE);
	        GraphMaker career = new GraphMaker(userProfitData, totalProfitForGraphs, numSessions, graph, highestProfitPoint, lowestProfitPoint, "Career Graph", screenSize);
	        currentGraph = career;
	        graph.setGravity(Gravity.CENTER_HORIZONTAL);
	        graph.setVisibility(View.VISIBLE);
	        ScrollView sv = (ScrollView) frag.findViewById(R.id.sv_tourney);
	        // Each call scrolls one page down, so together they move two pages toward the graph.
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
	    
	protected void instantiateComponents() {
		// The database is opened here and closed in onCreateView once the sessions are read.
		db = new DBAdapter(getActivity());
        db.open();
        
        // Positive values show as "$1,234.50" and negative ones as "$-1,234.50", always with two
        // decimals.
        currencyFormat = new DecimalFormat("$#,##0.00;$-#,##0.00");
        
        tv_perHourProfit = (TextView) frag.findViewById(R.id.tv_tourneyStatsOV_hourlyWinLoss);
        tv_perSessionProfit = (TextView) frag.findViewById(R.id.tv_tourneyStatsOV_avgWinLoss);
        tv_totalProfit = (TextView) frag.findViewById(R.id.tv_tourneyStatsOV_totalWinLoss);
        tv_totalSessionsEntered = (TextView) frag.findViewById(R.id.tv_tourneyStatsOV_sessionsEntered);
        tv_totalTimePlayed = (TextView) frag.findViewById(R.id.tv_tourneyStatsOV_totalTimeLogged);
        
        shareGraph = (Button) frag.findViewById(R.id.btn_tourneyStatsOV_shareGraph); 
        graph = (LinearLayout) frag.findViewById(R.id.ll_tourneyStatsOV_graph);
        
        statsHeader = (RelativeLayout) frag.findViewById(R.id.rl_tourneyStatsOV_stats_header);
        graphHeader = (RelativeLayout) frag.findViewById(R.id.rl_tourneyStatsOV_graphs_header);
        
        rl_perHourProfit = (RelativeLayout) frag.findViewById(R.id.rl_tourneyStatsOV_hourlyWinLoss);
        rl_perSessionProfit = (RelativeLayout) frag.findViewById(R.id.rl_tourneyStatsOV_avgWinLoss);
        rl_totalProfit = (RelativeLayout) frag.findViewById(R.id.rl_tourneyStatsOV_totalWinLoss);
        rl_totalSessionsEntered = (RelativeLayout) frag.findViewById(R.id.rl_tourneyStatsOV_sessionsEntered);
        rl_totalTimePlayed = (RelativeLayout) frag.findViewById(R.id.rl_tourneyStatsOV_totalTimeLogged);
        
        goToFullStats = (RelativeLayout) frag.findViewById(R.id.rl_tourneyStatsOV_goToFullStats);
        
        toggleStats = (ImageView) frag.findViewById(R.id.iv_tourneyStatsOV_statsArrow);
        toggleGraph = (ImageView) frag.findViewById(R.id.iv_tourneyStatsOV_graphsArrow);   
        
        shareGraph.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The image is written first, so the share intent only refers to a file that was
                // saved without error.
                try {
                    // When storage is not mounted, or the write fails, nothing is shared.
                    if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                    	convertGraphToImage(currentGraph);
                    else
                    	return;
                } catch(IOException e) {
                    e.printStackTrace();
                    return;
                }
                
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileDestination));
                shareIntent.setType("image/jpeg");
                
                startActivity(Intent.createChooser(shareIntent, "Share My Graph"));
            }	            
        });
        
       goToFullStats.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
            public void onClick(View v) {
        		Intent toStats = new Intent(getActivity(), ViewStatsTabHost.class);
        		// Asks the stats tab host to open at tab position 2.
        		toStats.putExtra("tabPos", 2);
        		startActivity(toStats);
        	}
        });
       
       statsHeader.setOnClickListener(new View.OnClickListener() {
    	   @Override
           public void onClick(View v) {
    		   // Shows or hides all five stat rows together and flips the arrow icon to match
    		   // statsShown.
    		   if(!statsShown) {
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
    	   @Override
           public void onClick(View v) {
    		   if(!graphShown) {
    			   // The share button comes back only when a graph exists, matching what
    			   // createGraph set up.
    			   if(numSessions > 0) shareGraph.setVisibility(View.VISIBLE);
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
	
	protected boolean isLargeScreen() {
		// Masks the layout size bits and compares them with the large value (3). Normal (2) and
		// extra-large (4) give false.
		return ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_LARGE)
		== Configuration.SCREENLAYOUT_SIZE_LARGE);
	}
	protected boolean isSmallScreen() {
		// Compares the masked size bits with the small value (1). Because the large value 3 also
		// passes, onCreateView tests for large first.
		return ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_SMALL)
		== Configuration.SCREENLAYOUT_SIZE_SMALL);
	}
}
