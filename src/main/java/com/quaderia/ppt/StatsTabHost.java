package com.quaderia.ppt;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;

/**
 * The frame both stats screens share: action-bar tabs Overall, Cash and Tourney over a ViewPager
 * holding the subclass's three fragments. Choosing a tab shows its page and swiping selects its tab.
 */
public abstract class StatsTabHost extends MyActionBar implements ActionBar.TabListener {

	/**
	 * The pager's id. The full stats fragments find each other by the pager's tags
	 * "android:switcher:4118:N", so it must stay 4118.
	 */
	static final int PAGER_ID = 4118;
	ViewPager pager;

	/**
	 * @return a new fragment for the page at the given position: 0 Overall, 1 Cash, 2 Tourney
	 */
	protected abstract Fragment getPage(int position);

	/**
	 * Builds the pager and the tabs, and opens the given tab.
	 */
	protected void setupTabs(int selectedTab) {
		pager = new ViewPager(this);
		pager.setId(PAGER_ID);
		setContentView(pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return getPage(position);
			}

			@Override
			public int getCount() {
				return 3;
			}
		});

		final ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		String[] titles = { "Overall", "Cash", "Tourney" };
		for (int i = 0; i < titles.length; i++) {
			bar.addTab(bar.newTab().setText(titles[i]).setTabListener(this));
		}
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				bar.setSelectedNavigationItem(position);
			}
		});
		bar.setSelectedNavigationItem(selectedTab);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
