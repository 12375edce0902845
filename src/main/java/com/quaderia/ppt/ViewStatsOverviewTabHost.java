package com.quaderia.ppt;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The home screen: the stats overview, in tabs Overall, Cash and Tourney.
 */
public class ViewStatsOverviewTabHost extends StatsTabHost {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupTabs(0);
	}

	@Override
	protected Fragment getPage(int position) {
		switch (position) {
		case 0:
			return new OverallStatsOverviewFragment();
		case 1:
			return new CashStatsOverviewFragment();
		default:
			return new TourneyStatsOverviewFragment();
		}
	}
}
