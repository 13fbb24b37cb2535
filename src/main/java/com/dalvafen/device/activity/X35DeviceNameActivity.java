/*
 * Lets the user name a device during the add flow and then submits it. init reads the
 * DeviceSetupInfo from the intent before the base init runs, starts the SERVER setup task, sets
 * the name hint and hooks up the text box and the quick-pick name chips. Next copies the typed
 * name into setupInfo. For a temp setup it then validates the info and sends a modify-device
 * request, whose success writes an AP file and ends the tasks; any other setup hands over to the
 * base add flow. Until taskFinished is set, back and cancel open a confirm dialog that can log the
 * add result and return to the main screen.
 */
package com.dalvafen.device.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import butterknife.BindView;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.Add2ServerActivity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV3Log;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.device.utils.DeviceNameUtils;
import com.dalvafen.device.utils.NameLengthUtil;
import com.dalvafen.device.widget.FlowLayout;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.list.ApInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.devices.StatsRecorder;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulesrc.StringResourceIds;
import app.cloud.ApiManager;
import com.bravora.commonutils.utils.JsonUtils;

import java.io.IOException;

public class X35DeviceNameActivity extends Add2ServerActivity {

    /**
     * Field ids here must agree with the ids X35DeviceNameActivity_ViewBinding looks up, since
     * that binder fills these fields and wires the click handlers below.
     */
    @BindView(R2.id.d5)
    EditText mNameEdt;
    @BindView(R2.id.j0)
    ImageView mClearIv;
    @BindView(R2.id.pa)
    FlowLayout mUsualFl;
    @BindView(R2.id.qa)
    TextView mUsualNameTv;
    @BindView(R2.id.g5)
    TextView mNextTv;
    /**
     * Set in init only for a temp setup; submitAddDevice reads its UID, and onClickNext reaches
     * submitAddDevice only for temp setups.
     */
    private DeviceWrapper deviceWrapper;

    /**
     * String resources for the quick-pick chips; addUsualNames adds one chip per entry, in this
     * order.
     */
    private static final int[] usualNameIds = new int[]{
            StringResourceIds.l0, StringResourceIds.n0,
            StringResourceIds.m0, StringResourceIds.o0,
            StringResourceIds.qn
    };

    /**
     * Built on the first back press and reused afterwards; onDestroy dismisses and clears it.
     */
    private MessageDialog confirmDialog;

    /**
     * 保存相关Ap信息
     */
    private void saveApInfo() {
        // Serializes the eseeId and the user's Wi-Fi SSID and password as JSON and writes it under
        // tmp/, named by the hex hash of "AP" + user name + eseeId, so each account and device
        // pair maps to one path. Runs only after a modify request reports code 1, and needs
        // getUserWifi() to be non-null.
        ApInfo apInfo = new ApInfo();
        apInfo.setEseeid(setupInfo.getEseeId());
        apInfo.setSsid(setupInfo.getUserWifi().getSSID());
        apInfo.setPwd(setupInfo.getUserWifi().getPassword());
        String content = GsonUtils.getGson().toJson(apInfo);
        String path = FileUtil.getFilePath("tmp/" + EncryptionUtil.hashToHex(("AP" + UserPreferences.getInstance().getUserName() +
                apInfo.getEseeid()).getBytes()));
        FileUtil.writeToFile(content, path);
    }

    /**
     * 校验设备配置信息是否符合规范
     */
    private int validateSetupInfo() {
        // Checks the password, then the user, then the nick, returning 0 if all pass or the
        // negative code of the first failure; a null field is skipped. It also writes the trimmed
        // user and the filtered nick back into setupInfo, so a passing call can change what gets
        // sent. Example: a 21-character password returns -6 before its characters are checked.
        String s = setupInfo.getDevicePassword();
        if (s != null) {
            if (s.length() > 20) {// 设置的密码不能超过20位
                return -6;
            }
            // An illegal character (-7) is reported ahead of a bad format or character set (-21).
            if (StringUtils2.hasIllegalChar(s)) {
                return -7;
            } else if (!StringUtils2.isPasswordFormatValid(s) || !StringUtils2.isPasswordCharValid(s)) {
                return -21;
            }
        }
        s = setupInfo.getDeviceUser();
        if (s != null) {
            // Trimming comes first, so a user made only of spaces becomes empty and returns -8.
            s = s.trim();// 去首尾空格
            if (s.length() == 0 || s.length() > 20) {// 设置的账户用户名为0或者超过20位
                return -8;
            }
            if (StringUtils2.hasIllegalUserChar(s)) {
                return -9;
            }
            setupInfo.setDeviceUser(s);
        }
        s = setupInfo.getDeviceNick();
        if (s != null) {
            // The default nick skips the character check and filtering but still gets the length
            // check below.
            if (!s.equals(DeviceSetupInfo.defaultNick)) {
                if (DeviceNameUtils.containsIllegalChars(s)) {
                    return -14;
                }
                s = DeviceNameUtils.filterName(s);
                if (TextUtils.isEmpty(s)) {
                    // If filtering strips every character, the nick falls back to the default
                    // rather than staying empty.
                    s = DeviceSetupInfo.defaultNick;
                }
                setupInfo.setDeviceNick(s);
            }
            // This is the same 25 limit that the text watcher enforces while typing.
            if (NameLengthUtil.isOverLength(s, 25)) {
                return -15;
            }
        }

        return 0;
    }

    /**
     * Builds a DeviceInfo from setupInfo, which init uses to get a wrapper for a temp setup;
     * system is "TUTK" only when a TUTK id is present, else an empty string.
     */
    private DeviceInfo buildDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        info.setEseeid(setupInfo.getEseeId());
        info.setTutkid(setupInfo.getTutkId());
        //如果设备包含TUTK相关信息，设置TUTK类型
        String deviceSystem = "";
        if (!TextUtils.isEmpty(setupInfo.getTutkId())) {
            deviceSystem = "TUTK";
        }
        info.setSystem(deviceSystem);
        info.setDevice_user(setupInfo.getDeviceUser());
        info.setDevice_password(setupInfo.getDevicePassword());
        // The verify value takes the current time, so two calls give different values.
        info.setVerify(JsonUtils.createVerify(System.currentTimeMillis(),
                info.getDevice_user(), setupInfo.getDevicePassword()));
        info.setChannel_count(setupInfo.getChannelCount());
        info.setThirdDeviceInfo(setupInfo.getThirdDeviceInfo());
        return info;
    }

    private void hideKeyboard() {
        View view = getWindow().getCurrentFocus();
        // Needs a focused view that is still attached to a window, and the input method active for
        // it; otherwise nothing happens.
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            if (mgr != null && mgr.isActive(view)) {
                mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private void initListeners() {
        mNameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // A non-null result means the edit went past 25 and the text must be replaced.
                // setText here calls this watcher again with the shortened text, and the selection
                // puts the cursor where the filter result says.
                NameLengthUtil.FilterResult filterResult = NameLengthUtil.limitLength(text, start,
                        before, count, 25);

                if (filterResult != null) {
                    String filter = filterResult.toString();
                    mNameEdt.setText(filter);
                    mNameEdt.setSelection(filterResult.getSelection());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the icon's space, so the row doesn't shift.
                mClearIv.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        mNameEdt.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        // Chip sizes depend on the flow layout's width, so this waits for a layout pass with a
        // measured width. The listener removes itself first so it runs once, fixes the height to
        // the full wrap-content height, then adds the chips; if the layout params are null, no
        // chips are added.
        mUsualFl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mUsualFl.getMeasuredWidth() > 0) {
                    mUsualFl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int fullHeight = mUsualFl.getMaxHeightOfWrapContent();
                    ViewGroup.LayoutParams lp = mUsualFl.getLayoutParams();
                    if (lp != null) {
                        lp.height = fullHeight;
                        mUsualFl.setLayoutParams(lp);
                        addUsualNames();
                    }
                }
            }
        });
    }

    private void initNameHint() {
        setODMColor(null);
        // Masking keeps the colour and caps the alpha at half: an opaque 0xFF336699 becomes
        // 0x80336699.
        @ColorInt int hintColor = getResources().getColor(R.color.C) & 0x80ffffff;
        mNameEdt.setHintTextColor(hintColor);
        if (setupInfo != null) {
            // An empty nick, or one equal to the eseeId, is cleared to "" and saved, so the
            // layout's own hint stays; any other nick becomes the hint.
            if (TextUtils.isEmpty(setupInfo.getDeviceNick()) || setupInfo.getDeviceNick().equals(setupInfo.getEseeId())) {
                setupInfo.setDeviceNick("");
                // 保存一下信息
                saveSetupInfo(setupInfo);
            } else {
                mNameEdt.setHint(setupInfo.getDeviceNick());
            }
        }
    }

    /**
     * Copies a chip's text into the box with the cursor at the end; the text watcher's 25 limit
     * still applies.
     */
    private void fillUsualName(View view) {
        String name = ((TextView) view).getText().toString();
        if (!TextUtils.isEmpty(name)) {
            mNameEdt.setText(name);
            mNameEdt.setSelection(name.length());
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on the keyboard acts as the Next button, passing a null view, which onClickNext
        // doesn't read.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            hideKeyboard();
            onClickNext(null);
            return true;
        }
        return false;
    }

    private void showExitDialog() {
        // The dialog is shown as soon as it is built and then configured; later calls only reshow
        // it if hidden. It can't be cancelled by back or an outside touch, so only its buttons
        // close it.
        if (null == confirmDialog) {
            confirmDialog = new MessageDialog(this);
            confirmDialog.show();
            confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.messageView.setText(StringResourceIds.jG);
            confirmDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void confirm(View view) {
                    // For a non-temp setup, a wired one sets exitMark to 0 with no upload; any
                    // other type uploads result 1, which sets exitMark to 1. Every confirm then
                    // returns to the main screen.
                    if (null != setupInfo && !setupInfo.isTemp()) {
                        if (DeviceSetupType.WIRED == setupInfo.getType()) {
                            DensityUtils.exitMark = 0;
                        } else {
                            uploadIfNeeded(1);
                        }
                    }

                    backToMainWithResult(1, true, 0);
                }
            });
            confirmDialog.setMessageMargins(30.0F, 25.0F, 30.0F, 25.0F);
        }
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    private void saveNickName() {
        if (setupInfo != null) {
            // Only a non-empty trimmed name that differs from the current nick is written. An
            // empty box therefore keeps whatever nick setupInfo already holds, including the ""
            // set by initNameHint.
            String name = mNameEdt.getText().toString().trim();
            if (!TextUtils.isEmpty(name) && !name.equals(setupInfo.getDeviceNick())) {
                setupInfo.setDeviceNick(name);
            }
        }
    }

    private void addUsualNames() {
        // Each chip copies text size, padding and colour from the template mUsualNameTv and shares
        // its LayoutParams object. Min width is 27% of the flow width and min height a third of
        // that: a 1000 px wide layout gives 270 by 90.
        ViewGroup.LayoutParams layoutParams = mUsualNameTv.getLayoutParams();
        // Converted because getTextSize returns pixels while setTextSize takes sp.
        float textSize = DensityUtils.px2sp(this, mUsualNameTv.getTextSize());
        int padding = mUsualNameTv.getPaddingTop();
        int textColor = mUsualNameTv.getCurrentTextColor();
        int desiredWidth = (int) (mUsualFl.getWidth() * 0.27f);
        int desiredHeight = desiredWidth / 3;
        for (int id : usualNameIds) {
            TextView tv = new TextView(this);
            tv.setText(id);
            tv.setMinWidth(desiredWidth);
            tv.setMinHeight(desiredHeight);
            tv.setTextSize(textSize);
            tv.setTextColor(textColor);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(R.drawable.j);
            tv.setLayoutParams(layoutParams);
            tv.setPadding(padding, padding, padding, padding);
            tv.setOnClickListener(v -> fillUsualName(v));
            mUsualFl.addView(tv);
        }
    }

    private boolean submitAddDevice() {
        // Returns false without sending anything in local mode or when validation fails, and true
        // once a request is sent; onClickNext ignores the result.
        if (ApiManager.peekInstance().isLocalMode()) {
            return false;
        }
        int code = validateSetupInfo();
        if (code != 0) {
            // The nick's codes get the messages handleErrorInfo gives them; a refused password
            // gets the add failure.
            showErrorRes(code == -14 ? StringResourceIds.t7 : code == -15 ? StringResourceIds.c6 : StringResourceIds.e6);
            return false;
        }
        showLoadingDialog(false);
        // A device the list manager marks temporary is modified by getlDeviceId() with fewer
        // fields. Anything else, including no match at all, is modified by eseeId and also sends
        // the detail, the serial id and the user name.
        DeviceWrapper deviceWrap = DeviceListManager.getInstance().findDevice(deviceWrapper.getUID());
        if (null != deviceWrap && deviceWrap.isTemporaryDev()) {
            ApiManager.peekInstance().getFileApi().modifyDevice(token, setupInfo.getlDeviceId(),
                    null, setupInfo.getDeviceUser(), setupInfo.getDevicePassword(), setupInfo.getDeviceNick(),
                    setupInfo.getDeviceType(), setupInfo.getChannelCount(), null, true,
                    BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                        @Override
                        public void onResultBack(Integer integer, BaseInfo info, IOException e) {
                            if (integer != null && integer == 1) {
                                // On code 1, the AP info is stored and onAllTasksFinished runs;
                                // the loading dialog is not dismissed here.
                                saveApInfo();
                                onAllTasksFinished();
                            } else {
                                // On failure, the loading dialog is closed and the toast is
                                // skipped once the activity is destroyed. runOnUiThread puts the
                                // toast on the main thread whichever thread delivers the callback.
                                dismissLoading();
                                if (isDestroyed()) {
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils2.show(X35DeviceNameActivity.this, StringResourceIds.e6);
                                    }
                                });
                            }
                        }
                    });
        } else {
            ApiManager.peekInstance().getFileApi().modifyDevice(token, setupInfo.getEseeId(), null,
                    setupInfo.getDeviceUser(), setupInfo.getDevicePassword(), setupInfo.getDeviceNick(),
                    setupInfo.getDeviceType(), setupInfo.getChannelCount(), setupInfo.getDetail(), setupInfo.getSerialId(),
                    0, null, true, UserPreferences.getInstance().getUserName(),
                    BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                        @Override
                        public void onResultBack(Integer code, BaseInfo info, IOException e) {
                            // Same outcome handling as the temporary-device branch above.
                            if (code == 1) {
                                saveApInfo();
                                onAllTasksFinished();
                            } else {
                                dismissLoading();
                                if (isDestroyed()) {
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils2.show(X35DeviceNameActivity.this, StringResourceIds.e6);
                                    }
                                });
                            }
                        }
                    });
        }
        return true;
    }

    private void reportSetupEvent() {
        // Only non-temp QR setups record an entry, stored as eseeId + "#" + current millis.
        if (null != setupInfo && !setupInfo.isTemp()) {
            if (DeviceSetupType.QR != setupInfo.getType()) {
                return;
            }
            HabitPrefs.saveAddRecord(
                    setupInfo.getEseeId() + "#" +
                            System.currentTimeMillis());
        }
    }

    @Override
    protected void onAllTasksFinished() {
        // A code extra with device type 68 goes to the tamper alarm screen instead of the base
        // handling. taskFinished is set first, so back no longer opens the exit dialog. The result
        // is then uploaded as 1, the last id saved, and this screen finished after routing with
        // setupInfo.
        if (null != setupInfo
                && null != setupInfo.getCodeExtra()
                && 68 == setupInfo.getCodeExtra().getDeviceType()) {
            // 设备类型为68时，跳转到防拆报警页面
            taskFinished = true;
            dismissLoading();
            if (setupInfo != null) {
                uploadIfNeeded(1);
            }
            saveLastId();
            Router.build("com.dalvafen.device.activity.X35DevTamperAlarmActivity")
                    .with("INTENT_SETUP_INFO", setupInfo)
                    .go(this);
            finish();
        } else {
            super.onAllTasksFinished();
        }
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.y);
    }

    /**
     * Empty override, so the base's back-button binding is not run; leaving the screen goes
     * through onBackPressed and the cancel button.
     */
    @Override
    protected void bindBackButton() {

    }

    @Override
    protected void uploadIfNeeded(int result) {
        // Marks the exit as 1, then logs the time spent since resumeTime in whole seconds (95,400
        // ms gives 95). The current add log is reused if there is one, else a new V3 log is made;
        // device fields are filled only when setupInfo is present.
        DensityUtils.exitMark = 1;
        long costTime = (System.currentTimeMillis() - resumeTime) / 1000L;

        StatsRecorder.getInstance().logEnd("2010/1/1", costTime);
        AddDeviceBaseV2Log addLog = AddDeviceBaseV2Log.getCurrent();
        if (null == addLog) {
            addLog = new AddDeviceV3Log();
        }

        if (null != setupInfo) {
            addLog.setDeviceId(setupInfo.getEseeId());
            addLog.setWord(setupInfo.getDevicePassword());
            if (setupInfo.getCodeExtra() != null) {
                addLog.setDeviceType(setupInfo.getCodeExtra().getDeviceType());
            }
        }
        addLog.setResult(result);
        addLog.upload();
    }

    @Override
    protected void onNickChecked(String oldNick, String newNick) {
        // An empty new nick is ignored; otherwise it becomes both the hint and setupInfo's nick,
        // with null checks on the view and on setupInfo.
        if (!TextUtils.isEmpty(newNick)) {
            if (mNameEdt != null) {
                mNameEdt.setHint(newNick);
            }
            if (setupInfo != null) {
                setupInfo.setDeviceNick(newNick);
            }
        }
    }

    @Override
    protected void init() {
        // setupInfo is read from the intent before super.init(), so it is already set when the
        // base init runs.
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        super.init();
        startSetupTask(DeviceSetupType.SERVER);
        initNameHint();
        initListeners();

        // For a temp setup, a wrapper is built from setupInfo, first creating the
        // DeviceListManager with this context if no instance exists; submitAddDevice later reads
        // the wrapper's UID.
        if (setupInfo.isTemp()) {
            DeviceInfo deviceInfo = buildDeviceInfo();
            if (null == DeviceListManager.getInstance()) {
                DeviceListManager.getInstance(this);
            }
            deviceWrapper = DeviceListManager.getInstance().getWrapper(deviceInfo);
        }
        reportSetupEvent();
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back never closes the screen by itself: before taskFinished it
        // opens the exit dialog, and after that it does nothing.
        if (!taskFinished) {
            showExitDialog();
        }
    }

    @OnClick(R2.id.X)
    protected void onClickCancel(View v) {
        onBackPressed();
    }

    @OnClick(R2.id.j0)
    protected void onClickClear(View v) {
        mNameEdt.setText("");
        // Hiding the icon here matches what the text watcher does for empty text.
        v.setVisibility(View.INVISIBLE);
    }

    @OnClick(R2.id.g5)
    protected void onClickNext(View v) {
        // A temp setup saves the nick and submits on every press; any other setup starts the base
        // add flow only while taskFinished is unset.
        if (setupInfo.isTemp()) {
            saveNickName();
            submitAddDevice();
        } else if (!taskFinished) {
            saveNickName();
            startAddFlow();
        }
    }

    @Override
    protected void prepareTask(DeviceSetupTag taskTag, TaskOptions options) {
        // After the base prepares the task, the cloud promotion task gets checked set to true;
        // other tags keep the base options.
        super.prepareTask(taskTag, options);
        switch (taskTag) {
            case DEVICE_CLOUD_PROMOTION: {
                options.checked = true;
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing keeps the dialog from outliving the activity's window; nulling it means a new
        // dialog would be built next time.
        super.onDestroy();
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.Z0;
    }
}
