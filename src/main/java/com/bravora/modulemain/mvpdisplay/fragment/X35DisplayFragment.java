package com.bravora.modulemain.mvpdisplay.fragment;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravora.commonutils.mvpbase.X35BaseDisplayActivity;
import com.bravora.modulemain.contract.DeviceSettingsView;
import com.bravora.modulemain.helper.settings.DisplayImageHelper;
import com.dalvafen.bussiness.device.PlayerControl;

/**
 * Base of the pages a two-lens or X35 live-view screen shows over its player (live and playback
 * controls, portrait and landscape, the call page, the float layer): a {@link DisplayFragment}
 * that the screen also hands the shared button helper ({@link #setItemManager}), itself
 * ({@link #setHost}) and the device's player control ({@link #setPlayerControl}); a page answers
 * the back key and tells whether it is a call page or busy.
 */
public class X35DisplayFragment extends DisplayFragment<X35BaseDisplayActivity> {

    /** The screen that shows this page. */
    protected X35BaseDisplayActivity displayHost;
    /** The screen as settings view, when it is one. */
    protected DeviceSettingsView deviceSettingsView;
    /** The device's player: stream, talk, record, PTZ. */
    protected PlayerControl playerControl;

    public void setItemManager(DisplayImageHelper helper) {
        setImageHelper(helper);
    }

    public void setHost(X35BaseDisplayActivity host) {
        displayHost = host;
        deviceSettingsView = host instanceof DeviceSettingsView ? (DeviceSettingsView) host : null;
    }

    /** A page added to a live-view screen takes it as its host unless the screen set another. */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (displayHost == null && context instanceof X35BaseDisplayActivity) {
            setHost((X35BaseDisplayActivity) context);
        }
    }

    public void setPlayerControl(PlayerControl control) {
        playerControl = control;
    }

    @Override
    public void setActive(boolean active, boolean modeChanged) {
        super.setActive(active, modeChanged);
        onVisibilityChanged(active, modeChanged);
    }

    /** The page was shown or hidden; playing tells whether the stream should run. */
    public void onVisibilityChanged(boolean visible, boolean playing) {
    }

    /** The back key or the title's back button; true when the page took it. */
    public boolean handleBack(boolean fromUser) {
        return false;
    }

    /** The page shows a doorbell call. */
    public boolean isCalling() {
        return false;
    }

    /** The page is the doorbell's call page. */
    public boolean isCallPage() {
        return false;
    }

    /** The page shows the tamper (forced removal) alarm. */
    public boolean isForceDemolition() {
        return false;
    }

    public void onConnectionChanged(boolean record, int day, int progress) {
    }

    /** The page may start its stream now. */
    public boolean canPlayNow() {
        return isAdded() && !isDetached();
    }

    public void onMuteChanged(boolean muteAudio, boolean manually) {
    }

    public void onDisplayClicked(int sceneMode, int ratioMode, int width, int height) {
    }

    public void onZoomChanged(float value, float min, float max) {
    }

    /** The picture's zoom changed; byGesture when the user pinched. */
    public void onZoomChanged(float zoom, boolean byGesture) {
    }

    /** Whether the page starts playing as soon as its view is made (landscape pages). */
    public void setRestoreOnStart(boolean restoreOnStart) {
    }

    /** The page holds the user in it (a playback or event view open); false by default. */
    public boolean isLocked() {
        return false;
    }

    /** The page is busy with the stream (recording, talking); false by default. */
    public boolean isBusy() {
        return false;
    }

    public String getS(int id) {
        return getSourceString(id);
    }

    public String getStringRes(int id) {
        return getSourceString(id);
    }

    public void showToastRes(int id) {
        showToast(id);
    }
}
