/*
 * Lets the user pick a device alarm tone from a server list, preview it and send it to the device.
 * restoreVideo must run first to resolve the device, its settings and their editor. loadAlarmTone
 * reads the switch, then a locally stored tone record decides which entry of the server list is
 * preselected. Picking a tone loads the cached or downloaded file and plays it through one reused
 * MediaPlayer. saveVoice converts the chosen file with AacRecorder, streams the result with
 * AudioStreamSender, and on success stores the tone locally before telling the view.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.net.retrofit.helper.RetrofitHelper;

import com.app.jagles.audio.AudioStreamSender;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.event.DataCallback;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.database.LocalToneInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.prefs.LocalCacheManager;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.cache.HttpFileCache;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocaleUtils;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.modulemain.contract.PlaybackPresenterView;
import com.bravora.modulemain.contract.WarnVoiceView;
import com.bravora.modulemain.pojo.WarnVoiceListInfo;
import com.bravora.modulemain.utils.AacRecorder;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class WarnVoicePresenter extends BasePresenter<WarnVoiceView> implements PlaybackPresenterView {

    // 语音数据列表
    private List<WarnVoiceListInfo.VoiceListData> voiceList = null;
    // 当前选择的音频
    private WarnVoiceListInfo.VoiceListData selectedVoice = null;
    // 当前选择音频的本地文件
    private File voiceFile = null;
    // 设备
    private ChannelHost deviceInfo;
    // 设备配置
    private DeviceSettings channelConfig;
    // 设备配置修改接口
    protected DeviceSettingsEditor audioSetting;
    // 播放音频
    private MediaPlayer mediaPlayer;
    // 当前播放音频的路径
    private String playingPath;

    private AacRecorder recorder;
    private AudioStreamSender audioStream;

    // 设备信息
    private DeviceWrapper device;
    /**
     * Alarm tone slot being edited; slot 0 also drives the switch handling in loadAlarmTone and
     * onVoiceSelected.
     */
    private int toneIndex;
    /**
     * Switch state captured by loadAlarmTone so restoreSwitch can write it back; null until then.
     */
    private Boolean savedSwitch;
    // 通道索引
    private int channelIndex = 0;
    // 音频采样率
    private int sampleRate;
    /**
     * Chunk size handed to AudioStreamSender; raised to 4096 for Lv devices and not lowered again.
     */
    private int bufferSize = 1024;

    @Override
    public void restoreVideo(@NonNull Bundle state) {
        String device_uid = state.getString("uid_key");
        toneIndex = state.getInt("tone_index");
        device = DeviceListManager.getInstance().findDevice(device_uid);
        if (device == null) {
            // There is no fallback lookup; a device missing from the device list throws.
            throw new IllegalArgumentException();
        }
        deviceInfo = device.getDevice();
        channelConfig = deviceInfo.getChannelConfig();
        audioSetting = channelConfig.getEditor();
        sampleRate = channelConfig.getSampleRate();
        // Defaults to 0 when the Bundle has no channel.
        channelIndex = state.getInt("channel", 0);
    }

    @Override
    protected void onStart() {

    }

    /**
     * 播放要播放的音频
     *
     * @param mp3 mp3文件
     */
    private void playFile(File mp3) {
        String playingPath = mp3.getAbsolutePath();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // A call for the file that is already playing returns, so repeated taps do not restart
            // it; any other file resets the player and plays from the start.
            if (mediaPlayer.isPlaying()) {
                if (playingPath.equals(this.playingPath)) {
                    return;
                }
            }
        }

        this.playingPath = playingPath;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(this.playingPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException ignore) {
        }
    }

    // 把转换后的音频文件发送到设备
    private void startAudioStream(String mp3) {
        // 是否可用多路音频输出
        boolean multiAudioOut = channelConfig.getMultiAudioOut(false, 1) != null;
        // Example: a single-channel, non-gateway device with a codec other than AAC and no
        // multi-audio output sends "x.pcm" instead of "x.aac" with mode 1 and caller 1;
        // multi-channel devices use mode 5.
        int mode = 1;
        int caller = 5;
        if (device.getChannelCount() == 1) {
            if (!"AAC".equals(channelConfig.getAudioCodec())) {
                mp3 = mp3.replace(".aac", ".pcm");
            }
            if (multiAudioOut) {
                mode = 5;
            }
        } else {
            mode = 5;
        }

        // Gateways use caller 105 when a gateway config exists and keep 5 otherwise; other devices
        // use the mode as caller.
        if (device.isGateway()) {
            if (channelConfig.getGatewayConfig(false) != null) {
                caller = 105;
            }
        } else {
            caller = mode;
        }

        // A previous stream is stopped before the new one replaces it.
        if (audioStream != null) {
            audioStream.stop();
        }

        if (device.isLvDevice()) {
            bufferSize = 4096;
        }

        AudioStreamSender.Builder builder = new AudioStreamSender.Builder(deviceInfo, mp3, bufferSize);
        builder.setCaller(caller);
        if (multiAudioOut) {
            // The tone slot is passed only when multi-audio output exists.
            builder.setToneIndex(toneIndex);
        }
        audioStream = builder.build();
        // The tone is recorded only after a successful send.
        audioStream.setOnFinishListener(this::saveVoiceToDevice);
        audioStream.start();
    }

    // 发送结束后保存当前铃声信息
    private void saveVoiceToDevice(boolean success) {
        if (!success) {
            if (getView() != null) {
                // View updates are posted to the UI thread, and the view is checked again inside
                // because it can be detached before the post runs.
                getView().runOnUiThread(() -> {
                    if (getView() != null) {
                        getView().onSaveFinished(false);
                    }
                });
            }
            return;
        }
        // md5 of "id_url"; queryVoiceList builds the same value to find this tone again.
        String toneId = EncryptionUtil.md5((selectedVoice.getId() + "_" + selectedVoice.getVoice_url()).getBytes());
        // Event 37 stores the tone for this device, slot and channel, with a negative channel
        // index clamped to 0.
        EventDispatcher.sendTo(37, null, device.getUID(), toneIndex, toneId,
                selectedVoice.getName_cn(), selectedVoice.getName_en(), false, Math.max(0, channelIndex));

        if (getView() == null) {
            return;
        }

        getView().runOnUiThread(this::dismissProgress);
    }

    // 停止进度动画
    private void dismissProgress() {
        if (getView() == null) {
            return;
        }
        getView().onSaveFinished(true);
    }

    // 开始转换音频
    private void startRecording() {
        // The recorder and its listener are created once and reused by later saves.
        if (recorder == null) {
            recorder = new AacRecorder();
            recorder.setListener(new AacRecorder.RecordListener() {
                @Override
                public void start() {

                }

                @Override
                public void onRecordFinished(String path) {
                    // The converted file goes straight to the device stream.
                    startAudioStream(path);
                }

                @Override
                public void onError() {
                    // A conversion error ends the save as failed on the UI thread.
                    getView().runOnUiThread(this::hideProgress);
                }

                private void hideProgress() {
                    getView().onSaveFinished(false);
                }
            });
        }

        // voiceFile is non-null here because saveVoice checks it; the sample rate is read from the
        // settings again rather than from the cached field.
        recorder.startRecording(voiceFile.getAbsolutePath(), channelConfig.getSampleRate());
    }

    /**
     * 音频文件下载
     *
     * @param mp3 播放的音频文件
     * @param url 音频文件下载链接
     */
    private void downloadVoice(File mp3, String url) {
        getView().showLoading();
        HttpFileCache source1 = new HttpFileCache();
        HttpFileCache.HttpSource source = new HttpFileCache.HttpSource(source1, mp3, url, 0f, null, true);
        source.setListener(new HttpFileCache.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                source.cancel();
                mp3.delete();
                getView().onDownloadFailed();
            }

            @Override
            public void onComplete() {
                // Once the download completes the loading view is hidden and the file is played.
                getView().hideLoading();
                playFile(mp3);
            }
        });

        LocalCacheManager.Builder builder = new LocalCacheManager.Builder();
        builder.setChecker(source1);
        builder.setPath(mp3.getAbsolutePath());
        // Downloads to the same path and with the same 12 that loadVoiceFile passes to
        // getCacheFile, so the next lookup finds the file.
        builder.getManager().load(source, mp3.getAbsolutePath(), 12);
    }

    /**
     * 加载播放音频文件，有则播放，没有则下载
     *
     * @param id  音频ID
     * @param url 音频下载链接
     */
    private void loadVoiceFile(String id, String url) {
        // The cache file is keyed by id and url; voiceFile is set before any download, and
        // saveVoice later converts it.
        File mp3 = LocalCacheManager.getCacheFile("mp3", 12, id, url);
        voiceFile = mp3;
        if (mp3.exists()) {
            playFile(mp3);
        } else {
            downloadVoice(mp3, url);
        }
    }

    /**
     * 读取本地保存的当前铃声信息
     *
     * @param defaultSwitch 当前界面开关是否是打开状态
     */
    private void loadLocalTone(boolean defaultSwitch) {
        getView().showLoading();
        // 加载本地保存的设备告警音数据
        EventDispatcher.sendTo(38, new DataCallback() {
            @Override
            public void onDataAvailable(int command, String content, IOException e) {
                String playingId = null;
                // Command 1 carries a JSON list of LocalToneInfo; any other command leaves
                // playingId null.
                if (command == 1) {
                    List<LocalToneInfo> infos = GsonUtils.getGson().fromJson(content, new TypeToken<List<LocalToneInfo>>() {
                    }.getType());
                    for (LocalToneInfo info : infos) {
                        // Only the first record matching both tone slot and channel is used.
                        if (info.getToneIndex() == toneIndex && channelIndex == info.getChannelIndex()) {
                            if (info.getFromRecorder()) {
                                // 录制的铃声只显示名称
                                boolean showCN = LocaleUtils.isChinese(getContext());
                                getView().runOnUiThread(() -> showTone(showCN, info, defaultSwitch));
                            } else {
                                // 获取当前选中列表铃声在云端的列表id
                                playingId = info.getToneId();
                            }
                            break;
                        }
                    }
                }
                // The server list is requested in every case, with null when no cloud tone id was
                // found.
                queryVoiceList(defaultSwitch, playingId);
            }
        }, device.getUID());
    }

    private void showTone(boolean showCN, LocalToneInfo info, boolean defaultSwitch) {
        getView().showToneName(showCN ? info.getToneNameCN() : info.getToneNameEN(), defaultSwitch);
    }

    /**
     * 加载服务端的语音列表
     *
     * @param defaultSwitch 当前界面开关是否是打开状态
     * @param tone          当前选中的铃声 id
     */
    private void queryVoiceList(boolean defaultSwitch, String tone) {
        RetrofitHelper.peekInstance().getFileApi().getWarnVoiceList(UserPreferences.getInstance().getToken(),
                LocaleUtils.isChinese(getContext()) ? "cn" : "en", WarnVoiceListInfo.class, new ResultCallback<Integer, WarnVoiceListInfo>() {
                    @Override
                    public void onResultBack(Integer result, WarnVoiceListInfo info, IOException e) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        WarnVoiceListInfo.VoiceListData selected = null;
                        if (result == 1 && info != null && info.getData() != null) {
                            voiceList = info.getData().getList();
                            // A tone is preselected only when the switch was on and its md5 of id
                            // and url matches the saved id; with no tone or a failed request the
                            // selection is null and voiceList keeps its previous value.
                            if (!TextUtils.isEmpty(tone)) {
                                for (WarnVoiceListInfo.VoiceListData data : voiceList) {
                                    String playingId = EncryptionUtil.md5((data.getId() + "_" + data.getVoice_url()).getBytes());
                                    if (defaultSwitch && tone.equals(playingId)) {
                                        selected = data;
                                        break;
                                    }
                                }
                            }
                        }
                        WarnVoiceListInfo.VoiceListData finalSelected = selected;
                        getView().runOnUiThread(() -> selectVoice(finalSelected));
                    }

                    private void selectVoice(WarnVoiceListInfo.VoiceListData selected) {
                        getView().showVoiceList(voiceList, selected);
                    }
                });
    }

    /**
     * 选择设备告警音
     *
     * @param toneId 音频 id，为 null 时清除选择
     */
    @Override
    public void onVoiceSelected(String toneId) {
        // A null id clears the selection, yet for slot 0 it still enables the alarm tone.
        if (toneId == null) {
            if (toneIndex == 0) {
                audioSetting.setAlarmToneEnabled(true, false);
            }
            selectedVoice = null;
            return;
        }
        if (voiceList == null) {
            return;
        }
        for (WarnVoiceListInfo.VoiceListData data : voiceList) {
            // Ids are compared as strings, so "12" matches an id of 12.
            if (toneId.equals("" + data.getId())) {
                selectedVoice = data;
                break;
            }
        }

        // A match enables the tone and loads it for preview; its file becomes voiceFile for
        // saveVoice.
        if (selectedVoice != null) {
            audioSetting.setAlarmToneEnabled(true, false);
            loadVoiceFile(toneId, selectedVoice.getVoice_url());
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stopPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * 重置选择
     */
    @Override
    public void resetSelection() {
        // 清除选择、关闭开关、停止播放
        selectedVoice = null;
        // With voiceFile null, a later saveVoice reports success without sending anything.
        voiceFile = null;
        audioSetting.setAlarmToneEnabled(false, false);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * 读取告警音开关并加载当前铃声
     */
    @Override
    public void loadAlarmTone() {
        // 当前页面告警音开关状态
        Boolean switchModel = channelConfig.getAlarmToneSwitch(true);
        // Only slot 0 shows an off or unknown switch in the view; loadLocalTone gets true only for
        // an explicit true.
        if (switchModel == null || !switchModel) {
            if (toneIndex == 0) {
                getView().showSwitchOff();
            }
        }
        loadLocalTone(switchModel != null && switchModel);
        savedSwitch = switchModel;
    }

    /**
     * 恢复告警音开关状态
     */
    @Override
    public void restoreSwitch() {
        // Does nothing until loadAlarmTone has read a non-null switch.
        if (savedSwitch != null) {
            audioSetting.setAlarmToneEnabled(savedSwitch, false);
        }
    }

    /**
     * 保存当前选择的告警音到设备
     */
    @Override
    public void saveVoice() {
        if (selectedVoice == null || voiceFile == null) {
            // With nothing selected the save counts as finished at once.
            getView().onSaveFinished(true);
        } else {
            // Saving stays disabled and loading shown until the recorder or saveVoiceToDevice
            // reports back.
            getView().setSaveEnabled(false);
            getView().showLoading();
            startRecording();
        }
    }

    /**
     * 获取当前设备采样率
     */
    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public void onDestroy() {
        // 释放播放器
        if (mediaPlayer != null) {
            // Stops and releases the player, then shuts down the recorder and any active stream.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (recorder != null) {
            recorder.release();
        }
        if (audioStream != null) {
            audioStream.stop();
        }
        super.onDestroy();
    }
}
