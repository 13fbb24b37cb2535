/*
 * Lets the user choose camera channels for a device group, both for a new group and for editing
 * one whose GroupSetupInfo arrives in the intent. init reads that extra, which switches on edit
 * mode, starts a device list task and prepares the title bar and list. The task's result returns
 * through onSetupFinished, and fillDeviceList filters the devices into expandable rows of
 * channels. The adapter reports each selection to onChannelSelected, which caps the count and
 * updates the title. onNextClicked stores the chosen ids in groupSetupInfo, then finishes an
 * unchanged edit, hands a changed edit to checkDeviceBeforeSave, or passes a new group on to
 * GroupNameInputActivity.
 */
package com.dalvafen.device.activity.server;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.setup.ApiStartup;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.AddGroup2ServerActivity;
import com.dalvafen.device.adapter.GroupChannelRecyclerAdapter;
import com.dalvafen.device.adapter.GroupDeviceRecyclerAdapter;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.pojo.GroupChannelInfo;
import com.dalvafen.device.pojo.GroupDeviceInfo;
import com.dalvafen.device.pojo.GroupSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.list.DeviceListTask;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.util.IOTOnTrialTipsTool;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupChannelSelectActivity extends AddGroup2ServerActivity implements GroupChannelRecyclerAdapter.ChannelSelectListener {

    @BindView(R2.id.z0)
    TextView mCommonTitleTv;
    @BindView(R2.id.y0)
    TextView mCommonTitleRightTv;
    @BindView(R2.id.w0)
    FrameLayout mCommonTitleRightFl;
    @BindView(R2.id.p6)
    LinearLayout mEmptyLl;
    @BindView(R2.id.d0)
    JARecyclerView mRecyclerView;
    @BindView(R2.id.v2)
    TextView mEmptyTv;

    /**
     * Created in initDeviceState and attached to the list in setupViews, so those two must run in
     * that order.
     */
    private GroupDeviceRecyclerAdapter deviceAdapter;
    private BaseTask deviceListTask;
    /**
     * Camera ids the group had on entry, copied so later changes to groupSetupInfo leave them
     * intact; null when creating a group or when the extra had no id list.
     */
    private List<Long> originalCameraIds;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_group_channel_select;
    }

    @Override
    protected void init() {
        super.init();
        initDeviceState();
        setupViews();

        // Only edit mode starts the group setup task here, since only edit mode can save from this
        // screen; a new group moves on to GroupNameInputActivity instead.
        if (editMode) {
            startSetupTask(DeviceSetupType.GROUP);
            getDefaultTimeoutHelper();
        }
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
        switch (tag) {
            case GET_DEVICE_LIST:
                DeviceListInfo deviceInfo = (DeviceListInfo) data;
                // A null result calls nothing, so neither device rows nor the empty message
                // appear.
                if (deviceInfo != null) {
                    fillDeviceList(deviceInfo.getList());
                }
                break;
            default:
                // Every other tag falls through to the base class handling.
                super.onSetupFinished(tag, data, success);
                break;
        }
    }


    @OnClick(R2.id.w0)
    public void onNextClicked() {
        // While busy is set, taps do nothing.
        if (busy) {
            return;
        }
        List<Long> selectCameraIds = deviceAdapter.getSelectedCameraIds();
        // An empty or null selection only shows a toast; groupSetupInfo keeps its previous id
        // list.
        if (selectCameraIds == null || selectCameraIds.size() <= 0) {
            showToast(StringResourceIds.Ha);
            return;
        }
        // 保存已选择的cameraId
        // 编辑时将新老数组进行比较
        // 新建时带着修改的数据进入下一页
        groupSetupInfo.setIdList(selectCameraIds);
        if (editMode) {
            // An edit with the same ids as on entry is marked unchanged and finished through
            // onAllTasksFinished with no save.
            if (groupSetupInfo.isEqualCameraIds(originalCameraIds)) {
                groupSetupInfo.setChanged(false);
                onAllTasksFinished();
            } else {
                // The LTE check runs only after a change is found, so an unchanged edit finishes
                // even with such a device selected.
                if (hasLteDeviceSelected()) {
                    ToastMaker.makeText(this, getSourceString(StringResourceIds.nN)).show();
                    return;
                }
                // The diff against the ids on entry is computed before handing over to
                // checkDeviceBeforeSave.
                groupSetupInfo.genCameraIdDiff(originalCameraIds);
                checkDeviceBeforeSave();
            }
        } else {
            if (hasLteDeviceSelected()) {
                ToastMaker.makeText(this, getSourceString(StringResourceIds.nN)).show();
                return;
            }
            // New group: the info with the chosen ids goes to the name screen, which then calls
            // checkDeviceBeforeSave itself.
            Intent intent = new Intent(this, GroupNameInputActivity.class);
            intent.putExtra("intent_group_setup_info", groupSetupInfo);
            startActivity(intent);
        }
    }

    private void initDeviceState() {
        // A GroupSetupInfo extra means editing an existing group; without it a fresh empty info is
        // used and editMode is not set here.
        Object object = getIntent().getSerializableExtra("intent_group_setup_info");
        groupSetupInfo = (GroupSetupInfo) object;
        if (groupSetupInfo == null) {
            groupSetupInfo = new GroupSetupInfo();
        } else {
            editMode = true;
            groupSetupInfo.setGroupName(null);
            List<Long> selectedCamerIds = groupSetupInfo.getIdList();
            if (selectedCamerIds != null) {
                originalCameraIds = new ArrayList<>();
                originalCameraIds.addAll(selectedCamerIds);
            }
        }
        // The title starts with a count of 0; any formatting error is swallowed and the title
        // keeps its current text.
        try {
            String title = String.format(getSourceString(StringResourceIds.sa), 0);
            mCommonTitleTv.setText(title);
        }catch (Exception e){}

        deviceAdapter = new GroupDeviceRecyclerAdapter(this);
        deviceAdapter.setChannelSelectListener(this);

        deviceListTask = new DeviceListTask(this, DeviceSetupTag.GET_DEVICE_LIST, 0);
        // This activity is the listener, so the list comes back in onSetupFinished under
        // GET_DEVICE_LIST.
        deviceListTask.setListener(this);
        deviceListTask.exec2(0L, token, null, Boolean.TRUE);
    }

    /**
     * Returns true on the first selected uid that DeviceListManager knows and that holds a time
     * package by isLteUsable with needCheckConfig false; unknown uids are skipped.
     */
    private boolean hasLteDeviceSelected() {
        if (groupSetupInfo == null) {
            return false;
        }
        List<String> selectedCameras = deviceAdapter.getSelectedDeviceUids();
        if (selectedCameras != null) {
            for (String uid : selectedCameras) {
                DeviceWrapper tempWrapper = DeviceListManager.getInstance().findDevice(uid);
                if (tempWrapper != null) {
                    if (isLteUsable(tempWrapper, false)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Rejects the device unless its LTE package is supported, isLteTrialAllowed passes and the
     * package is not shared. Start, stop and total come from the package when getUsedDays is 2,
     * from IOTOnTrialTipsTool when it is -1, and stay -1 otherwise, which yields false. A positive
     * total marks a time package; failing that, positive start and stop mark a flow package.
     * Example: total 0, start 100, stop 200 is a flow package, so the result is true only when
     * needCheckConfig is set.
     */
    private boolean isLteUsable(DeviceWrapper deviceWrapper, boolean needCheckConfig) {
        if (null == deviceWrapper) {
            return false;
        }

        PackageInfoSource pkg = deviceWrapper.getLTE();
        if (!pkg.isSupport()) {
            return false;
        }

        if (!isLteTrialAllowed(deviceWrapper)) {
            return false;
        }

        if (pkg.isShared()) {
            return false;
        }

        boolean isTimePkg = false, isFlowPkg = false;
        long startTime = -1, stopTime = -1;
        int totalTimes = -1;
        if (2 == pkg.getUsedDays()) {
            startTime = pkg.getCreateTime();
            stopTime = pkg.getExpireTime();
            totalTimes = pkg.getMaxStorage();
        } else if (-1 == pkg.getUsedDays()) {
            String uid = deviceWrapper.getUID();
            stopTime = IOTOnTrialTipsTool.getInstance().getStopTime2(uid);
            startTime = IOTOnTrialTipsTool.getInstance().getStartTime2(uid);
            totalTimes = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(uid);
        }

        if (totalTimes > 0) {
            isTimePkg = true;
        } else if (stopTime > 0 && startTime > 0) {
            isFlowPkg = true;
        }

        if (needCheckConfig) {
            return isTimePkg || isFlowPkg;
        } else {
            return isTimePkg;
        }
    }

    /**
     * Returns false when JAODMManager's config disables trial LTE packages, or when the device
     * counts as both shared and supported. With options reporting a secondary-network flag, that
     * flag decides shared and a "Gsm" network mode clears supported; otherwise the config store
     * path decides, shared when non-empty and unsupported when it is "Gsm". Remaining devices pass
     * when options are absent or carry a non-empty ICCID.
     */
    private boolean isLteTrialAllowed(DeviceWrapper wrapper) {
        if (!JAODMManager.mJAODMManager.getJaMe().isEnableLTEOnTrialPackage()) {
            return false;
        }

        boolean isShared = false, isSupport = true;
        DeviceSettings settings = wrapper.getDevice().getOptions();
        if (settings != null && settings.hasSecondaryNetwork() != null) {
            if (settings.hasSecondaryNetwork() != null) {
                isShared = settings.hasSecondaryNetwork();
            }
            if (isShared) {
                // Only a shared device is checked for GSM, first with getNetworkMode(false), then
                // again with getNetworkMode(true) if it still counts as supported.
                isSupport = !"Gsm".equals(settings.getNetworkMode(false));
            }

            if (!TextUtils.isEmpty(settings.getNetworkMode(false))) {
                // Besides checking, this writes a non-empty network mode into the wrapper's config
                // store title.
                wrapper.getDisplay().getConfigStore().setTitle(settings.getNetworkMode(false));
            }

            if (isShared && isSupport) {
                isSupport = !"Gsm".equals(settings.getNetworkMode(true));
            }
        } else {
            String link = wrapper.getDisplay().getConfigStore().getPath();
            // Example with null options: an empty path gives not shared, so the device passes; a
            // path of "Gsm" is shared but unsupported, so it passes too.
            isShared = !TextUtils.isEmpty(link);
            isSupport = !"Gsm".equals(link);
        }

        if (isShared && isSupport) {
            return false;
        }
        if (settings == null || !TextUtils.isEmpty(settings.getIccid())) {
            return true;
        }
        return false;
    }

    private void setupViews() {
        bindBackButton();

        // The next button is shown here and hidden again by fillDeviceList when no device
        // qualifies.
        mCommonTitleRightFl.setVisibility(View.VISIBLE);
        if (editMode) {
            mCommonTitleRightTv.setText(StringResourceIds.p0);
        } else {
            mCommonTitleRightTv.setText(StringResourceIds.d0);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(deviceAdapter);
    }

    private void fillDeviceList(List<DeviceInfo> deviceList) {
        // Resets GroupChannelInfo's shared index before any channel calls writeIndex, even when
        // the list is null and nothing else happens.
        GroupChannelInfo.resetGlobalIndex();
        if (deviceList == null) {
            return;
        }
        List<GroupDeviceInfo> groupList = new ArrayList<>();
        GroupDeviceInfo firstDeviceInfo = null;
        int selectedCount = 0;
        int index = 0;
        for (DeviceInfo deviceInfo : deviceList) {
            // 过滤分享设备
            try {
                // Devices with a share id above 0 are skipped; a missing or non-numeric share id
                // throws NumberFormatException, which is caught, so the device stays.
                if (Long.parseLong(deviceInfo.getShare_id()) > 0) {
                    continue;
                }
            } catch (NumberFormatException e) {
            }
            if (deviceInfo.getThirdDeviceInfo() != null) {
                String thirdChannel = deviceInfo.getThirdDeviceInfo().getThirdChannel();
                // Third-party channel values "2" and "3" exclude the device.
                if ("2".equals(thirdChannel) || "3".equals(thirdChannel)) {
                    continue;
                }
            }
            // 不支持涂鸦设备及带端口的设备分组
            if (deviceInfo.isTuyaDevice()) {
                continue;
            }
            if (!TextUtils.isEmpty(deviceInfo.getPort())) {
                continue;
            }
            // getTutkid is preferred, with getEseeid as fallback, as the uid for the thumbnail
            // lookup.
            String uid = deviceInfo.getTutkid();
            if (TextUtils.isEmpty(uid)) {
                uid = deviceInfo.getEseeid();
            }

            List<GroupChannelInfo> groupChannelList = new ArrayList<>();
            for (CameraInfo cameraInfo : deviceInfo.getCameralist()) {
                GroupChannelInfo channel = new GroupChannelInfo();
                channel.setCameraId(cameraInfo.getCamera_id());
                channel.setChannel(cameraInfo.getChannel());
                // 获取通道的封面
                ThumbInfo thumbInfo = ApiStartup.getInstance().getThumb(uid, cameraInfo.getChannel());
                if (thumbInfo != null) {
                    channel.setThumbPath(thumbInfo.getPath());
                }

                // 编辑时勾选原已选的cameraid
                if (editMode) {
                    // Pre-checked channels get writeIndex in list order and add to selectedCount,
                    // which totals channels across all devices.
                    if (groupSetupInfo.isContainCameraId(cameraInfo.getCamera_id())) {
                        channel.setChecked(true);
                        channel.writeIndex();
                        selectedCount += 1;
                    }
                }

                groupChannelList.add(channel);
            }
            GroupDeviceInfo group = new GroupDeviceInfo();
            group.setName(deviceInfo.getNickname());
            group.setChannelList(groupChannelList);
            group.setEseeid(deviceInfo.getEseeid());
            groupList.add(group);

            index += 1;
            // firstDeviceInfo is set by the first kept device and cleared by the second, so it
            // survives only when exactly one device is listed; with three kept devices it ends
            // null and no row is expanded.
            if (1 == index) {
                if (firstDeviceInfo == null) {
                    // 设备只有一个，默认展开
                    firstDeviceInfo = group;
                }
            } else {
                firstDeviceInfo = null;
            }
        }
        if (groupList.size() > 0) {
            if (firstDeviceInfo != null) {
                firstDeviceInfo.setExpand(true);
            }
            // With nothing pre-checked the title keeps the 0 count from initDeviceState.
            if (selectedCount > 0) {
                try {
                    String title = String.format(getSourceString(StringResourceIds.sa), selectedCount);
                    mCommonTitleTv.setText(title);
                }catch (Exception e){}
            }
            // 需要把排序倒过来
            Collections.reverse(groupList);
            deviceAdapter.setData(groupList);
        } else {
            // No qualifying device: show the empty message and hide the next button, so nothing
            // can be submitted.
            mEmptyTv.setText(getSourceString(StringResourceIds.Gc));
            mCommonTitleRightFl.setVisibility(View.GONE);
            mEmptyLl.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onChannelSelected(View view, GroupChannelInfo channel, int selectCount) {
        // A count above 16, such as 17, shows a toast, returns false and leaves the title; up to
        // 16 updates the title and returns true.
        if (selectCount > 16) {
            showToast(StringResourceIds.wa);
            return false;
        }
        try {
            String title = String.format(getSourceString(StringResourceIds.sa), selectCount);
            mCommonTitleTv.setText(title);
        }catch (Exception e){}
        return true;
    }

    @Override
    public void onDeviceExpandChanged(int index, boolean down) {
        // Only expanding scrolls the list to the row at index; collapsing leaves the position.
        if (down) {
            mRecyclerView.scrollToPosition(index);
        }
    }
}
