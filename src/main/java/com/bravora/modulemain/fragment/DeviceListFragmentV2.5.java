package com.bravora.modulemain.fragment;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import com.alibaba.fastjson.JSONObject;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.ad.AdManager;
import com.dalvafen.device.dialog.DevicePwdDialog;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.list.EntryInfo;
import com.dalvafen.modulelist.pojo.list.ListItemInfo;
import com.dalvafen.modulelist.pojo.list.NativeAdInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.CommonAlertDialog;
import com.bravora.commonutils.dialog.ListDialogFragment;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.ToggleDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.prefs.CommonPreferences;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.commonutils.utils.PermissionHelper;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.DeviceRecyclerAdapterV2;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.decoration.DeviceListDecoration;
import com.bravora.modulemain.dialog.CheckConfirmDialog;
import com.bravora.modulemain.dialog.FWUpgradePromptDialog;
import com.bravora.modulemain.dialog.LoginPromptDialog;
import com.bravora.modulemain.dialog.SelectChannelDialog;
import com.bravora.modulemain.dialog.ShareDeviceDialog;
import com.bravora.modulemain.helper.ListHelper;
import com.bravora.modulemain.pojo.ViewCommand;
import com.bravora.modulesrc.StringResourceIds;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListFragmentV2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
    , PermissionHelper.PermissionCallback {

    private ActionListener actionListener;

    // UI
    @BindView(8550)
    RecyclerView mDeviceRecyclerView;
    @BindView(8718)
    LinearLayout mSearchNoDataLayout;
    @BindView(8719)
    TextView mSearchNoDataTv;


    private ButtonDialog alertDialog;
    private MessageDialog firstDialog;
    private MessageDialog cloudConfirmDialog;
    private MessageDialog messageDialog;
    private DevicePwdDialog devicePwdDialog;
    private DevicePwdDialog devicePwdDialog2;
    private ShareDeviceDialog shareDeviceDialog;

    private MessageDialog alertDialog3;
    private MessageDialog confirmDialog;
    private ToggleDialog changeHomeProgressDialog;

    private CommonAlertDialog alertDialog2;
    private CommonAlertDialog tipDialog;
    private ListDialogFragment listDialog;
    private SelectChannelDialog selectChannelDialog;
    private FWUpgradePromptDialog fwUpgradeDialog;

    // Component
    private DeviceListDecoration listDecoration;

    // Adapter
    private DeviceRecyclerAdapterV2 adapter;

    // Manager
    private LinearLayoutManager layoutManager;

    // Model
    private DeviceWrapper currentDevice;

    private Map<String, CheckConfirmDialog> cloudDialogs;
    private Map<String, CheckConfirmDialog> deviceDialogs;
    private AdInstance adManager;

    // Flag
    boolean isFirstLoad;

    private boolean isLoaded = false;

    final ListHelper deviceHelper = new ListHelper();

    private final BroadcastReceiver deviceReceiver = new DeviceActionReceiver();

    private PermissionHelper permissionHelper;

    public interface ActionListener {
        void onAction(View view);

        void hideGuide();
    }

    /**
     * The dialog is built once and reused for every device. The fixed text and colours are set
     * only on first creation. The message, checkbox state and listeners are set below on every
     * call, so they always refer to the current wrapper and key.
     */
    private void showDeviceTipDialog(DeviceWrapper wrapper, String key) {
        if (alertDialog2 == null) {
            alertDialog2 = new CommonAlertDialog(context);
            alertDialog2.show();
            alertDialog2.setIcons(false, R.mipmap.ic_check_selected, R.mipmap.ic_check_normal);
            alertDialog2.titleView.setText(getSourceString(StringResourceIds.prompt));
            alertDialog2.subtitleView.setVisibility(View.VISIBLE);
            alertDialog2.subtitleView.setText(StringResourceIds.tip_subtitle);
            alertDialog2.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dialog_subtitle_text_size));
            alertDialog2.messageView.setGravity(Gravity.START);
            alertDialog2.rightButton.setText(StringResourceIds.continue_connect);
            alertDialog2.rightButton.setTextColor(getResources().getColor(R.color.dialog_confirm_text));
            alertDialog2.leftButton.setText(getSourceString(StringResourceIds.cancel));
            alertDialog2.leftButton.setTextColor(getResources().getColor(com.dalvafen.device.R.color.dialog_cancel_text));
        }

        String desc = getString(StringResourceIds.device_tip_message);
        // String.format or a null info can throw. In that case the unformatted template is shown
        // instead of failing.
        try {
            desc = String.format(desc, wrapper.getInfo().getNickname());
        } catch (Exception ignored) {
        }
        alertDialog2.messageView.setText(desc);

        alertDialog2.setChecked(false);
        alertDialog2.setListener(new ButtonDialog.AlertDialogListener() {
            @Override
            public void onAlertDialogClick(View v) {
                // When ticked, the device UID is appended to the JSON list in NotRemindFwUpgrade.
                // Gson yields null for a missing value, which starts a new list. A UID already
                // present is not added again: with ["A"] stored, ticking for "B" stores ["A","B"],
                // and ticking "A" again writes nothing.
                if (alertDialog2.isChecked()) {
                    List<String> tipDeviceList = GsonUtils.getGson().fromJson(CommonPreferences.getNotRemindFwUpgrade(), new TypeToken<List<String>>(){}.getType());
                    if (tipDeviceList == null) {
                        tipDeviceList = new ArrayList<>();
                    }
                    String uid = wrapper.getUID();
                    if (!tipDeviceList.contains(uid)) {
                        tipDeviceList.add(uid);
                        CommonPreferences.setNotRemindFwUpgrade(GsonUtils.getGson().toJson(tipDeviceList));
                    }
                }
                // Any button other than confirm cancels the pending connect for this key.
                if (v.getId() == R.id.dialog_confirm_btn) {
                    deviceHelper.startDeviceConnect(wrapper, key);
                } else {
                    deviceHelper.cancelDeviceConnect(key);
                }
            }
        });

        // Back or outside-touch cancel goes through the same path, so the connect request never
        // stays pending.
        alertDialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                deviceHelper.cancelDeviceConnect(key);
            }
        });

        // It was already shown on first creation, so this guards against a second show.
        if (!alertDialog2.isShowing()) {
            alertDialog2.show();
        }
    }

    /**
     * The dismiss listener is attached once. A dismiss that happens while the fragment is paused
     * or hidden leaves the pending connect untouched.
     */
    private void showFwUpgradePrompt(String desc) {
        if (fwUpgradeDialog == null) {
            fwUpgradeDialog = new FWUpgradePromptDialog(context);
            fwUpgradeDialog.show();
            fwUpgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isResumed() && getUserVisibleHint()) {
                        deviceHelper.cancelDeviceConnect(null);
                    }
                }
            });
        }
        fwUpgradeDialog.setMessage(desc);

        if (!fwUpgradeDialog.isShowing()) {
            fwUpgradeDialog.show();
        }
    }

    /**
     * A current channel of -1 means the device row itself was tapped. Any other value is a channel
     * row. A channel without cloud storage shows the cloud dialog if the device is connectable. If
     * it is neither connectable nor pre-connected, it only records a cloud-upload prompt and
     * stops. Otherwise it falls through to the expiry check.
     */
    private void handleDeviceClick(DeviceWrapper device) {
        if (!checkConnectable(device)) {
            return;
        }
        int curChannel = device.getCloud().getCurrentChannel();
        if (curChannel == -1) {   // 没有通道，此时点击是当前设备item
            if (device.getDevice().isLocked(0)) {
                showAlertDialog();
            } else {
                if (device.getLTE().isLteConnected()) {
                    showLteDialog(device);
                    return;
                }
                showLoading();
                // The cloud check is asynchronous. The loading view stays until
                // DeviceCheckCallback handles the result.
                device.getCloud().checkCloud(new DeviceCheckCallback(this, device));
            }
        } else {        // 点击通道item
            boolean playAble = true;
            CameraInfo cInfo = device.getCameraInfo(curChannel);
            int cloudStatus = cInfo.getCloud_status();
            if (cloudStatus == 0) { // 没开通云存储
                if (device.getDevice().isConnectable(0)) {
                    showCloudDialog(device, curChannel, 0);
                    playAble = false;
                } else if (!device.isPreConnect()) {
                    deviceHelper.setPromptCloudUpload(device, curChannel);
                    return;
                }
            }

            if (playAble) {
                // An end time 7 or fewer days away prompts first. For example, 3 days left shows
                // dialog type 2, while 30 days opens the display directly.
                if (TimeUtils2.daysUntil(cInfo.getEndtime()) <= 7) {
                    showCloudDialog(device, curChannel, 2);
                } else {
                    openDisplayActivity(device, curChannel);
                }
            }
        }
    }

    /**
     * Shallow copy of the top-level entries, so nested objects are shared with json. An empty
     * object gives an empty map.
     */
    private Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * The playback mode is set before routing so the display starts in it. The target is named by
     * a string, so renaming that class breaks the route without a compile error.
     */
    private void openDisplayActivity(DeviceWrapper device, int channel) {
        device.getDisplay().getPlayback().setPlaybackMode(1);

        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3");
        builder.with("uid_key", device.getInfo().getEseeid());
        builder.with("channel", channel);
        builder.with("from", 6);
        builder.go(context);
    }

    /**
     * Nothing happens once isLoaded is true. Non-local play over a connected LTE link goes to the
     * LTE dialog. After the connectable check, the live view opens only for local play or when the
     * device is already playing and displayed.
     */
    private void handlePlay(DeviceWrapper device, int channel, boolean local, int from) {
        if (isLoaded) {
            return;
        }

        if (!local && device.getLTE().isLteConnected()) {
            showLteDialog(device);
            return;
        }

        boolean multiPlay = !(local && !ListConstants.ODM_STYLE && !ListConstants.ODM_DIFFERENT_STYLE);
        if (multiPlay) {
            int code = device.getConnectDescription();
            int flag = StringResourceIds.connect_desc_play;
        }

        if (!checkConnectable(device)) {
            return;
        }

        // 已连接，直接打开界面
        if ((device.getDisplay().isPlaying() && device.getDisplay().isDisplayed()) || local) {
            openLiveDisplay(device, channel, local, from);
        }
    }

    /**
     * Keeps one dialog per serial ID in each map, chosen by other. Both maps must exist before the
     * first call. An already showing dialog is left as is, so repeated commands do not rebind it.
     */
    private void showDeviceDialog(ViewCommand command, boolean other) {
        Map<String, CheckConfirmDialog> dialogs = null;
        if (other) {
            dialogs = deviceDialogs;
        } else {
            dialogs = cloudDialogs;
        }
        CheckConfirmDialog confirmDialog = dialogs.get(command.wrapper.getSerialID());
        if (confirmDialog == null) {
            confirmDialog = new CheckConfirmDialog(getActivity());
            if (other) {
                deviceDialogs.put(command.wrapper.getSerialID(), confirmDialog);
            } else {
                cloudDialogs.put(command.wrapper.getSerialID(), confirmDialog);
            }
        }
        if (confirmDialog.isShowing()) {
            return;
        }

        confirmDialog.show();
        confirmDialog.titleView.setTextColor(getResources().getColor(R.color.dialog_title_text));
        confirmDialog.messageView.setTextColor(getResources().getColor(R.color.dialog_message_text));
        confirmDialog.checkLabel.setTextColor(getResources().getColor(R.color.dialog_check_label_text));

        confirmDialog.confirmButton.setText(getString(StringResourceIds.prompt));
        if (other) {
            confirmDialog.titleView.setText(StringResourceIds.device_dialog_title);
            confirmDialog.messageView.setText(String.format(getSourceString(StringResourceIds.device_dialog_message), command.wrapper.getInfo().getNickname()));

            confirmDialog.checkLabel.setText(getString(StringResourceIds.do_not_remind_device));

            confirmDialog.cancelButton.setVisibility(View.GONE);
            // 去除分割线
            confirmDialog.listView.setDividerDrawable(null);

        } else {
            confirmDialog.titleView.setText(StringResourceIds.cloud_dialog_title);
            confirmDialog.messageView.setText(StringResourceIds.cloud_dialog_message);

            confirmDialog.cancelButton.setText(getString(StringResourceIds.cancel));
            confirmDialog.checkLabel.setText(getString(StringResourceIds.do_not_remind_cloud));
        }

        CheckConfirmDialog finalConfirmDialog = confirmDialog;
        confirmDialog.setListener(new ButtonDialog.AlertDialogListener() {
            @Override
            public void onAlertDialogClick(View v) {
                // The device variant only stores its don't-remind flag. The cloud variant stores
                // its flag on either button and opens the LTE manager only on confirm.
                if (other) {
                    CommonPreferences.setOtherFlag(finalConfirmDialog.checkBox.isChecked(), command.wrapper.getSerialID());
                    return;
                }
                CommonPreferences.setBooleanByKey(finalConfirmDialog.checkBox.isChecked(), command.wrapper.getSerialID());
                if (v.getId() == R.id.dialog_confirm_btn) {
                    openLteManager(command.wrapper.getUID(), 4);
                }
            }
        });
    }

    /**
     * Returns true only when a password dialog was shown, which means the caller should stop. Tuya
     * and third-party devices are never checked. The check also needs forced password setup to be
     * on and the stored password to be empty. When offline it returns false, so the caller
     * continues. currentDevice must be non-null.
     */
    private boolean checkPasswordSetup() {
        boolean checkPwdSet = !currentDevice.isTuyaDevice() && !currentDevice.isThirdDevice();
        if (checkPwdSet) {
            checkPwdSet = JAODMManager.mJAODMManager.getJaMe().isForceSetupPSW()
                && TextUtils.isEmpty(currentDevice.getInfo().getDevice_password());
        }

        if (checkPwdSet) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (currentDevice.getConnectDescription() == StringResourceIds.connect_desc_need_password) {
                    showSetPwdDialog();
                } else {
                    showTipDialog();
                }
            } else {
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside touch, so only the commit or cancel button
     * closes it. Subtitle and input share one LayoutParams, with margins in pixels.
     * setTextSize(13) is in sp.
     */
    private void showSetPwdDialog() {
        if (devicePwdDialog == null) {
            devicePwdDialog = new DevicePwdDialog(context);
            devicePwdDialog.show();
            devicePwdDialog.setCancelable(false);
            devicePwdDialog.setCanceledOnTouchOutside(false);
            devicePwdDialog.mTitleTv.setText(StringResourceIds.set_pwd_title);
            devicePwdDialog.mTitleTv.setTextColor(getResources().getColor(com.dalvafen.device.R.color.pwd_dialog_text));
            devicePwdDialog.mSubTitleTv.setTextColor(getResources().getColor(com.dalvafen.device.R.color.pwd_dialog_text));
            devicePwdDialog.mSubTitleTv.setText(StringResourceIds.set_pwd_subtitle);
            devicePwdDialog.mSubTitleTv.setVisibility(View.VISIBLE);
            devicePwdDialog.mSubTitleTv.setTextSize(13);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(15,10,15,10);
            devicePwdDialog.mSubTitleTv.setLayoutParams(params);
            devicePwdDialog.mPwdEt.setLayoutParams(params);
            devicePwdDialog.mSubTitleTv.setGravity(Gravity.CENTER);
            devicePwdDialog.mPwdEt.setTextSize(13);
            devicePwdDialog.mPwdEt.setTextColor(getResources().getColor(com.dalvafen.device.R.color.pwd_dialog_text));
            devicePwdDialog.mPwdEt.setHint(StringResourceIds.set_pwd_hint);
            devicePwdDialog.mDescTv.setTextColor(getResources().getColor(com.dalvafen.device.R.color.pwd_dialog_desc_text));
            devicePwdDialog.mDescTv.setText(StringResourceIds.set_pwd_desc);
            devicePwdDialog.mDescTv.setVisibility(View.VISIBLE);
            devicePwdDialog.mDescTv.setTextSize(13);
            devicePwdDialog.mCommitBtn.setTextColor(getResources().getColor(com.dalvafen.device.R.color.pwd_dialog_commit_text));
            devicePwdDialog.setListener((pwd1, pwd2) -> changeDevicePassword(pwd1, pwd2));
            devicePwdDialog.mCancelBtn.setVisibility(View.VISIBLE);
            devicePwdDialog.mCancelBtn.setTextColor(getResources().getColor(com.dalvafen.device.R.color.pwd_dialog_cancel_text));
            devicePwdDialog.mCancelBtn.setOnClickListener(view -> dismissPwdDialog(view));
            devicePwdDialog.mCommitBtn.setBackgroundResource(com.dalvafen.device.R.drawable.pwd_dialog_commit_bg);
        }
        if (!devicePwdDialog.isShowing()) {
            devicePwdDialog.show();
        }
    }

    /**
     * The listener is rebound on every call so the captured device is the one just tapped.
     */
    private void showDevicePwdDialog(@NonNull DeviceWrapper device) {
        if (devicePwdDialog2 == null) {
            devicePwdDialog2 = new DevicePwdDialog(context);
            devicePwdDialog2.show();
            devicePwdDialog2.mPwdEt.setHint("");
        }
        devicePwdDialog2.setListener((oldPwd, newPwd) -> connectWithPassword(device, oldPwd, newPwd));
        if (!devicePwdDialog2.isShowing()) {
            devicePwdDialog2.show();
        }
    }

    /**
     * 显示删除设备对话框
     *
     * @param device 待删除设备
     */
    private void showCloudDeleteDialog(DeviceWrapper device) {
        // The checkbox is reset to checked and visible on each call. The cloud-specific warning is
        // shown only when the cloud service is open and a channel is selected. Checked deletes the
        // device with a loading view, and unchecked only removes it.
        prepareDeleteDialog();
        changeHomeProgressDialog.setPadding(15.0F, 34.0F, 15.0F, 11.0F);
        changeHomeProgressDialog.setCheckedAndVisible(true, true);
        changeHomeProgressDialog.messageView.setText(
            device.getCloud().isServiceOpened() && device.getCloud().getCurrentChannel() >= 0
                ? StringResourceIds.delete_device_with_cloud
                : StringResourceIds.delete_device);
        changeHomeProgressDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void confirm(View view) {
                if (changeHomeProgressDialog.isChecked()) {
                    showLoading();
                    deleteDevice(device);
                } else {
                    removeDevice(device);
                }
            }

            @Override
            public void cancel(View view) {

            }

            @Override
            public void onDismiss2(boolean isUserClick) {

            }
        });

        if (!changeHomeProgressDialog.isShowing()) {
            changeHomeProgressDialog.show();
        }
    }

    /**
     * Rebuilds the shown list. With no search text it uses the given devices, or every device from
     * DeviceListManager when devices is null. In that case an ad item may follow the devices, and
     * the entry item always comes last unless ODM_DIFFERENT_STYLE is set. With search text only
     * the matching devices are shown, with no ad or entry item.
     */
    private void updateDeviceList(String searchContent, List<DeviceWrapper> devices, boolean isNewAdd) {
        List<ListItemInfo> showDevices = new ArrayList<>();
        // 更新设备列表

        if (TextUtils.isEmpty(searchContent)) {
            // 未在搜索状态
            mSearchNoDataLayout.setVisibility(View.GONE);
            mDeviceRecyclerView.setVisibility(View.VISIBLE);

            if (devices == null) {
                showDevices.addAll(DeviceListManager.getInstance().getAllDevices());
            } else {
                showDevices.addAll(devices);
            }

            // The ad is added only for a non-empty list that does not come from a new device being
            // added. The interstitial load is also only triggered under these conditions.
            if (!ListConstants.ODM_DIFFERENT_STYLE && !isNewAdd && !showDevices.isEmpty()) {
                if (adManager != null) {
                    NativeAdInfo adInfo = new NativeAdInfo();
                    adInfo.setAd(adManager);
                    showDevices.add(adInfo);
                }
                AdInstance interstitialAd = AdManager.getInterstitialAd(getActivity());
                if (interstitialAd != null) {
                    interstitialAd.load();
                }
            }
            // 非独立OEM主题，存在添加按钮。否则不显示该按钮
            if (!ListConstants.ODM_DIFFERENT_STYLE) {
                showDevices.add(new EntryInfo());
            }

            // The diff is computed against the list the adapter still holds, so it must run before
            // setList swaps in the new list. The other style skips diffing and redraws everything
            // with notifyDataSetChanged.
            if (ListConstants.ODM_STYLE) {
                DeviceDiffCallback callback = new DeviceDiffCallback(adapter.itemManager.getList(), showDevices);
                DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
                result.dispatchUpdatesTo(adapter);
                adapter.itemManager.setList(showDevices);
            } else {
                adapter.itemManager.setList(showDevices);
                adapter.notifyDataSetChanged();
            }
            refreshEmptyState();

            // getListItem is null-checked, so a list with fewer than two items leaves these null.
            // The guide is hidden when the list is exactly one type 9 item (type 10 under
            // ODM_DIFFERENT_STYLE). It is also hidden when the list is exactly two items of types
            // 9 and 10, in either order.
            ListItemInfo firstItem = adapter.getListItem(0);
            ListItemInfo secondItem = adapter.getListItem(1);
            if (firstItem != null) {
                boolean dataPrompt = adapter.getItemCount() == 1
                    && firstItem.getViewType() == 9;
                if (ListConstants.ODM_DIFFERENT_STYLE) {
                    dataPrompt = adapter.getItemCount() == 1
                        && firstItem.getViewType() == 10;
                }
                dataPrompt = dataPrompt || secondItem != null
                    && (adapter.getItemCount() == 2
                    && (firstItem.getViewType() == 9
                    && secondItem.getViewType() == 10
                    || firstItem.getViewType() == 10
                    && secondItem.getViewType() == 9));
                if (dataPrompt && actionListener != null) {
                    actionListener.hideGuide();
                }
            }

            // This automatic action on the first device's cloud button runs only in the default
            // style, only for an explicitly passed non-empty list, with a listener, and with cloud
            // storage enabled. Each early return leaves the method, which is safe because nothing
            // follows this block.
            if (!ListConstants.ODM_STYLE && !ListConstants.ODM_DIFFERENT_STYLE
                && devices != null && !devices.isEmpty()) {
                if (actionListener == null) {
                    return;
                }
                boolean enableUpload = CommonPreferences.isEnableCloudStore();
                if (!enableUpload) {
                    return;
                }

                // Posted so it runs after the adapter update is laid out. Until then
                // findViewByPosition can return null for the row.
                mDeviceRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be gone by the time the post runs. During a scroll,
                        // positions and child views are still moving, so the action is skipped
                        // rather than aimed at a shifting row.
                        if (isDetached() || isRemoving()) {
                            return;
                        }

                        if (mDeviceRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                            return;
                        }

                        // 只处理第一个设备条目
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            ListItemInfo item = adapter.getListItem(i);
                            // Null items and view types above 8 are skipped. The first remaining
                            // item decides the outcome, and the loop breaks after it whether or
                            // not it supports cloud.
                            if (item == null || item.getViewType() > 8) {
                                continue;
                            }

                            if (((DeviceWrapper) item).getCloud().isSupport()) {
                                View childView = layoutManager.findViewByPosition(i);
                                if (childView != null && childView.getVisibility() == View.VISIBLE) {
                                    View uploadView = childView.findViewById(R.id.item_cloud_btn);
                                    if (uploadView != null) {
                                        actionListener.onAction(uploadView);
                                    }
                                }
                            }
                            break;
                        }
                    }
                });
            }
        } else {
            // 搜索
            List<DeviceWrapper> searchList = DeviceListManager.getInstance().searchDevices(searchContent);
            if (searchList.isEmpty()) {
                // 没有搜索结果
                String temp = String.format(getString(StringResourceIds.search_no_result), searchContent);
                // The highlight covers the first occurrence of the search text in the formatted
                // message. For example, start 10 with a 3-character query gives the span [10, 13).
                int start = temp.indexOf(searchContent);
                int end = start + searchContent.length();

                SpannableStringBuilder style = new SpannableStringBuilder(temp);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.search_highlight)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSearchNoDataTv.setText(style);
                mSearchNoDataLayout.setVisibility(View.VISIBLE);
                mDeviceRecyclerView.setVisibility(View.GONE);
            } else {
                // 有搜索结果
                mSearchNoDataLayout.setVisibility(View.GONE);
                mDeviceRecyclerView.setVisibility(View.VISIBLE);
                showDevices.addAll(searchList);
                if (ListConstants.ODM_STYLE) {
                    DeviceDiffCallback callback = new DeviceDiffCallback(adapter.itemManager.getList(), showDevices);
                    DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
                    result.dispatchUpdatesTo(adapter);
                    adapter.itemManager.setList(showDevices);
                } else {
                    adapter.itemManager.setList(showDevices);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Texts and listener are reapplied on each call. Location mode only opens the location
     * settings. Otherwise request code 102 goes both to requestPermissions and to the helper, and
     * results arrive with that code.
     */
    private void showPermissionDialog(boolean isLocation) {
        if (alertDialog3 == null) {
            alertDialog3 = new MessageDialog(getActivity());
        }
        if (!alertDialog3.isShowing()) {
            alertDialog3.show();
        }
        alertDialog3.leftButton.setText(StringResourceIds.cancel);
        alertDialog3.rightButton.setText(isLocation ? StringResourceIds.open_location : StringResourceIds.grant_permission);
        alertDialog3.messageView.setText(StringResourceIds.location_permission_message);
        alertDialog3.setListener(new MessageDialog.DialogListener() {
            @Override
            public void confirm(View view) {
                if (isLocation) {
                    LocationUtils.enableLocation(getActivity());
                    return;
                }
                requestPermissions(PermissionConstants.LOCATION_PERMISSIONS, 102);
                permissionHelper.requestPermission(102);
            }

            @Override
            public void cancel(View view) {
            }

            @Override
            public void onDismiss2(boolean isUserClick) {

            }
        });
    }

    /**
     * A single login prompt instance is reused, and it is shown only if it is not already visible.
     */
    private void showShareDialog() {
        if (firstDialog == null) {
            firstDialog = new LoginPromptDialog(context);
        }
        if (!firstDialog.isShowing()) {
            firstDialog.show();
        }
    }

    /**
     * Routed by class-name string, so renaming that activity breaks it without a compile error.
     * currentDevice must be set first.
     */
    private void openTuyaSharedManager() {
        IRouter builder = Router.build("com.dalvafen.moduletuya.activity.TuYaSharedMangerActivity");
        builder.with("uid_key", currentDevice.getInfo().getEseeid());
        builder.go(context);
    }

}
