package com.bravora.modulemain.contract;

import android.app.Dialog;
import android.content.Intent;

import com.bravora.modulemain.playback.control.DeviceView;
import com.bravora.modulemain.pojo.MultiItemData;

import java.util.List;

/**
 * Extends DeviceView, so implementations must also satisfy that contract.
 */
public interface DeviceSettingsView extends DeviceView {

    void setFocus(int position);

    /**
     * Sets the item list together with a focus position.
     */
    void setItems(List<MultiItemData> itemDataList, int position);

    /**
     * The value is typed Object. Implementations decide which types they accept.
     */
    void setPref(String id, Object object);

    void setMode(boolean isEditMode, int status);

    void onIntent(Intent intent);

    void setTitle(String name);

    void setCount(int selectedCount);

    void clearList();

    void setAlpha(float alpha);

    void setSwitch(boolean isSwitchSet);

    void setSpan(int span);

    boolean isChecked();

    void setPageIndex(int isSwitchSet);

    void setSummary(String summary);

    void resetItems();

    /**
     * Builds and returns a Dialog. isMaster is the only input.
     */
    Dialog buildDialog(boolean isMaster);

    void setEnabledFlag(boolean isLiveSettings);

    void hideDialog();

    void setFilter(int level);

    void refreshItems();

    /**
     * Takes an edit flag, a position, a create type and a String argument, in that order.
     */
    void showDeviceDialog(boolean isEdit, int position, int createType, String arg);

    /**
     * Takes two booleans. Keep their order at call sites.
     */
    boolean canSwitch(boolean isMulti, boolean isMulti2);

    void setVisible(boolean isShow);

    void setSaved(boolean show);

    void setEnabled(boolean isFocusable);
}
