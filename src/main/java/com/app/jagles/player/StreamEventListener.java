/*
 * Turns channel events from a MultiStreamPlayer's host into actions. Most events hide the
 * channel's loading and post a task that forwards a negative code to mConfig; event 6 restarts a
 * wanted stream, and event 15 reports status and may reopen a replay. Every event callback first
 * returns if the player is idle.
 */
package com.app.jagles.player;

import com.dalvafen.bussiness.command.PlayStateListener;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;

class StreamEventListener extends DeviceStateListener {

    final MultiStreamPlayer player;

    StreamEventListener(MultiStreamPlayer player) {
        this.player = player;
    }

    @Override
    public int getPriority() {
        return 3;
    }

    @Override
    public boolean onInterceptConnect(ChannelHost host, int event, int mode) {
        // only the device's P2P link lost (the dispatcher reports it as state 12) refuses the
        // stream; the other states come to onStateChanged
        if (player.mIdle || event != 12) {
            return false;
        }

        if (player.renderer != null) {
            player.renderer.hideLoading(mode);
        }
        //surfaceview为null 不再处理 -50事件
        if (player.surfaceView != null) {
            player.surfaceView.post(new NotifyMinus50Task(this, mode));
        }
        return false;
    }

    @Override
    public void onStateChanged(final ChannelHost host, int event, final int channel) {
        if (player.mIdle) {
            return;
        }
        //记录通道状态
        if (event != 17 && event >= 13) {
            player.codeMap.put(channel, event);
        }
        // Event 6 restarts a channel only when its state is true, using its stored type through
        // getSpeedLevel, so replayStartTime does not change.
        if (event == 6) {
            boolean[] states = (boolean[]) player.mProps.get("PROP_STREAM_STATE");
            // 视频通道数最大为1的设备获取播放流状态列表空的情况处理
            if (states != null && states.length > channel) {
                if (states[channel]) {
                    int[] types = (int[]) player.mProps.get("PROP_STREAM_TYPE");
                    if (types != null && !player.isChannelBlocked(channel)) {
                        host.getSpeedLevel(types[channel], channel);
                    }
                }
            }
        } else if (event == 15) {
            if(player.renderer != null) {
                player.renderer.hideLoading(channel);
            }
            //surfaceview为null 不再处理
            if (player.surfaceView != null) {
                // Posted only when a view exists; without one, no status is reported and no reopen
                // happens.
                player.surfaceView.post(new ReplayTask(this, host, channel));
            }
        }else if (event == 10) {
            if(player.renderer != null) {
                player.renderer.hideLoading(channel);
            }
            //surfaceview为null 不再处理 -20事件
            if (player.surfaceView != null) {
                player.surfaceView.post(new NotifyMinus20Task(this, channel));
            }
        } else if (event == 2
                || event == 11
                || event == 8) {
            // Events 2, 11 and 8 share the -10 notification, while 10 maps to -20 and 17 to -150.
            if(player.renderer != null) {
                player.renderer.hideLoading(channel);
            }
            //surfaceview为null 不再处理 -10事件
            if (player.surfaceView != null) {
                player.surfaceView.post(new NotifyMinus10Task(this, channel));
            }
        } else if (event == 17) {
            if(player.renderer != null) {
                player.renderer.hideLoading(channel);
            }

            if (player.surfaceView != null) {
                player.surfaceView.post(new NotifyMinus150Task(this, channel));
            }
        }
    }

    @Override
    public void onStatusChanged(int playType, int playMode, int state) {
        if (player.mIdle) {
            return;
        }
        if (player.mListeners == null || player.mListeners.size() <= 0) {
            return;
        }
        for (PlayStateListener listener : player.mListeners) {
            // playType 1 becomes true and any other value false.
            listener.onPlayStatus(playType == 1, playMode, state);
        }
    }

    @Override
    public void onTimeAdvanced(long progress, int channelIndex) {
        if (player.mIdle) {
            return;
        }
        // -1 means no count exists for this channel and the update is dropped; e.g. count 5 plus
        // progress 2 stores and reports 7.
        final int current = player.channelFlags.get(channelIndex, -1);
        if (current == -1) {
            return;
        }
        int update = (int) (progress + current);
        player.channelFlags.put(channelIndex, update);
        if (null != player.mEventListener) {
            player.mEventListener.onRecordError(update, channelIndex);
        }
    }

    @Override
    public void onNotify(ChannelHost host, int type, int channel) {
        if (player.mIdle) {
            return;
        }
        if (type == -40) {
            if (player.mConfig != null) {
                // -40 is forwarded as -30 with the player's device rather than the host passed in;
                // other types are ignored.
                player.mConfig.onChannelNotify(player.mDevice, -30, channel);
            }
        }
    }

}
