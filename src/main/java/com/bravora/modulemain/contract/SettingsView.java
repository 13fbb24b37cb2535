/*
 * Lists what a settings panel and the landscape live bar must do: select and show settings, show
 * or hide the panel and its hint, enable or disable settings, save or reset them, and, for the
 * live bar, show channel, play, pause, scale and control states. Many members come in opposite
 * pairs (show/hide, enable/disable, paused/playing), so an implementer must keep each pair
 * consistent.
 */
package com.bravora.modulemain.contract;

import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.MvpView;

import java.util.Map;

public interface SettingsView extends MvpView {

    public void setSettingIndex(int index);

    public void showSettingsTitle();

    public void selectSetting(int type);

    public void showSettingsPanel();

    public void hideSettingsPanel();

    /**
     * device, type and name arrive together for the one setting shown.
     */
    public void showSettingsDevice(DeviceWrapper device, int type, String name);

    public void saveSettings();

    public void resetSettingsPanel();

    public void disableSettings();

    public void showSettingsHint();

    /**
     * key is an int and value a float; isDevice distinguishes a device value from another source.
     */
    public void setSettingValue(int key, float value, boolean isDevice);

    public void enableSettings();

    /**
     * Receives a whole Integer-to-Integer map at once rather than one setting at a time.
     */
    public void showSettingsMap(Map<Integer, Integer> settingsMap);

    public void hideSettingsHint();

    public void showSettingsEmpty();

    public void closeSettings();

    public void releaseSettings();

    public void setSettingsEnabled(boolean enabled);

    public void resetSettings();


    // ---- the landscape live bar (PreviewPresenter2) ----
    public void updateSelectedIndex(int index);

    /**
     * Shows the channel number passed in; updateSelectedIndex above carries the selection
     * separately.
     */
    public void showChannelIndex(int channel);

    public void resetScale();

    /**
     * showPausedState and showPlayingState are opposite states of the same control.
     */
    public void showPausedState();

    public void showPlayingState();

    public void showGatewayControls();

    public void showControlBar();

    public void showChannelGrid();

    public void showCloudDesk();

    public void hideCloudDesk();

    public void showPanoramaControls();

    /**
     * showAlarmRefused and showAlarmAccepted report the two outcomes of an alarm request.
     */
    public void showAlarmRefused();

    public void showAlarmAccepted();

    public void showSettingsEntry();

    /**
     * Used when the switch state cannot be shown as on or off.
     */
    public void showSwitchUnknown();

}
