/*
 * Drives the screen for adding a device by its ID, or editing one already in the device list, on
 * top of the IP-device add screen it extends. initDeviceInfo builds setupInfo from the launching
 * intent: a "uid_key" that matches a listed device turns on edit mode and seeds every field, and
 * otherwise a nickname is generated and the ID comes from a typed value, a scanned code or a
 * TutkQRCodeInfo. The same pass builds the adapter's form rows. Submitting reads those rows back
 * into setupInfo through collectInput and starts the add flow. The task callbacks prepareTask,
 * onSetupStep, onSetupFinished and onSetupError then supply each step's arguments, enforce time
 * limits, take each step's result as the new setupInfo and route failures to the dialogs kept as
 * fields.
 */
package com.dalvafen.device.activity.server;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.scan.CodeScanActivity;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV3Log;
import com.dalvafen.device.adapter.DeviceAddItemRecyclerAdapter;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.PasswordSetupType;
import com.dalvafen.device.dialog.ImageTipDialog;
import com.dalvafen.device.pojo.DeviceAddItemInfo;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.pojo.task.TutkQRCodeInfo;
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.ThirdDeviceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.analytics.StatCache;
import com.dalvafen.modulelist.devices.StatsRecorder;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.util.HelpCenterUtils;
import app.cloud.ApiManager;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.ConfirmUtils;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.LocaleUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddIDDeviceActivity extends AddIPDeviceActivity {

    @BindView(R2.id.but_tip_lan_layout)
    @Nullable
    LinearLayout mIdDescriptionLl;
    @BindView(R2.id.but_ali_iot_text)
    @Nullable
    TextView mQrTv;
    @BindView(R2.id.but_miss_tv)
    @Nullable
    TextView mServiceTv;
    @BindView(R2.id.ali_iot_cloud_iv)
    @Nullable
    ImageView mTabIv;
    @BindView(R2.id.the_all_service_text)
    TextView mOtherTv;

    /**
     * For a new device, true gives the ID row a scan icon that opens the scanner, and false leaves
     * it as a plain editable field. Edit mode ignores this flag.
     */
    protected boolean useQrEntry = true;

    /**
     * Set when the ID came from a TutkQRCodeInfo, either in the start intent or in a scan result.
     * collectInput then records a 20-character ID as the written Tutk ID.
     */
    private boolean fromTutkQrCode = false;

    /**
     * Timing state: lastResumeTimeMs stays 0 unless timingFlag was 2 at resume, and reportDuration
     * does nothing while it is 0. lastTapTimeMs and tapCount belong to the hidden tap gesture.
     */
    private long lastReportTimeMs;
    private long lastResumeTimeMs;
    private long lastTapTimeMs;
    private long tapCount;

    /**
     * The list entry found from "uid_key". It is set only when that lookup succeeds, and initItems
     * reads it to leave out the user and password rows for Lv and OneNet devices.
     */
    private DeviceWrapper deviceWrapper;
    /**
     * Copied from the edited device and used as the editable flag of the user row. It stays true
     * for a new device.
     */
    private boolean canModifyName = true;
    View rootView;
    /**
     * Each dialog is created on first use and reused after that. onDestroy dismisses every one and
     * clears the field.
     */
    private ImageTipDialog tipDialog;
    private MessageDialog tipDialog3;
    private MessageDialog permissionDialog;
    private MessageDialog boundDialog;
    private MessageDialog errorDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_add_id;
    }

    /**
     * The password setup type has to be loaded first, because initItems reads
     * DeviceSetupInfo.passwordSetupType to decide whether the user and password rows are built.
     */
    @Override
    protected void initDeviceInfo() {
        loadPasswordSetupType();
        initDeviceState();
    }

    /**
     * Chooses between edit mode and add mode, fills setupInfo, then builds the form rows.
     * setupInfo is always replaced with a new instance here, so nothing from an earlier setup
     * survives.
     */
    private void initDeviceState() {
        String deviceId = getIntent().getStringExtra("uid_key");
        DeviceInfo info = null;
        if (!TextUtils.isEmpty(deviceId)) {
            deviceWrapper = DeviceListManager.getInstance().findDevice(deviceId);
            if (deviceWrapper != null) {
                info = deviceWrapper.getInfo();
            }
        }
        setupInfo = new DeviceSetupInfo();
        if (info != null) {//编辑模式
            editMode = true;
            // The origin values are the baseline for collectInput: they fill in fields whose rows
            // are absent, and in edit mode user and password are compared against them to set
            // infoChanged.
            originUser = info.getDevice_user();
            originPassword = info.getDevice_password();
            originChannelCount = info.getChannel_count();
            originDeviceType = info.getDevicetype();
            originNick = info.getNickname();
            canModifyName = info.isCanModifyName();
            setupInfo.setlDeviceId(info.getDevice_id());
            setupInfo.setEseeId(info.getEseeid());
            setupInfo.setDeviceNick(info.getNickname());
            setupInfo.setDeviceUser(info.getDevice_user());
            setupInfo.setDevicePassword(info.getDevice_password());
            setupInfo.setChannelCount(info.getChannel_count());
            setupInfo.setDeviceType(info.getDevicetype());
            setupInfo.setTemp(info.isTemp());
            // deviceWrapper is non-null here because info was taken from it. Only the third-party
            // device ID is copied, and the channel is always set to "2".
            if (deviceWrapper.isLvDevice()) {
                ThirdDeviceInfo thirdDeviceInfo = new ThirdDeviceInfo();
                thirdDeviceInfo.setThirdDeviceId(info.getThirdDeviceInfo() == null ? null : info.getThirdDeviceInfo().getThirdDeviceId());
                thirdDeviceInfo.setThirdChannel("2");
                setupInfo.setThirdDeviceInfo(thirdDeviceInfo);
            }

            // A monopoly flag of exactly "1" marks the setup as MONOPOLY, which hides the user and
            // password rows in initItems.
            if (!TextUtils.isEmpty(info.getMonopoly()) && info.getMonopoly().equals("1")) {
                setupInfo.setType(DeviceSetupType.MONOPOLY);
            }
            // These are static fields, so they are shared by every DeviceSetupInfo user. The
            // existing nickname becomes the default nick, which also serves as the name row's
            // hint.
            DeviceSetupInfo.hasNickSet = true;
            DeviceSetupInfo.defaultNick = setupInfo.getDeviceNick();
        } else {
            // Add mode: the nickname is generated from a separate DeviceSetupInfo that carries
            // only setupInfo's ID, rather than from setupInfo itself.
            DeviceSetupInfo nickInfo = new DeviceSetupInfo();
            nickInfo.setEseeId(setupInfo.getEseeId());
            startGenNick(nickInfo);
        }
        initItems();
    }

    /**
     * Calls the superclass first, then wires the views and starts the ID setup task. Only a new
     * device has its type forced to ID afterwards, so an edited device keeps a type such as
     * MONOPOLY set during initDeviceState.
     */
    @Override
    protected void init() {
        super.init();
        initViews();
        startSetupTask(DeviceSetupType.ID);
        if (!editMode && setupInfo != null) {
            setupInfo.setType(DeviceSetupType.ID);
        }
    }

    @Override
    protected boolean isCloudPromotionNeeded() {
        // Cloud promotion is offered only when adding a device, outside local mode, and only with
        // cloud IDs enabled.
        return !editMode && !ApiManager.peekInstance().isLocalMode() && DensityUtils.cloudIdEnabled;
    }

    /**
     * Builds the form rows in a fixed order: ID, name, then optionally user, password, channel
     * count and switch. The ID is taken from "key_content_data" first. If that extra is absent,
     * the DUID of a "key_code_data" TutkQRCodeInfo is used, otherwise "". Any empty result falls
     * back to "uid_key". Example: no content extra and a code with DUID "X" and 4 channels gives
     * "X" and originChannelCount 4.
     */
    private void initItems() {
        String writtenId = getIntent().getStringExtra("key_content_data");
        if (writtenId == null) {
            TutkQRCodeInfo codeInfo = (TutkQRCodeInfo) getIntent().getSerializableExtra("key_code_data");
            if (codeInfo != null) {
                fromTutkQrCode = true;
                writtenId = codeInfo.getDUID();
                if (codeInfo.getChNum() > 0) {
                    originChannelCount = codeInfo.getChNum();
                }
            } else {
                writtenId = "";
            }
        }
        if (TextUtils.isEmpty(writtenId)) {
            writtenId = getIntent().getStringExtra("uid_key");
        }
        // A fresh adapter replaces any earlier one. Registering this activity as listener routes
        // row icon clicks to onItemIconClicked.
        adapter = new DeviceAddItemRecyclerAdapter(this);
        adapter.setListener(this);
        DeviceAddItemInfo idItem;
        // In edit mode the ID row shows the stored ID and is not editable. In add mode it is
        // editable, and when useQrEntry is set it also gets the scan icon.
        if (editMode) {
            idItem = new DeviceAddItemInfo("item_dev_id",
                    StringResourceIds.device_id,
                    setupInfo.getEseeId(), StringResourceIds.device_id, false);
        } else if (useQrEntry) {
            idItem = new DeviceAddItemInfo("item_dev_id", StringResourceIds.device_id, writtenId,
                    StringResourceIds.device_id,
                    true, false, R.mipmap.ic_add_scan_id,
                    0);
        } else {
            idItem = new DeviceAddItemInfo("item_dev_id",
                    StringResourceIds.device_id, writtenId,
                    StringResourceIds.device_id, true);
        }
        adapter.addItem(idItem);
        // For a new device the name field starts empty, with the default nick as hint. Input is
        // capped at 25 characters.
        DeviceAddItemInfo nickItem = new DeviceAddItemInfo("item_dev_name",
                StringResourceIds.device_name,
                editMode ? setupInfo.getDeviceNick() : "",
                DeviceSetupInfo.defaultNick, true);
        nickItem.setContentMaxLength(25);
        adapter.addItem(nickItem);
        // supportAdd is declared on this line too and set just below. Password rows are built only
        // when the password isn't forced random, the setup isn't MONOPOLY, and the device is
        // neither Lv nor OneNet.
        boolean showPassword = DeviceSetupInfo.passwordSetupType != PasswordSetupType.FORCE_RANDOM
                && setupInfo.getType() != DeviceSetupType.MONOPOLY, supportAdd;
        if (deviceWrapper != null && (deviceWrapper.isLvDevice() || deviceWrapper.isOneNetDevice())) {
            supportAdd = false;
        } else {
            supportAdd = true;
        }
        if (showPassword && supportAdd) {
            // The user row is editable only when canModifyName is true. A "key_content_user" extra
            // overrides the stored user.
            DeviceAddItemInfo userItem = new DeviceAddItemInfo("item_dev_user",
                    StringResourceIds.device_user, setupInfo.getDeviceUser(),
                    StringResourceIds.device_user_hint, canModifyName);
            String code_user = getIntent().getStringExtra("key_content_user");
            if (!TextUtils.isEmpty(code_user)) {
                userItem.setContent(code_user);
            }
            adapter.addItem(userItem);
            // The row is prefilled with originPassword, which a "key_code_pwd" extra overrides. It
            // is forced focusable and ends input with the done action.
            DeviceAddItemInfo passwordItem = new DeviceAddItemInfo("item_dev_psw",
                    StringResourceIds.device_password, originPassword,
                    StringResourceIds.device_password_hint,
                    true, true, R.mipmap.ic_psw_gone, R.mipmap.ic_psw_visible);
            passwordItem.setForceFocusable(true);
            passwordItem.setActionDone(true);
            String code_psw = getIntent().getStringExtra("key_code_pwd");
            if (!TextUtils.isEmpty(code_psw)) {
                passwordItem.setContent(code_psw);
            }
            adapter.addItem(passwordItem);
        }
        // Channel and switch rows exist only under the local API. The count shows the stored value
        // when editing and originChannelCount otherwise, so a channel count taken from a Tutk code
        // appears here.
        if (DeviceSetupInfo.isLocalAPI) {
            String count = "" + (editMode ? setupInfo.getChannelCount() : originChannelCount);
            DeviceAddItemInfo channelItem = new DeviceAddItemInfo("item_dev_channel",
                    StringResourceIds.channel_count, count, true, R.mipmap.ic_arrow_right);
            adapter.addItem(channelItem);
            // The switch starts checked only for a typed device (type above 0) with one channel.
            // Without panorama support it also requires edit mode. The row is built in every case
            // but added only for one channel, so onActivityResult can add or remove it later.
            boolean showSw = setupInfo.getDeviceType() > 0 && originChannelCount == 1;
            if (!panoramaEnabled) {
                showSw = editMode && showSw;
            }
            swItemInfo = new DeviceAddItemInfo("item_dev_sw",
                    StringResourceIds.device_sw, showSw, true);
            if (originChannelCount == 1) {
                adapter.addItem(swItemInfo);
            }
        }
        // When an ID is already filled in for a new device, focus moves to the name row. The
        // request is posted so that it runs on a later UI pass, after the rows added above.
        if (!TextUtils.isEmpty(writtenId) && !editMode) {
            mDevItemRv.post(new Runnable() {
                @Override
                public void run() {
                    adapter.getItem("item_dev_name").setRequestFocus(true);
                    adapter.refreshItem("item_dev_name");
                }
            });
        }
    }


    @Override
    public boolean onItemIconClicked(DeviceAddItemInfo deviceAddItemInfo) {
        // The ID row's icon opens the scanner only while the task is unfinished. Both paths return
        // false, and other rows' icons are handled by the superclass.
        switch (deviceAddItemInfo.getTag()) {
            case "item_dev_id":
                if (taskFinished) {
                    return false;
                }
                // The callback receives whether the confirmation succeeded, and openQrScan chooses
                // the scanner from that value.
                ConfirmUtils.confirm(this, areGranted -> openQrScan(areGranted));
                return false;
            default:
                return super.onItemIconClicked(deviceAddItemInfo);
        }
    }

    /**
     * Sets up the visible chrome around the form according to editMode, which initDeviceState
     * sets, and wires the click handlers.
     */
    private void initViews() {
        this.rootView = findViewById(R.id.add_id_root_layout);
        // Edit mode hides the alternative-add link and the not-found text. After layout, the
        // list's weight is reset so that it no longer fills the remaining space.
        if (editMode) {
            mOtherTv.setVisibility(View.GONE);
            mNotFoundTv.setVisibility(View.GONE);
            mDevItemRv.setHasFixedSize(false);
            mDevItemRv.post(() -> resetDevItemWeight());
        } else {
            if (DensityUtils.cloudIdEnabled) {
                // timingFlag 2 turns on the resume and pause duration reporting in onResume and
                // onPause.
                timingFlag = 2;
                if (hintTv != null) {
                    hintTv.setText(StringResourceIds.ui_see_cloud_id_tips);
                }
                mOtherTv.setText(StringResourceIds.ui_enter_server_device_id);
            } else {
                mOtherTv.setText(StringResourceIds.ui_id_page_add_by_other_way);
                mNotFoundTv.setText(StringResourceIds.ui_no_document_no_address);
            }
        }
        if (mOtherTv != null) {
            mOtherTv.setOnClickListener(v -> gotoAddIdDevice(v));
        }
        if (rootView != null) {
            rootView.setOnClickListener(v -> onSecretTapped(v));
        }
        // The ID description block appears only when adding. Outside Chinese locales it uses a
        // different tab image.
        if (!editMode && mIdDescriptionLl != null) {
            mIdDescriptionLl.setVisibility(View.VISIBLE);
            if (mQrTv != null) {
                mQrTv.setText(StringResourceIds.id_qr_description);
            }
            if (mServiceTv != null) {
                mServiceTv.setOnClickListener(v -> onServiceClicked(v));
            }
            if (!LocaleUtils.isChinese(this) && mTabIv != null) {
                mTabIv.setImageResource(R.mipmap.ic_id_description_tab);
            }
        }
        // This runs after the description setup, so the user setting to hide online service always
        // wins over the listener set above.
        if (mServiceTv != null && JAODMManager.mJAODMManager.getJaGeneral().getUserSettings().isHideOnlineKf()) {
            mServiceTv.setVisibility(View.GONE);
        }
    }

    /**
     * Assumes the list's parent is a LinearLayout, because the cast would fail otherwise. A weight
     * of 0 lets the list size itself by its own height.
     */
    private void resetDevItemWeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mDevItemRv.getLayoutParams();
        params.weight = 0;
        mDevItemRv.setLayoutParams(params);
    }

    // Six quick taps reveal the password item
    private void onSecretTapped(View v) {
        // Once six taps are reached, every later tap is ignored, because tapCount is never reset
        // afterwards.
        if (tapCount >= 6) {
            return;
        }
        // A tap within 250 ms of the previous one extends the run, and a slower tap restarts it at
        // 1. Example: taps at 0, 200, 400, 600, 800 and 1000 ms reach 6 and add the password row,
        // while a 300 ms gap resets the count.
        if (SystemClock.elapsedRealtime() - lastTapTimeMs <= 250L) {
            tapCount += 1;
        } else {
            tapCount = 1;
        }
        lastTapTimeMs = SystemClock.elapsedRealtime();
        if (tapCount == 6L) {
            addPasswordItem();
        }
    }

    /**
     * Opens the plain IP add screen with CLEAR_TOP, and only while the setup task has not
     * finished.
     */
    private void gotoAddIdDevice(View v) {
        if (!taskFinished) {
            Intent intent = new Intent(this, AddIPDeviceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private void onServiceClicked(View v) {
        openHelpCenter();
    }

    /**
     * With confirmation granted, the smart scanner is opened. Otherwise a missing location
     * permission is requested, or, if it is already held, the code scanner is opened. Both
     * scanners use request code 345, so their results arrive in the 345 branch of
     * onActivityResult.
     */
    private void openQrScan(boolean areGranted) {
        if (areGranted) {
            IRouter routeBuilder = Router.build("com.dalvafen.device.activity.smartscan.SmartScanActivity");
            routeBuilder.with("key_from_id", true);
            routeBuilder.with("otherAddWay", false);
            routeBuilder.requestCode(345);
            routeBuilder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            routeBuilder.go(this);
        } else {
            if (!LocationUtils.hasPermission(this)) {
                LocationUtils.requestPermission(this);
            } else {
                Intent intent = new Intent(this, CodeScanActivity.class);
                intent.putExtra("key_from_id", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 345);
            }
        }
    }

    @Override
    public void onCompleteClicked() {
        submitAdd();
    }

    /**
     * Runs after the support availability check. It dismisses the loading that openHelpCenter
     * showed and does nothing once the activity is finishing. Online support opens the chat page,
     * with the device ID passed both directly and inside the bundle. Offline support opens help
     * and feedback.
     */
    private void openSupport(boolean isOnline) {
        if (isFinishing()) {
            return;
        }
        dismissLoading();
        if (isOnline) {
            Bundle bundle = new Bundle();
            bundle.putString("esee_id", setupInfo.getEseeId());
            IRouter routeBuilder = Router.build("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity");
            routeBuilder.with("go_uri", "HelpCenter_Chat");
            routeBuilder.with("esee_id", setupInfo.getEseeId());
            routeBuilder.with("is_on_line_service", true);
            routeBuilder.with("extra_bundle", bundle);
            routeBuilder.go(this);
        } else {
            IRouter builder = Router.build("com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity");
            builder.with("newhelpandfeedback", false);
            builder.go(this);
        }
    }

    /**
     * Reports the screen duration, validates the name, then restarts the ID setup task and the add
     * flow. In edit mode an empty name is rejected with code -14, which handleErrorInfo passes on
     * to the superclass.
     */
    private void submitAdd() {
        AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
        if (log == null) {
            log = new AddDeviceV3Log();
        }
        // When a resume time was recorded, the duration is reported on every submit attempt,
        // including attempts rejected below.
        reportDuration();
        DeviceAddItemInfo item = adapter.getItem("item_dev_name");
        String devName = item.getContent();
        if (editMode && TextUtils.isEmpty(devName)) {
            handleErrorInfo(-14, null);
            return;
        }
        // Nothing starts once the task has finished. When collectInput returns false it has
        // already shown its error, so the flow is simply not started.
        if (!taskFinished) {
            hideKeyboard();
            if (collectInput()) {
                startSetupTask(DeviceSetupType.ID);
                startAddFlow();
            }
        }
    }


    /**
     * With a supported device ID, loading is shown while support availability is checked, and the
     * answer is passed through openSupportOnUi. Without such an ID, the support chat opens
     * straight away with an empty bundle and no device ID.
     */
    private void openHelpCenter() {
        if (setupInfo != null && !TextUtils.isEmpty(setupInfo.getEseeId()) && WifiUtils.isSupportedDeviceId(setupInfo.getEseeId())) {
            showLoading();
            HelpCenterUtils.getInstance().checkKfAvailability(getApplicationContext(), setupInfo.getEseeId(), (isOnline) -> openSupportOnUi(isOnline));
        } else {
            Bundle bundle = new Bundle();
            IRouter routeBuilder = Router.build("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity");
            routeBuilder.with("go_uri", "HelpCenter_Chat");
            routeBuilder.with("is_on_line_service", true);
            routeBuilder.with("extra_bundle", bundle);
            routeBuilder.go(this);
        }
    }

    /**
     * Moves the availability answer onto the UI thread before openSupport touches views. It skips
     * the work if the activity is already finishing.
     */
    private void openSupportOnUi(boolean isOnline) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(() -> openSupport(isOnline));
    }

    /**
     * Reports whole seconds since the last resume, using integer division. Example: resume at
     * 10,000 ms and report at 73,500 ms gives 63. lastResumeTimeMs is not cleared, so a later
     * report counts again from the same resume.
     */
    private void reportDuration() {
        if (lastResumeTimeMs == 0) {
            return;
        }
        lastReportTimeMs = System.currentTimeMillis();
        long duration = (lastReportTimeMs - lastResumeTimeMs) / 1000;
        StatCache.getInstance().addStat("4500", duration);
        StatsRecorder.getInstance().logEnd("2023/1/1", duration);
    }

    /**
     * The error dialog is shown and given its fixed settings only on first creation: bold title,
     * no cancel, single OK button. On every call it updates gravity, title, message, margins and
     * listener. An empty message clears the text and uses a larger title margin.
     */
    private void showErrorDialog(@NonNull String title, @Nullable String message, int msgGravity, @Nullable MessageDialog.DialogListener listener) {
        if (errorDialog == null) {
            errorDialog = new MessageDialog(this);
            errorDialog.show();
            errorDialog.setCancelable(false);
            errorDialog.setCanceledOnTouchOutside(false);
            errorDialog.titleTv.setVisibility(View.VISIBLE);
            errorDialog.titleTv.setTypeface(Typeface.DEFAULT_BOLD);
            errorDialog.confirmTv.setText(StringResourceIds.dialog_ok);
            errorDialog.useSingleButton();
        }
        errorDialog.messageTv.setGravity(msgGravity);
        errorDialog.titleTv.setText(title);
        if (TextUtils.isEmpty(message)) {
            errorDialog.messageTv.setText("");
            errorDialog.setTitleTopMargin(40);
            errorDialog.setMessageMargins(-1, 12.7f, -1, 0);
        } else {
            errorDialog.messageTv.setText(message);
            errorDialog.setTitleTopMargin(29.3f);
            errorDialog.setMessageMargins(15, 12.6f, 15, 29.3f);
        }
        errorDialog.setDialogListener(listener);
        if (!errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    /**
     * Follows the same pattern as showErrorDialog, but this dialog keeps its default buttons and
     * its confirm button reads as contact-service, which the callers wire to openHelpCenter.
     */
    private void showTipDialog(@NonNull String title, @Nullable String message, int msgGravity, @Nullable MessageDialog.DialogListener listener) {
        if (tipDialog3 == null) {
            tipDialog3 = new MessageDialog(this);
            tipDialog3.show();
            tipDialog3.setCancelable(false);
            tipDialog3.setCanceledOnTouchOutside(false);
            tipDialog3.titleTv.setVisibility(View.VISIBLE);
            tipDialog3.titleTv.setTypeface(Typeface.DEFAULT_BOLD);
            tipDialog3.confirmTv.setText(StringResourceIds.contact_service);
        }
        tipDialog3.messageTv.setGravity(msgGravity);
        tipDialog3.titleTv.setText(title);
        if (TextUtils.isEmpty(message)) {
            tipDialog3.messageTv.setText("");
            tipDialog3.setTitleTopMargin(40);
            tipDialog3.setMessageMargins(-1.0f, 12.7f, -1.0f, 0.0f);
        } else {
            tipDialog3.messageTv.setText(message);
            tipDialog3.setTitleTopMargin(29.3f);
            tipDialog3.setMessageMargins(15.0f, 12.6f, 15.0f, 29.3f);
        }
        tipDialog3.setDialogListener(listener);
        if (!tipDialog3.isShowing()) {
            tipDialog3.show();
        }
    }

    private void showLeftTipDialog(@NonNull String title, @Nullable String message, @Nullable MessageDialog.DialogListener listener) {
        showTipDialog(title, message, Gravity.START, listener);
    }

    /**
     * Bolds the text before the first ':' of the given content, both through the style and through
     * fake bold. Content without ':' makes indexOf return -1, and setSpan then throws, so each
     * message must contain a colon.
     */
    private class BoldSpan extends StyleSpan {
        private SpannableString mSpan;

        public BoldSpan(int style, String content) {
            super(style);
            mSpan = new SpannableString(content);
            mSpan.setSpan(this, 0, content.indexOf(":"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        public SpannableString getContent() {
            return mSpan;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setFakeBoldText(true);
            super.updateDrawState(ds);
        }
    }

    /**
     * Joins the messages with blank lines and bolds each one's label before its colon. Example:
     * "A: x" and "B: y" become "A: x", a blank line, then "B: y", with A and B bold. The result is
     * applied only to an existing errorDialog, so showErrorDialog must have been called first.
     */
    void setBoldTips(String... messages) {
        if (messages.length <= 0) {
            return;
        }
        SpannableStringBuilder content = new SpannableStringBuilder();
        for (int i = 0; i < messages.length; i++) {
            content.append(new BoldSpan(Typeface.BOLD, messages[i]).getContent());
            if (i != messages.length - 1) {
                content.append("\n\n");
            }
        }
        if (errorDialog != null) {
            errorDialog.messageTv.setText(content);
            errorDialog.setTitleTopMargin(29.3f);
            errorDialog.setMessageMargins(15.0f, 12.6f, 15.0f, 29.3f);
        }
    }

    /**
     * Adds a non-editable password row with the hidden hint only when the regular rows were left
     * out because of forced-random or MONOPOLY setup. When they were left out only for Lv or
     * OneNet devices, nothing is added.
     */
    private void addPasswordItem() {
        boolean showPassword = DeviceSetupInfo.passwordSetupType != PasswordSetupType.FORCE_RANDOM
                && setupInfo.getType() != DeviceSetupType.MONOPOLY;
        if (!showPassword) {
            DeviceAddItemInfo passwordItem = new DeviceAddItemInfo("item_dev_psw",
                    StringResourceIds.device_password, originPassword,
                    StringResourceIds.device_password_hidden_hint, false, true,
                    R.mipmap.ic_psw_gone, R.mipmap.ic_psw_visible);
            passwordItem.setForceFocusable(false);
            passwordItem.setRequestFocus(false);
            passwordItem.setActionDone(true);
            adapter.addItem(passwordItem);
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
        }
    }

    /**
     * Explains the location permission. Confirm opens the location settings and cancel does
     * nothing. The dialog is built once.
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new MessageDialog(this);
            permissionDialog.show();
            permissionDialog.messageTv.setText(StringResourceIds.add_tip_to_location);
            permissionDialog.cancelTv.setText(StringResourceIds.dialog_cancel);
            permissionDialog.confirmTv.setText(StringResourceIds.permission_confirm);
            permissionDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View view) {

                }

                @Override
                public void confirm(View view) {
                    LocationUtils.openSettings(AddIDDeviceActivity.this);
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    /**
     * Shows the guide for finding the ID code, with its image loaded through Glide and the source
     * data cached on disk. Confirm just dismisses the dialog.
     */
    private void showTipDialog() {
        if (tipDialog == null) {
            tipDialog = new ImageTipDialog(this);
            tipDialog.show();
            tipDialog.titleTv.setText(StringResourceIds.add_get_id_code);
            tipDialog.messageTv.setText(StringResourceIds.add_get_android_lv_hint5);
            Glide.with(this)
                    .load(R.mipmap.ic_id_location_guide)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(tipDialog.imageIv);
            tipDialog.imageIv.setVisibility(View.VISIBLE);
            tipDialog.confirmTv.setText(StringResourceIds.dialog_ok);
            tipDialog.setConfirmListener(new ImageTipDialog.ConfirmListener() {
                @Override
                public void confirm(View view) {
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                    }
                }
            });
        }
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    @Override
    @OnClick(R2.id.but_not_device_found_tv)
    public void onNotFoundClicked() {
        showTipDialog();
    }

    @OnClick(R2.id.the_all_service_text)
    public void onOtherClicked() {
        if (!taskFinished) {
            Intent intent = new Intent(this, AddIPDeviceV3Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private void loadPasswordSetupType() {
        // The configured value is used as an index into PasswordSetupType, so a value outside its
        // range throws. The result is stored in a static field that initItems and addPasswordItem
        // read.
        int type = JAODMManager.mJAODMManager.getJaAddDeviceKinds().getPasswordConfigWay();
        DeviceSetupInfo.passwordSetupType = PasswordSetupType.values()[type];
    }

    /**
     * Copies the form into setupInfo. Rows that are absent fall back to the origin values captured
     * at start or from a Tutk code. Returns true when the add can proceed. Validation runs only
     * for a temporary device in edit mode, and on failure it shows the error and returns false.
     */
    @Override
    protected boolean collectInput() {
        DeviceAddItemInfo idItem = adapter.getItem("item_dev_id");
        String eseeId = idItem.getContent();

        DeviceAddItemInfo nickItem = adapter.getItem("item_dev_name");
        String deviceNick = nickItem.getContent();

        String devUser = originUser;
        String devPassword = originPassword;
        int channelCount = originChannelCount;
        int deviceType = originDeviceType;

        DeviceAddItemInfo userItem = adapter.getItem("item_dev_user");
        if (userItem != null) {
            devUser = userItem.getContent();
        }
        DeviceAddItemInfo pswItem = adapter.getItem("item_dev_psw");
        if (pswItem != null) {
            devPassword = pswItem.getContent();
        }
        if (DeviceSetupInfo.isLocalAPI) {
            DeviceAddItemInfo channelItem = adapter.getItem("item_dev_channel");
            if (channelItem != null) {
                // Text that is not a number keeps the channel count from originChannelCount.
                try {
                    channelCount = Integer.parseInt(channelItem.getContent());
                } catch (NumberFormatException e) {

                }
            }
            DeviceAddItemInfo swItem = adapter.getItem("item_dev_sw");
            // A missing or unchecked switch row gives device type 0, and a checked one gives 46.
            deviceType = swItem == null || !swItem.isChecked() ? 0 : 46;
        }

        // A new device whose ID differs from the one already in setupInfo gets a fresh setupInfo,
        // so results from the earlier attempt are dropped. Example: setupInfo holds ID "A" and the
        // field now says "B".
        if (!editMode && !TextUtils.isEmpty(setupInfo.getEseeId()) && !eseeId.equals(setupInfo.getEseeId())) {
            setupInfo = new DeviceSetupInfo();
        }
        setupInfo.setEseeId(eseeId);
        // The written Tutk ID is kept only for an ID that came from a Tutk code and is exactly 20
        // characters long. Otherwise it is cleared.
        setupInfo.setTutkIdWritten(fromTutkQrCode && eseeId.length() == 20 ? eseeId : null);
        setupInfo.setDeviceNick(deviceNick);
        setupInfo.setDeviceUser(devUser);
        setupInfo.setDevicePassword(devPassword);
        setupInfo.setChannelCount(channelCount);
        setupInfo.setDeviceType(deviceType);

        // Only user and password changes mark the info as changed. A new nickname alone does not.
        if (editMode) {
            setupInfo.setInfoChanged(false);
            if (!devUser.equals(originUser)
                    || !devPassword.equals(originPassword)) {
                setupInfo.setInfoChanged(true);
            }
        }
        if (!editMode || !setupInfo.isTemp()) {
            return true;
        }
        int errorCode = validateInput();
        if (errorCode == 0) {
            return true;
        } else {
            showCheckError(errorCode);
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Duration timing runs only when timingFlag is 2. Each pause reports the time since the
        // matching resume.
        if (timingFlag == 2) {
            lastResumeTimeMs = System.currentTimeMillis();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timingFlag == 2) {
            reportDuration();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 103, a grant opens the code scanner without a request code, so its
        // result does not reach the 345 branch below. A denial shows the permission dialog, and an
        // empty result array does nothing.
        if (requestCode == 103) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, CodeScanActivity.class);
                    startActivity(intent);
                } else {
                    showPermissionDialog();
                }
            }
        }
    }

    /**
     * Handles scanner results under code 345. Any result other than Activity.RESULT_OK (-1) is
     * ignored. A result carries either a plain ID string, possibly with user and password, or a
     * TutkQRCodeInfo. Every other request code goes to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 345) {
            if (resultCode != -1) {
                return;
            }
            String writtenId = data.getStringExtra("key_content_data");
            if (writtenId == null) {
                TutkQRCodeInfo codeInfo = (TutkQRCodeInfo) data.getSerializableExtra("key_code_data");
                if (codeInfo == null) {
                    return;
                }
                // Tutk code: its DUID fills the ID row, and a positive channel count updates
                // originChannelCount and the channel row. The switch is unchecked and, after a
                // post, removed for more than one channel or added for one. The list is notified
                // only when the adapter reports a change rather than -1.
                fromTutkQrCode = true;
                DeviceAddItemInfo idItem = adapter.getItem("item_dev_id");
                idItem.setContent(codeInfo.getDUID());
                adapter.refreshItem("item_dev_id");
                if (codeInfo.getChNum() > 0) {
                    originChannelCount = codeInfo.getChNum();
                    DeviceAddItemInfo channelItem = adapter.getItem("item_dev_channel");
                    if (channelItem != null) {
                        channelItem.setContent("" + codeInfo.getChNum());
                        adapter.refreshItem("item_dev_channel");
                    }
                }
                if (swItemInfo != null) {
                    swItemInfo.setChecked(false);
                }
                if (codeInfo.getChNum() > 1) {
                    mDevItemRv.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter.removeItem(swItemInfo) != -1) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    if (adapter.addItem(swItemInfo) != -1) {
                        mDevItemRv.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            } else {
                // Plain ID: the ID, plus any user and password delivered, fill their rows and are
                // locked against focus. Focus then moves to the name row after 100 ms.
                DeviceAddItemInfo idItem = adapter.getItem("item_dev_id");
                idItem.setContent(writtenId);
                idItem.setForceFocusable(false);
                adapter.refreshItem("item_dev_id");
                String user = data.getStringExtra("key_content_user");
                if (!TextUtils.isEmpty(user) && adapter.getItem("item_dev_user") != null) {
                    DeviceAddItemInfo userItem = adapter.getItem("item_dev_user");
                    userItem.setContent(user);
                    userItem.setForceFocusable(false);
                    adapter.refreshItem("item_dev_user");
                }
                String psw = data.getStringExtra("key_code_pwd");
                if (!TextUtils.isEmpty(psw) && adapter.getItem("item_dev_psw") != null) {
                    DeviceAddItemInfo pswItem = adapter.getItem("item_dev_psw");
                    pswItem.setContent(psw);
                    pswItem.setForceFocusable(false);
                    adapter.refreshItem("item_dev_psw");
                }
                mDevItemRv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.getItem("item_dev_name").setRequestFocus(true);
                        adapter.refreshItem("item_dev_name");
                    }
                }, 100);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Supplies each setup step's arguments from the current setupInfo. The session query gets a
     * 5000 ms value. Tags not listed here use the superclass.
     */
    @Override
    protected void prepareTask(DeviceSetupTag tag, TaskOptions params) {
        switch (tag) {
            case CHECK_ID_FORMAT:
                params.args = new Object[]{setupInfo};
                break;
            case GENERATE_PAIR_QRCODE:
                params.args = new Object[]{setupInfo, true};
                break;
            case QUERY_ID_BY_SESSION:
                params.args = new Object[]{token, setupInfo, 5000L};
                break;
            case SEARCH_DEVICE_ON_SERVER:
                // The server search receives a snapshot of the known devices, leaving out IP/DDNS
                // and Tuya ones and those without info, together with its size and the time it was
                // taken.
                if (DeviceListManager.getInstance() != null) {
                    DeviceTempListInfo tempListInfo = new DeviceTempListInfo();
                    List<DeviceInfo> devices = new ArrayList<>();
                    for (DeviceWrapper device : DeviceListManager.getInstance().getDeviceList()) {
                        if (device.isIPDDNSDev() || device.isTuyaDevice()) {
                            continue;
                        }
                        DeviceInfo info = device.getInfo();
                        if (info != null) {
                            devices.add(info);
                        }
                    }
                    tempListInfo.setList(devices);
                    tempListInfo.setCount(devices.size());
                    tempListInfo.setGotTime(System.currentTimeMillis());
                    setupInfo.setDeviceList(tempListInfo);
                }
                params.args = new Object[]{token, setupInfo, false, true};
                break;
            // Special remote-protocol devices mark this step as checked and skip the superclass
            // preparation.
            case GET_APP_ADD_MODE:
                if (setupInfo.isSpecialRemoteProtocolDevice()) {
                    params.checked = true;
                    break;
                }
                super.prepareTask(tag, params);
                break;
            case MODIFY_ON_SERVER:
                // For special remote-protocol devices the name comes from the name row, falling
                // back to the default nick. An empty result leaves the current nick untouched.
                if (setupInfo.isSpecialRemoteProtocolDevice()) {
                    DeviceAddItemInfo nickItem = adapter.getItem("item_dev_name");
                    String devNick = nickItem.getContent();
                    if (TextUtils.isEmpty(devNick)) {
                        devNick = DeviceSetupInfo.defaultNick;
                    }
                    if (!TextUtils.isEmpty(devNick)) {
                        setupInfo.setDeviceNick(devNick);
                    }
                }
                super.prepareTask(tag, params);
                break;
            case SEND_SESSION_TO_DEVICE_BY_OPT:
                params.args = new Object[]{setupInfo};
                break;
            default:
                super.prepareTask(tag, params);
        }
    }

    @Override
    public void onCompleteRequested() {
        submitAdd();
    }

    /**
     * Returns true after showing an add failure, which ends the step, and false to let it keep
     * running. The limits are 20 s for sending the session, 60 s for the session query and the
     * server search, and 20 s, checked after the switch, for app add mode and the device
     * connection. Example: a search at 45,000 ms continues, and at 61,000 ms it fails.
     */
    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object data, long timeCost) {
        switch (tag) {
            case GENERATE_PAIR_QRCODE:
                // Pair-code generation always shows the failure and dismisses loading before
                // handing the step to the superclass.
                dismissLoading();
                showErrorRes(StringResourceIds.add_device_failed);
                return super.onSetupStep(tag, data, timeCost);
            case SEND_SESSION_TO_DEVICE_BY_OPT:
                if (timeCost > 20000) {
                    dismissLoading();
                    showErrorRes(StringResourceIds.add_device_failed);
                    return true;
                }
                return false;
            case QUERY_ID_BY_SESSION:
            case SEARCH_DEVICE_ON_SERVER:
                if (timeCost > 60000) {
                    dismissLoading();
                    showErrorRes(StringResourceIds.add_device_failed);
                    return true;
                }
                return false;
            case GET_APP_ADD_MODE:
                break;
            case CONNECT_DEVICE_2:
                // With no network, the connection step fails at once, whatever time has passed.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    dismissLoading();
                    showErrorRes(StringResourceIds.network_unavailable);
                    return true;
                }
                break;
            default:
                return super.onSetupStep(tag, data, timeCost);
        }
        if (timeCost > 20000) {
            dismissLoading();
            showErrorRes(StringResourceIds.add_device_failed);
            return true;
        }
        return false;
    }

    /**
     * After the superclass handles a temporary device, the device on the server is updated with
     * the user, password, nick, type and channel count collected in setupInfo.
     */
    @Override
    protected void onTempDevice() {
        super.onTempDevice();
        ApiManager.peekInstance().getFileApi().modifyDevice(token, String.valueOf(setupInfo.getlDeviceId()), null,
                setupInfo.getDeviceUser(), setupInfo.getDevicePassword(), setupInfo.getDeviceNick(),
                setupInfo.getDeviceType(), setupInfo.getChannelCount(), null, null, 0, null, true, null, BaseInfo.class,
                new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer integer, BaseInfo baseInfo, IOException e) {
                        // The result and any IOException are ignored. The duration, if timed, is
                        // reported and all tasks finish whether or not the modify request succeeded.
                        reportDuration();
                        onAllTasksFinished();
                    }
                });
    }

    /**
     * Shows a failure matching the step. ID format errors go through handleResult. Tags not listed
     * fall through to the superclass.
     */
    @Override
    public void onSetupError(DeviceSetupTag tag, Object result) {
        switch (tag) {
            case CHECK_ID_FORMAT:
                dismissLoading();
                handleResult(result);
                break;
            case SEARCH_DEVICE_ON_SERVER:
            case GET_APP_ADD_MODE:
            case GENERATE_PAIR_QRCODE:
                dismissLoading();
                showErrorRes(StringResourceIds.add_device_failed);
                break;
            case SEND_SESSION_TO_DEVICE_BY_OPT:
            case QUERY_ID_BY_SESSION:
                try {
                    // A result of 3803 finishes the current task and shows the error for code
                    // 1001. A non-integer result makes the cast throw, and the catch falls through
                    // to the generic failure.
                    if (result != null && (int) result == 3803) {
                        dismissLoading();
                        taskManager.finishCurrent();
                        showErrorWithCode(1001);
                        return;
                    }
                } catch (Exception e) {

                }
                dismissLoading();
                showErrorRes(StringResourceIds.add_device_failed);
                break;
            default:
                super.onSetupError(tag, result);
                break;
        }
    }

    /**
     * An "extra" value of 4 sets add type 4 on the current or a new log and skips the superclass.
     * Any other value uses the superclass handling.
     */
    @Override
    protected void onInitExtra() {
        AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
        if (log == null) {
            log = new AddDeviceV3Log();
        }
        boolean switchAddMode = 4 == getIntent().getIntExtra("extra", 0);
        if (switchAddMode) {
            log.setAddType(4);
        } else {
            super.onInitExtra();
        }
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object content, boolean success) {
        switch (tag) {
            case CHECK_ID_FORMAT:
            case SEARCH_DEVICE_ON_SERVER:
                // A non-null result replaces setupInfo. The next task starts only when success
                // is true.
                if (content != null) {
                    this.setupInfo = (DeviceSetupInfo) content;
                }
                if (success) {
                    doNextTask();
                }
                break;
            case GENERATE_PAIR_QRCODE:
            case SEND_SESSION_TO_DEVICE_BY_OPT:
            case QUERY_ID_BY_SESSION:
                if (content != null) {
                    setupInfo = (DeviceSetupInfo) content;
                }
                if (success) {
                    doNextTask();
                }
                break;
            // A special remote-protocol result drops the pending tasks, finishes the current one
            // and stops the timeout before switching to the MONOPOLY_SESSION_P2P task set, so the
            // old chain cannot continue alongside the new flow.
            case GET_APP_ADD_MODE:
                if (content != null) {
                    setupInfo = (DeviceSetupInfo) content;
                    if (setupInfo.isSpecialRemoteProtocolDevice()) {
                        taskManager.releaseTasks();
                        taskManager.finishCurrent();
                        stopTimeout();
                        startSetupTask(DeviceSetupType.MONOPOLY_SESSION_P2P);
                        startAddFlow();
                        return;
                    }
                }
                if (success) {
                    doNextTask();
                }
                break;
            default:
                super.onSetupFinished(tag, content, success);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tipDialog3 != null) {
            if (tipDialog3.isShowing()) {
                tipDialog3.dismiss();
            }
            tipDialog3 = null;
        }
        if (boundDialog != null) {
            if (boundDialog.isShowing()) {
                boundDialog.dismiss();
            }
            boundDialog = null;
        }
        if (errorDialog != null) {
            if (errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
            errorDialog = null;
        }
        if (tipDialog != null) {
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            tipDialog = null;
        }
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
        }
    }


    /**
     * The custom dialogs apply only with X35_STYLE_ENABLED. The error text is matched against
     * localized strings: the missing cloud-ID message, and the bound-device message followed by
     * "(1000)". Any other text goes to the superclass. Each matched case shows a start-aligned
     * tip, logs a fixed message and calls uploadIfNeeded(0).
     */
    @Override
    protected void showErrorText(String error,int resultInfo) {
        if (!ListConstants.X35_STYLE_ENABLED) {
            super.showErrorText(error,resultInfo);
            return;
        }
        if (getSourceString(StringResourceIds.cloud_id_not_exist).equals(error)) {
            showLeftTipDialog(error, String.format("%1$s\n%2$s", getSourceString(StringResourceIds.cloud_id_not_exist_tip1),
                    getSourceString(StringResourceIds.cloud_id_not_exist_tip2)), new MessageDialog.DialogListener() {
                @Override
                public void cancel(View view) {

                }

                @Override
                public void confirm(View view) {
                    openHelpCenter();
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
            showMessage("云ID不存在");
            uploadIfNeeded(0);
        } else if ((getSourceString(StringResourceIds.device_bound_error) + "(1000)").equals(error)) {
            showLeftTipDialog(getSourceString(StringResourceIds.device_bound_error_title), String.format("%1$s\n%2$s",
                    getSourceString(StringResourceIds.device_bound_error_tip1), getSourceString(StringResourceIds.device_bound_error_tip2)), new MessageDialog.DialogListener() {
                @Override
                public void cancel(View view) {

                }

                @Override
                public void confirm(View view) {
                    openHelpCenter();
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
            showMessage("摄像机被绑定");
            uploadIfNeeded(0);
        } else {
            super.showErrorText(error,resultInfo);
        }
    }

    /**
     * Without X35_STYLE_ENABLED the superclass handles the code. Any code other than 1001 shows a
     * failure tip titled with the code, for example "title(2003)". Code 1001 shows the bound
     * dialog for special remote-protocol devices. Otherwise it shows the bound message for one
     * channel or fewer, and the invalid-password message with bold tips for more.
     */
    @Override
    protected void showErrorWithCode(int error) {
        if (!ListConstants.X35_STYLE_ENABLED) {
            super.showErrorWithCode(error);
            return;
        }
        if (1001 != error) {
            showLeftTipDialog(String.format("%1$s(%2$s)", getSourceString(StringResourceIds.add_failed_title), error),
                    String.format("%1$s\n%2$s", getSourceString(StringResourceIds.add_failed_tip1),
                            getSourceString(StringResourceIds.add_failed_tip2)), new MessageDialog.DialogListener() {
                        @Override
                        public void cancel(View view) {

                        }

                        @Override
                        public void confirm(View view) {
                            openHelpCenter();
                        }

                        @Override
                        public void onDismiss2(boolean clicked) {

                        }
                    });
            showMessage("摄像机被绑定");
            uploadIfNeeded(0);
        } else {
            if (setupInfo.isSpecialRemoteProtocolDevice()) {
                showBoundDialog();
                showMessage("摄像机被绑定");
                uploadIfNeeded(0);
            } else {
                MessageDialog.DialogListener l = new MessageDialog.DialogListener() {
                    @Override
                    public void cancel(View view) {

                    }

                    @Override
                    public void confirm(View view) {
                        dismissErrorDialog();
                    }

                    @Override
                    public void onDismiss2(boolean clicked) {

                    }
                };
                if (setupInfo.getChannelCount() <= 1) {
                    showErrorDialog(getSourceString(StringResourceIds.device_bound_title),
                            getSourceString(StringResourceIds.device_bound_message), Gravity.CENTER, l);
                    showMessage("摄像机被绑定");
                    uploadIfNeeded(0);
                } else {
                    showErrorDialog(getSourceString(StringResourceIds.password_invalid_title), "",
                            Gravity.START, l);
                    // Must follow showErrorDialog, because setBoldTips writes into the existing
                    // errorDialog and replaces the empty message just set.
                    setBoldTips(getSourceString(StringResourceIds.password_invalid_tip1), getSourceString(StringResourceIds.password_invalid_tip2));
                    showMessage("password invalid");
                    uploadIfNeeded(0);
                }
            }
        }
    }

    private void dismissErrorDialog() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    /**
     * -4 shows a toast and -5 shows the ID check error. Other codes go to the superclass, but the
     * result is always true whatever the superclass returns.
     */
    @Override
    protected boolean handleErrorInfo(int error, BaseInfo v) {
        switch (error) {
            case -4:
                showToastGravity(StringResourceIds.id_check_toast, 0);
                break;
            case -5:
                dismissLoading();
                showErrorRes(StringResourceIds.id_check_error);
                break;
            default:
                super.handleErrorInfo(error, v);
                break;
        }
        return true;

    }

    /**
     * The dialog is built once with fixed title, message and single OK button. A new listener is
     * set on each call, and all three of its callbacks dismiss the dialog if it is showing.
     */
    protected void showBoundDialog() {
        if (boundDialog == null) {
            boundDialog = new MessageDialog(this);
            boundDialog.show();
            boundDialog.useSingleButton();
            boundDialog.setMessageMargins(24, 15, 24, -1);

            boundDialog.confirmTv.setText(StringResourceIds.dialog_ok);

            boundDialog.titleTv.setVisibility(View.VISIBLE);
            boundDialog.titleTv.setTextSize(16);
            boundDialog.titleTv.setTypeface(Typeface.DEFAULT_BOLD);
            boundDialog.setTitleTopMargin(30);
            boundDialog.titleTv.setText(StringResourceIds.device_bound_title);

            boundDialog.messageTv.setText(StringResourceIds.device_bound_message);
            boundDialog.messageTv.setTextSize(14);
        }
        boundDialog.setDialogListener(new MessageDialog.DialogListener() {
            @Override
            public void onDismiss2(boolean clicked) {
                if (boundDialog.isShowing()) {
                    boundDialog.dismiss();
                }
            }

            @Override
            public void cancel(View view) {
                if (boundDialog.isShowing()) {
                    boundDialog.dismiss();
                }
            }

            @Override
            public void confirm(View view) {
                if (boundDialog.isShowing()) {
                    boundDialog.dismiss();
                }
            }
        });
        if (!boundDialog.isShowing()) {
            boundDialog.show();
        }
    }
}
