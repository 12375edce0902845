package com.quaderia.ppt;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The full statistics, in tabs Overall, Cash and Tourney. It opens on the tab given by the int
 * extra "tabPos".
 */
public class ViewStatsTabHost extends StatsTabHost {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupTabs(getIntent().getIntExtra("tabPos", 0));
	}

	@Override
	protected Fragment getPage(int position) {
		switch (position) {
		case 0:
			return new OverallStatsFragment();
		case 1:
			return new CashStatsFragment();
		default:
			return new TourneyStatsFragment();
		}
	}
}
