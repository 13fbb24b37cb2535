/*
 * Lists what a demo screen draws for its presenter: a demo and its title, optional tags, restored
 * state, and toasts from string resources.
 */
package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvafen.http.pojo.device.DemosInfo;
import com.bravora.commonutils.mvpbase.MvpView;

import java.util.List;

public interface DemoView extends MvpView {

    void showDemo(@NonNull DemosInfo demo);

    void setDemoTitle(@NonNull String title);

    void restoreDemo(@NonNull Bundle state);

    /**
     * tags may be null, so the view must handle a call with no tag list.
     */
    void showDemoTags(@Nullable List<String> tags);

    void showToastByRes(int resId);
}
