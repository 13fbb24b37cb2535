/*
 * Defines the presenter of a demo screen: fetching data, opening a demo by URL, building launch
 * arguments, and reading the Intent that started the screen.
 */
package com.bravora.modulemain.contract;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvafen.http.pojo.device.DemosInfo;
import com.bravora.commonutils.mvpbase.MvpPresenter;

public interface DemoPresenter extends MvpPresenter<DemoView> {

    void getData();

    void openDemo(@NonNull String url, @NonNull DemosInfo demo);

    /**
     * Never returns null, so the caller can pass the Bundle on without checking.
     */
    @NonNull
    Bundle buildDemoArgs(@NonNull String url);

    void handleIntent(Intent intent);
}
