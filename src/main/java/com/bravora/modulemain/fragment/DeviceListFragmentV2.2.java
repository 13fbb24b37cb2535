package com.bravora.modulemain.fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.cloud.ApiManager;
import butterknife.BindView;
import com.bumptech.glide.Glide;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.http.log.collector.AdLogger;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.list.ListItemInfo;
import com.dalvafen.modulelist.pojo.list.NativeAdInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.CommonAlertDialog;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.ActivityUtils2;
import com.bravora.commonutils.utils.ConfirmUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.PermissionHelper;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.activity.BaseCommonH5Activity;
import com.bravora.modulemain.adapter.DeviceBaseRecyclerAdapter;
import com.bravora.modulemain.adapter.DeviceRecyclerAdapterV2;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.decoration.DeviceListDecoration;
import com.bravora.modulemain.helper.ListHelper;
import com.bravora.modulesrc.StringResourceIds;
import java.util.List;

/**
 * Device list screen. Handles pull-to-refresh and permission callbacks, and routes list item
 * actions to device, ad and store pages.
 */
public class DeviceListFragmentV2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PermissionHelper.PermissionCallback {
    @BindView(R2.id.rv_device_list)
    RecyclerView mDeviceRecyclerView;

    private DeviceListDecoration listDecoration;

    private DeviceRecyclerAdapterV2 adapter;

    final ListHelper deviceHelper = new ListHelper();
    private DeviceWrapper currentDevice;

    private CommonAlertDialog tipDialog;
    private MessageDialog alertDialog4;


    private CountDownTimer countDownTimer;
    final Handler handler = new Handler();

    private final BroadcastReceiver deviceReceiver = new DeviceActionReceiver();

    private ProcessDetectHelper.ProcessDetector processDetectCallback;

    /**
     * Dispatches list item, channel and check events. currentDevice holds the device from the
     * latest device click, and the option and password dialogs use it afterwards.
     */
    private final DeviceBaseRecyclerAdapter.OnItemActionListener itemClickListener = new DeviceBaseRecyclerAdapter.OnItemActionListener() {
        // Both scanners receive the current device's Eseeid under the key tuyaDeviceID. SINGLE_TOP
        // reuses a scanner that is already on top rather than stacking a second one.
        private void openScanner(boolean smartScan) {
            dismissLoading();
            if (smartScan) {
                IRouter routeBuilder = Router.build("com.dalvafen.device.activity.smartscan.SmartScanActivity");
                routeBuilder.with("tuyaDeviceID", currentDevice.getInfo().getEseeid());
                routeBuilder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                routeBuilder.go(DeviceListFragmentV2.this);
            } else {
                IRouter routeBuilder = Router.build("com.dalvafen.device.activity.scan.CodeScanV5Activity");
                routeBuilder.with("tuyaDeviceID", currentDevice.getInfo().getEseeid());
                routeBuilder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                routeBuilder.go(DeviceListFragmentV2.this);
            }
        }

        @Override
        public void onItemAttached(ListItemInfo roomInfo, int position) {
            // Attaching devices and loading native ads is skipped while Glide requests for this
            // host are paused.
            if (!Glide.with(requestId).isPaused()) {
                if (roomInfo instanceof DeviceWrapper) {
                    deviceHelper.attachDevice((DeviceWrapper) roomInfo);
                } else if (roomInfo instanceof NativeAdInfo) {
                    adapter.loadNativeAd(mDeviceRecyclerView);
                }
            }
        }

        @Override
        public void onItemTouched(ListItemInfo roomInfo, int row, int column) {
            // Any touch on an item makes the process detector skip its next detection.
            if (processDetectCallback != null) {
                processDetectCallback.skipNextDetect(true, 0);
            }
        }

        @Override
        public void onItemClick(View view, ListItemInfo roomInfo, int row, int action, Object... args) {
            // A device that is being removed absorbs the click. currentDevice is cleared so no
            // later branch acts on it.
            if (roomInfo instanceof DeviceWrapper) {
                currentDevice = (DeviceWrapper) roomInfo;
                if (currentDevice.isRemoving()) {
                    currentDevice = null;
                    return;
                }
            }

            // Action codes 6951 and 7019 open add-device pages and do not use currentDevice. Every
            // other branch assumes currentDevice was set by this or an earlier click, because it
            // is only reassigned when roomInfo is a DeviceWrapper.
            switch (action) {
                case 6951:
                    Router.build("com.dalvafen.device.activity.server.AddIDDeviceActivity").go(requestId);
                    return;
                case 7019:
                    Router.build("com.dalvafen.device.activity.discover.AddLanDeviceActivity").go(requestId);
                    return;
                case 1:
                    // Adding a device requires location services. When they are off, only the
                    // permission dialog is shown.
                    if (view.getId() == R.id.device_item_iv_preview) {
                        if(!LocationUtils.isLocationEnabled(getActivity())){
                            showPermissionDialog(false);
                            return;
                        }
                        addDevice();
                        return;
                    } else if (view.getId() == R.id.device_item_iv_preview_online_class) {

                        List<String> languages;
                        languages = DeviceListManager.getInstance().getConfig().getVideoTypes();

                        String internationalVersion = null;
                        if (languages != null && !languages.isEmpty()) {
                            for (String language : languages) {
                                // The first non-empty video type that contains either marker is
                                // used. If none matches, the click is consumed without opening
                                // anything.
                                if (!TextUtils.isEmpty(language) && (language.contains("Teach") || language.contains("\u6559\u5b66"))) {
                                    internationalVersion = language;
                                    break;
                                }
                            }
                        }

                        if (!TextUtils.isEmpty(internationalVersion)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("video_type", internationalVersion);
                            IRouter routeBuilder = Router.build("com.bravora.modulemain.activity.democenter.ShowDemoCenterActivity");
                            routeBuilder.with(bundle);
                            routeBuilder.go(requestId);
                        }
                        return;
                    } else if (view.getId() == R.id.device_item_ExClickAreaView) {
                        // This branch assumes the clicked item is an ADInfo and that args[0] is
                        // the clicked ADInfo.DataBean.
                        ADInfo adInfo = (ADInfo) roomInfo;
                        ADInfo.DataBean subRoomInfo2 = (ADInfo.DataBean) args[0];
                        if (TextUtils.isEmpty(subRoomInfo2.getADSkipUrl())) {
                            return;
                        }
                        // The skip URL is matched by substring in this order: cloudstore, then
                        // iotstore, then servicemap. Any other non-empty URL is handed to the
                        // system as a VIEW intent.
                        if (subRoomInfo2.getADSkipUrl().contains("cloudstore")) {
                            if (ApiManager.peekInstance().isLocalMode()) {
                                showShareDialog();
                            } else {
                                IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                                routeBuilder.with("from", 12);

                                routeBuilder.go(requestId);
                            }
                        } else if (subRoomInfo2.getADSkipUrl().contains("iotstore")) {
                            openLteManager("", 0);
                        } else if (subRoomInfo2.getADSkipUrl().contains("servicemap")) {
                            String country = getResources().getConfiguration().locale.getCountry();
                            // The service map opens only for these four country codes, and only
                            // when ODM_STYLE is set. Every other case shows a toast.
                            if (("CN".equals(country) || "HK".equals(country) || "TW".equals(country) || "MO".equals(country)) && ListConstants.ODM_STYLE) {
                                Router.build("com.bravora.modulemain.activity.networkmap.NetWorkMapActivity").go(requestId);
                            } else {
                                ToastUtils2.show(requestId, StringResourceIds.REGION_NOT_SUPPORTED);
                            }
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(subRoomInfo2.getADSkipUrl()));
                            // The detector skip is requested only when an external activity was
                            // actually started.
                            if (ActivityUtils2.startActivity(requestId, intent) && processDetectCallback != null) {
                                processDetectCallback.skipNextDetect(true, -1);
                            }
                        }

                        // Every ad click that gets past the empty-URL check is logged, including
                        // the local-mode share dialog and the unsupported-region toast. The ad id
                        // is the click time in milliseconds as a string.
                        AdLogger adLogger = new AdLogger(1);
                        adLogger.markClick();
                        adLogger.setAdId(System.currentTimeMillis() + "");
                        adLogger.setMediaUrl(subRoomInfo2.getADImageUrl());
                        adLogger.setUrl(subRoomInfo2.getADSkipUrl());
                        adLogger.setDisplayedShow(false);
                        // The extra duration is truncated to int before it is logged.
                        adLogger.setExDuration((int) subRoomInfo2.getExDur());
                        adLogger.upload();
                        return;
                    } else if (view.getId() == R.id.device_item_ExPlaceholderView) {
                        return;
                    } else {
                        // checkPasswordSetup returning true means the click has already been
                        // handled, so play and the other guarded actions stop there.
                        if (checkPasswordSetup()) {
                            return;
                        }
                        handlePlay(currentDevice, 0, false, 0);
                        return;
                    }
                case 2:
                    // The second argument is true only for devices that are not shared.
                    showDeviceOptionDialog(currentDevice, !currentDevice.isFromShare(), roomInfo.getSettingTopPriority());
                    return;
                case 3:
                    if (checkPasswordSetup()) {
                        return;
                    }
                    handleDeviceClick(currentDevice);
                    return;
                case 4:
                    // A positive signal level goes to the LTE dialog or the manager. Without
                    // signal the checks run in a fixed order: connection full, AP mode, pending
                    // LTE dialog, missing ICCID (offline help), then the LTE manager.
                    PackageInfoSource lte = currentDevice.getLTE();
                    if (lte.getSignalLevel() > 0) {
                        if (lte.needShowDialog()) {
                            showDeviceDialog(currentDevice);
                        } else {
                            openLteManager(currentDevice.getInfo().getEseeid(), 4);
                        }
                    } else {
                        if(currentDevice.isCChipDeviceConnectFull()){
                            showSignDialog();
                            return;
                        }else if (currentDevice.getAp().isApMode()){
                            showFormattedHint(currentDevice);
                            return;
                        }else if(lte.needShowDialog()){
                            showDeviceDialog(currentDevice);
                            return;
                        }else  if (TextUtils.isEmpty(lte.getIccid())) {
                            IRouter routeBuilder = Router.build("com.bradelor.moduleperson.activity.help.OfflineHelpActivity");
                            routeBuilder.with("uid_key", currentDevice.getInfo().getEseeid());
                            routeBuilder.go(requestId);
                        }else {
                            openLteManager(currentDevice.getInfo().getEseeid(), 4);
                        }
                    }
                    return;
                case 5:
                    if (checkPasswordSetup()) {
                        return;
                    }
                    // For Tuya devices the loading shown here is dismissed in openScanner after a
                    // scan mode has been chosen.
                    if (currentDevice.isTuyaDevice()) {
                        showLoading();
                        ConfirmUtils.chooseScanMode(requestId, this::openScanner);
                        return;
                    }
                    openShare();
                    return;
                case 6:
                    if (checkPasswordSetup()) {
                        return;
                    }
                    openAlarmMessages(roomInfo);
                    return;
                case 7:
                    if (checkPasswordSetup()) {
                        return;
                    }
                    chooseChannel();
                    return;
                // Cases from here on use break instead of return. Nothing follows the switch, so
                // both end the click.
                case 8:
                case 9:
                    openSettings();
                    break;
                case 12:
                    deviceHelper.updateNvrStatus(currentDevice);
                    break;
                case 13:
                    if(!checkConnectable(currentDevice))
                        return;
                    openLteManager(currentDevice.getInfo().getEseeid(), 20);
                    break;
                case 14:
                    //打开数据管理页
                    if (currentDevice.isFromShare()) {
                        if (currentDevice.getShare().hasPermission(8)) {
                            IRouter routeBuilder = Router.build("com.bravora.modulemain.activity.setting.TFCardSettingActivity");
                            routeBuilder.with("uid_key", currentDevice.getInfo().getEseeid());
                            routeBuilder.go(requestId);
                        }
                    } else {
                        IRouter routeBuilder = Router.build("com.bravora.modulemain.activity.setting.TFCardSettingActivity");
                        routeBuilder.with("uid_key", currentDevice.getInfo().getEseeid());
                        routeBuilder.go(requestId);
                    }
                    break;
                case 15:
                    // Local mode is checked before connectability, so it always gets the share
                    // dialog first.
                    if (ApiManager.peekInstance().isLocalMode()) {
                        showShareDialog();
                        return;
                    }
                    if(!checkConnectable(currentDevice))
                        return;
                    // LTE purchase applies only to LTE devices that have an ICCID. All other
                    // devices go to the cloud store with from=24.
                    if (currentDevice.getLTE().isSupport() && !TextUtils.isEmpty(currentDevice.getLTE().getIccid())) {
                        String url = currentDevice.getLTE().getBuyUrl();
                        // With no buy URL and no package bought, the cloud store is used when
                        // cloud is supported. Otherwise the LTE manager is used.
                        if (TextUtils.isEmpty(url) && !currentDevice.getLTE().isPackageBought()) {
                            if (currentDevice.getCloud().isSupport()) {
                                IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                                routeBuilder.with("from", 24);
                                routeBuilder.with("uid_key",  currentDevice.getInfo().getEseeid());
                                routeBuilder.with("channel", currentDevice.getCloud().getChannel());
                                routeBuilder.go(requestId);
                            } else {
                                IRouter routeBuilder = Router.build("com.bravora.modulemain.activity.lte.LTEManagerActivity");
                                routeBuilder.with("uid_key", currentDevice.getUID());
                                routeBuilder.with("from", 4);
                                routeBuilder.go(requestId);
                            }
                        } else {
                            // A buy URL opens either in the in-app H5 page or, through the pending
                            // dialog, in an external viewer.
                            if (!TextUtils.isEmpty(url)) {
                                if (currentDevice.getLTE().isOpenInApp()) {
                                    BaseCommonH5Activity.startActivity(DeviceListFragmentV2.this, url, null);
                                } else {
                                    Uri uri = Uri.parse(url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    showPendingDialog(intent);
                                }
                            } else {
                                // A bought package with no URL uses from=22 when the preference
                                // equals 1, and from=24 otherwise.
                                if (HabitPrefs.getOit4G() == 1) {
                                    IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                                    routeBuilder.with("uid_key", currentDevice.getUID());
                                    routeBuilder.with("from", 22);
                                    routeBuilder.go(requestId);
                                } else {
                                    IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                                    routeBuilder.with("from", 24);
                                    routeBuilder.with("uid_key", currentDevice.getInfo().getEseeid());
                                    routeBuilder.with("channel", currentDevice.getCloud().getChannel());
                                    routeBuilder.go(requestId);
                                }
                            }
                        }
                    } else {
                        IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                        routeBuilder.with("from", 24);
                        routeBuilder.with("uid_key", currentDevice.getInfo().getEseeid());
                        routeBuilder.with("channel", currentDevice.getCloud().getChannel());
                        routeBuilder.go(requestId);
                    }

                    break;
                case 16:
                    // 打开场景列表
                    Router.build("com.dalvafen.moduletuya.activity.SceneListActivity").go(requestId);
                    break;
                case 17:
                    openSupportCenter();
                    break;
            }
        }

        @Override
        public void onChannelClick(View view, ListItemInfo roomInfo, int row, int column, int action) {
            // Channel clicks always come from device rows, so the cast is unconditional. column is
            // passed on as the channel index.
            DeviceWrapper wrapper = (DeviceWrapper) roomInfo;
            currentDevice = wrapper;
            switch (action) {
                case 1:
                    if (checkPasswordSetup()) {
                        return;
                    }
                    handlePlay(wrapper, column, false, 0);
                    break;
                case 2:
                    // Shared devices without permission 8 cannot open channel settings. The click
                    // is silently ignored.
                    if (wrapper.isFromShare() && !wrapper.getShare().hasPermission(8)) {
                        break;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("uid_key", wrapper.getInfo().getEseeid());
                    bundle.putInt("channel", column);
                    IRouter routeBuilder = Router.build("com.bravora.modulemain.activity.setting.GatewayChannelSettingActivityV2");
                    routeBuilder.with(bundle);
                    routeBuilder.go(requestId);
                    break;
                case 10:
                    //打开编码设备局域网二维码界面
                    if (checkPasswordSetup()) {
                        return;
                    }

                    // When the LAN code is unsupported, PIR hint 1 is shown instead of the code
                    // page.
                    if (wrapper.getDevice().getOptions().isSupportLanCode()) {
                        IRouter router = Router.build("com.dalvafen.device.activity.DeviceCodeActivity");
                        router.with("uid_key", wrapper.getUID());
                        router.with("channel", column);
                        router.go(requestId);
                        currentDevice = wrapper;
                    } else {
                        showPirHintDialog(1);
                    }
                    break;
                case 11:
                    if (checkPasswordSetup()) {
                        return;
                    }
                    showPirHintDialog(0);
                    break;
            }
        }

        @Override
        public void onItemChecked(View view, ListItemInfo roomInfo, int row, boolean checked, int column) {
            showDeviceSelectDialog((DeviceWrapper) roomInfo, row, checked);
        }
    };


    /**
     * Callback for actions raised by a view, and for hiding the guide.
     */
    public interface ActionListener {
        void onAction(View extra);

        void hideGuide();
    }
}
