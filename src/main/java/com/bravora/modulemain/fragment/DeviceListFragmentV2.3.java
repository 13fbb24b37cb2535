package com.bravora.modulemain.fragment;
import android.content.BroadcastReceiver;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.command.CommandCallback;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.ConnectStatusListener;
import com.dalvafen.device.dialog.DevicePwdDialog;
import com.dalvafen.http.pojo.cloud.GoodsInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.list.ListItemInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.CustomToast;
import com.bravora.commonutils.dialog.ListDialogFragment;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.PermissionHelper;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.DeviceRecyclerAdapterV2;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.decoration.DeviceListDecoration;
import com.bravora.modulemain.dialog.FWUpgradePromptDialog;
import com.bravora.modulemain.dialog.ShareModifyPwdDialog;
import com.bravora.modulemain.dialog.CheckConfirmDialog;
import com.bravora.modulemain.dialog.DeviceListDialog;
import com.bravora.modulemain.helper.ListHelper;
import com.bravora.modulemain.listener.CommandListener;
import com.bravora.modulemain.pojo.ViewCommand;
import com.bravora.modulesrc.StringResourceIds;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Device list screen. It handles pull-to-refresh and permission results, turns connection and
 * status callbacks into row updates, and shows per-device dialogs that wait until the fragment is
 * visible and resumed.
 */
public class DeviceListFragmentV2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PermissionHelper.PermissionCallback {
    @BindView(R2.id.list_device_content)
    RecyclerView mDeviceRecyclerView;
    private DeviceRecyclerAdapterV2 adapter;

    private ShareModifyPwdDialog shareModifyPwdDialog;
    private Map<String, CheckConfirmDialog> deviceDialogs;
    private DevicePwdDialog devicePwdDialog2;
    private DeviceListDialog commonDialog;
    private MessageDialog confirmDeleteDialog;
    private FWUpgradePromptDialog fwUpgradeDialog;
    private ListDialogFragment listDialog;

    private boolean isConnecting;
    private AdInstance adManager;
    private DeviceWrapper currentDevice;
    /**
     * Commands that need the fragment visible and resumed (types 5, 6, 8, 9, 10, 11, 20, 21 and
     * 26) are queued here instead of being dropped. Type 14 is not queued and is lost if the
     * fragment is hidden.
     */
    private final List<ViewCommand> pendingCommands = new ArrayList<>();
    private DeviceListDecoration listDecoration;
    final ListHelper deviceHelper = new ListHelper();
    /**
     * Created with no looper argument, so posted work runs on the thread that built the fragment.
     * Adapter updates from connection callbacks go through it.
     */
    final Handler handler = new Handler();
    private final BroadcastReceiver deviceReceiver = new DeviceActionReceiver();
    private final ListDialogFragment.OnItemSelectedListener itemClickListener2 = new ListDialogFragment.OnItemSelectedListener() {
        @Override
        public void onItemSelected(View view, ListDialogFragment.ListItem item, int position) {
            // Menu taps are ignored while the selected device is being removed.
            if (currentDevice.isRemoving()) {
                return;
            }
            String itemTitle = item.getTitle();
            String targetActivity = null;

            // Items are matched by their localized titles, so each title must equal the string
            // used when the menu was built.
            if (itemTitle.equals(getString(StringResourceIds.delete_device))) {
                confirmDeviceDelete(currentDevice);
            } else if (itemTitle.equals(getString(StringResourceIds.share_device))) {
                targetActivity = "com.bravora.modulemain.activity.share.DeviceShareActivity";
            } else if (itemTitle.equals(getString(StringResourceIds.edit_device))) {
                // Tuya devices only report the event and never open an edit page.
                if (currentDevice.isTuyaDevice()) {
                    reportEvent(currentDevice.getInfo().getEseeid());
                    return;
                }
                if (currentDevice.isIPDDNSDev()) {
                    targetActivity = "com.dalvafen.device.activity.server.AddIPDeviceActivity";
                } else {
                    targetActivity = "com.dalvafen.device.activity.server.AddIDDeviceActivity";
                }
            } else if (itemTitle.equals(getString(StringResourceIds.pin_to_top))) {
                DeviceListManager.getInstance().moveToTop(currentDevice, deviceListener);
                mDeviceRecyclerView.scrollToPosition(0);
            } else if (itemTitle.equals(getString(StringResourceIds.unpin_from_top))) {
                DeviceListManager.getInstance().cancelTop(currentDevice, deviceListener);
            } else if (itemTitle.equals(getString(StringResourceIds.local_recordings) + "/" + getString(StringResourceIds.local_screenshots))) {
                targetActivity = "com.bradelor.moduleperson.activity.resource.nativeResourcesActivity";
            } else if (itemTitle.equals(getString(StringResourceIds.port_mapping))) {
                // Read before the async call so the fallback below uses the state at the moment of
                // the tap.
                final boolean newMapped = !item.isChecked();
                // Captured so a result that arrives after another device was selected is ignored.
                final String uid = currentDevice.getUID();
                setDeviceMapping(item.isChecked(), new CommandCallback() {
                    @Override
                    public void onCommandResult(String resultUid, int result, int otherErrCode) {
                        // The menu is looked up by tag, so the dialog must be shown under
                        // "ListDialogFragment" for results to apply.
                        if (getFragmentManager().findFragmentByTag("ListDialogFragment") == null) {
                            // 回调触发时对话框已经被关闭了，则不需要处理回调
                            return;
                        }
                        if (currentDevice.getUID().equals(uid)) {
                            Boolean isMapped = currentDevice.isMapped();
                            // If the device has no mapping state yet, the item shows the requested
                            // state (the inverse of the checked state at tap time).
                            if (isMapped == null) {
                                isMapped = newMapped;
                            }
                            listDialog.setItemChecked(getString(StringResourceIds.port_mapping), isMapped);
                        }
                    }
                });
            } else if (itemTitle.equals(getString(StringResourceIds.device_settings))) {
                openSettings();
            } else if (itemTitle.equals(getString(R.string.share_management))) {
                openTuyaSharedManager();
            }

            // 如果有路由跳转
            if (targetActivity != null) {
                com.chenenyu.router.IRouter routeBuilder = Router.build(targetActivity);
                routeBuilder.with("uid_key", currentDevice.getInfo().getEseeid());

                routeBuilder.go(context);
            }
        }
    };

    private final ConnectStatusListener connectStatusListener = new ConnectStatusListener() {
        @Override
        public boolean handleStatus(ChannelHost channel, int status, int errCode) {
            // Returning true when the fragment is detached or the phone is offline marks the
            // status as handled and skips the default handling.
            if (isAdded() && NetworkUtils.isConnected(getActivity())) {
                final DeviceWrapper device = (DeviceWrapper) channel.getUserData();
                if (device == null) {
                    return true;
                }
                // 电池设备不走默认处理，直接刷新状态
                if (device.isBatteryDev()) {
                    device.setConnectDescription(StringResourceIds.device_sleeping);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.updateItem(device);
                        }
                    });
                    return true;
                }
                return super.handleStatus(channel, status, errCode);
            }
            return true;
        }

        @Override
        public void onStatusChanged(ChannelHost channel, int status, int errCode) {
            if (!isAdded()) {
                return;
            }
            // 仅在这些连接状态下查询设备状态
            if (status != 17 && (status >= 12 || errCode != 0 && status != 6)) {
                return;
            }
            DeviceWrapper wrapper = (DeviceWrapper) channel.getUserData();
            if (wrapper == null) {
                return;
            }
            deviceHelper.queryStatus(wrapper, status, errCode, deviceStatusListener);
        }

        @Override
        public int getPriority() {
            return 1;
        }
    };

    private final RecordQueryCallback deviceStatusListener = new RecordQueryCallback() {
        @Override
        public void onQueryResult(ChannelHost channel, int status, int otherErrCode, int backCount) {
            if (!isAdded()) {
                return;
            }
            final DeviceWrapper device = (DeviceWrapper) channel.getUserData();
            if (device == null) {
                return;
            }
            // Status 0 means success. Any other value counts as a failed query.
            if (status == 0) {
                deviceHelper.onQuerySuccess(device);
            } else {
                deviceHelper.onQueryFailure(device);
            }
            // Devices without LTE support are marked offline, and their offline time is reset
            // whatever the query status was.
            if (!device.getLTE().isSupport()) {
                device.setConnectDescription(StringResourceIds.device_offline);
                device.refreshOfflineTime();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached between posting and running, so this
                        // is checked again.
                        if (isDetached() || !isAdded()) {
                            return;
                        }
                        adapter.updateItem(device);
                    }
                });
            }
        }
    };

    private final CommandListener viewCommandListener = new CommandListener() {
        @Override
        public void onCommand(final ViewCommand info) {
            if (!isAdded()) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // This runs later than onCommand, so the fragment state is checked again here.
                    if (isDetached() || isRemoving()) {
                        return;
                    }
                    if (info.type == 1) {
                        adapter.updateItem(info.wrapper);
                    } else if (info.type == 3) {
                        showCloudDialog(info.wrapper, info.channel, 0);
                    } else if (info.type == 4) {
                        showCloudDialog(info.wrapper, info.channel, 1);
                    } else if (info.type == 9) {
                        if (getUserVisibleHint() && isResumed()) {
                            showCloudDialog(info.wrapper, info.channel, 9);
                        } else {
                            pendingCommands.add(info);
                        }
                    } else if (info.type == 10) {
                        if (getUserVisibleHint() && isResumed()) {
                            showCloudDialog(info.wrapper, info.channel, 10);
                        } else {
                            pendingCommands.add(info);
                        }
                    } else if (info.type == 8) {
                        // Type 8 opens the cloud dialog in mode 7, not 8.
                        if (getUserVisibleHint() && isResumed()) {
                            showCloudDialog(info.wrapper, info.channel, 7);
                        } else {
                            pendingCommands.add(info);
                        }
                    } else if (info.type == 6) {
                        if (getUserVisibleHint() && isResumed()) {
                            showGoodsDialog(info.wrapper, (GoodsInfo) info.extras[0]);
                        } else {
                            pendingCommands.add(info);
                        }
                    } else if (info.type == 7) {
                        hideProgress();
                        CustomToast customToast = new CustomToast(context);
                        if (info.result == 1) {
                            // On successful deletion the list reloads and any alert still open for
                            // that device is closed.
                            refreshAll(true);
                            customToast.setIcon(R.mipmap.icon_success);
                            customToast.setMessage(getString(StringResourceIds.delete_success));
                            dismissDeviceAlert(info.wrapper);
                        } else {
                            customToast.setIcon(R.mipmap.icon_failure);
                            customToast.setMessage(getString(StringResourceIds.delete_failed));
                        }
                        customToast.show();
                    } else if (info.type == 13) {
                        hideProgress();
                        if (info.result == 1) {
                            // The refresh and toast run in a later message, after this one has
                            // hidden the progress.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshAll(true);
                                    showIconToast(R.mipmap.icon_success, StringResourceIds.operation_success);
                                }
                            });
                        } else {
                            showIconToast(R.mipmap.icon_warning, StringResourceIds.operation_failed);
                        }
                    } else if (info.type == 14) {
                        if (isResumed() && getUserVisibleHint()) {
                            showDeviceTipDialog(info.wrapper, (String) info.extras[0]);
                        }
                    } else if (info.type == 15) {
                        showFwUpgradePrompt(info.wrapper.getInfo().getNickname());
                    } else if (info.type == 27) {
                        refreshAll(false);
                    } else if (info.type == 17) {
                        hideProgress();
                        if (info.result == 1) {
                            Toast.makeText(context, getString(StringResourceIds.request_success), Toast.LENGTH_SHORT).show();
                            refreshAll(false);
                            // The share page opens for currentDevice, not for info.wrapper.
                            com.chenenyu.router.IRouter routeBuilder = Router.build("com.bravora.modulemain.activity.share.DeviceShareActivity");
                            routeBuilder.with("uid_key", currentDevice.getInfo().getEseeid());
                            routeBuilder.go(context);
                        } else if (info.result == -2) {
                            Toast.makeText(context, getString(StringResourceIds.target_not_exist), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, getString(StringResourceIds.request_failed), Toast.LENGTH_SHORT).show();
                        }
                    } else if (info.type == 5) {
                        if (getUserVisibleHint() && isResumed()) {
                            showResultDialog((String) info.extras[0], (String) info.extras[1], (Boolean) info.extras[2]);
                        } else {
                            pendingCommands.add(info);
                        }
                    } else if (info.type == 11) {
                        if (getUserVisibleHint() && isResumed()) {
                            // The mode is 6 when result is 1, otherwise 7, and channel 0 is always
                            // used.
                            showCloudDialog(info.wrapper, 0, info.result == 1 ? 6 : 7);
                        } else {
                            pendingCommands.add(info);
                        }
                    } else if (info.type == 2) {
                        ADInfo previous = null;
                        Object[] extra = info.extras;
                        final ADInfo current = (ADInfo) extra[0];
                        String location = (String) extra[1];
                        boolean isAddSuccess;
                        // In this style an existing ad in the last row only gets its data
                        // replaced. The flag is set to true so the list redraws even when no ad
                        // row exists.
                        if (ListConstants.ODM_DIFFERENT_STYLE) {
                            if (adapter.getItemCount() > 0) {
                                ListItemInfo itemInfo = adapter.getItem(adapter.getItemCount() - 1);
                                if (itemInfo instanceof ADInfo) {
                                    previous = (ADInfo) itemInfo;
                                    previous.setData(current.getData());
                                }
                            }
                            isAddSuccess = true;
                        } else {
                            isAddSuccess = false;
                        }
                        // 没有广告
                        if (previous == null) {
                            int deviceCount = DeviceListManager.getInstance().getDeviceCount();
                            // With three or more devices ads are spread every 10 rows, and the
                            // location is ignored.
                            if (deviceCount >= 3) {// 设备不少于3个
                                isAddSuccess = adapter.adHelper.fillAdsByInterval(10);
                            } else if (location.equals("top")) {
                                // 创建广告
                                isAddSuccess = adapter.adHelper.insertAd(current, 0);
                                if (shouldShowTopBanner()) {
                                    current.setNativeBanner(true);
                                }
                            } else if (location.equals("bottom")) {
                                // 添加间隔广告
                                if (deviceCount == 1) {
                                    isAddSuccess = adapter.adHelper.appendAd(current);
                                } else if (adapter.adHelper.getAdSlotCount(10) > 1) {
                                    isAddSuccess = adapter.adHelper.addAdsByInterval(10, true);
                                }
                            }
                        }
                        // The list is redrawn only when an ad was placed or updated.
                        if (isAddSuccess) {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (info.type == 18) {
                        if (ListConstants.ODM_DIFFERENT_STYLE) {
                            // A trailing ad row already exists, so no second one is appended.
                            if (adapter.getItemCount() > 0) {
                                ListItemInfo itemInfo = adapter.getItem(adapter.getItemCount() - 1);
                                if (itemInfo instanceof ADInfo) {
                                    return;
                                }
                            }
                            ADInfo itemInfo = new ADInfo();
                            adapter.adHelper.appendAd(itemInfo);
                            adapter.notifyDataSetChanged();
                        } else if (shouldShowTopBanner()) {

                            ADInfo adInfo = new ADInfo();
                            adInfo.setNativeBanner(true);
                            adapter.adHelper.insertAd(adInfo, 0);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (info.type == 19) {
                        if (info.wrapper.isRemoving()) {
                            return;
                        }

                        // An expired or inactive LTE plan marks the device offline only when it is
                        // disconnected. Otherwise the current text stays.
                        if (info.wrapper.getLTE().isExpired() || !info.wrapper.getLTE().isActive()) {
                            if (info.wrapper.getDevice().isDisconnected(0)) {
                                info.wrapper.setConnectDescription(StringResourceIds.device_offline);
                            }
                        } else {
                            info.wrapper.setConnectDescription(StringResourceIds.device_connecting);
                        }
                        // 列表正在布局时延后刷新
                        if (mDeviceRecyclerView.isComputingLayout()) {
                            mDeviceRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.updateItem(info.wrapper);
                                }
                            });
                        } else {
                            adapter.updateItem(info.wrapper);
                        }
                    } else if (info.type == 20 || info.type == 21) {
                        if (getUserVisibleHint() && isResumed()) {
                            showDeviceDialog(info, info.type == 21);
                        } else {
                            pendingCommands.add(info);
                        }
                    } else if (info.type == 26) {
                        // Reconnects only a disconnected device, but always shows "connecting".
                        if (info.wrapper.getDevice().isDisconnected(0)) {
                            info.wrapper.getDevice().reconnect();
                        }
                        info.wrapper.setConnectDescription(StringResourceIds.device_connecting);
                        adapter.updateItem(info.wrapper);
                        if (getUserVisibleHint() && isResumed()) {
                            showBindErrorDialog(info.wrapper);
                        } else {
                            pendingCommands.add(info);
                        }
                    } else if (info.type == 22) {
                        Toast.makeText(context, StringResourceIds.device_deleting, Toast.LENGTH_SHORT).show();
                    } else if (info.type == 23) {
                        showLoadingDialog(info.wrapper.getInfo().getNickname());
                    } else if (info.type == 24) {
                        dismissLoadingDialog();
                    } else if (info.type == 25) {
                        refreshAll(true);
                    }
                }
            });
        }
    };

}
