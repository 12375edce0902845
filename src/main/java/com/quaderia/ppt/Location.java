/*
 * Holds a location's name with its profit and play count, both starting at zero.
 */
package com.quaderia.ppt;

public class Location 
{
	String locationName;
	double profit;
	int timesPlayed;
	
	public Location(String locName)
	{
		locationName = locName;
		profit = 0;
		timesPlayed = 0;
	}
}
