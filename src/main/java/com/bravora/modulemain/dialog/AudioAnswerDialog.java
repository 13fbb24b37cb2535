/*
 * Records a short voice clip, lets the user preview and name it, and manages a device's list of
 * saved clips, all in one bottom sheet. The int state drives the shared action and confirm
 * buttons: resetToInitial enters recording (1), stopRecording or the end of a preview enters
 * naming (3), startPlayback enters preview (2), and refreshAudioList shows the list (0). Preview
 * and save both read the clip from PushAudioRecord.pcm in the audio cache. Saving encodes that
 * file on one background thread, then on the main thread sends the entry and requests the new list
 * through EventDispatcher. setAudioList must be called before show for the list to appear.
 */
package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.audio.PcmAudioPlayer;
import com.app.jagles.codec.G711Encoder;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.event.DataCallback;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.http.pojo.device.database.LocalAudioAnswerInfo;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.X35BottomSheetDialog;
import com.bravora.commonutils.network.AudioRecorder;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.weight.CirclePercentView;
import com.bravora.commonutils.weight.ScrollTextView;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioAnswerDialog extends X35BottomSheetDialog {

    /**
     * Bound to the looper of the thread that builds the dialog; timer ticks, save results and list
     * replies are posted through it so views are changed on that thread.
     */
    private Handler mainHandler = new Handler();

    private AppCompatTextView hintText;

    private CirclePercentView progressView;

    private AppCompatImageButton recordButton;

    private AppCompatImageButton actionButton;

    private AppCompatTextView statusText;

    private AppCompatTextView timerText;

    private ScrollTextView cancelText;

    private ScrollTextView actionText;

    private LinearLayoutCompat listLayout;

    private RecyclerView audioRecyclerView;

    private AppCompatImageView editButton;

    private AudioListAdapter adapter;

    /**
     * Read by the adapter; replaced by setAudioList or by the list parsed in sendAudioInfo, and
     * shrunk in place by deletes.
     */
    private List<LocalAudioAnswerInfo> audioInfos;

    /**
     * <p>
     *     当前对话框状态， 包括：
     *     &nbsp;0 - 录音文件编辑模式
     *     &nbsp;1 - 录音模式
     *     &nbsp;2 - 录音试听模式
     *     &nbsp;3 - 录音文件命名模式
     * </p>
     */
    private int state;

    /**
     * True while rows show edit and delete buttons instead of the arrow; onBindViewHolder reads
     * it, so each change is followed by notifyDataSetChanged.
     */
    private boolean editMode;

    private Context context;

    /**
     * A single worker, so encodes and saves run one at a time in the order the user confirms them.
     */
    private ExecutorService executor;

    public AudioAnswerDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        this.executor = Executors.newSingleThreadExecutor();
    }

    private AudioRecorder audioRecorder;

    private PcmAudioPlayer audioSender;

    private CountDownTimer recordTimer;

    /**
     * Whole seconds recorded so far, written by the timer ticks; stopRecording rejects a clip when
     * this is below 2.
     */
    private int elapsedSeconds;

    /**
     * Built once and reused; dismiss drops it, so a reopened sheet builds a new one.
     */
    private AudioNameEditDialog nameEditDialog;

    /**
     * 删除临时录音缓存文件
     */
    private void deleteTempAudioFiles() {
        // Only files whose names start with one of the two push-audio prefixes are removed; other
        // files in the cache directory stay.
        File file = new File(FileUtil.getAudioCacheDir());
        if (file.exists()) {
            File[] files = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String name) {
                    return name.startsWith("PushAudioRecord") || name.startsWith("PushAudioSystem");
                }
            });

            // listFiles returns null when the directory can't be read, so both null and empty skip
            // the loop.
            if (files != null && files.length > 0) {
                for (File tempFile : files) {
                    FileUtil.deleteFile(tempFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * index is the adapter position captured at bind time; every list change rebinds all rows, so
     * it matches the current list.
     */
    private void showDeleteDialog(int index) {
        MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.show();
        messageDialog.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();

                // 删除对应的录音记录
                EventDispatcher.send(58 ,audioInfos.get(index).get_id());

                // The local list is trimmed right after event 58 is sent, without fetching a fresh
                // list.
                audioInfos.remove(index);
                adapter.notifyDataSetChanged();

                // 需判断当前列表是否还有内容， 没有则需要展示空视图内容
                updateEmptyState();
            }
        });

        messageDialog.rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageDialog.leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageDialog.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        messageDialog.messageView.setText(StringResourceIds.CL);
    }

    /**
     * Rebinds every row to show edit and delete buttons and clear row clicks; onCancelClick leaves
     * this mode.
     */
    public void onEditClicked(View view) {
        editMode = true;
        adapter.notifyDataSetChanged();
        editButton.setVisibility(View.GONE);
    }

    public void onRecordClicked(View view) {
        // 录制音频前清除音频缓存
        deleteTempAudioFiles();

        // Built once and restarted for each recording: 10 s in total, one tick per second.
        if (recordTimer == null) {
            recordTimer = new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mainHandler.post(() -> {
                        // Ticks carry the remaining time, so elapsed = 10 - ceil(remaining s);
                        // e.g. 7400 ms left gives 10 - 8 = 2, shown as 00:02 with 20% progress.
                        elapsedSeconds = (int) (10 - Math.ceil(millisUntilFinished/1000f));
                        timerText.setText("00:" + ((elapsedSeconds < 10) ? ("0" + elapsedSeconds) : elapsedSeconds));
                        progressView.setProgress(elapsedSeconds * 10);
                    });
                }

                @Override
                public void onFinish() {
                    // At the ten-second limit the display is pinned to full, then recording stops
                    // as it would on a manual stop.
                    mainHandler.post(() -> {
                        progressView.setProgress(100);
                        timerText.setText("00:10");
                        stopRecording();
                    });
                }
            };
        }

        // state is left at 1 from resetToInitial, so both the action and the confirm button stop
        // recording.
        recordButton.setVisibility(View.GONE);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setImageResource(R.mipmap.w9);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(StringResourceIds.jL);
        actionText.setVisibility(View.VISIBLE);

        // The recorder is a shared instance, fetched on first use.
        if (audioRecorder == null)
            audioRecorder = AudioRecorder.getInstance();
        audioRecorder.startRecord();

        recordTimer.start();
    }

    /**
     * stopRecording also applies its state and view changes, and may return the sheet to record
     * mode.
     */
    public void stopAllAudio() {
        // 停止试听模式
        stopAudioStream();
        // 停止录制
        stopRecording();
    }

    /**
     * The round button toggles per state: it stops recording in 1, stops the preview in 2 and
     * starts it in 3; in 0 it does nothing.
     */
    public void onActionClicked(View view) {
        switch (state) {
            case 1:
                stopRecording();
                break;
            case 2:
                onPlaybackFinished();
                break;
            case 3:
                startPlayback();
                break;
        }
    }

    /**
     * Returns to record mode: record button shown, progress reset, list hidden, edit mode off.
     * view may be null; it only matches the click-listener signature.
     */
    public void resetToInitial(View view) {
        // 停止播放
        stopAudioStream();

        hintText.setVisibility(View.GONE);

        recordButton.setVisibility(View.VISIBLE);
        progressView.setProgress(0);

        actionButton.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        timerText.setText(StringResourceIds.iL);

        actionText.setVisibility(View.GONE);
        actionText.setText(StringResourceIds.f);

        listLayout.setVisibility(View.VISIBLE);
        audioRecyclerView.setVisibility(View.GONE);

        editButton.setVisibility(View.GONE);
        editMode = false;

        state = 1;
    }

    /**
     * Lists audioInfos; outside edit mode a row tap plays that saved file.
     */
    class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.AudioItemHolder> {

        @NonNull
        @Override
        public AudioItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AudioItemHolder(LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.c0, null));
        }

        @Override
        public void onBindViewHolder(@NonNull AudioItemHolder holder, int position) {
            LocalAudioAnswerInfo audioInfo = audioInfos.get(position);
            holder.nameText.setText(audioInfo.getAudioNameCN());
            holder.arrowIcon.setVisibility(editMode ? View.GONE : View.VISIBLE);
            holder.editButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);

            if (editMode) {
                // In edit mode the row itself is not clickable, only its edit and delete buttons.
                holder.itemLayout.setOnClickListener(null);
            } else {
                holder.itemLayout.setOnClickListener(view -> playAudioFile(audioInfo, view));
            }

            holder.editButton.setOnClickListener(view -> editAudioName(audioInfo, view));
            // position is captured per bind and stays right because every list change calls
            // notifyDataSetChanged.
            holder.deleteButton.setOnClickListener(view -> deleteAudio(position, view));
        }

        @Override
        public int getItemCount() {
            return audioInfos == null ? 0 : audioInfos.size();
        }

        /**
         * Plays the saved file in global mode with no completion callback; if the file is missing
         * nothing plays and the state does not change.
         */
        private void playAudioFile(LocalAudioAnswerInfo audioInfo, View view) {
            try {
                FileInputStream ins = new FileInputStream(FileUtil.getAudioAnswerPath(audioInfo.getFileName()));
                startAudioStream(true, ins, null);
            } catch (FileNotFoundException e) {

            }
        }

        private void editAudioName(LocalAudioAnswerInfo audioInfo, View view) {
            showNameEditDialog(audioInfo);
        }

        private void deleteAudio(int position, View view) {
            showDeleteDialog(position);
        }

        class AudioItemHolder extends RecyclerView.ViewHolder {
            LinearLayoutCompat itemLayout;

            AppCompatTextView nameText;

            AppCompatImageView arrowIcon;

            AppCompatImageButton editButton;

            AppCompatImageButton deleteButton;

            public AudioItemHolder(@NonNull View view) {
                super(view);
                itemLayout = view.findViewById(R.id.ju);
                nameText = view.findViewById(R.id.zt);
                arrowIcon = view.findViewById(R.id.At);
                editButton = view.findViewById(R.id.Bt);
                deleteButton = view.findViewById(R.id.pt);
            }
        }
    }

    private void initViews(View view) {
        hintText = view.findViewById(R.id.Zt);
        progressView = view.findViewById(R.id.us);
        recordButton = view.findViewById(R.id.fm);
        actionButton = view.findViewById(R.id.Ct);
        statusText = view.findViewById(R.id.Dt);
        timerText = view.findViewById(R.id.Is);
        cancelText = view.findViewById(R.id.U1);
        actionText = view.findViewById(R.id.V3);
        listLayout = view.findViewById(R.id.yt);
        audioRecyclerView = view.findViewById(R.id.Ht);
        editButton = view.findViewById(R.id.rt);

        audioRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Tapping the hint discards the current clip and returns to record mode.
        hintText.setOnClickListener(this::resetToInitial);
        recordButton.setOnClickListener(this::onRecordClicked);
        actionButton.setOnClickListener(this::onActionClicked);
        cancelText.setOnClickListener(this::onCancelClick);
        actionText.setOnClickListener(this::onConfirmClicked);
        editButton.setOnClickListener(this::onEditClicked);

        adapter = new AudioListAdapter();
        audioRecyclerView.setAdapter(adapter);
    }

    /**
     * Runs on the main thread after a save: it sends the entry as event 56, then asks for the list
     * through event 57.
     */
    private void sendAudioInfo(LocalAudioAnswerInfo audioInfo){
        // 清除音频缓存
        deleteTempAudioFiles();
        // 发送音频信息
        EventDispatcher.send(56, audioInfo);
        EventDispatcher.sendTo(57, new DataCallback() {
            @Override
            public void onDataAvailable(int code, String data, IOException e) {
                mainHandler.post(() -> {
                    // An empty reply keeps the current list but still switches to list mode.
                    if (!TextUtils.isEmpty(data)) {
                        audioInfos = GsonUtils.getGson().fromJson(data,  new TypeToken<List<LocalAudioAnswerInfo>>(){}.getType());
                    }
                    refreshAudioList();
                });
            }
        });
    }

    /**
     * The player is created on first use for 8 kHz mono 16-bit PCM; whatever it is already playing
     * is stopped first, so one clip plays at a time.
     */
    private void startAudioStream(boolean globalMode, InputStream ins, PcmAudioPlayer.PlayCallback callback) {
        if (audioSender == null) {
            audioSender = new PcmAudioPlayer(
                    8000,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
        }

        stopAudioStream();
        audioSender.play(globalMode, ins, callback);
    }

    /**
     * Does nothing if no player exists yet or nothing is playing.
     */
    private void stopAudioStream() {
        if (audioSender != null && audioSender.isPlaying()) {
            audioSender.stop();
        }
    }

    /**
     * 试听结束，状态切换到需保存尚未命名状态，按钮显示转换命名按钮
     */
    private void onPlaybackFinished() {
        // Reached both from the preview's completion callback and from the buttons; after a
        // natural end the stop is a no-op.
        stopAudioStream();

        actionButton.setImageResource(R.mipmap.v9);
        statusText.setText(StringResourceIds.y9);

        state = 3;
    }

    private void startPlayback() {
        try {
            // Unlike list playback, this uses globalMode false and a completion callback, so the
            // sheet leaves preview state when the clip ends.
            startAudioStream(false, new FileInputStream(FileUtil.getAudioCachePath("PushAudioRecord.pcm")), new PcmAudioPlayer.PlayCallback() {
                @Override
                public void onPlayComplete() {
                    onPlaybackFinished();
                }
            });

            // Icon and state change only after the file opened; a missing cache file leaves the
            // sheet in naming state.
            actionButton.setImageResource(R.mipmap.w9);
            statusText.setText(StringResourceIds.jL);
            state = 2;
        } catch (FileNotFoundException e) {

        }
    }

    /**
     * state is set to 3 first; a clip under 2 s then shows a toast, and resetToInitial sets it
     * back to 1.
     */
    private void stopRecording() {
        if (audioRecorder != null)
            audioRecorder.stopRecord();

        if (recordTimer != null)
            recordTimer.cancel();

        state = 3;

        if (elapsedSeconds < 2) {
            ToastMaker.makeText(context, context.getString(StringResourceIds.CM)).show();
            resetToInitial(null);
        } else {
            hintText.setVisibility(View.VISIBLE);
            actionButton.setImageResource(R.mipmap.v9);
            statusText.setText(StringResourceIds.y9);
        }
    }

    /**
     * Runs on the executor. Only a new entry (null _id) gets a file: the cached PCM is encoded to
     * <current millis>.g711a at the answer path, while a renamed entry is resent with its old
     * file.
     */
    private void saveRecordedAudio(LocalAudioAnswerInfo answerInfo) {
        String newFileName = System.currentTimeMillis() + ".g711a";

        // 保存
        if (answerInfo.get_id() == null) {
            answerInfo.setFileName(newFileName);
            try {
                G711Encoder.encode(new FileInputStream(FileUtil.getAudioCachePath("PushAudioRecord.pcm")), FileUtil.getAudioAnswerPath(newFileName));
            } catch (FileNotFoundException e) {

            }
        }

        // Posted back so the event dispatch and its follow-up run on the main thread.
        mainHandler.post(() -> sendAudioInfo(answerInfo));
    }

    private void saveAudioAsync(LocalAudioAnswerInfo answerInfo) {
        executor.execute(() -> saveRecordedAudio(answerInfo));
    }

    /**
     * Enters list mode (state 0); updateEmptyState then falls back to record mode if the list is
     * empty.
     */
    private void refreshAudioList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        editButton.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        audioRecyclerView.setVisibility(View.VISIBLE);
        state = 0;
        updateEmptyState();
    }

    /**
     * A null or empty list switches to record mode.
     */
    private void updateEmptyState() {
        // Sets the confirm label for list mode; on an empty list resetToInitial then sets its own
        // label.
        actionText.setText(StringResourceIds.BL);

        if (audioInfos == null || audioInfos.size() == 0)
            resetToInitial(null);
    }

    /**
     * Any clip recorded but not yet saved is lost on close, because the cache files are deleted
     * every time.
     */
    @Override
    public void dismiss() {
        // 对话框存在则关闭
        if (nameEditDialog != null) {
            if (nameEditDialog.isShowing())
                nameEditDialog.dismiss();
            nameEditDialog = null;
        }

        // 取消更新定时器
        if (recordTimer != null)
            recordTimer.cancel();

        // 判断是否需要关闭录音录制流
        if (audioRecorder != null && audioRecorder.isRecording())
            audioRecorder.stopRecord();

        // 停止播放试听录音
        stopAudioStream();

        // 删除缓存音频
        deleteTempAudioFiles();

        super.dismiss();
    }

    /**
     * The confirm listener is replaced on each call, so it always saves the entry passed last; the
     * input is prefilled with that entry's name.
     */
    private void showNameEditDialog(LocalAudioAnswerInfo answerInfo) {
        if (nameEditDialog == null) {
            nameEditDialog = new AudioNameEditDialog(context);
        }

        if (!nameEditDialog.isShowing()) {
            nameEditDialog.show();
        }

        nameEditDialog.nameInput.setText(answerInfo.getAudioNameCN());

        nameEditDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String audioName = nameEditDialog.nameInput.getText().toString();
                // An empty name keeps the dialog open and shows a toast.
                if (TextUtils.isEmpty(audioName)) {
                    ToastMaker.makeText(context, context.getString(StringResourceIds.TL)).show();
                    return;
                }

                nameEditDialog.dismiss();

                // Both language names get the same text.
                answerInfo.setAudioNameEN(audioName);
                answerInfo.setAudioNameCN(audioName);
                saveAudioAsync(answerInfo);
            }
        });
    }

    @Override
    protected View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.z, null);
        initViews(view);
        return view;
    }

    /**
     * Cancel first leaves edit mode; only outside edit mode does it close the sheet.
     */
    public void onCancelClick(View view) {
        if (editMode) {
            editMode = false;
            adapter.notifyDataSetChanged();
            editButton.setVisibility(View.VISIBLE);
        } else {
            dismiss();
        }
    }

    /**
     * List or record mode is chosen after super.show from audioInfos, so setAudioList must come
     * first.
     */
    @Override
    public void show() {
        super.show();
        // 存在时展示列表内容，不存在直接进入录制模式
        if (audioInfos == null || audioInfos.isEmpty()) {
            resetToInitial(null);
        } else {
            refreshAudioList();
        }
    }

    public void onConfirmClicked(View view) {
        if (state == 0) {
            // Adding a clip is allowed only while fewer than 3 are saved: with 2 it enters record
            // mode, with 3 it shows a toast.
            if (audioInfos == null || audioInfos.size() < 3) {
                resetToInitial(null);
            } else {
                ToastMaker.makeText(getContext(), getContext().getString(StringResourceIds.SL)).show();
            }
        } else if (state == 1) {
            stopRecording();
        } else if (state == 2){
            onPlaybackFinished();
        } else if (state == 3) {
            // A fresh entry has no _id, so saveRecordedAudio encodes and stores the new recording.
            showNameEditDialog(new LocalAudioAnswerInfo());
        }
    }

    /**
     * 设置设备当前的录音列表数据
     * @param audioInfos 录音列表
     */
    public void setAudioList(List<LocalAudioAnswerInfo> audioInfos) {
        // The list is kept as given and later changed in place by deletes.
        this.audioInfos = audioInfos;
    }

}
