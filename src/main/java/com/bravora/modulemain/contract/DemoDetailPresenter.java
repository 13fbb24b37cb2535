/*
 * Defines the presenter of a demo detail screen: it loads the demo sections, opens a chosen demo
 * within a section, and handles results from pages it started.
 */
package com.bravora.modulemain.contract;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvafen.http.pojo.device.DemosInfo;
import com.bravora.commonutils.mvpbase.MvpPresenter;

public interface DemoDetailPresenter extends MvpPresenter<DemoDetailView> {
    /** Loads the demo sections; the view gets them through showDemoParams. */
    void loadDemoList();
    void openDemo(@NonNull String section, @NonNull DemosInfo demo);
    /**
     * Takes the same arguments as an Activity result callback, so the screen can forward its
     * results directly; data may be null.
     */
    void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
