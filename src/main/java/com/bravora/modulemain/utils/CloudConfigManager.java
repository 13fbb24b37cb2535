/*
 * Fetches the remote custom configuration and stores its flags in HabitPrefs, skipping the request
 * while the last successful fetch is under an hour old. refreshCloudInfo decides from the stored
 * success time whether to call requestCloudInfo. The response callback writes cloud display, 4G,
 * real IP, hot start, a packed edit-password value and the maximum preview duration. refreshType 1
 * also broadcasts the new cloud display value through CloudRefreshEvent. refreshType 0 also stores
 * cloud pay and forces cloud display on in the local environment.
 */
package com.bravora.modulemain.utils;

import android.text.TextUtils;

import app.cloud.ApiManager;
import app.cloud.Urls;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.CustomInfo;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.modulemain.event.CloudRefreshEvent;

import java.io.IOException;

/**
 * 云服务动态配置参数
 */
public class CloudConfigManager {

    /**
     * 静态内部类实现单例模式
     */
    public static class SingletonHolder {
        /**
         * Built on the first call to getInstance, when the holder class is loaded.
         */
        private static final CloudConfigManager instance = new CloudConfigManager();
    }

    public static CloudConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    private CloudConfigManager() {}

    private void requestCloudInfo(final int refreshType) {
        ApiManager.peekInstance().getRequestApi().getCustomList(Urls.extraPath, CustomInfo.class,
                new ResultCallback<Integer, CustomInfo>() {

                    @Override
                    public void onResultBack(Integer resultCode, CustomInfo customInfo, IOException ioException) {
                        // Only resultCode 1 with a body is handled. On any other result nothing is
                        // stored, including the time, so the next refreshCloudInfo call asks
                        // again.
                        if (resultCode == 1 && customInfo != null) {
                            HabitPrefs.setCustomInfoTime(System.currentTimeMillis());
                            if (customInfo.getCustom_display().contains("cloud")) {
                                //云服务
                                HabitPrefs.setCloudDisplay(true);
                            } else {
                                HabitPrefs.setCloudDisplay(false);
                            }
                            // The broadcast comes after the display flag is stored, so listeners
                            // and HabitPrefs agree; type 0 never broadcasts, so its
                            // local-environment override below goes out to no one.
                            if (refreshType == 1) {
                                CloudRefreshEvent.getInstance().notifyCloudRefreshResult(HabitPrefs.isCloudDisplay());
                            }

                            HabitPrefs.setIot4G(customInfo.getIOT4G());

                            if (!TextUtils.isEmpty(customInfo.getRealIp())) {
                                HabitPrefs.setRealIp(customInfo.getRealIp());
                            }

                            if (refreshType == 0) {
                                if (null != customInfo.getCloud_pay()) {
                                    HabitPrefs.setCloudPay(customInfo.getCloud_pay().toString());
                                }

                                if (Urls.localEnv) {
                                    HabitPrefs.setCloudDisplay(true);
                                }
                            }

                            if (customInfo.getAppCustomSwitch() != null) {
                                if (customInfo.getAppCustomSwitch().getHotStart() == 1) {
                                    HabitPrefs.setHotStart(true);
                                } else {
                                    HabitPrefs.setHotStart(false);
                                }

                                // Three switches are packed into bits: hide-edit adds 4,
                                // hide-inlet adds 2 and enable adds 1. With hide-edit and enable
                                // both set to 1 the stored value is 5; with all three set it is 7.
                                int inclusiveMultiChannelForDevEditPwd = 0;

                                //低位 1 表示开启了可编辑多通道设备密码功能
                                //次低位 1 表示隐藏通过多通道父设备，编辑密码入口
                                //高位 1 隐藏直接对多通道父设备，设备编辑密码入口
                                if (customInfo.getAppCustomSwitch().getHideDevEditPwd() == 1) {
                                    //高位
                                    inclusiveMultiChannelForDevEditPwd += 4;
                                }
                                if (customInfo.getAppCustomSwitch().getHideInclusiveMultiChannelDevEditPwdInlet() == 1) {
                                    //次低位
                                    inclusiveMultiChannelForDevEditPwd += 2;
                                }
                                if (customInfo.getAppCustomSwitch().getInclusiveMultiChannelDevEditPwd() == 1) {
                                    //低位
                                    inclusiveMultiChannelForDevEditPwd += 1;
                                }

                                HabitPrefs.setInclusiveMultiChannelDevEditPwd(inclusiveMultiChannelForDevEditPwd);
                            }

                            HabitPrefs.setMaxPreviewDuration(customInfo.getMaxPreviewDuration());
                        }
                    }
                });

        // Set as soon as the request is issued, whatever its result.
        HabitPrefs.setCustomInfoRequested(true);
    }

    public void refreshCloudInfo(int refreshType) {
        long time = HabitPrefs.getCustomInfoTime();
        if (time == 0) {
            //首次请求
            requestCloudInfo(refreshType);
        } else {
            // More than 3600000 ms (one hour) must have passed since the last successful fetch;
            // otherwise the call does nothing.
            if (System.currentTimeMillis() - time > 3600000L) {
                requestCloudInfo(refreshType);
            }
        }
    }
}
