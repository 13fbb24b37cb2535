/*
 * Adds a new IP device to, or edits an existing one in, the private store carried by an
 * IPSetupInfo, then uploads the whole store as JSON for the user. prepare reads a user id, the
 * setup info and an update flag. onStart picks the edit or add path from that flag, and both paths
 * end in savePrivateInfo. The pending request id is kept in a field so onStop can cancel an upload
 * still in flight. The upload callback clears that id and reports completion, retry or error from
 * the returned status.
 */
package com.dalvafen.device.task.list;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.IPSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.IPDeviceInfo;
import com.dalvafen.http.pojo.user.ConvenientStatusInfo;
import com.dalvafen.http.pojo.user.PrivateStoreInfo;
import com.bravora.commonutils.utils.GsonUtils;

import app.cloud.ApiManager;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class SetPrivateInfoTask extends BaseTask {

    /**
     * Id of the in-flight upload, or 0 when none; onStop cancels only a non-zero id.
     */
    private long requestId;
    private String userId;
    private IPSetupInfo setupInfo;
    private boolean updateExisting;

    public SetPrivateInfoTask(Context context, DeviceSetupTag operate, int flag) {
        super(context, operate, flag);
    }

    /**
     * Expects args as user id, setup info, update flag. A bad cast or a short array is caught, so
     * only a non-null setup info decides success. With only two arguments, userId and setupInfo
     * are set before args[2] throws, so prepare returns true with updateExisting left false. A
     * non-String first argument fails before setupInfo is set, so prepare returns false.
     */
    @Override
    protected boolean prepare(Object... args) {
        if (null != args) {
            try {
                this.userId = (String) args[0];
                this.setupInfo = (IPSetupInfo) args[1];
                this.updateExisting = (boolean) args[2];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null != setupInfo;
    }

    @Override
    protected void onStart() {
        if (updateExisting) {
            updateDeviceInPrivateInfo();
        } else {
            addDeviceToPrivateInfo();
        }
    }

    @Override
    protected void onStop() {
        if (0 != requestId) {
            JAHttpManager.getInstance().cancelRequest(requestId);
            requestId = 0;
        }
    }

    /**
     * Works on a JSON round-trip copy of the stored info rather than on the object held by
     * setupInfo. It puts the new device first in the IP list, the status list and the order list,
     * creating any list that is missing.
     */
    private void addDeviceToPrivateInfo() {
        IPDeviceInfo info = new IPDeviceInfo();
        // The current millisecond clock as a decimal string; a reading of 1234567 gives "1234567".
        // The status entry and the order entry reuse this id, so all three entries refer to one
        // device.
        info.setDevice_id("" + System.currentTimeMillis());
        info.setEseeid(setupInfo.getIpAddr());
        info.setUser(setupInfo.getDeviceUser());
        info.setPwd(setupInfo.getDevicePassword());
        info.setPort(setupInfo.getPort());
        info.setNickname(setupInfo.getDeviceNick());
        info.setDevicetype(setupInfo.getDeviceType());
        info.setChannel_count(setupInfo.getChannelCount());
        info.setVerify("");

        ConvenientStatusInfo convenientInfo = new ConvenientStatusInfo();
        convenientInfo.setDevice_id(info.getDevice_id());
        convenientInfo.setStatus(0);

        PrivateStoreInfo storeInfo = setupInfo.getPrivateInfo();

        if (null != storeInfo) {
            String data = convertInfoToJson(storeInfo);

            if (TextUtils.isEmpty(data) || data.equals("{}")) {
                requestError(null);
                return;
            }

            try {
                // Parsing the JSON back yields a separate object, so the insertions below leave
                // setupInfo's stored info unchanged.
                PrivateStoreInfo newInfo = GsonUtils.getGson().fromJson(data, PrivateStoreInfo.class);

                // 添加ip设备到列表中
                List<IPDeviceInfo> ipdevicelist = newInfo.getIpList();
                if (null != ipdevicelist) {
                    ipdevicelist.add(0, info);
                } else {
                    ipdevicelist = new ArrayList<>();
                    ipdevicelist.add(info);
                    newInfo.setIpList(ipdevicelist);
                }

                // 添加在家状态信息
                List<ConvenientStatusInfo> convenientStatusInfoList = newInfo.getConvenient();
                if (null != convenientStatusInfoList) {
                    convenientStatusInfoList.add(0, convenientInfo);
                } else {
                    convenientStatusInfoList = new ArrayList<>();
                    convenientStatusInfoList.add(convenientInfo);
                    newInfo.setConvenient(convenientStatusInfoList);
                }

                // 添加排序信息
                List<Object> positionList = newInfo.getOrder();
                if (null != positionList) {
                    positionList.add(0, info.getDevice_id());
                } else {
                    positionList = new ArrayList<>();
                    positionList.add(info.getDevice_id());
                    newInfo.setOrder(positionList);
                }

                savePrivateInfo(newInfo);
            } catch (Exception e) {
                e.printStackTrace();
                requestError(null);
            }
        } else {
            requestError(null);
        }
    }

    private String convertInfoToJson(PrivateStoreInfo info) {
        String data = null;
        final Gson infoGson = new GsonBuilder().excludeFieldsWithModifiers(
                Modifier.PROTECTED, Modifier.STATIC).create();
        try {
            data = infoGson.toJson(info);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            final Gson pojoGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            try {
                data = pojoGson.toJson(info);
            } catch (Exception inner) {
                data = null;
            }
        }
        // 数据中含有设备密码, 只记录长度
        DeviceLog.log("MyTaskSetPrivateInfo", "convertInfo2Json: data length = " + (null == data ? 0 : data.length()));
        return data;
    }

    /**
     * Edits the store held by setupInfo in place, using the first IP entry whose device id equals
     * setupInfo's device id. It fails if the store, its list or a match is absent. Address, port,
     * nickname, channel count and type are always overwritten, while a null user or password keeps
     * the stored value.
     */
    private void updateDeviceInPrivateInfo() {
        PrivateStoreInfo storeInfo = setupInfo.getPrivateInfo();
        if (null == storeInfo) {
            requestError(null);
            return;
        }

        List<IPDeviceInfo> deviceInfoList = storeInfo.getIpList();
        if (null == deviceInfoList) {
            requestError(null);
            return;
        }

        IPDeviceInfo info = null;
        for (IPDeviceInfo infoTemp : deviceInfoList) {
            if (infoTemp.getDevice_id().equals(setupInfo.getDeviceId())) {
                info = infoTemp;
                break;
            }
        }

        if (null != info) {
            info.setEseeid(setupInfo.getIpAddr());
            info.setPort(setupInfo.getPort());
            info.setNickname(setupInfo.getDeviceNick());
            info.setChannel_count(setupInfo.getChannelCount());
            info.setDevicetype(setupInfo.getDeviceType());
            info.setVerify("");

            if (null != setupInfo.getDeviceUser()) {
                info.setUser(setupInfo.getDeviceUser());
            }

            if (null != setupInfo.getDevicePassword()) {
                info.setPwd(setupInfo.getDevicePassword());
            }

            savePrivateInfo(storeInfo);
        } else {
            requestError(null);
        }
    }

    private void savePrivateInfo(PrivateStoreInfo info) {
        String data = convertInfoToJson(info);

        // An empty or "{}" result returns here without sending a request or reporting any outcome.
        if (TextUtils.isEmpty(data) || data.equals("{}")) {
            return;
        }

        // The callback resets requestId first so a later onStop does not cancel a finished
        // request, and it ignores results once the task has stopped running. Status 1 completes,
        // and -1 retries with the IOException when present or else with the result. Any other
        // status reports an error with the result.
        requestId = ApiManager.peekInstance().getFileApi().setPrivateStore(userId, data, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer status, BaseInfo result, IOException e) {
                requestId = 0;
                if (!running) {
                    return;
                }

                if (status == 1) {
                    requestComplete(null, true);
                } else if (status == -1) {
                    if (null != e) {
                        requestRetry(e, false);
                    } else {
                        requestRetry(result, false);
                    }
                } else {
                    requestError(result);
                }
            }
        });
    }
}
