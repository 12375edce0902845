/*
 * Holds one poker session in package-private fields that other classes read directly, such as
 * buyin, wonLost, startTime and the runtime parts. Each constructor sets isCashGame itself: true,
 * false, true and false in turn. The isCashGame argument is never stored. Fields a constructor
 * does not set keep Java defaults of 0, null or false.
 */
package com.quaderia.ppt;

import android.net.Uri;

import java.util.ArrayList;

/****************************************************************************************
 * Session Object that wraps up all data relating to a poker session.
 * Contains constructors for finished and running cash games and tournaments.
 ****************************************************************************************/

public class Session{
    /**
     * The overview fragment treats wonLost minus buyin as a session's profit.
     */
    double buyin;
    double wonLost;
    double tipped;
    /**
     * Set only by the finished-tournament constructor; it is 0 for every other kind of session.
     */
    int rank;
    /**
     * The overview fragment sums the runtime parts and carries them into hours and minutes itself.
     * The lastPausedAt fields are set only by the two running-session constructors.
     */
    int id, startDay, startMonth, startYear, endDay, endMonth, endYear,
        runtimeHours, runtimeMinutes, runtimeSeconds, numPlayers,
        lastPausedAtHours, lastPausedAtMinutes, lastPausedAtSeconds,
        lastPausedAtDay, lastPausedAtMonth, lastPausedAtYear;
    String location;
    String blinds;
    String gameType;
    /**
     * In the overview fragment, a startTime beginning with "No" adds no played time, and that
     * check needs the string to be at least two characters long.
     */
    String startTime;
    String endTime;
    boolean isCashGame, isRunning;
    ArrayList<Uri> picturePaths;
    String notes;
    
    /**
     * Finished cash game: sets tipped, blinds and the end date, but not numPlayers or rank, and
     * leaves isRunning false.
     */
    public Session (
            int id, double buyin, double wonLost, double tipped,
            int startDay, int startMonth, int startYear,
            String startTime, String endTime, String location, String gameType, String blinds,
            int endDay, int endMonth, int endYear, 
            boolean isCashGame, String notes,
            int runtimeHours, int runtimeMinutes, int runtimeSeconds) {
        
        this.id = id;
        this.buyin = buyin;
        this.wonLost = wonLost;
        this.tipped = tipped;
        this.startDay = startDay;
        this.startMonth = startMonth;
        this.startYear = startYear;
        this.startTime = startTime;
        this.endTime = endTime;
        this.location = location;
        this.gameType = gameType;
        this.blinds = blinds;
        this.isCashGame = true;
        this.endDay = endDay;
        this.endMonth = endMonth;
        this.endYear = endYear;
        this.notes = notes;
        this.runtimeHours = runtimeHours;
        this.runtimeMinutes = runtimeMinutes;
        this.runtimeSeconds = runtimeSeconds;
    }
    /**
     * Finished tournament: sets numPlayers and rank; blinds stays null and tipped stays 0.
     */
    public Session(
            int id, double buyin, double wonLost, 
            int numPlayers, int rank,
            int startDay, int startMonth, int startYear, 
            String startTime, String endTime, String location, String gameType,
            int endDay, int endMonth, int endYear, 
            boolean isCashGame, String notes,
            int runtimeHours, int runtimeMinutes, int runtimeSeconds) {
        
        this.id = id;
        this.buyin = buyin;
        this.wonLost = wonLost;
        this.numPlayers = numPlayers;
        this.startDay = startDay;
        this.startMonth = startMonth;
        this.startYear = startYear;
        this.startTime = startTime;
        this.endTime = endTime;
        this.location = location;
        this.gameType = gameType;
        this.rank = rank;
        this.isCashGame = false;
        this.endDay = endDay;
        this.endMonth = endMonth;
        this.endYear = endYear;
        this.notes = notes;
        this.runtimeHours = runtimeHours;
        this.runtimeMinutes = runtimeMinutes;
        this.runtimeSeconds = runtimeSeconds;
    }
    /**
     * Running cash game: wonLost, tipped, endTime and the end date are not set, so they stay 0 or
     * null. The pause date comes in year, month, day order, the reverse of the start date's order.
     */
    public Session (
            int id, double buyin, 
            int startDay, int startMonth, int startYear, 
            String startTime, String location, String gameType, String blinds, 
            String notes, boolean isCashGame, boolean isRunning,
            int lastPausedAtHours, int lastPausedAtMinutes, int lastPausedAtSeconds,
            int lastPausedAtYear, int lastPausedAtMonth, int lastPausedAtDay,
            int runtimeHours, int runtimeMinutes, int runtimeSeconds){
        
        this.id = id;
        this.buyin = buyin;
        this.startDay = startDay;
        this.startMonth = startMonth;
        this.startYear = startYear;
        this.startTime = startTime;
        this.location = location;
        this.gameType = gameType;
        this.blinds = blinds;
        this.runtimeHours = runtimeHours;
        this.runtimeMinutes = runtimeMinutes;
        this.runtimeSeconds = runtimeSeconds;
        this.notes = notes;
        this.isCashGame = true;
        this.isRunning = isRunning;
        this.lastPausedAtHours = lastPausedAtHours;
        this.lastPausedAtMinutes = lastPausedAtMinutes;
        this.lastPausedAtSeconds = lastPausedAtSeconds;
        this.lastPausedAtDay = lastPausedAtDay;
        this.lastPausedAtMonth = lastPausedAtMonth;
        this.lastPausedAtYear = lastPausedAtYear;
        
    }
    /**
     * Running tournament: takes numPlayers right after buyin and has no blinds. isCashGame comes
     * before notes here, while the running cash constructor takes notes first.
     */
    public Session (
            int id, double buyin, 
            int numPlayers, int startDay, int startMonth, int startYear, 
            String startTime, String location, String gameType,
            boolean isCashGame, String notes, boolean isRunning,
            int lastPausedAtHours, int lastPausedAtMinutes, int lastPausedAtSeconds,
            int lastPausedAtYear, int lastPausedAtMonth, int lastPausedAtDay,
            int runtimeHours, int runtimeMinutes, int runtimeSeconds) {       
        this.id = id;
        this.buyin = buyin;
        this.startDay = startDay;
        this.startMonth = startMonth;
        this.startYear = startYear;
        this.startTime = startTime;
        this.location = location;
        this.gameType = gameType;
        this.runtimeHours = runtimeHours;
        this.runtimeMinutes = runtimeMinutes;
        this.runtimeSeconds = runtimeSeconds;
        this.notes = notes;
        this.numPlayers = numPlayers;
        this.isCashGame = false;
        this.isRunning = isRunning;
        this.lastPausedAtHours = lastPausedAtHours;
        this.lastPausedAtMinutes = lastPausedAtMinutes;
        this.lastPausedAtSeconds = lastPausedAtSeconds;
        this.lastPausedAtDay = lastPausedAtDay;
        this.lastPausedAtMonth = lastPausedAtMonth;
        this.lastPausedAtYear = lastPausedAtYear;
        
    }
}
