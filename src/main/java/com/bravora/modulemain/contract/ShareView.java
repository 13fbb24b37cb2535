package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bravora.commonutils.mvpbase.MvpPresenter;

/**
 * Presenter typed to PersonInfoView through MvpPresenter.
 */
public interface ShareView extends MvpPresenter<PersonInfoView> {
    void setCount(String text, int position);
    void setFooter(String text, int state);
    void setAuthor(String text, String state);
    void setSubtitle(String subtitle, String text);

    void setLabel(String text, int position, int state);
    void setIcon(String text, int position);

    /**
     * Takes a text, a position and a boolean flag.
     */
    void setCover(String text, int position, boolean married);
    void setTag(String text, int position);
    void setDescription(String text, String text2);
    void setUrl(String text);

    void setRange(String text, String text2, int loading, int image);

    void setPosition(int position);
    boolean isShareEnabled();

    String getShareKey();
    void onShareStart();

    /**
     * loading and image are adjacent ints, and subtitle and footer adjacent Strings. Keep the
     * order.
     */
    void showShareDialog(int loading, int image, String subtitle, String footer);

    void hideShare();

    /**
     * Five String arguments in a fixed order. Swapping two still compiles, so keep call sites
     * aligned.
     */
    void shareTo(String channelId, String parentId, String shareKey, String channel, String vendor);

    void onShareDone();

    /**
     * state must be non-null.
     */
    void restoreState(@NonNull Bundle state);

    void clearShare();

    void onShareCancel();

    /**
     * The width and height ints sit between String arguments. Keep the order.
     */
    void shareWithImage(String text, int viewWidth, int viewHeight, String stringId, String shareKey);
}
