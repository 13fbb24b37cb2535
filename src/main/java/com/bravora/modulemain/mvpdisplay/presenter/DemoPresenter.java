/*
 * Backs the demo screen. It loads the demo device set through DeviceListManager's demo manager and
 * shows its section names whenever the load reports a mode change. openDemo either hands a
 * teaching video's URL to the view or builds playback arguments, and in both cases keeps the
 * chosen DemosInfo. The next handleIntent consumes that demo once: it raises the play count, shows
 * the demo and reports the play to the file API. A handler created in onViewAttached carries load
 * callbacks to its thread and is cleared in onDestroy.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DemosInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.modulemain.contract.DemoView;
import com.bravora.modulesrc.StringResourceIds;

import app.cloud.ApiManager;

import java.util.List;

public class DemoPresenter extends BasePresenter<DemoView> implements com.bravora.modulemain.contract.DemoPresenter {

    private Handler handler;

    /**
     * Demo picked by openDemo and waiting for handleIntent; null before any pick and after it is
     * consumed.
     */
    private DemosInfo demoInfo;

    /**
     * Obtains the manager with the context before getData uses the no-argument getInstance, and
     * creates the handler on the attaching thread.
     */
    @Override
    protected void onViewAttached() {
        DeviceListManager.getInstance(getContext());
        handler = new Handler();
    }

    /**
     * Without a context nothing is loaded. Only onModeChanged reacts, posting refreshTags through
     * the handler; the other device events are ignored.
     */
    @Override
    public void getData() {
        if (getContext() == null) {
            return;
        }

        DeviceListManager.getInstance().getDemoManager().load(new DeviceListenerAdapter() {
            @Override
            public void onModeChanged(int what, boolean success) {
                if (getView() == null) {
                    return;
                }
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshTags();
                        }
                    });
                }
            }

            public void onDeviceAdded(DeviceWrapper wrapper) {

            }

            public void onChannelStateChanged(DeviceWrapper wrapper, int channel, int status) {

            }

            public void onGroupChanged(int group) {

            }

            public void onDeviceChanged(DeviceWrapper wrapper) {

            }

            @Override
            public void onDeviceRemoved(DeviceWrapper wrapper) {

            }
        }, getContext());
    }

    private void refreshTags() {
        if (getView() == null) {
            return;
        }

        // 获取标签分组
        List<String> tags = DeviceListManager.getInstance().getDemoManager().getSectionNames();

        // 刷新UI
        getView().showDemoTags(tags);
    }

    /**
     * A demo with ddns mode 2, a URL and a type containing the teaching label in either language
     * only sets the view's title to that URL. Any other demo gets arguments with from 11, its UID
     * and its channel. A toast then warns when the device is on mobile data.
     */
    @Override
    public void openDemo(@NonNull String type, @NonNull final DemosInfo info) {
        if (info.getDdns_mode() == 2 && info.getUrl() != null &&
                !TextUtils.isEmpty(type) && (type.contains("教学") || type.contains("Teach"))) {
            // 教学视频且有URL，则直接通过URL播放
            getView().setDemoTitle(info.getUrl());
            demoInfo = info;
            return;
        }

        Bundle args = new Bundle();
        args.putInt("from", 11);

        args.putString("uid_key", info.getUID());

        args.putInt("channel", info.getChannelid());

        getView().restoreDemo(args);

        this.demoInfo = info;
        if (NetworkUtils.isMobileNetwork(getContext())) {
            getView().showToastByRes(StringResourceIds.mobile_network_tip);
        }
    }

    /**
     * Drops queued refreshTags posts; the null handler makes later load callbacks skip posting.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Does nothing unless openDemo left a demo pending. It raises the local play count by one,
     * shows the demo and reports the play by share id with no callback. It then clears the pending
     * demo, so a second intent does not count again.
     */
    @Override
    public void handleIntent(Intent intent) {
        if (demoInfo == null) {
            return;
        }

        int playCount = demoInfo.getPlaycount();
        playCount++;
        demoInfo.setPlaycount(playCount);

        if (getView() != null) {
            getView().showDemo(demoInfo);
        }

        // 统计播放次数
        ApiManager.peekInstance().getFileApi().addPlayCount(
                demoInfo.getShareid(), BaseInfo.class, null);

        demoInfo = null;
    }

    /**
     * Wraps the tag under video_type for the demo list screen.
     */
    @NonNull
    @Override
    public Bundle buildDemoArgs(@NonNull String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("video_type", tag);
        return bundle;
    }
}
