/*
 * Routes incoming device video frames either to a hardware codec or to software renderers, based
 * on the boolean "PROP_HARDWARE_ON" entry in mProps. onVideoFrame drops stale frames by
 * per-channel timestamp, then either calls decodeFrame or pushes the frame to renderHelper and
 * renderer. decodeFrame reuses a codec cached per surface hashCode and reconfigures it on a size
 * change. bindSurfaceView2 must run before frames, startPlay or setOption, because it sets
 * surfaceView, renderer and the 4000 ms timer that setOption starts and any play-status event
 * stops. Static caches are shared by every instance: hwCodecCache and sTags per surface, and
 * hwSupportCache per channel address, which blocks later hardware requests for that address.
 */
package com.app.jagles.player;

import android.media.MediaPlayer;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.app.jagles.HWCodec.CodecCallback;
import com.app.jagles.HWCodec.HwCodec;
import com.app.jagles.connect.JAConnectorV2;
import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.app.jagles.view.JAGLSurfaceView;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.command.ActionCallback;
import com.dalvafen.bussiness.command.PlayStateListener;
import com.dalvafen.bussiness.device.DevicePlayer;
import com.dalvafen.bussiness.device.FrameListener;
import com.dalvafen.bussiness.device.PlayerControl;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.utils.SparseCodeArray;
import com.bravora.commonutils.utils.TimerManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 硬解码视频渲染播放器
 * <p>与基础渲染播放器的差别在于内部使用硬解码器用于视频绘制<p/>
 *
 * 新增属性：指定是否开启硬件解码能力
 *
 */
public abstract class HardwareVideoPlayer extends DevicePlayer implements FrameListener, TimerManager.TimerListener {

    /**
     * Id returned by TimerManager.addTimer in bindSurfaceView2; 0 means no timer, and onTimer
     * ignores ids that differ from it.
     */
    private int timerId;
    /**
     * Index and rate stored by setOption so that applyRate can resend them through connectChannel
     * when the timer fires.
     */
    private int savedIndex;
    private int savedValue;

    protected HwCodec hwCodec;
    /**
     * 硬解码器缓存池，以surface的HashCode为键
     */
    protected static SparseArray<Object> hwCodecCache = new SparseArray<>();

    protected JAGLSurfaceView surfaceView;
    protected VideoFrame renderHelper;
    protected VideoController renderer;

    /**
     * acceptsIndex is true only where the stored code is 15; missing keys read as -1.
     */
    protected final SparseIntArray codeMap = new SparseCodeArray();
    /**
     * Set to 0 by startPlay and deleted by applyOption, so queryValue returns -1 for channels that
     * are not recording.
     */
    protected final SparseIntArray channelFlags = new SparseIntArray();
    /**
     * Expected videoTimestamp per channel, filled lazily from getConnectionContext and used to
     * drop frames that don't match.
     */
    protected final SparseLongArray channelTimestamps = new SparseLongArray();
    /**
     * Channel to path while recording; its presence is what applyOption and isSupportedMode check.
     */
    protected final SparseArray<String> channelNames = new SparseArray<>();

    /**
     * Only false is ever stored here, after a resolution proves unsupported; it then makes
     * applyHardwareProp drop later PROP_HARDWARE_ON requests for that address.
     */
    private static Map<String, Boolean> hwSupportCache = new HashMap<>();

    /**
     * Audio sample rate for full-screen playback; -1 until read from the device settings.
     */
    private int sampleRate = -1;
    /**
     * Video frames taken since the player was made.
     */
    private int mCounter;
    /** Bytes of the frames received since getByteRate last read them. */
    private int mBytes;

    /**
     * True when startPlay chose renderer-side recording; applyOption uses it to decide whether the
     * renderer or the device stops recording.
     */
    protected boolean zoomed;
    /**
     * Counts frames with frameFlag below 15 while hardware is on; it is never reset by good
     * frames, only when the sixth such frame turns hardware off.
     */
    private int frameSkipCount = 0;

    public HardwareVideoPlayer(@NonNull ChannelHost device) {
        super(device);
        // 播放状态回调时取消定时任务
        PlayStateListener resetListener = new PlayStateListener() {

            @Override
            public void onPlayStatus(boolean isStart, int handle, int mode) {
                // 0 means no timer was registered, so there is nothing to stop.
                if (timerId != 0) {
                    TimerManager.getInstance().stopTimer(timerId);
                }
            }
        };
        addListener(resetListener);
    }

    /**
     * Installed as the renderer's render listener by decodeFrame; when run on a ready codec it
     * stops any busy decoding, detaches the codec listener and sizes the texture to the codec's
     * width, height and rotation.
     */
    private final ActionCallback hwRetryTask = new ActionCallback() {

        @Override
        public void onAction() {
            if (mIdle) {
                return;
            }
            if (isSupported() && hwCodec != null && hwCodec.isReady()) {
                if (hwCodec.isBusy()) {
                    hwCodec.stopDecoding();
                }
                hwCodec.setListener(null);
                renderer.setTextureSize(hwCodec.getWidth(), hwCodec.getHeight(), hwCodec.rotation, 0);
            }
        }
    };

    /**
     * Forwards codec play status to every player listener; on a codec error it releases the codec,
     * which also turns the hardware flag off. acquire calls it again so that the listeners are
     * re-registered.
     */
    private void registerListeners() {
        hwCodec.setPlayStateListener(new PlayStateListener() {

            @Override
            public void onPlayStatus(boolean isStart, int playhandle, int errorCode) {
                if (mListeners == null || mListeners.isEmpty()) {
                    return;
                }
                for (PlayStateListener mListener : mListeners) {
                    mListener.onPlayStatus(isStart, playhandle, errorCode);
                }
            }
        });
        hwCodec.setErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                releaseHwCodec();
                return false;
            }
        });
    }

    /**
     * 重启硬解码器
     *
     * @param reset 是否先调用 release
     */
    private void restartCodec(final int w, final int h, final boolean isKeyFrame, final boolean reset) {
        // The runnable runs on the surface's GL thread; this flag is how it signals the caller,
        // which polls every 1 ms and gives up after about 1001 tries (roughly one second), so
        // callers must recheck isReady.
        final boolean[] isConfigured = {false};
        surfaceView.queueEvent(new Runnable() {

            @Override
            public void run() {
                // Set on a size change, so the old configuration is released before prepare and
                // configure.
                if (reset) {
                    hwCodec.release();
                }
                hwCodec.prepare();
                try {
                    hwCodec.configure(w, h, isKeyFrame);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Set even when configure throws, so the wait ends; decodeFrame then sees the
                // codec not ready and releases it.
                isConfigured[0] = true;
            }
        });
        int count = 0;
        while (!isConfigured[0]) {
            try {
                //暂停一段时间，避免执行过于频繁
                Thread.sleep(1);
                count++;
                if (count > 1000) {
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 应用硬件解码属性，如果有的话
     *
     * @param props 外部属性
     * @return 是否吸收了硬件解码属性
     */
    private boolean applyHardwareProp(Map<String, Object> props) {
        // The key is removed from the caller's map, so super.setProperties never receives it.
        Object hardwareProp = props.remove("PROP_HARDWARE_ON");
        if (hardwareProp == null) {
            return false;
        }

        // 设备是否已经判定为不支持硬解
        Boolean support = hwSupportCache.get(mDevice.getChannelAddress());
        // An address already found unsupported consumes the request without changing state.
        if (support != null && !support) {
            return false;
        }

        boolean on;
        try {
            // A non-Boolean value such as the string "true" turns into IllegalArgumentException.
            on = (boolean) hardwareProp;
        } catch (ClassCastException cce) {
            throw new IllegalArgumentException("value of PROP_HARDWARE_ON is illegal");
        }
        // Acts only on a change. Enabling also needs a non-null preferred size; otherwise the flag
        // stays off, yet true is still returned.
        if (on != isSupported()) {
            if (on) {
                Size size = HwCodec.getPreferredSize();
                if (size != null) {
                    enableHardware(size.getWidth(), size.getHeight());
                }
            } else {
                disableHardware();
            }
        }
        return true;
    }

    /**
     * 初始化硬解码器
     */
    private void createHwCodec() {
        // Players sharing the same surface hashCode share one codec instance.
        HwCodec cache = (HwCodec) hwCodecCache.get(surfaceView.hashCode());
        if (cache == null) {
            cache = new HwCodec();
            hwCodecCache.put(surfaceView.hashCode(), cache);
        }
        hwCodec = cache;
        registerListeners();
    }

    /**
     * 释放硬解码器
     */
    private void releaseHwCodec() {
        // Also clears the hardware flag, so the following frames take the software path until it
        // is set on again.
        disableHardware();
        HwCodec codec = (HwCodec) hwCodecCache.get(surfaceView.hashCode());
        if (codec != null) {
            hwCodecCache.remove(surfaceView.hashCode());
            if (codec.isReady()) {
                codec.release();
            }
        }
        hwCodec = null;
    }

    /**
     * 释放视图与渲染器
     */
    private void releaseViews() {
        // The renderer is released only while it is still registered in sTags, which stops a
        // second release of a shared renderer.
        if (sTags.indexOfKey(surfaceView.hashCode()) >= 0) {
            sTags.remove(surfaceView.hashCode());
            renderer.release();
        }
        renderer = null;
        surfaceView = null;
        renderHelper = null;
    }

    /**
     * 硬解码
     *
     * @return 是否成功
     */
    private boolean decodeFrame(int width, int height, byte[] data, int length, boolean isKeyFrame, long videoTimestamp) {
        // 忽略SD流
        if (width < 1280 || height < 720) {
            // Either dimension below the threshold rejects the frame: 1920x1080 passes, 1280x640
            // releases the codec and returns false.
            releaseHwCodec();
            return false;
        }

        if (hwCodec == null) {
            // The size check runs only when no codec exists yet.
            if (!HwCodec.isSizeSupported(width, height)) {
                // 有些机器不支持硬解的分辨率
                hwSupportCache.put(mDevice.getChannelAddress(), false);
                disableHardware();
                return false;
            }
            createHwCodec();
        }

        // A ready codec is reset only on a dimension change: codec at 1920x1080 and frame at
        // 2560x1440 means release, prepare and configure. A codec that is not ready is prepared
        // without release.
        if (hwCodec.isReady()) {
            if (!(width == hwCodec.getWidth() && height == hwCodec.getHeight())) {
                // 更新硬解码器
                restartCodec(width, height, isKeyFrame, true);
            }
        } else {
            restartCodec(width, height, isKeyFrame, false);
        }
        if (hwCodec.isReady()) {
            // Every decoded frame reinstalls the render listener with its timestamp and a fresh
            // codec callback that hides loading once the codec is ready.
            renderer.setRenderListener(hwRetryTask, videoTimestamp);
            hwCodec.setCodecCallback(new CodecCallback() {

                @Override
                public void onReady() {
                    renderer.hideLoading(0);
                }
            });
            hwCodec.queueFrame(data, length);
            return true;
        } else {
            releaseHwCodec();
            return false;
        }
    }

    @CallSuper
    @Override
    public boolean acquire() {
        // Binds this player to the device whether or not super.acquire succeeded.
        boolean acquired = super.acquire();
        mDevice.bindPlayer(this);
        // 重新获取有效的播放器后，可以重新注册监听器
        if (hwCodec != null) {
            registerListeners();
        }
        return acquired;
    }

    @Override
    public void startPlay(String channelPath, int channel, boolean isAudioLive) {
        // Renderer-side recording at 2560x1440 with scale 2f is chosen only for audio-live
        // channels whose renderer video size is exactly 1280x720; everything else records on the
        // device. renderer must already be bound.
        channelFlags.put(channel, 0);
        channelNames.put(channel, channelPath);
        Size size = renderer.getVideoSize(channel);
        if (!isAudioLive || size == null || !(size.getWidth() == 1280 && size.getHeight() == 720)) {
            zoomed = false;
            mDevice.startRecord(channelPath, channel);
        } else {
            zoomed = true;
            renderer.recordWithAudio(mFullScreen);
            renderer.startRecord(channelPath, channel, 2560, 1440, 2f);
        }

        if (mEventListener != null) {
            mEventListener.onRecordStart();
        }
    }

    @Override
    public boolean resume() {
        boolean resumed = super.resume();
        // 先关闭硬解，再重新标记为开启
        if (resumed && isSupported()) {
            disableHardware();
            mProps.put("PROP_HARDWARE_ON", true);
        }
        return resumed;
    }

    @Override
    public boolean applyOption(int channel, boolean result) {
        // Returns false for a channel that isn't recording. A successful stop while idle reports
        // onPathReady; every other outcome reports onRecordFinish.
        String channelPath = channelNames.get(channel);
        if (channelPath == null) {
            return false;
        }
        channelNames.remove(channel);
        channelFlags.delete(channel);
        if (zoomed) {
            zoomed = false;
            renderer.stopRecord(result);
        } else {
            mDevice.stopRecord(channel);
        }
        if (mEventListener != null) {
            if (result && mIdle) {
                mEventListener.onPathReady(channelPath);
            } else {
                mEventListener.onRecordFinish(channelPath, result);
            }
        }
        return true;
    }

    @Override
    public void onTimer(int channel) {
        // TimerManager passes the firing timer id, which is compared with this player's own timer.
        if (channel == timerId) {
            applyRate(savedIndex);
        }
    }

    @Override
    public final boolean isSupported() {
        // Read straight from mProps, so properties set through this class or the base class decide
        // the route of every frame.
        return (boolean) mProps.get("PROP_HARDWARE_ON");
    }

    @Override
    public boolean acceptsIndex(int index) {
        return codeMap.get(index, -1) == 15;
    }

    protected void applyRate(int index) {
        mDevice.connectChannel(index, savedValue);
    }

    protected void openChannel(String channelId, int index, int rate) {
        mDevice.startChannelCapture(channelId, 1, index, rate);
    }

    @Override
    public void onHeader(byte[] data) {
        if (!mIdle && renderer != null) {
            // In full screen the audio also goes to the native queue, using the sample rate read
            // in setFullScreen.
            if (mFullScreen) {
                // 全屏模式写入音频
                JAConnectorV2.nativeEnqueueAudioBuffer(data, data.length, sampleRate);
            }
            renderer.writeAudio(data);
        }
    }

    /**
     * 禁用硬件解码能力
     */
    @CallSuper
    protected void disableHardware() {
        mProps.put("PROP_HARDWARE_ON", false);
        // A zero texture size is skipped for a released renderer.
        if (renderer != null && !renderer.isReleased()) {
            renderer.setTextureSize(0, 0, 0, 0);
        }
    }

    @Override
    public void onVideoFrame(int w, int h, byte[] data, long frameTime, int length, int frameFlag, int extra, int outputMode,
                             int index, long videoTimestamp) {
        // Frames are dropped when idle, or when neither a renderer nor a render helper is bound.
        if (mIdle || (renderer == null && renderHelper == null)) {
            return;
        }

        // Counted before the stale check, so dropped frames still count toward getFrameCount and
        // getByteRate.
        mCounter++;
        mBytes += length;
        // 不处理视频流中的陈旧帧
        if (videoTimestamp != 0) {
            long lastTimestamp = channelTimestamps.get(index);
            if (lastTimestamp == 0) {
                lastTimestamp = mDevice.getConnectionContext(index);
                if (lastTimestamp != 0) {
                    channelTimestamps.put(index, lastTimestamp);
                }
            }
            // 时间未校准或符合期望
            if (!(lastTimestamp == 0 || lastTimestamp == videoTimestamp)) {
                return;
            }
        }

        boolean useHardware = isSupported() && renderer != null;
        // Unsuitable frames are dropped while hardware is on; the first five are discarded, and
        // the sixth disables hardware and then goes down the software path.
        if (useHardware && frameFlag < 15) {
            // 帧类型不适合硬解时，累计超过5次后关闭硬解
            frameSkipCount++;
            if (frameSkipCount <= 5) {
                return;
            }
            frameSkipCount = 0;
            // 硬解，不符合条件的，需要关闭硬解功能
            if (!HwCodec.isSizeSupported(w, h)) {
                // 有些机器不支持硬解的分辨率
                hwSupportCache.put(mDevice.getChannelAddress(), false);
            }
            disableHardware();
            useHardware = false;
        }

        if (useHardware) {
            // Flag 16 marks a key frame. When decodeFrame returns false the frame is not drawn,
            // but the codec has been released, so the next frame uses software.
            if (decodeFrame(w, h, data, length, frameFlag == 16, videoTimestamp) && renderer != null) {
                renderer.setKeepAspect(w, h, index);
            }
        } else {
            // 不使用硬解，使用原有流程
            if (renderHelper != null) {
                // With a render helper both targets get half the height and length: 1920x2160 with
                // length L becomes 1920x1080 with L/2, while the data array is unchanged.
                h /= 2;
                length = length / 2;
                renderHelper.pushFrame(w, h, data, frameTime, length, frameFlag, false, getSplit(),
                        outputMode, index, videoTimestamp);
                if (renderer != null) {
                    renderer.pushFrame(w, h, data, frameTime, length, frameFlag, false, getSplit(),
                            outputMode, index, videoTimestamp);
                }
            } else {
                // Reached only when renderHelper is null, and the early return guarantees that
                // renderer is then non-null.
                renderer.pushFrame(w, h, data, frameTime, length, frameFlag, false, getSplit(),
                        outputMode, index, videoTimestamp);
            }
        }
    }

    /**
     * 开启硬件解码能力
     */
    @CallSuper
    protected void enableHardware(int width, int height) {
        // Width and height are unused here; only the flag is set.
        mProps.put("PROP_HARDWARE_ON", true);
    }

    @Override
    public void onAudioFrame(int frameIndex, int totalFrames, long progress, int checkpoint, int delay,
                             long videoTimestamp) {
        // The OSD is drawn when the display mode is above 0 or rendering is enabled.
        if (!mIdle && renderer != null && (renderer.getDisplayMode() > 0 || renderer.isRenderEnabled())) {
            renderer.drawOsd(frameIndex, totalFrames, progress, checkpoint);
        }
    }

    public void sendDataUpdate(String pid, long playTime) {
        if (!mIdle && renderer != null && renderer.getDisplayMode() > 0) {
            renderer.drawOsdText(pid);
        }
    }

    @Override
    public void setOption(String channelId, int index, int rate) {
        if (mIdle) {
            return;
        }
        // A ready hardware codec only needs the new data. Otherwise capture is opened and the
        // timer started, with index and rate saved so that onTimer resends them after 4000 ms.
        if (isSupported() && hwCodec != null && hwCodec.isReady()) {
            // 只用更新数据即可
            hwCodec.updateData(channelId, index);
        } else {
            openChannel(channelId, index, rate);
            TimerManager.getInstance().startTimer(timerId);
            savedIndex = index;
            savedValue = rate;
        }
    }

    @CallSuper
    @Override
    public PlayerControl bindSurfaceView2(SurfaceView surfaceView) {
        // Renderers are shared per surface hashCode through sTags. Any previous timer is replaced
        // by a new 4000 ms one before the base class binds the view.
        if (!(surfaceView instanceof JAGLSurfaceView)) {
            throw new IllegalArgumentException("View must extend JAGLSurfaceView!");
        }
        this.surfaceView = (JAGLSurfaceView) surfaceView;
        // 每个surfaceView对应一个渲染器，基于surfaceView的hashCode缓存
        renderer = (VideoController) sTags.get(surfaceView.hashCode());
        if (renderer == null) {
            renderer = new VideoController(this.surfaceView, false);
            sTags.put(surfaceView.hashCode(), renderer);
        }
        if (timerId != 0) {
            TimerManager.getInstance().removeTimer(timerId);
        }
        timerId = TimerManager.getInstance().addTimer(4000, this);
        super.bindSurfaceView2(surfaceView);
        return renderer;
    }

    @Override
    public void bindTextureView(TextureView textureView) {
        super.bindTextureView(textureView);
        // The view must be a GLTextureView, or the cast throws ClassCastException.
        renderHelper = ((GLTextureView) textureView).getRenderHelper();
    }

    @CallSuper
    @Override
    public void setFullScreen(boolean fullScreen) {
        if (mFullScreen == fullScreen) {
            return;
        }

        // The sample rate is read once, on the first switch to full screen, and falls back to 8000
        // when the config has none.
        if (fullScreen && sampleRate == -1 && mDevice != null) {
            Integer sr = mDevice.getChannelConfig().getSampleRate();
            sampleRate = (sr == null ? 8000 : sr);
        }
        // Native audio is toggled even when no renderer is bound.
        JAConnectorV2.nativeEnableAudio(fullScreen);
        if (renderer != null) {
            renderer.recordWithAudio(fullScreen);
        }
        super.setFullScreen(fullScreen);
    }

    @Override
    public int getState() {
        return mDevice.getChannelTotal();
    }

    @Override
    public PlayerControl ensureSurface() {
        super.ensureSurface();
        return renderer;
    }

    @Override
    public int queryValue(int key) {
        return channelFlags.get(key, -1);
    }

    @Override
    public int getFrameCount() {
        return mCounter;
    }

    @Override
    public int getByteRate() {
        // Read and reset: three 1000-byte frames between calls give 3000, and the next call gives
        // 0 if no frame arrived.
        int bytes = mBytes;
        mBytes = 0;
        return bytes;
    }

    @Override
    public boolean isSupportedMode(int mode) {
        return channelNames.get(mode) != null;
    }

    @Override
    public void setProperties(Map<String, Object> properties) {
        // Runs first so the hardware key is already removed before the base class sees the map.
        applyHardwareProp(properties);
        super.setProperties(properties);
    }

    @Override
    @CallSuper
    public void release(boolean isRelease) {
        // Removing the timer first means onTimer can no longer fire for this player.
        if (timerId != 0) {
            TimerManager.getInstance().removeTimer(timerId);
            timerId = 0;
        }

        // 仅剩当前一个数据监听者时解绑播放器
        if (mDevice != null && mDevice.getDataListeners(-1).size() == 1) {
            mDevice.unbindPlayer(this);
        }

        // A full release tears down the codec, views and native audio; a partial one only cleans
        // the texture, keeping the views for reuse.
        if (isRelease) {
            if (surfaceView != null) {
                releaseHwCodec();
                releaseViews();
            }
            JAConnectorV2.nativeEnableAudio(false);
        } else {
            if (renderer != null) {
                renderer.cleanTexture();
            }
        }
        super.release(isRelease);
    }
}
