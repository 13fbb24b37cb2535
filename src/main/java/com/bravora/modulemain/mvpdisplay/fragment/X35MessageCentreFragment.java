/*
 * Shows two child pages, alert messages then system messages, in a ViewPager2 whose tabs a
 * TabLayoutMediator labels. initView runs once the bound views are set. onNewIntent passes an
 * intent to every child page that is currently added.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bravora.commonutils.mvpbase.BaseMVPFragment;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.StringResourceIds;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import butterknife.BindView;

/**
 * The "message" tab of the home screen: the device alert messages and the system messages, one
 * page each under a tab bar. Intents that reach the home screen are handed on to both pages.
 */
public class X35MessageCentreFragment extends BaseMVPFragment {

    @BindView(R2.id.message_centre_tl)
    TabLayout tabs;
    @BindView(R2.id.message_centre_vp2)
    ViewPager2 pager;

    /**
     * Only the array's length is read, as the page count; createFragment builds fresh instances
     * instead of returning these.
     */
    private final BaseMVPFragment[] pages = {new X35AlertMessageFragment(), new X35SystemMessageFragment()};

    @Override
    protected int getLayoutId() {
        return R.layout.x35_main_fragment_message_centre;
    }

    @Override
    protected void initView() {
        // The adapter is tied to this fragment, so its pages live in the child fragment manager
        // that onNewIntent walks.
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Position 0 is the alert page and every other position is the system page; with
                // two pages, only position 1 reaches the second branch.
                return position == 0 ? new X35AlertMessageFragment() : new X35SystemMessageFragment();
            }

            @Override
            public int getItemCount() {
                return pages.length;
            }
        });
        // The mediator only creates one tab per page and follows the pager once attach is called.
        // Labels use the same 0/other split.
        new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText(position == 0
                ? StringResourceIds.alert_message : R.string.x35_main_system_message)).attach();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // getChildFragmentManager throws before the fragment is attached, so the intent is dropped
        // in that case.
        if (!isAdded()) {
            return;
        }
        // Pages the pager has not created yet are missing from this list and do not get the
        // intent.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof BaseMVPFragment && page.isAdded()) {
                ((BaseMVPFragment) page).onHostNewIntent(intent);
            }
        }
    }
}
