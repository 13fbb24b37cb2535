/*
 * Shows the device groups held by the device list manager as a vertical column of plain text rows,
 * one per group nickname, with a single placeholder row when there are none. The column is built
 * in code in onCreateView and refilled by showGroups, both there and on each pull-to-refresh,
 * where the refresh callback is told start and finish around the rebuild.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseRefreshMVPFragment;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import java.util.List;

/**
 * The home screen's group page (shown when groups are on): the account's device groups by name,
 * reloaded on pull-to-refresh.
 */
public class X35GroupListFragment extends BaseRefreshMVPFragment {

    /**
     * Created in onCreateView and null until then, which showGroups checks so an early refresh
     * does nothing.
     */
    private LinearLayout groupList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        groupList = new LinearLayout(inflater.getContext());
        groupList.setOrientation(LinearLayout.VERTICAL);
        groupList.setPadding(0, getResources().getDimensionPixelSize(R.dimen.home_group_list_top), 0, 0);
        showGroups();
        return groupList;
    }

    @Override
    public void onRefresh() {
        if (refreshCallback != null) {
            refreshCallback.onRefreshStart();
        }
        // The rebuild runs synchronously, so finish is reported right after it with the new rows
        // already in place.
        showGroups();
        if (refreshCallback != null) {
            refreshCallback.onRefreshFinish();
        }
    }

    @Override
    public float getScrollRatio() {
        return 0;
    }

    private void showGroups() {
        if (groupList == null) {
            return;
        }
        // Clearing first keeps a second call from appending another copy of every row.
        groupList.removeAllViews();
        // peekInstance may return null, and then the list is treated as empty rather than created
        // here.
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
        // No children after the loop means no group was found, for example with three plain
        // devices, a null manager or a null list, so one placeholder row is added instead.
        if (groupList.getChildCount() == 0) {
            TextView empty = new TextView(groupList.getContext());
            empty.setText(R.string.home_group_empty);
            groupList.addView(empty);
        }
    }
}
