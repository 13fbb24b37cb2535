package com.app.jagles.view;

/**
 * The loading indicator shown over one screen of a video view.
 */
public interface LoadingMask {
    void showLoading(int index);

    void dismissLoading(int index);

    boolean isLoadingShow(int index);
}
