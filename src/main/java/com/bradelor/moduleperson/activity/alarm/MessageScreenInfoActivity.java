/*
 * Shows stored alert messages one at a time, with an image ViewPager, the device name, the time,
 * the translated alarm type and the channel. messagePosition is the shared cursor: it is set from
 * the launch extras, from page changes or from the arrow buttons. bindCurrentMessage turns it into
 * currentMessage and fills the text views, and ImageShareTask later reads currentMessage to name
 * its file. A timer animator fades the arrows a few seconds after each change. Save and share run
 * the image copy on a background executor, and the look-over button opens an alarm playback screen
 * for the matching device.
 */
package com.bradelor.moduleperson.activity.alarm;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chenenyu.router.Router;
import com.chenenyu.router.IRouter;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.MessageInfoImageAdapter;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.download.TaskExecutor;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulesrc.StringResourceIds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class MessageScreenInfoActivity extends BaseMessageScreenInfoActivity
        implements ViewPager.OnPageChangeListener, MessageInfoImageAdapter.ImageActionListener {

    @BindView(R2.id.fl_mdmi_left_arrow)
    ImageView mLeftArrowIv;
    @BindView(R2.id.tv_mdmi_look_over)
    TextView mLookOverVideoTv;
    @BindView(R2.id.gp_mdmi_device_time)
    LinearLayout mDeviceTimeLl;
    @BindView(R2.id.fl_mdmi_right_arrow)
    ImageView mRightArrowIv;
    @BindView(R2.id.tv_mdmi_device_name)
    TextView mDeviceNameTv;
    @BindView(R2.id.tv_mdmi_device_time_prompt)
    TextView mDeviceTimePromptTv;
    @BindView(R2.id.tv_mdmi_message_time)
    TextView mMessageTimeTv;
    @BindView(R2.id.tv_mdmi_device_time)
    TextView mDeviceTimeTv;
    @BindView(R2.id.tv_mdmi_device_type_prompt)
    TextView mDeviceTypeTv;
    @BindView(R2.id.tv_mdmi_device_id)
    TextView mDeviceIdTv;
    @BindView(R2.id.tv_mdmi_device_channel)
    TextView mDeviceChannelTv;
    @BindView(R2.id.vp_mdmi_image)
    ViewPager mImageGalleryVp;

    /**
     * The first 20 type labels, in the order translateType relies on. loadMessages appends more
     * labels after these, so a position in this array is the index into labels.
     */
    private static final int[] tipStringIds = new int[]{
            StringResourceIds.ALARM_TYPE_LABEL_0, StringResourceIds.ALARM_TYPE_LABEL_1, StringResourceIds.ALARM_TYPE_LABEL_2, StringResourceIds.ALARM_TYPE_LABEL_3,
            StringResourceIds.ALARM_TYPE_LABEL_4, StringResourceIds.ALARM_TYPE_LABEL_5, StringResourceIds.ALARM_TYPE_LABEL_6, StringResourceIds.ALARM_TYPE_LABEL_7, StringResourceIds.ALARM_TYPE_LABEL_8,
            StringResourceIds.ALARM_TYPE_LABEL_9, StringResourceIds.ALARM_TYPE_LABEL_10, StringResourceIds.ALARM_TYPE_LABEL_11, StringResourceIds.ALARM_TYPE_LABEL_12, StringResourceIds.ALARM_TYPE_LABEL_13,
            StringResourceIds.ALARM_TYPE_LABEL_14, StringResourceIds.ALARM_TYPE_LABEL_15, StringResourceIds.ALARM_TYPE_LABEL_16, StringResourceIds.TF_CARD_ERROR, StringResourceIds.TF_CARD_NOT_EXIST,
            StringResourceIds.ALARM_TYPE_LABEL_19
    };
    /**
     * Written by the router parameter injector from the launch extras. uid selects the device, and
     * messagePosition selects the first message shown.
     */
    String uid;
    int messagePosition;
    /**
     * labelKeys and labels are parallel lists: the raw type at index i of labelKeys translates to
     * the string at index i of labels.
     */
    private LinkedList<String> labelKeys;
    private List<String> labels;
    private SimpleDateFormat dateFormat;
    private List<AlertMessageInfo> messages;
    private int messageCount;
    /**
     * The message at the cursor, package-visible so ImageShareTask can build its output file name
     * from it.
     */
    AlertMessageInfo currentMessage;
    private MessageInfoImageAdapter imageAdapter;
    private ObjectAnimator leftArrowAnimator, rightArrowAnimator;
    private ValueAnimator autoSlideAnimator;
    /**
     * Set each time a message is bound; save and share refuse to start while it is false.
     */
    private boolean hasImage;
    private DeviceWrapper device;
    private DeviceInfo deviceInfo;
    /**
     * These flags decide whether the baby-bed and baby-cry keys and labels are appended.
     */
    private boolean supportsBabyBed;
    private boolean supportsBabyCry;

    /**
     * Rebinds the message at messagePosition without touching the device ID line, then restarts
     * the arrow-hide timer. It runs after every position change.
     */
    private void resetDisplay() {
        bindCurrentMessage(false);
        restartSlideTimer();
    }

    private void cancelArrowAnimations() {
        if (leftArrowAnimator != null && leftArrowAnimator.isRunning()) {
            leftArrowAnimator.cancel();
        }
        if (rightArrowAnimator != null && rightArrowAnimator.isRunning()) {
            rightArrowAnimator.cancel();
        }
    }

    private void cancelSlideAnimation() {
        if (autoSlideAnimator != null && autoSlideAnimator.isRunning()) {
            autoSlideAnimator.cancel();
        }
    }

    /**
     * Searches labelKeys linearly for an exact match and returns the label at the same index. For
     * example, a type equal to labelKeys.get(2) returns labels.get(2). With no match, i ends equal
     * to the size and the raw type is returned unchanged.
     */
    private String translateType(String type) {
        int i = 0;
        while (i < labelKeys.size() && !type.equals(labelKeys.get(i))) {
            i++;
        }

        return i >= labelKeys.size() ? type : labels.get(i);
    }

    /**
     * Fades the view from opaque to transparent over 500 ms, then sets it GONE. Android animators
     * also call onAnimationEnd after cancel, so cancelling the fade hides the view as well.
     */
    private ObjectAnimator createFadeOutAnimator(final View view) {
        ObjectAnimator objAnim = ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F)
                .setDuration(500);
        objAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });

        return objAnim;
    }

    /**
     * Returns a local file path for the image URL. The part before the first '?' is hashed into a
     * file name in the image cache directory. If no such file exists, Glide downloads the image at
     * original size (Integer.MIN_VALUE), and future.get() blocks until it finishes. The URL must
     * contain '?', because otherwise substring receives a negative end index and throws. Returns
     * null if the download fails or is interrupted, and copyFile then reports failure.
     */
    final String resolveImagePath(String imgUrl) {
        String key = imgUrl.substring(0, imgUrl.indexOf("?"));
        key = EncryptionUtil.hash(key.getBytes());
        File file = new File(FileUtil.getImageCacheDir() + key);
        String imagePath;
        if (file.exists() && file.isFile()) {
            imagePath = file.getAbsolutePath();
        } else {
            imagePath = null;
            Future<File> future = Glide.with(this)
                    .download(imgUrl)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
            try {
                File target = future.get();
                imagePath = target.getAbsolutePath();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        return imagePath;
    }

    /**
     * The caller has already shown the loading indicator. With no image URL, or an image whose
     * load failed, the indicator is dismissed and the failure toast shown here. Otherwise the copy
     * runs on the shared executor, and ShareResultRunnable dismisses the indicator.
     */
    private void saveOrShareImage(boolean save) {
        String ossPath = currentMessage.getOssImageUrl();
        if (TextUtils.isEmpty(ossPath) || currentMessage.isLoadImageException()) {
            dismissLoading();
            showSaveResultToast(save);
        } else {
            TaskExecutor.getInstance().execute(new ImageShareTask(this, save, ossPath));
        }
    }

    /**
     * Shows the save-failed text in save mode and the share-failed text otherwise.
     */
    final void showSaveResultToast(boolean save) {
        if (save) {
            Toast.makeText(this, getString(StringResourceIds.SAVE_FAILED), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(StringResourceIds.SHARE_FAILED), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the fade-out of each arrow that is currently visible, creating each animator once and
     * reusing it. Any running fades are cancelled first so a new start never overlaps one in
     * progress.
     */
    private void showArrowsBriefly() {
        cancelArrowAnimations();
        if (mLeftArrowIv.getVisibility() == View.VISIBLE) {
            if (leftArrowAnimator == null) {
                leftArrowAnimator = createFadeOutAnimator(mLeftArrowIv);
            }
            leftArrowAnimator.start();
        }
        if (mRightArrowIv.getVisibility() == View.VISIBLE) {
            if (rightArrowAnimator == null) {
                rightArrowAnimator = createFadeOutAnimator(mRightArrowIv);
            }
            rightArrowAnimator.start();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Both swipes and setCurrentItem calls that change the page arrive here, so the ViewPager
     * position becomes the new cursor.
     */
    @Override
    public void onPageSelected(int position) {
        Log.d("MessageScreen", "page selected-->" + position);
        messagePosition = position;
        resetDisplay();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Reads the alert list from a hashed file name under the files directory. An empty file, or a
     * parsed list that is null or empty, finishes the activity, but finish does not stop the rest
     * of onCreate from running. When messages exist, it looks up the device for uid and builds the
     * two parallel label lists.
     */
    private void loadMessages() {
        String path = FileUtil.getFilesDirPath() + EncryptionUtil.hash("alert_message".getBytes(StandardCharsets.UTF_8));
        String json = FileUtil.readFileToString(path);
        if (TextUtils.isEmpty(json)) {
            finish();
        } else {
            messages = GsonUtils.getGson().fromJson(json, new TypeToken<List<AlertMessageInfo>>() {
            }.getType());
            if (messages != null && !messages.isEmpty()) {
                device = DeviceListManager.getInstance()
                        .findDevice(uid);
                deviceInfo = device.getInfo();
                JAGeneral jaGeneral = JAODMManager.mJAODMManager
                        .getJaGeneral();
                if (jaGeneral != null) {
                    supportsBabyBed = jaGeneral.isSupportBabyBedDisplay();
                    supportsBabyCry = jaGeneral.isSupportBabyCryDisplay();
                }
                // labels receives 20 entries from tipStringIds plus the 8 below, 28 in all, before
                // any baby types. R.array.alarm_message_types must list its keys in that order and
                // number, or the baby keys appended later pair with the wrong labels.
                labels = new ArrayList<>();
                for (int i = 0; i < tipStringIds.length; i++) {
                    labels.add(getString(tipStringIds[i]));
                }

                labels.add(getString(StringResourceIds.ALARM_TYPE_LABEL_20));
                labels.add(getString(StringResourceIds.ALARM_TYPE_LABEL_21));
                labels.add(getString(StringResourceIds.ALARM_TYPE_LABEL_22));
                labels.add(getString(StringResourceIds.ALARM_TYPE_LABEL_23));
                labels.add(getString(StringResourceIds.ALARM_TYPE_LABEL_24));
                labels.add(getString(StringResourceIds.ALARM_TYPE_LABEL_25));
                labels.add(getString(StringResourceIds.ALARM_TYPE_LABEL_26));
                labels.add(getString(StringResourceIds.ALARM_TYPE_LABEL_27));
                labelKeys = new LinkedList<>();
                labelKeys.addAll(Arrays.asList(getResources().getStringArray(R.array.alarm_message_types)));
                String[] keys;
                // Baby-bed keys and their 5 labels are appended together so both lists grow in
                // step. The array needs 5 keys for the baby-cry pair after it to stay aligned.
                if (supportsBabyBed) {
                    keys = getResources().getStringArray(R.array.baby_bed_message_types);
                    labelKeys.addAll(Arrays.asList(keys));
                    labels.add(getString(StringResourceIds.BABY_BED_TYPE_LABEL_0));
                    labels.add(getString(StringResourceIds.BABY_BED_TYPE_LABEL_1));
                    labels.add(getString(StringResourceIds.BABY_BED_TYPE_LABEL_2));
                    labels.add(getString(StringResourceIds.BABY_BED_TYPE_LABEL_3));
                    labels.add(getString(StringResourceIds.BABY_BED_TYPE_LABEL_4));
                }

                if (supportsBabyCry) {
                    keys = getResources().getStringArray(R.array.baby_cry_message_types);
                    labelKeys.addAll(Arrays.asList(keys));
                    labels.add(getString(StringResourceIds.BABY_CRY_TYPE_LABEL));
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Cancels any running fade and the current timer, then starts the timer again with a 500 ms
     * delay, so the arrows fade 3.5 s after the latest change. The delay stays set on the animator
     * for every later start.
     */
    private void restartSlideTimer() {
        cancelArrowAnimations();
        cancelSlideAnimation();
        autoSlideAnimator.setStartDelay(500);
        autoSlideAnimator.start();
    }

    /**
     * Hides the left arrow on the first message and the right arrow on the last one. For example,
     * with 5 messages, position 4 hides the right arrow, and with 0 or 1 messages it is always
     * hidden. An arrow being shown gets alpha 1 back because a finished fade left it at 0.
     */
    private void updateArrowVisibility() {
        if (messagePosition == 0) {
            mLeftArrowIv.setVisibility(View.GONE);
        } else {
            mLeftArrowIv.setVisibility(View.VISIBLE);
            mLeftArrowIv.setAlpha(1.0F);
        }
        if (messagePosition >= messageCount - 1) {
            mRightArrowIv.setVisibility(View.GONE);
        } else {
            mRightArrowIv.setVisibility(View.VISIBLE);
            mRightArrowIv.setAlpha(1.0F);
        }
    }

    /**
     * showId is true only from onCreate, so the device ID line is filled once. When the page
     * actually changes, setCurrentItem below triggers onPageSelected, which binds again and
     * restarts the timer, so an arrow click binds twice.
     */
    private void bindCurrentMessage(boolean showId) {
        if (messages == null) {
            return;
        }
        currentMessage = messages.get(messagePosition);
        if (!TextUtils.isEmpty(currentMessage.getOssImageUrl())) {
            hasImage = true;
        } else {
            hasImage = false;
        }
        String deviceName = currentMessage.getName();
        showTitle(deviceName);
        mDeviceNameTv.setText(deviceName);
        AlertMessageInfo.HandledTime time = currentMessage.getHandledTime();
        // Each message carries its own timezone, so the shared formatter is reset before every
        // format.
        dateFormat.setTimeZone(time.getFormatTimezone());
        String messageTime = dateFormat.format(time.time());
        mMessageTimeTv.setText(messageTime);
        mDeviceTimeLl.setVisibility(View.GONE);
        mDeviceTypeTv.setText(translateType(currentMessage.getType()));
        // Channels are stored from 0 and shown from 1, so channel 0 is shown as the label followed
        // by 1.
        String channel = getString(StringResourceIds.CHANNEL_LABEL) + (currentMessage.getChannel() + 1);
        mDeviceChannelTv.setText(channel);
        mImageGalleryVp.setCurrentItem(messagePosition);
        if (showId) {
            String idPerfix = JAODMManager.mJAODMManager
                    .getJaGeneral()
                    .getIDPerfix();
            String eseeid = getString(R.string.device_id_label) + ":" + (currentMessage.getEseeid());
            // A non-empty configured prefix is placed between the label and the eseeid.
            if (!TextUtils.isEmpty(idPerfix)) {
                eseeid = getString(R.string.device_id_label) + ":" + idPerfix + currentMessage.getEseeid();
            }
            mDeviceIdTv.setText(eseeid);
        }
        updateArrowVisibility();
    }

    /**
     * Refreshes the arrows and restarts the hide timer without rebinding the text views.
     */
    @Override
    public void onDataRefreshed() {
        updateArrowVisibility();
        restartSlideTimer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_screen_info;
    }

    @OnClick(R2.id.fl_mdmi_left_arrow)
    void onClickLeftArrow() {
        // The left arrow is GONE at position 0, so this button cannot move the cursor below 0.
        --messagePosition;
        resetDisplay();
    }

    @OnClick(R2.id.tv_mdmi_look_over)
    void onClickLookOver() {
        if (messages == null) {
            return;
        }

        AlertMessageInfo info = messages.get(this.messagePosition);
        if (info.getEseeid()
                .equals(this.deviceInfo.getEseeid())) {

            String type = info.getType();
            if ("tf_error".equals(type)) {
                ToastUtils2.show(this, getString(StringResourceIds.TF_CARD_ERROR));
            } else if ("tf_not_exist".equals(type)) {
                ToastUtils2.show(this, getString(StringResourceIds.TF_CARD_NOT_EXIST));
            } else {
                Bundle bundle = new Bundle();
                // The channel must be lower than the device's channel count. With 4 channels,
                // channel 4 or higher returns without navigating.
                if (this.device.getChannelCount() <= info.getChannel()) {
                    return;
                }

                bundle.putString("uid_key", this.device.getUID());
                bundle.putInt("channel", info.getChannel());
                bundle.putSerializable("message_info", info);

                IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.AlarmDisplayActivity");
                routeBuilder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                routeBuilder.with(bundle);
                routeBuilder.go(this);
                this.finish();
            }
        }

    }

    @OnClick(R2.id.fl_mdmi_right_arrow)
    void onClickRightArrow() {
        // The right arrow is GONE at the last index, so this button cannot move the cursor past
        // the end.
        ++messagePosition;
        resetDisplay();
    }

    @OnClick(R2.id.tv_mdmi_save)
    void onClickSave() {
        if (!hasImage) {
            Toast.makeText(this, getString(StringResourceIds.NO_IMAGE), Toast.LENGTH_SHORT).show();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!LocationUtils.hasStoragePermission(this)) {
                requestPermissions(PermissionConstants.STORAGE, 101);
                return;
            }
        }
        showLoading();
        saveOrShareImage(true);
    }

    @OnClick(R2.id.tv_mdmi_share)
    void onClickShare() {
        if (!hasImage) {
            Toast.makeText(this, getString(StringResourceIds.NO_IMAGE), Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        saveOrShareImage(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters here: loadMessages fills messages before the count, the adapter and
        // the first bind read them, and dateFormat is created before bindCurrentMessage uses it.
        super.onCreate(savedInstanceState);

        mTitleBarMoreFl.setVisibility(View.VISIBLE);
        if (ListConstants.ODM_STYLE) {
            setMoreIcon(R.mipmap.title_more_odm);
        } else {
            setMoreIcon(R.mipmap.title_more);
        }

        initTitleBar();

        loadMessages();

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        final Locale currLocale = Locale.getDefault();
        //反转左右箭头位置
        if (TextUtilsCompat.getLayoutDirectionFromLocale(currLocale) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            // In right-to-left layouts the left arrow moves to the end side and uses its start
            // margin as its end margin; the right arrow mirrors this.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLeftArrowIv.getLayoutParams();
            if (params != null) {
                params.setMarginEnd(params.getMarginStart());
                params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                mLeftArrowIv.setLayoutParams(params);
            }

            params = (FrameLayout.LayoutParams) mRightArrowIv.getLayoutParams();
            if (params != null) {
                params.setMarginStart(params.getMarginEnd());
                params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                mRightArrowIv.setLayoutParams(params);
            }
        }
        // messageCount stays 0 when loading failed. With 0 or 1 messages, both arrows start
        // hidden.
        if (messages != null) {
            messageCount = messages.size();
        }
        if (messageCount <= 1) {
            mLeftArrowIv.setVisibility(View.GONE);
            mRightArrowIv.setVisibility(View.GONE);
        }
        imageAdapter = new MessageInfoImageAdapter(this);
        imageAdapter.setData(messages);
        imageAdapter.setListener(this);
        mImageGalleryVp.setAdapter(imageAdapter);
        mImageGalleryVp.setCurrentItem(messagePosition);
        // The listener is added after the first setCurrentItem, so that jump never reaches
        // onPageSelected, whose restartSlideTimer needs autoSlideAnimator, which is only created
        // below.
        mImageGalleryVp.addOnPageChangeListener(this);
        bindCurrentMessage(true);
        // With a single value the animator runs from 0 to 3 over 3000 ms. It acts only as a timer
        // whose final frame starts the arrow fade, and this first start has no delay.
        autoSlideAnimator = ValueAnimator.ofFloat(3)
                .setDuration(3000);
        autoSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                // 3秒后括号内条件满足
                if (currentValue >= 3) {
                    showArrowsBriefly();
                }
            }
        });
        autoSlideAnimator.start();
    }

    @Override
    protected void onDestroy() {
        // Stops both fades and the timer so their callbacks no longer touch the views after the
        // activity is destroyed.
        super.onDestroy();
        cancelArrowAnimations();
        cancelSlideAnimation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                // Request 101 comes only from onClickSave. An empty result array, which Android
                // delivers for an interrupted request, counts as denied.
                if (grantResults.length == 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(StringResourceIds.STORAGE_PERMISSION_DENIED), Toast.LENGTH_LONG).show();
                } else {
                    showLoading();
                    saveOrShareImage(true);
                }
                break;
        }
    }

    /**
     * Copies srcFile to dstFile in 1 KB chunks and returns whether it succeeded. An empty path
     * returns false. An existing destination returns true without copying, so a file already saved
     * under the same name is kept. A failure while opening, reading, writing or closing a stream
     * gives false, and the finally block closes both streams however the copy ends.
     */
    public boolean copyFile(String srcFile, String dstFile) {
        if (TextUtils.isEmpty(srcFile)) {
            return false;
        }
        if (TextUtils.isEmpty(dstFile)) {
            return false;
        }
        if (new File(dstFile).exists()) {
            return true;
        }
        if (!new File(srcFile).exists()) {
            return true;
        }
        int byteread = 0;
        boolean result = false;
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(srcFile);
            os = new FileOutputStream(dstFile);
            byte[] buffer = new byte[1024];
            while ((byteread = is.read(buffer)) != -1) {
                os.write(buffer, 0, byteread);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }
        return result;
    }
}
