/*
 * Declares the view of the two-lens and binocular live screens, which ConfigPresenterView's
 * presenter drives. It adds the following to DeviceView: tab selection, multi-item lists, ad
 * dialogs, aspect and scale switches, the cruise flag, the flow summary, and the switches between
 * live and event controls in portrait and landscape.
 */
package com.bravora.modulemain.contract;

import android.app.Dialog;
import android.content.Intent;

import com.bravora.modulemain.playback.control.DeviceView;
import com.bravora.modulemain.pojo.MultiItemData;

import java.util.List;

public interface DeviceSettingsView extends DeviceView {

    void selectTabAt(int position);

    void updateMultiItems(List<MultiItemData> itemDataList, int position);

    void showAdDialog(String id, Object object);

    void setKeepAspectEnabled(boolean enabled, int screen);

    void launchIntent(Intent intent);

    void setTitle(String name);

    void fillMultiItems(int selectedCount);

    void markSceneChanged();

    void onDisplayRatioChanged(float alpha);

    void setCruiseFlag(boolean isSwitchSet);

    void setSplit2(int span);

    boolean isCruiseFlagSet();

    void switchToEventControl(int isSwitchSet);

    void showFlowRate(String summary);

    void switchToLive();

    Dialog getCalendarDialog(boolean isMaster);

    void setFlowVisible(boolean isLiveSettings);

    void switchToEventLand();

    void setDisplayMode(int mode);

    void switchToLiveLand();

    /**
     * isEdit, position, createType and arg are positional. The two ints sit side by side, and
     * swapping them still compiles.
     */
    void updateTabs(boolean isEdit, int position, int createType, String arg);

    /**
     * isMulti and isMulti2 are adjacent booleans, so keep their order at call sites.
     */
    boolean hasFragmentFor(boolean isMulti, boolean isMulti2);

    void setMobileTipsVisible(boolean isShow);

    void setSettingsVisible(boolean show);

    void setScaleAllowed(boolean allowed);
}
