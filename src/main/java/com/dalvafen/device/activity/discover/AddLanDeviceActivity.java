package com.dalvafen.device.activity.discover;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvafen.device.adapter.DeviceScanRecyclerAdapter;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.wifi.WifiSearchTask;

/**
 * "Devices on this network": searches the LAN (cameras and NVRs, SEARCH_DEVICE_2) and lists every
 * device that answers; the title's right button searches again. Subclasses choose the list's
 * look and what a tap on a device does, and hook into the steps through the methods below.
 */
public class AddLanDeviceActivity extends AddCommonDeviceActivity {
    TextView mCommonTitleRightTv;
    FrameLayout mCommonTitleRightFl;

    protected DeviceScanRecyclerAdapter mAdapter;
    protected DeviceSetupInfo mSetupInfo;
    private BaseTask searchTask;

    @Override
    protected void init() {
        super.init();
        onAfterInit();
        onLayoutReady();
    }

    /** Called once the base screen is set up: starts the search unless the screen waits. */
    protected void onAfterInit() {
        if (!shouldSkipSetup()) {
            startSetup();
        }
    }

    /** Called when the views are ready. */
    protected void onLayoutReady() {
    }

    /** Called when the search ended with nothing found. */
    protected void onEmptyHook() {
    }

    /** Whether the screen waits instead of starting the search when it opens. */
    protected boolean shouldSkipSetup() {
        return false;
    }

    /** Whether the back button is held back (while busy). */
    protected boolean shouldInterceptBack() {
        return isBusy();
    }

    /** Prepares the setup info and starts the search. */
    protected void startSetup() {
        prepareDeviceConfig();
        startSearch();
    }

    /** A new setup info for a device added from the LAN. */
    protected void prepareDeviceConfig() {
        mSetupInfo = new DeviceSetupInfo();
        mSetupInfo.setType(DeviceSetupType.LAN);
    }

    /** Searches the LAN (cameras and NVRs) for a minute. */
    protected void startSearch() {
        if (searchTask == null) {
            searchTask = new WifiSearchTask(this, DeviceSetupTag.SEARCH_DEVICE_2, 60000);
            searchTask.setListener(this);
        }
        if (!searchTask.isRunning()) {
            searchTask.exec2(0, null, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
        }
    }

    protected void stopSearch() {
        if (searchTask != null && searchTask.isRunning()) {
            searchTask.requestStop();
        }
    }

    /** Shows the list once it has a device. */
    public void showDeviceList() {
        mListLl.setVisibility(View.VISIBLE);
    }

    /** A step succeeded; for the search, every answering device is listed. */
    public void onSetupSuccess(DeviceSetupTag tag, Object extra, boolean timeout) {
        if (tag != DeviceSetupTag.SEARCH_DEVICE_2 || extra == null || mAdapter == null) {
            return;
        }
        LanDeviceInfo device = convertToLanDevice(extra);
        if (device != null) {
            mAdapter.addLanDevice(device);
            showDeviceList();
        }
    }

    @Override
    public void onSetupFinished(DeviceSetupTag setupTag, Object result, boolean isSuccess) {
        if (setupTag == DeviceSetupTag.SEARCH_DEVICE_2) {
            onSetupSuccess(setupTag, result, isSuccess);
        } else {
            super.onSetupFinished(setupTag, result, isSuccess);
        }
    }

    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object result, long cost) {
        if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            if (mAdapter == null || mAdapter.isEmpty()) {
                onEmptyHook();
            }
            return true;
        }
        return super.onSetupStep(tag, result, cost);
    }

    /** Wired to the title's right button by AddLanDeviceActivity_ViewBinding: search again. */
    void onNextClicked() {
        stopSearch();
        startSearch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchTask != null) {
            searchTask.cancel2();
            searchTask = null;
        }
    }
}
