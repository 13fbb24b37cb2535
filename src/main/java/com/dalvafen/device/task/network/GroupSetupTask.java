/*
 * Validates a group name and checks it against existing group names, completing when the name is
 * valid and unused. An empty name, before or after filtering, gives -17; illegal characters give
 * -19; a length over 30 gives -18. A duplicate ends the task with an error that carries a
 * suggested unique name instead of a code.
 */
package com.dalvafen.device.task.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.utils.DeviceNameUtils;
import com.dalvafen.device.utils.NameLengthUtil;
import com.dalvafen.device.pojo.GroupSetupInfo;
import com.dalvafen.device.task.base.BaseTask;

import java.util.List;

public class GroupSetupTask extends BaseTask {

    private GroupSetupInfo groupSetupInfo;

    public GroupSetupTask(@NonNull Context context, DeviceSetupTag setupTag, int setupId) {
        super(context, setupTag, setupId);
    }

    @Override
    protected boolean prepare(Object... params) {
        try {
            groupSetupInfo = (GroupSetupInfo) params[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupSetupInfo == null ? false : true;
    }

    @Override
    protected void onStart() {
        doGroupSetup();
    }

    @Override
    protected void onStop() {
    }

    private void doGroupSetup() {
        //判断分组的合法性
        int groupNameResult = validateGroupName();
        if (groupNameResult == 0) {
            // validateGroupName does not write the filtered name back, so the duplicate check
            // compares the name as stored on the setup info.
            List<String> groupNames = DeviceNameUtils.collectGroupNames(groupSetupInfo.getGroupId(),
                    groupSetupInfo.getGroupListInfo().getList());
            if (DeviceNameUtils.containsName(groupSetupInfo.getGroupName(), groupNames)) {
                requestError(DeviceNameUtils.makeUniqueName(groupSetupInfo.getGroupName(), groupNames));
            } else {
                requestComplete(null, true);
            }
        } else {
            requestError(groupNameResult);
        }
    }

    /**
     * 判断分组合法性
     * @return 0:合法，负数：不合法
     */
    private int validateGroupName() {
        String groupName = groupSetupInfo.getGroupName();
        if (TextUtils.isEmpty(groupName)) {
            return -17;
        }

        if (DeviceNameUtils.containsIllegalChars(groupName)) {
            return -19;
        } else {
            // The filtered name is used only for the emptiness and length checks.
            groupName = DeviceNameUtils.filterName(groupName);
            if (TextUtils.isEmpty(groupName)) {
                return -17;
            } else if (NameLengthUtil.isOverLength(groupName, 30)) {
                return -18;
            }
        }
        return 0;
    }
}
