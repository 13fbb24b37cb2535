package com.bravora.modulemain.contract;

import androidx.annotation.NonNull;

import com.bravora.commonutils.mvpbase.MvpPresenter;

/**
 * Presenter typed to Object that supplies the URL of the store page.
 */
public interface TitleView extends MvpPresenter<Object> {
    @NonNull String getStoreUrl();
}
