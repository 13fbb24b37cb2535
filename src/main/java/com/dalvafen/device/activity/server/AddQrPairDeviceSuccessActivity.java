/*
 * Screen shown after a device has been paired, where the user picks a nickname and optionally a
 * device password before the device is added to the account. init reads the add-device
 * configuration, rebuilds setupInfo from the intent, starts the base class setup tasks and lays
 * out the form. A separate connect task checks the device login. On error -24 it moves through the
 * password dialog and restartConnectTask, and a second such error brings up the read-failed dialog
 * instead. Tapping add validates the password, writes it to the device through modifyPassword, and
 * then finishAdd either calls modifyDevice directly in local mode or hands over to startAddFlow.
 * Dialogs are built on first use, cached in fields and dismissed in onDestroy.
 */
package com.dalvafen.device.activity.server;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.Add2ServerActivity;
import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.PasswordSetupType;
import com.dalvafen.device.dialog.DevicePwdDialog;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV2Log;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.setup.ConnectDeviceTask;
import com.dalvafen.device.task.setup.ModifyPasswordTask;
import com.dalvafen.device.utils.DeviceNameUtils;
import com.dalvafen.device.utils.NameLengthUtil;
import com.dalvafen.device.widget.FlowLayout;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.log.BaseLog;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.analytics.StatCache;
import com.dalvafen.modulelist.pojo.list.ApInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.round2.JAMe;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.cloud.ApiManager;
import com.bravora.commonutils.utils.JsonUtils;

/**
 * Besides the setup flow inherited from Add2ServerActivity, it receives the password typed into
 * DevicePwdDialog through onPasswordConfirmed.
 */
public class AddQrPairDeviceSuccessActivity extends Add2ServerActivity implements DevicePwdDialog.PasswordListener {

    @BindView(R2.id.common_title_back_iv)
    FrameLayout mCommonTitleBackFl;
    @BindView(R2.id.et_device_nick)
    EditText mNickEdt;
    @BindView(R2.id.tv_device_nick)
    TextView mExampleNickTv;
    @BindView(R2.id.fl_name_example)
    FlowLayout mUsualNickFl;
    @BindView(R2.id.et_pwd)
    EditText mPwdEdt;
    @BindView(R2.id.iv_pwd_eye)
    ImageView mEyePwdIv;
    @BindView(R2.id.tv_add_pair_success_device_nick)
    TextView mSettingNickTv;
    @BindView(R2.id.tv_add_pair_success_pwd)
    TextView mSettingPwdTv;
    @BindView(R2.id.tv_add_pair_success_default_pwd_tip)
    TextView mPwdTipTv;
    @BindView(R2.id.add_to_list)
    TextView mAddToListTv;
    @BindView(R2.id.layout_pwd)
    LinearLayout mPwdLayout;
    @BindView(R2.id.tv_add_pair_success_result)
    TextView mResultTv;
    /**
     * 地址连接的任务
     */
    private BaseTask mConnectDeviceTask;
    /**
     * Incremented on every connect step that comes in under 15 seconds and on every
     * restartConnectTask call.
     */
    private int mReadFailedTime;
    private MessageDialog mFailedDialog;
    //是否为FNK风格的皮肤
    private boolean isFnkStyle = false;
    private DevicePwdDialog mPwdDialog;
    private MessageDialog mSearching;
    private MessageDialog replaceFailedDialog;

    /**
     * Set by reset() and cleared at the end of restartConnectTask. While it is true, the add
     * button reopens the password or read-failed dialog instead of adding.
     */
    private boolean hasReconnect = false;
    /**
     * Looked up in DeviceListManager from a DeviceInfo built out of setupInfo. Supplies the UID
     * for temporary-device lookups and the channel 0 settings editor used to change the password.
     * It is set to null in onDestroy, and modifyPassword does nothing while it is null.
     */
    private DeviceWrapper mDeviceWrapper;

    /**
     * Created in initValuable on the thread that runs init. modifyPassword uses it to move the
     * device editor's result back onto that thread.
     */
    private Handler mHandler;

    /**
     * String resource ids turned into tappable nickname chips by initView. Tapping a chip copies
     * its text into the nickname field.
     */
    private static final int[] EXAMPLE_NAMES = {
            StringResourceIds.usual_nick_first,
            StringResourceIds.usual_nick_second,
            StringResourceIds.usual_nick_third,
            StringResourceIds.usual_nick_fourth,
            StringResourceIds.usual_nick_fifth
    };
    /**
     * Read from the intent extra bundle_local_mode, default false. It decides whether the
     * temporary server device is unbound, whether finishAdd tries addDeviceDirectly, and how the
     * password layout is shown.
     */
    private boolean mLocalMode;
    /**
     * Result of the last connect attempt as sent by report(): true after onSetupFinished, false
     * after a 15-second step timeout.
     */
    private boolean cacheSuc;
    /**
     * Number of -24 connect errors so far. A value of 2 switches from the password dialog to the
     * read-failed dialog. refreshPwdLayout runs on a finished connect only while it is still 0.
     */
    private int checkTryTime = 0;
    /**
     * Uptime stamps around a connect attempt. Their difference is the D value in report(), e.g.
     * start 1000 and end 4500 give 3500.
     */
    private long checkTaskStartTime;
    private long checkTaskEndTime;
    /**
     * Wall-clock stamps taken on resume and on an add click, turned into whole seconds for stat
     * 9500.
     */
    private long startTime;
    private long endTime;
    /**
     * 添加完成后是否需要给设备设置密码
     */
    private boolean mNeedSetPwd;
    /** A server add is running; the add flags of the click that started it. */
    private boolean mAddingToServer, mAddClicked, mAddConfirmed;


    @Override
    protected void init() {
        // judgeODM has to run before initValuable, because initValuable derives mNeedSetPwd from
        // isFnkStyle.
        super.init();

        judgeODM();

        // Must come before the type check, because it replaces setupInfo with the one from
        // the intent.
        initValuable();

        // WIRED and BLUETOOTH run the SERVER setup without changing setupInfo's own type. QR keeps
        // its type but still runs ID. Any other type is rewritten to ID. For example, a BLUETOOTH
        // setup runs SERVER, while a QR setup runs ID.
        DeviceSetupType type = DeviceSetupType.ID;
        if (setupInfo != null) {
            if (DeviceSetupType.WIRED == setupInfo.getType() ||
                    DeviceSetupType.BLUETOOTH == setupInfo.getType()) {
                type = DeviceSetupType.SERVER;
            }else if(DeviceSetupType.QR != setupInfo.getType()) {
                setupInfo.setType(type);
            }
        }

        startSetupTask(type);
        initView();
    }

    private void judgeODM() {
        // Any exception, such as missing configuration, is swallowed, so isFnkStyle and the shared
        // static passwordSetupType keep their previous values.
        try {
            JAMe jaMe = JAODMManager.mJAODMManager.getJaMe();
            if (jaMe != null) {
                isFnkStyle = jaMe.isFNKStyle();
            }
            int passwordConfigWay = JAODMManager.mJAODMManager.getJaAddDeviceKinds().getPasswordConfigWay();
            // The configured value is used as an ordinal of PasswordSetupType. For example, 1
            // selects values()[1], while -1 or a value at or past the enum size leaves the setting
            // unchanged. The field is static on DeviceSetupInfo, so it applies to every setup
            // instance.
            if (passwordConfigWay >= 0 && passwordConfigWay < PasswordSetupType.values().length) {
                DeviceSetupInfo.passwordSetupType = PasswordSetupType.values()[passwordConfigWay];
            }
        } catch (Exception ignore) {
        }
    }

    private void initValuable() {
        // Replaces any setupInfo set by the base class with the serialized copy from the intent.
        // The code that follows assumes it is not null.
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("bundle_device_setup_info");
        mLocalMode = getIntent().getBooleanExtra("bundle_local_mode", false);

        ConnectDeviceTask connectDeviceTask = new ConnectDeviceTask(AddQrPairDeviceSuccessActivity.this, DeviceSetupTag.CONNECT_DEVICE_2, 5000);
        mConnectDeviceTask = connectDeviceTask;
        connectDeviceTask.setAddMode(2);
        // Only onSetupError and the steps listed here react to the connect task. Loading is
        // dismissed on every outcome except a step under 15 seconds.
        mConnectDeviceTask.setListener(new DeviceSetupCallback() {
            // useTime：任务已经执行耗时时间
            @Override
            public boolean onSetupStep(DeviceSetupTag tag, Object data, long useTime) {
                //超过15秒算连接超时
                if (useTime >= 15000L) {
                    dismissLoading();
                    cacheSuc = false;
                    checkTaskEndTime = SystemClock.uptimeMillis();
                    report();
                    return true;
                } else {
                    mReadFailedTime++;
                }
                return false;
            }

            @Override
            public void onSetupError(DeviceSetupTag tag, Object msg) {
                dismissLoading();
                // msg is cast straight to int, so this expects an Integer. Codes other than -24
                // only close the loading dialog.
                int errorCode = (int) msg;
                if (errorCode == -24) {
                    // For example, the first -24 makes checkTryTime 1 and opens the password
                    // dialog, and the second makes it 2 and shows the read-failed dialog. A third
                    // error gives 3, which opens the password dialog again.
                    checkTryTime++;
                    //第二次失败时提示读取失败，否则让用户输入密码
                    if (checkTryTime == 2) {
                        showReadFailedDialog();
                    } else {
                        showPwdDialog();
                    }
                }
            }

            @Override
            public void onSetupFinished(DeviceSetupTag tag, Object payload, boolean success) {
                // Records success and the end time for report(). The password layout is refreshed
                // only when no -24 error came before, so after a password retry the layout keeps
                // its current visibility.
                cacheSuc = true;
                dismissLoading();
                checkTaskEndTime = SystemClock.uptimeMillis();
                report();
                if (checkTryTime == 0) {
                    refreshPwdLayout();
                }
            }
        });
        // The nickname is cleared before startGenNick receives setupInfo. The hint shown to the
        // user is updated later through onNickChecked.
        setupInfo.setDeviceNick("");
        startGenNick(setupInfo);

        mHandler = new Handler();

        DeviceInfo deviceInfo = createDeviceInfo();
        //初始化设备列表
        if (DeviceListManager.peekInstance() == null) {
            DeviceListManager.getInstance(this);
        }
        mDeviceWrapper = DeviceListManager.peekInstance().getWrapper(deviceInfo);

        if (!mLocalMode) {
            //解绑服务器上的临时设备
            unBindPhone();
        }
        //初始化统计
        AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
        if (log == null) {
            log = new AddDeviceV2Log();
        }
        // Add type in the log: 7 for a temporary setup and 6 otherwise, replaced by 1 for
        // BLUETOOTH. For example, a temporary Bluetooth setup ends up as 1.
        log.setAddType(setupInfo.isTemp() ? 7 : 6);
        if (DeviceSetupType.BLUETOOTH == setupInfo.getType()) {
            log.setAddType(1);
        }
        log.setDeviceId(setupInfo.getEseeId());
        if(setupInfo.getCodeExtra() != null) {
            log.setDeviceType(setupInfo.getCodeExtra().getDeviceType());
        }
        //FNK风格且走局域网流程时，添加后需要给设备设置密码
        mNeedSetPwd = isFnkStyle && mLocalMode;
    }

    private DeviceInfo createDeviceInfo() {
        // The DeviceInfo exists only to find the wrapper. system is TUTK when a TUTK id is present
        // and empty otherwise, and verify is built from the current time, the device user and the
        // password.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEseeid(setupInfo.getEseeId());
        deviceInfo.setTutkid(setupInfo.getTutkId());
        deviceInfo.setSystem(TextUtils.isEmpty(setupInfo.getTutkId()) ? "" : "TUTK");
        deviceInfo.setDevice_user(setupInfo.getDeviceUser());
        deviceInfo.setDevice_password(setupInfo.getDevicePassword());
        long timeStamp = System.currentTimeMillis();
        deviceInfo.setVerify(JsonUtils.createVerify(timeStamp, deviceInfo.getDevice_user(), setupInfo.getDevicePassword()));
        deviceInfo.setChannel_count(setupInfo.getChannelCount());
        deviceInfo.setThirdDeviceInfo(setupInfo.getThirdDeviceInfo());
        return deviceInfo;
    }

    /**
     * 解绑服务器上的临时设备
     */
    private void unBindPhone() {
        // Only a device that the list already holds as temporary is deleted from the server. The
        // callback clears the wrapper's AP list whatever the result or error.
        if (mDeviceWrapper != null && !mLocalMode) {
            DeviceWrapper wrapper = DeviceListManager.peekInstance().findDevice(mDeviceWrapper.getUID());
            if (wrapper != null && wrapper.isTemporaryDev()) {
                ApiManager.peekInstance().getFileApi().deleteDevice(token, wrapper.getInfo().getDevice_id(), true, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer integer, BaseInfo info, IOException e) {
                        mDeviceWrapper.getAp().clear();
                    }
                });
            }
        }
    }

    /**
     * 上报连接设备的耗时和结果
     */
    private void report() {
        // Sends one P2P event with duration D, the uptime gap in ms, and result R, which is 1 or
        // 0. A failed JSON put only prints the stack trace.
        long usedTime = checkTaskEndTime - checkTaskStartTime;
        if (AddDeviceBaseV2Log.getCurrent() == null) {
            new AddDeviceV2Log().setResult(cacheSuc ? 1 : 0);
        }
        try {
            JSONObject object = new JSONObject();
            object.put("I", "P2P");
            object.put("D", usedTime);
            object.put("R", cacheSuc ? 1 : 0);
            StatCache.getInstance().addEvent(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showFailedDialog() {
        // The dialog is built and shown once and kept in the field. Later calls only replace the
        // listener and show it again if it is hidden. The message carries the suffix (1000).
        if (replaceFailedDialog == null) {
            replaceFailedDialog = new MessageDialog(this);
            replaceFailedDialog.show();
            replaceFailedDialog.setCanceledOnTouchOutside(false);
            replaceFailedDialog.setCancelable(false);
            replaceFailedDialog.hideCancelBtn();
            replaceFailedDialog.setContentMargins(24, 50, 24, 38);
            if (isFnkStyle) {
                replaceFailedDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.fnk_button_text));
            }
            replaceFailedDialog.mConfirmBtn.setText(StringResourceIds.dialog_exit);
            replaceFailedDialog.mContentTv.setText(getSourceString(StringResourceIds.add_failed_code_tip) + "(1000)");
        }
        replaceFailedDialog.setClickListener(new MessageDialog.DialogListener() {

            @Override
            public void confirm(View view) {
                // Exit goes to the main activity with from set to 10 and CLEAR_TOP, so activities
                // above it in the task are closed.
                IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
                router.with("from", 10);
                router.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                router.go(AddQrPairDeviceSuccessActivity.this);
            }

            @Override
            public void onDismiss2(boolean clicked) {

            }

            @Override
            public void cancel(View view) {

            }

        });
        if (!replaceFailedDialog.isShowing()) {
            replaceFailedDialog.show();
        }
    }

    private void showReadFailedDialog() {
        if (mFailedDialog == null) {
            mFailedDialog = new MessageDialog(this);
            mFailedDialog.show();
            mFailedDialog.setCancelable(false);
            mFailedDialog.setCanceledOnTouchOutside(false);
            // FNK style shows one exit button. Otherwise confirm offers a device reset and cancel
            // exits through backToFirstActivity.
            if (isFnkStyle) {
                mFailedDialog.mContentTv.setText(StringResourceIds.read_failed_fnk_tip);
                mFailedDialog.hideCancelBtn();
                mFailedDialog.mConfirmBtn.setText(StringResourceIds.dialog_exit);
                mFailedDialog.mConfirmBtn.setTextColor(getResources().getColor(R.color.fnk_button_text));
            } else {
                mFailedDialog.mContentTv.setText(StringResourceIds.read_failed_tip);
                mFailedDialog.mConfirmBtn.setText(StringResourceIds.reset_device);
                mFailedDialog.mCancelBtn.setText(StringResourceIds.dialog_exit);

            }
            mFailedDialog.setContentMargins(28, 48, 28, 40);

            mFailedDialog.setClickListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View view) {
                    backToFirstActivity(true);
                }

                @Override
                public void confirm(View view) {
                    if (!isFnkStyle) {
                        reset();
                    } else {
                        backToFirstActivity(true);
                    }
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }

            });
        }
        if (!mFailedDialog.isShowing()) {
            mFailedDialog.show();
        }
    }

    /**
     * 重置设备
     */
    private void reset() {
        // Marks a reconnect as pending and drops the private info before setupInfo is handed to
        // the reset screen together with the reset flag. This activity then finishes.
        hasReconnect = true;
        setupInfo.setPrivateInfo(null);
        IRouter router = Router.build("com.dalvafen.device.activity.ResetQrPairDeviceActivity");
        router.with("bundle_device_setup_info", setupInfo);
        router.with("bundle_reset_device", Boolean.TRUE);
        router.go(this);
        finish();
    }

    @OnClick(R2.id.iv_pwd_eye)
    public void onClickEye(View view) {
        // Switches between visible and masked text and the matching eye icon. The selection is
        // then put back at the end of the text.
        if (mPwdEdt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            mPwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEyePwdIv.setImageResource(R.mipmap.ic_pwd_hide);
        } else {
            mPwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mEyePwdIv.setImageResource(R.mipmap.ic_pwd_show);
        }
        mPwdEdt.setSelection(mPwdEdt.getText().toString().length());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so stat 9500 measures from the latest resume to the add click.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onNickChecked(String oldDeviceNick, String newDeviceNick) {
        super.onNickChecked(oldDeviceNick, newDeviceNick);
        //新设备名显示到控件上
        mNickEdt.setHint(newDeviceNick);
    }

    /**
     * Labels come from StringResourceIds, and the title back button is hidden.
     */
    private void initView() {
        mCommonTitleBackFl.setVisibility(View.GONE);
        mSettingNickTv.setText(StringResourceIds.setting_nick_title);
        mSettingPwdTv.setText(StringResourceIds.setting_pwd_title);
        mPwdEdt.setHint(StringResourceIds.input_pwd_hint);
        mPwdTipTv.setText(StringResourceIds.default_pwd_tip);
        mAddToListTv.setText(StringResourceIds.add_to_list);
        // For an online, non-Bluetooth add, the password form is hidden when a third-party param
        // exists or a password is already known (&& binds before ||). When the device is
        // pre-connected, the form is hidden unless share mode applies. Otherwise the connect task
        // starts to check the login.
        if (!mLocalMode && DeviceSetupType.BLUETOOTH != setupInfo.getType()) {
            if (isFnkStyle) {
                setTitleText(getSourceString(StringResourceIds.title_add_device));
                mResultTv.setText(StringResourceIds.add_device_success);
            } else {
                int resId = StringResourceIds.pair_success;
                setTitleText(getSourceString(resId));
                mResultTv.setText(resId);
            }

            if (setupInfo.hasThirdDeviceInfo() && setupInfo.getThirdDeviceInfo().getThirdParam() != null ||
                    !TextUtils.isEmpty(setupInfo.getDevicePassword())) {
                mPwdLayout.setVisibility(View.GONE);
            } else if (setupInfo.getConnectHelper().isPreConnected()) {
                if (!setupInfo.shouldAddWithShareMode()) {
                    mPwdLayout.setVisibility(View.GONE);
                }
            } else {
                restartConnectTask();
            }
        } else {
            // Local and Bluetooth adds hide the password form and use the generic title. Only
            // local mode starts the connect task, whose finish may show the form again through
            // refreshPwdLayout.
            mPwdLayout.setVisibility(View.GONE);
            setTitleText(getSourceString(StringResourceIds.title_add_device));
            mResultTv.setText(StringResourceIds.add_device_success);
            if (mLocalMode) {
                restartConnectTask();
            }
        }

        mNickEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Limits the nickname to 25 as measured by NameLengthUtil. A non-null result
                // carries the shortened text and the cursor position to restore.
                NameLengthUtil.FilterResult result = NameLengthUtil.limitLength(s.toString(), start, before, count, 25);
                if (result != null) {
                    String text = result.toString();
                    mNickEdt.setText(text);
                    mNickEdt.setSelection(result.getSelection());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Starts with the shared default nickname. onNickChecked may later replace this hint, and
        // finishAdd uses the hint when the field is left empty.
        mNickEdt.setHint(DeviceSetupInfo.defaultNick);

        // Chips copy the template TextView's look. getTextSize returns pixels while
        // setTextSize(float) expects sp, hence the px2sp conversion.
        float textSize = DensityUtils.px2sp(this, mExampleNickTv.getTextSize());
        int textColor = mExampleNickTv.getCurrentTextColor();
        int paddingVer = mExampleNickTv.getPaddingTop();
        int paddingHor = mExampleNickTv.getPaddingStart();
        ViewGroup.LayoutParams params = mExampleNickTv.getLayoutParams();
        for (int name : EXAMPLE_NAMES) {
            TextView tvName = new TextView(this);
            tvName.setText(name);
            tvName.setTextSize(textSize);
            tvName.setTextColor(textColor);
            tvName.setGravity(Gravity.CENTER);
            tvName.setBackgroundResource(R.drawable.bg_usual_nick);
            // Every chip is given the same LayoutParams object taken from the template.
            tvName.setLayoutParams(params);
            tvName.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = ((TextView) view).getText().toString();
                    if (!TextUtils.isEmpty(name)) {
                        mNickEdt.setText(name);
                        mNickEdt.setSelection(name.length());
                    }
                }
            });
            mUsualNickFl.addView(tvName);
        }

        mUsualNickFl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits for the first layout with a non-zero width, removes itself so it runs
                // once, then fixes the flow layout's height to the wrap-content height it reports.
                if (mUsualNickFl.getMeasuredWidth() > 0) {
                    mUsualNickFl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = mUsualNickFl.getMaxHeightOfWrapContent();
                    ViewGroup.LayoutParams params = mUsualNickFl.getLayoutParams();
                    if (params != null) {
                        params.height = height;
                        mUsualNickFl.setLayoutParams(params);
                    }
                }
            }
        });
        //fnk输入框密文显示
        if (isFnkStyle) {
            mPwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEyePwdIv.setImageResource(R.mipmap.ic_pwd_hide);
        } else {
            mPwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    /**
     * 点击添加
     */
    @OnClick(R2.id.add_to_list)
    public void onAddClicked() {
        // After reset() the click does not add. It shows the read-failed dialog once two -24
        // errors have occurred, otherwise the password dialog.
        if (hasReconnect) {
            if (checkTryTime == 2) {
                showReadFailedDialog();
            } else {
                showPwdDialog();
            }
            return;
        }
        mAddingToServer = false;

        // With the form visible, a valid non-empty password is written to the device first and
        // finishAdd runs from its callback. A valid empty password skips straight to finishAdd,
        // and an invalid one stops after a toast.
        if (mPwdLayout.getVisibility() == View.VISIBLE) {
            String password = mPwdEdt.getText().toString();
            if (checkPassword(password)) {
                if (!TextUtils.isEmpty(password)) {
                    modifyPassword(password);
                } else {
                    finishAdd();
                }
            }
        } else {
            // With the form hidden, a device with no known password under FORCE_RANDOM gets one
            // from WifiUtils.createPassword for its id.
            if (TextUtils.isEmpty(setupInfo.getDevicePassword()) &&
                    DeviceSetupInfo.passwordSetupType == PasswordSetupType.FORCE_RANDOM) {
                String password = WifiUtils.createPassword(setupInfo.getEseeId());
                modifyPassword(password);
            } else {
                finishAdd();
            }
        }
        // Logged on every click that gets this far, even when the password check failed. The
        // result is whole seconds, e.g. 12500 ms gives 12.
        if (startTime != 0) {
            endTime = System.currentTimeMillis();
            long addTime = (endTime - startTime) / 1000;
            StatCache.getInstance().addStat("9500", addTime);
        }
    }

    @Override
    protected boolean handleErrorInfo(int tag, BaseInfo baseInfo) {
        // 3001 and 3303 stop all tasks and show the login-info error dialog. 3803 shows the
        // add-failed dialog. Returning true marks the error as handled, and other tags go to the
        // base class.
        switch (tag) {
            case 3001:
            case 3303:
                uploadIfNeeded(tag);
                taskManager.releaseTasks();
                dismissLoading();
                showLoginInfoErrorDialog();
                return true;
            case 3803:
                dismissLoading();
                showFailedDialog();
                return true;
            default:
                return super.handleErrorInfo(tag, baseInfo);
        }
    }

    /**
     * 点击完成
     */
    private void finishAdd() {
        // An empty field means the user accepted the hinted name, so the hint text becomes the
        // nickname.
        String deviceNick = mNickEdt.getText().toString();
        if (TextUtils.isEmpty(deviceNick)) {
            deviceNick = mNickEdt.getHint().toString();
        }
        setupInfo.setDeviceNick(deviceNick);

        //局域网模式下直接把设备添加到服务器
        if (mLocalMode && addDeviceDirectly()) {
            return;
        }

        // The add flags are set before the loading dialog and startAddFlow.
        if (!mAddingToServer) {
            mAddClicked = true;
            mAddConfirmed = true;
            showLoadingDialog(false);
            startAddFlow();
        }
    }

    /**
     * 添加设备
     */
    private boolean addDeviceDirectly() {
        // Returns false without any request when the API is in local mode or checkAddParams
        // reports an error. Otherwise it returns true and the outcome arrives later in a callback.
        if (ApiManager.peekInstance().isLocalMode() || checkAddParams() != 0) {
            return false;
        }

        showLoadingDialog(false);

        DeviceWrapper wrapper = DeviceListManager.peekInstance().findDevice(mDeviceWrapper.getUID());
        // A temporary device is updated in place, and its callback finishes the add only on
        // result 1.
        if (wrapper != null && wrapper.isTemporaryDev()) {
            ApiManager.peekInstance().getFileApi().modifyDevice(
                    token,
                    setupInfo.getlDeviceId(),
                    null,
                    setupInfo.getDeviceUser(),
                    setupInfo.getDevicePassword(),
                    setupInfo.getDeviceNick(),
                    setupInfo.getDeviceType(),
                    setupInfo.getChannelCount(),
                    null,
                    true,
                    BaseInfo.class,
                    new ResultCallback<Integer, BaseInfo>() {
                        @Override
                        public void onResultBack(Integer resultCmd, BaseInfo data, IOException exception) {
                            if (exception == null && resultCmd != null && resultCmd == 1) {
                                saveApInfo();
                                onAllTasksFinished();
                            } else {
                                dismissLoading();
                                if (!isDestroyed()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils2.showShort(AddQrPairDeviceSuccessActivity.this, StringResourceIds.add_device_failed);
                                        }
                                    });
                                }
                            }
                        }
                    }
            );
        } else {
            // A device that is not held as temporary is modified by its ESee id, with detail,
            // serial id and the current user name also sent. Result 1 again saves the AP info and
            // finishes.
            ApiManager.peekInstance().getFileApi().modifyDevice(
                    token,
                    setupInfo.getEseeId(),
                    null,
                    setupInfo.getDeviceUser(),
                    setupInfo.getDevicePassword(),
                    setupInfo.getDeviceNick(),
                    setupInfo.getDeviceType(),
                    setupInfo.getChannelCount(),
                    setupInfo.getDetail(),
                    setupInfo.getSerialId(),
                    0,
                    null,
                    true,
                    UserPreferences.getInstance().getUserName(),
                    BaseInfo.class,
                    new ResultCallback<Integer, BaseInfo>() {
                        @Override
                        public void onResultBack(Integer resultCmd, BaseInfo data, IOException exception) {
                            if (resultCmd == 1) {
                                saveApInfo();
                                onAllTasksFinished();
                            } else {
                                dismissLoading();
                                if (!isDestroyed()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils2.showShort(AddQrPairDeviceSuccessActivity.this, StringResourceIds.add_device_failed);
                                        }
                                    });
                                }
                            }
                        }
                    }
            );
        }
        return true;
    }

    /**
     * 保存ap信息，以便重新配对时使用
     */
    private void saveApInfo() {
        // Stores the user's Wi-Fi SSID and password for this device as JSON in the cache. The file
        // name is a digest of AP, the user name and the ESee id, e.g. APu1 followed by the id.
        // setupInfo must hold a user Wi-Fi here.
        ApInfo apInfo = new ApInfo();
        apInfo.setEseeid(setupInfo.getEseeId());
        apInfo.setSsid(setupInfo.getUserWifi().getSSID());
        apInfo.setPwd(setupInfo.getUserWifi().getPassword());
        String jsonStr = GsonUtils.getGson().toJson(apInfo);
        String userName = UserPreferences.getInstance().getUserName();
        String path = FileUtil.getCacheFilePath("tmp/" + EncryptionUtil.digest(("AP" + userName + apInfo.getEseeid()).getBytes()));
        //将ap信息缓存本地
        FileUtil.writeString(jsonStr, path);
    }

    /**
     * 校验添加数据
     *
     * @return 0：正常
     */
    private int checkAddParams() {
        // Checks stop at the first failure: password over 20 characters gives -6, digits only
        // gives -7, and lacking a letter or a digit gives -21. A user that is blank after trimming
        // or over 20 gives -8, illegal user characters give -9, an illegal nickname gives -14, and
        // a nickname over 25 gives -15. Null fields are skipped. For example, 12345678 gives -7.
        String five = setupInfo.getDevicePassword();
        if (five != null) {
            if (five.length() > 20) {
                return -6;
            }
            if (StringUtils2.isPureNumber(five)) {
                return -7;
            }
            if (!StringUtils2.containsLetter(five) || !StringUtils2.containsDigit(five)) {
                return -21;
            }
        }
        String deviceUser = setupInfo.getDeviceUser();
        if (deviceUser != null) {
            deviceUser = deviceUser.trim();
            if (deviceUser.length() == 0 || deviceUser.length() > 20) {
                return -8;
            }

            //校验用户名是否符合规范
            if (StringUtils2.hasIllegalUserChar(deviceUser)) {
                return -9;
            }

            // The trimmed user and the filtered nickname are written back into setupInfo, so a
            // passing check also normalises these values.
            setupInfo.setDeviceUser(deviceUser);
        }

        String deviceNick = setupInfo.getDeviceNick();
        if (deviceNick != null) {
            // The default nickname skips character filtering but still goes through the length
            // check below. A name that filters down to nothing falls back to the default.
            if (!deviceNick.equals(DeviceSetupInfo.defaultNick)) {
                if (DeviceNameUtils.containsIllegalChars(deviceNick)) {
                    return -14;
                }
                deviceNick = DeviceNameUtils.filterName(deviceNick);
                if (TextUtils.isEmpty(deviceNick)) {
                    deviceNick = DeviceSetupInfo.defaultNick;
                }
                setupInfo.setDeviceNick(deviceNick);
            }
            if (NameLengthUtil.isOverLength(deviceNick, 25)) {
                return -15;
            }
        }
        return 0;
    }

    /**
     * 检测密码
     */
    private boolean checkPassword(String password) {
        // An empty password fails only under FORCE_USER_INPUT. Otherwise empty passes, and the
        // caller keeps the current password.
        if (DeviceSetupInfo.passwordSetupType == PasswordSetupType.FORCE_USER_INPUT && TextUtils.isEmpty(password)) {
            ToastUtils2.showShort(this, StringResourceIds.pwd_empty_tip);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            return true;
        }
        // A non-empty password must be at most 20 characters, contain no space or illegal
        // character, not be all digits, and contain both a digit and a letter. For example, abc123
        // passes, while abcdef fails the digit check.
        if (password.length() > 20) {
            ToastUtils2.showShort(this, StringResourceIds.pwd_too_long);
            return false;
        }

        if (password.contains(" ")) {
            ToastUtils2.showShort(this, StringResourceIds.pwd_no_blank_tip);
            return false;
        }

        if (StringUtils2.hasIllegalChar(password)) {
            ToastUtils2.showShort(this, StringResourceIds.pwd_format_tip);
            return false;
        }
        if(StringUtils2.isPureNumber(password)) {
            ToastUtils2.showShort(this, StringResourceIds.pwd_format_tip);
            return false;
        }

        if (!StringUtils2.containsDigit(password)) {
            ToastUtils2.showShort(this, StringResourceIds.pwd_format_tip);
            return false;
        }
        if (!StringUtils2.containsLetter(password)) {
            ToastUtils2.showShort(this, StringResourceIds.pwd_format_tip);
            return false;
        }
        return true;

    }

    /**
     * 修改设备密码，完成后继续添加流程
     */
    private void modifyPassword(String password) {
        if (mDeviceWrapper == null) {
            return;
        }
        showLoadingDialog(false);
        // Writes the new password through the channel 0 settings editor using Vcon, with a 15000
        // ms timeout.
        DeviceSettingsEditor editor = mDeviceWrapper.getDevice().getChannelConfig(0).getSettingsEditor();
        editor.setPassword(setupInfo.getDeviceUser(), password);
        editor.useVcon();
        editor.setTimeout(15000);
        editor.setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost host, int result, int extra, int detail) {
                if (mHandler == null) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is handled on mHandler's thread and ignored once the activity
                        // is finishing. A non-zero result clears the stored password and shows a
                        // toast, and the add continues through finishAdd either way.
                        if (isFinishing()) {
                            return;
                        }
                        AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
                        if (log != null) {
                            log.setResult(result);
                        }
                        if (result != 0) {
                            setupInfo.setDevicePassword("");
                            ToastUtils2.showShort(AddQrPairDeviceSuccessActivity.this, StringResourceIds.modify_pwd_failed);
                        }
                        finishAdd();
                    }
                });
            }
        });
        editor.commit();
        // Stored right after commit. Because the result is handled through mHandler.post, on the
        // handler's own thread this runs before the result, which may then reset it to an empty
        // string.
        setupInfo.setDevicePassword(password);
    }

    /**
     * 给设备设置密码，完成后结束添加
     */
    private void setPwdToDevice() {
        // Reuses a password that is still pending, or makes a random 10-character one for this id,
        // and records it as pending before running the task. A step or an error clears the pending
        // password. Every outcome calls onAllTasksFinished, which by then finds the flag cleared
        // and finishes normally.
        BaseTask task = new ModifyPasswordTask(this, DeviceSetupTag.SET_PWD_TO_DEVICE, 0);
        task.setListener(new DeviceSetupCallback() {
            @Override
            public boolean onSetupStep(DeviceSetupTag tag, Object data, long useTime) {
                setupInfo.setPasswordNeedToSet("");
                onAllTasksFinished();
                return true;
            }

            @Override
            public void onSetupFinished(DeviceSetupTag tag, Object payload, boolean success) {
                onAllTasksFinished();
            }

            @Override
            public void onSetupError(DeviceSetupTag tag, Object msg) {
                setupInfo.setPasswordNeedToSet("");
                onAllTasksFinished();
            }
        });
        String passwordNeedToSet = setupInfo.getPasswordNeedToSet();
        String password = TextUtils.isEmpty(passwordNeedToSet)
                ? WifiUtils.createRandomPassword(setupInfo.getEseeId(), 10, true) : passwordNeedToSet;
        setupInfo.setPasswordNeedToSet(password);
        task.exec(0L, setupInfo);
    }

    private boolean takeNeedSetPwd() {
        // Reads and clears mNeedSetPwd in one step, so the device password is pushed at most once
        // per screen.
        if (mNeedSetPwd) {
            mNeedSetPwd = false;
            return true;
        }
        return false;
    }

    @Override
    protected void onAllTasksFinished() {
        // With a pending password push, finishing is put off until setPwdToDevice calls back here.
        // Otherwise the current add log is uploaded before the base class finishes.
        if (takeNeedSetPwd()) {
            setPwdToDevice();
        } else {
            BaseLog log = AddDeviceBaseV2Log.getCurrent();
            if (log != null) {
                log.upload();
            }
            super.onAllTasksFinished();
        }
    }

    /**
     * 展示密码错误提示对话框
     */
    private void showLoginInfoErrorDialog() {
        // Built once with a single exit button that returns to the first activity. Later calls
        // only show it again if it is hidden.
        if (mSearching == null) {
            mSearching = new MessageDialog(this);
            mSearching.show();
            mSearching.setCanceledOnTouchOutside(false);
            mSearching.setCancelable(false);
            mSearching.hideCancelBtn();
            mSearching.mConfirmBtn.setTextColor(getResources().getColor(R.color.dialog_button_text));
            mSearching.mConfirmBtn.setText(StringResourceIds.dialog_exit);
            mSearching.mContentTv.setText(StringResourceIds.login_info_error_tip);
            mSearching.setContentMargins(10, 44, 10, 28);
            mSearching.setClickListener(new MessageDialog.DialogListener() {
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
        if (!mSearching.isShowing()) {
            mSearching.show();
        }
    }

    private void refreshPwdLayout() {
        // NONE and FORCE_RANDOM always hide the password form. FORCE_USER_INPUT also hides the
        // default-password tip. The form then stays hidden in local mode unless share mode
        // applies, and is shown otherwise.
        if (DeviceSetupInfo.passwordSetupType == PasswordSetupType.NONE || DeviceSetupInfo.passwordSetupType == PasswordSetupType.FORCE_RANDOM) {
            mPwdLayout.setVisibility(View.GONE);
        } else {
            if (DeviceSetupInfo.passwordSetupType == PasswordSetupType.FORCE_USER_INPUT) {
                mPwdTipTv.setVisibility(View.GONE);
            }
            if (mLocalMode && !setupInfo.shouldAddWithShareMode()) {
                mPwdLayout.setVisibility(View.GONE);
            } else {
                mPwdLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onAddCleanup() {
        super.onAddCleanup();
        dismissLoading();
    }

    /**
     * Stopping the setup goes through the same cleanup as an add, including closing the loading
     * dialog.
     */
    protected void onSetupStopped() {
        onAddCleanup();
    }

    protected boolean isOnlineMode() {
        // The screen counts as online whenever the API manager is not in local mode, independent
        // of mLocalMode.
        return !ApiManager.peekInstance().isLocalMode();
    }

    @Override
    protected int getLayoutId() {
        return com.dalvafen.device.R.layout.activity_add_qr_pair_device_success;
    }

    @Override
    protected void prepareTask(DeviceSetupTag tag, TaskOptions options) {
        // Falls through on purpose. CHECK_ID_FORMAT is marked checked in FNK style. Up to
        // ADD_TO_SERVER, Bluetooth goes to the base class. The next group is marked checked unless
        // FNK style is used with a non-QR type, in which case checked is set to false and the base
        // class still runs. For example, ADD_TO_SERVER with type ID and no FNK style ends as
        // checked.
        switch (tag) {
            case CHECK_ID_FORMAT:
                if (isFnkStyle) {
                    options.checked = true;
                    break;
                }
                // 继续向下判断
            case GET_DEVICE_LIST:
            case GET_PRIVATE_INFO:
            case REMOVE_SHARE_DEVICE:
            case ADD_TO_SERVER:
                if (DeviceSetupType.BLUETOOTH == setupInfo.getType()) {
                    super.prepareTask(tag, options);
                    break;
                }
                // 继续向下判断
            case GET_APP_ADD_MODE:
            case GET_DEVICE_INFO_V2:
                if (!isFnkStyle || DeviceSetupType.QR == setupInfo.getType()) {
                    options.checked = true;
                    break;
                }
                options.checked = false;
                // 继续向下判断
            case CONNECT_DEVICE_2:
                // Reached directly only for CONNECT_DEVICE_2, which is marked checked for QR
                // setups. Other types go to the base class.
                if (DeviceSetupType.QR == setupInfo.getType()) {
                    options.checked = true;
                    break;
                }
            default:
                super.prepareTask(tag, options);
                break;
        }
    }

    protected void onPasswordMessage() {

    }

    @Override
    public void onPasswordConfirmed(String user, String pwd) {
        // The user name from the dialog is not used. Only the password is stored before the
        // connect task runs again.
        if(setupInfo != null) {
            setupInfo.setDevicePassword(pwd);
            restartConnectTask();
        }
    }

    /**
     * 重新启动连接设备的任务
     */
    private void restartConnectTask() {
        // When the configuration forces password setup, the form is hidden and no connect task
        // runs. hasReconnect also keeps its value in that case.
        if(generalConfig.getJaMe().isForceSetupPSW()){
            mPwdLayout.setVisibility(View.GONE);
            return;
        }
        BaseTask task = mConnectDeviceTask;
        if (task != null) {
            mReadFailedTime++;
            // A running attempt is stopped before the new one starts, and a fresh start time is
            // taken for report(). The task receives setupInfo, the local-mode flag and TRUE.
            if (task.isRunning()) {
                mConnectDeviceTask.requestStop();
                mAddingToServer = false;
            }
            showLoadingDialog(false);
            checkTaskStartTime = SystemClock.uptimeMillis();
            mConnectDeviceTask.exec(0L, setupInfo, mLocalMode, Boolean.TRUE);
        }
        hasReconnect = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the connect task and dismisses every cached dialog so none outlives the
        // activity. The wrapper reference is dropped as well.
        if (mConnectDeviceTask != null) {
            mConnectDeviceTask.release();
            mConnectDeviceTask = null;
        }

        if (mPwdDialog != null) {
            if (mPwdDialog.isShowing()) {
                mPwdDialog.dismiss();
            }
            mPwdDialog = null;
        }

        if (mFailedDialog != null) {
            if (mFailedDialog.isShowing()) {
                mFailedDialog.dismiss();
            }
            mFailedDialog = null;
        }

        if (mSearching != null) {
            if (mSearching.isShowing()) {
                mSearching.dismiss();
            }
            mSearching = null;
        }

        if (replaceFailedDialog != null) {
            if (replaceFailedDialog.isShowing()) {
                replaceFailedDialog.dismiss();
            }
            replaceFailedDialog = null;
        }
        mDeviceWrapper = null;

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the screen can only be left through the add flow or the exit and
        // reset actions in its dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showPwdDialog() {
        // Built once and kept in the field. FNK style shows a title and subtitle, the subtitle
        // full width with 15-pixel margins, and no placeholder in the password field. The other
        // style gets a visible cancel button.
        if (mPwdDialog == null) {
            System.currentTimeMillis();
            mPwdDialog = new DevicePwdDialog(this);
            mPwdDialog.show();

            if (isFnkStyle) {
                mPwdDialog.mTitleTv.setText(StringResourceIds.input_pwd_hint);
                mPwdDialog.mSubTitleTv.setText(StringResourceIds.input_device_pwd_tip);
                mPwdDialog.mSubTitleTv.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.setMargins(15, 15, 15, 0);
                mPwdDialog.mSubTitleTv.setLayoutParams(layoutParams);
                mPwdDialog.mSubTitleTv.setGravity(Gravity.CENTER);
                mPwdDialog.mPwdEt.setHint("");
                mPwdDialog.mCommitBtn.setTextColor(getResources().getColor(R.color.fnk_button_text));
            } else {
                mPwdDialog.mTitleTv.setText(StringResourceIds.input_device_pwd_tip);
                mPwdDialog.mCancelBtn.setText(StringResourceIds.cancel);
                mPwdDialog.mCancelBtn.setVisibility(View.VISIBLE);
                mPwdDialog.mCommitBtn.setBackgroundResource(R.drawable.bg_pwd_dialog_commit);
            }
            mPwdDialog.setListener(this);
            // Cancel closes the dialog. In the non-FNK style it also starts the device reset,
            // which leaves this screen.
            mPwdDialog.mCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPwdDialog.dismiss();
                    if (!isFnkStyle) {
                        reset();
                    }
                }
            });

        }

        if (!mPwdDialog.isShowing()) {
            mPwdDialog.show();
        }
    }

}
