/*
 * Screen for making a tone and sending it to a device. A tone comes from one of two sources. One
 * is a press-and-hold recording through AudioRecorder, timed by 200 ms handler ticks and kept only
 * between 3000 and 10800 ms. The other is an audio file picked in the system picker and converted
 * by AudioEncoder with RecordCallback. recordState (0 idle, 1 busy, 2 finished) gates the buttons,
 * and tonePath names the temp file to play or send. Save asks for a name, then pushes the file
 * with AudioPushTask; a successful push dispatches event 37 and returns tone_name and tone_path to
 * the caller.
 */
package com.bravora.modulemain.activity.setting;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.app.jagles.codec.AudioEncoder;
import com.app.jagles.audio.AudioPushTask;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.bravora.commonutils.dialog.InputDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.network.AudioRecorder;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.weight.CirclePercentView;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.x350.view.dialog.TipDialog;
import com.bravora.modulesrc.StringResourceIds;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 录制提示音页面
 */
public class RecordToneActivity extends BaseSettingActivity {

    @BindView(R2.id.csv_default)
    NestedScrollView mNestedScrollView;
    @BindView(R2.id.tv_desc)
    TextView mDescriptionTv;
    @BindView(R2.id.civ_process)
    CirclePercentView mProcessCpv;
    @BindView(R2.id.iv_reset)
    ImageView mResetIv;
    @BindView(R2.id.tv_play)
    TextView mPlayTv;
    @BindView(R2.id.tv_save)
    TextView mSaveTv;
    @BindView(R2.id.tv_import_music)
    TextView mSelectTv;

    /**
     * Recording cap. The handler compares elapsedMillis against it, so recording stops at 10800
     * ms, and it is also the 100% mark of the progress ring.
     */
    private static final int MAX_RECORD_TIME = 10800;
    /**
     * Minimum length in seconds; stopRecording multiplies it by 1000, so takes under 3000 ms are
     * discarded.
     */
    private static final int MIN_RECORD_TIME = 3;

    /**
     * recordState values: 1 while recording or importing, 2 once a tone is ready, and 0 for idle.
     * STATE_RECORD is also the message code of the handler's tick.
     */
    private static final int STATE_RECORD = 0x01;
    private static final int STATE_FINISH = 0x02;

    private MessageDialog micPermissionDialog;
    private MessageDialog settingsDialog;
    private MessageDialog importDialog;
    // 输入提示音名称和保存的loading dialog
    private InputDialog nameDialog;
    private TipDialog nameInputDialog;

    /**
     * Shared with RecordCallback's UI tasks, which dismiss it when an import ends.
     */
    LoadingDialog progressDialog;

    /**
     * Defaults to 8000 and is replaced by the audio_samplerate extra. AudioRecorder, the import's
     * target rate and createAacFormat all use it.
     */
    int sampleRate = 8000;
    /**
     * Push chunk size. It is raised to 4096 for Lv devices and is not lowered again.
     */
    private int bufferSize = 1024;
    int recordState;

    /**
     * uptimeMillis of the last accepted press, used to ignore presses that come within 500 ms of
     * it.
     */
    private long lastTouchTime;
    /**
     * Recording time counted by handler ticks, in steps of 200.
     */
    private int elapsedMillis;

    private AudioRecorder recorder;

    /**
     * Drives the recording timer and also runs the import's delayed encoder tasks.
     */
    Handler handler;
    private RotateAnimation rotateAnimation;

    /**
     * Encoder of the import in progress. It is replaced between passes and cleared when the import
     * ends or fails.
     */
    AudioEncoder encoder;
    private MediaPlayer mediaPlayer;
    /**
     * Push task of the current save; it is stopped before a new one starts and again in onDestroy.
     */
    private AudioPushTask player;
    private int toneIndex;
    private String uidKey;
    private String toneName;
    String tonePath;

    /**
     * True once the permission dialog has requested the permission directly. It decides whether
     * the next dialog requests again or checks the rationale, and request 101's result clears it.
     */
    private boolean permissionRequested;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views are bound before initViews and initData, because resetRecordState inside initData
        // touches the progress ring.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity_record_tone);
        ButterKnife.bind(this);

        initViews();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8878 is the picker request sent from onClick. Storage permission is checked before the
        // returned URI is resolved to a path.
        if (requestCode == 8878) {
            if (resultCode == RESULT_OK && LocationUtils.hasStoragePermission(this)) {
                // 加载从本地选中的文件, 路径有效就直接去编码
                String path = getPathFromUri(data.getData());
                if (!TextUtils.isEmpty(path)) {
                    // A resolved path only opens the confirmation dialog; encoding starts when the
                    // user confirms.
                    confirmImportFile(path);
                }
            }
        }
    }

    private void initData() {
        // tone_index and uid_key go into the saved-tone event; audio_samplerate falls back to the
        // current 8000.
        toneIndex = getIntent().getIntExtra("tone_index", 0);
        sampleRate = getIntent().getIntExtra("audio_samplerate", sampleRate);
        uidKey = getIntent().getStringExtra("uid_key");
        resetRecordState();

        // Each STATE_RECORD tick adds 200 ms and advances the ring by progress = elapsedMillis /
        // 10800 × 100, so 5400 ms shows 50. At 10800 ms the tick stops recording instead of
        // posting another tick.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == STATE_RECORD) {
                    elapsedMillis += 200;
                    int progress = (int) (1.0f * elapsedMillis / MAX_RECORD_TIME * 100);
                    mProcessCpv.setProgressWithAnimation(progress, 200L);
                    if (elapsedMillis >= MAX_RECORD_TIME) {
                        stopRecording();
                    } else {
                        sendEmptyMessageDelayed(STATE_RECORD, 200);
                    }
                }
            }
        };

        // A full turn about the view's centre in 500 ms, played on the reset icon.
        rotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
    }

    private void initViews() {
        // X35 style: full-screen translucent status bar, with the title icon and text drawn dark.
        if (ListConstants.X35_STYLE_ENABLED) {
            StatusBarUtils2.setFullScreen(this, true);
            StatusBarUtils2.setTransparent(this);
            StatusBarUtils2.setStatusBarColor(this, getResources().getColor(R.color.translucent));
            StatusBarUtils2.setLightStatusBar(this, true);
            setTitleBarMode(0);
            ((ImageView) findViewById(com.bravora.commonutils.R.id.common_title_back_iv)).setImageTintList(ColorStateList.valueOf(0xFF333333));
            ((TextView) findViewById(com.bravora.commonutils.R.id.common_title_tv)).setTextColor(0xFF333333);
        }

        setBaseTitle(getSourceString(StringResourceIds.RECORD_TONE_TITLE));

        initTitleBar();
        mDescriptionTv.setText(StringResourceIds.RECORD_TONE_DESCRIPTION);
        mPlayTv.setText(StringResourceIds.PLAY);
        mSaveTv.setText(StringResourceIds.SAVE);
        mSelectTv.setText(StringResourceIds.IMPORT_MUSIC);
        // Underlines the import label so it reads as a link.
        TextPaint paint = mSelectTv.getPaint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setUnderlineText(true);

        // Play and Save stay disabled until a tone exists.
        setActionsEnabled(false);

        progressDialog = new LoadingDialog(this);
    }

    @OnClick({R2.id.iv_reset, R2.id.tv_play, R2.id.tv_save, R2.id.tv_import_music})
    public void onClick(View view) {
        int id = view.getId();
        // Reset is ignored while recording or importing. Otherwise it clears files, name and path
        // and disables Play and Save.
        if (id == R.id.iv_reset) {
            if (recordState != STATE_RECORD) {
                mResetIv.clearAnimation();
                mResetIv.startAnimation(rotateAnimation);
                resetRecordState();
                setActionsEnabled(false);
            }
        } else if (id == R.id.tv_play) {
            if (recordState == STATE_FINISH) {
                playRecording();
            }
        } else if (id == R.id.tv_save) {
            // Save works in any non-busy state, but showNameDialog does nothing while a name is
            // already set.
            if (recordState != STATE_RECORD) {
                showNameDialog();
            }
        } else if (id == R.id.tv_import_music) {
            // Import discards any current tone and stops playback before opening the picker.
            if (recordState == STATE_RECORD) {
                return;
            }

            resetRecordState();
            setActionsEnabled(false);
            stopPlayer();

            if (LocationUtils.hasStoragePermission(this)) {
                try {
                    Intent writeIntent = new Intent();
                    writeIntent.setType("audio/*");
                    // ACTION_OPEN_DOCUMENT needs API 19, so older versions use ACTION_GET_CONTENT.
                    if (Build.VERSION.SDK_INT < 19) {
                        writeIntent.setAction(Intent.ACTION_GET_CONTENT);
                    } else {
                        writeIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    }
                    writeIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(writeIntent, "Select music"), 8878);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without storage permission, the first attempt requests it directly; later
                // attempts check the rationale or send the user to settings.
                showMicPermissionDialog(!permissionRequested);
            }
        }
    }

    @OnTouch({R2.id.tv_record})
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Keeps the scroll view from taking over the gesture while the button is held.
                mNestedScrollView.requestDisallowInterceptTouchEvent(true);
                // 防止多次快速点击
                if (lastTouchTime != 0 && SystemClock.uptimeMillis() - lastTouchTime <= 500) {
                    return false;
                }

                // A press within 500 ms of the last accepted one returns false above. For example,
                // presses at 1000 ms and 1400 ms start only one recording.
                lastTouchTime = SystemClock.uptimeMillis();
                startRecording();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                mNestedScrollView.requestDisallowInterceptTouchEvent(false);

                // Releasing during a recording greys out Save until stopRecording judges the take;
                // it is enabled again only for a kept take.
                if (recordState == STATE_RECORD) {
                    // 松手后在保存之前不能再点击保存
                    mSaveTv.setEnabled(false);
                    mSaveTv.setAlpha(0.5f);
                }

                // Runs for every up, cancel or outside event; stopRecording returns at once unless
                // a recording is running.
                stopRecording();
                break;
            }
        }

        return false;
    }

    /**
     * Back to idle: clears the name and path, deletes every temp tone file and empties the ring.
     */
    private void resetRecordState() {
        recordState = 0;
        toneName = "";
        tonePath = "";

        clearTempFiles();
        mProcessCpv.setProgress(0);
    }

    private void onNameDialogCancel(View view) {
        nameInputDialog.dismiss();
    }

    /**
     * Empty input falls back to the hint text, so the hint becomes the tone name.
     */
    private void onNameDialogConfirm(EditText nameEd, View view) {
        nameInputDialog.dismiss();
        String userInput = nameEd.getText().toString().trim();
        if (TextUtils.isEmpty(userInput)) {
            userInput = nameEd.getHint().toString().trim();
        }

        if (userInput != null) {
            toneName = userInput.trim();
        }

        previewTone();
    }

    private void showNameDialog() {
        // The early return means the dialog only appears until a name is chosen. After a failed
        // push, onToneSaved clears the name so Save can ask again.
        if (!TextUtils.isEmpty(toneName)) {
            return;
        }

        if (ListConstants.X35_STYLE_ENABLED) {
            // The X35 dialog is built once, with a centred field limited to 30 characters; its
            // dismiss listener clears the text for the next show.
            if (nameInputDialog == null) {
                EditText nameEd = new EditText(this);

                int height = DensityUtils.dp2px(this, 60f);
                int margin = DensityUtils.dp2px(this, 26f);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, height);

                layoutParams.setMarginStart(margin);
                layoutParams.setMarginEnd(margin);
                nameEd.setLayoutParams(layoutParams);
                nameEd.setBackgroundResource(R.drawable.night_shape_raddis_cccccc_6_1px);
                nameEd.setHint(StringResourceIds.TONE_NAME_HINT);
                nameEd.setGravity(Gravity.CENTER);
                nameEd.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                nameEd.setTextSize(16.0f);
                nameEd.setTextColor(0xFF333333);
                nameEd.setHintTextColor(0xFFAAAAAA);
                nameEd.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});

                nameInputDialog = new TipDialog(this, nameEd);
                nameInputDialog.getTitleTv().setText(StringResourceIds.TONE_NAME_TITLE);

                nameInputDialog.getCancelTv().setOnClickListener((View view) -> onNameDialogCancel(view));
                nameInputDialog.getConfirmTv().setOnClickListener((View view) -> onNameDialogConfirm(nameEd, view));
                nameInputDialog.setOnDismissListener((DialogInterface dialog) -> nameEd.setText(""));
            }

            nameInputDialog.show();
            return;
        }

        // Other styles use an InputDialog that is built once and cannot be cancelled; later shows
        // only clear the text.
        if (nameDialog == null) {
            nameDialog = new InputDialog(this);
            nameDialog.show();
            nameDialog.titleView.setText(StringResourceIds.TONE_NAME_TITLE);
            nameDialog.inputField.setHint(StringResourceIds.TONE_NAME_HINT);
            nameDialog.useSingleButton();
            nameDialog.setCanceledOnTouchOutside(false);
            nameDialog.setCancelable(false);
            nameDialog.setListener(new InputDialog.InputListener() {
                @Override
                public void onConfirm(String name) {
                    // Confirming also re-enables Play before the tone is sent.
                    if (name != null) {
                        toneName = name.trim();
                    }

                    mPlayTv.setEnabled(true);
                    mPlayTv.setAlpha(1.0f);

                    previewTone();
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            nameDialog.inputField.setText("");
        }

        if (!nameDialog.isShowing()) {
            nameDialog.show();
        }
    }

    // 播放本地录制的音频
    private void playRecording() {
        // Nothing plays before a tone exists, and a press while audio is already playing is
        // ignored.
        if (TextUtils.isEmpty(tonePath)) {
            return;
        }

        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                return;
            }

            // Plays the WAV twin of the tone. Imported tones (PushAudioSystem) always use
            // PushAudioSystem.wav; otherwise every "aac" in the path becomes "wav", e.g.
            // PushAudioRecord.aac becomes PushAudioRecord.wav.
            String wavPath =  tonePath.replace("aac", "wav");
            if (tonePath.contains("PushAudioSystem")) {
                wavPath = FileUtil.getTempPath("PushAudioSystem.wav");
            }

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            // reset returns a reused player to its idle state so that setDataSource is allowed
            // again.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(wavPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 将提示音保存到设备
    private void previewTone() {
        // The progress dialog stays up until onToneSaved dismisses it.
        if (progressDialog != null) {
            progressDialog.show();
        }

        startPlayer(tonePath);
    }

    // 将提示音推送到设备
    private void startPlayer(String path) {
        // Stream type is 1 by default. It is 5 for multi-channel devices, and for single-channel
        // devices that have an aux audio config. Gateways use 5, or 105 when they have a gateway
        // audio config. Single-channel devices whose encode type is not "AAC" are sent the .pcm
        // sibling of the path.
        int streamType = 1;
        boolean hasAux = mDeviceOptions.getAudioConfig(false, 1) != null;

        if (mDevice.getChannelCount() == 1) {
            if (!"AAC".equals(mDeviceOptions.getAudioEncodeType())) {
                path = path.replace(".aac", ".pcm");
            }

            if (hasAux) {
                streamType = 5;
            }
        } else {
            streamType = 5;
        }

        if (mDevice.isGateway()) {
            // 网关通道的音频类型
            streamType = 5;
            if (mDeviceOptions.getGatewayAudioConfig(false) != null) {
                streamType = 105;
            }
        }

        // Only one push runs at a time; an earlier one is stopped first.
        if (player != null) {
            player.stop();
        }

        if (mDevice.isLvDevice()) {
            bufferSize = 4096;
        }
        AudioPushTask.Builder builder = new AudioPushTask.Builder(mDevice.getDevice(), path, bufferSize);
        builder.setAudioType(streamType);
        // Gateways and NVRs that support channel audio push to target type 3 on channel max(0,
        // mChannel), so an mChannel of -1 becomes 0.
        if (mDevice.isGateway() || mDevice.isNVR() || mDevice.isTouchNVR()) {
            Boolean isLowSample = mDeviceOptions.supportsChannelAudio(false);
            if (isLowSample != null && isLowSample) {
                builder.setTargetType(3);
                builder.setChannel(Math.max(0, mChannel));
            }
        }

        player = builder.build();
        // onToneSaved receives the push result and posts its UI work with runOnUiThread.
        player.setOnResultListener(this::onToneSaved);
        player.start();
    }

    @Override
    protected void onDestroy() {
        // Tears down everything the screen created: dialogs, recorder, handler, players and
        // encoder.
        mResetIv.clearAnimation();
        super.onDestroy();

        if (settingsDialog != null) {
            if (settingsDialog.isShowing()) {
                settingsDialog.dismiss();
            }
            settingsDialog = null;
        }

        if (importDialog != null) {
            if (importDialog.isShowing()) {
                importDialog.dismiss();
            }
            importDialog = null;
        }

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }

        if (nameDialog != null) {
            if (nameDialog.isShowing()) {
                nameDialog.dismiss();
            }
            nameDialog = null;
        }

        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

        if (handler != null) {
            // Removing all callbacks also cancels pending import tasks posted to this handler,
            // such as RestartEncodeTask and ReleaseEncoderTask.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        stopPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // An import still in progress is stopped here.
        if (encoder != null) {
            encoder.stop();
            encoder = null;
        }

        rotateAnimation = null;

        if (player != null) {
            player.stop();
        }

        if (micPermissionDialog != null) {
            if (micPermissionDialog.isShowing()) {
                micPermissionDialog.dismiss();
            }
            micPermissionDialog = null;
        }
    }

    /**
     * Built once. Confirm opens the app's settings page, and cancel does nothing.
     */
    private void showSettingsDialog() {
        if (settingsDialog == null) {
            settingsDialog = new MessageDialog(this);
            settingsDialog.show();
            settingsDialog.messageView.setText(StringResourceIds.MIC_PERMISSION_DENIED);
            settingsDialog.leftButton.setText(StringResourceIds.CANCEL);
            settingsDialog.rightButton.setText(StringResourceIds.GO_TO_SETTINGS);
            settingsDialog.leftButton.setTextColor(getResources().getColor(R.color.dialog_cancel_text_color));
            settingsDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View view) {
                    LocationUtils.openAppSettings(RecordToneActivity.this);
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }

                @Override
                public void cancel(View view) {

                }
            });
        }

        if (!settingsDialog.isShowing()) {
            settingsDialog.show();
        }
    }

    /**
     * The dialog is built once, but the listener is replaced on every call so confirm uses this
     * call's flag. With true it requests storage permission and marks it requested. With false it
     * requests again if a rationale should be shown, and otherwise opens app settings.
     */
    private void showMicPermissionDialog(final boolean request) {
        if (micPermissionDialog == null) {
            micPermissionDialog = new MessageDialog(this);
            micPermissionDialog.show();
            micPermissionDialog.titleView.setVisibility(View.VISIBLE);
            micPermissionDialog.titleView.setText(getSourceString(StringResourceIds.PERMISSION_TITLE));
            micPermissionDialog.messageView.setText(getSourceString(StringResourceIds.PERMISSION_MESSAGE));
            micPermissionDialog.messageView.setTextColor(getResources().getColor(com.bradelor.moduleperson.R.color.dialog_message_text_color));
            micPermissionDialog.messageView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(com.bradelor.moduleperson.R.dimen.dialog_message_text_size));
            micPermissionDialog.rightButton.setText(getSourceString(StringResourceIds.CONFIRM));
            micPermissionDialog.leftButton.setText(getSourceString(StringResourceIds.CANCEL));
            micPermissionDialog.leftButton.setTextColor(getResources().getColor(com.bradelor.moduleperson.R.color.dialog_cancel_text_color));
            micPermissionDialog.setCanceledOnTouchOutside(false);
            micPermissionDialog.setCancelable(false);
        }

        final boolean requestPermission = request;
        micPermissionDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void confirm(View view) {
                if (requestPermission) {
                    permissionRequested = true;
                    LocationUtils.requestStoragePermission(RecordToneActivity.this);
                } else {
                    if (LocationUtils.shouldShowStorageRationale(RecordToneActivity.this)) {
                        LocationUtils.requestStoragePermission(RecordToneActivity.this);
                    } else {
                        LocationUtils.openAppSettings(RecordToneActivity.this);
                    }
                }
            }

            @Override
            public void onDismiss2(boolean clicked) {

            }

            @Override
            public void cancel(View view) {

            }
        });

        if (!micPermissionDialog.isShowing()) {
            micPermissionDialog.show();
        }
    }

    /**
     * Enables both Play and Save together, or greys both out at alpha 0.5.
     */
    final void setActionsEnabled(boolean enabled) {
        mPlayTv.setEnabled(enabled);
        mPlayTv.setAlpha(enabled ? 1.0f : 0.5f);

        mSaveTv.setEnabled(enabled);
        mSaveTv.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * Turns a picker URI into a file path, or returns null. A media document id such as "audio:42"
     * becomes the query _id=42 on external audio. A download document's whole id is parsed as a
     * number under public_downloads. An external-storage id such as "primary:Music/a.mp3" becomes
     * the external directory plus "/Music/a.mp3".
     */
    private String getPathFromUri(Uri uri) {
        String filePath = null;
        // 如果是document 类型的 uri, 则通过document id来进行处理
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // 使用':'分割
                String id = documentId.split(":")[1];
                String selection = MediaStore.Audio.Media._ID + "=" + id;

                filePath = queryDataColumn(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(documentId));
                filePath = queryDataColumn(contentUri, null);
            } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] split = documentId.split(":");
                filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {// 如果是 content 类型的 Uri
            filePath = queryDataColumn(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {// 如果是 file 类型的 Uri,直接获取文件对应的路径
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * Returns null when the URI is null, no row matches or the DATA column is absent. Only the
     * first row is read, and the cursor is closed afterwards.
     */
    private String queryDataColumn(Uri uri, String selection) {
        if (uri == null) {
            return null;
        }

        String filePath = null;
        String scheme = uri.getScheme();
        if (scheme == null) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(uri, null, selection, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (columnIndex >- 1) {
                        filePath = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
        }

        return filePath;
    }

    /**
     * The dialog is built once, but its listener is reset on every call so confirm encodes this
     * call's path.
     */
    private void confirmImportFile(final String path) {
        if (importDialog == null) {
            importDialog = new MessageDialog(this);
            importDialog.show();
            importDialog.messageView.setText(StringResourceIds.IMPORT_CONFIRM_MESSAGE);
            importDialog.leftButton.setText(StringResourceIds.CANCEL);
            importDialog.rightButton.setText(StringResourceIds.CONFIRM);
        }

        importDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void confirm(View view) {
                startImportEncoding(path);
            }

            @Override
            public void onDismiss2(boolean clicked) {

            }

            @Override
            public void cancel(View view) {

            }
        });

        if (!importDialog.isShowing()) {
            importDialog.show();
        }
    }

    // 将剪辑完成的音频采样成所需的采样，并重编码一遍
    private void startImportEncoding(String path) {
        // Shows progress, starts the decoding pass with a RecordCallback bound to the source path,
        // and marks the screen busy until a UI task resets the state.
        if (progressDialog != null) {
            progressDialog.show();
        }

        // Created with true and with no MIME type or format, unlike the AAC pass that
        // RestartEncodeTask starts later.
        encoder = AudioEncoder.create(true, path, null, null);
        RecordToneActivity$RecordCallback callback = new RecordToneActivity$RecordCallback(this, path);
        encoder.setCallback(callback);
        encoder.start();

        recordState = STATE_RECORD;
    }

    /**
     * Deletes every temp file whose name starts with PushAudioRecord or PushAudioSystem. That
     * covers the recording and all import outputs (.pcm, _resample, _single, .wav and .aac).
     */
    private void clearTempFiles() {
        File tempDir = new File(FileUtil.getTempDir());
        if (tempDir.exists()) {
            File[] tempFiles = tempDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.startsWith("PushAudioRecord") || name.startsWith("PushAudioSystem");
                }
            });

            if (tempFiles != null && tempFiles.length > 0) {
                for (File temp : tempFiles) {
                    deleteTempFile(temp.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Deletes the file if it exists; errors are only logged.
     */
    final void deleteTempFile(String file) {
        try {
            File target = new File(file);
            if (target.exists()) {
                target.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 开始录制
    private void startRecording() {
        // Ignored while busy; any playback is stopped first.
        if (recordState == STATE_RECORD) {
            return;
        }

        stopPlayer();
        if (LocationUtils.hasRecordPermission(this)) {
            mResetIv.clearAnimation();
            resetRecordState();

            // Up to two attempts. An IllegalStateException releases the recorder and retries once;
            // if both attempts fail, the state stays 0 and no tick is posted.
            for (int i = 0; i < 2; i++) {
                try {
                    if (LocationUtils.hasRecordPermission(this)) {
                        if (recorder != null) {
                            recorder.release();
                            recorder = null;
                        }

                        recorder = AudioRecorder.create(sampleRate);
                        recorder.setSaveFile(true);
                        recorder.start(); // 开始录制

                        // 记录状态为录制中
                        recordState = STATE_RECORD;
                        break;
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();

                    if (recorder != null) {
                        recorder.release();
                        recorder = null;
                    }
                }
            }

            // The first tick is posted only after a successful start. elapsedMillis is zeroed
            // before that tick runs 200 ms later.
            if (handler != null && recordState == STATE_RECORD) {
                handler.sendEmptyMessageDelayed(STATE_RECORD, 200);
            }

            elapsedMillis = 0;
        } else {
            // Without permission, this only requests it; the user must press again afterwards.
            LocationUtils.requestRecordPermission(this);
        }
    }

    /**
     * The MediaPlayer is stopped and freed only while it is playing; a player that is not playing
     * is kept for reuse.
     */
    private void stopPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void stopRecording() {
        if (recordState != STATE_RECORD) {
            return;
        }

        // The recorder is released and the ticks stopped before the length is judged.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

        if (handler != null) {
            handler.removeMessages(STATE_RECORD);
        }

        // The length is judged by tick time. A release at 2800 ms deletes the take and warns that
        // it is too short. A take between 3000 and 10800 ms keeps PushAudioRecord.aac as the tone
        // with state 2.
        if (elapsedMillis < MIN_RECORD_TIME * 1000) {
            deleteTempFile(FileUtil.getTempPath("PushAudioRecord.aac"));
            ToastUtils2.showShort(this, StringResourceIds.RECORD_TOO_SHORT);

            setActionsEnabled(false);
            recordState = 0;
        } else if (elapsedMillis > MAX_RECORD_TIME) {
            deleteTempFile(FileUtil.getTempPath("PushAudioRecord.aac"));
            ToastUtils2.showShort(this, StringResourceIds.RECORD_TOO_LONG);
            recordState = 0;
        } else {
            tonePath = FileUtil.getTempPath("PushAudioRecord.aac");
            recordState = STATE_FINISH;
            // Play and Save are enabled only if record permission is still granted.
            if (LocationUtils.hasRecordPermission(this)) {
                setActionsEnabled(true);
            }
        }
    }

    private void onToneSaved(boolean result) {
        // A failed push hides the progress dialog and clears the name, so Save will ask for a name
        // again.
        if (!result) {
            runOnUiThread(() -> {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                toneName = "";
            });
            return;
        }

        // On success, dispatches event 37 with the uid key, tone index, an empty string, the name
        // twice, true and the channel (at least 0), then returns the result.
        Object[] params = new Object[7];
        params[0] = uidKey;
        params[1] = toneIndex;
        params[2] = "";
        params[3] = toneName;
        params[4] = toneName;
        params[5] = Boolean.TRUE;
        params[6] = Math.max(0, mChannel);
        EventDispatcher.sendTo(37, null, params);

        runOnUiThread(this::finishWithResult);
    }

    private void finishWithResult() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // The result goes back in the launching intent, with tone_name and tone_path added.
        Intent result = getIntent();
        result.putExtra("tone_name", toneName);
        result.putExtra("tone_path", tonePath);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array is ignored.
        if (grantResults.length <= 0) {
            return;
        }

        if (requestCode == 104) {
            // For request 104, a denial (a negative code) opens the settings dialog.
            if (grantResults[0] < 0) {
                // 无权限，去设置页
                showSettingsDialog();
            }
        } else if (requestCode == 101) {
            // For request 101, the request-made flag is cleared. On denial, the dialog is shown in
            // re-ask mode if a rationale should be shown; otherwise app settings open.
            permissionRequested = false;

            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (LocationUtils.shouldShowStorageRationale(this)) {
                    // 去申请权限
                    showMicPermissionDialog(false);
                } else {
                    LocationUtils.openAppSettings(this);
                }
            }
        }
    }
}
