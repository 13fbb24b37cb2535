/*
 * Shows what a device is bound to during device setup, using the setup info passed in the
 * launching intent. onCreate binds the views, reads that info and builds the screen once: the
 * device ID, the bound account with part of it starred, a device image, and two help texts in
 * which one phrase each becomes a tappable link. The reset link passes the setup info on to the
 * power-on screen and the share link opens a tips dialog. Back, Cancel and the confirm dialog's
 * OK, or the Know button directly, return to the main screen with result 1. Each onResume uploads
 * an add-device log entry.
 */
package com.dalvafen.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV3Log;
import com.dalvafen.device.dialog.ShareDeviceTipsDialog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.modulelist.devices.StatsRecorder;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulesrc.StringResourceIds;

public class X35DeviceBoundActivity extends BaseActivity {

    @BindView(R2.id.device_bound_id_tv)
    TextView mIdTv;
    @BindView(R2.id.device_bound_info_tv)
    TextView mBoundInfoTv;
    @BindView(R2.id.device_bound_reset_tv)
    TextView mResetDecTv;
    @BindView(R2.id.device_bound_share_tv)
    TextView mShareEdcTv;
    @BindView(R2.id.device_bound_iv)
    ImageView mDeviceIv;

    /**
     * Read once in onCreate. When null, the ID, bound text and image keep their layout values and
     * goToPowerOn does nothing.
     */
    private DeviceSetupInfo setupInfo;
    private Unbinder unbinder;
    /**
     * Created on the first tap of the share link and reused afterwards.
     */
    private ShareDeviceTipsDialog shareTipsDialog;
    /**
     * Built on the first back press and reused until onDestroy clears it.
     */
    private com.bravora.commonutils.dialog.MessageDialog exitDialog;//退出Dialog

    /**
     * 获取配码信息
     */
    private void readSetupInfo() {
        Intent intent;
        intent = getIntent();
        if (intent != null) {
            // Uses the same extra key that goToPowerOn uses to hand the object on to the next
            // screen.
            setupInfo = (DeviceSetupInfo) intent.getSerializableExtra("INTENT_SETUP_INFO");
        }
    }

    /**
     * Needs the bound views and setupInfo, so onCreate calls it only after ButterKnife.bind and
     * readSetupInfo.
     */
    private void refreshBoundInfo() {
        applyDefaultColor();
        if (setupInfo != null) {
            String deviceId = setupInfo.getEseeId();
            // A null or empty ID clears the text rather than showing a bare "ID: ".
            if (!TextUtils.isEmpty(deviceId)) {
                deviceId = String.format("ID: %1$s", deviceId);
                mIdTv.setText(deviceId);
            } else {
                mIdTv.setText("");
            }

            // The default text stays when the account is empty, the type is 0 or not handled
            // below, or the type-1 masking range does not fit.
            String bindStr = getString(StringResourceIds.deviceBoundDefault);
            String boundObj = setupInfo.getHasBindUser();
            int type = setupInfo.getBindUserType();
            //判断绑定账号和类型是否可用
            if (!TextUtils.isEmpty(boundObj) && type != 0) {
                String boundedTip = getSourceString(StringResourceIds.deviceBoundByUser);
                //对绑定账号进行加星处理
                switch (type) {
                    case 1:
                        //中间四位加星
                        int startIndex = (boundObj.length() / 2) - 2;
                        int endIndex = startIndex + 4;
                        // Strings of four characters or fewer fail this check. Length 4 gives
                        // start 0 and end 4, which is not below 4, so bindStr stays the default.
                        if (startIndex >= 0 && endIndex < boundObj.length()) {
                            String st = boundObj.substring(startIndex, endIndex);
                            StringBuilder newStr = new StringBuilder("*");
                            int count = (endIndex - startIndex) - 1;
                            for (int i = 0; i < count; i++) {
                                newStr.append("*");
                            }
                            // String.replace swaps every occurrence of the chosen characters, not
                            // only the middle one.
                            boundObj = boundObj.replace(st, newStr.toString());
                            bindStr = String.format(boundedTip, boundObj);
                        }
                        break;
                    case 2:
                    case 6:
                        //邮箱
                        int atIndex = boundObj.lastIndexOf("@");
                        if (atIndex >= 0) {
                            startIndex = atIndex - 4;
                            if (startIndex < 0) {
                                startIndex = 0;
                            }
                            String st = boundObj.substring(startIndex, atIndex);
                            StringBuilder newStr = new StringBuilder("*");
                            int count = (atIndex - startIndex) - 1;
                            for (int i = 0; i < count; i++) {
                                newStr.append("*");
                            }
                            boundObj = boundObj.replace(st, newStr.toString());
                        }
                        // Without an "@" the account is still shown, but unmasked.
                        bindStr = String.format(boundedTip, boundObj);
                        break;
                    // Type 1000 is shown as-is with no masking.
                    case 1000:
                        bindStr = String.format(boundedTip, boundObj);
                        break;
                }
            }
            mBoundInfoTv.setText(bindStr);

            // Any other device type keeps the image set in the layout.
            if (setupInfo.getCodeExtra() != null) {
                if (setupInfo.getCodeExtra().getDeviceType() == 68) {
                    mDeviceIv.setImageResource(R.mipmap.device_bound_type_68);
                } else if (setupInfo.getCodeExtra().getDeviceType() == 55 && setupInfo.getCodeExtra().hasAbilityBlueToothMatch()) {
                    mDeviceIv.setImageResource(R.mipmap.device_bound_bluetooth);
                }
            }
        }

        String resetDes = getSourceString(StringResourceIds.deviceBoundResetDes);
        String colored = getSourceString(StringResourceIds.deviceBoundResetLink);
        // Only the first occurrence of the link phrase becomes clickable and coloured. If the
        // translated description lacks the phrase, it is shown as plain text.
        if (resetDes.contains(colored)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(resetDes);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    goToPowerOn();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // The link is underlined, and any shadow on the text is removed from it.
                    ds.setUnderlineText(true);
                    ds.clearShadowLayer();
                }
            };
            int start = resetDes.indexOf(colored);
            int end = start + colored.length();
            builder.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.device_bound_link)),
                    start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (mResetDecTv != null) {
                mResetDecTv.setText(builder);
                mResetDecTv.setHighlightColor(getResources().getColor(R.color.device_bound_link_highlight));
                // Without LinkMovementMethod the TextView would not deliver taps to the
                // ClickableSpan.
                mResetDecTv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            mResetDecTv.setText(resetDes);
        }

        // Same link construction for the share paragraph, reusing the local variables; here a tap
        // opens the share tips dialog.
        resetDes = getSourceString(StringResourceIds.deviceBoundShareDes);
        colored = getSourceString(StringResourceIds.deviceBoundShareLink);
        if (resetDes.contains(colored)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(resetDes);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    showShareTips();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.clearShadowLayer();
                }
            };
            int start = resetDes.indexOf(colored);
            int end = start + colored.length();
            builder.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.device_bound_link)),
                    start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            if (mShareEdcTv != null) {
                mShareEdcTv.setText(builder);
                mShareEdcTv.setHighlightColor(getResources().getColor(R.color.device_bound_link_highlight));
                mShareEdcTv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            mShareEdcTv.setText(resetDes);
        }
    }

    /**
     * Reset link action: logs the tap, then forwards the setup info to the power-on screen and
     * finishes this one.
     */
    private void goToPowerOn() {
        StatsRecorder.getInstance().addLog("2004/1/2");
        if (setupInfo == null) {
            return;
        }
        // The password is cleared on the shared setupInfo object before it is passed on.
        setupInfo.setDevicePassword("");
        Intent intent = new Intent(this, X35DevPowerOnActivity.class);
        // Devices without QR pairing get priority mode 0, or 1 for device type 68. QR-pairing
        // devices keep whatever value they already had.
        if (!isQrPairingDevice()) {
            setupInfo.setHavePriorityMode(0);
            if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().getDeviceType() == 68) {
                setupInfo.setHavePriorityMode(1);
            }
        }
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        // If no activity handles the intent, nothing starts and this screen stays open.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            finish();
        }
    }

    /**
     * True for device type 57, or for type 49 when it also reports the QR-pairing ability. Without
     * code extra, the check falls back to a serial ID starting with "JAB".
     */
    private boolean isQrPairingDevice() {
        if (setupInfo != null) {
            if (setupInfo.getCodeExtra() != null) {
                return setupInfo.getCodeExtra().getDeviceType() == 57
                        ||
                        (setupInfo.getCodeExtra().getDeviceType() == 49
                                && setupInfo.getCodeExtra().hasAbilityQrPairing());
            } else if (!TextUtils.isEmpty(setupInfo.getSerialId())) {
                return setupInfo.getSerialId().startsWith("JAB");
            }
        }
        return false;
    }

    private void applyDefaultColor() {
        setODMColor(null);
    }

    private void showShareTips() {
        StatsRecorder.getInstance().addLog("2004/1/3");
        if (shareTipsDialog == null) {
            shareTipsDialog = new ShareDeviceTipsDialog(this);
        }
        // Skipping show() while the dialog is already visible keeps repeated taps from stacking
        // calls.
        if (shareTipsDialog != null && !shareTipsDialog.isShowing()) {
            shareTipsDialog.show();
        }
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.device_bound_title_bar);
    }

    @Override
    public void onBackPressed() {
        // The dialog is set up only on its first creation; later back presses just show it again.
        if (null == exitDialog) {
            exitDialog = new MessageDialog(this);
            exitDialog.show();
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.messageTv.setText(StringResourceIds.deviceBoundExitTip);//设置提示消息
            exitDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View btnView) { }

                @Override
                public void confirm(View btnView) {//返回确定键事件处理
                    // Logs the seconds spent since resumeTime, using integer division: 90,500 ms
                    // becomes 90.
                    StatsRecorder.getInstance().logEnd("2004/1/1",
                            (System.currentTimeMillis() - resumeTime) / 1000);
                    // Cancel in this dialog does nothing, so the user stays on this screen.
                    backToMainWithResult(1, false, 0);
                }

                @Override
                public void onDismiss2(boolean clicked) {  }

            });
            exitDialog.setMessageMargins(30.0F, 25.0F, 30.0F, 25.0F);
        }
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    @OnClick({
            R2.id.device_bound_cancel_btn
    })
    protected void onClickCancel(View view) {
        // Cancel goes through the same confirm dialog as the back key.
        StatsRecorder.getInstance().addLog("2004/1/4");
        onBackPressed();
    }

    @OnClick({
            R2.id.device_bound_know_btn
    })
    public void onClickKnow(View view) {
        // Know leaves at once with the same log and result as confirming the exit dialog, but
        // without asking first.
        StatsRecorder.getInstance().addLog("2004/1/4");
        StatsRecorder.getInstance().logEnd("2004/1/1",
                (System.currentTimeMillis() - resumeTime) / 1000);
        backToMainWithResult(1, false, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x35_device_bound);
        unbinder = ButterKnife.bind(X35DeviceBoundActivity.this);
        readSetupInfo();
        refreshBoundInfo();
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed while the activity's window still exists.
        if (shareTipsDialog != null && shareTipsDialog.isShowing()) {
            shareTipsDialog.dismiss();
        }
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            exitDialog = null;
        }
        super.onDestroy();
        // Views are unbound after super.onDestroy, and only once, because unbinder is nulled.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Adds to the current add-device log if one exists, otherwise starts a new one, then
        // uploads it on every resume.
        AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
        if (log == null) {
            log = new AddDeviceV3Log();
        }
        log.setResult(0);
        log.msg("摄像机被绑定");
        if (setupInfo != null) {
            log.setDeviceId(setupInfo.getEseeId());
            if (setupInfo.getCodeExtra() != null) {
                log.setDeviceType(setupInfo.getCodeExtra().getDeviceType());
            }
        }
        log.upload();
        DensityUtils.status = 1;
    }
}
