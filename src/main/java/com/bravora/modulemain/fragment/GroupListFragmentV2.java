/*
 * Builds a plain vertical list of text rows in code and refills it on every resume from the device
 * list manager. It adds one row for each entry that is a group, showing that entry's nickname.
 * When there is no manager, no device list or no group, it shows a single empty-message row
 * instead.
 */
package com.bravora.modulemain.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseFragment;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import java.util.List;

/**
 * The older home screen's group page (shown when the partner config turns camera groups on): the
 * account's device groups by name, read again each time the page comes back.
 */
public class GroupListFragmentV2 extends BaseFragment {

    private LinearLayout groupList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        groupList = new LinearLayout(inflater.getContext());
        groupList.setOrientation(LinearLayout.VERTICAL);
        // The same view is also given to the base class as mRootView.
        mRootView = groupList;
        return groupList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Old rows are removed first. Without this, each resume would add the names again.
        groupList.removeAllViews();
        // A null manager or a null list skips the loop, which leaves only the empty row.
        DeviceListManager manager = DeviceListManager.peekInstance();
        List<DeviceWrapper> devices = manager == null ? null : manager.getDeviceList();
        if (devices != null) {
            for (DeviceWrapper wrapper : devices) {
                if (wrapper.isGroup()) {
                    TextView row = new TextView(groupList.getContext());
                    row.setText(wrapper.getNickname());
                    groupList.addView(row);
                }
            }
        }
        // No children here means no group row was added above, so the empty message becomes the
        // only row.
        if (groupList.getChildCount() == 0) {
            TextView empty = new TextView(groupList.getContext());
            empty.setText(R.string.home_group_empty);
            groupList.addView(empty);
        }
    }
}
