/*
 * Supplies a tab pager with fragments and their tab titles, both kept in insertion order.
 * addFragment appends to two parallel lists, so position n gives the n-th fragment and its title.
 */
package com.alberix.mp3.player.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments = new ArrayList<>();
	/**
	 * Runs parallel to fragments: the title at each index labels the fragment at that index.
	 */
	private final List<String> titles = new ArrayList<>();

	public TabPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	public void addFragment(Fragment fragment, String title) {
		fragments.add(fragment);
		titles.add(title);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
