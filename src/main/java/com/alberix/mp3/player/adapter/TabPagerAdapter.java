package com.alberix.mp3.player.adapter;

import android.support.v4.b.p;
import android.support.v4.b.u;
import android.support.v4.b.y;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs are held as two parallel lists of fragments and titles. addFragment keeps them the same
 * length, so index i gives a matching fragment and title.
 */
public class TabPagerAdapter extends y {

	private final List<p> fragments = new ArrayList<>();
	private final List<String> titles = new ArrayList<>();

	public TabPagerAdapter(u fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public p a(int position) {
		return fragments.get(position);
	}

	@Override
	public int b() {
		return fragments.size();
	}

	public void addFragment(p fragment, String title) {
		fragments.add(fragment);
		titles.add(title);
	}

	@Override
	public CharSequence c(int position) {
		return titles.get(position);
	}
}
