/*
 * Keeps one shared cache of device groups fetched from the server, each rebuilt as a GroupWrapper
 * whose channels are looked up on devices already held by DeviceListManager. refresh sets the
 * loading flag and calls requestGroupList, whose callback waits while DeviceListManager is still
 * loading, reverses the returned list and passes it to applyGroupList. applyGroupList reconciles
 * wrappersByGroupId and wrapperList with that list, deletes empty groups on the server, assigns
 * view types, sorts by index, copies the result into displayList and notifies the listener. The
 * loading flag stops overlapping refreshes until applyGroupList ends or a first-page request
 * fails.
 */
package com.dalvafen.modulelist.analytics;

import android.text.TextUtils;

import com.app.jagles.channel.ChannelInfo;
import com.app.jagles.channel.GroupChannel;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelBuilder;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.DeviceGroupInfo;
import com.dalvafen.http.pojo.device.DeviceGroupListInfo;
import com.dalvafen.modulelist.devicelistener.DeviceListener;
import com.dalvafen.modulelist.pojo.wrapper.BaseDevWrapper;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.pojo.wrapper.GroupWrapper;
import com.dalvafen.http.http.callback.ResultCallback;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.prefs.UserPreferences;

import app.cloud.ApiManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceGroupManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object;
     * peekInstance reads it without creating one.
     */
    private static volatile DeviceGroupManager instance;

    //当前显示的设备列表
    private List<DeviceWrapper> displayList = new ArrayList<>();
    //当前所有设备列表(最全)
    private List<DeviceWrapper> wrapperList = new ArrayList<>();
    /**
     * Keys are group ids as decimal strings ("" + group_id); the values are the same objects held
     * in wrapperList, so the two are updated together.
     */
    private ConcurrentHashMap<String, DeviceWrapper> wrappersByGroupId = new ConcurrentHashMap<>();

    /**
     * The index comes from applyGroupList, where it is the group's position after reversal and
     * after empty groups are dropped; for example, indices 2, 0, 1 sort to 0, 1, 2.
     */
    private Comparator<DeviceWrapper> indexComparator = new Comparator<DeviceWrapper>() {
        @Override
        public int compare(DeviceWrapper o1, DeviceWrapper o2) {
            //按在分组列表中的位置排序
            return Integer.compare(o1.getIndex(), o2.getIndex());
        }
    };

    /**
     * Checked first in the request callback; when true, the response is dropped without touching
     * the lists, the listener or the loading flag.
     */
    private volatile boolean cancelled = false;
    /**
     * Set by refresh and cleared by applyGroupList or by a failed first-page request; while it is
     * set, refresh returns at once.
     */
    private volatile boolean loading = false;


    /**
     * Resolves every camera of the group to a channel of a known device; if any one is missing it
     * returns null and nothing is cached. The group's DeviceGroupInfo is stored as the settings
     * data, which GroupWrapper.getGroupInfo later casts back.
     */
    private DeviceWrapper createGroupWrapper(DeviceGroupInfo camera) {
        ChannelBuilder builder = new ChannelBuilder();

        for (CameraInfo channel : camera.getCameralist()) {
            ChannelBase c = findChannel(channel.getEseeid(), channel.getChannel());
            if (null == c) {
                return null;
            }
            builder.addChannel(c);
        }
        ChannelInfo info = new ChannelInfo();
        info.id = "" + camera.getGroup_id();
        info.setData(camera);

        builder.setSettings(info);
        return new GroupWrapper(new GroupChannel(builder));
    }

    /**
     * Asks the server to delete a group. With a null listener no callback is passed. Otherwise
     * code 1, or code -2 with error 3310, is reported as onPageChanged(0), and any other result as
     * onPageChanged(-1).
     */
    private void deleteGroup(long groupId, DeviceListener listener) {
        ResultCallback<Integer, BaseInfo> callback = null;
        if (listener != null) {
            callback = new ResultCallback<Integer, BaseInfo>() {
                @Override
                public void onResultBack(Integer code, BaseInfo baseInfo, IOException e) {
                    if (code == 1 ||
                            (code == -2 && baseInfo != null && baseInfo.getError() == 3310)) {
                        //删除成功
                        listener.onPageChanged(0);
                    } else {
                        //删除失败
                        listener.onPageChanged(-1);
                    }
                }
            };
        }
        // The access token is read at call time, and the id is sent as a decimal string.
        ApiManager.peekInstance().getFileApi().deleteDeviceGroup(UserPreferences.getInstance().getAccessToken(), groupId + "", BaseInfo.class, callback);
    }

    /**
     * 获取已储存的设备管理实例
     *
     * @return 设备管理实例，可能为null
     */
    public static DeviceGroupManager peekInstance() {
        return instance;
    }

    /**
     * Returns null when DeviceListManager has no device with this uid; otherwise it returns
     * whatever the host gives for that channel index.
     */
    private ChannelBase findChannel(String uid, int index) {
        BaseDevWrapper device = DeviceListManager.peekInstance().findDevice(uid);
        if (device == null) {
            return null;
        }
        return device.getDevice().getChannel(index);
    }

    /**
     * laterPage goes to the server query as-is and later becomes applyGroupList's appendList,
     * which changes when the listener is notified.
     */
    private void requestGroupList(boolean laterPage, DeviceListener listener) {
        ApiManager.peekInstance().getFileApi().queryGroupList(UserPreferences.getInstance().getAccessToken(), true, laterPage, DeviceGroupListInfo.class, new ResultCallback<Integer, DeviceGroupListInfo>() {
            @Override
            public void onResultBack(Integer code, DeviceGroupListInfo deviceGroupListInfo, IOException e) {
                if (cancelled) {
                    return;
                }
                // On success the callback sleeps in one-second steps until DeviceListManager is no
                // longer loading, because group channels can only be resolved from devices that
                // are already loaded.
                if (code == 1) {

                    //等待设备列表加载完毕
                    while (null != DeviceListManager.peekInstance() && DeviceListManager.peekInstance().isLoading()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                    //设备列表管理已失效，直接终止
                    if (null == DeviceListManager.peekInstance()) {
                        return;
                    }

                    // A missing body or list is treated as an empty group list, so applyGroupList
                    // will drop every cached group.
                    List<DeviceGroupInfo> groupInfos = null;
                    if (null != deviceGroupListInfo) {
                        groupInfos = deviceGroupListInfo.getList();
                    }
                    if (null == groupInfos) {
                        groupInfos = new ArrayList<>();
                    }
                    // Reversal sets the indices: a response [A, B, C] becomes [C, B, A], so C gets
                    // index 0 and A gets index 2.
                    Collections.reverse(groupInfos);

                    applyGroupList(groupInfos, laterPage, listener);
                } else {
                    // A failed later page is ignored. Only a failed first page reports -1 and
                    // clears loading.
                    if (!laterPage) {
                        //通知加载失败
                        listener.onPageChanged(-1);
                        loading = false;
                    }
                }
            }
        });
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private DeviceGroupManager() {
    }

    /**
     * 获取设备管理实例
     *
     * @return 设备管理实例
     */
    public static DeviceGroupManager getInstance() {
        if (null == instance) {
            synchronized (DeviceGroupManager.class) {
                if (null == instance) {
                    instance = new DeviceGroupManager();
                }
            }
        }
        return instance;
    }

    /**
     * removingWrapMap starts as a copy of every cached group. Each id found in the response is
     * taken out of it, so whatever remains afterwards is no longer on the server.
     */
    private void applyGroupList(List<DeviceGroupInfo> groupList, boolean appendList, DeviceListener listener) {
        //记录待移除的分组
        HashMap<String, DeviceWrapper> removingWrapMap = new HashMap<>(wrappersByGroupId);

        for (int i = 0; i < groupList.size(); i++) {
            DeviceGroupInfo groupInfo = groupList.get(i);

            String groupId = "" + groupInfo.getGroup_id();
            removingWrapMap.remove(groupId);
            DeviceWrapper deviceWrapper = wrappersByGroupId.get(groupId);

            // Empty groups are removed from groupList in place, and i is stepped back so the next
            // element is not skipped. Later groups therefore shift down: [A(0 cameras), B, C]
            // gives B index 0 and C index 1.
            if (groupInfo.getCamera_count() == 0) {
                //空分组，直接异步删除，分组也不再缓存
                deleteGroup(groupInfo.getGroup_id(), null);
                groupList.remove(i);
                i--;
                if (deviceWrapper != null) {
                    wrapperList.remove(deviceWrapper);
                    wrappersByGroupId.remove(groupId);
                }
                continue;
            }

            // If a new group cannot be resolved, the listener gets -2 and loading is cleared. It
            // returns before removal, sorting and the displayList update, so displayList keeps its
            // earlier content while wrappers added earlier in this pass stay cached.
            if (deviceWrapper == null) {
                deviceWrapper = createGroupWrapper(groupInfo);
                if (deviceWrapper == null) {
                    listener.onPageChanged(-2);
                    loading = false;
                    return;
                } else {
                    wrappersByGroupId.put(groupId, deviceWrapper);
                    wrapperList.add(deviceWrapper);
                }
            } else {
                // An existing wrapper is updated in place, so the object references held by
                // callers stay valid.
                updateGroupDevice(deviceWrapper, groupInfo);
            }
            deviceWrapper.setIndex(i);
        }

        //移除已不存在的设备分组
        if (!removingWrapMap.isEmpty()) {
            // The leftover ids are removed from both the map and the list.
            Set<String> removingUids = removingWrapMap.keySet();
            for (String guid : removingUids) {
                DeviceWrapper devWrapper = wrappersByGroupId.remove(guid);
                wrapperList.remove(devWrapper);
            }
        }

        // Recomputes every view type, because channel counts may have changed. It also clears the
        // flags set by markRemovingByUid.
        for (int i = 0; i < wrapperList.size(); i++) {
            DeviceWrapper wrapper = wrapperList.get(i);
            updateViewType(wrapper);
            wrapper.setRemoving(false);
        }

        Collections.sort(wrapperList, indexComparator);

        // displayList is replaced with the sorted content of wrapperList; getWrappers and
        // hasNoWrappers read only this list.
        displayList.clear();
        displayList.addAll(wrapperList);

        // An appended page notifies only when there is data. A full refresh notifies even when the
        // list is empty, so the view can show no groups.
        if (appendList) {
            if (!displayList.isEmpty()) {
                //追加时只有存在数据才通知列表更新
                listener.onModeChanged(0, appendList);
            }
        } else {
            listener.onModeChanged(0, appendList);
        }
        loading = false;
    }

    /**
     * One channel gives type 0. A gateway with 4 channels gives 8 unless ODM_GW_USE_AS_NVR is set;
     * a touch NVR with 4 channels gives 8 when ODM_NVR_USE_AS_GW is set. Otherwise the count
     * decides: up to 4 gives 1 (0 included), 5–6 gives 2, 7–8 gives 3, 9 gives 4, 10–12 gives 7,
     * and more gives 6. For example, 6 gives 2 and 13 gives 6.
     */
    private void updateViewType(BaseDevWrapper wrapper) {
        int type = -1;
        int count = wrapper.getChannelCount();
        if (count == 1) {
            type = 0;
        } else {
            if (wrapper instanceof DeviceWrapper) {
                if (((DeviceWrapper) wrapper).isGateway()) {
                    if (!ListConstants.ODM_GW_USE_AS_NVR && count == 4) {
                        type = 8;
                    }
                } else if (((DeviceWrapper) wrapper).isTouchNVR()) {
                    if (ListConstants.ODM_NVR_USE_AS_GW && count == 4) {
                        type = 8;
                    }
                }
            }
        }
        if (type == -1) {
            if (count <= 4) {
                type = 1;
            } else if (count <= 6) {
                type = 2;
            } else if (count <= 8) {
                type = 3;
            } else if (count <= 9) {
                type = 4;
            } else if (count <= 12) {
                type = 7;
            } else {
                type = 6;
            }
        }

        wrapper.setViewType(type);
    }

    /**
     * Rebuilds the channels from the latest camera list. If a camera no longer resolves, it
     * returns before changing anything, keeping the previous channels and group data.
     */
    private void updateGroupDevice(DeviceWrapper deviceWrapper, DeviceGroupInfo groupInfo) {
        // The channels are collected into a separate list first, so the host is cleared only after
        // every camera has resolved.
        ChannelHost device = deviceWrapper.getDevice();
        List<CameraInfo> channelInfos = groupInfo.getCameralist();

        ChannelBase channel;
        CameraInfo info;
        List<ChannelBase> channels = new ArrayList<>();
        for (int i = 0; i < channelInfos.size(); i++) {
            info = channelInfos.get(i);
            channel = findChannel(info.getEseeid(), info.getChannel());
            if (null == channel) {
                return;
            }
            channels.add(channel);
        }

        //根据最新的分组列表，重组该分组的通道列表
        device.clearChannels();
        for (ChannelBase c : channels) {
            device.addChannel(c);
        }

        // After this, GroupWrapper.getChannelCount and getGroupInfo read the new camera_count and
        // group data.
        device.getSettings().setData(groupInfo);
    }

    /**
     * Only asks the server to delete the group; the cached lists stay as they are until a later
     * refresh no longer returns the group.
     */
    public void delete(DeviceWrapper deviceWrapper, DeviceListener listener) {
        deleteGroup(deviceWrapper.getGroupInfo().getGroup_id(), listener);
    }

    /**
     * Expects the group id as a decimal string; returns null for a group that is not cached.
     */
    public DeviceWrapper getWrapper(String groupId) {
        return wrappersByGroupId.get(groupId);
    }

    public List<DeviceWrapper> getWrappers() {
        //复制一份，防止外部影响
        return new ArrayList<>(displayList);
    }

    /**
     * Reflects the last list that was applied, not a request still in flight.
     */
    public boolean hasNoWrappers() {
        return displayList.isEmpty();
    }


    /**
     * For each displayed group it walks the channels to the host that owns each one. That host's
     * user data is the DeviceWrapper set in BaseDevWrapper's constructor, and its UID is compared
     * with deviceUid. A group's scan stops at the first channel without a host or at the first
     * match. The flags stay until the next applyGroupList clears them.
     */
    public void markRemovingByUid(String deviceUid) {
        //通过设备uid把包含该设备的分组标记为待移除
        if (TextUtils.isEmpty(deviceUid)) {
            return;
        }
        for (DeviceWrapper wrapper : displayList) {
            for (int i = 0; i < wrapper.getChannelCount(); i++) {
                ChannelHost total = wrapper.getDevice().getChannel(i).getChannelTotal();
                if (null == total) {
                    break;
                } else {
                    if (deviceUid.equals(((DeviceWrapper) total.getUserData()).getUID())) {
                        wrapper.setRemoving(true);
                        break;
                    }
                }
            }
        }
    }


    /**
     * 刷新设备分组列表
     *  @param listener 设备列表视图更新回调
     */
    public void refresh(DeviceListener listener) {
        // A second call while a request is in flight returns without calling the listener.
        if (loading)
            return;

        loading = true;
        requestGroupList(false, listener);
    }
}
