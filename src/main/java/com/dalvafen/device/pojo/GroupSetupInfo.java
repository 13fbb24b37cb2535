package com.dalvafen.device.pojo;

import com.dalvafen.device.pojo.task.GroupTempListInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A device group being created or edited: its id and name, the chosen camera ids, the ids taken
 * out since editing began, and the account's group list fetched for the name check.
 */
public class GroupSetupInfo implements Serializable {
    private static boolean localAPI;

    private long groupId;
    private String groupName;
    private List<Long> idList;
    private List<Long> removeIdList;
    private boolean changed = true;
    private GroupTempListInfo groupListInfo;

    public static boolean isLocalAPI() {
        return localAPI;
    }

    public static void setLocalAPI(boolean localAPI) {
        GroupSetupInfo.localAPI = localAPI;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<Long> getIdList() {
        return idList;
    }

    public void setIdList(List<Long> idList) {
        this.idList = idList;
    }

    public List<Long> getRemoveIdList() {
        return removeIdList;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public GroupTempListInfo getGroupListInfo() {
        return groupListInfo;
    }

    public void setGroupListInfo(GroupTempListInfo groupListInfo) {
        this.groupListInfo = groupListInfo;
    }

    /** The chosen camera ids as the cloud takes them: a JSON array of numbers. */
    public String getCameraIdJson() {
        StringBuilder json = new StringBuilder("[");
        if (idList != null) {
            for (int i = 0; i < idList.size(); i++) {
                json.append(i == 0 ? "" : ",").append(idList.get(i));
            }
        }
        return json.append(']').toString();
    }

    public boolean isContainCameraId(long cameraId) {
        return idList != null && idList.contains(cameraId);
    }

    /** Whether the chosen ids are the same set as original. */
    public boolean isEqualCameraIds(List<Long> original) {
        return new HashSet<>(idList == null ? new ArrayList<Long>() : idList)
                .equals(new HashSet<>(original == null ? new ArrayList<Long>() : original));
    }

    /** Keeps the ids of original that are no longer chosen as the ones to take out of the group. */
    public void genCameraIdDiff(List<Long> original) {
        removeIdList = new ArrayList<>();
        if (original != null) {
            for (Long id : original) {
                if (!isContainCameraId(id)) {
                    removeIdList.add(id);
                }
            }
        }
    }
}
