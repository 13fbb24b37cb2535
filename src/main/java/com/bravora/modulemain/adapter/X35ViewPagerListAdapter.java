package com.bravora.modulemain.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.bravora.commonutils.mvpbase.BaseMVPFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the home screen's list tab (devices, and groups when they are on), hosted by that
 * tab's fragment.
 */
public class X35ViewPagerListAdapter extends FragmentStateAdapter {

    private final List<BaseMVPFragment> fragments = new ArrayList<>();

    public X35ViewPagerListAdapter(@NonNull Fragment host) {
        super(host);
    }

    public void setFragments(List<BaseMVPFragment> pages) {
        fragments.clear();
        if (pages != null) {
            fragments.addAll(pages);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
