/*
 * Shows a summary of the user's cash poker sessions: total, per-session and per-hour profit,
 * sessions entered and time played, plus a career graph of running profit. onCreateView picks a
 * layout by screen size, then instantiateComponents opens the DBAdapter and binds the views, the
 * sessions are loaded and the database closed. populateUserData then sorts the sessions, fills the
 * shared aggregate fields and writes them to the screen, and createGraph draws from those same
 * fields. Header taps collapse or expand the stats and graph sections, and the share button saves
 * the graph as a JPEG before offering it to other apps.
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

public class CashStatsOverviewFragment extends SherlockFragment{

	//data related fields
		private DBAdapter db;
		/**
		 * Filled by onCreateView from the database; populateUserData sorts it in place.
		 */
		private ArrayList<Session> userCashSessions;
		/**
		 * Running profit after each session, in sorted order; these are the points handed to
		 * GraphMaker.
		 */
		private ArrayList<Double> userProfitData;
		/**
		 * Lowest running total seen; it starts at 0, so the graph's range always includes zero.
		 */
		private double lowestProfitPoint = 0.0;
		private double highestProfitPoint = 0.0;
		private double totalProfitForGraphs = 0.0;
		private double totalProfit = 0.0;
		private int numSessions = 0;
		private int hoursPlayed = 0;
		private int minutesPlayed = 0;
		private int secondsPlayed = 0;
		private double perSessionProfit = 0.0;
		private double perHourProfit = 0.0;
	
		//screen related fields
		private int screenSize;
		/**
		 * Absolute path of the last saved graph image, set by convertGraphToImage and read by the
		 * share listener.
		 */
		private String fileDestination;
		/**
		 * Both flags start true because the sections are shown when the screen opens; the header
		 * listeners flip them on each tap.
		 */
		private boolean statsShown = true;
		private boolean graphShown = true;

		//layout related fields
		private View frag;
		private LinearLayout graph;
		private TextView tv_totalProfit;
		private TextView tv_perSessionProfit;
		private TextView tv_perHourProfit;
		private TextView tv_totalSessionsEntered;
		private TextView tv_totalTimePlayed;

		private RelativeLayout goToFullStats;
		private ImageView toggleStats;
		private ImageView toggleGraph;
		private RelativeLayout statsHeader;
		private RelativeLayout graphHeader;
		private RelativeLayout rl_perHourProfit;
		private RelativeLayout rl_perSessionProfit;
		private RelativeLayout rl_totalProfit;
		private RelativeLayout rl_totalSessionsEntered;
		private RelativeLayout rl_totalTimePlayed;
	
		private Button shareGraph;
		private NumberFormat currencyFormat;
		private GraphMaker currentGraph;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The layout is chosen before any view lookups because instantiateComponents finds
			// every widget in the inflated view; xlarge screens match neither test and fall
			// through to the default layout.
			super.onCreate(savedInstanceState);
			
			if(isLargeScreen()){
				frag = inflater.inflate(R.layout.activity_cash_game_stats_overview_large, container, false);
				screenSize = 2;
			}else if(isSmallScreen()){
				frag = inflater.inflate(R.layout.activity_cash_game_stats_overview_small, container, false);
				screenSize = 0;
			}else{
				frag = inflater.inflate(R.layout.activity_cash_game_stats_overview, container, false);
				screenSize = 1;
			} 
			
			// instantiateComponents must run first: it opens db and binds the text views that
			// populateUserData writes to.
			instantiateComponents();
			
			userCashSessions = db.getAllCashSessions();
			db.close();
			populateUserData();
			createGraph();
		
			return frag;
		}
		
		/**
		 * Handles the display logic by putting data on the screen
		 */
		protected void populateUserData(){
			// The running totals in userProfitData, and so the graph's shape, follow the order
			// SessionComparer gives.
			Collections.sort(userCashSessions, new SessionComparer());
			performCalculationsOnData(userCashSessions);
			// Without this guard the division would be 0.0 / 0, giving NaN; with no sessions the
			// averages keep the 0 set by performCalculationsOnData.
			if(numSessions > 0){
				perSessionProfit = totalProfit / numSessions;
				// This runs before reduceTimePlayed, so it sees the raw summed hours, minutes and
				// seconds and does its own seconds carry.
				calculatePerHourAverages();
			}
			
			// Normalises the totals only for display. Example: 1 h, 75 min, 130 s becomes 1 h, 77
			// min, 10 s, then 2 h, 17 min, 10 s.
			reduceTimePlayed();
			writeDataToScreen();
		}
		
		/**
		 * Writes all calculated data to the screen.
		 */
		protected void writeDataToScreen(){			
			tv_totalProfit.setText(currencyFormat.format(totalProfit));
			tv_totalSessionsEntered.setText(Integer.toString(numSessions));
			// Leftover seconds are not shown, only hours and minutes.
			tv_totalTimePlayed.setText(hoursPlayed + " hours " + minutesPlayed + " minutes");
			tv_perSessionProfit.setText(currencyFormat.format(perSessionProfit));
			tv_perHourProfit.setText(currencyFormat.format(perHourProfit));
		}
		
		/**
		 * Carries any left over seconds into minutes and minutes into hours.
		 */
		protected void reduceTimePlayed(){
			while(secondsPlayed > 59){
				minutesPlayed += 1;
				secondsPlayed -= 60;
			}
			
			while(minutesPlayed > 59){
				hoursPlayed += 1;
				minutesPlayed -= 60;
			}
			
		}
		
		/**
		 * Calculates a user hourly averages based upon logged
		 * data.
		 */
		protected void calculatePerHourAverages(){
			int totalHours = hoursPlayed;
			int totalMinutes = minutesPlayed;
			int totalSeconds = secondsPlayed;
			
			while(totalSeconds > 59){
				totalMinutes += 1;
				totalSeconds -= 60;
			}
			// Turns whole hours into minutes so the hourly rate can be worked out from a single
			// minute count.
			while(totalHours > 0){
				totalMinutes += 60;
				totalHours -= 1;
			}
			
			// Example: 2 h, 30 min and 90 s give 151 minutes; a profit of 302 yields 302 * 60 /
			// 151 = 120 per hour. Without a whole minute played it stays 0.
			if (totalMinutes > 0)
				perHourProfit = (totalProfit * 60 / totalMinutes); 
		}
		
		/**
		 * Calculates a users total profit generated by their sessions
		 * and STORES it.
		 */
		protected void performCalculationsOnData(ArrayList<Session> data){
			// Every aggregate is reset first, so calling this again recomputes the figures instead
			// of adding to the old ones.
			totalProfit = 0.0;
			perSessionProfit = 0.0;
			lowestProfitPoint = 0.0;
			highestProfitPoint = 0.0;
			numSessions = 0;
			hoursPlayed = 0;
			secondsPlayed = 0;
			minutesPlayed = 0;
			perHourProfit = 0.0;
			userProfitData = new ArrayList<Double>();
			Session currentSession;
			double sessionProfit;
			numSessions = data.size();
			
			for(int i = 0; i < data.size(); i++){
				
				currentSession = data.get(i);
				// Profit per session is amount won or lost minus buy-in. Example: sessions of +50,
				// -80 and +20 give running totals 50, -30, -10, a highest point of 50 and a lowest
				// point of -30.
				sessionProfit = currentSession.wonLost - currentSession.buyin;
				totalProfit += sessionProfit;
				userProfitData.add(totalProfit);
				
				if(totalProfit > highestProfitPoint)
					highestProfitPoint = totalProfit;
				if(totalProfit < lowestProfitPoint)
					lowestProfitPoint = totalProfit;		
				// Sessions whose start time text begins with "No" add no time, but their profit
				// still counts toward the totals and the graph.
				if(!currentSession.startTime.substring(0,2).equals("No")){
					calculateTimePlayed(currentSession);
				}
				
			}
		}
		
		/**
		 * Adds up and then STORES the amount of time a user played. 
		 * @param current {@link Session} activity
		 */
		protected void calculateTimePlayed(Session current){
			hoursPlayed += current.runtimeHours;
			minutesPlayed += current.runtimeMinutes;
			secondsPlayed += current.runtimeSeconds;
		}
		
		/**
		 * Converts the given graphic view into a graph image and stores it
		 * to the SD card. 
		 */
		protected void convertGraphToImage(GraphMaker graphMaker)throws IOException{	  
			//set up name
			DateTime now = new DateTime();
			// Example: 14:07:05 gives "…_02-07-5" at the end, since formatTime pads hour and
			// minute but the seconds, month and day are not padded.
			String timeStamp = now.getYear() + "-" + now.getMonthOfYear() + "-" + now.getDayOfMonth() + "_" + formatTime(now.getHourOfDay(), now.getMinuteOfHour()) + "-" +  now.getSecondOfMinute(); 
			
			//set up proper file path
			File myRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"PPT");
			// mkdirs creates any missing parents and returns false if the folder already exists,
			// so repeated shares reuse the same Downloads/PPT/Graphs folder.
			myRoot.mkdirs();
			
			File graphs = new File(myRoot, "Graphs");
			graphs.mkdirs();
						
			// The chart title from createGraph goes into the name, for example "cashGraph_Career
			// Graph_<timestamp>.jpeg".
			File dest = new File(graphs, "cashGraph_" + currentGraph.chartTitle + "_" + timeStamp + ".jpeg");
									
			fileDestination = dest.getAbsolutePath();
			
			FileOutputStream fout = new FileOutputStream(dest);
			// The chart is written at JPEG quality 97; fileDestination is set first, so the share
			// intent points at this file. The stream is closed even if the write fails.
			try {
				currentGraph.getBitmap(currentGraph.getGraphicalView()).compress(Bitmap.CompressFormat.JPEG, 97, fout);
				fout.flush();
			} finally {
				fout.close();
			}
			
		}
		
		/**
		 * Formats time from millitary to the 12 hour format.
		 * @param hour
		 * @param minutes
		 * @return hours-minutes (12 hour format)
		 */
		public String formatTime(int hour, int minutes){
			
			String formattedHour, formattedMinutes;
			
			int tempHour = hour;
			
			// Example: hour 13 becomes 01, hour 0 becomes 12, hour 12 stays 12; minute 5 becomes
			// "05", so (13, 5) returns "01-05". No AM or PM mark is added.
			if(tempHour > 12)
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
		 * Creates and displays a session win loss graph. 
		 */
		protected void createGraph(){
			// currentGraph is set only in this branch; in the other branch the share button is
			// hidden, so the share listener is reached only when a graph exists.
			if(numSessions > 0){
				shareGraph.setVisibility(View.VISIBLE);
				GraphMaker career = new GraphMaker(userProfitData, totalProfitForGraphs, numSessions, graph, highestProfitPoint, lowestProfitPoint, "Career Graph", screenSize);
				currentGraph = career;
				graph.setGravity(Gravity.CENTER_HORIZONTAL);
				graph.setVisibility(View.VISIBLE);
				//scroll to data on graphs
				ScrollView sv = (ScrollView) frag.findViewById(R.id.sv_cash);
				// Each pageScroll moves down by one page, so two calls bring the graph further
				// into view.
				sv.pageScroll(View.FOCUS_DOWN);
				sv.pageScroll(View.FOCUS_DOWN);
			}else{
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
		
		/**
		 * Prepares the screen for viewing by initializing components 
		 * and informing their listeners.
		 */
		protected void instantiateComponents(){
			//data related fields
			db = new DBAdapter(getActivity());
			db.open();
			// Positive and negative patterns both put the dollar sign first: 1234.5 shows as
			// "$1,234.50" and -12 as "$-12.00".
			currencyFormat = new DecimalFormat("$#,##0.00;$-#,##0.00");
			//layout related fields	
			tv_perHourProfit = (TextView) frag.findViewById(R.id.tv_cashStatsOV_hourlyWinLoss);
			tv_perSessionProfit = (TextView) frag.findViewById(R.id.tv_cashStatsOV_avgWinLoss); 
			tv_totalProfit = (TextView) frag.findViewById(R.id.tv_cashStatsOV_totalWinLoss);
			tv_totalSessionsEntered = (TextView) frag.findViewById(R.id.tv_cashStatsOV_sessionsEntered);
			tv_totalTimePlayed = (TextView) frag.findViewById(R.id.tv_cashStatsOV_totalTimeLogged);
			shareGraph = (Button) frag.findViewById(R.id.btn_cashStatsOV_shareGraph);
			graph = (LinearLayout) frag.findViewById(R.id.ll_cashStatsOV_graph);
			statsHeader = (RelativeLayout) frag.findViewById(R.id.rl_cashStatsOV_stats_header);
			graphHeader = (RelativeLayout) frag.findViewById(R.id.rl_cashStatsOV_graphs_header);
			
			rl_perHourProfit = (RelativeLayout) frag.findViewById(R.id.rl_cashStatsOV_hourlyWinLoss);
			rl_perSessionProfit = (RelativeLayout) frag.findViewById(R.id.rl_cashStatsOV_avgWinLoss);
			rl_totalProfit = (RelativeLayout) frag.findViewById(R.id.rl_cashStatsOV_totalWinLoss);
			rl_totalSessionsEntered = (RelativeLayout) frag.findViewById(R.id.rl_cashStatsOV_sessionsEntered);
			rl_totalTimePlayed = (RelativeLayout) frag.findViewById(R.id.rl_cashStatsOV_totalTimeLogged);
			
			goToFullStats = (RelativeLayout) frag.findViewById(R.id.rl_cashStatsOV_goToFullStats);
			toggleStats = (ImageView) frag.findViewById(R.id.iv_cashStatsOV_statsArrow);
			toggleGraph = (ImageView) frag.findViewById(R.id.iv_cashStatsOV_graphsArrow);
			
			shareGraph.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						// The image is written only when external storage is mounted.
						// Without the image, nothing is shared.
						if ( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ){
							// Sets fileDestination before the intent below reads it; an
							// IOException ends the click without sharing.
							convertGraphToImage(currentGraph);
						} else {
							return;
						}
					}catch(IOException e){
						e.printStackTrace();
						return;
					}
					
					//create and execute the intent
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+fileDestination));
					shareIntent.setType("image/jpeg");
					startActivity(Intent.createChooser(shareIntent, "Share My Graph"));
				}
			});
						
			goToFullStats.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent toStats = new Intent(getActivity(), ViewStatsTabHost.class);
					// Asks the stats tab host to open on tab position 1.
					toStats.putExtra("tabPos", 1);
					startActivity(toStats);
				}
			});
			
			statsHeader.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!statsShown){
						rl_perHourProfit.setVisibility(View.VISIBLE);
						rl_perSessionProfit.setVisibility(View.VISIBLE);
						rl_totalProfit.setVisibility(View.VISIBLE);
						rl_totalSessionsEntered.setVisibility(View.VISIBLE);
						rl_totalTimePlayed.setVisibility(View.VISIBLE);
						toggleStats.setBackgroundResource(R.drawable.collapse);
						statsShown = true;
					}else{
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
					if(!graphShown){
						// Matches createGraph: the share button reappears only when there is a
						// graph to share.
						if(numSessions > 0)
							shareGraph.setVisibility(View.VISIBLE);
						graph.setVisibility(View.VISIBLE);
						toggleGraph.setBackgroundResource(R.drawable.collapse);
						graphShown = true;
					}else{
						shareGraph.setVisibility(View.GONE);
						graph.setVisibility(View.GONE);
						toggleGraph.setBackgroundResource(R.drawable.expand);
						graphShown = false;
					}
				}
			});
			
		}
		
		/**
		 * Detects if the Android device is a large screen or not
		 * @return true if so, false if not.
		 */
		protected boolean isLargeScreen(){
		    // Masks screenLayout with the large-size constant and compares, so only devices
		    // reporting exactly the large size bucket get true.
		    return (getResources().getConfiguration().screenLayout
		            & Configuration.SCREENLAYOUT_SIZE_LARGE)
		            == Configuration.SCREENLAYOUT_SIZE_LARGE;
		}

		/**
		 * Detects if the Android device is a small screen or not
		 * @return true if so, false if not.
		 */
		protected boolean isSmallScreen(){
			// onCreateView asks isLargeScreen first, so a large device never reaches this test
			// there.
			return (getResources().getConfiguration().screenLayout
		            & Configuration.SCREENLAYOUT_SIZE_SMALL)
		            == Configuration.SCREENLAYOUT_SIZE_SMALL;
		}
}
