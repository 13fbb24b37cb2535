package com.bravora.modulemain.contract;

import androidx.annotation.NonNull;

import com.bravora.commonutils.mvpbase.MvpPresenter;

/**
 * Presenter typed to Object that supplies a title.
 */
public interface TitleView extends MvpPresenter<Object> {
    @NonNull String getTitle();
}
