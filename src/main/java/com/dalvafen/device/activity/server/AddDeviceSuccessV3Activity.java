/*
 * Shows the result screen after a device has been added by ID and finishes the add flow in one of
 * two modes chosen by the "bundle_from_id_add" extra. With the flag off, it runs the setup steps.
 * A server step whose result index is -9998 sends the device record through modifyDevice, and once
 * all steps finish the activity restarts itself with the flag and the guide turned on. With the
 * flag on, the success button goes to the cloud promotion screen or back to the main screen.
 * onResume and onPause record how long the screen stays visible and add that time to StatCache.
 */
package com.dalvafen.device.activity.server;

import app.cloud.ApiManager;
import app.device.api.DeviceApi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV2Log;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.device.task.TaskResult;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.log.BaseLog;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.modulelist.analytics.StatCache;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.LocaleManager;
import com.bravora.commonutils.weight.JAProcessView;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;

public class AddDeviceSuccessV3Activity extends AddDeviceSuccessV2Activity {

    private static final String TAG = AddDeviceSuccessV3Activity.class.getSimpleName();

    /**
     * Read once in init; selects the prompt text, which resume timestamp is recorded and what the
     * success button does.
     */
    private boolean fromIdAdd;
    @BindView(R2.id.ll_add_success_v3_guid)
    LinearLayout mGuideLl;
    @BindView(R2.id.japs_add_success_v3_process)
    JAProcessView mProcessPv;

    private MessageDialog confirmDialog;
    /**
     * Resume timestamps in milliseconds, where zero means nothing is waiting to be reported;
     * reportStayDuration resets whichever one it reports.
     */
    private long guideResumeTime;
    private long resumeTime13;
    /**
     * Written only by reportDuration.
     */
    private long lastReportTime;

    @Override
    protected void init() {
        super.init();
        fromIdAdd = getIntent().getBooleanExtra("bundle_from_id_add", false);
        boolean showGuide = getIntent().getBooleanExtra("bundle_show_guide", false);
        mCommonTitleTv.setText(StringResourceIds.TYT_addDeviceResult);
        String promptMsg;
        // In the from-ID mode the guide and its voice prompt appear only when "bundle_show_guide"
        // is also set; onAllTasksFinished always sets both flags.
        if (fromIdAdd) {
            if (showGuide) {
                mGuideLl.setVisibility(View.VISIBLE);
                String language = LocaleManager.getInstance().getLocale().getLanguage();
                // Any language code other than ones containing "zh" or "en" plays no sound.
                if (language.contains("zh")) {
                    playSound(R.raw.device_network_scan_chinese);
                } else if (language.contains("en")) {
                    playSound(R.raw.device_network_scan_english);
                }
            }
            mPromptTitleTv.setText(StringResourceIds.TYD_scanResultTitle);
            // Any exception, whether from the format call or from a null setupInfo, falls back to
            // the unformatted template text.
            try {
                promptMsg = String.format(getResString(StringResourceIds.TYD_scanResultMessage), setupInfo.getEseeId());
            } catch (Exception e) {
                promptMsg = getResString(StringResourceIds.TYD_scanResultMessage);
            }
        } else {
            mPromptTitleTv.setText(StringResourceIds.TYD_addResultSuccessTitle);
            try {
                promptMsg = String.format(getResString(StringResourceIds.TYD_addResultSuccessDetail), setupInfo.getEseeId());
            } catch (Exception e) {
                promptMsg = getResString(StringResourceIds.TYD_addResultSuccessDetail);
            }
            mSuccessBtn.setText(StringResourceIds.TUYA_CONFIRM);
            String language = LocaleManager.getInstance().getLocale().getLanguage();
            if (language.contains("zh")) {
                playSound(R.raw.device_add_success_tip_chinese);
            } else if (language.contains("en")) {
                playSound(R.raw.device_add_success_tip_english);
            }
        }
        mPromptMsgTv.setText(promptMsg);
        // Posts the toast and delayed finish from the upload callback and the delayed re-enable in
        // complete.
        uiHandler = new Handler();
        // The four step labels are resolved in order and shown by the progress view.
        int[] steps = {StringResourceIds.TYD_processStep0, StringResourceIds.TYD_processStep1,
                StringResourceIds.TYD_processStep2, StringResourceIds.TYD_processStep3};
        String[] titles = new String[steps.length];
        for (int i = 0; i < steps.length; i++) {
            titles[i] = getResString(steps[i]);
        }
        mProcessPv.setTexts(titles);
    }

    @Override
    protected boolean isCloudPromotionNeeded() {
        // Cloud promotion is offered only when the API is not in local mode.
        return !ApiManager.peekInstance().isLocalMode();
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object result, boolean success) {
        // The promotion step's result replaces setupInfo before the base class handles the step,
        // so later steps use the updated info.
        if (tag == DeviceSetupTag.DEVICE_CLOUD_PROMOTION && result != null) {
            setupInfo = (DeviceSetupInfo) result;
        }
        super.onSetupFinished(tag, result, success);
    }

    @Override
    protected void showLocalApiError() {
        super.showLocalApiError();
        // Also re-enables the success button that complete disabled.
        onAddCleanup();
    }

    @Override
    public boolean onSetupStep(DeviceSetupTag setupTag, Object data, long cost) {
        switch (setupTag) {
            case ADD_TO_SERVER:
            case MODIFY_ON_SERVER: {
                // For either server step the data is parsed into a TaskResult. Index -9998 starts
                // the upload and the step is reported handled. In local mode, or for any other
                // index, handling falls through to the base class.
                TaskResult result = new TaskResult();
                applyResult(data, result);
                if (result.getIndex() == -9998 && uploadDeviceToServer()) {
                    return true;
                }
                break;
            }
            default:
                break;
        }

        return super.onSetupStep(setupTag, data, cost);
    }

    /**
     * Returns true once the request has been sent, which happens only outside local mode. Code 1
     * completes the flow through onAllTasksFinished. Any other code hides the loading view, shows
     * the already-added toast and closes the screen 500 ms later. Both UI actions are posted
     * through uiHandler, and nothing is shown if it is null.
     */
    private boolean uploadDeviceToServer() {
        if (!ApiManager.peekInstance().isLocalMode()) {
            DeviceApi fileApi = ApiManager.peekInstance().getFileApi();
            String token = this.token;
            String idStr = setupInfo.getEseeId();
            String user = setupInfo.getDeviceUser();
            String password = setupInfo.getDevicePassword();
            String nickName = setupInfo.getDeviceNick();
            int type = setupInfo.getDeviceType();
            int channels = setupInfo.getChannelCount();
            String detail = setupInfo.getDetail();
            String serialId = setupInfo.getSerialId();
            String accountName = UserPreferences.getInstance().getUserName();

            fileApi.modifyDevice(token, idStr, null, user, password, nickName, type, channels,
                    detail, serialId, 0, null, true, accountName, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                        @Override
                        public void onResultBack(Integer code, BaseInfo result, IOException exception) {
                            if (code != 1) {
                                dismissLoading();
                                if (null != uiHandler) {
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToastGravity(StringResourceIds.TC_deviceAlreadyAdded, Gravity.CENTER);
                                            uiHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    finish();
                                                }
                                            }, 500);
                                        }
                                    });
                                }
                            } else {
                                onAllTasksFinished();
                            }
                        }
                    });
            return true;
        }
        return false;
    }

    @Override
    protected void prepareTask(DeviceSetupTag step, TaskOptions task) {
        switch (step) {
            // The ID-format check receives setupInfo as its single argument; every other step is
            // prepared by the base class.
            case CHECK_ID_FORMAT: {
                Object[] args = new Object[1];
                args[0] = setupInfo;
                task.args = args;
                break;
            }
            default: {
                super.prepareTask(step, task);
            }
        }
    }

    @Override
    protected boolean handleErrorInfo(int code, BaseInfo info) {
        // These three codes are logged with uploadIfNeeded and followed by a third-party binding
        // check. They end in the blocking already-bound dialog, and returning true keeps the base
        // class from handling them.
        if (code == -5 || code == 3001 || code == 3303) {
            uploadIfNeeded(code);
            checkThirdDeviceBind();
            dismissLoading();
            showConfirmDialog();
            return true;
        }
        return super.handleErrorInfo(code, info);
    }

    @Override
    protected void onAllTasksFinished() {
        this.taskFinished = true;
        dismissLoading();
        saveLastId();

        if (setupInfo != null) {
            // If the device info changed, a local broadcast announces the new connect id, with the
            // list refresh flag set to false.
            if (setupInfo.isInfoChanged()) {
                Log.d(TAG, "onTaskFinish: changed connected id = " + setupInfo.getConnectId());
                Bundle bundle = new Bundle();
                bundle.putBoolean("key_action_update_device_enable_get_list", false);
                bundle.putString("key_action_update_device_connect_key", setupInfo.getConnectId());
                Intent intent = new Intent("action_update_device_connect");
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }

            // These two values are cleared so they are not put into the intent extra below.
            setupInfo.setPrivateInfo(null);
            setupInfo.setDeviceList(null);

            // Starts a new instance of this activity in from-ID mode with the guide shown and
            // finishes the current one, so the new instance takes the from-ID branch of init. When
            // setupInfo is null the screen stays open.
            Intent intent = new Intent(AddDeviceSuccessV3Activity.this, AddDeviceSuccessV3Activity.class);
            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
            intent.putExtra("bundle_from_id_add", true);
            intent.putExtra("bundle_show_guide", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void complete() {
        // The button is disabled and dimmed for 3000 ms to block repeated taps; onAddCleanup can
        // re-enable it earlier.
        mSuccessBtn.setEnabled(false);
        mSuccessBtn.setAlpha(0.5f);
        if (null != uiHandler) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSuccessBtn.setEnabled(true);
                    mSuccessBtn.setAlpha(1f);
                }
            }, 3000);
        }
        super.complete();
    }

    @Override
    protected void onAddCleanup() {
        super.onAddCleanup();
        mSuccessBtn.setEnabled(true);
        mSuccessBtn.setAlpha(1f);
    }

    @Override
    protected boolean isBusy() {
        return true;
    }

    private void showConfirmDialog() {
        // The dialog is built once and then reused. It cannot be cancelled by touch or the back
        // key, so its single button, which calls backToFirstActivity, is the only way out.
        if (confirmDialog == null) {
            confirmDialog = new MessageDialog(this);
            confirmDialog.show();
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setCancelable(false);
            confirmDialog.useSingleButton();
            confirmDialog.rightButton.setTextColor(getResources().getColor(R.color.confirm_text));
            confirmDialog.rightButton.setText(StringResourceIds.TYD_iKnow);
            confirmDialog.messageView.setText(StringResourceIds.TYD_alreadyBoundTip);
            confirmDialog.setMessageMargins(10, 44, 10, 28);
            confirmDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View view) {
                    backToFirstActivity(true);
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void cancel(View view) {

                }
            });
        }

        // Shows the dialog again on a later call if it was dismissed.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed, and the reference dropped, when the activity is
        // destroyed.
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }
    }

    @Override
    protected void showDefaultError() {
        // do not show default error
    }

    @Override
    protected void onPause() {
        super.onPause();
        reportStayDuration();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fromIdAdd) {
            guideResumeTime = System.currentTimeMillis();
        } else {
            resumeTime13 = System.currentTimeMillis();
        }
    }

    /**
     * In from-ID mode the time goes to key 9400 if the guide is visible and to 9300 if not;
     * otherwise it goes to 9200. Resetting the timestamp to zero means a second call, such as
     * onPause after reportAndUpload, reports nothing.
     */
    private void reportStayDuration() {
        if (guideResumeTime != 0) {
            if (mGuideLl.getVisibility() == View.VISIBLE) {
                reportDuration("9400", guideResumeTime);
            } else {
                reportDuration("9300", guideResumeTime);
            }
            guideResumeTime = 0;
        } else {
            if (resumeTime13 != 0) {
                reportDuration("9200", resumeTime13);
                resumeTime13 = 0;
            }
        }
    }

    /**
     * Time of the last accepted success click; zero until the first click.
     */
    private long lastClickTime;

    @Override
    public void onSuccessClicked(View v) {
        if (fromIdAdd) {
            // Clicks within 500 ms of the last accepted one are ignored and do not move the
            // timestamp. For example, a click at 1000 is accepted, 1300 is ignored and 1600 is
            // accepted, because 1600 − 1000 = 600 > 500.
            if (lastClickTime == 0) {
                lastClickTime = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    lastClickTime = System.currentTimeMillis();
                } else {
                    return;
                }
            }

            // If a cloud URL is present, the screen hands setupInfo to the promotion screen after
            // clearing three bulky fields. Otherwise, after 500 ms it reports the stay time,
            // uploads the add log and returns to the main screen.
            if (!TextUtils.isEmpty(setupInfo.getCloudUrl())) {
                setupInfo.setPrivateInfo(null);
                setupInfo.setDeviceList(null);
                setupInfo.setCodeExtra(null);
                Router.build("com.dalvafen.device.activity.CloudPromotionActivity").with("intent_setup_info",
                        setupInfo).go(this);
            } else {
                postTimeoutTask(new Runnable() {
                    @Override
                    public void run() {
                        reportAndUpload();
                        backToMainWithResult(1, true, 0);
                    }
                }, 500L);
            }
        } else {
            super.onSuccessClicked(v);
        }
    }

    private void reportAndUpload() {
        reportStayDuration();
        // Uploads the current add log, or a new one if there is none.
        BaseLog addLog = AddDeviceBaseV2Log.getCurrent();
        if (null == addLog) {
            addLog = new AddDeviceV2Log();
        }
        addLog.upload();
    }

    private void reportDuration(String key, long time) {
        lastReportTime = System.currentTimeMillis();
        // The duration is in whole seconds and truncated. For example, a resume at 10000 ms and a
        // report at 12900 ms give 2.
        long duration = (lastReportTime - time) / 1000;
        StatCache.getInstance().addStat(key, duration);
    }

}
