/*
 * Drives a single-channel display screen. loadArguments must run first, because it resolves the
 * device wrapper and channel from the bundle and every other method reads them. onPresenterReady
 * sets the title and the share-based settings state. configurePlayer lays out one focused channel
 * on PlayerControl, picks fisheye handling through applyChannelConfig and prepares that channel's
 * stream. openDisplayPage routes to one of three display activities, passing the uid, the channel
 * and an origin code.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chenenyu.router.Router;
import com.chenenyu.router.IRouter;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.device.pojo.DeviceDetailInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.modulemain.contract.ChannelView;
import com.bravora.modulemain.contract.SettingsPresenterView;

public class ChannelDisplayPresenter extends BasePresenter<ChannelView> implements SettingsPresenterView {

    private ChannelHost device;
    private int channel;

    private DeviceWrapper deviceWrapper;

    /**
     * Devices showing several cameras on one device take the title from that channel's camera
     * name; all other devices use the device nickname.
     */
    private void updateTitle() {
        String name;
        if (deviceWrapper.isMultiOnSingle()) {
            name = deviceWrapper.getCameraInfo(channel).getName();
        } else {
            name = deviceWrapper.getInfo().getNickname();
        }
        getView().setTitle(name);
    }

    private int resolveDisplayScene() {
        DeviceInfo deviceInfo = deviceWrapper.getInfo();

        // The detail is a JSON string; when it is empty detailInfo stays null, so only the type
        // bits decide the scene.
        DeviceDetailInfo detailInfo = TextUtils.isEmpty(deviceInfo.getDetail()) ? null :
                GsonUtils.getGson().fromJson(deviceInfo.getDetail(), DeviceDetailInfo.class);
        // 设备类型补足为6位二进制，取前两位标志位
        String type = Integer.toBinaryString(deviceInfo.getDevicetype());
        // Left-pads to six digits so the two flag bits sit at index 0 and 1, e.g. devicetype 5
        // gives "101", then "000101", so panorama 0 and distort 0; a devicetype of -1 gives 32
        // ones, so both flags read 1.
        while (type.length() < 6) {
            type = "0" + type;
        }
        int panorama = Integer.parseInt(type.substring(0, 1));
        int distort = Integer.parseInt(type.substring(1, 2));

        // Bits map to scenes like this: panorama 1 gives 360, panorama 0 with distort 1 keeps 180,
        // and both 0 gives 0, which means no fisheye.
        int scene = 180;
        if (panorama == 1) {
            scene = 360;
        }
        if (panorama == 0 && distort == 0) {
            scene = 0;
        }

        // The stored scene replaces the computed one only when it is 720 (which the bits cannot
        // express), when it equals the computed value, or when devicetype is -1.
        if (detailInfo != null) {
            int oldDetailScene = detailInfo.getDeviceInfo().getScene();
            if (oldDetailScene == 720
                    || oldDetailScene == scene
                    || deviceInfo.getDevicetype() == -1) {
                scene = oldDetailScene;
            }
        }
        return scene;
    }

    @Override
    public int getDisplayType() {
        return deviceWrapper.getDisplay().getSettings().getDisplayMode(channel);
    }

    @Override
    public void configurePlayer(PlayerControl control) {
        // The layout state is set before applyChannelConfig; the timeline is disabled afterwards.
        control.setChannelCount(deviceWrapper.getChannelCount());
        control.setSplit(0);
        control.setSplitPage(0);
        control.setCurrentChannel(channel);
        control.focusChannel(channel);
        control.setChannelSelected(true, channel);
        control.setGestureEnabled(false);
        control.setMultiChannelMode(false);
        applyChannelConfig(control);
        control.setTimelineEnabled(false);
        getView().getPlayer().setUid(deviceWrapper.getUID());
        getView().getPlayer().setModel(deviceWrapper.getModel());
        // A failed prepare is only printed, so the view still receives onPlayerConfigured.
        try {
            device.getChannel(channel).getStream().prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }

        getView().onPlayerConfigured();
    }

    @Override
    public void loadArguments(@NonNull Bundle bundle) {
        String uid = bundle.getString("uid_key");
        channel = bundle.getInt("channel");

        // An unknown uid throws at once instead of leaving deviceWrapper null for later calls.
        deviceWrapper = DeviceListManager.getInstance().findDevice(uid);
        if (deviceWrapper == null) {
            throw new IllegalArgumentException();
        }
        device = deviceWrapper.getDevice();
    }

    @Override
    public void openDisplayPage(int requestCode, boolean isFromShare) {
        // Lens-linkage devices get the linkage activity; otherwise X35 style with a non-panorama
        // device gives the X35 common page, and anything else gives the V3 page.
        String targetClassName = deviceWrapper.isLensSupportLinkageDevice()
                || deviceWrapper.isLensNotSupportLinkageDevice() ?
                "com.bravora.modulemain.mvpdisplay.activity.X35LensLinkageDeviceDisplayActivity" :
                (ListConstants.X35_STYLE_ENABLED && !deviceWrapper.isPanoramaDev() ?
                        "com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity" : "com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3");

        /*构建传递参数*/
        Bundle data = new Bundle();
        data.putString("uid_key", deviceWrapper.getUID());
        // Origin code 21 marks a shared device and 7 an owned one; the request code travels under
        // "timestamp".
        data.putInt("from", isFromShare ? 21 : 7);
        data.putInt("timestamp", requestCode);
        data.putInt("channel", channel);
        /*页面跳转到播放页面*/
        IRouter builder = Router.build(targetClassName);
        builder.with(data);
        builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.go(getContext());
    }

    @Override
    protected void onPresenterReady() {
        updateTitle();
        updateShareStatus();
    }

    public void applyChannelConfig(PlayerControl control) {
        // Fisheye handling applies only to devices showing several cameras on one device, or to
        // single-channel devices; multi-channel devices always have fisheye disabled.
        if (deviceWrapper.isMultiOnSingle() || deviceWrapper.getChannelCount() == 1) {
            int split;
            int displayType = deviceWrapper.getDisplay().getSettings().getDisplayMode(channel);
            // -1 means no saved display mode, so the scene is derived from the type bits; serial
            // IDs containing "JAS" are then forced to 0.
            if (displayType == -1) {
                displayType = resolveDisplayScene();
                if (!TextUtils.isEmpty(deviceWrapper.getSerialID())
                        && deviceWrapper.getSerialID().contains("JAS")) {
                    displayType = 0;
                }
            }
            boolean isReverse = false;
            // 180 gives install mode 1 with hemisphere reversed; 360 and 720 give mode 1
            // unreversed; every other value gives mode 0, yet any positive value still enables
            // fisheye below.
            switch (displayType) {
                case 180:
                    split = 1;
                    isReverse = true;
                    break;
                case 360:
                case 720:
                    split = 1;
                    break;
                default:
                    split = 0;
                    break;
            }
            if (displayType > 0) {
                control.enableFisheye();
            } else {
                control.disableFisheye();
            }
            control.setChannelMirrored(false, channel);
            control.setInstallMode(split);
            control.setHemisphere(isReverse);
        } else {
            control.disableFisheye();
        }
    }

    public void updateShareStatus() {
        // Only shared devices change the setting, which is enabled exactly when the share grants
        // permission 2; owned devices leave the view untouched.
        if (deviceWrapper.isFromShare()) {
            boolean enabled = deviceWrapper.getShare().hasPermission(2);
            getView().setSettingEnabled(enabled);
        }
    }

    @Override
    public boolean isLinkageDevice() {
        return deviceWrapper.isLensSupportLinkageDevice()
                || deviceWrapper.isLensNotSupportLinkageDevice();
    }
}
