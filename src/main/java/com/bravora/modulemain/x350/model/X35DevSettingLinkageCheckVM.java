/*
 * Runs the linkage calibration page. It plays the channel's live video, moves the camera with
 * arrow buttons through the channel's PtzController, and asks the device to enable linkage check,
 * reporting success through successLiveData. initData must run first to fetch the PTZ controller.
 * bindView must run before playback callbacks, because it creates the player and the
 * playerController they use. The view model is itself the player's frame processor, stream source
 * and observer, so stream status and host state arrive here, and the lifecycle methods acquire,
 * resume and release the player in step with the screen.
 */
package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.app.jagles.view.GLTextureView;
import com.app.jagles.view.JAGLSurfaceView;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.ptz.PtzController;
import com.dalvafen.bussiness.device.DevicePlayer;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.device.PropertyStore;
import com.dalvafen.bussiness.player.callback.FrameProcessor;
import com.dalvafen.bussiness.player.callback.PlaybackEventListener;
import com.dalvafen.bussiness.player.callback.StreamListener;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulemain.R;
import com.bravora.modulemain.databinding.X35MainActivitySettingLinkageCheckBinding;
import com.bravora.modulesrc.StringResourceIds;

import java.util.Map;

/**
 * <pre>
 *     desc  : X3.5设备设置校准联动VM
 * </pre>
 */
public class X35DevSettingLinkageCheckVM extends X35BaseSettingVM implements FrameProcessor, StreamListener, PlaybackEventListener {

    /** 校准联动成功实时数据 */
    private final MutableLiveData<Boolean> successLiveData = new MutableLiveData<>();

    /** 视频画面容器 */
    private FrameLayout surfaceViewLayout;
    private JAGLSurfaceView surfaceView;
    private FrameLayout textureViewLayout;
    private GLTextureView textureView;

    /**
     * Both are set by bindView and read by the playback callbacks; the player is released in
     * onCleared.
     */
    private DevicePlayer player;
    private PlayerControl playerController;
    /** 播放状态标识 */
    private boolean playing;

    /**
     * The PTZ controller of this page's channel, set in initData and used by the arrow buttons.
     */
    private PtzController deviceInfo;

    public X35DevSettingLinkageCheckVM(@NonNull Application application) {
        super(application);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);

        // Fetched once, for the channel given to the base initData; onViewClick relies on it.
        deviceInfo = device.getChannel(channel).getPtzController();
    }

    /**
     * 校准联动设置结果处理逻辑
     * @param host 目标主机
     * @param ret 处理结果
     * @param msgId 消息ID
     * @param sessionId 会话ID
     */
    private void onSetupResult(ChannelHost host, int ret, int msgId, int sessionId) {
        hideLoading();
        // Success posts true; failure only shows a toast and posts nothing.
        if (ret == 0) {
            // 成功
            successLiveData.postValue(true);
        } else {
            showToast(getString(StringResourceIds.main_reminder_request_fail));
        }
    }

    /**
     * 获取设置校准联动实时数据，用于响应设置成功事件
     * @return 实时数据
     */
    public MutableLiveData<Boolean> getSuccessLiveData() {
        return successLiveData;
    }

    /**
     * 请求校准联动
     */
    public void requestLinkageCheck() {
        DeviceSettingsEditor editor = deviceSettings.getSettingsEditor();
        // This editor is opened with begin rather than startEdit, then reset and given the linkage
        // check flag.
        editor.begin();
        editor.reset();
        editor.enableLinkageCheck();
        editor.setCallback((host, ret, msgId, sessionId) -> onSetupResult(host, ret, msgId, sessionId));
        editor.commit();
        // Loading is shown whatever commit returns, and onSetupResult hides it.
        showLoading();
    }

    /**
     * 点击事件
     */
    private void onViewClick(View v) {
        // Each arrow button sends one move command; other view ids do nothing.
        if (v.getId() == R.id.up) {
            // 上移
            deviceInfo.moveUp();
        } else if (v.getId() == R.id.down) {
            // 下移
            deviceInfo.moveDown();
        } else if (v.getId() == R.id.left) {
            // 左移
            deviceInfo.moveLeft();
        } else if (v.getId() == R.id.right) {
            // 右移
            deviceInfo.moveRight();
        }
    }

    /**
     * 根据控件宽度调整视频画面控件高度
     */
    private void adjustVideoHeight() {
        int width = surfaceViewLayout.getWidth();
        // 40 dp are taken off the width, and the rest sets a 16:9 height; for example, a width of
        // 1080 px at density 3 gives (1080 - 120) * 9 / 16 = 540 px.
        int defaultHorizontalMargin = (int) DensityUtils.dpToPx(getApplication().getApplicationContext(), 40.0F);
        int height = (int) ((width - defaultHorizontalMargin) * 9.f / 16.f);
        // Both containers get the same height, so the surface view and the texture view match.
        ViewGroup.LayoutParams surfaceParams = surfaceViewLayout.getLayoutParams();
        surfaceParams.height = height;
        surfaceViewLayout.setLayoutParams(surfaceParams);
        ViewGroup.LayoutParams textureParams = textureViewLayout.getLayoutParams();
        textureParams.height = height;
        textureViewLayout.setLayoutParams(textureParams);
    }

    /**
     * Left empty, since progress and surface events do not change this page.
     */
    @Override
    public void onProgress(long position, long total, int channelId) {
    }

    @Override
    public void onSurfaceCreated(int width, int height) {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }

    /** Status 2 is the channel's first frame shown. */
    @Override
    public void onStreamStatus(ChannelHost host, int channelId, int status) {
        if (status == 2) {
            onPlayStarted(channelId, 0);
        }
    }

    /**
     * Sets playing so onResume acquires the player again later, sets up the controller for this
     * channel, and starts connecting every channel that is neither connected nor connecting.
     */
    public void onPlayStarted(int channelId, int duration) {
        // 记录播放状态
        playing = true;

        // 更新播放数据
        playerController.setScreenCount(device.getChannelCount());
        playerController.setBorderColor(16777215);
        playerController.showLoading(channel);

        playerController.setScaleAllowed(true);
        if (channel > 0) {
            playerController.setTimeout(channel);
        }

        // player stays null until bindView has run.
        if (player != null) {
            player.acquire();
        }

        // Loops over all of the device's channels, not only this page's.
        for (int i = 0; i < device.getChannelCount(); i++) {
            if (!device.isChannelConnected(i) && !device.isChannelConnecting(i)) {
                device.connectChannels(i);
            }
        }
    }

    @Override
    protected void onStateChanged(int state) {
        // Host state changes are forwarded together with this page's channel.
        onHostStateChanged(device, state, channel);
    }

    public void onHostStateChanged(ChannelHost channelHost, int stateCode, int channelId) {
        // State 10 hides this channel's loading indicator; other states leave it showing.
        if (stateCode == 10) {

            playerController.hideLoading(channel);
        }
    }

    /**
     * The stream is stopped and playing is kept, so onResume acquires the player again once
     * playback had started; the player is released when the model is cleared.
     */
    public void onPause() {
        if (null != player) {
            player.resume();
        }
    }

    public void onStop() {
        // Makes the same player call as onPause.
        if (null != player) {
            player.resume();
        }
    }

    @Override
    protected void onCleared() {
        // The player is released before the base cleanup, when the model is cleared.
        if (null != player) {
            player.release(true);
        }
        super.onCleared();
    }

    public void onResume() {
        // Nothing is acquired before the first frame, because playing is set only in
        // onPlayStarted.
        if (playing && null != player) {
            player.acquire();
        }
    }

    /**
     * 绑定视图
     * @param binding
     */
    public void bindView(X35MainActivitySettingLinkageCheckBinding binding) {
        surfaceView = binding.surfaceView;
        surfaceViewLayout = binding.surfaceViewLayout;
        textureView = binding.textureView;
        textureViewLayout = binding.textureViewLayout;
        // Arrow button taps go to onViewClick.
        binding.setClickListener(v -> onViewClick(v));
        // Posted so that the layout has its measured width before the height is computed.
        surfaceViewLayout.post(() -> adjustVideoHeight());

        // The player is keyed by the surface view's hash code, and that same view is bound to it
        // on the next line.
        player = (DevicePlayer) device.getChannelPlayer(surfaceView.hashCode());
        playerController = player.bindSurfaceView2(surfaceView);
        // This model receives the frames, the stream status and the player events.
        playerController.setFrameProcessor(this);
        player.setStreamSource(this);
        player.setObserver(this);
        // The texture view is bound only once it reports ready, through startTexturePlayback.
        textureView.setOnReadyCallback(() -> startTexturePlayback());
        Map<Integer, Boolean> abilities = new ArrayMap<>();
        abilities.put(0, true);
        PropertyStore propertyStore = player.getPropertyStore();
        propertyStore.put("PROP_STREAM_STATE", abilities);
        propertyStore.flush();

        // 屏蔽画面触摸操作
        surfaceView.setOnTouchListener((view, motionEvent) -> {
            // Returning true consumes every touch, so no gesture reaches the player.
            return true;
        });
        // Fixed at 16:9, the same ratio adjustVideoHeight uses for the containers; page swiping
        // and split are turned off for a single view.
        surfaceView.setAspectRatio(16f / 9f);
        playerController.setPageSwipeEnabled(false);
        playerController.setSplit(0);
        playerController.setKeepAspectEnabled(true, 0);
    }

    /**
     * 启动TextureView播放
     */
    private void startTexturePlayback() {
        player.bindTextureView(textureView);
    }
}
