/*
 * Declares what a device playback view offers its presenter: rendering surfaces (a GLTextureView
 * and a GLSurfaceViewOrg), the lens linkage sensor and view, the video size, the settings panel,
 * and state queries such as fullscreen, playing, recording and current channel. The void methods
 * let the presenter bind a PlayerControl, set the channel and its state, show loading, alerts and
 * anchored dialogs, and report connect or disconnect.
 */
package com.bravora.modulemain.playback.control;

import android.view.View;

import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.dalvafen.bussiness.device.PlayerControl;
import com.bravora.commonutils.mvpbase.MvpView;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;

public interface DeviceView extends MvpView {
    void setChannel(int channel);

    void bindDevice(PlayerControl control);

    void showAlert(boolean alertOnce, String deviceId, boolean alertOnDestroy);

    void setMuted(boolean muted);

    void refreshView();

    Size getVideoSize();

    ConnectionReporter getSettingsPanel();

    GLTextureView getTextureView();

    X35LensLinkageSensor getLensLinkageSensor();

    X35LensLinkageView getLensLinkageView();

    boolean isFullscreen();

    void setOrientation(int orientation);

    void showChannelDialog(View anchor);

    void showDisplayModeWindow(View anchor);

    void setChannelState(int channel, boolean availableOnly);

    void onStartPlay();

    boolean isPlaying();

    void onStopPlay();

    void onConnected();

    void onDisconnected();

    void hideLoading();

    void showLoading();

    void setVideoListener(VideoFrame videoFrame);

    int getChannel();

    GLSurfaceViewOrg getGLSurface();

    boolean isRecording();
}
