/*
 * Builds the alarm-tone list in three steps. onCreate starts the cloud request, whose answer is
 * passed to loadCurrentTone. That asks event 38 for the channel's stored tone and hands both to
 * showVoices on the UI thread. The adapter's rows and the voices list are kept in step: row 0 is
 * always the "off" row and row i + 1 is voices[i], which is how onItemClick maps a tap back to a
 * tone. A tap saves the choice and closes the screen at once.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocaleUtils;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulemain.pojo.WarnVoiceListInfo;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.bussiness.event.DataCallback;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.database.LocalToneInfo;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.cloud.ApiManager;

/**
 * The alarm tone of a camera channel: off, or one of the tones the cloud offers. The tone chosen
 * switches the camera's alert tone on the settings' shared editor (sent when the settings menu
 * closes) and is kept as the channel's tone (event 37, its id the md5 of "id_url" as the tone
 * list compares it), which the callers read back (event 38) when this screen returns RESULT_OK.
 * Opened with "uid_key", the tone slot under "tone_index" and the channel under "channel".
 */
public class AddToneActivityV2 extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnItemClickListener {

    private final List<WarnVoiceListInfo.VoiceListData> voices = new ArrayList<>();
    private final List<SettingItemInfo> rows = new ArrayList<>();
    private SettingItemRecyclerAdapter adapter;
    private int toneIndex;
    private boolean chinese;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a device the screen closes before any view is set; onItemClick later relies on
        // mDevice for isGateway().
        if (mDevice == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_add_tone_v2);
        initTitleBar();
        setTitleText(getStringRes(StringResourceIds.ALERT_TONE));
        // The tone slot defaults to 0 when the caller sends none.
        toneIndex = getIntent().getIntExtra("tone_index", 0);
        chinese = LocaleUtils.isChinese(this);
        adapter = new SettingItemRecyclerAdapter(this);
        adapter.setOnItemClickListener(this);
        RecyclerView list = findViewById(R.id.add_tone_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        loadVoices();
    }

    /** The cloud's tones, then the channel's current one marked. */
    private void loadVoices() {
        showLoading();
        // The tone names are asked for in the app's language: "cn" when the locale is Chinese,
        // "en" otherwise.
        ApiManager.peekInstance().getFileApi().getWarnVoiceList(UserPreferences.getInstance().getAccessToken(),
                chinese ? "cn" : "en", WarnVoiceListInfo.class, new ResultCallback<Integer, WarnVoiceListInfo>() {
                    @Override
                    public void onResultBack(Integer result, WarnVoiceListInfo info, IOException e) {
                        // A result other than 1, or any missing level of the answer, gives an
                        // empty list, so the screen still shows the "off" row.
                        List<WarnVoiceListInfo.VoiceListData> list = result != null && result == 1 && info != null
                                && info.getData() != null && info.getData().getList() != null
                                ? info.getData().getList() : new ArrayList<>();
                        loadCurrentTone(list);
                    }
                });
    }

    /** The tone the channel was given (event 38), compared by its id; none while the tone is off. */
    private void loadCurrentTone(List<WarnVoiceListInfo.VoiceListData> list) {
        EventDispatcher.sendTo(38, new DataCallback() {
            @Override
            public void onDataAvailable(int type, String content, IOException e) {
                String current = null;
                // The stored tones are read only when the event answers with type 1 and the
                // camera's alert tone is on; otherwise current stays null and no cloud tone is
                // ticked.
                if (type == 1 && Boolean.TRUE.equals(mDeviceOptions.getAlertTone(true))) {
                    List<LocalToneInfo> tones = GsonUtils.getGson().fromJson(content, new TypeToken<List<LocalToneInfo>>() {
                    }.getType());
                    for (LocalToneInfo tone : tones) {
                        // A negative channel is matched as channel 0, the same value event 37
                        // stores, so a tone saved here is found again; with several matches the
                        // last one wins.
                        if (tone.getToneIndex() == toneIndex && tone.getChannelIndex() == Math.max(0, mChannel)) {
                            current = tone.getToneId();
                        }
                    }
                }
                String selected = current;
                // The adapter and the row lists are touched only on the UI thread.
                runOnUiThread(() -> showVoices(list, selected));
            }
        }, mUid);
    }

    private void showVoices(List<WarnVoiceListInfo.VoiceListData> list, String currentId) {
        if (isFinishing()) {
            return;
        }
        dismissLoading();
        // voices must keep the same order as the rows built below, since onItemClick indexes it
        // with position - 1.
        voices.clear();
        voices.addAll(list);
        rows.clear();
        SettingItemInfo off = SettingItemRecyclerAdapter.createItem(2, getStringRes(StringResourceIds.ALERT_TONE_OFF), "");
        off.setNextIcon(false);
        off.setSuccessIcon(!Boolean.TRUE.equals(mDeviceOptions.getAlertTone(true)));
        rows.add(off);
        for (WarnVoiceListInfo.VoiceListData voice : voices) {
            SettingItemInfo row = SettingItemRecyclerAdapter.createItem(2, chinese ? voice.getName_cn() : voice.getName_en(), "");
            row.setNextIcon(false);
            // A null currentId (tone off or nothing stored) ticks no row, because equals(null) is
            // false.
            row.setSuccessIcon(toneId(voice).equals(currentId));
            rows.add(row);
        }
        adapter.setData(rows);
    }

    private static String toneId(WarnVoiceListInfo.VoiceListData voice) {
        // For example, id 3 with url "a.mp3" hashes "3_a.mp3"; the same inputs always give the
        // same id, so a stored tone is recognised on the next visit.
        return EncryptionUtil.md5((voice.getId() + "_" + voice.getVoice_url()).getBytes());
    }

    @Override
    public void onItemClick(View view, SettingItemInfo info, int position) {
        // Row 0 is the "off" row: only the alert-tone switch changes, and the stored tone is left
        // as it was.
        if (position == 0) {
            mDeviceOptions.edit().setAlertTone(false, mDevice.isGateway());
        } else {
            // Shifted by one for the "off" row: position 2 is voices[1].
            WarnVoiceListInfo.VoiceListData voice = voices.get(position - 1);
            mDeviceOptions.edit().setAlertTone(true, mDevice.isGateway());
            EventDispatcher.sendTo(37, null, mUid, toneIndex, toneId(voice), voice.getName_cn(), voice.getName_en(),
                    false, Math.max(0, mChannel));
        }
        // RESULT_OK is set for both choices so callers reread the tone through event 38.
        setResult(RESULT_OK);
        finish();
    }
}
