/*
 * Keeps the same room-to-fragment bookkeeping for a state-saving view pager adapter. Room IDs and
 * fragments sit in two lists aligned by index, addHomeFragment appends only for a room ID it has
 * not seen, and setHomeFragment replaces both lists with the given contents. Every page reports
 * POSITION_NONE, so each notifyDataSetChanged tears down the pages on screen and asks getItem for
 * them again.
 */
package com.zenrefen.antd.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenrefen.antd.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HomePagerFragmentAdapter extends FragmentStatePagerAdapter {
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private List<String> roomIDList = new ArrayList<String>();
	private List<String> titleLists;
	private FragmentManager mMagager;

	public HomePagerFragmentAdapter(FragmentManager fm) {
		super(fm);
		mMagager = fm;
	}

	public void addHomeFragment(String roomID , BaseFragment fragment){
		if (!roomIDList.contains(roomID)) {
			roomIDList.add(roomID);
			fragments.add(fragment);
		}
		notifyDataSetChanged();
	}
	
	public void setHomeFragment(List<String> roomIDList , List<BaseFragment> fragmentList){
		this.roomIDList.clear();
		fragments.clear();
		this.roomIDList.addAll(roomIDList);
		this.fragments.addAll(fragmentList);
		notifyDataSetChanged();
	}
	
	@Override
	public Fragment getItem(int position) {
		// Out-of-range positions return null rather than throwing.
		return fragments.size() > position && !fragments.isEmpty() ? fragments.get(position) : null;
	}
	
	@Override
	public int getCount() {
		return fragments.isEmpty() ? 0 : fragments.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		// force every page to be recreated on notifyDataSetChanged
		return POSITION_NONE;
	}
	
}
