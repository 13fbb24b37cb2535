/*
 * Fetches the account's device list. When a DeviceSetupInfo is supplied, it finds the device being
 * added and copies its nickname, user, password, ids and monopoly flag into the setup. onStart
 * picks one of two paths by localOnly: the list cached by DeviceListManager, completed at once, or
 * a cloud request whose result is extended by a second additional-list request before matching.
 * Matching uses the setup's eseeId, or, when that is empty and matchByName is set, the first
 * device absent from the list saved on the previous run. Each fetched list is saved on the setup
 * with its fetch time so the next run can compare against it.
 */
package com.dalvafen.device.task.list;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cloud.ApiManager;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取设备列表，并从中查找要添加的设备
 */
public class DeviceListTask extends BaseTask {

    private String eseeId;
    private DeviceSetupInfo setupInfo;
    private long requestId;
    /**
     * Set by prepare from args[2]; when true, no network request is made.
     */
    private boolean localOnly;
    /**
     * Set from args[3]; lets a setup without an eseeId pick the newly appeared device instead of
     * matching nothing.
     */
    private boolean matchByName;

    public DeviceListTask(Context context, DeviceSetupTag tag, int taskTimeout) throws IllegalArgumentException {
        super(context, tag, taskTimeout);
    }

    /**
     * Builds a DeviceListInfo from the cached wrappers, skipping any wrapper with no DeviceInfo,
     * and completes with it directly. It never runs the matching step, so the setup is not updated
     * on this path.
     */
    private void loadLocalDeviceList(){
        DeviceLog.log("MyTaskRequestDeviceList", "getDeviceList() 获取设备列表中... " + localOnly);
        // A null from getInstance() means the manager does not exist yet, so the overload that
        // takes a context is called to create it before the list is read.
        if(null == DeviceListManager.getInstance()){
            DeviceListManager.getInstance(context);
        }
        List<DeviceWrapper> wrapperList = DeviceListManager.getInstance().getDeviceList();
        List<DeviceInfo> infoList = new ArrayList<>();
        for(int i = 0; i < wrapperList.size(); i++){
            DeviceInfo deviceInfo = wrapperList.get(i).getInfo();
            if(null != deviceInfo){
                infoList.add(deviceInfo);
            }
        }

        DeviceListInfo listInfo = new DeviceListInfo();
        listInfo.setList(infoList);
        listInfo.setCount(infoList.size());

        DeviceLog.log("MyTaskRequestDeviceList", "getDeviceList() 获取设备列表完成：" + listInfo.getCount());

        requestComplete(listInfo, true);
    }

    private void requestDeviceList() {
        // With no setup, the list request is flagged as an existence check through the
        // forExistence argument.
        boolean forExistence = setupInfo == null;
        // NONE_LIST is set only when no earlier state is recorded, so a retry keeps the state left
        // by the previous attempt.
        if (getState() == TaskStateHelper.COMMON.DEFAULT) {
            setState(TaskStateHelper.SEARCH.NONE_LIST);
        }

        DeviceLog.log("MyTaskRequestDeviceList", "getDeviceList() 获取设备列表中...");

        requestId = ApiManager.peekInstance().getFileApi().getDeviceList(eseeId, null, 1, forExistence, localOnly, DeviceListInfo.class, new ResultCallback<Integer, DeviceListInfo>() {

            @Override
            public void onResultBack(Integer category, DeviceListInfo deviceListInfo, IOException e) {
                DeviceLog.logFlagged("MyTaskRequestDeviceList", "onResultBack() called with: integer = [" + category + "], deviceListInfo = [" + deviceListInfo + "]", false);
                requestId = 0;
                if (!running) {
                    return;
                }
                // Categories 1 and 2 both count as success. The list then goes on to
                // loadMoreDevices rather than completing here.
                if (category == 1 || category == 2) {
                    setState(TaskStateHelper.COMMON.DEFAULT);
                    loadMoreDevices(deviceListInfo);
                } else if (category == -1) {
                    setState(TaskStateHelper.SEARCH.FAILED);
                    if (e != null) {
                        if (e.toString().contains("UnknownHostException")) {
                            setState(TaskStateHelper.COMMON.NO_NETWORK);
                        }
                        requestTimeout(e, 4000);
                    } else {
                        requestTimeout(deviceListInfo, 4000);
                    }
                } else {
                    setState(TaskStateHelper.SEARCH.ERROR);
                    requestError(deviceListInfo);
                }
            }
        });
    }

    /**
     * The additional list is appended to result in place and the counts are summed; for example, 3
     * plus 2 gives 5. The reply category is not checked, so an empty or failed reply leaves result
     * unchanged and the flow continues, matching on the first list alone.
     */
    private void loadMoreDevices(@NonNull final DeviceListInfo result) {
        ApiManager.peekInstance().getFileApi().getAdditionalDeviceList(eseeId, null, DeviceListInfo.class, new ResultCallback<Integer, DeviceListInfo>() {

            @Override
            public void onResultBack(Integer category, DeviceListInfo moreResult, IOException e) {
                if (!running) {
                    return;
                }
                if (moreResult != null && moreResult.getList() != null) {
                    result.getList().addAll(moreResult.getList());
                    result.setCount(moreResult.getCount() + result.getCount());
                }
                if (setupInfo != null) {
                    applyDeviceInfo(result);
                } else {
                    requestComplete(result, true);
                }
            }
        });
    }

    /**
     * When targetEseeId is given, returns the first device in newList whose eseeid equals it; only
     * when it is empty is matchByName consulted. Returns null when nothing matches or neither rule
     * applies.
     */
    private DeviceInfo findMatchingDevice(List<DeviceInfo> oldList, List<DeviceInfo> newList, String targetEseeId) {
        DeviceLog.log("MyTaskRequestDeviceList", "oldList: " + oldList.size() + ", newList: " + newList.size() + ", eseeid: " + targetEseeId);

        if (!TextUtils.isEmpty(targetEseeId)) {
            for (DeviceInfo newInfo : newList) {
                if (targetEseeId.equals(newInfo.getEseeid())) {
                    return newInfo;
                }
            }
        } else if (matchByName) {
            // 找出新列表中不在旧列表里的第一个设备
            for (DeviceInfo newInfo : newList) {
                String newEseeId = newInfo.getEseeid();
                boolean found = false;
                for (DeviceInfo oldInfo : oldList) {
                    String oldEseeId = oldInfo.getEseeid();
                    // A device with an empty eseeid never counts as present in the old list, and
                    // the check below also refuses it as a candidate.
                    if (!TextUtils.isEmpty(newEseeId) && !TextUtils.isEmpty(oldEseeId) && newEseeId.equals(oldEseeId)) {
                        found = true;
                        break;
                    }
                }
                if (!found && !TextUtils.isEmpty(newEseeId)) {
                    DeviceLog.logFlagged("MyTaskRequestDeviceList", "找到设备：" + newEseeId, true);
                    // On a match by absence, the found eseeid is written into the setup, so later
                    // tasks and the next run use the exact id.
                    setupInfo.setEseeId(newInfo.getEseeid());
                    return newInfo;
                }
            }
        }

        return null;
    }

    private void applyDeviceInfo(DeviceListInfo result) {
        // The list saved by the previous run, read before it is replaced below. A missing list is
        // treated as empty, so on a first run every device with an eseeid is new and the first one
        // is picked.
        DeviceListInfo oldListInfo = setupInfo.getDeviceList();
        if (oldListInfo == null) {
            oldListInfo = new DeviceTempListInfo();
        }
        if (oldListInfo.getList() == null) {
            oldListInfo.setList(new ArrayList<DeviceInfo>());
        }
        // 保存本次获取的设备列表
        DeviceTempListInfo tempListInfo = new DeviceTempListInfo();
        tempListInfo.setGotTime(System.currentTimeMillis());
        tempListInfo.setCount(result.getCount());
        tempListInfo.setList(result.getList());
        // The new list replaces the saved one before matching, so even a NOT_FOUND outcome leaves
        // it as the baseline for the next attempt.
        setupInfo.setDeviceList(tempListInfo);

        String targetEseeId = setupInfo.getEseeId();
        DeviceInfo targetInfo = findMatchingDevice(oldListInfo.getList(), result.getList(), targetEseeId);

        if (targetInfo != null) {
            DeviceLog.log("MyTaskRequestDeviceList", "monopoly = " + targetInfo.getMonopoly()
                    + ", nick_name = " + targetInfo.getNickname());

            // The nickname and user overwrite the setup only when the server value is non-empty;
            // otherwise the values already in the setup are kept.
            if (!TextUtils.isEmpty(targetInfo.getNickname())) {
                setupInfo.setDeviceNick(targetInfo.getNickname());
            }

            if (!TextUtils.isEmpty(targetInfo.getDevice_user())) {
                setupInfo.setDeviceUser(targetInfo.getDevice_user());
            }

            // Only the exact string "1" marks monopoly; null, "0" or any other value counts as not
            // monopoly.
            boolean isMonopoly = "1".equals(targetInfo.getMonopoly());
            setupInfo.setMonopoly(isMonopoly);
            // A non-monopoly password is copied as it is, even when empty. A monopoly password is
            // decoded with the found device's eseeId, and an empty one leaves the current password
            // unchanged.
            if (!isMonopoly) {
                setupInfo.setDevicePassword(targetInfo.getDevice_password());
            } else if (!TextUtils.isEmpty(targetInfo.getDevice_password())) {
                String passwordDecode = WifiUtils.derivePassword(targetInfo.getEseeid(), targetInfo.getDevice_password());
                setupInfo.setDevicePassword(passwordDecode);
                DeviceLog.log("MyTaskRequestDeviceList", "monopoly password decoded");
            }

            setupInfo.setlDeviceId(targetInfo.getDevice_id());
            setupInfo.setSerialId(targetInfo.getSerial_id());

            setState(TaskStateHelper.SEARCH.FOUND);
            requestComplete(setupInfo, true);
        } else {
            setState(TaskStateHelper.SEARCH.NOT_FOUND);
            // Not finding the device is handled as a timeout with a 4000 ms delay rather than as
            // an error.
            requestTimeout(result, 4000);
        }
    }

    @Override
    protected void handleTimeout() {
        super.handleTimeout();
    }

    @Override
    protected boolean prepare(Object... args) {
        if (args != null) {
            try {
                eseeId = (String) args[0];
                if (args.length > 1)  {
                    setupInfo = (DeviceSetupInfo) args[1];
                }
                if(args.length > 2){
                    // A non-boolean argument throws here; the catch prints it, and the remaining
                    // flags keep their previous values.
                    localOnly = (boolean) args[2];
                }
                if(args.length > 3){
                    matchByName = (boolean) args[3];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // prepare always succeeds because nothing is checked. A null setup just returns the list
        // without matching.
        return true;
    }

    @Override
    protected void onStart() {
        if(localOnly){
            loadLocalDeviceList();
        }else {
            requestDeviceList();
        }
    }

    @Override
    protected void onStop() {
        if (requestId > 0) {
            JAHttpManager.getInstance().cancelRequest(requestId);
            requestId = 0;
        }
    }
}
