/*
 * Loads the demo sections through the shared demo manager and posts them to the view on the main
 * thread, and opens a chosen demo. On return from a REQUEST_DEMO launch, it raises the demo's play
 * count locally and in the cloud. The demo being opened is held in one field between openDemo and
 * handleActivityResult.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.modulemain.contract.DemoDetailPresenter;
import com.bravora.modulemain.contract.DemoDetailView;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DemosInfo;
import com.dalvafen.modulelist.analytics.DemoManager;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.cloud.ApiManager;

/**
 * The demo centre screen's presenter: loads the demo sections from the cloud, opens a demo (a
 * teaching video in the phone's player, a camera in the live screen) and counts its play when the
 * user comes back.
 */
public class DemoCentrePresenterImpl extends BasePresenter<DemoDetailView> implements DemoDetailPresenter {

    /** Request code of a demo launched from this screen. */
    static final int REQUEST_DEMO = 1234;

    /**
     * Listener callbacks may arrive off the main thread, so view updates are posted through this
     * handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * openDemo sets this and handleActivityResult reads and clears it; a newer openDemo replaces
     * an earlier one.
     */
    private DemosInfo playing;

    @Override
    public void loadDemoList() {
        DemoManager demos = DeviceListManager.getInstance(getContext()).getDemoManager();
        demos.load(new DeviceListenerAdapter() {
            @Override
            public void onModeChanged(int state, boolean fromCache) {
                // The view is checked inside the posted task, because it may be detached by the
                // time the task runs.
                handler.post(() -> {
                    if (getView() == null) {
                        return;
                    }
                    // A LinkedHashMap keeps the sections in getSectionNames order; a repeated name
                    // keeps its first position but takes the last icon.
                    Map<String, String> sections = new LinkedHashMap<>();
                    List<String> names = demos.getSectionNames();
                    // A null name list still leads to an empty map being shown.
                    if (names != null) {
                        for (String name : names) {
                            sections.put(name, demos.getSectionIcon(name));
                        }
                    }
                    getView().showDemoParams(sections);
                });
            }
        }, getContext());
    }

    @Override
    public void openDemo(@NonNull String section, @NonNull DemosInfo demo) {
        if (getView() == null) {
            return;
        }
        // teaching videos with a link play in the phone's player
        if (demo.getDdns_mode() == 2 && demo.getUrl() != null
                && (section.contains("教学") || section.contains("Teach"))) {
            // Only a demo that the view reports as available becomes playing; either way, the
            // camera path below is skipped.
            if (getView().isDemoAvailable(demo.getUrl())) {
                playing = demo;
            }
            return;
        }
        Bundle args = new Bundle();
        // The live screen gets the demo's uid and channel, with "from" set to 11.
        args.putInt("from", 11);
        args.putString("uid_key", demo.getUID());
        args.putInt("channel", demo.getChannelid());
        playing = demo;
        getView().restoreDemoDetail(args);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Other request codes, and results that arrive when no demo was opened, are ignored.
        if (requestCode != REQUEST_DEMO || playing == null) {
            return;
        }
        DemosInfo played = playing;
        // Cleared before counting, so a repeated result for the same launch does not count twice.
        playing = null;
        played.setPlaycount(played.getPlaycount() + 1);
        // The cloud call passes no callback, so its outcome is not checked; the local count has
        // already been raised regardless.
        ApiManager.peekInstance().getFileApi().addPlayCount(played.getShareid(), BaseInfo.class, null);
        if (getView() != null) {
            getView().showDemoDetail(played);
        }
    }
}
