/*
 * Presenter for the live preview shown during the add-device guide. bindSurfaceView takes a
 * DevicePlayer from the device, keyed by the surface's hash code, and binds the surface to get the
 * PlayerControl. setupDisplay then configures that renderer and hands it to the view, so it needs
 * bindSurfaceView and restoreState to have run first. startPreview sends a cacheable, retried
 * channel config query whose callback posts onPreviewReady through the Handler. stopPreview
 * acquires the player, connects idle channels and writes stream properties. The text and image
 * come from the first pairing instruction of the current GuideCache entry.
 */
package com.dalvafen.device.guide;

import android.os.Bundle;
import android.os.Handler;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.cache.GuideCache;
import com.app.jagles.view.JAGLSurfaceView;
import com.dalvafen.bussiness.device.config.RecordQueryBuilder;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.DevicePlayer;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.device.PropertyStore;
import com.dalvafen.device.contract.PreviewView;
import com.dalvafen.http.pojo.device.AddDeviceGuideInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;

import java.util.List;
import java.util.Map;

public class PreviewPresenter extends BasePresenter<PreviewView> implements com.dalvafen.device.contract.PreviewPresenter {

    /**
     * Created on the first bindSurfaceView and released in onDestroy; every public method checks
     * it for null.
     */
    protected DevicePlayer player;

    protected PlayerControl renderer;

    private Handler handler;

    protected DeviceWrapper wrapper;

    protected ChannelHost device;

    /**
     * Non-null once a query has been sent; startPreview2 sends nothing while it is set, and
     * startPreview resets it so each call can query again.
     */
    private RecordQueryBuilder pendingRequest;

    /**
     * Created once in startPreview and reused for every later query.
     */
    private RecordQueryCallback eventListener;

    @Nullable
    @Override
    public String getDeviceId() {
        // Image URL of the first pairing instruction; null when any level of the guide data is
        // missing or the list is empty.
        String productMode = GuideCache.getInstance().getCurrentKey();
        AddDeviceGuideInfo guideInfo = GuideCache.getInstance().getInfo(productMode);
        if ((guideInfo != null)
                && (guideInfo.getData() != null)
                && (guideInfo.getData().getProduct_networking_guide() != null)
                && (guideInfo.getData().getProduct_networking_guide().getNetworking_guide() != null)
        ) {
            List<AddDeviceGuideInfo.Instruction> instructionList = guideInfo.getData().getProduct_networking_guide().getNetworking_guide().getDevice_pairing_instruction();
            if ((instructionList != null) && (!instructionList.isEmpty())) {
                AddDeviceGuideInfo.Instruction instruction = instructionList.get(0);
                return instruction.getImg();
            }
        }
        return null;
    }

    @Nullable
    @Override
    public String getDeviceName() {
        // Title of the first pairing instruction, with the same null fallbacks as getDeviceId.
        String productMode = GuideCache.getInstance().getCurrentKey();
        AddDeviceGuideInfo guideInfo = GuideCache.getInstance().getInfo(productMode);
        if ((guideInfo != null)
                && (guideInfo.getData() != null)
                && (guideInfo.getData().getProduct_networking_guide() != null)
                && (guideInfo.getData().getProduct_networking_guide().getNetworking_guide() != null)
        ) {
            List<AddDeviceGuideInfo.Instruction> instructionList = guideInfo.getData().getProduct_networking_guide().getNetworking_guide().getDevice_pairing_instruction();
            if ((instructionList != null) && (!instructionList.isEmpty())) {
                AddDeviceGuideInfo.Instruction instruction = instructionList.get(0);
                return instruction.getTitle();
            }
        }
        return null;
    }

    @Nullable
    @Override
    public String[] getChannelNames() {
        // The first instruction's content split on newline characters, e.g. "Power on\nWait" gives
        // ["Power on", "Wait"]; trailing empty pieces are dropped by split. Missing data returns
        // an empty array, not null.
        String productMode = GuideCache.getInstance().getCurrentKey();
        AddDeviceGuideInfo guideInfo = GuideCache.getInstance().getInfo(productMode);
        if ((guideInfo != null)
                && (guideInfo.getData() != null)
                && (guideInfo.getData().getProduct_networking_guide() != null)
                && (guideInfo.getData().getProduct_networking_guide().getNetworking_guide() != null)
        ) {
            List<AddDeviceGuideInfo.Instruction> instructionList = guideInfo.getData().getProduct_networking_guide().getNetworking_guide().getDevice_pairing_instruction();
            if ((instructionList != null) && (!instructionList.isEmpty())) {
                AddDeviceGuideInfo.Instruction instruction = instructionList.get(0);
                String content = instruction.getContent();
                if (content != null) {
                    return content.split("\\n");
                }
            }
        }
        return new String[0];
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != player) {
            player.release(true);
            player = null;
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void restoreState(@NonNull Bundle data) {
        // The device handle is set only when the UID is found, so a missing "uid_key" leaves both
        // wrapper and device unset.
        String uid = data.getString("uid_key");
        if (null != DeviceListManager.getInstance()) {
            wrapper = DeviceListManager.getInstance().findDevice(uid);
            if (null != wrapper) {
                device = wrapper.getDevice();
            }
        }
    }

    @NonNull
    @Override
    public Bundle saveState() {
        Bundle data = new Bundle();
        if (null != wrapper) {
            data.putString("uid_key", wrapper.getUID());
        }
        return data;
    }

    @Override
    protected void initHandler() {
        handler = new Handler();
    }

    /**
     * Uses device without a null check; its only caller, stopPreview, runs it only once a player
     * exists, which bindSurfaceView creates only when device is set.
     */
    private void closeIdleChannels() {
        // connect every channel that is neither connected nor connecting
        for (int i = 0; i < device.getChannelCount(); i++) {
            if (!device.isChannelConnected(i) && !device.isChannelConnecting(i)) {
                device.connect(i);
            }
        }
    }

    /**
     * streamState maps each channel index to true. streamMode is one map whose two keys are
     * overwritten on each pass, so with 4 channels it ends as PROP_CHANNEL=3 and
     * PROP_STREAM_MODE=1. flush is called after both puts.
     */
    private void configureStreams() {
        if (player != null) {
            Map<Integer, Object> streamState = new ArrayMap<>();
            Map<String, Object> streamMode = new ArrayMap<>();
            for (int i = 0; i < device.getChannelCount(); i++) {
                streamState.put(i, true);
                streamMode.put("PROP_CHANNEL", i);
                streamMode.put("PROP_STREAM_MODE", 1);
            }
            PropertyStore store = player.getPropertyStore();
            store.put("PROP_STREAM_STATE", streamState);
            store.put("PROP_STREAM_MODE", streamMode);
            store.flush();
        }
    }

    private void startPreview2() {
        // Skips the query while one is pending or before restoreState has found the device.
        if (pendingRequest == null && device != null) {
            pendingRequest = device.getChannelConfig().newQuery()
                    .queryBasic()
                    .queryCapability()
                    .setCacheable(true)
                    .setRetry(true)
                    .setCallback(eventListener);
            pendingRequest.commit();
        }
    }

    public void setupDisplay(int width, int height) {
        setupView(width, height);
    }

    private void setupView(int width, int height) {
        // One screen per channel, one split, paging and double-tap split disabled, rendering off;
        // renderer and wrapper are used without null checks.
        renderer.setScreenCount(wrapper.getChannelCount());
        renderer.setBorderColor(-1, -1);
        renderer.setPageSwipeEnabled(false);
        renderer.setSplit(1);
        renderer.setTimeout(0);
        renderer.disableRender();
        renderer.setDoubleTapSplitEnabled(false);
        getView().showDevice(renderer);
    }

    private void onFrameReady() {
        if (null != getView()) {
            getView().onPreviewReady();
        }
    }

    /**
     * The result, extra and detail values are not read.
     */
    private void onDeviceEvent(ChannelHost host, int result, int extra, int detail) {
        if ((null != getView()) && (null != handler)) {
            // Any device event, whatever its result, is reported as a ready preview on the handler's
            // thread; events after destroy are dropped.
            handler.post(() -> onFrameReady());
        }
    }

    @Override
    public void startPreview() {
        pendingRequest = null;
        if (eventListener == null) {
            eventListener = (host, result, extra, detail)->onDeviceEvent(host, result, extra, detail);
        }
        startPreview2();
    }

    @Override
    public boolean isChannelSupported(int position) {
        if (null != player) {
            // Always false before a surface has been bound.
            return player.acceptsIndex(position);
        }
        return false;
    }

    @Override
    public void stopPreview() {
        if (null != player) {
            player.acquire();
            closeIdleChannels();
            configureStreams();
        }
    }

    @Override
    public void resumePreview() {
        if (null != player) {
            player.resume();
        }
    }


    @Override
    public void bindSurfaceView(@NonNull JAGLSurfaceView surface) {
        if (null == device) {
            return;
        }
        // The surface's hash code is the index passed to getChannelPlayer.
        int index = surface.hashCode();
        // Only the first bind creates the player and renderer; later surfaces reuse them and only
        // get a new frame processor.
        if (null == player) {
            player = (DevicePlayer) device.getChannelPlayer(index);
            renderer = player.bindSurfaceView2(surface);
        }
        // Each call installs a new DeviceCallbackAdapter wrapping this presenter on the renderer.
        renderer.setFrameProcessor(new DeviceCallbackAdapter(this));
    }
}
