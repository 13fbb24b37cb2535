/*
 * Lists what the device-list screen must do when its presenter calls back: draw or empty the list,
 * toggle refresh and loading indicators, open pages from Bundles the presenter built, and redraw
 * single devices. Several methods are overloads that differ only in arguments, such as showTip and
 * showDeviceStatusAt. Nothing here holds state; the implementing screen owns every widget these
 * calls touch.
 */
package com.bravora.modulemain.contract;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.dalvafen.http.pojo.cloud.ActivityDetailInfo;
import com.dalvafen.http.pojo.cloud.ActivityParticipateInfo;
import com.dalvafen.http.pojo.cloud.GoodsInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.MvpView;

import java.util.List;

public interface ActivityView extends MvpView {

    void showActivityList(List<DeviceWrapper> devices, @NonNull String title);

    void showActivityEmpty();

    void setActivityEnabled(boolean enabled);

    void setActivityRefreshing(boolean refreshing);

    /**
     * visibility is an int rather than a boolean, and animate says whether the change is shown as
     * a transition.
     */
    void setActivityVisible(int visibility, boolean animate);

    /**
     * The next three methods take a Bundle, usually one made by a presenter build*Args method, and
     * differ only in what they open: a page, a dialog or a guide.
     */
    void openActivityPage(@NonNull Bundle args);

    void openActivityDialog(@NonNull Bundle args);

    void openActivityGuide(@NonNull Bundle args);

    void openDisplay(@NonNull Bundle args, @NonNull DeviceWrapper device);

    void showLoading();

    void hideActivity();

    void refreshActivity(@NonNull DeviceWrapper device);

    void dismissLoading();

    void showAdvUrl(LoginUserInfo.AdvUrlClass coupon, String message);

    void finishRefresh();

    /**
     * The first four arguments must not be null; timeout is a long, and needPopupGoogle toggles
     * one behaviour of the popup.
     */
    void showPopupDialog(@NonNull String message, int animView, @NonNull String param,
           @NonNull String goOutSide, boolean needPopupGoogle, long timeout);

    void setDeviceFlag(@NonNull DeviceWrapper device, boolean flag);

    void setActivityCount(int count);

    /**
     * Takes a string resource id; the String overloads further down add alert and time options for
     * text already resolved.
     */
    void showTip(@StringRes int errorRes);

    /**
     * restoreActivity and restoreActivityState both take a saved Bundle, so an implementer must
     * keep track of which key set each one reads.
     */
    void restoreActivity(@NonNull Bundle state);

    void showActivityDevice(@NonNull DeviceWrapper device);

    void showActivityDetail(@NonNull DeviceWrapper device, @NonNull ActivityDetailInfo detail);

    void showActivityStatus(DeviceWrapper device, int status, boolean animate, int ad);

    void showActivityUrl(@NonNull String url);

    /**
     * Both ad and message may be null, so the view must tolerate a call with neither.
     */
    void showActivityAd(@Nullable ADInfo ad, @Nullable String message, int ad2);

    void showActivityTitle(@NonNull String title);

    void showActivityDevices(List<DeviceWrapper> devices, boolean position);

    void showGoodsState(@NonNull DeviceWrapper device, boolean animate, GoodsInfo goods);

    void showActivityJoin(@NonNull DeviceWrapper device);

    void showDeviceCount(@NonNull DeviceWrapper device, int index, int count);

    void showActivityDeviceInfo(@NonNull DeviceWrapper device);

    /**
     * Position-aware form of the one-argument showDeviceStatusAt declared below; useAgent is
     * passed through unchanged.
     */
    void showDeviceStatusAt(boolean useAgent, DeviceWrapper device, int position);

    /**
     * showParticipate and showParticipateResult take the same three kinds of data in a different
     * order, so argument order matters when calling them.
     */
    void showParticipate(@NonNull DeviceWrapper device, boolean complete, ActivityParticipateInfo activity);

    void showParticipateResult(@NonNull DeviceWrapper device, boolean useAgent, ActivityParticipateInfo activity);

    void showNamedItem(@NonNull String text, String message, boolean flag);

    /**
     * Takes a ready Uri; animate and flag are passed with it.
     */
    void openUriPage(@NonNull Uri uri, boolean animate, boolean flag);

    void showGoods(@NonNull DeviceWrapper device, @NonNull GoodsInfo goods);

    void hideGoods();

    void showActivityName(@NonNull String item);

    void showActivityLink(@NonNull String activity);

    void setNamedFlag(@NonNull String item, boolean flag);

    void showActivityOwner(@NonNull DeviceWrapper device);

    void showDeviceNames(DeviceWrapper device, String position, String activity);

    void setGoodsVisible(boolean visible);

    void showActivityMessage(@NonNull DeviceWrapper device, @NonNull String def);

    void setActivityFlag(@NonNull DeviceWrapper device, boolean flag);

    void showActivityProgress(DeviceWrapper device, int i, int i2);

    void restoreActivityState(@NonNull Bundle state);

    /**
     * title is a boolean here despite its name; position locates the row.
     */
    void setActivityState(DeviceWrapper device, boolean title, int position);

    void showShortToast(@StringRes int stringRes);

    void showTip(String content);

    void showTip(String content, boolean alert);

    /**
     * The fullest showTip form; content, alert and time together control the text, its style and
     * how long it shows.
     */
    void showTip(String content, boolean alert, int time);

    void showRefreshFailed();

    void showResetWayDialog();

    /** Redraws the row of one device after its state changed. */
    void showDeviceStatusAt(@NonNull DeviceWrapper device);

    /** Redraws the list after the daily sign-in state changed. */
    void refreshSignState();

    /** Tells the result of a device command. */
    void showCommandResult(boolean success);
}
