/*
 * Works out whether a newly added device can use cloud storage and fills the cloud fields of the
 * DeviceSetupInfo. The chain runs findDeviceInCloudList first. It calls loadCloudChannel when the
 * matching device has cloud recording or a cloud card enabled, then loadCloudUrl when no channel
 * is free. No branch calls requestError: the chain finishes with requestComplete and the setup
 * info, whether or not cloud data was found. None of the callbacks check running and onStop is
 * empty, so these requests are never cancelled.
 */
package com.dalvafen.device.task.list;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cloud.ApiManager;

import com.google.gson.reflect.TypeToken;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.ChannelStatusInfo;
import com.dalvafen.http.pojo.cloud.ChannelStatusInfoList;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.GsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取通道云状态Task
 */
public class CloudStatusTask extends BaseTask {
    private DeviceSetupInfo setupInfo;

    public CloudStatusTask(@NonNull Context context, DeviceSetupTag tag, int taskId) {
        super(context, tag, taskId);
    }

    @Override
    protected boolean prepare(Object... args) {
        // The Esee id is required because it is the key searched for in the account's device list.
        if (args != null) {
            setupInfo = (DeviceSetupInfo) args[0];
        }
        return setupInfo != null && !TextUtils.isEmpty(setupInfo.getEseeId());
    }

    @Override
    protected void onStart() {
        findDeviceInCloudList(setupInfo.getEseeId());
    }

    @Override
    protected void onStop() {
    }

    private void findDeviceInCloudList(final String deviceEsee) {
        ApiManager.peekInstance().getFileApi().getDeviceList(
                UserPreferences.getInstance().getAccessToken(), "", 1, true, false,
                DeviceListInfo.class,
                new ResultCallback<Integer, DeviceListInfo>() {
                    @Override
                    public void onResultBack(Integer errorCode, DeviceListInfo result, IOException e) {
                        // The response list is turned into JSON and read back through a TypeToken
                        // to get typed DeviceInfo objects. On any failure the list stays empty and
                        // the task completes with the setup info unchanged.
                        List<DeviceInfo> deviceInfoList = new ArrayList<>();
                        if (errorCode > 0 && result != null && result.getList() != null) {
                            String json = GsonUtils.getGson().toJson(result.getList());
                            deviceInfoList = GsonUtils.getGson().fromJson(json, new TypeToken<List<DeviceInfo>>() {
                            }.getType());
                        }
                        // Only the first device whose Esee id matches is examined. It either
                        // starts loadCloudChannel and returns, or breaks out to complete without
                        // cloud data.
                        for (DeviceInfo deviceInfo : deviceInfoList) {
                            if (TextUtils.isEmpty(deviceInfo.getEseeid()) || !deviceInfo.getEseeid().equals(deviceEsee)) {
                                continue;
                            }
                            boolean bCard = false;
                            // Recomputes the cloud flags from the capabilities before the flags
                            // are read below.
                            updateCloudCapabilities(deviceInfo);
                            if (deviceInfo.isEnableCloudRecord()) {
                                //支持云存储
                                bCard = true;
                            } else if (deviceInfo.isEnableCloudCard()) {
                                //云卡
                                bCard = true;
                            }
                            if (bCard) {
                                loadCloudChannel(deviceInfo);
                                return;
                            } else {
                                //不支持云存储
                                break;
                            }
                        }
                        //不支持云存储
                        requestComplete(setupInfo, true);
                    }
                });
    }

    private void loadCloudChannel(final DeviceInfo device) {
        ApiManager.peekInstance().getRequestApi().getCloudStatus(UserPreferences.getInstance().getAccessToken(), device.getEseeid(),
                ChannelStatusInfoList.class,
                new ResultCallback<Integer, ChannelStatusInfoList>() {
                    @Override
                    public void onResultBack(Integer errorCode, ChannelStatusInfoList result, IOException e) {
                        if (errorCode != 1 || result.getList() == null) {
                            requestComplete(setupInfo, true);
                            return;
                        }

                        boolean bFind = false;
                        // Picks the index of the first channel with status 0; for statuses [1, 0,
                        // 0] the cloud channel becomes 1.
                        for (int nIndex = 0; nIndex < result.getList().size(); ++nIndex) {
                            ChannelStatusInfo channelStat = result.getList().get(nIndex);
                            if (channelStat.getStatus() == 0) {
                                //找到
                                setupInfo.setCloudChannel(nIndex);
                                bFind = true;
                                break;
                            }
                        }
                        // When no channel has status 0, the device's trial status is stored and
                        // the image URL is loaded instead of a channel.
                        if (bFind) {
                            //找到可选择的通道
                            requestComplete(setupInfo, true);
                        } else {
                            //未找到
                            setupInfo.setCloudTrialStatus(device.getTrial_status());
                            loadCloudUrl();
                        }
                    }
                });
    }

    /**
     * 加载云服务图片链接地址
     */
    private void loadCloudUrl() {
        ApiManager.peekInstance().getAccountModule().requestAdvUrls(null, "addDevice", LoginUserInfo.class,
                new ResultCallback<Integer, LoginUserInfo>() {
                    @Override
                    public void onResultBack(Integer errorCode, LoginUserInfo result, IOException e) {
                        // A missing or empty list stores an empty URL, and otherwise the first
                        // entry's image URL is used. Completion follows in each case.
                        if (result == null || result.getList() == null) {
                            setupInfo.setCloudUrl("");
                            requestComplete(setupInfo, true);
                            return;
                        }
                        if (result.getList().size() < 1) {
                            setupInfo.setCloudUrl("");
                            requestComplete(setupInfo, true);
                            return;
                        }
                        setupInfo.setCloudUrl(result.getList().get(0).getImg_loadurl());
                        requestComplete(setupInfo, true);
                    }
                });
    }


    /**
     * 更新云存储功能标志
     *
     * @param deviceInfo 设备信息
     */
    private void updateCloudCapabilities(DeviceInfo deviceInfo) {
        // The flags are touched only when cloud storage is enabled in HabitPrefs. Any exception is
        // swallowed, leaving whatever flags were set up to that point.
        if (HabitPrefs.isEnableCloudStore()) {
            try {
                if (deviceInfo.getCapabilities() != null) {
                    // The record flag is set false for each non-matching capability until 5, 8 or
                    // 9 is found, so it ends true if any of them appears. For [3, 8, 11] it goes
                    // false, then true, and the loop stops.
                    for (int capability : deviceInfo.getCapabilities()) {
                        if (capability == 5 || capability == 8 || capability == 9) {
                            deviceInfo.setEnableCloudRecord(true);
                            break;
                        } else {
                            deviceInfo.setEnableCloudRecord(false);
                        }
                    }
                    // This loop only ever sets the card flag true, when 11 is present; it never
                    // clears it.
                    for (int capability : deviceInfo.getCapabilities()) {
                        if (capability == 11) {
                            deviceInfo.setEnableCloudCard(true);
                        }
                    }
                    // An empty capability list returns here with neither flag changed; only a null
                    // list clears the record flag below.
                    return;
                }
                deviceInfo.setEnableCloudRecord(false);
            } catch (Exception e) {
            }
        }
    }
}
