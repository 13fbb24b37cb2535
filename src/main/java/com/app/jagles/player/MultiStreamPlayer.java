/*
 * Manages per-channel streams on a ChannelHost, keeping three arrays in mProps that are indexed by
 * channel and sized by the channel count: stream type, stream mode and wanted stream state.
 * setProperties applies state changes first and then mode changes, each removing its own key from
 * the caller's map before the rest goes to the superclass. acquire starts each channel whose state
 * is true; resume disconnects them but keeps their states, so a later acquire restarts them.
 * StreamEventListener reacts to channel events and reads replayStartTime, which
 * startStreamInternal sets when a channel starts in mode 2.
 */
package com.app.jagles.player;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.device.FrameListener;
import com.bravora.commonutils.utils.TimerManager;

import java.util.Arrays;
import java.util.Map;

/**
 * 按通道拉流播放的播放管理器
 */
public class MultiStreamPlayer extends HardwareVideoPlayer implements FrameListener, TimerManager.TimerListener {

    //通道事件下处理流监听器
    private final DeviceStateListener streamListener = new StreamEventListener(this);

    //回放拉流开始的 时间戳
    long replayStartTime = 0L;

    public MultiStreamPlayer(ChannelHost host) {
        super(host);
        // All three arrays take the channel count as length; a host with no channels gives empty
        // arrays, and the start and stop loops then do nothing.
        int[] streamTypes = new int[host.getChannelCount()];
        int[] streamModes = new int[host.getChannelCount()];
        boolean[] streamStates = new boolean[host.getChannelCount()];
        //默认情况下的一些操作
        Arrays.fill(streamTypes, 1);
        // Defaults are type 1 and mode 1 for every channel, and no channel streams until its state
        // is set to true.
        Arrays.fill(streamModes, 1);
        Arrays.fill(streamStates, false); //拉流状态:默认不拉流
        // The arrays are stored by reference and later written in place, so getProperty sees every
        // change.
        mProps.put("PROP_STREAM_TYPE", streamTypes);
        mProps.put("PROP_STREAM_MODE", streamModes);
        mProps.put("PROP_STREAM_STATE", streamStates);
        host.registerEventListener(streamListener);
    }

    @Override
    public final int getType() {
        return 0;
    }


    /**
     * @param mode 旧流类型
     * @param streamMode 新流类型
     */
    private void switchStream(int mode, int streamMode, int channel) {
        // paused holds isAutoAnimating(); when it is set, playback is paused around the reconnect
        // and resumed after it.
        boolean paused = renderer != null && renderer.isAutoAnimating();
        // The old type is disconnected first, then the channel restarts with the new type through
        // startStreamInternal, which also updates replayStartTime from the channel's mode.
        mDevice.disconnectChannel(mode, channel);
        if (paused) {
            pause();
        }
        startStreamInternal(streamMode, channel);
        if (paused) {
            unpause();
        }
    }

    /**
     * 重新拉流
     * @param channel
     */
    final void reopenStream(int channel) {
        // Disconnects and restarts the stream type stored for the channel.
        boolean paused = renderer != null && renderer.isAutoAnimating();
        // The stored type is used for both the disconnect and the restart, so the channel comes
        // back on the same type.
        int type = ((int[]) mProps.get("PROP_STREAM_TYPE"))[channel];
        //释放码流
        mDevice.disconnectChannel(type, channel);
        if (paused) {
            //停止播放
            pause();
        }
        //重新设置码流类型
        mDevice.getSpeedLevel(type, channel);

        if (paused) {
            //开启播放
            unpause();
        }
    }


    /**
     * 对流状态的SET操作
     * @param properties
     * @return
     */
    private boolean applyStreamStates(Map<String, Object> properties) {
        // Removing the key keeps it from super.setProperties; false means no state change was
        // asked for.
        Object stateProps = properties.remove("PROP_STREAM_STATE");
        if (stateProps == null) {
            return false;
        }
        try {
            // The unchecked cast cannot fail by itself; a key or value of the wrong type throws
            // ClassCastException when unboxed in the loop, which becomes IllegalArgumentException.
            // Keys must be valid channel indexes.
            Map<Integer, Boolean> states = (Map<Integer, Boolean>) stateProps;
            boolean[] pending = (boolean[]) mProps.get("PROP_STREAM_STATE");
            for (int channel : states.keySet()) {
                boolean state = states.get(channel);
                // skip when stream state is not altered
                if (state == pending[channel]) {
                    continue;
                }
                // The new state is stored even when mIdle or blocked, so acquire can start the
                // channel later.
                pending[channel] = state;
                int[] types = (int[]) mProps.get("PROP_STREAM_TYPE");

                // While idle, only the stored state changes; nothing is started or stopped.
                if (mIdle) {
                    continue;
                }
                if (state) { // start some stream...
                    if (isChannelBlocked(channel)) {
                        continue;
                    }
                    if(renderer != null) {
                        renderer.showLoading(channel);
                    }

                    //开始拉流
                    startStreamInternal(types[channel], channel);
                } else { // stop some stream...
                    // Disconnects using the channel's current type, the same one used to start it.
                    mDevice.disconnectChannel(types[channel], channel);
                }
            }
            return true;
        } catch (ClassCastException cause) {
            throw new IllegalArgumentException("value of PROP_STREAM_STATE is illegal");
        }
    }

    //设置流类型SET值
    private boolean applyStreamModes(Map<String,Object> properties) {
        Object streamMode = properties.remove("PROP_STREAM_MODE");
        if (streamMode == null) {
            return false;
        }
        try {
            // Expects keys PROP_CHANNEL and PROP_STREAM_MODE with integer values.
            Map<String,Integer> configs = (Map<String,Integer>) streamMode;
            int channel = configs.get("PROP_CHANNEL");
            int mode = configs.get("PROP_STREAM_MODE");

            /**
             *根据streamMode转换流类型：1、2为1，其他为0
             */
            int newType;
            // e.g. mode 2 gives type 1 and, once stored, makes startStreamInternal record
            // replayStartTime; mode 0 or any unknown mode gives type 0.
            switch(mode) {
                case 0:
                    newType = 0;
                    break;
                case 1:
                case 2:
                    newType = 1;
                    break;
                default:
                    newType = 0;
                    break;
            }


            boolean[] states = (boolean[]) mProps.get("PROP_STREAM_STATE");
            int[] types = (int[]) mProps.get("PROP_STREAM_TYPE");
            // The old type is kept so switchStream disconnects the stream that is actually
            // running.
            int oldType = types[channel];
            // Type and mode are stored before the idle and state checks, so an idle or stopped
            // channel uses them on its next start.
            types[channel] = newType;
            ((int[]) mProps.get("PROP_STREAM_MODE"))[channel] = mode;
            if (mIdle || ! states[channel]) {
                //此通道未开启拉流
                return true;
            }
            if (isChannelBlocked(channel)) {
                return true;
            }
            //切换流类型
            switchStream(oldType, newType, channel);
        } catch (ClassCastException cause) {
            throw new IllegalArgumentException("value of PROP_STREAM_TYPE is illegal");
        }
        properties.remove("PROP_STREAM_MODE");
        return true;
    }

    /**
     * 开始拉流，回放模式下记录开始时间
     * @param streamType 流类型
     * @param channel 通道号
     */
    private void startStreamInternal(int streamType, int channel) {
        // Mode 2 stamps the current time and any other mode clears it; one field serves all
        // channels, so the last start decides its value.
        if (((int[]) mProps.get("PROP_STREAM_MODE"))[channel] == 2) {
            replayStartTime = System.currentTimeMillis();
        } else {
            replayStartTime = 0L;
        }
        //拉流开始
        mDevice.getSpeedLevel(streamType , channel);
    }

    final boolean isChannelBlocked(int channel) {
        // Returns false for every channel, so the blocked checks here and in StreamEventListener
        // never skip a channel.
        return false;
    }

    private boolean shouldStartStreams() {
        if (null == mDevice) {
            return true;
        }
        // Only channel 0 is checked: a multi-channel host needs it not disconnected, a
        // single-channel host needs it connected or connecting.
        if (mDevice.getChannelCount() > 1) {
            return !mDevice.isChannelDisconnected(0);
        }
        return mDevice.isChannelConnected(0) || mDevice.isChannelConnecting(0);
    }

    @Override
    public boolean acquire() {
        if (super.acquire()) {
            // When isSupported is false, hardware decoding is turned off on the device before any
            // stream starts.
            if (!isSupported()) {
                mDevice.setChannelHardware(false, 0, 0, 0);
            }
            boolean[] states = (boolean[]) mProps.get("PROP_STREAM_STATE");
            int[] types = (int[]) mProps.get("PROP_STREAM_TYPE");
            for (int i = 0; i < states.length; ++i) {
                if (states[i] && !isChannelBlocked(i)) {
                    if(renderer != null) {
                        // Loading is shown even when shouldStartStreams then prevents the start.
                        renderer.showLoading(i);
                    }
                    if (shouldStartStreams()) {
                        startStreamInternal(types[i], i);
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean resume() {
        if (super.resume()) {
            // Cleared first so a ReplayTask that runs after the disconnect does not reopen the
            // stream.
            replayStartTime = 0L;
            boolean[] states = (boolean[]) mProps.get("PROP_STREAM_STATE");
            int[] types = (int[]) mProps.get("PROP_STREAM_TYPE");
            for (int i = 0; i < states.length; ++i) {
                if (states[i]) {
                    // Only channels marked as streaming are disconnected, and their states stay
                    // true.
                    mDevice.disconnectChannel(types[i], i);
                }
            }
            return true;
        }
        return false;
    }


    @Override
    protected void disableHardware() {
        super.disableHardware();
        // Each hardware switch in the superclass is mirrored on the device, with the same size
        // when enabling and zeros when disabling.
        mDevice.setChannelHardware(false, 0, 0, 0);
    }

    @Override
    protected void enableHardware(int width, int height) {
        super.enableHardware(width, height);
        mDevice.setChannelHardware(true, width, height, 0);
    }

    @Override
    protected Object getProperty(String name, int index) {
        switch(name) {
            case "PROP_STREAM_TYPE":
                // index must be a valid channel; the values come from the arrays that
                // setProperties writes.
                return ((int[]) mProps.get(name))[index];
            case "PROP_STREAM_MODE":
                return ((int[]) mProps.get(name))[index];
            case "PROP_STREAM_STATE":
                return ((boolean[]) mProps.get(name))[index];
            default:
                return super.getProperty(name, index);
        }
    }

    /**
     * 对player设置属性
     * @param properties PROP_STREAM_STATE:拉流or关闭
     *                   PROP_STREAM_MODE:码流模式切换
     */
    @Override
    public void setProperties(Map<String, Object> properties) {
        // States are applied before modes, and super only sees the keys these two calls leave
        // behind.
        applyStreamStates(properties);
        applyStreamModes(properties);
        super.setProperties(properties);
    }

    @Override
    public void release(boolean complete) {
        // Nothing is unregistered or released unless this player is current.
        if (! isCurrent()) {
            return;
        }
        if (null != mDevice) {
            mDevice.unregisterEventListener(streamListener);
        }
        super.release(complete);
    }
}
