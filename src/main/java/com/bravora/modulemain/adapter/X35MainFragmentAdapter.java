package com.bravora.modulemain.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the home screen's pager, in the order they were added.
 */
public class X35MainFragmentAdapter<T extends Fragment> extends FragmentStateAdapter {

    private final List<T> fragments = new ArrayList<>();

    public X35MainFragmentAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    /** Adds a page at the end; with notify the pager is told at once. */
    public void addFragment(T fragment, boolean notify) {
        fragments.add(fragment);
        if (notify) {
            notifyItemInserted(fragments.size() - 1);
        }
    }

    public List<T> getFragments() {
        return fragments;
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
