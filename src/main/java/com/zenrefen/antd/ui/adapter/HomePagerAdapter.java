/*
 * Supplies one retained fragment per room to a view pager, with room IDs and fragments held in two
 * lists aligned by index. addHomeFragment appends only for a room ID it has not seen, and
 * setHomeFragment swaps in a whole new set.
 */
package com.zenrefen.antd.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenrefen.antd.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private List<String> roomIDList = new ArrayList<String>();
	private List<String> titleLists;

	public HomePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addHomeFragment(String roomID , BaseFragment fragment){
		if (!roomIDList.contains(roomID)) {
			roomIDList.add(roomID);
			fragments.add(fragment);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Clearing first empties the lists from the previous call. The new lists are then copied.
	 */
	public void setHomeFragment(List<String> roomIDList , List<BaseFragment> fragmentList){
		this.roomIDList.clear();
		fragments.clear();
		this.roomIDList.addAll(roomIDList);
		this.fragments.addAll(fragmentList);
		notifyDataSetChanged();
	}
	
	@Override
	public Fragment getItem(int position) {
		return fragments.size() > position && !fragments.isEmpty() ? fragments.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The ID comes from the fragment instance, so a new fragment at an old position gets a new
		// ID, and the pager does not reuse the fragment it stored earlier for that position.
		return System.identityHashCode(fragments.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		int index = fragments.indexOf(object);
		// A fragment no longer in the list reports POSITION_NONE, so the pager removes its page.
		return index >= 0 ? index : POSITION_NONE;
	}
	
	@Override
	public int getCount() {
		return fragments.isEmpty() ? 0 : fragments.size();
	}
}
