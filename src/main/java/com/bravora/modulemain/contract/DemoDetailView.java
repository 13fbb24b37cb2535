/*
 * Lists what a demo detail screen must do: show one demo, show its sections as string pairs,
 * restore saved state, and answer whether a URL is available.
 */
package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvafen.http.pojo.device.DemosInfo;
import com.bravora.commonutils.mvpbase.MvpView;

import java.util.Map;

public interface DemoDetailView extends MvpView {

    void showDemoDetail(@NonNull DemosInfo demo);

    /**
     * The presenter calls this to check with the view before acting on url.
     */
    boolean isDemoAvailable(@NonNull String url);

    void showDemoParams(@NonNull Map<String, String> params);

    void restoreDemoDetail(@NonNull Bundle state);
}
