/*
 * Updates one device group on the cloud, renaming it when a group name is given or otherwise
 * setting its camera list from JSON. After a successful camera-list update, it removes the listed
 * devices from the group with one request per device. Every request id goes into requestIds so
 * onStop can cancel them all, and prepare clears that list and the done counter so the task can be
 * restarted. The task completes when the modify call succeeds with no removals needed, or when
 * every removal reply has arrived.
 */
package com.dalvafen.device.task.list;

import android.content.Context;

import androidx.annotation.NonNull;

import app.cloud.ApiManager;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.GroupSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置设备分组
 */
public class GroupSetupTask extends BaseTask {

    /**
     * Ids of the modify request and of all removal requests sent in the current run, in send
     * order.
     */
    private List<Long> requestIds;

    private GroupSetupInfo groupSetupInfo;
    private String eseeId;

    /**
     * Counts removal replies. It is compared with expectedCount, the number of removals sent, so
     * the task finishes exactly once.
     */
    private int doneCount;
    private int expectedCount;

    public GroupSetupTask(@NonNull Context context, DeviceSetupTag tag, int taskTimeout) {
        super(context, tag, taskTimeout);
    }

    private void requestGroupSetup() {
        String groupName = groupSetupInfo.getGroupName();
        String cameraIdJson = null;
        // A non-null name makes this a rename, and the camera JSON is then not sent; the same name
        // goes into both name arguments of modifyGroup.
        if (groupName == null) {
            cameraIdJson = groupSetupInfo.getCameraIdJson();
        }

        // Copied into a final local so the anonymous callback can tell which kind of update was
        // sent.
        final String finalCameraIdJson = cameraIdJson;

        long requestId = ApiManager.peekInstance().getFileApi().modifyGroup(eseeId, groupSetupInfo.getGroupId() + "", groupName,
                groupName, cameraIdJson, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {

                    @Override
                    public void onResultBack(Integer category, BaseInfo info, IOException e) {
                        if (!running) {
                            return;
                        }
                        if (category == 1) {
                            // No removals follow when the local API is in use or when only a
                            // rename was sent.
                            if(GroupSetupInfo.isLocalAPI() || null == finalCameraIdJson){
                                //无需移除设备，直接成功
                                requestComplete(info, true);
                            }else {
                                //移除设备，全部完成后才算成功
                                if(!removeDevicesFromGroup()){
                                    requestComplete(info, true);
                                }
                            }
                        } else if (category == -1) {
                            if (e != null) {
                                requestTimeout(e, 4000);
                            } else {
                                requestTimeout(info, 4000);
                            }
                        } else {
                            requestError(info);
                        }
                    }
                });
        requestIds.add(requestId);
    }

    /**
     * Returns false when the remove list is null or empty, letting the caller complete at once;
     * otherwise it sends one request per id and returns true. For three ids, expectedCount is 3,
     * and the third reply to arrive, whatever its category, completes the task with that reply.
     */
    private boolean removeDevicesFromGroup() {
        List<Long> removeIdList = groupSetupInfo.getRemoveIdList();
        if (removeIdList != null && removeIdList.size() > 0) {
            expectedCount = removeIdList.size();
            for (Long removeId : removeIdList) {
                long requestId = ApiManager.peekInstance().getFileApi().removeGroupDevice(eseeId,
                        groupSetupInfo.getGroupId() + "", removeId + "",
                        BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {

                            @Override
                            public void onResultBack(Integer category, BaseInfo info, IOException e) {
                                doneCount++;
                                if(doneCount == expectedCount){
                                    requestComplete(info, true);
                                }
                            }
                        });
                requestIds.add(requestId);
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean prepare(Object... args) {
        // Reset on each run so a reused task counts only the replies to its own removals.
        doneCount = 0;
        if (requestIds == null) {
            requestIds = new ArrayList<>();
        } else {
            requestIds.clear();
        }
        if (args != null) {
            try {
                eseeId = (String) args[0];
                groupSetupInfo = (GroupSetupInfo) args[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return groupSetupInfo != null;
    }

    @Override
    protected void onStart() {
        requestGroupSetup();
    }

    @Override
    protected void onStop() {
        if (requestIds != null && requestIds.size() > 0) {
            for (long requestId : requestIds) {
                if (requestId > 0) {
                    JAHttpManager.getInstance().cancelRequest(requestId);
                }
            }
            requestIds.clear();
        }
    }
}
