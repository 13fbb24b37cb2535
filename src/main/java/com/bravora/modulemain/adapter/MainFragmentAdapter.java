/*
 * Serves a caller-supplied list of fragments to a ViewPager by position, one page per entry. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed.
 */
package com.bravora.modulemain.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bravora.modulemain.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the older home screen (device list, demo centre, store, me ...), one a tab.
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments = new ArrayList<>();

    public MainFragmentAdapter(FragmentManager manager) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setFragments(List<BaseFragment> fragments) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing; the given
        // list is kept, not copied.
        this.fragments = fragments == null ? new ArrayList<>() : fragments;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
