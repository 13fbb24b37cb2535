/*
 * Runs the form for adding a device by IP address and port, or for editing a device that is
 * already listed, on top of the base add-to-server activity. init starts an IP setup task and
 * builds an IPSetupInfo from the launching intent. When "uid_key" matches a listed device, the
 * screen switches to edit mode and pre-fills from that device. It then fills a recycler adapter
 * with rows keyed by tag strings and wires the views. Saving copies the row contents into
 * setupInfo through collectInput and starts the add flow. The base class drives the tasks through
 * prepareTask, onSetupFinished and onSetupError: the two IP check tags are handled here and every
 * other tag is passed up. Back handling compares the rows against the origin fields captured at
 * start to decide whether to ask before leaving.
 */
package com.dalvafen.device.activity.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.Add2ServerActivity;
import com.dalvafen.device.activity.common.ChannelSelectActivity;
import com.dalvafen.device.adapter.DeviceAddItemHelper;
import com.dalvafen.device.adapter.DeviceAddItemRecyclerAdapter;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV3Log;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.PasswordSetupType;
import com.bravora.commonutils.dialog.AlertDialog;
import com.dalvafen.device.dialog.TipDialog;
import com.dalvafen.device.utils.DeviceNameUtils;
import com.dalvafen.device.utils.NameLengthUtil;
import com.dalvafen.device.pojo.DeviceAddItemInfo;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.IPSetupInfo;
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.analytics.StatCache;
import com.dalvafen.modulelist.devices.StatsRecorder;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.decoration.CommonItemDecoration;
import com.bravora.commonutils.odm.SECManager;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The adapter calls back into this class through the listener methods below, and each callback
 * picks its row by comparing the item's tag string.
 */
public class AddIPDeviceActivity extends Add2ServerActivity implements DeviceAddItemRecyclerAdapter.DeviceAddItemListener {
    /**
     * Built on first use by showTipDialog and reused after that.
     */
    public TipDialog tipDialog;
    /**
     * Bound by ButterKnife and holds the form rows. initViews sets its layout manager, divider and
     * adapter.
     */
    @BindView(R2.id.rv_add_dev_item)
    JARecyclerView mDevItemRv;
    /**
     * Looked up with findViewById in initViews and null-checked, because the layout may not
     * contain it.
     */
    AppCompatTextView hintTv;
    AppCompatTextView backTv;
    TextView addIdDeviceTv;
    /**
     * Bound by ButterKnife. It is hidden in edit mode and shows the not-found prompt when adding.
     */
    @BindView(R2.id.tv_not_found_tip)
    TextView mNotFoundTv;
    /**
     * Created on first use by showExitDialog.
     */
    private AlertDialog exitDialog;
    // 原始信息
    protected String originUser = "admin";
    /**
     * originUser ("admin" by default) and this field hold the starting credentials. In edit mode
     * both are overwritten from the device record. collectInput and isInfoChanged compare the rows
     * against them, and initItems uses this value as the password row's initial content.
     */
    protected String originPassword = "";
    protected String originNick = null;
    /**
     * Starting channel count. It is replaced from the device in edit mode and compared with the
     * channel row by isInfoChanged.
     */
    protected int originChannelCount = 4;
    protected int originDeviceType = 0;
    /**
     * In edit mode, the part of the device's eseeid before the first colon, which is compared
     * against the IP row.
     */
    private String originEseeId = null;
    private String originPort = null;
    // 是否可修改昵称
    private boolean nameEditable = true;
    //是否统计使用时长
    protected int timingFlag = 0;//0：否，1：是
    /**
     * Millisecond timestamps. onResume sets resumeTime14, and reportUseTime sets pauseTime13 and
     * reports the seconds between the two.
     */
    private long pauseTime13, resumeTime14;
    // 界面适配器
    protected DeviceAddItemRecyclerAdapter adapter;
    // 后续被使用的对象
    protected DeviceAddItemInfo swItemInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.m_device_activity_add_ip;
    }

    /**
     * Order matters: initDeviceInfo creates setupInfo and the adapter and sets editMode, and
     * initViews then reads editMode and attaches that adapter to the list.
     */
    @Override
    protected void init() {
        super.init();

        if (shouldSetOdmColor()) {
            setODMColor(null);
        }

        startSetupTask(DeviceSetupType.IP);
        initDeviceInfo();
        initViews();
        reconnectOnly = true;
    }

    /**
     * Writes the error text to the add log and uploads it with result 0 before the base class
     * handles the error.
     */
    @Override
    protected void showErrorText(String errorText, int errorCode) {
        showMessage(errorText);
        uploadIfNeeded(0);
        super.showErrorText(errorText, errorCode);
    }

    /**
     * In edit mode, hides the keyboard and leaves the decision to the base class. Otherwise it
     * reports busy after showing the exit dialog when the rows differ from the originals.
     */
    @Override
    protected boolean isBusy() {
        if (editMode) {
            hideKeyboard();
            return super.isBusy();
        }
        // Only reached outside edit mode, where isInfoChanged returns false, so the result here is
        // taskFinished.
        if (!taskFinished && isInfoChanged()) {
            showExitDialog();
            return true;
        } else {
            return taskFinished;
        }
    }

    @Override
    public boolean onItemIconClicked(DeviceAddItemInfo itemInfo) {
        // The password icon toggles masking and returns true. The channel icon opens the channel
        // picker through onItemClicked and returns false, as does every other tag.
        switch (itemInfo.getTag()) {
            case "item_dev_psw": {
                itemInfo.setContentHided(!itemInfo.isContentHided());
                return true;
            }
            case "item_dev_channel":
                onItemClicked(itemInfo);
                break;
        }
        return false;
    }

    /**
     * Turning the switch row on forces the channel row to "1". The row is refreshed only when its
     * content actually changes.
     */
    @Override
    public void onItemCheckedChanged(DeviceAddItemInfo itemInfo) {
        switch (itemInfo.getTag()) {
            case "item_dev_sw": {
                if (itemInfo.isChecked()) {
                    DeviceAddItemInfo channelItemInfo = adapter.getItem(
                            "item_dev_channel");
                    if (channelItemInfo != null
                            && !channelItemInfo.getContent().equals("1")) {
                        channelItemInfo.setContent("1");
                        adapter.refreshItem("item_dev_channel");
                    }
                }
                break;
            }
        }
    }

    /**
     * Typing is not tracked here; collectInput reads the row contents when saving.
     */
    @Override
    public void onItemContentChanged(DeviceAddItemInfo itemInfo) {

    }

    /**
     * Also dismisses the loading indicator shown while adding.
     */
    @Override
    protected void onAddCleanup() {
        super.onAddCleanup();

        dismissLoading();
    }

    /**
     * Fills the current add log with the device id, channel count, type and model before the base
     * upload. When no log is current, a new AddDeviceV3Log is filled instead.
     */
    @Override
    protected void uploadIfNeeded(int result) {
        AddDeviceBaseV2Log log;
        log = AddDeviceBaseV2Log.getCurrent();
        if (log == null) {
            log = new AddDeviceV3Log();
        }
        if (setupInfo != null) {
            log.setDeviceId(setupInfo.getDeviceId());
            log.ChannelCnt(setupInfo.getChannelCount());
            log.setDeviceType(setupInfo.getDeviceType());
            // 根据序列号前缀修正设备类型
            String serialId = setupInfo.getSerialId();
            // The serial prefix overrides the type taken from setupInfo. For example, serial
            // "JAG123" sets type 55 in place of whatever getDeviceType returned. Serials with
            // other prefixes keep the setupInfo type.
            if (!TextUtils.isEmpty(serialId)) {
                if (serialId.startsWith("JAT")) {
                    log.setDeviceType(56);
                } else if (serialId.startsWith("JAG")
                        || serialId.startsWith("JAR")) {
                    log.setDeviceType(55);
                } else if (serialId.startsWith("JAN")
                        || serialId.startsWith("JAD")) {
                    log.setDeviceType(51);
                }
            }
            log.setModel(setupInfo.getModule());
        }

        super.uploadIfNeeded(result);
    }

    /**
     * Both parameters are ignored. The name row's hint resource id is cleared, and its text hint
     * becomes the shared DeviceSetupInfo.defaultNick.
     */
    @Override
    protected void onNickChecked(String nickName, String defModel) {
        if (adapter != null) {
            DeviceAddItemInfo nickItem = adapter.getItem(
                    "item_dev_name");
            if (nickItem != null) {
                nickItem.setContentHintId(0);
                nickItem.setContentHint(DeviceSetupInfo.defaultNick);
                adapter.refreshItem("item_dev_name");
            }
        }
    }

    /**
     * Tags the current log, or a new AddDeviceV3Log, with add type 2.
     */
    @Override
    protected void recordAddType() {
        AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
        if (log == null) {
            log = new AddDeviceV3Log();
        }
        log.setAddType(2);
    }

    public void onCompleteRequested() {
        DeviceAddItemHelper.bind(this);
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object message, boolean success) {
        switch (tag) {
            case CHECK_IP_FORMAT:
            {
                // The format check returns a DeviceSetupInfo that replaces the field, so later
                // tasks and collectInput work on that object.
                setupInfo = (DeviceSetupInfo) message;
                break;
            }
            case CHECK_IP_EXIST:
            {
                break;
            }
            default:
            {
                super.onSetupFinished(tag, message, success);
                return;
            }

        }
        // Both IP checks move to the next task only when success is set. Other tags are left
        // entirely to the base class.
        if (success) {
            doNextTask();
        }
    }

    /**
     * For the two IP checks, the loading indicator is closed and the message is passed to
     * handleResult. Every other tag goes to the base class.
     */
    @Override
    public void onSetupError(DeviceSetupTag tag, Object message) {
        switch (tag) {
            case CHECK_IP_FORMAT:
            case CHECK_IP_EXIST:
            {
                dismissLoading();
                handleResult(message);
                break;
            }
            default: {
                super.onSetupError(tag, message);
                break;
            }
        }
    }

    /**
     * 3456 is the request code used by onItemClicked for the channel picker. Picking "1" resets
     * the user row to "admin" and adds the unchecked switch row. Picking "8" leaves the user row
     * alone, sets the channel to 8 and removes the switch row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3456
                && resultCode == Activity.RESULT_OK) {
            String channel = null;
            if (data != null) {
                channel = data.getStringExtra("intent_channel");
            }
            if (channel != null) {
                // Assumes the picker returns a numeric string. The adapter refresh calls are
                // posted to the list, so they run on a later pass of the UI thread.
                int channelNum = Integer.parseInt(channel);
                DeviceAddItemInfo deviceUserItem = adapter.getItem(
                        "item_dev_user");
                if (channelNum == 1) {
                    if (!deviceUserItem.getContent().equals("admin")) {
                        deviceUserItem.setContent("admin");
                        adapter.refreshItem("item_dev_user");
                    }
                }
                DeviceAddItemInfo channelItemInfo = adapter.getItem(
                        "item_dev_channel");
                if (channelItemInfo != null) {
                    channelItemInfo.setContent(channel);
                    adapter.refreshItem("item_dev_channel");
                }
                // swItemInfo is the switch row object built in initItems. It is kept even while it
                // is not in the adapter, so it can be added back here.
                swItemInfo.setChecked(false);
                if (channelNum > 1) {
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
            }
        }
    }

    /**
     * In edit mode, the base class handles the press. Outside edit mode, it asks before leaving
     * only when isInfoChanged is true. Once the task has finished outside edit mode, the press
     * does nothing.
     */
    @Override
    public void onBackPressed() {
        if (editMode) {
            super.onBackPressed();
        } else if (!taskFinished) {
            if (isInfoChanged()) {
                showExitDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Writes the text to the current add log, or to a new AddDeviceV3Log when none is current.
     * Nothing is displayed on screen here.
     */
    protected void showMessage(String text) {
        AddDeviceBaseV2Log log;
        log = AddDeviceBaseV2Log.getCurrent();
        if (log == null) {
            log = new AddDeviceV3Log();
        }
        log.msg(text);
    }

    /**
     * Does nothing once the task has finished. Otherwise it hides the keyboard, copies the rows
     * into setupInfo and starts the add flow, since collectInput returns true.
     */
    @OnClick({R2.id.btn_save_state})
    public void onCompleteClicked() {
        if (taskFinished) {
            return;
        }

        AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
        if (log == null) {
            log = new AddDeviceV3Log();
        }
        // Usage time is reported here only while timing is on, and the period restarts from now.
        if (timingFlag == 1) {
            reportUseTime();
            resumeTime14 = pauseTime13;
        }
        hideKeyboard();
        if (collectInput()) {
            startAddFlow();
        }
    }

    @OnClick(R2.id.tv_not_found_tip)
    public void onNotFoundClicked() {
        showTipDialog();
    }

    /**
     * Together with onResume, this measures the time spent on the screen, and only when timingFlag
     * is 1.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (timingFlag == 1) {
            reportUseTime();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (timingFlag == 1) {
            resumeTime14 = System.currentTimeMillis();
        }
    }

    /**
     * A hook that subclasses can override to return false, so that init skips setODMColor.
     */
    protected boolean shouldSetOdmColor() {
        return true;
    }

    /**
     * Returns 0 when the input passes, or the first failing code in the order password, user,
     * nickname. The codes match the cases in showCheckError and handleErrorInfo. Any field that is
     * null is skipped. As a side effect, it saves the trimmed user name and the filtered nickname
     * back into setupInfo.
     */
    protected final int validateInput() {
        // 密码
        String psw = setupInfo.getDevicePassword();

        if (psw != null) {
            // A 21-character password returns -6 before the character checks run.
            if (psw.length() > 20) {
                return -6;
            } else if (StringUtils2.containsIllegalChar(psw)) {
                return -7;
            } else if (!StringUtils2.isPasswordFormatValid(psw)
                    || !StringUtils2.isPasswordCharsetValid(psw)) {
                return -21;
            }
        }

        String user = setupInfo.getDeviceUser();
        if (user != null) {
            // A user of "  admin " is saved as "admin", while a user made only of spaces trims to
            // length 0 and returns -8.
            user = user.trim();
            if (user.length() == 0 || user.length() > 20) {
                // 用户名长度错误
                return -8;
            } else if (StringUtils2.containsInvalidUserChar(user)) {
                return -9;
            }
            // 保存起来
            setupInfo.setDeviceUser(user);
        }

        String nick = setupInfo.getDeviceNick();
        if (nick != null) {
            // The shared default nickname skips the illegal-character check and filtering. A name
            // that filters down to empty falls back to the default nickname.
            if (!nick.equals(DeviceSetupInfo.defaultNick)) {
                if (DeviceNameUtils.containsIllegalChars(nick)) {
                    return -14;
                }
                nick = DeviceNameUtils.filterName(nick);
                if (TextUtils.isEmpty(nick)) {
                    nick = DeviceSetupInfo.defaultNick;
                }
                setupInfo.setDeviceNick(nick);
            }
            // The 25 limit applies to the default nickname too, and matches the name row's maximum
            // length set in initItems.
            if (NameLengthUtil.isOverLength(nick, 25)) {
                return -15;
            }
        }

        return 0;
    }

    /**
     * Reads each row by its tag. An empty port or name falls back to the row's hint text, so the
     * hint is saved instead of an empty string. A missing or non-numeric channel row gives 1, so
     * "abc" becomes 1. A checked switch sets the type to 46, and otherwise it is 0.
     */
    protected boolean collectInput() {
        String ip = adapter.getItem(
                "item_dev_ip").getContent();

        String port = adapter.getItem(
                "item_dev_port").getContent();
        if (TextUtils.isEmpty(port)) {
            port = adapter.getItem(
                    "item_dev_port").getContentHint();
        }

        String nick = adapter.getItem(
                "item_dev_name").getContent();
        if (TextUtils.isEmpty(nick)) {
            nick = adapter.getItem(
                    "item_dev_name").getContentHint();
        }
        String user = adapter.getItem(
                "item_dev_user").getContent();
        String pass = adapter.getItem(
                "item_dev_psw").getContent();
        DeviceAddItemInfo channelInfo = adapter.getItem(
                "item_dev_channel");
        int channelCnt = 1;
        if (channelInfo != null) {
            try {
                channelCnt = Integer.parseInt(channelInfo.getContent());
            } catch (NumberFormatException e) {
            }
        }

        int type = 0;
        DeviceAddItemInfo batch = adapter.getItem(
                "item_dev_sw");

        if (batch != null && batch.isChecked()) {
            type |= 46;
        }

        IPSetupInfo setupInfo = (IPSetupInfo) this.setupInfo;
        setupInfo.setIpAddr(ip);
        setupInfo.setPort(port);
        setupInfo.setDeviceNick(nick);
        setupInfo.setDeviceUser(user);
        setupInfo.setDevicePassword(pass);
        setupInfo.setChannelCount(channelCnt);
        setupInfo.setDeviceType(type);

        // In edit mode, only the user and password decide the info-changed flag. Changes to the
        // IP, port, nickname, channel count or type leave it false.
        if (editMode) {
            setupInfo.setInfoChanged(false);

            if (!user.equals(originUser) || !pass.equals(originPassword)) {
                setupInfo.setInfoChanged(true);
            }
        }
        return true;
    }

    /**
     * Turns a validateInput code into a toast. Codes -8 and -9 share one message, and 0 or any
     * unlisted code shows nothing.
     */
    protected final void showCheckError(int whichError) {
        String errorToast = null;
        switch (whichError) {
            case -15:
                errorToast = getResString(StringResourceIds.ja_device_name_length_is_too_long_note);
                break;
            case -14:
                errorToast = getResString(StringResourceIds.ja_device_name_include_id);
                break;
            case -8:
            case -9:
                errorToast = getResString(StringResourceIds.ja_user_name_format_error);
                break;
            case -7:
                errorToast = getResString(StringResourceIds.ja_device_not_support_psw);
                break;
            case -6:
                errorToast = getResString(StringResourceIds.ja_ivss_password_length_err);
                break;
            case -21:
                errorToast = getResString(StringResourceIds.ja_password_word_input_error);
                break;
        }

        if (errorToast != null) {
            showToastMessage(errorToast);
        }
    }

    /**
     * 隐藏软键盘
     */
    protected void hideKeyboard() {
        // Acts only when a focused view with a window token exists. Any exception is ignored, so a
        // failure leaves the keyboard as it was.
        try {
            View view = getWindow().getCurrentFocus();
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager manager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * The array order here is what the named tasks receive. The private-info task also gets the
     * token, ahead of setupInfo and editMode.
     */
    @Override
    protected void prepareTask(DeviceSetupTag tag, TaskOptions options) {
        switch (tag) {
            case SET_PRIVATE_INFO:
                options.args = new Object[]{
                        token, setupInfo, editMode
                };
                break;
            case CHECK_IP_FORMAT:
            case CHECK_IP_EXIST:
                options.args = new Object[]{
                        setupInfo, editMode
                };
                break;
            default:
                super.prepareTask(tag, options);
                break;
        }
    }

    protected void initDeviceInfo() {
        initDeviceState();
    }

    /**
     * An IPSetupInfo is created first. When "uid_key" names a device that DeviceListManager can
     * find, the screen enters edit mode and copies that device into both the origin fields and
     * setupInfo. Otherwise nickname generation starts for a new device.
     */
    private void initDeviceState() {
        setupInfo = new IPSetupInfo();
        DeviceInfo deviceInfo = null;

        String uid = getIntent().getStringExtra("uid_key");
        if (!TextUtils.isEmpty(uid)) {
            DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(uid);
            if (wrapper != null) {
                deviceInfo = wrapper.getInfo();
            }
        }

        if (deviceInfo != null) {
            editMode = true;
            originUser = deviceInfo.getDevice_user();
            originPassword = deviceInfo.getDevice_password();
            originNick = deviceInfo.getNickname();
            originChannelCount = deviceInfo.getChannel_count();
            originDeviceType = deviceInfo.getDevicetype();

            originEseeId = deviceInfo.getEseeid().split(":")[0];
            originPort = deviceInfo.getPort();
            nameEditable = deviceInfo.isCanModifyName();

            IPSetupInfo setupInfo = (IPSetupInfo) this.setupInfo;
            setupInfo.setDeviceId(String.valueOf(deviceInfo.getDevice_id()));
            setupInfo.setEseeId(originEseeId);
            setupInfo.setPort(deviceInfo.getPort());
            setupInfo.setDeviceNick(deviceInfo.getNickname());
            setupInfo.setDeviceUser(deviceInfo.getDevice_user());
            setupInfo.setDevicePassword(deviceInfo.getDevice_password());
            setupInfo.setChannelCount(deviceInfo.getChannel_count());
            setupInfo.setDeviceType(deviceInfo.getDevicetype());

            // These are static fields shared through DeviceSetupInfo. Setting defaultNick to the
            // current nickname makes it the name row's hint and the value that validateInput
            // treats as the default.
            DeviceSetupInfo.hasNickSet =true;
            DeviceSetupInfo.defaultNick=this.setupInfo.getDeviceNick();
        } else {
            // A separate DeviceSetupInfo carrying the new IPSetupInfo's device id is passed to
            // startGenNick. When onNickChecked runs, it applies defaultNick to the name row's
            // hint.
            DeviceSetupInfo setupInfo = new DeviceSetupInfo();
            setupInfo.setDeviceId(this.setupInfo.getDeviceId());
            startGenNick(setupInfo);
        }

        // Must run after setupInfo and the origin fields are set, because the rows are built from
        // them.
        initItems();
    }

    /**
     * Each listed code writes a log message, uploads result 0 and shows a toast. Codes -6 to -9
     * and -21 match validateInput's codes, and -10 to -13 cover IP and port problems. The method
     * returns true in every case, including after delegating to the base class.
     */
    @Override
    protected boolean handleErrorInfo(int which, BaseInfo errorInfo) {
        switch (which) {
            case -10:
            case -11:
            {
                showMessage("IP格式错误");
                uploadIfNeeded(0);
                showToastGravity(StringResourceIds.ja_device_ip_error_note, Toast.LENGTH_SHORT);
                break;
            }
            case -12:
            {
                showMessage("端口号错误");
                uploadIfNeeded(0);
                showToastGravity(StringResourceIds.ja_device_port_error_note, Toast.LENGTH_SHORT);
                break;
            }
            case -13:
            {
                showMessage("IP端口已存在");
                uploadIfNeeded(0);
                showToastGravity(StringResourceIds.ja_update_ip_fail_note, Toast.LENGTH_SHORT);
                break;
            }
            case -8:
            case -9:
            {
                showMessage("设备用户名格式错误");
                uploadIfNeeded(0);
                showToastGravity(StringResourceIds.ja_user_name_format_error, Toast.LENGTH_SHORT);
                break;
            }
            case -6:
            {
                showMessage("密码长度不能大于20位");
                uploadIfNeeded(0);
                showToastGravity(StringResourceIds.ja_ivss_password_length_err, Toast.LENGTH_SHORT);
                break;
            }
            case -7:
            {
                showMessage("密码包含不支持的字符");
                uploadIfNeeded(0);
                showToastGravity(StringResourceIds.ja_device_not_support_psw, Toast.LENGTH_SHORT);
                break;
            }
            case -21:
            {
                showMessage("密码包含不支持的字符");
                uploadIfNeeded(0);
                showToastGravity(StringResourceIds.ja_password_word_input_error, Toast.LENGTH_SHORT);
                break;
            }
            default: {
                super.handleErrorInfo(which, errorInfo);
                break;
            }
        }
        return true;
    }

    /**
     * Rows are added in the order IP, password, port, name, user, channel. The switch row is added
     * only when editing a device with exactly one channel, and it matches the rule in
     * onActivityResult. In add mode the IP, port and name rows start empty and the channel row
     * starts at 4.
     */
    private void initItems() {
        adapter = new DeviceAddItemRecyclerAdapter
                (this);
        adapter.setListener(this);

        DeviceAddItemInfo itemInfo = new DeviceAddItemInfo(
                "item_dev_ip", StringResourceIds.ja_device_ip_label,
                editMode ? setupInfo.getEseeId() : "", "192.168.1.100", true);
        adapter.addItem(itemInfo);
        itemInfo = new DeviceAddItemInfo(
                "item_dev_psw", StringResourceIds.ja_device_password_label,
                originPassword, StringResourceIds.ja_device_password_hint, true, true, R.mipmap.icon_psw_hide, R.mipmap.icon_psw_show);
        itemInfo.setForceFocusable(true);
        adapter.addItem(itemInfo);
        itemInfo = new DeviceAddItemInfo(
                "item_dev_port", StringResourceIds.ja_device_port_label,
                editMode ? ((IPSetupInfo) setupInfo).getPort() : "", "10000", true);
        adapter.addItem(itemInfo);
        itemInfo = new DeviceAddItemInfo(
                "item_dev_name", StringResourceIds.ja_device_name_label,
                editMode ? setupInfo.getDeviceNick() : "",
                DeviceSetupInfo.defaultNick, true);
        itemInfo.setContentMaxLength(25);
        adapter.addItem(itemInfo);
        itemInfo = new DeviceAddItemInfo(
                "item_dev_user", StringResourceIds.ja_device_user_label,
                setupInfo.getDeviceUser(),
                StringResourceIds.ja_device_user_hint, nameEditable);
        adapter.addItem(itemInfo);
        itemInfo = new DeviceAddItemInfo(
                "item_dev_channel", StringResourceIds.ja_device_channel_label,
                String.valueOf(editMode ? setupInfo.getChannelCount() : 4), true, R.mipmap.icon_arrow_right);
        adapter.addItem(itemInfo);
        // The switch starts checked when the stored device type is above 0. Saving writes 46 for
        // checked, so a stored type of 46 reads back as checked.
        boolean checked = setupInfo.getDeviceType() > 0;
        swItemInfo = new DeviceAddItemInfo(
                "item_dev_sw", StringResourceIds.ja_device_switch_label,
                checked, true);
        if (editMode && setupInfo.getChannelCount() == 1) {
            adapter.addItem(swItemInfo);
        }
    }

    /**
     * Outside edit mode on a tablet-width screen, usage timing is switched on and the tablet hint
     * replaces the add hint.
     */
    private void initViews() {
        hintTv = findViewById(R.id.tv_page_hint);
        if (hintTv != null) {
            hintTv.setText(editMode
                    ? StringResourceIds.ja_edit_ip_device_hint : StringResourceIds.ja_add_ip_device_hint);
        }
        if (!editMode) {
            if (DensityUtils.isTabletWidth) {
                timingFlag = 1;
                if (hintTv != null) {
                    hintTv.setText(StringResourceIds.ja_add_ip_device_tablet_hint);
                }
            }
        }
        backTv = findViewById(R.id.back);
        if (backTv != null) {
            backTv.setOnClickListener(v -> onBackClicked(v));
        }
        addIdDeviceTv = findViewById(R.id.tv_add_dev_face_id);
        if (addIdDeviceTv != null) {
            addIdDeviceTv.setOnClickListener(v -> gotoAddIdDevice(v));
        }
        if (editMode) {
            // mNotFoundTv is bound by ButterKnife rather than looked up, so unlike the optional
            // views above it is used without a null check.
            mNotFoundTv.setVisibility(View.GONE);
        } else {
            mNotFoundTv.setText(StringResourceIds.ja_not_found_tip);
        }

        mDevItemRv.setLayoutManager(new LinearLayoutManager(this));
        mDevItemRv.addItemDecoration(new CommonItemDecoration(this, getResources().getColor(SECManager.colorDividerId), getResources().getDimensionPixelSize(R.dimen.divider_height), getResources().getDimensionPixelSize(R.dimen.divider_margin), getResources().getDimensionPixelSize(R.dimen.divider_margin)));
        mDevItemRv.setAdapter(adapter);
    }

    /**
     * Routes the on-screen back button through onBackPressed, so it gets the same exit
     * confirmation.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * 跳转 ID添加页面
     *
     * @param view
     */
    private void gotoAddIdDevice(View view) {
        // Ignored once the task has finished. FLAG_ACTIVITY_CLEAR_TOP clears the activities above
        // an existing AddIDDeviceActivity in the task instead of stacking a new one.
        if (taskFinished) {
            return;
        }

        startActivity(new Intent(this, AddIDDeviceActivity.class).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Only the channel row responds, and only before the task finishes. It passes the current
     * channel to the picker, whose result comes back in onActivityResult.
     */
    @Override
    public void onItemClicked(DeviceAddItemInfo itemInfo) {
        if (itemInfo.getTag().equals("item_dev_channel") && !taskFinished) {
            Intent intent = new Intent(this, ChannelSelectActivity.class);
            intent.putExtra("intent_channel", itemInfo.getContent());
            startActivityForResult(intent, 3456);
        }
    }

    /**
     * 上报使用时间
     */
    private void reportUseTime() {
        // Integer division in whole seconds. A resume at 10000 ms and a pause at 75500 ms report
        // 65. The pause time stays stored, so onCompleteClicked can restart the period from it.
        pauseTime13 = System.currentTimeMillis();
        long useTime = (pauseTime13 - resumeTime14) / 1000;
        StatCache.getInstance().addStat("4600",
                                         useTime);
        StatsRecorder.getInstance().logEnd("2024/1/1", useTime);
    }

    /**
     * 弹出 温馨提示
     */
    private void showTipDialog() {
        // Built once, with its texts and a confirm listener that dismisses it. Later calls only
        // show it again when it is not already showing.
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
            tipDialog.show();
            tipDialog.titleTv.setText(StringResourceIds.ja_not_found_tip_title);
            tipDialog.contentTv.setText(StringResourceIds.ja_not_found_tip_content);
            tipDialog.confirmTv.setText(StringResourceIds.ja_not_found_tip_confirm);
            tipDialog.setOnConfirmListener(new TipDialog.OnConfirmListener() {
                @Override
                public void confirm(View v) {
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

    /**
     * Returns false outside edit mode. The user and password are compared only when the password
     * setup type is not FORCE_RANDOM. The name, IP, port, channel count and switch-derived type
     * are then checked in order, and any null origin skips its comparison.
     */
    private boolean isInfoChanged() {
        if (editMode) {
            if (DeviceSetupInfo.passwordSetupType != PasswordSetupType.FORCE_RANDOM) {
                String user = adapter.getItem(
                        "item_dev_user").getContent();
                if (originUser != null && !originUser.equals(user)) {
                    return true;
                }

                String psw = adapter.getItem(
                        "item_dev_psw").getContent();

                if (originPassword != null && !originPassword.equals(psw)) {
                    return true;
                }
            }

            String name = adapter.getItem(
                    "item_dev_name").getContent();

            if (originNick != null && !originNick.equals(name)) {
                return true;
            }

            DeviceAddItemInfo ipItem = adapter.getItem(
                    "item_dev_ip");
            if (ipItem != null) {
                String ip = ipItem.getContent();
                if (originEseeId != null && !originEseeId.equals(ip)) {
                    return true;
                }
            }

            DeviceAddItemInfo portItem = adapter.getItem(
                    "item_dev_port");
            if (portItem != null) {
                String port = portItem.getContent();
                if (originPort != null && !originPort.equals(port)) {
                    return true;
                }
            }

            DeviceAddItemInfo channelItem = adapter.getItem(
                    "item_dev_channel");
            if (channelItem != null) {
                // Assumes the channel row holds a number, which the picker result and initItems
                // provide.
                int channelNum = Integer.parseInt(channelItem.getContent());
                if (originChannelCount != channelNum) {
                    return true;
                }
            }

            DeviceAddItemInfo swItem = adapter.getItem(
                    "item_dev_sw");
            if (swItem != null) {
                int type = 0;
                // Uses the same 46-or-0 rule as collectInput. For example, checking the switch on
                // a device stored with type 0 counts as a change.
                if (swItem.isChecked()) {
                    type |= 46;
                }
                if (originDeviceType != type) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 弹出 取消添加弹框
     */
    private void showExitDialog() {
        // Built once. Confirming finishes the activity, and the cancel button is given no listener
        // of its own.
        if (exitDialog == null) {
            exitDialog = new AlertDialog(this);
            exitDialog.show();
            exitDialog.setTitle(StringResourceIds.ja_exit_add_title);
            exitDialog.setCancelButton(StringResourceIds.ja_cancel, getResources().getColor(R.color.dialog_cancel_text_color), null);
            exitDialog.setConfirmButton(StringResourceIds.ja_confirm, getResources().getColor(R.color.dialog_confirm_text_color), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }
}
