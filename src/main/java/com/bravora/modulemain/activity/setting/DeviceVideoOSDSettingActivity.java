/*
 * Lets the user place a text watermark over a live preview of one device channel. It saves the
 * text and its position, as percentages of the preview size, into the device settings when the
 * activity finishes. onCreate binds views, then initStream loads the saved text and position, gets
 * a player for the GL surface, registers this activity for its callbacks and flushes the stream
 * properties. initViews then configures the player and the labels. Player callbacks drive the
 * rest: onPlayStatus leads to onStreamReady, onStreamStatus leads to onFrameAvailable, and
 * onVideoSizeChanged sizes the preview, records its pixel size and draws the saved text once. Back
 * and the title button delay finish by 180 ms, and finish saves.
 */
package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.view.JAGLSurfaceView;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.DevicePlayer;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.device.PropertyStore;
import com.dalvafen.bussiness.player.callback.FrameProcessor;
import com.dalvafen.bussiness.player.callback.PlaybackEventListener;
import com.dalvafen.bussiness.command.PlayStateListener;
import com.dalvafen.bussiness.player.callback.PlayerCallback;
import com.dalvafen.bussiness.player.callback.StreamListener;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.pojo.Size;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.dialog.OsdTextDialog;
import com.bravora.modulemain.widget.MoveTextView;
import com.bravora.modulesrc.StringResourceIds;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DeviceVideoOSDSettingActivity extends BaseActivity implements FrameProcessor, StreamListener, PlaybackEventListener, PlayStateListener, OsdTextDialog.OnOsdTextChangeListener, MoveTextView.OnPositionChangeListener {

    @BindView(R2.id.fl_image_display_rect)
    FrameLayout mDisplayFl;

    @BindView(R2.id.add_osd_tv)
    TextView mAddOSDTv;

    @BindView(R2.id.cl_use_osd_tv)
    TextView mClearOSDTv;

    @BindView(R2.id.glv_content_display)
    JAGLSurfaceView mDisplayGlv;

    @BindView(R2.id.tv_osd_tips_title)
    TextView mTipsTitleTv;

    @BindView(R2.id.tv_osd_one)
    TextView mtips1Tv;

    @BindView(R2.id.tv_osd_two)
    TextView mtips2Tv;

    /**
     * Read from the "channel" intent extra, defaulting to 0.
     */
    private int channel;
    protected DeviceSettings deviceInfo;
    protected DeviceWrapper deviceWrapper;
    protected DeviceSettingsEditor settings;
    private DecimalFormat decimalFormat;
    protected ChannelHost deviceManager;
    private DevicePlayer player;
    private PlayerControl playerSettings;
    private Handler handler;


    private String osdText;
    /**
     * Horizontal position of the text as a percentage of preview width, kept to two decimals by
     * decimalFormat. Both this and yPercent at 0 means no stored position.
     */
    private double xPercent;
    private double yPercent;
    /**
     * Set by drawOsdText, so the saved text is drawn at most once, whichever of onVideoSizeChanged
     * and onFrameAvailable gets there first.
     */
    private boolean positionSet;
    /**
     * Lets onResume reacquire the player only after onStreamReady has run.
     */
    private boolean streamReady;
    private OsdTextDialog osdDialog;
    private MoveTextView osdTextView;
    private MessageDialog confirmDialog;
    /**
     * Pixel size of the preview frame, 0 until onVideoSizeChanged runs; add() and drawing the text
     * wait for nonzero values.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Allows only one 800 ms retry in onFrameAvailable when no video size is known yet.
     */
    private boolean firstCheck = true;

    /**
     * Example: a 1080×607 preview with 25.5 and 50 gives leftMargin 275 and topMargin 303. When
     * both stored percentages are zero, the text is aligned to the right edge instead.
     */
    private void addOsdText(String osdValue, double xPercent, double yPercent) {
        this.osdTextView = new MoveTextView(this);
        // Passes the preview size as the view's move bounds and registers this activity to hear
        // its drags.
        osdTextView.setMoveBounds(screenWidth, screenHeight);
        osdTextView.setTextColor(getResources().getColor(R.color.osd_text_color));
        osdTextView.setPadding(5, 5, 5, 5);
        osdTextView.setOnPositionChangeLister(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (this.xPercent == 0 && this.yPercent == 0) {
            lp.gravity = Gravity.RIGHT;
        } else {
            lp.leftMargin = (int) (screenWidth * (xPercent / 100));
            lp.topMargin = (int) (screenHeight * (yPercent / 100));
        }
        mDisplayFl.addView(osdTextView, lp);

        osdTextView.setText(osdValue);
    }

    /**
     * Looks up the device by the "uid_key" extra and reads its settings and editor.
     */
    private void initStream() {
        String targetUid = getIntent().getStringExtra("uid_key");
        deviceWrapper = DeviceListManager.getInstance().findDevice(targetUid);
        deviceManager = deviceWrapper.getDevice();
        deviceInfo = deviceManager.getOptions();
        settings = deviceInfo.edit();
        channel = getIntent().getIntExtra("channel", 0);
        handler = new Handler();
        // Uses US symbols so the decimal separator is always '.', which Double.parseDouble needs;
        // for example, 33.333 becomes "33.33" and then 33.33.
        decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        osdText = deviceInfo.getOsdText(true);
        // Saved percentages are loaded only when saved text exists; otherwise both stay 0.
        if (osdText != null) {
            this.xPercent = Double.parseDouble(decimalFormat.format(deviceInfo.getOsdXPercent(true)));
            this.yPercent = Double.parseDouble(decimalFormat.format(deviceInfo.getOsdYPercent(true)));
        }
        int hashCode = mDisplayGlv.hashCode();
        // The channel player is keyed by the surface view's hash code.
        player = (DevicePlayer) deviceManager.getChannelPlayer(hashCode);
        playerSettings = player.bindSurfaceView2(mDisplayGlv);
        playerSettings.setFrameProcessor(this);
        player.setStreamSource(this);
        player.setObserver(this);
        player.addListener(this);
        // Marks this channel's stream as on and sets stream mode 0 for it. flush commits both
        // entries to the player.
        ArrayMap<Integer, Boolean> streamState = new ArrayMap<>();
        streamState.put(channel, true);
        ArrayMap<String, Integer> streamMode = new ArrayMap<>();
        streamMode.put("PROP_CHANNEL", channel);
        streamMode.put("PROP_STREAM_MODE", 0);
        PropertyStore property = player.getPropertyStore();
        property.put("PROP_STREAM_STATE", streamState);
        property.put("PROP_STREAM_MODE", streamMode);
        property.flush();
    }

    private void initViews() {
        setBaseTitle("视频OSD设置");
        // Returning true consumes every touch on the GL surface, so the preview gets no gestures.
        mDisplayGlv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        playerSettings.setTextureVerticalOffset(1.0f, 0);
        playerSettings.setPageSwipeEnabled(false);
        playerSettings.setSplit(0);
        playerSettings.setPlayerCallback(new PlayerCallback() {
            @Override
            public void onScaleChanged(float scaleX, float scaleY, float scaleZ) {
            }

            @Override
            public void onExternalScale(float scale, boolean reset) {
            }

            @Override
            public void onAutoAnimationStop() {
            }

            @Override
            public void onScreenSelected(boolean byUser, int from, int to) {
            }

            @Override
            public void onScreenListChanged(int operation, int[] screens, int[] shown, int[] hidden) {
            }

            @Override
            public void onPageChanged(int pageCount, int page, int splitMode, int screen) {
            }

            @Override
            public void onSwipeDirection(int direction) {
            }

            @Override
            public void onDoubleTapSwitch(int pageCount, int page, int screen, int toPage) {
            }

            @Override
            public void onSingleTap(int pageCount, int page, int splitMode, int screen) {
            }

            @Override
            public int getDoubleTapType() {
                return 0;
            }

            // Runs when the player learns a channel's video size; the layout work is posted to the
            // handler created in initStream.
            @Override
            public void onVideoSizeChanged(int channelId) {
                Size size = playerSettings.getVideoSize(channelId);
                if (size == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams lp = mDisplayFl.getLayoutParams();
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                        int screenWidth = displayMetrics.widthPixels;
                        // Example: a real screen width of 1080 with 1920×1080 video gives a ratio
                        // of about 1.778 and a height of about 607.5, truncated to 607.
                        lp.height = (int) (screenWidth / (size.getWidth() * 1.0f / size.getHeight()));
                        mDisplayFl.setLayoutParams(lp);
                        mDisplayFl.requestLayout();

                        // These become the drag bounds and the base for percentage conversion.
                        DeviceVideoOSDSettingActivity.this.screenWidth = screenWidth;
                        DeviceVideoOSDSettingActivity.this.screenHeight = lp.height;

                        if (!positionSet) {
                            drawOsdText();
                        }
                    }
                });
            }
        });
        mTipsTitleTv.setText("设置视频OSD内容");
        mtips1Tv.setText("1.你可以为摄像机添加一个自定义OSD文字，然后可以拖动文字调整至您需要的未知;");
        mtips2Tv.setText("2.生成截图录像后，图片或视频上会带上你设置的OSD文字水印。");
        mAddOSDTv.setText("修改OSD文字");
        mClearOSDTv.setText("清除文字");

        //适配RTL语言
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            View viewById = findViewById(R.id.title_back);
            if (viewById != null) {
                viewById.setRotation(180);
            }
        }
    }

    /**
     * The dialog is created once and reused; each call shows it with the current text and sets
     * this activity as its listener.
     */
    private void showOsdDialog() {
        if (osdDialog == null) {
            osdDialog = new OsdTextDialog(this);
        }
        osdDialog.show(mDisplayFl, osdText);
        osdDialog.setListener(this);
    }

    private void drawOsdText() {
        // Set before the empty check, so even empty text ends further drawing attempts.
        positionSet = true;
        if (!TextUtils.isEmpty(osdText)) {
            addOsdText(osdText, xPercent, yPercent);
        }
    }

    /**
     * Runs from finish, so a cleared watermark is saved as empty text at position 0,0.
     */
    private void saveOsdSettings() {
        settings.setOsdText(osdText);
        settings.setOsdXPercent(xPercent);
        settings.setOsdYPercent(yPercent);
    }

    /**
     * The first call builds, shows and configures the dialog; later calls only show the same
     * instance again.
     */
    private void showClearDialog() {
        if (confirmDialog == null) {
            confirmDialog = new MessageDialog(this);
            confirmDialog.show();
            confirmDialog.rightButton.setText(getSourceString(StringResourceIds.confirm));
            confirmDialog.rightButton.setTextColor(getResources().getColor(R.color.dialog_confirm_text_color));
            confirmDialog.leftButton.setText(getSourceString(StringResourceIds.cancel));
            confirmDialog.messageView.setText("是否清除当前水印");
            confirmDialog.setMessageMargins(-1, 40, -1, 46);
            confirmDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {
                    confirmDialog.dismiss();
                }

                @Override
                public void confirm(View v) {
                    clearOsd();

                }

                @Override
                public void onDismiss2(boolean clicked) {
                }
            });
        } else {
            confirmDialog.show();
        }

    }

    /**
     * Acts only before the text is drawn. It takes the video size from the player settings,
     * falling back to the player. If neither knows the size, it retries itself once after 800 ms,
     * then stops.
     */
    public void onFrameAvailable(ChannelHost host, int channel, int bitmapSize) {
        if (!positionSet) {
            Size videoSize = playerSettings.getVideoSize(channel);
            if (videoSize == null) {
                videoSize = player.getSize(channel);
            }
            if (videoSize == null) {
                if (firstCheck) {
                    firstCheck = false;
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onFrameAvailable(host, channel, bitmapSize);
                            }
                        }, 800);
                    }
                }
                return;
            }

            //控件绘制调整
            if (screenWidth != 0 && screenHeight != 0) {
                drawOsdText();
            }
            // Once a size is known the loading indicator is hidden, even if the text is not drawn
            // here.
            playerSettings.hideLoading(channel);
        }
    }

    /**
     * Called by the dialog with new text. The first time it creates the view with position
     * arguments 0,0; later it only changes the text.
     */
    @Override
    public void onOsdTextChanged(String osdValue) {
        if (this.osdTextView == null) {
            addOsdText(osdValue, 0, 0);
        } else {
            this.osdTextView.setText(osdValue);
        }
        this.osdText = osdValue;
    }

    @OnClick({R2.id.add_osd_tv})
    public void add() {
        // Waits for the preview size, since onPositionChanged divides by screenWidth and
        // screenHeight.
        if (screenWidth == 0 || screenHeight == 0) return;
        showOsdDialog();
    }

    @OnClick({R2.id.cl_use_osd_tv})
    public void clear() {
        // Nothing to clear when no text is set.
        if (TextUtils.isEmpty(this.osdText)) return;
        showClearDialog();
    }

    /**
     * Confirming in the clear dialog lands here; the reset values are what finish later saves.
     */
    public void clearOsd() {
        this.osdText = "";
        this.xPercent = 0;
        this.yPercent = 0;
        this.mDisplayFl.removeView(osdTextView);
        osdTextView = null;
    }

    @Override
    public void finish() {
        // Every exit path that reaches finish saves the current text and position first.
        saveOsdSettings();
        super.finish();
    }

    /**
     * Configures the player for this channel and shows loading until a frame or level 10 arrives.
     * The timeout is set only for channels above 0. It then acquires the player and starts a
     * connection only when the channel is neither connected nor connecting, so a repeated ready
     * event starts no second connection.
     */
    public void onStreamReady(int result, int channel) {
        streamReady = true;

        playerSettings.setScreenCount(deviceWrapper.getChannelCount());
        playerSettings.setBorderColor(0);
        playerSettings.setKeepAspectEnabled(true, this.channel);
        playerSettings.showLoading(this.channel);
        if (this.channel > 0) {
            playerSettings.setTimeout(this.channel);
        }
        if (player != null) player.acquire();
        if (!deviceManager.isChannelConnected(this.channel) && !deviceManager.isChannelConnecting(this.channel)) {
            deviceManager.connectChannels(this.channel);
        }
    }

    public void onPlayerStatusChanged(ChannelHost host, int level, int channel) {
        if (level == 10) {
            playerSettings.hideLoading(this.channel);
        }
    }

    /**
     * x and y are pixel offsets inside the preview. Example: x = 540 on width 1080 gives 50.00,
     * and y = 100 on height 607 gives 16.47.
     */
    @Override
    public void onPositionChanged(double x, double y) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) x;
        lp.topMargin = (int) y;
        osdTextView.setLayoutParams(lp);

        xPercent = Double.parseDouble(decimalFormat.format((x / screenWidth * 100)));
        yPercent = Double.parseDouble(decimalFormat.format((y / screenHeight * 100)));
    }

    /**
     * Skips the default handling so back also goes through the delayed finish.
     */
    @Override
    public void onBackPressed() {
        onClickBack(null);
    }

    @OnClick(R2.id.title_back)
    void onClickBack(View v) {
        if (this.handler != null) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeviceVideoOSDSettingActivity.this.finish();
                }
            }, 180);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_video_osd_setting);
        ButterKnife.bind(this);

        // initStream must come first, because initViews configures the playerSettings it creates.
        initStream();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Releases the player, then drops pending retries, size posts and delayed finishes so none
        // run after destruction.
        if (player != null) player.release(true);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        streamReady = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) player.resume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reacquires the player only once the stream has been ready before.
        if (streamReady && player != null) player.acquire();
    }

    /** Status 2 is the channel's first frame shown. */
    @Override
    public void onStreamStatus(ChannelHost host, int channel, int status) {
        if (status == 2) {
            // Hopped to the UI thread because onFrameAvailable touches views.
            runOnUiThread(() -> onFrameAvailable(host, channel, 0));
        }
    }

    /** Code 0 is the channel's stream opening. */
    @Override
    public void onPlayStatus(boolean success, int channel, int code) {
        if (code == 0 && success) {
            // onStreamReady changes player state and views, so it also runs on the UI thread.
            runOnUiThread(() -> onStreamReady(0, channel));
        }
    }

    @Override
    public void onProgress(long position, long total, int channel) {
    }

    @Override
    public void onSurfaceCreated(int width, int height) {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }
}
