/*
 * Drives a screen for picking the alarm warning tone of one device channel and saving it to the
 * device. initData builds the list, and loadInitialState reads the stored enable flag, asks the
 * device for its current tone and then fetches the server voice list, checking whichever entry
 * matches. Clicking an entry previews a server voice through MediaPlayer, downloading it into the
 * cache first when needed, or posts an Intent that opens the recorder. saveTone converts the
 * previewed file, pushes it with AudioPushTask and then commits the enable flag; each path ends in
 * finishToneSelect, which posts the chosen tone name.
 */
package com.bravora.modulemain.x350.model;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import app.cloud.ApiManager;
import com.app.jagles.audio.AudioPushTask;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.event.DataCallback;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.database.LocalToneInfo;
import com.bravora.commonutils.mvvmbase.Resource;
import com.bravora.commonutils.prefs.LocalCacheManager;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.cache.HttpFileCache;
import com.bravora.commonutils.utils.AsyncChain;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocaleUtils;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.modulemain.pojo.WarnVoiceListInfo;
import com.bravora.modulemain.utils.AacRecorder;
import com.bravora.modulemain.x350.bean.CheckableItem;
import com.bravora.modulesrc.StringResourceIds;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class X35DevSettingDetectAlarmWarningToneSelectVM extends X35BaseSettingVM {
    
    /**
     * Carries the final result Intent with the chosen tone name under tone_name; only
     * finishToneSelect posts it, and only on success.
     */
    private MutableLiveData<Resource<Intent>> intentEvent;
    private MutableLiveData<Resource<List<CheckableItem>>> toneListEvent;
    /**
     * Carries the Intent that opens the tone recorder, with the UID, channel, tone index and
     * sample rate as extras.
     */
    private MutableLiveData<Resource<Intent>> recordEvent;
    /**
     * Holds the last clicked position; finishToneSelect reads its current value back to decide
     * selectedItem, so it acts as state as well as an event.
     */
    private MutableLiveData<Resource<Integer>> selectedIndexEvent;
    /**
     * Posts a newly recorded tone's name, but only when the alarm tone was already enabled at load
     * time.
     */
    private MutableLiveData<Resource<String>> toneNameEvent;
    
    /**
     * Enable flag as stored when the screen loaded; commitSettings writes to the device only when
     * pendingEnabled differs from it.
     */
    private boolean originalEnabled;
    /**
     * Enable flag implied by the user's choice: picking a voice or a custom tone sets it, and
     * picking the default entry clears it.
     */
    private boolean pendingEnabled;
    
    /**
     * List order is the default entry (tone slot 0 only), then server voices, then the recorded
     * custom tone, with the record entry last.
     */
    private List<CheckableItem> toneItems = new ArrayList<>();
    private CheckableItem addItem;
    private CheckableItem defaultToneItem;
    private CheckableItem customToneItem;
    /**
     * Entry whose title finishToneSelect returns; when null, the default tone name is used
     * instead.
     */
    private CheckableItem selectedItem;

    /**
     * Created on the first preview, reused for every later one, and released in onCleared.
     */
    private MediaPlayer player;
    /**
     * Path last given to the player, used to avoid restarting a preview that is still playing.
     */
    private String playingPath;
    /**
     * Converts the cached preview file before it is pushed; created on the first save.
     */
    private AacRecorder fileDownloader;

    /**
     * Server voices from the last list fetch; null until a usable reply arrives.
     */
    private List<WarnVoiceListInfo.VoiceListData> voiceList = null;
    /**
     * The server voice being previewed; saveTone pushes a tone only when both this and localFile
     * are set.
     */
    private WarnVoiceListInfo.VoiceListData selectedVoice = null;
    private File localFile = null;
    /**
     * The current push; starting a new push stops this one first.
     */
    private AudioPushTask pushTask;
    /**
     * 声音片段一块的大小
     */
    private int bufferSize = 1024;
    
    /**
     * Tone slot from the launching Intent; slot 0 is the only slot that gets a default entry.
     */
    private int toneIndex;
    private int audioSampleRate;
    
    public X35DevSettingDetectAlarmWarningToneSelectVM(@NonNull Application application) {
        super(application);

        intentEvent = new MutableLiveData<>();
        toneListEvent = new MutableLiveData<>();
        recordEvent = new MutableLiveData<>();
        selectedIndexEvent = new MutableLiveData<>();
        toneNameEvent = new MutableLiveData<>();
    }
    
    /**
     * Forgets the previewed voice and clears pendingEnabled, so a later saveTone only commits the
     * flag change; the player is stopped only if it is running.
     */
    public void resetPlayback() {
        selectedVoice = null;
        localFile = null;
        pendingEnabled = false;

        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    public void loadInitialState() {
        // A null stored value counts as disabled.
        Boolean storedState = deviceSettings.getVoiceAlarmEnabled(false);
        originalEnabled = storedState != null && storedState;
        pendingEnabled = originalEnabled;

        // With the tone disabled on slot 0, the default entry is checked at once; otherwise the
        // list is posted as it is until the device and server replies check an entry.
        if (!pendingEnabled && toneIndex == 0) {
            selectDefaultItem();
        } else {
            notifyToneList();
        }
        
        // The current flag is passed on so that the device reply and the server list check an
        // entry only when the tone is enabled.
        fetchDeviceTone(pendingEnabled);
    }
    
    public MutableLiveData<Resource<String>> getToneNameEvent() {
        return toneNameEvent;
    }
    
    public MutableLiveData<Resource<Integer>> getSelectedIndexEvent() {
        return selectedIndexEvent;
    }
    
    public MutableLiveData<Resource<Intent>> getRecordEvent() {
        return recordEvent;
    }
    
    public MutableLiveData<Resource<List<CheckableItem>>> getToneListEvent() {
        return toneListEvent;
    }
    
    public MutableLiveData<Resource<Intent>> getIntentEvent() {
        return intentEvent;
    }
    
    public void onItemClicked(int position) {
        // Any running preview stops before the new choice is handled, including a click on the
        // record entry.
        stopPlayback();

        CheckableItem item = toneItems.get(position);
        // When toneIndex is not 0 there is no default entry, so getDefaultIndex returns -1 and
        // this branch never matches.
        if (position == getDefaultIndex()) {

            selectedIndexEvent.postValue(new Resource<>(position));
            resetPlayback();
        } else if (position == getAddIndex()) {
            // The recorder is opened by class name; its result returns through onToneResult.
            Intent intent = new Intent().setClassName(getApplication(), "com.bravora.modulemain.activity.setting.RecordToneActivity");
            intent.putExtra("uid_key", deviceWrapper.getUID());
            intent.putExtra("channel", channel);
            intent.putExtra("tone_index", toneIndex);
            intent.putExtra("audio_samplerate", audioSampleRate);
            recordEvent.postValue(new Resource<>(intent));
        } else {

            // Server voices carry their id as the extra value, which selectVoice uses to find the
            // voice and preview it.
            selectedIndexEvent.postValue(new Resource<>(position));
            selectVoice(item.getExtraValue());
        }
    }

    /**
     * 播放指定文件
     */
    private void playFile(File file) {
        String newPath = file.getAbsolutePath();
        if (player == null) {
            player = new MediaPlayer();
        } else if (player.isPlaying()) {

            if (newPath.equals(playingPath)) {
                return;
            }
        }

        playingPath = newPath;
        try {

            // reset returns the reused player to its idle state, which MediaPlayer requires before
            // setDataSource after an earlier prepare or stop.
            player.reset();
            player.setDataSource(playingPath);
            player.prepare();
            player.start();
        } catch (IOException ignore) {
            file.delete();
            showSaveError();
        }
    }

    /**
     * 加载指定的声音文件
     */
    private void loadVoice(String id, String url) {

        // The cache file is chosen from the voice id and URL; an existing file plays at once, and
        // a missing one is downloaded first.
        File cacheFile = LocalCacheManager.getCacheFile("mp3", 12, id, url);
        // localFile is kept even before the download finishes, because saveTone converts whatever
        // is at this path.
        localFile = cacheFile;

        if (localFile.exists()) {
            playFile(localFile);
        } else {
            downloadVoiceFile(localFile, url);
        }
    }

    /**
     * 下载警号地址的声音文件
     */
    private void downloadVoiceFile(File local, String url) {

        // The loading indicator stays up until the download completes or showSaveError hides it.
        showLoading();
        HttpFileCache fileCache = new HttpFileCache();
        HttpFileCache.HttpSource httpSource = new HttpFileCache.HttpSource(fileCache, local, url, 0.0F, null, true);
        httpSource.setListener(new HttpFileCache.DownloadListener() {
            @Override
            public void onComplete() {

                hideLoading();
                playFile(local);
            }

            @Override
            public void onError(int code) {

                // On failure the source is cancelled and the partial file is removed, so loadVoice
                // will not treat it as cached next time.
                httpSource.cancel();

                local.delete();
                showSaveError();
            }
        });

        LocalCacheManager.Builder builder = new LocalCacheManager.Builder();
        builder.setChecker(fileCache);
        // Any earlier task for the same path is cancelled before this download is queued.
        builder.cancelTask(local.getAbsolutePath());
        LocalCacheManager cacheManager = builder.getManager();
        cacheManager.load(httpSource, local.getAbsolutePath(), 12);
    }

    /**
     * 通过id找到指定Voice对象
     */
    private WarnVoiceListInfo.VoiceListData findVoiceById(int voiceId) {

        // Returns null until the server list has loaded, or when no voice has this id.
        if (voiceList == null) {
            return null;
        }
        for (WarnVoiceListInfo.VoiceListData data :
                voiceList) {

            if (data.getId() == voiceId) {
                return data;
            }
        }
        return null;
    }

    /**
     * 设置当前使用的音频内容
     */
    private void selectVoice(Integer extraValue) {

        // A null extra value means the entry has no server voice. On slot 0 it still turns the
        // tone on, and the previewed voice is dropped so that saveTone only commits the flag.
        if (extraValue == null) {

            if (toneIndex == 0) {
                pendingEnabled = true;
            }

            selectedVoice = null;
            return;
        }

        WarnVoiceListInfo.VoiceListData data = findVoiceById(extraValue);
        selectedVoice = data;
        // An id missing from the loaded list leaves pendingEnabled unchanged and starts no
        // preview.
        if (selectedVoice == null) {
            return;
        }

        pendingEnabled = true;
        loadVoice(String.valueOf(selectedVoice.getId()), selectedVoice.getVoice_url());
    }

    /**
     * 推送提示音
     */
    private void sendToneToDevice(String path) {
        String filePath = path;
        // Tone-slot support depends only on whether the setting is present, not on its value.
        boolean support = deviceSettings.getToneIndexSupport(false, 1) != null;
        int audioType = 1;
        // A single-channel device gets type 1, or type 5 with slot support; multi-channel devices
        // get 5, and gateways then override with 105 when a gateway audio config exists, or else
        // 5. For example, a single-channel non-AAC device with slot support pushes name.pcm as
        // type 5.
        if (deviceWrapper.getChannelCount() == 1) {
            // 设备不使用AAC时改用同名的PCM文件
            if (!"AAC".equals(deviceSettings.getAudioEncodeType())) {
                filePath = filePath.replace(".aac", ".pcm");
            }
            if (support) {
                audioType = 5;
            }
        } else {
            audioType = 5;
        }
        if (deviceWrapper.isGateway()) {
            audioType = deviceSettings.getGatewayAudioConfig(false) != null ? 105 : 5;
        }
        // A push that is still running is stopped so that it does not run alongside the new one.
        if (pushTask != null) {
            pushTask.stop();
        }

        // Once set to 4096, the chunk size stays at that value for later pushes from this screen.
        if (deviceWrapper.isLvDevice()) {
            bufferSize = 4096;
        }
        AudioPushTask.Builder builder = new AudioPushTask.Builder(device, filePath, bufferSize);
        builder.setAudioType(audioType);
        if (support) {
            builder.setToneIndex(toneIndex);
        }
        // For gateways and NVRs with per-channel audio, the push targets type 3 and the current
        // channel, clamped to 0 when negative.
        if (deviceWrapper.isGateway() || deviceWrapper.isNVR() || deviceWrapper.isTouchNVR()) {
            Boolean canUploadTone = deviceSettings.supportsChannelAudio(false);
            if (canUploadTone != null && canUploadTone) {
                builder.setTargetType(3);
                builder.setChannel(Math.max(0, channel));
            }
        }
        pushTask = builder.build();
        /*提示音推送结束，根据结果保存*/
        pushTask.setOnResultListener(success -> onUploadResult(success));
        pushTask.start();
    }

    /**
     * 在这里处理声音文件的上传处理 (保存处理)
     */
    private void onUploadResult(boolean success) {

        if (success) {

            // The hash of id and URL is the same value fetchVoiceList compares with the device's
            // tone id, so a reopened screen can find and check this voice again. The hash, both
            // names and the channel are dispatched before the enable flag is committed.
            String localPath = EncryptionUtil.md5((selectedVoice.getId() + "_" + selectedVoice.getVoice_url()).getBytes());

            EventDispatcher.sendTo(37, null, deviceWrapper.getUID(), toneIndex,
                    localPath, selectedVoice.getName_cn(), selectedVoice.getName_en(),
                    Boolean.FALSE, Math.max(0, channel));
            commitSettings();
        } else {

            // A failed push skips the settings commit and shows the failure toast.
            finishToneSelect(false);
        }
    }

    /**
     * 提交设置
     */
    private void commitSettings() {
        // 开关状态未变化时直接完成
        if (originalEnabled == pendingEnabled) {

            finishToneSelect(true);
            return;
        }
        DeviceSettingsEditor editor = deviceSettings.edit();
        // The channel is set only on multi-channel devices.
        if (deviceWrapper.getChannelCount() > 1) {
            editor.setChannel(channel);
        }
        // Devices with per-channel audio get the per-channel flag; other devices get the single
        // custom-tone flag.
        if (Boolean.TRUE.equals(deviceSettings.supportsChannelAudio(false))) {
            editor.setChannelToneEnabled(pendingEnabled, deviceWrapper.isGateway());
        } else {
            editor.setCustomToneEnabled(pendingEnabled, deviceWrapper.isGateway());
        }
        editor.withDefaultHeader();
        editor.withDefaultBody();
        editor.setNeedReply(true);
        editor.setRefresh(true);
        editor.setCallback((host, resultCode, action, value) -> {
            onSettingCommitted(host, resultCode, action, value);
        });
        // Only a return of 0 restarts the loading indicator; finishToneSelect, reached from the
        // callback, hides it again.
        if (editor.commit() == 0) {

            hideLoading();
            showLoading();
        }
    }

    private void onSettingCommitted(ChannelHost host, int resultCode, int action, int value) {
        // Result code 0 counts as success; action and value are not used.
        boolean success = resultCode == 0;
        finishToneSelect(success);
    }
    
    private void finishToneSelect(boolean success) {
        hideLoading();
        setLoading(true);
        
        if (!success) {
            showToast(getString(StringResourceIds.setting_failed));
            return;
        }

        // 更新选中项，并回传对应的提示音名字
        AsyncChain.ofNullable(selectedIndexEvent.getValue())
                .map(Resource::getData)
                .map(this::getItemAt)
                .ifPresent(item -> setSelectedItem(item));
        // The name comes from the entry at selectedIndexEvent's last position, or from the entry
        // checked at load when nothing was clicked; when there is neither, the default tone name
        // is used.
        String toneName = AsyncChain.ofNullable(selectedItem)
                .map(CheckableItem::getTitle)
                .orElse(getDefaultToneName());

        intentEvent.postValue(new Resource<>(new Intent().putExtra("tone_name", toneName)));
    }
    
    private CheckableItem getItemAt(Integer index) {
        return toneItems.get(index);
    }

    private void setSelectedItem(CheckableItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void stopPlayback() {
        // 停止试听
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }
    
    @Override
    public void initData(Intent intent) {
        super.initData(intent);

        // Reopening with a new Intent rebuilds the list from scratch, and voiceList is emptied in
        // place when it exists.
        toneItems.clear();
        AsyncChain.ofNullable(voiceList).ifPresent(List::clear);
        
        // The record entry is added first so that every later insert lands before it.
        addItem = new CheckableItem(1, getString(StringResourceIds.record_tone));
        toneItems.add(addItem);

        Bundle bundle = intent.getExtras();
        // A missing tone_index reads as 0, which gets a default entry.
        toneIndex = bundle.getInt("tone_index");
        audioSampleRate = deviceSettings.getAudioSampleRate();
        if (toneIndex == 0) {
            defaultToneItem = new CheckableItem(0, getDefaultToneName());
            toneItems.add(0, defaultToneItem);
            defaultToneItem.setExtraValue(0);
        }
        
        loadInitialState();
    }

    /**
     * 获取默认音的提示名字
     */
    private String getDefaultToneName() {
        return getString(StringResourceIds.alarm_tone_default);
    }
    
    private int getDefaultIndex() {
        // Returns -1 when there is no default entry, which is the case whenever toneIndex was not
        // 0.
        return toneItems.indexOf(defaultToneItem);
    }
    
    private int getAddIndex() {
        return toneItems.indexOf(addItem);
    }
    
    /**
     * 转换本地声音文件后推送到设备
     */
    private void downloadTone() {
        // The converter and its listener are created once; each later save only calls
        // startRecording again.
        if (fileDownloader == null) {
            fileDownloader = new AacRecorder();
            fileDownloader.setListener(new AacRecorder.RecordListener() {
                @Override
                public void start() {
                }
                
                @Override
                public void onError() {
                    // A failed conversion ends with the failure toast and no push.
                    finishToneSelect(false);
                }
                
                @Override
                public void onRecordFinished(String filePath) {
                    sendToneToDevice(filePath);
                }
            });
        }
        // The cached voice file is converted at the device sample rate, and the resulting path is
        // pushed to the deviceWrapper.
        fileDownloader.startRecording(localFile.getAbsolutePath(), deviceSettings.getAudioSampleRate());
    }
    
    private void fetchVoiceList(boolean enabled, @Nullable String md5) {

        // The language code follows the app locale, matching the cn or en name field shown in the
        // list.
        ApiManager.peekInstance().getFileApi().getWarnVoiceList(UserPreferences.getInstance().getAccessToken(), LocaleUtils.isChinese(getApplication()) ? "cn" : "en",
                WarnVoiceListInfo.class, new ResultCallback<Integer, WarnVoiceListInfo>() {
                    @Override
                    public void onResultBack(Integer request_id, WarnVoiceListInfo result, IOException e) {
                        hideLoading();
                        WarnVoiceListInfo.VoiceListData selectedItem = null;
                        // Only request id 1 with data counts as a usable reply; in any other case
                        // addVoiceItems still runs with whatever voiceList held before.
                        if (request_id == 1 && result != null && result.getData() != null) {

                            voiceList = result.getData().getList();

                            if (!TextUtils.isEmpty(md5)) {
                                for (WarnVoiceListInfo.VoiceListData voice :
                                        voiceList) {

                                    String hex = EncryptionUtil.md5((voice.getId() + "_" + voice.getVoice_url()).getBytes());
                                    // A server voice is preselected only when the stored flag is
                                    // on and its hash matches the tone id reported by the deviceWrapper.
                                    if (enabled && md5.equals(hex)) {
                                        selectedItem = voice;
                                        break;
                                    }
                                }
                            }
                        }

                        addVoiceItems(voiceList, selectedItem);
                    }
                }
        );
    }

    /**
     * 添加声音列表
     */
    private void addVoiceItems(List<WarnVoiceListInfo.VoiceListData> voices, @Nullable WarnVoiceListInfo.VoiceListData selected) {

        // Nothing is added or posted for an empty or missing list.
        if (voices == null || voices.isEmpty()) {
            return;
        }

        boolean isChinese = LocaleUtils.isChinese(getApplication());
        // With a default entry at 0, voices are inserted from position 1; without one, indexOf
        // gives -1 and they start at 0. For example, three voices added to [default, record] give
        // [default, v1, v2, v3, record].
        int insertIndex = getDefaultIndex() + 1/* 插在 默认音后面 */;

        for (WarnVoiceListInfo.VoiceListData data :
                voices) {

            // Only the voice matched in fetchVoiceList is checked and becomes selectedItem; it is
            // compared against the same objects held in voiceList.
            boolean isChecked = data.equals(selected);
            CheckableItem item = new CheckableItem(0, isChinese ? data.getName_cn() : data.getName_en(), isChecked);
            item.withExtraValue(data.getId());
            toneItems.add(insertIndex, item);
            if (isChecked) {
                selectedItem = item;
            }

            insertIndex++;
        }

        notifyToneList();
    }

    /**
     * 获取提示音 列表
     */
    private void fetchDeviceTone(boolean enabled) {

        showLoading();
        EventDispatcher.sendTo(38, new DataCallback() {
            @Override
            public void onDataAvailable(int code, String data, IOException error) {

                String md5 = null;

                // Reply code 1 carries a JSON array of the device's tones; only the first entry
                // for this tone slot and channel is used.
                if (code == 1) {

                    Type type = new TypeToken<List<LocalToneInfo>>(){}.getType();
                    List<LocalToneInfo> infos = GsonUtils.getGson().fromJson(data, type);
                    for (LocalToneInfo info : infos) {
                        if (info.getToneIndex() == toneIndex && channel == info.getChannelIndex()) {
                            // A server voice is identified by its hash in the tone id, while a
                            // recorded tone is shown under its stored name.
                            if (!info.getFromRecorder()) {

                                md5 = info.getToneId();
                            } else { /* 自定义的音 */

                                boolean isChinese = LocaleUtils.isChinese(getApplication());
                                String toneName = isChinese ? info.getToneNameCN() : info.getToneNameEN();
                                addCustomTone(toneName, enabled);
                            }
                            break;
                        }
                    }
                }

                // The server list is fetched even when the device reply failed, just with no hash
                // to match.
                fetchVoiceList(enabled, md5);
            }
        }, deviceWrapper.getUID());
    }

    /**
     * 这里把列表当成是数据中心，加入列表改变选择，然后推送事件出去
     */
    private void addCustomTone(String name, boolean enabled) {

        // When the tone is on, the custom entry becomes the only checked entry.
        if (enabled) { /* 设备使用了提示音 */
            for (CheckableItem checkable :
                    toneItems) {

                checkable.setChecked(false);
            }
        }

        // 查找是否已经有这个数据项，如果没有，则需要添加,如果有，则修改名字
        if (customToneItem == null) {

            // The custom entry goes just before the record entry, after any server voices.
            int index = toneItems.indexOf(addItem);
            CheckableItem item = new CheckableItem(0, name, enabled);
            toneItems.add(index, item);

            customToneItem = item;
        } else {

            customToneItem.setTitle(name);
            customToneItem.setChecked(enabled);
            // The entry is inserted again if initData has rebuilt the list since it was created.
            if (toneItems.indexOf(customToneItem) < 0) {

                int index = toneItems.indexOf(addItem);
                toneItems.add(index, customToneItem);
            }
        }

        if (enabled) {
            selectedItem = customToneItem;
        }
        notifyToneList();
    }

    /**
     * 通知数据中心的提示音列表有改变
     */
    private void notifyToneList() {
        toneListEvent.postValue(new Resource<>(toneItems));
    }

    private void setLoading(boolean loading) {
    }

    /**
     * 显示下载失败
     */
    private void showSaveError() {
        hideLoading();
        showToast(getString(StringResourceIds.download_failed));
    }

    /**
     * 选择默认提示音
     */
    private void selectDefaultItem() {
        // Called from loadInitialState only when toneIndex is 0, the only case in which
        // defaultToneItem exists.
        for (CheckableItem item : toneItems) {
            item.setChecked(false);
        }

        defaultToneItem.setChecked(true);
        selectedItem = defaultToneItem;
        notifyToneList();
    }

    /**
     * 界面释放时，处理数据释放
     */
    @Override
    protected void onCleared() {

        // The player is released and dropped, and any conversion or push still running is stopped,
        // before the ViewModel goes away.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        if (fileDownloader != null) {
            fileDownloader.stopRecording();
        }

        if (pushTask != null) {
            pushTask.stop();
        }

        super.onCleared();
    }

    public void onToneResult(ActivityResult result) {
        // Only a successful recorder result that carries both a name and a path adds or renames
        // the custom entry.
        if (result.getResultCode() == Activity.RESULT_OK) {

            Intent intent = result.getData();
            if (intent != null) {

                String toneName = intent.getStringExtra("tone_name");
                String tonePath = intent.getStringExtra("tone_path");
                if (!TextUtils.isEmpty(toneName)
                        && !TextUtils.isEmpty(tonePath)) {

                    addCustomTone(toneName, true);
                    // If the tone was already on, only the name is posted; otherwise saving must
                    // also turn the flag on.
                    if (originalEnabled) {
                        toneNameEvent.setValue(new Resource<>(toneName));
                    } else {
                        pendingEnabled = true;
                    }
                }

                // 选中自定义的提示音
                if (customToneItem != null) {
                    // The custom entry is selected even when the result carried no name, as long
                    // as one was loaded or recorded earlier.
                    selectedIndexEvent.setValue(new Resource<>(toneItems.indexOf(customToneItem)));
                    selectVoice(customToneItem.getExtraValue());
                }
            }
        }
    }
    
    public void saveTone() {
        // A previewed server voice is converted and pushed before the flag is committed; any other
        // choice only commits the flag.
        if (selectedVoice != null && localFile != null) {
            setLoading(false);
            showLoading();
            downloadTone();
        } else {
            commitSettings();
        }
    }

}
