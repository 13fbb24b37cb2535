/*
 * Fetches the demo video list from the cloud file API, groups its entries into demo devices keyed
 * by Esee id or URL, and keeps the result for later queries. load starts requestDemos, whose
 * callback hands the server's sections to parseSections; that builds one DemoWrapper per group
 * through buildEseeDevice or buildUrlDevice, fills devicesByUid, and notifyDemos swaps in the new
 * list and signals the listener. The query methods read the three shared fields, so until a
 * response has been parsed they return null or empty results.
 */
package com.dalvafen.modulelist.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import app.cloud.ApiManager;
import com.app.jagles.channel.CameraChannel;
import com.app.jagles.channel.ChannelInfo;
import com.app.jagles.channel.CloudChannel;
import com.dalvafen.bussiness.core.config.CameraChannelConfig;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelBuilder;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.DemosInfo;
import com.dalvafen.http.pojo.device.VideoDemoListInfo;
import com.dalvafen.http.utils.LanguageUtil;
import com.dalvafen.modulelist.devicelistener.DeviceListener;
import com.dalvafen.modulelist.pojo.wrapper.DemoWrapper;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.utils.AppUtils;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DemoManager {
    /**
     * Current demo devices in server order; notifyDemos replaces the whole list rather than
     * appending to it.
     */
    private List<DeviceWrapper> demoDevices = new ArrayList<>();
    /**
     * Lookup from a wrapper's UID to its device, filled in parseSections and read by getDevice and
     * getDemosOfSection.
     */
    private final HashMap<String, DeviceWrapper> devicesByUid = new HashMap<>();
    /**
     * Raw server sections by section name, in arrival order; null until the first response is
     * parsed.
     */
    private Map<String, VideoDemoListInfo.DataBean> sectionBeans;

    /**
     * Builds a one-channel device for a URL demo from the first entry of the group only. The
     * device name is the hash of the URL, the same key getDemosOfSection computes for URL demos. A
     * null URL makes getBytes throw, so parseSections drops the group.
     */
    private DeviceWrapper buildUrlDevice(SparseArray<VideoDemoListInfo.DataBean.SectionDataBean> section) {
        VideoDemoListInfo.DataBean.SectionDataBean bean = section.valueAt(0);
        DemosInfo demoInfo = new DemosInfo();
        demoInfo.setShareid(bean.getShareid());
        demoInfo.setDesc(bean.getDesc());
        demoInfo.setDdns_mode(bean.getDdns_mode());
        demoInfo.setUrl(bean.getUrl());
        demoInfo.setPlaycount(bean.getPlaycount());
        demoInfo.setPraisecount(bean.getPraisecount());
        demoInfo.setPreviewUrl(bean.getPreview_url());
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.deviceName = EncryptionUtil.hash(bean.getUrl().getBytes());
        channelInfo.streamUrl = bean.getUrl();
        CameraChannelConfig config = new CameraChannelConfig();
        config.channel = 0;
        config.setData(demoInfo);
        ChannelBuilder builder = new ChannelBuilder();
        builder.setSettings(channelInfo);
        builder.addChannel(new CameraChannel(config));
        return new DemoWrapper(new CloudChannel(builder));
    }

    /**
     * Builds a multi-channel Esee device. Normally the channel count is the highest channel id
     * plus one and each channel takes the entry with its own id, so ids {0, 2} give three channels
     * and channel 1 carries null demo info. When the lowest-id entry has demo_mode 1, the count
     * comes from its ch_count and every channel copies the entry at id 0; if no entry has id 0,
     * every channel's info is null.
     */
    private DeviceWrapper buildEseeDevice(SparseArray<VideoDemoListInfo.DataBean.SectionDataBean> section) {
        int maxChannel = 0;
        for (int i = 0; i < section.size(); i++) {
            maxChannel = Math.max(section.keyAt(i), maxChannel);
        }
        int channelCount = maxChannel + 1;
        VideoDemoListInfo.DataBean.SectionDataBean tempChannel0 = section.valueAt(0);
        if (tempChannel0.getDemo_mode() == 1) {
            channelCount = tempChannel0.getCh_count();
        }
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.deviceName = tempChannel0.getEseeid();
        channelInfo.verify = tempChannel0.getVerify();
        ChannelBuilder builder = new ChannelBuilder();
        builder.setSettings(channelInfo);
        List<ChannelBase> channels = new ArrayList<>();
        for (int i = 0; i < channelCount; i++) {
            CameraChannelConfig config = new CameraChannelConfig();
            config.channel = i;
            VideoDemoListInfo.DataBean.SectionDataBean tempChannel;
            if (tempChannel0.getDemo_mode() == 1) {
                tempChannel = section.get(0);
            } else {
                tempChannel = section.get(i);
            }
            DemosInfo demoInfo = null;
            if (tempChannel != null) {
                demoInfo = new DemosInfo();
                demoInfo.setShareid(tempChannel.getShareid());
                demoInfo.setDesc(tempChannel.getDesc());
                demoInfo.setDdns_mode(tempChannel.getDdns_mode());
                demoInfo.setDevicetype(tempChannel.getDevicetype());
                demoInfo.setVerify(tempChannel.getVerify());
                demoInfo.setDemo_mode(tempChannel.getDemo_mode());
                demoInfo.setEseeid(tempChannel.getEseeid());
                // The copies share one source entry, so the loop index keeps their channel ids
                // distinct.
                if (tempChannel0.getDemo_mode() == 1) {
                    demoInfo.setChannelid(i);
                } else {
                    demoInfo.setChannelid(tempChannel.getChannelid());
                }
                demoInfo.setPlaycount(tempChannel.getPlaycount());
                demoInfo.setPraisecount(tempChannel.getPraisecount());
                demoInfo.setStatus(tempChannel.getStatus());
                demoInfo.setPreviewUrl(tempChannel.getPreview_url());
                demoInfo.setChannelCount(tempChannel.getCh_count());
            }
            config.setData(demoInfo);
            channels.add(new CameraChannel(config));
        }
        builder.addChannels(channels);
        return new DemoWrapper(new CloudChannel(builder));
    }

    /**
     * Asks the file API for the demo list for this app id and default language. Only result code 1
     * with non-null data is parsed; any other outcome empties the demo list and still notifies the
     * listener, so callers hear back either way.
     */
    private void requestDemos(DeviceListener listener, Context context) {
        ApiManager
                .peekInstance()
                .getFileApi()
                .getVideoDemoList(AppUtils.getAppId(context), LanguageUtil.getDefaultLanguage(), VideoDemoListInfo.class, new ResultCallback<Integer, VideoDemoListInfo>() {
                    @Override
                    public void onResultBack(Integer httpResultCode, VideoDemoListInfo result, IOException e) {
                        if (httpResultCode == 1 && result.getData() != null) {
                            parseSections(result.getData(), listener);
                        } else {
                            demoDevices.clear();
                            notifyDemos(demoDevices, listener);
                        }
                    }
                });
    }

    /**
     * Rebuilds sectionBeans and the device list from a fresh response. Entries from all sections
     * are grouped by uid (Esee id for ddns_mode 0, URL otherwise), then by channel id, so a camera
     * listed in two sections becomes one device and a repeated channel id keeps the later entry. A
     * repeated section name keeps the later data at its first position.
     */
    private void parseSections(List<VideoDemoListInfo.DataBean> list, DeviceListener listener) {
        if (sectionBeans == null) {
            sectionBeans = new LinkedHashMap<>();
        } else {
            sectionBeans.clear();
        }
        // 按照 设备分组 -> 多个项目
        Map<String, SparseArray<VideoDemoListInfo.DataBean.SectionDataBean>> section = new LinkedHashMap<>();
        for (VideoDemoListInfo.DataBean data : list) {
            sectionBeans.put(data.getSection_name(), data);
            List<VideoDemoListInfo.DataBean.SectionDataBean> sectionDataList = data.getSection_data();
            if (sectionDataList != null) {
                for (VideoDemoListInfo.DataBean.SectionDataBean sectionDataBean : sectionDataList) {
                    String uid;
                    if (sectionDataBean.getDdns_mode() == 0) {
                        uid = sectionDataBean.getEseeid();
                    } else {
                        // 网址
                        uid = sectionDataBean.getUrl();
                    }
                    SparseArray<VideoDemoListInfo.DataBean.SectionDataBean> demoChannels = section.get(uid);
                    if (demoChannels == null) {
                        demoChannels = new SparseArray<>();
                        section.put(uid, demoChannels);
                    }
                    demoChannels.put(sectionDataBean.getChannelid(), sectionDataBean);
                }
            }
        }

        List<DeviceWrapper> sections = new ArrayList<>(section.size());
        // The group's lowest-channel entry picks the builder; only ddns_mode 0 and 2 produce
        // devices, and groups whose build throws are left out.
        for (String key : section.keySet()) {
            SparseArray<VideoDemoListInfo.DataBean.SectionDataBean> bean = section.get(key);
            VideoDemoListInfo.DataBean.SectionDataBean tempChannel0 = bean.valueAt(0);
            DeviceWrapper demo = null;
            try {
                if (tempChannel0.getDdns_mode() == 0) {
                    demo = buildEseeDevice(bean);
                } else if (tempChannel0.getDdns_mode() == 2) {
                    demo = buildUrlDevice(bean);
                }
            } catch (Exception ignore) {
            }
            if (demo != null) {
                // A device with an existing UID replaces the earlier entry.
                devicesByUid.put(demo.getUID(), demo);
                sections.add(demo);
            }
        }
        notifyDemos(sections, listener);
    }

    /**
     * Stores the list and reports the change as onModeChanged(0, false); with a null listener the
     * list is only stored.
     */
    private void notifyDemos(List<DeviceWrapper> demoList, DeviceListener listener) {
        demoDevices = demoList;
        if (listener != null) {
            listener.onModeChanged(0, false);
        }
    }

    public DeviceWrapper getDevice(String uid) {
        return devicesByUid.get(uid);
    }

    /**
     * Flattens each device's channels in device then channel order, skipping channels without demo
     * info such as gaps in Esee channel ids; returns an empty list, not null, when nothing is
     * loaded.
     */
    public List<DemosInfo> getAllDemos() {
        if (demoDevices.isEmpty()) {
            return new ArrayList<>();
        }
        List<DemosInfo> demosInfoList = new ArrayList<>();
        for (DeviceWrapper device : demoDevices) {
            int channelCount = device.getChannelCount();
            for (int i = 0; i < channelCount; i++) {
                DemosInfo demosInfo = device.getDemoInfo(i);
                if (demosInfo != null) {
                    demosInfoList.add(demosInfo);
                }
            }
        }
        return demosInfoList;
    }

    /**
     * Matches a section's raw entries against the built devices. Null means no name, nothing
     * loaded, an unknown section or one without entries; a known section whose devices were not
     * built gives an empty list.
     */
    public List<DemosInfo> getDemosOfSection(String section) {
        if (TextUtils.isEmpty(section)) {
            return null;
        }
        if (sectionBeans == null || sectionBeans.isEmpty()) {
            return null;
        }
        VideoDemoListInfo.DataBean data = sectionBeans.get(section);
        if (data == null || data.getSection_data() == null || data.getSection_data().isEmpty()) {
            return null;
        }
        List<DemosInfo> demoList = new ArrayList<>();

        for (VideoDemoListInfo.DataBean.SectionDataBean bean : data.getSection_data()) {
            // The uid is rebuilt the way devices were keyed, Esee id for mode 0 and URL hash for
            // mode 2; entries in any other mode are skipped.
            String uid = null;
            if (bean.getDdns_mode() == 0) {
                if (!TextUtils.isEmpty(bean.getEseeid())) {
                    uid = bean.getEseeid();
                }
            } else if (bean.getDdns_mode() == 2) {
                if (!TextUtils.isEmpty(bean.getUrl())) {
                    uid = EncryptionUtil.hash(bean.getUrl().getBytes());
                }
            }
            if (uid == null) {
                continue;
            }
            DeviceWrapper device = getDevice(uid);
            if (device != null) {
                for (int i = 0; i < device.getChannelCount(); i++) {
                    DemosInfo demo = device.getDemoInfo(i);
                    if (demo != null && demo.getShareid() == bean.getShareid()) {
                        demoList.add(demo);
                        // Aggregated channels are all copies of one entry with one share id, so
                        // the first match is enough.
                        if (demo.getDemo_mode() == 1){
                            // 聚合通道直接跳出
                            break;
                        }
                    }
                }
            }
        }
        return demoList;
    }

    /**
     * Null for an empty name, before any response, or for an unknown section.
     */
    public String getSectionIcon(String section) {
        if (TextUtils.isEmpty(section)) {
            return null;
        }
        if (sectionBeans == null) {
            return null;
        }
        VideoDemoListInfo.DataBean sectionBean = sectionBeans.get(section);
        if (sectionBean != null) {
            return sectionBean.getSection_icon();
        } else {
            return null;
        }
    }

    /**
     * Returns a fresh copy of the names in server order; null before the first response is parsed.
     */
    public List<String> getSectionNames() {
        if (sectionBeans != null) {
            return new ArrayList<>(sectionBeans.keySet());
        } else {
            return null;
        }
    }

    /**
     * Passes the application context rather than the caller's and always returns true; the demos
     * arrive later through the listener.
     */
    public boolean load(DeviceListener listener, Context context) {
        requestDemos(listener, context.getApplicationContext());
        return true;
    }

}
