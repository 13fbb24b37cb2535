package com.bravora.modulemain.mvpdisplay.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.app.jagles.view.GLTextureView;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;
import com.app.jagles.video.VideoFrame;
import com.bravora.commonutils.pojo.Size;

import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.commonutils.mvpbase.X35BaseDisplayActivity;
import com.bravora.modulemain.contract.DeviceSettingsView;
import com.bravora.modulemain.helper.settings.DisplayImageHelper;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.PlayerControl;
import com.bravora.modulesrc.StringResourceIds;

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

    /** The channel the page shows (argument "channel"). */
    public int getChannel() {
        Bundle args = getArguments();
        return args != null ? args.getInt("channel", 0) : 0;
    }

    /** The view the page's posts run on. */
    public View getContentView() {
        return getView();
    }

    /** The user pinched the video to that scale; reset when it went back to its first size. */
    public void onScaleGesture(float scale, boolean reset) {
        onZoomChanged(reset ? 1.0F : scale, true);
    }

    /** The live sound was switched on. */
    public void onAudioOpened(int channel) {
        onMuteChanged(false, true);
    }

    /** The live sound was switched off. */
    public void onAudioClosed() {
        onMuteChanged(true, true);
    }

    /** The page asks the screen to turn; false when the page keeps the screen as it is. */
    public boolean onRequestOrientation(boolean landscape) {
        if (displayHost == null) {
            return false;
        }
        displayHost.requestOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return true;
    }

    /** The stream's frame rate, bit rate and picture size, once a second while it plays. */
    public void onStreamInfo(int fps, int bitRate, int width, int height) {
        streamInfo[0] = fps;
        streamInfo[1] = bitRate;
        streamInfo[2] = width;
        streamInfo[3] = height;
    }

    /** The last stream figures told (frame rate, bit rate, width, height). */
    protected final int[] streamInfo = new int[4];

    /** Whether the page's functions may be used now (it is shown on its screen). */
    public boolean isAbilityAvailable() {
        return isAdded() && displayHost != null;
    }

    /** A cloud-storage tip over the video. */
    public void showCloudTip(String tip) {
        if (getContext() != null) {
            Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
        }
    }

    /** An error tip; a long one when it matters to what the user does next. */
    public void showErrorTip(String tip, boolean important) {
        if (getContext() != null) {
            Toast.makeText(getContext(), tip, important ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    /** The account's session ended: the login screen takes over, as the cloud API does it. */
    public void handleSessionExpired() {
        if (getActivity() == null) {
            return;
        }
        IRouter builder = Router.build("com.dalvafen.modulelogin.business.MainLoginActivity");
        builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        builder.with("intent_invalid_token", true);
        builder.go(getActivity());
    }

    /** A preset could not be called or saved (error code cid); toast tells the user. */
    public void showPresetError(int cid, boolean toast) {
        if (toast) {
            showToast(StringResourceIds.operationFailed);
        }
    }

    /** The device of the screen changed: the page's screen shows the device list again. */
    public void switchDevice() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    // The screen's views and player, for the pages that show over it (their view contracts ask for them).
    public ConnectionReporter getSettingsPanel() {
        return deviceSettingsView != null ? deviceSettingsView.getSettingsPanel() : null;
    }

    public GLTextureView getTextureView() {
        return deviceSettingsView != null ? deviceSettingsView.getTextureView() : null;
    }

    public X35LensLinkageSensor getLensLinkageSensor() {
        return deviceSettingsView != null ? deviceSettingsView.getLensLinkageSensor() : null;
    }

    public X35LensLinkageView getLensLinkageView() {
        return deviceSettingsView != null ? deviceSettingsView.getLensLinkageView() : null;
    }

    public void setVideoListener(VideoFrame videoFrame) {
        if (deviceSettingsView != null) {
            deviceSettingsView.setVideoListener(videoFrame);
        }
    }

    public Size getVideoSize() {
        return deviceSettingsView != null ? deviceSettingsView.getVideoSize() : null;
    }

    /** The presenter hands over the channel's player: the screen shows it. */
    public void bindDevice(PlayerControl control) {
        setPlayerControl(control);
        if (deviceSettingsView != null) {
            deviceSettingsView.bindDevice(control);
        }
    }

    /** The screen's picture, which this page plays on. */
    public GLSurfaceViewOrg getGLSurface() {
        return deviceSettingsView != null ? deviceSettingsView.getGLSurface() : null;
    }

    public boolean isFullscreen() {
        return deviceSettingsView != null && deviceSettingsView.isFullscreen();
    }

    public boolean isPlaying() {
        return deviceSettingsView != null && deviceSettingsView.isPlaying();
    }

    public boolean isRecording() {
        return deviceSettingsView != null && deviceSettingsView.isRecording();
    }

    public void setChannelState(int channel, boolean availableOnly) {
        if (deviceSettingsView != null) {
            deviceSettingsView.setChannelState(channel, availableOnly);
        }
    }

    /** The stream plays: the screen shows the video. */
    public void onStartPlay() {
        if (deviceSettingsView != null) {
            deviceSettingsView.onStartPlay();
        }
    }

    public void onConnected() {
        if (deviceSettingsView != null) {
            deviceSettingsView.onConnected();
        }
    }

    public void onDisconnected() {
        if (deviceSettingsView != null) {
            deviceSettingsView.onDisconnected();
        }
    }
}
