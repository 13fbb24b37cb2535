/*
 * Bottom-sheet dialog that edits a stored device's name and password, plus IP, port, channel count
 * and a type switch for IP/DDNS devices or in local API mode. setup() looks the device up by uid,
 * copies its stored fields into a DeviceSetupInfo and builds the editable rows, and
 * createContentView() inflates the layout and fills the rows if setup ran first. Saving reads the
 * rows back into setupInfo. Only if something differs from the stored DeviceInfo does it run a
 * chain of DeviceSetupManager tasks, where each task callback triggers the next and the end of the
 * chain opens the main screen. setupInfo, deviceWrapper, itemAdapter and taskManager are shared
 * across all of these callbacks.
 */
package com.bravora.modulemain.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.cloud.ApiManager;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.adapter.DeviceAddItemHelper;
import com.dalvafen.device.adapter.DeviceAddItemRecyclerAdapter;
import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.PasswordSetupType;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.utils.DeviceNameUtils;
import com.dalvafen.device.utils.NameLengthUtil;
import com.dalvafen.device.pojo.DeviceAddItemInfo;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.pojo.IPSetupInfo;
import com.dalvafen.device.task.DeviceSetupManager;
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.device.task.TaskResult;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.device.ThirdDeviceInfo;
import com.dalvafen.http.utils.NetErrorUtil;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.X35BottomSheetDialog;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;

/**
 * Serves both as the callback target of DeviceSetupManager and as the row listener of the adapter,
 * so task results and row events all come back to this one object.
 */
public class X35DeviceEditDialog extends X35BottomSheetDialog implements DeviceSetupCallback, DeviceAddItemRecyclerAdapter.DeviceAddItemListener {

    /**
     * Log tag passed to DeviceLog for the task-chain messages.
     */
    private final String TAG = "X35DeviceEditDialog";

    /**
     * Row tags used both when buildItemList creates rows and when later code looks them up through
     * getItem/refreshItem; call sites where a row may be absent check the lookup for null.
     */
    private static final String KEY_ITEM_DEV_IP = "item_dev_ip";
    private static final String KEY_ITEM_DEV_NAME = "item_dev_name";
    private static final String KEY_ITEM_DEV_PORT = "item_dev_port";
    private static final String KEY_ITEM_DEV_USER = "item_dev_user";
    private static final String KEY_ITEM_DEV_PSW = "item_dev_psw";
    private static final String KEY_ITEM_DEV_CHANNEL = "item_dev_channel";
    private static final String KEY_ITEM_DEV_SW = "item_dev_sw";

    /**
     * Set in setup() and cleared in dismiss(); startTask passes it to a new DeviceSetupManager.
     */
    private Activity activity;

    private FrameLayout bottomLayout;
    private JARecyclerView recyclerView;
    private ProgressBar loadingBar;
    /**
     * Created on the first click on the channel row and reused for every later click.
     */
    private X35ChannelNumListDialog channelNumDialog;

    private DeviceAddItemRecyclerAdapter itemAdapter;
    private DeviceSetupInfo setupInfo;
    private DeviceWrapper deviceWrapper;

    /**
     * Created by startTask during setup() and set to null by releaseTask(); submitDevice and
     * runNextTask do nothing while it is null, so any callback that arrives after a release stops
     * the chain.
     */
    private DeviceSetupManager taskManager;
    /**
     * Kept as a field even when its row is not in the list, so onChannelNumSelected can remove and
     * re-add the same row as the channel count moves between 1 and more.
     */
    private DeviceAddItemInfo switchItem;

    private final Context context;

    /**
     * Used to post the server callback of addDeviceToServer back to this handler's thread;
     * dismiss() clears all of its pending posts.
     */
    private final Handler handler;

    public X35DeviceEditDialog(Context context) {
        super(context);
        // Reads the configured password mode as an ordinal into PasswordSetupType.
        // passwordSetupType and isLocalAPI are static fields of DeviceSetupInfo, so these
        // assignments hold for every user of that class; buildItemList, showPasswordItem,
        // submitDevice and saveDeviceInfo read them later.
        PasswordSetupType passwordType = PasswordSetupType.values()[JAODMManager.mJAODMManager.getJaAddDeviceKinds().getPasswordConfigWay()];
        DeviceSetupInfo.passwordSetupType = passwordType;
        DeviceSetupInfo.isLocalAPI = ApiManager.peekInstance().isLocalMode();
        // A no-argument Handler binds to the Looper of the current thread, so the dialog has to be
        // constructed on a thread that has a Looper, such as the main thread.
        handler = new Handler();
        this.context = context;
    }

    /**
     * 获取设备编辑项的权限信息
     */
    private boolean[] getPermissionFlags() {
        // Returns {enableEditPwd, requestEditFocus}, and both are true unless the stored flag
        // below changes them.
        boolean enableEditPwd = true;
        boolean requestEditFocus = true;

        // Only devices with more than one channel consult the stored flag, and bit 0x04 must be
        // set for the other bits to count. Bit 0x02 turns password editing off, and bit 0x01
        // decides focus only when editing stays on. Worked values: flag 0x05 gives {true,true},
        // 0x04 gives {true,false}, and 0x06 gives {false,true}.
        if (deviceWrapper != null && deviceWrapper.getChannelCount() > 1) {
            int flag = HabitPrefs.getMultiChannelDevEditPwdFlag();
            if ((flag & 0x04) == 0x04) {
                enableEditPwd = (flag & 0x02) != 0x02;
                if (enableEditPwd) {
                    requestEditFocus = (flag & 0x01) == 0x01;
                }
            }
        }

        return new boolean[]{enableEditPwd, requestEditFocus};
    }

    /**
     * 处理选择通道数量事件
     */
    private void onChannelNumSelected(String channelNum) {
        channelNumDialog.dismiss();

        // parseInt throws NumberFormatException on a non-numeric string, and this method does not
        // catch it.
        final int num = Integer.parseInt(channelNum);
        DeviceAddItemInfo userItem = itemAdapter.getItem(KEY_ITEM_DEV_USER);
        // 选择单通道时，可编辑的用户名自动改为admin
        if (num == 1 && userItem != null && !userItem.getContent().equals("admin")) {
            userItem.setContent("admin");
            itemAdapter.refreshItem(KEY_ITEM_DEV_USER);
        }
        // The new count is written into the channel row, and refreshItem redraws only that row.
        DeviceAddItemInfo channelItem = itemAdapter.getItem(KEY_ITEM_DEV_CHANNEL);
        if (channelItem != null) {
            channelItem.setContent(channelNum);
            itemAdapter.refreshItem(KEY_ITEM_DEV_CHANNEL);
        }
        // Any channel change unchecks the switch. With more than one channel its row is removed;
        // with exactly one it is added back and the list scrolls to the end. A returned position
        // of -1 skips the notify call and the scroll.
        switchItem.setChecked(false);
        if (num > 1) {
            int startPosition = itemAdapter.removeItem(switchItem);
            if (startPosition != -1) {
                itemAdapter.notifyItemRemoved(startPosition);
            }
        } else {
            int pos = itemAdapter.addItem(switchItem);
            if (pos != -1) {
                itemAdapter.notifyItemInserted(pos);
                recyclerView.scrollToPosition(itemAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * 获取任务执行所需的数据
     */
    private void prepareTask(DeviceSetupTag type, TaskOptions options) {
        // Fills options for one task. checked=true makes executeTask skip the task; otherwise args
        // become the parameters given to DeviceSetupManager.executeTask. The first group of tags
        // here, and any tag not named in the switch, are always skipped in this edit flow.
        switch (type) {
            case GET_APP_ADD_MODE:
            case GET_DEVICE_INFO_V2:
            case SET_PWD_TO_DEVICE:
            case THIRD_DEVICE_PARAMS_V2:
            case LINKVISUAL_BIND:
            case CONNECT_DEVICE_2:
            case DEVICE_CLOUD_PROMOTION:
                options.checked = true;
                break;
            case MODIFY_ON_SERVER:
                // Runs only when a server device id is set. The success callback of ADD_TO_SERVER
                // sets that id to 0, so a device added earlier in the same chain skips this step.
                if (setupInfo.getlDeviceId() != 0) {
                    options.args = new Object[2];
                    options.args[0] = UserPreferences.getInstance().getAccessToken();
                    options.args[1] = setupInfo;
                } else {
                    DeviceLog.log(TAG, "doTask: 已经执行添加服务器，跳过" + type, true);
                    options.checked = true;
                }
                break;
            case GET_PRIVATE_INFO:
                // The private info is fetched once; if setupInfo already holds it, the request is
                // skipped.
                if (setupInfo.getPrivateInfo() == null) {
                    options.args = new Object[2];
                    options.args[0] = UserPreferences.getInstance().getAccessToken();
                    options.args[1] = setupInfo;
                } else {
                    options.checked = true;
                }
                break;
            case SET_PRIVATE_INFO:
                options.args = new Object[3];
                options.args[0] = UserPreferences.getInstance().getAccessToken();
                options.args[1] = setupInfo;
                options.args[2] = true;
                break;
            case REMOVE_SHARE_DEVICE:
                // Only a device that has a share id gets unshared. onSetupFinished then sets the
                // id to "", so a rerun of the chain skips this step.
                if (!TextUtils.isEmpty(setupInfo.getShareId())) {
                    options.args = new Object[2];
                    options.args[0] = UserPreferences.getInstance().getAccessToken();
                    options.args[1] = setupInfo;
                } else {
                    DeviceLog.log(TAG, "doTask: 不存在分享设备，跳过" + type, true);
                    options.checked = true;
                }
                break;
            case GET_DEVICE_LIST:
                DeviceTempListInfo tempListInfo = setupInfo.getDeviceList();
                // A cached list younger than 30 * 1000 ms is reused. For example, a list fetched
                // at time t and checked at t+29,000 ms is skipped, while at t+31,000 ms it is
                // fetched again. The 3302 case of handleResultCode clears this cache before it
                // resubmits.
                if (tempListInfo != null && (System.currentTimeMillis() - tempListInfo.getGotTime() <= 30 * 1000)) {
                    DeviceLog.log(TAG, "doTask: 设备列表已获取，跳过" + type, true);
                    options.checked = true;
                } else {
                    options.args = new Object[1];
                    options.args[0] = UserPreferences.getInstance().getAccessToken();
                }
                break;
            case CHECK_ID_FORMAT:
            case CHECK_NICK_EXIST:
                options.args = new Object[1];
                options.args[0] = setupInfo;
                break;
            case CHECK_IP_FORMAT:
            case CHECK_IP_EXIST:
                options.args = new Object[2];
                options.args[0] = setupInfo;
                options.args[1] = true;
                break;
            case ADD_TO_SERVER:
                // Skipped when setupInfo already has a nonzero server id or is of MONOPOLY type;
                // in every other case it runs with the access token and setupInfo.
                if (setupInfo.getlDeviceId() != 0L || setupInfo.getType() == DeviceSetupType.MONOPOLY) {
                    DeviceLog.log(TAG, "doTask: 设备已存在于服务器，跳过" + type, true);
                    options.checked = true;
                } else {
                    options.args = new Object[2];
                    options.args[0] = UserPreferences.getInstance().getAccessToken();
                    options.args[1] = setupInfo;
                }
                break;
            default:
                options.checked = true;
                break;
        }
    }

    /**
     * 隐藏虚拟键盘
     */
    private void hideKeyboard() {
        // Any exception is printed and swallowed, so callers such as dismiss() carry on even when
        // no window or focus is available.
        try {
            if (getContext() != null) {
                View view = getWindow().getCurrentFocus();
                if (view != null && view.getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes showLoading(): it hides the progress bar and lets back press and outside taps close
     * the dialog again.
     */
    private void resetLoadingState() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 关闭设备编辑并打开主界面
     */
    private void openMainActivity() {
        // The task chain is released and loading cleared before the dialog closes.
        // FLAG_ACTIVITY_CLEAR_TOP makes the router bring back a main activity already on the back
        // stack, closing the activities above it, instead of stacking a new one. The extras sent
        // are from=9 and result=true.
        releaseTask();
        resetLoadingState();

        dismiss();
        IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
        routeBuilder.with("from", 9);
        routeBuilder.with("result", true);
        routeBuilder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        routeBuilder.go(getContext());
    }

    /**
     * 处理任务执行返回的结果
     */
    private boolean handleTaskResult(Object result) {
        // Turns any task payload into a code and an optional BaseInfo through fillTaskResult, then
        // lets handleResultCode react to it; the return value says whether a specific reaction
        // happened.
        TaskResult taskResult = new TaskResult();
        fillTaskResult(result, taskResult);
        return handleResultCode(taskResult.getIndex(), taskResult.getInfo());
    }

    /**
     * 初始化设备编辑列表适配器
     */
    private void initAdapter() {
        // Runs in createContentView before initViews, which attaches this adapter to the
        // RecyclerView; this dialog becomes the adapter's listener for clicks, switches and icons.
        itemAdapter = new DeviceAddItemRecyclerAdapter(getContext());
        itemAdapter.setListener(this);
    }

    /**
     * 校验输入内容
     */
    private int validateInput() {
        // Returns 0 when the input is valid, or a negative code that showValidationError turns
        // into a message. The checks run in the order password, user, nickname, and the first
        // failure wins; a null field is not checked. For example, a 21-character password returns
        // -6 before its characters are looked at.
        String temp = setupInfo.getDevicePassword();
        if (temp != null) {
            if (temp.length() > 20) {
                return -6;
            } else if (StringUtils2.containsInvalidChar(temp)) {
                return -7;
            } else if (!StringUtils2.matchesPasswordRule(temp) || !StringUtils2.matchesPasswordStrength(temp)) {
                return -21;
            }
        }
        temp = setupInfo.getDeviceUser();
        if (temp != null) {
            // The user name is trimmed and stored trimmed when it is valid, so "  admin " is saved
            // as "admin". A name made only of spaces trims to length 0 and returns -8.
            temp = temp.trim();
            final int length = temp.length();
            if (length == 0 || length > 20) {
                return -8;
            } else if (StringUtils2.containsInvalidUserChar(temp)) {
                return -9;
            } else {
                setupInfo.setDeviceUser(temp);
            }
        }
        String nickname = setupInfo.getDeviceNick();
        if (nickname != null) {
            // A nickname equal to defaultNick (the device's nick when setup() ran) skips the
            // character checks but still gets the length check. Any other name fails with -14 if
            // it has illegal characters, and a name that filterName reduces to empty falls back to
            // defaultNick.
            if (!nickname.equals(DeviceSetupInfo.defaultNick)) {
                boolean valid = !DeviceNameUtils.containsIllegalChars(nickname);
                if (!valid) {
                    return -14;
                }
                nickname = DeviceNameUtils.filterName(nickname);
                if (TextUtils.isEmpty(nickname)) {
                    nickname = DeviceSetupInfo.defaultNick;
                }
                setupInfo.setDeviceNick(nickname);
            }
            // The length is measured by NameLengthUtil against a limit of 25, the same value
            // buildItemList sets as the name row's maximum length.
            if (NameLengthUtil.isOverLength(nickname, 25)) {
                return -15;
            }
        }
        return 0;
    }

    /**
     * 释放Task
     */
    private void releaseTask() {
        // finishCurrent is called before releaseTasks. Setting the field to null turns runNextTask
        // and submitDevice into no-ops for any callback that arrives later.
        if (taskManager != null) {
            taskManager.finishCurrent();
            taskManager.releaseTasks();
            taskManager = null;
        }
    }

    /**
     * 处理设备编辑出现异常的事件
     */
    private void showErrorResult(Object result) {
        // Builds the generic error text and appends the network error code for an IOException. A
        // code of 0 or more shows as, for example, "...(7)"; -2 adds an unknown-host note; any
        // other negative value, including the -1 used for non-IO payloads, shows only the text.
        try {
            String errorStr = getContext().getString(StringResourceIds.C5);
            int errorCode = -1;
            if (result != null && result instanceof IOException) {
                errorCode = NetErrorUtil.getErrorCode((IOException) result);
            }
            if (errorCode >= 0) {
                errorStr += "(" + errorCode + ")";
            } else if (errorCode == -2) {
                errorStr += "(Unknow host)";
            }
            resetLoadingState();
            toast(errorStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始设置设备的任务
     */
    private void startTask(DeviceSetupType type) {
        // Creates the manager only once and registers this dialog as its callback target; later
        // calls only change the setup type.
        if (taskManager == null) {
            taskManager = new DeviceSetupManager(activity);
            taskManager.setDevice(this);
        }
        taskManager.setType(type);
    }

    /**
     * 提交设备进行设置
     */
    private void submitDevice() {
        // With no manager, because it was released or never created, saving does nothing.
        if (taskManager == null) {
            return;
        }

        hideKeyboard();
        // Temporary devices skip the task chain and go straight to a single modifyDevice call on
        // the server.
        if (setupInfo.isTemp()) {
            addDeviceToServer();
            return;
        }
        // A network connection is required unless local API mode is on. The check runs before
        // showLoading, so the dialog stays cancelable when offline.
        if (!DeviceSetupInfo.isLocalAPI && !NetworkUtils.isNetworkAvailable(getContext())) {
            toastResId(StringResourceIds.v);
            return;
        }

        showLoading();

        // resetIndex restarts the tag sequence, so a resubmission such as the one after code 3302
        // walks every task again, and prepareTask skips the ones already satisfied.
        taskManager.resetIndex();
        runNextTask();
    }

    /**
     * 显示重复和离线错误的文案
     */
    private void showErrorWithCode(int error) {
        // Picks one of two messages and appends the given code in parentheses. The choice uses, in
        // order: the code-extra device type when present (50, 51, 55 or 56 pick the first
        // message); otherwise the serial id prefix (JAD, JAN, JAT, JAG or JAR); otherwise whether
        // the device has more than one channel. For example, with no code extra, serial "JAN123"
        // and error 1000, it shows the first message followed by "(1000)".
        if (setupInfo.getCodeExtra() != null) {
            int devType = setupInfo.getCodeExtra().getDeviceType();
            if (devType == 50 || devType == 51 ||
                    devType == 55 || devType == 56) {
                toast(getContext().getString(StringResourceIds.yt) + "(" + error + ")");
            } else {
                toast(getContext().getString(StringResourceIds.et) + "(" + error + ")");
            }
            return;
        }
        String serialId = setupInfo.getSerialId();
        if (serialId != null) {
            if (serialId.startsWith("JAD") || serialId.startsWith("JAN") || serialId.startsWith("JAT")
                    || serialId.startsWith("JAG") || serialId.startsWith("JAR")) {
                toast(getContext().getString(StringResourceIds.yt) + "(" + error + ")");
            } else {
                toast(getContext().getString(StringResourceIds.et) + "(" + error + ")");
            }
        } else {
            if (setupInfo.getChannelCount() > 1) {
                toast(getContext().getString(StringResourceIds.yt) + "(" + error + ")");
            } else {
                toast(getContext().getString(StringResourceIds.et) + "(" + error + ")");
            }
        }
    }

    /**
     * 将设备信息提交到服务器
     */
    private void addDeviceToServer() {
        // The callback ignores the code, the body and the exception: success and failure both post
        // openMainActivity through the handler, so the dialog closes and the main screen opens in
        // either case, on the handler's thread.
        showLoading();
        ApiManager.peekInstance().getFileApi().modifyDevice(UserPreferences.getInstance().getAccessToken(),
                setupInfo.getlDeviceId(), null, setupInfo.getDeviceUser(), setupInfo.getDevicePassword(),
                setupInfo.getDeviceNick(), setupInfo.getDeviceType(), setupInfo.getChannelCount(),
                null, true, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, BaseInfo baseInfo, IOException e) {
                        if (handler != null) {
                            handler.post(() -> openMain());
                        }
                    }

                    private void openMain() {
                        openMainActivity();
                    }
                });
    }

    /**
     * 显示参数合法性检测的失败原因
     */
    private void showValidationError(int error) {
        // Maps the validation codes from validateInput and the check tasks to a message. Pairs
        // such as -8/-9 and -10/-11 share one message. A code with no case leaves strId at 0, so
        // the method only resets loading and shows no toast.
        int strId = 0;
        switch (error) {
            case -15:
                strId = StringResourceIds.c6;
                break;
            case -14:
                strId = StringResourceIds.fx;
                break;
            case -13:
                strId = StringResourceIds.D7;
                break;
            case -12:
                strId = StringResourceIds.k6;
                break;
            case -10:
            case -11:
                strId = StringResourceIds.N0;
                break;
            case -9:
            case -8:
                strId = StringResourceIds.u7;
                break;
            case -7:
                strId = StringResourceIds.Mc;
                break;
            case -6:
                strId = StringResourceIds.B5;
                break;
            case -5:
                strId = StringResourceIds.j6;
                break;
            case -4:
                strId = StringResourceIds.i6;
                break;
            case -21:
                strId = StringResourceIds.Nc;
                break;
        }
        resetLoadingState();
        if (strId != 0) {
            toastResId(strId);
        }
    }

    /**
     * 初始化布局控件
     */
    private void initViews(@NonNull View contentView) {
        // Size changes are allowed because rows are added and removed at runtime by
        // onChannelNumSelected and showPasswordItem.
        recyclerView = contentView.findViewById(R.id.Oj);
        recyclerView.setHasFixedSize(false);

        TextView cancelBtn = contentView.findViewById(R.id.U1);
        cancelBtn.setOnClickListener(this::onCancelClick);

        TextView saveBtn = contentView.findViewById(R.id.V3);
        saveBtn.setOnClickListener(this::onSaveClick);

        // The bottom layout and the view with id jd share one listener, so taps on either count
        // toward onSecretTap's run of six.
        View.OnClickListener listener = this::onSecretTap;
        bottomLayout = contentView.findViewById(R.id.hu);
        bottomLayout.setOnClickListener(listener);
        loadingBar = contentView.findViewById(R.id.rk);
        contentView.findViewById(R.id.jd).setOnClickListener(listener);

        // The layout manager, adapter and divider are set only when a context exists. If the
        // drawable lookup returns null, DividerItemDecoration keeps its default divider.
        if (getContext() != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(itemAdapter);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            Drawable drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.E, null);
            if (drawable != null) {
                dividerItemDecoration.setDrawable(drawable);
            }
            recyclerView.addItemDecoration(dividerItemDecoration);
        }
    }

    private void onCancelClick(View view) {
        // Releasing first sets the manager to null, so a task callback that arrives after cancel
        // cannot move the chain forward.
        releaseTask();
        hideKeyboard();
        dismiss();
    }

    /**
     * 执行下一个任务
     */
    private boolean runNextTask() {
        // Drives the chain. It asks the manager for the next tag, runs it through executeTask, and
        // recurses at once on result 1 (skipped, or started without waiting). Result 0 stops here
        // until onSetupFinished or another callback calls runNextTask again. It returns false only
        // when there is no manager or a task failed to start.
        if (taskManager == null) {
            return false;
        }

        DeviceSetupTag type = taskManager.nextTag();
        // A null tag means the sequence is exhausted, which is the success path: the dialog closes
        // and the main screen opens.
        if (type == null) {
            DeviceLog.log(TAG, "doNextTask: 所有任务执行完毕", true);
            openMainActivity();
        } else {
            switch (executeTask(type)) {
                case 1:
                    runNextTask();
                    break;
                case -1:
                    return false;
            }
        }
        return true;
    }

    /**
     * 执行任务
     *
     * @param type 任务类型
     * @return -1 执行失败；1 继续执行下一个任务；0 其他
     */
    private int executeTask(DeviceSetupTag type) {
        // A skipped task still calls startCurrent on the manager before the chain moves on.
        // enabled, visible and timeoutMillis keep their TaskOptions defaults, because prepareTask
        // sets only checked and args.
        TaskOptions options = new TaskOptions();
        prepareTask(type, options);

        if (options.checked) { // 跳过该任务
            taskManager.startCurrent();
            return 1;
        }
        if (options.enabled) {
            return 0;
        }

        // A task that starts returns 0 when options.visible (wait for its callback) or 1 to
        // continue at once; if the manager refuses the task, the result is -1.
        if (taskManager.executeTask(type, options.timeoutMillis, options.args)) {
            return options.visible ? 0 : 1;
        }
        return -1;
    }

    /**
     * 判断设备信息是否有变化
     */
    private boolean isDeviceInfoChanged() {
        // Compares setupInfo with the stored DeviceInfo; with no device it reports no change.
        // Because setup() copied the same values in, untouched rows give false and saving just
        // closes the dialog.
        boolean isChanged = false;
        if (deviceWrapper == null) {
            return isChanged;
        }
        DeviceInfo infoBackup = deviceWrapper.getInfo();
        if (deviceWrapper.isIPDDNSDev()) {
            IPSetupInfo ipSetupInfo = (IPSetupInfo) setupInfo;
            isChanged = !infoBackup.getEseeid().split(":")[0].equals(ipSetupInfo.getIpAddr())
                    || !infoBackup.getPort().equals(ipSetupInfo.getPort())
                    || !infoBackup.getNickname().equals(ipSetupInfo.getDeviceNick())
                    || !infoBackup.getDevice_user().equals(ipSetupInfo.getDeviceUser())
                    || !infoBackup.getDevice_password().equals(ipSetupInfo.getDevicePassword())
                    || infoBackup.getChannel_count() != ipSetupInfo.getChannelCount()
                    || infoBackup.getDevicetype() != ipSetupInfo.getDeviceType();
        } else {
            // ID devices compare the eseeid, nick, user, password, channel count and type; there
            // is no IP or port on this path.
            isChanged = !infoBackup.getEseeid().equals(setupInfo.getEseeId())
                    || !infoBackup.getNickname().equals(setupInfo.getDeviceNick())
                    || !infoBackup.getDevice_user().equals(setupInfo.getDeviceUser())
                    || !infoBackup.getDevice_password().equals(setupInfo.getDevicePassword())
                    || infoBackup.getChannel_count() != setupInfo.getChannelCount()
                    || infoBackup.getDevicetype() != setupInfo.getDeviceType();
        }
        return isChanged;
    }

    private void onSaveClick(View view) {
        saveDeviceInfo();
    }

    /**
     * 显示列表中未显示的密码编辑项
     */
    private void showPasswordItem() {
        // Adds a password row only when the normal list leaves it out for policy reasons, meaning
        // forced random passwords or a MONOPOLY device; in every other case it returns at once.
        // The new row starts unfocused, closes the keyboard on done, and can toggle masking.
        boolean needEditPwd = true;
        if (DeviceSetupInfo.passwordSetupType == PasswordSetupType.FORCE_RANDOM
                || setupInfo.getType() == DeviceSetupType.MONOPOLY) {
            needEditPwd = false;
        }
        if (needEditPwd) {
            return;
        }
        DeviceAddItemInfo pswInfo = new DeviceAddItemInfo(KEY_ITEM_DEV_PSW, StringResourceIds.b0, setupInfo.getDevicePassword(), StringResourceIds.lt,
                false, true, R.mipmap.Q9, R.mipmap.S9);
        pswInfo.setForceFocusable(false);
        pswInfo.setRequestFocus(false);
        pswInfo.setActionDone(true);
        pswInfo.setEditAction(true);
        itemAdapter.addItem(pswInfo);
        // The row is appended at the end, so the last position is the one inserted, and the list
        // scrolls there to show it.
        itemAdapter.notifyItemInserted(itemAdapter.getItemCount() - 1);
        recyclerView.scrollToPosition(itemAdapter.getItemCount() - 1);
    }

    /**
     * 展示Loading状态
     */
    private void showLoading() {
        // While tasks run, back press and outside taps cannot cancel the dialog;
        // resetLoadingState, openMainActivity and the error handlers undo this.
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 从Task中获取Result的状态
     */
    private void fillTaskResult(Object task, @NonNull TaskResult result) {
        // Maps a payload to a result code: any String gives -16, an IOException whose text
        // contains SQLiteConstraintException gives -9999 and one containing UnknownHostException
        // gives -9998, a BaseInfo gives its error and keeps the info, and an Integer gives itself.
        // Other IOExceptions, other types and null leave the TaskResult as it was.
        if (task != null) {
            if (task instanceof String) {
                result.setIndex(-16);
            } else if (task instanceof IOException) {
                String exceptionMessage = task.toString();
                if (exceptionMessage.contains("SQLiteConstraintException")) {
                    result.setIndex(-9999);
                } else if (exceptionMessage.contains("UnknownHostException")) {
                    result.setIndex(-9998);
                }
            } else if (task instanceof BaseInfo) {
                BaseInfo info = (BaseInfo) task;
                result.setIndex(info.getError());
                result.setInfo(info);
            } else if (task instanceof Integer) {
                result.setIndex((int) task);
            }
        }
    }

    /**
     * 构建设备编辑列表项
     */
    private void buildItemList() {
        // Rebuilds every row from setupInfo. It needs the adapter, setupInfo and the device all
        // present, so it does nothing until both setup() and createContentView have run. Both of
        // them call it, and whichever runs second fills the list.
        if (itemAdapter != null && setupInfo != null && deviceWrapper != null) {
            itemAdapter.setData(null);
            if (deviceWrapper.isIPDDNSDev()) {
                // IP/DDNS devices get rows for IP, name, port and user (editable according to
                // isCanModifyName), an optional password row, the channel row, and the switch only
                // when there is exactly one channel.
                DeviceAddItemInfo ipItem = new DeviceAddItemInfo(KEY_ITEM_DEV_IP, StringResourceIds.F0, setupInfo.getEseeId(), setupInfo.getEseeId(), true);
                itemAdapter.addItem(ipItem);

                DeviceAddItemInfo nameItem = new DeviceAddItemInfo(KEY_ITEM_DEV_NAME, StringResourceIds.g2, setupInfo.getDeviceNick(), DeviceSetupInfo.defaultNick, true);
                nameItem.setContentMaxLength(25);
                itemAdapter.addItem(nameItem);

                DeviceAddItemInfo portItem = new DeviceAddItemInfo(KEY_ITEM_DEV_PORT, StringResourceIds.H0, ((IPSetupInfo) setupInfo).getPort(), ((IPSetupInfo) setupInfo).getPort(), true);
                itemAdapter.addItem(portItem);

                DeviceAddItemInfo userItem =
                        new DeviceAddItemInfo(KEY_ITEM_DEV_USER, StringResourceIds.I0, setupInfo.getDeviceUser(),
                                StringResourceIds.p7, deviceWrapper.getInfo().isCanModifyName());
                itemAdapter.addItem(userItem);

                // flags[0] decides whether the password row exists at all; flags[1] sets its
                // initial checked state and whether it can take focus.
                boolean[] flags = getPermissionFlags();
                boolean canModifyPwd = flags[0];
                boolean initialCheck = flags[1];

                if (canModifyPwd) {
                    DeviceAddItemInfo pswItem = new DeviceAddItemInfo(KEY_ITEM_DEV_PSW, StringResourceIds.b0, setupInfo.getDevicePassword(),
                            StringResourceIds.lt, initialCheck, true, R.mipmap.Q9, R.mipmap.S9);
                    pswItem.setForceFocusable(initialCheck);
                    if (!initialCheck) {
                        pswItem.setRequestFocus(false);
                    }
                    pswItem.setEditAction(true);
                    itemAdapter.addItem(pswItem);
                }

                DeviceAddItemInfo channelItem = new DeviceAddItemInfo(KEY_ITEM_DEV_CHANNEL, StringResourceIds.L0, setupInfo.getChannelCount() + "", true,
                        R.mipmap.T9);
                itemAdapter.addItem(channelItem);

                // The switch starts on when the device type is above 0. It is built even for
                // multi-channel devices so onChannelNumSelected can add it later.
                boolean isChecked = setupInfo.getDeviceType() > 0;
                switchItem = new DeviceAddItemInfo(KEY_ITEM_DEV_SW, StringResourceIds.K0, isChecked, true);
                if (setupInfo.getChannelCount() == 1) {
                    itemAdapter.addItem(switchItem);
                }
            } else {
                DeviceAddItemInfo nameItem = new DeviceAddItemInfo(KEY_ITEM_DEV_NAME, StringResourceIds.g2, setupInfo.getDeviceNick(), DeviceSetupInfo.defaultNick, true);
                nameItem.setContentMaxLength(25);
                itemAdapter.addItem(nameItem);

                // On ID devices the password row appears only when passwords are not forced
                // random, the device is not MONOPOLY, it is neither an Lv nor a OneNet device, and
                // the permission flags allow editing.
                boolean needEditPassword = true;
                if (DeviceSetupInfo.passwordSetupType == PasswordSetupType.FORCE_RANDOM
                        || setupInfo.getType() == DeviceSetupType.MONOPOLY) {
                    needEditPassword = false;
                }

                boolean showPwd = true;
                if (deviceWrapper != null && (deviceWrapper.isLvDevice() || deviceWrapper.isOneNetDevice())) {
                    showPwd = false;
                }

                if (needEditPassword && showPwd) {
                    boolean[] flags = getPermissionFlags();
                    boolean canModifyPwd = flags[0];
                    boolean initialCheck = flags[1];

                    if (canModifyPwd) {
                        DeviceAddItemInfo pswItem = new DeviceAddItemInfo(KEY_ITEM_DEV_PSW, StringResourceIds.b0,
                                setupInfo.getDevicePassword(), StringResourceIds.lt, initialCheck, true, R.mipmap.Q9, R.mipmap.S9);
                        pswItem.setForceFocusable(initialCheck);
                        pswItem.setActionDone(true);
                        if (!initialCheck) {
                            pswItem.setRequestFocus(false);
                        }
                        pswItem.setEditAction(true);
                        itemAdapter.addItem(pswItem);
                    }
                }

                // Channel and switch rows appear only in local API mode, and here the switch also
                // needs exactly one channel to start on.
                if (DeviceSetupInfo.isLocalAPI) {
                    DeviceAddItemInfo channelItem = new DeviceAddItemInfo(KEY_ITEM_DEV_CHANNEL, StringResourceIds.L0, setupInfo.getChannelCount() + "", true,
                            R.mipmap.T9);
                    itemAdapter.addItem(channelItem);

                    boolean isChecked = setupInfo.getDeviceType() > 0 && setupInfo.getChannelCount() == 1;
                    switchItem = new DeviceAddItemInfo(KEY_ITEM_DEV_SW, StringResourceIds.K0, isChecked, true);
                    if (setupInfo.getChannelCount() == 1) {
                        itemAdapter.addItem(switchItem);
                    }
                }
            }
            // A single full refresh after all rows are added.
            itemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 保存设备编辑信息
     */
    private void saveDeviceInfo() {
        // With no device there is nothing to save, so the dialog just closes.
        if (deviceWrapper == null) {
            dismiss();
            return;
        }

        if (deviceWrapper.isIPDDNSDev()) {
            // The IP, port, name and user rows are always built for IP devices, so their lookups
            // are used directly. An empty port or name falls back to its hint, which buildItemList
            // set to the original port and to defaultNick.
            String ipAddr = itemAdapter.getItem(KEY_ITEM_DEV_IP).getContent();
            String port = itemAdapter.getItem(KEY_ITEM_DEV_PORT).getContent();
            if (TextUtils.isEmpty(port)) {
                port = itemAdapter.getItem(KEY_ITEM_DEV_PORT).getContentHint();
            }
            String nickname = itemAdapter.getItem(KEY_ITEM_DEV_NAME).getContent();
            if (TextUtils.isEmpty(nickname)) {
                nickname = itemAdapter.getItem(KEY_ITEM_DEV_NAME).getContentHint();
            }
            String devUser = itemAdapter.getItem(KEY_ITEM_DEV_USER).getContent();
            DeviceAddItemInfo pswItem = itemAdapter.getItem(KEY_ITEM_DEV_PSW);
            // When there is no password row, the stored password is kept.
            String devPsw = pswItem != null ? pswItem.getContent() : deviceWrapper.getInfo().getDevice_password();

            int channelCount = deviceWrapper.getChannelCount();
            int devType = deviceWrapper.getInfo().getDevicetype();

            DeviceAddItemInfo channelItem = itemAdapter.getItem(KEY_ITEM_DEV_CHANNEL);
            if (channelItem != null) {
                // A channel value that cannot be parsed leaves the stored channel count in place.
                try {
                    channelCount = Integer.parseInt(channelItem.getContent());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            DeviceAddItemInfo switchItem = itemAdapter.getItem(KEY_ITEM_DEV_SW);
            if (switchItem != null) {
                // If the switch row is present, the type is 46 when it is on and 0 when it is off;
                // with no switch row (more than one channel) the stored type is kept.
                devType = switchItem.isChecked() ? 46 : 0;
            }

            ((IPSetupInfo) setupInfo).setIpAddr(ipAddr);
            ((IPSetupInfo) setupInfo).setPort(port);

            ((IPSetupInfo) setupInfo).setDeviceNick(nickname);
            ((IPSetupInfo) setupInfo).setDeviceUser(devUser);
            ((IPSetupInfo) setupInfo).setDevicePassword(devPsw);

            ((IPSetupInfo) setupInfo).setChannelCount(channelCount);
            ((IPSetupInfo) setupInfo).setDeviceType(devType);

            // On this path infoChanged is set only when the user or the password differ from the
            // stored values; changes to nick, IP, port, channel or type do not set it.
            setupInfo.setInfoChanged(false);
            if (!devUser.equals(deviceWrapper.getInfo().getDevice_user())
                    || !devPsw.equals(deviceWrapper.getInfo().getDevice_password())) {
                ((IPSetupInfo) setupInfo).setInfoChanged(true);
            }
        } else {
            // An empty name is rejected with a message here, whereas the IP path falls back to the
            // hint.
            String nickname = itemAdapter.getItem(KEY_ITEM_DEV_NAME).getContent();
            if (TextUtils.isEmpty(nickname)) {
                toast(getContext().getString(StringResourceIds.fx));
                return;
            }

            String devPassword = deviceWrapper.getInfo().getDevice_password();
            DeviceAddItemInfo pswItem = itemAdapter.getItem(KEY_ITEM_DEV_PSW);
            if (pswItem != null) {
                devPassword = pswItem.getContent();
            }

            int channelCount = deviceWrapper.getInfo().getChannel_count();
            int deviceType = deviceWrapper.getInfo().getDevicetype();

            // In local API mode the channel and switch rows are read; here an absent switch row
            // gives type 0 rather than the stored type.
            if (DeviceSetupInfo.isLocalAPI) {
                DeviceAddItemInfo channelItem = itemAdapter.getItem(KEY_ITEM_DEV_CHANNEL);
                if (channelItem != null) {
                    try {
                        channelCount = Integer.parseInt(channelItem.getContent());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                DeviceAddItemInfo switchItem = itemAdapter.getItem(KEY_ITEM_DEV_SW);
                deviceType = switchItem != null && switchItem.isChecked() ? 46 : 0;
            }

            // On this path only a password change marks infoChanged.
            setupInfo.setInfoChanged(false);
            if (!devPassword.equals(deviceWrapper.getInfo().getDevice_password())) {
                setupInfo.setInfoChanged(true);
            }
            setupInfo.setTutkIdWritten(null);

            setupInfo.setDeviceNick(nickname);
            setupInfo.setDevicePassword(devPassword);

            setupInfo.setChannelCount(channelCount);
            setupInfo.setDeviceType(deviceType);

            // Only temporary devices are checked by validateInput here, before the direct server
            // call in submitDevice.
            if (setupInfo.isTemp()) {
                int validateResult = validateInput();
                if (validateResult != 0) {
                    showValidationError(validateResult);
                    return;
                }
            }
        }
        // When nothing changed, the dialog closes with no task and no network call.
        if (isDeviceInfoChanged()) {
            submitDevice();
        } else {
            releaseTask();
            dismiss();
        }
    }

    /**
     * 气泡提示
     */
    private void toast(String displayContent) {
        ToastUtils2.show(getContext(), displayContent, Gravity.CENTER, Toast.LENGTH_SHORT);
    }

    /**
     * 显示资源Id的文字
     */
    private void toastResId(@StringRes int stringResId) {
        toast(getContext().getString(stringResId));
    }

    /**
     * 处理任务执行返回的错误码
     *
     * @return 是否已处理该错误码
     */
    private boolean handleResultCode(int code, BaseInfo info) {
        // Returns true when the code gets a specific reaction. -16 (any String payload) continues
        // the chain instead of showing an error; 3302 resubmits from the first task; 3002 is
        // swallowed silently; 3803 shows the two-way message with code 1000. Unlisted codes show
        // the server's error_description when it has one, or else return false so the caller shows
        // its own message.
        switch (code) {
            case -9999:
                toast("db error");
                return true;
            case -9998:
                toastResId(StringResourceIds.I);
                return true;
            case -16:
                runNextTask();
                return true;
            case 604:
                toastResId(StringResourceIds.e6);
                return true;
            case 3004:
                toastResId(StringResourceIds.u5);
                return true;
            case 3803:
                showErrorWithCode(1000);
                return true;
            case 3001:
            case 3303:
                toastResId(StringResourceIds.U6);
                return true;
            case 3002:
                return true;
            case 3302:
                // Clearing the cache defeats the 30-second reuse in GET_DEVICE_LIST, so the
                // resubmission fetches a fresh list.
                setupInfo.setDeviceList(null);
                submitDevice();
                return true;
            default:
                if (info != null && !TextUtils.isEmpty(info.getError_description())) {
                    toast(info.getError_description());
                    return true;
                }
                return false;
        }
    }

    /**
     * State for onSecretTap: tapCount is reset to 0 in setup(), and lastTapTime starts at 0.
     */
    private long tapCount;
    private long lastTapTime;

    /**
     * Six taps, each within 250 ms of the one before, reveal the hidden password row once. A
     * slower tap restarts the count at 1, and after 6 further taps are ignored. For example, taps
     * at 0, 200, 400, 600, 800 and 1000 ms reach 6, while a gap of 300 ms resets the count. The
     * first tap always counts as 1 because elapsedRealtime is far above 250.
     */
    private void onSecretTap(View view) {
        if (tapCount >= 6) {
            return;
        }
        final long lastTime = lastTapTime;
        lastTapTime = SystemClock.elapsedRealtime();
        if (lastTapTime - lastTime <= 250) {
            tapCount++;
        } else {
            tapCount = 1;
        }
        if (tapCount == 6) {
            showPasswordItem();
        }
    }

    /**
     * 开关项改变事件
     */
    @Override
    public void onItemCheckedChanged(DeviceAddItemInfo item) {
        // Turning the switch on forces the channel row to "1", in line with buildItemList, which
        // shows the switch only for one channel. Turning it off changes nothing.
        if (KEY_ITEM_DEV_SW.equals(item.getTag()) && item.isChecked()) {
            DeviceAddItemInfo channelItem = itemAdapter.getItem(KEY_ITEM_DEV_CHANNEL);
            if (channelItem != null && !channelItem.getContent().equals("1")) {
                channelItem.setContent("1");
                itemAdapter.refreshItem(KEY_ITEM_DEV_CHANNEL);
            }
        }
    }

    /**
     * 设备编辑项Item点击
     */
    @Override
    public void onItemClicked(DeviceAddItemInfo item) {
        // Only the channel row reacts. The picker is built once, using the context given to the
        // constructor, and preselects the row's current value on each show.
        if (KEY_ITEM_DEV_CHANNEL.equals(item.getTag())) {
            if (channelNumDialog == null) {
                channelNumDialog = new X35ChannelNumListDialog(context);
                channelNumDialog.setOnChannelSelectedListener(this::onChannelNumSelected);
            }
            String contentMsg = item.getContent();
            channelNumDialog.setCurrentChannel(contentMsg);
            channelNumDialog.show();
        }
    }

    /**
     * 接收Activity传过来的参数
     */
    public void setup(@NonNull Activity activity, @NonNull Bundle bundle) {
        // Has to run before the dialog can save. It finds the device in DeviceListManager through
        // the "uid_key" extra and dismisses at once when the extra or the device is missing.
        String uid = bundle.getString("uid_key");
        if (uid != null) {
            deviceWrapper = DeviceListManager.getInstance().findDevice(uid);
        }
        if (deviceWrapper == null) {
            dismiss();
            return;
        }
        this.activity = activity;

        // An IPSetupInfo is created for both device kinds. IP devices use the IP setup type and
        // keep only the part of eseeid before ':' as the id, together with the port.
        setupInfo = new IPSetupInfo();
        DeviceInfo dInfo = deviceWrapper.getInfo();
        if (deviceWrapper.isIPDDNSDev()) {
            startTask(DeviceSetupType.IP);

            ((IPSetupInfo) setupInfo).setDeviceId(String.valueOf(dInfo.getDevice_id()));
            ((IPSetupInfo) setupInfo).setEseeId(dInfo.getEseeid().split(":")[0]);
            ((IPSetupInfo) setupInfo).setPort(dInfo.getPort());

            ((IPSetupInfo) setupInfo).setDeviceNick(dInfo.getNickname());
            ((IPSetupInfo) setupInfo).setDeviceUser(dInfo.getDevice_user());
            ((IPSetupInfo) setupInfo).setDevicePassword(dInfo.getDevice_password());

            ((IPSetupInfo) setupInfo).setChannelCount(dInfo.getChannel_count());
            ((IPSetupInfo) setupInfo).setDeviceType(dInfo.getDevicetype());
        } else {
            startTask(DeviceSetupType.ID);
            setupInfo.setlDeviceId(dInfo.getDevice_id());
            setupInfo.setEseeId(dInfo.getEseeid());
            setupInfo.setDeviceNick(dInfo.getNickname());
            setupInfo.setDeviceUser(dInfo.getDevice_user());
            setupInfo.setDevicePassword(dInfo.getDevice_password());
            setupInfo.setChannelCount(dInfo.getChannel_count());
            setupInfo.setDeviceType(dInfo.getDevicetype());
            setupInfo.setTemp(dInfo.isTemp());
            // Lv devices carry their third-party id into setupInfo with the third channel set to
            // "2".
            if (deviceWrapper.isLvDevice()) {
                ThirdDeviceInfo thirdDeviceInfo = new ThirdDeviceInfo();
                String thirdDeviceId = deviceWrapper.getInfo().getThirdDeviceInfo().getThirdDeviceId();
                thirdDeviceInfo.setThirdDeviceId(thirdDeviceId);
                thirdDeviceInfo.setThirdChannel("2");
                setupInfo.setThirdDeviceInfo(thirdDeviceInfo);
            }
            // A stored monopoly value of exactly "1" switches the setup type to MONOPOLY, which
            // hides password editing and skips ADD_TO_SERVER.
            if (!TextUtils.isEmpty(dInfo.getMonopoly()) && dInfo.getMonopoly().equals("1")) {
                setupInfo.setType(DeviceSetupType.MONOPOLY);
            }
        }
        // Resets the secret-tap counter. The device's current nick becomes the static defaultNick,
        // which validateInput and the name row's hint both use.
        tapCount = 0;
        DeviceSetupInfo.hasNickSet = true;
        DeviceSetupInfo.defaultNick = setupInfo.getDeviceNick();
        buildItemList();
    }

    @Override
    public void onItemContentChanged(DeviceAddItemInfo item) {
    }

    /**
     * 设备编辑列表某项执行Action事件
     */
    @Override
    public boolean onItemIconClicked(DeviceAddItemInfo info) {
        // The channel icon opens the picker like a row click and returns false; the password icon
        // toggles masking and returns true; any other tag returns false.
        switch (info.getTag()) {
            case KEY_ITEM_DEV_CHANNEL:
                onItemClicked(info);
                break;
            case KEY_ITEM_DEV_PSW:
                // 设置密码文本是否隐藏
                info.setContentHided(!info.isContentHided());
                return true;
        }
        return false;
    }

    /**
     * 任务执行成功结束
     */
    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
        // Stores the outputs of finished tasks in setupInfo before continuing. A fetched list is
        // cached with the current time for the 30-second reuse check; unsharing clears the share
        // id and the cached list; format checks and the private-info fetch may replace setupInfo
        // entirely; and ADD_TO_SERVER sets the server id to 0, so MODIFY_ON_SERVER is skipped
        // afterwards.
        switch (tag) {
            case GET_DEVICE_LIST:
                if (data != null) {
                    DeviceListInfo listInfo = (DeviceListInfo) data;
                    DeviceTempListInfo tempListInfo = setupInfo.getDeviceList();
                    if (tempListInfo == null) {
                        tempListInfo = new DeviceTempListInfo();
                    }
                    tempListInfo.setGotTime(System.currentTimeMillis());
                    tempListInfo.setCount(listInfo.getCount());
                    tempListInfo.setList(listInfo.getList());
                    setupInfo.setDeviceList(tempListInfo);
                }
                break;
            case REMOVE_SHARE_DEVICE:
                setupInfo.setShareId("");
                setupInfo.setDeviceList(null);
                break;
            case CHECK_ID_FORMAT:
            case CHECK_IP_FORMAT:
            case GET_PRIVATE_INFO:
                if (data != null) {
                    setupInfo = (DeviceSetupInfo) data;
                }
                break;
            case ADD_TO_SERVER:
                setupInfo.setlDeviceId(0L);
                break;
        }
        // When success is false, the chain waits for another callback or a user action.
        if (success) {
            runNextTask();
        }
    }

    /**
     * 任务执行异常结束
     */
    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object data, long timeCost) {
        // A handled ADD_TO_SERVER result only resets loading. An unhandled one has no break and
        // falls into the generic error path, which also resets loading. Every path returns true.
        switch (tag) {
            case ADD_TO_SERVER:
                if (handleTaskResult(data)) {
                    resetLoadingState();
                    return true;
                } // 未处理时按异常提示
            default:
                showErrorResult(data);
                break;
        }
        return true;
    }

    /**
     * 任务执行错误
     */
    @Override
    public void onSetupError(DeviceSetupTag tag, Object data) {
        // The check tasks report an Integer validation code, shown through showValidationError.
        // CHECK_NICK_EXIST may instead return a String replacement name, which is stored before
        // the chain continues. Any other tag resets loading and falls back to the generic message
        // when handleResultCode has no reaction.
        switch (tag) {
            case CHECK_ID_FORMAT:
            case CHECK_IP_FORMAT:
            case CHECK_IP_EXIST:
                showValidationError((Integer) data);
                break;
            case CHECK_NICK_EXIST:
                if (data instanceof String) {
                    setupInfo.setDeviceNick((String) data);
                    runNextTask();
                } else {
                    showValidationError((Integer) data);
                }
                break;
            default:
                resetLoadingState();
                if (!handleTaskResult(data)) {
                    toastResId(StringResourceIds.C5);
                }
                break;
        }
    }

    public void onCancelTask() {
        DeviceAddItemHelper.bind(this);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden and focus cleared before the window goes. Afterwards the activity
        // is dropped and every pending handler post is removed, including an openMain queued by
        // addDeviceToServer.
        hideKeyboard();
        View view = getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
        super.dismiss();
        this.activity = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected View createContentView(Context context) {
        // The adapter has to exist before initViews attaches it. Rows are built here only when
        // setup() ran earlier and its call to buildItemList found no adapter, leaving the list
        // empty.
        View view = LayoutInflater.from(context).inflate(R.layout.F, null);
        initAdapter();
        initViews(view);
        if (itemAdapter.getItemCount() == 0 && deviceWrapper != null) {
            buildItemList();
        }
        return view;
    }
}
