package com.bravora.modulemain.feature.binocular.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocaleUtils;
import com.bravora.modulemain.R;
import com.bravora.modulemain.feature.binocular.adapter.X35BinocularMessageAdapter;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.bussiness.event.DataCallback;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.http.pojo.device.database.LocalAudioAnswerInfo;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The voice replies of a two-lens doorbell, in portrait: the four built-in replies, then those the
 * user recorded (asked for through {@link EventDispatcher} event 57). A tapped reply goes to the
 * listener to be played; "record a reply" hands it the recorded ones to add to.
 */
public class BinocularMessageDialog extends Dialog {

    /** Told the reply chosen, or that one is to be recorded. */
    public interface Listener {
        void onAudioSelected(LocalAudioAnswerInfo audioInfo);

        void onAddAudio(List<LocalAudioAnswerInfo> audioAnswerInfos);
    }

    private static final int[] PRESET_NAMES = {StringResourceIds.dL, StringResourceIds.eL, StringResourceIds.fL, StringResourceIds.gL};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private final X35BinocularMessageAdapter adapter;
    private final List<LocalAudioAnswerInfo> answers = new ArrayList<>();
    private List<LocalAudioAnswerInfo> savedAnswers = new ArrayList<>();

    /** @param mode where it shows (1 live page, 3 call page) */
    public BinocularMessageDialog(@NonNull Context context, int mode, Listener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_binocular_message);
        RecyclerView list = findViewById(R.id.binocular_message_rv);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new X35BinocularMessageAdapter(context, mode);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> {
            if (this.listener != null) {
                this.listener.onAudioSelected(answers.get(position));
            }
        });
        findViewById(R.id.binocular_message_add_tv).setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onAddAudio(savedAnswers);
            }
        });
        refreshAudioList();
    }

    /** Shows the built-in replies at once and the recorded ones when they arrive. */
    public void refreshAudioList() {
        answers.clear();
        boolean chinese = LocaleUtils.isChinese(getContext());
        for (int i = 0; i < PRESET_NAMES.length; i++) {
            LocalAudioAnswerInfo info = new LocalAudioAnswerInfo();
            String name = getContext().getString(PRESET_NAMES[i]);
            info.setAudioNameCN(name);
            info.setAudioNameEN(name);
            info.setFileName((chinese ? "" : "en_") + "doorbell_voice_reply_help" + (i + 1) + ".g711a");
            info.setFromRecord(false);
            answers.add(info);
        }
        adapter.setData(answers);
        EventDispatcher.sendTo(57, new DataCallback() {
            @Override
            public void onDataAvailable(int code, String result, IOException e) {
                handler.post(() -> showSaved(result));
            }
        });
    }

    private void showSaved(String json) {
        savedAnswers = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            List<LocalAudioAnswerInfo> list = GsonUtils.getGson().fromJson(json, new TypeToken<List<LocalAudioAnswerInfo>>() {
            }.getType());
            if (list != null) {
                savedAnswers = list;
            }
        }
        answers.addAll(savedAnswers);
        adapter.setData(answers);
    }
}
