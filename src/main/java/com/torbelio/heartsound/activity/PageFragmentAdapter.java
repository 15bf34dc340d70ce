/*
 * Pager adapter that serves the home page fragments from a raw list held by reference, one page
 * per entry.
 */
package com.torbelio.heartsound.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

class PageFragmentAdapter extends FragmentStatePagerAdapter {

	final HomePageActivity activity;

	/**
	 * getItem casts each entry to Fragment, so the list must hold only fragments.
	 */
	ArrayList fragments;

	public PageFragmentAdapter(HomePageActivity activity,
			FragmentManager fm, ArrayList fragments) {
		super(fm);

		this.activity = activity;

		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	/**
	 * Returning POSITION_NONE makes the pager treat every existing page as gone on each
	 * notifyDataSetChanged, so all pages are rebuilt from the current list.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
