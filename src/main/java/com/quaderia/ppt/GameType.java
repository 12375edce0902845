/*
 * Pairs a game type's name with a profit total and play count, both starting at zero.
 */
package com.quaderia.ppt;

public class GameType {

	double profit;
	int timesPlayed;
	String name;
	
	public GameType(String gameName) {
		this.name = gameName;
		this.profit = 0;
		this.timesPlayed = 0;
	}

}
