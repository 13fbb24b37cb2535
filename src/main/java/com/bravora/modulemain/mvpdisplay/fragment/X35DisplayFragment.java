package com.bravora.modulemain.mvpdisplay.fragment;

import com.bravora.commonutils.mvpbase.BaseMVPFragment;
import com.bravora.commonutils.mvpbase.X35BaseDisplayActivity;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.contract.DeviceSettingsView;
import com.bravora.modulemain.helper.settings.DisplayImageHelper;
import com.dalvafen.bussiness.device.PlayerControl;

/**
 * Base of the pages a two-lens or X35 live-view screen shows over its player (live and playback
 * controls, portrait and landscape, the call page, the float layer). The screen hands each page
 * its arguments, the shared button helper ({@link #setItemManager}), itself ({@link #setHost})
 * and the device's player control ({@link #setPlayerControl}), and tells it when it becomes the
 * shown page ({@link #setActive}); a page answers the back key and whether it is busy.
 */
public class X35DisplayFragment extends BaseMVPFragment {

    /** The buttons of all pages of the screen; shared, so a pressed key shows on every bar. */
    protected DisplayImageHelper functionHelper = new DisplayImageHelper();
    /** The screen that shows this page. */
    protected X35BaseDisplayActivity displayHost;
    /** The screen as settings view, when it is one. */
    protected DeviceSettingsView deviceSettingsView;
    /** The device's player: stream, talk, record, PTZ. */
    protected PlayerControl playerControl;
    private boolean active;

    public void setItemManager(DisplayImageHelper helper) {
        if (helper != null) {
            functionHelper = helper;
        }
    }

    public void setHost(X35BaseDisplayActivity host) {
        displayHost = host;
        deviceSettingsView = host instanceof DeviceSettingsView ? (DeviceSettingsView) host : null;
    }

    public void setPlayerControl(PlayerControl control) {
        playerControl = control;
    }

    /** Called by the screen when this page becomes (or stops being) the shown one. */
    public void setActive(boolean active, boolean modeChanged) {
        this.active = active;
        onVisibilityChanged(active, modeChanged);
    }

    public boolean isActive() {
        return active;
    }

    /** The page was shown or hidden; playing tells whether the stream should run. */
    public void onVisibilityChanged(boolean visible, boolean playing) {
    }

    /** Attach the page's presenters here (with {@link #addPresenter}). */
    protected void initPresenters() {
    }

    @Override
    protected void initPresenter() {
        initPresenters();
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

    /** False keeps the user on the screen when another one would open. */
    public boolean canNavigate() {
        return true;
    }

    /** The screen is about to close; silent when it closes without showing anything more. */
    public void prepareExit(boolean silent) {
    }

    public void onConnectionChanged(boolean record, int day, int progress) {
    }

    /** The page plays recordings rather than the live stream. */
    public boolean isPlaybackMode() {
        return false;
    }

    /** The page may start its stream now. */
    public boolean canPlayNow() {
        return isAdded() && !isDetached();
    }

    public void onMuteChanged(boolean muteAudio, boolean manually) {
    }

    public void onStatusChanged(int status) {
    }

    public void onDisplayClicked(int sceneMode, int ratioMode, int width, int height) {
    }

    public void onZoomChanged(float value, float min, float max) {
    }

    public String getSourceString(int id) {
        return getResources().getString(id);
    }

    public String getSrcString(int id) {
        return getSourceString(id);
    }

    public String getResString(int id) {
        return getSourceString(id);
    }

    public String getS(int id) {
        return getSourceString(id);
    }

    public String getStringRes(int id) {
        return getSourceString(id);
    }

    public void showToast(int id) {
        if (getContext() != null) {
            ToastUtils2.show(getContext(), id);
        }
    }

    public void showToastRes(int id) {
        showToast(id);
    }
}
