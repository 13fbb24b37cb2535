/*
 * Drives a screen for a device channel's privacy masks. It plays the channel's live video on a
 * surface, overlays up to four draggable mask rectangles in a frame layout, lists them in a
 * recycler and writes them back as the device's cover setting. Saved cover settings are parsed in
 * initData. Their rectangles are placed only once the video's pixel size is known, from either a
 * thumbnail reply or the first frame (onStreamStatus, then onVideoReady); regionsLoaded makes
 * whichever comes first win. Each mask is held at the same index twice: as a PrivacyMaskInfo in
 * maskInfos, in percent of the picture, and as a ShadowRectView in rectViews. Drags, list
 * callbacks and removal keep the two lists in step, and saveRegions commits maskInfos only when
 * they differ from the loaded regions.
 */
package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.setup.ApiStartup;

import com.app.jagles.view.JAGLSurfaceView;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.DevicePlayer;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.device.PropertyStore;
import com.dalvafen.bussiness.player.callback.FrameProcessor;
import com.dalvafen.bussiness.player.callback.PlaybackEventListener;
import com.dalvafen.bussiness.player.callback.StreamListener;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.weight.ShadowRectView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.databinding.X35MainActivitySettingPrivacyAreaBinding;
import com.bravora.modulemain.pojo.PrivacyMaskInfo;
import com.bravora.modulemain.x350.view.adapter.X35PrivacyAreaAdapter;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Passed to the player in bind as its frame processor, stream source and observer, so player
 * callbacks such as onStreamStatus and onStateChanged arrive here.
 */
public class X35DevSettingPrivacyAreaVM extends X35BaseSettingVM implements FrameProcessor, StreamListener, PlaybackEventListener {

    JAGLSurfaceView surfaceView;
    FrameLayout overlayContainer;
    private RecyclerView recyclerView;
    private X35PrivacyAreaAdapter adapter;
    private DevicePlayer player;
    private PlayerControl playerControl;
    private TextView tipText;
    /**
     * One colour for every rectangle; saveRegions also writes it as each region's colour.
     */
    private int maskColor;
    /**
     * Created in initData and nulled in releaseResources; every post is skipped while it is null.
     */
    private Handler handler;
    /**
     * Video picture size in pixels, zero until known; while either is zero addDefaultRect returns
     * early and addRect's layout step places nothing.
     */
    private int sourceWidth;
    private int sourceHeight;
    /**
     * Parsed from the device's stored JSON in initData; may be null if that JSON is empty.
     */
    List<RemoteInfo.DevCoverSetting> coverSettings = null;
    /**
     * Adapter data, created in setupAdapter; entry i describes the rect view at rectViews index i.
     */
    private List<PrivacyMaskInfo> maskInfos;
    /**
     * Lets onVideoReady schedule a single delayed retry, never more.
     */
    private boolean retryAllowed = true;//允许重试
    /**
     * Set by the first onPlayStarted and cleared by releaseResources; it gates acquireIfReady and
     * the extra acquire in onPlayStarted.
     */
    private boolean streamReady;
    /**
     * Set on entry to loadCoverRegions even when there is nothing to load, so stored regions are
     * placed at most once and saveRegions is enabled from then on.
     */
    private boolean regionsLoaded;  //是否已加载位置信息
    private MutableLiveData<SelectionEvent> selectionLiveData;
    private List<ShadowRectView> rectViews = new ArrayList<>();

    /**
     * Carries the list index of a clicked item to observers of getSelectionLiveData.
     */
    public class SelectionEvent {
        int index;

        SelectionEvent(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    public X35DevSettingPrivacyAreaVM(@NonNull Application application) {
        super(application);
    }

    /**
     * Status 1 is what new rects and items under edit get, and 2 is what confirmed and loaded ones
     * get; each callback sets it on both the info and its rect view at the same index.
     */
    X35PrivacyAreaAdapter.AdapterCallback adapterCallback = new X35PrivacyAreaAdapter.AdapterCallback() {
        @Override
        public void onItemEdit(int index) {
            maskInfos.get(index).setStatus(1);
            adapter.notifyItemChanged(index);
            rectViews.get(index).setCurrentStatus(1);
        }

        @Override
        public void onItemConfirm(int position) {
            maskInfos.get(position).setStatus(2);
            rectViews.get(position).setCurrentStatus(2);
            adapter.notifyItemChanged(position);
        }

        @Override
        public void onItemClick(int index) {
            postSelection(index);
        }
    };

    /**
     * Must run before any rect is added, because addRect, removeRect and the rect listener all use
     * maskInfos and adapter; bind calls it before the thumbnail request.
     */
    private void setupAdapter() {
        maskInfos = new ArrayList<>();
        adapter = new X35PrivacyAreaAdapter(getApplication(), maskInfos);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplication()));
        recyclerView.setAdapter(adapter);
        adapter.setItemCallback(adapterCallback);
    }

    /**
     * Turns a rect view's pixels into percent of the drawn picture. For example, with maxWidth
     * 1000, minOffsetX 100 and offsetX 600, centerX = 500 * 100 / 1000 = 50; a scaleX of 0.25
     * gives rectW 25.
     */
    final ShadowRectView.ShadowRectListener rectListener = new ShadowRectView.ShadowRectListener() {
        @Override
        public void onRectChanged(ShadowRectView rectView) {
            float centerX =  (rectView.getOffsetX() - rectView.getMinOffsetX()) *100 / rectView.getMaxWidth();
            float centerY =  (rectView.getOffsetY() - rectView.getMinOffsetY()) * 100 / rectView.getMaxHeight();
            float rectW = rectView.getRectScaleX() * 100;
            float rectH =  rectView.getRectScaleY() * 100;
            for (int i = 0; i < rectViews.size(); i++) {
                // Matched by identity. The size check is needed because a rect view joins
                // rectViews at once, but its info is only added in addRect's posted layout step.
                if (rectViews.get(i) == rectView && maskInfos.size() > i) {
                    maskInfos.get(i).setCenterX(centerX);
                    maskInfos.get(i).setCenterY(centerY);
                    maskInfos.get(i).setRectW(rectW);
                    maskInfos.get(i).setRectH(rectH);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }

        @Override
        public void onRectTapped(ShadowRectView rectView) {

        }
    };

    /**
     * Offsets and sizes are percent of the picture, and any negative argument keeps the default.
     * The limit of four counts maskInfos, not rect views.
     */
    private void addRect(boolean isNew, float xOffset, float yOffset, float width, float height, int colorIndex) {
        if (maskInfos.size() >= 4) {
            showToast(getString(StringResourceIds.privacyAreaMaxTip));
            return;
        }

        ShadowRectView rectView = new ShadowRectView(getApplication());
        rectView.setBackgroundColor(maskColor);
        rectView.setBorderColor(maskColor);
        rectView.setCurrentStatus(isNew ? 1 : 2);
        // Stays hidden until the posted step below has computed the picture bounds.
        rectView.setVisibility(View.INVISIBLE);

        // Runs after layout, when the measured size is the overlay container's, since the view is
        // added as MATCH_PARENT.
        rectView.post(() -> {

            float coordinateWidth = rectView.getMeasuredWidth();
            float coordinateHeight = rectView.getMeasuredHeight();

            // 计算绘制的最大区域
            if (sourceWidth != 0 && sourceHeight != 0 && coordinateWidth != 0f && coordinateHeight != 0f) {
                float realWidth = coordinateWidth;
                float realHeight = coordinateHeight;

                // Fits the source aspect inside the container by comparing cross products. For
                // example, a 1920x1080 source in a 1080x810 container gives x = 1,555,200 and y =
                // 1,166,400, so x > y, realWidth = 1080 and realHeight = 607.5; equal products
                // keep the whole container.
                float x = sourceWidth * coordinateHeight;
                float y = coordinateWidth * sourceHeight;
                if (x < y) {
                    realWidth = x / sourceHeight;
                    realHeight = coordinateHeight;
                } else if (x > y) {
                    realWidth = coordinateWidth;
                    realHeight = y / sourceWidth;
                }

                rectView.setMaxWidth(realWidth);
                rectView.setMaxHeight(realHeight);
                // Smallest allowed rectangle is 20% of the picture's width and 15% of its height.
                rectView.setMinWidth(rectView.getMaxWidth() * 0.2f);
                rectView.setMinHeight(rectView.getMaxHeight() * 0.15f);
                // Centres the picture in the container; for the example above, minOffsetY = 405 -
                // 303.75 = 101.25.
                rectView.setMinOffsetX(coordinateWidth / 2f - realWidth / 2f);
                rectView.setMinOffsetY(coordinateHeight / 2f - realHeight / 2f);

                PrivacyMaskInfo maskInfo = new PrivacyMaskInfo();
                maskInfo.setCenterX(0f);
                maskInfo.setCenterY(0f);
                // Default size in percent: min * 100 / max, which gives 20 and 15.
                maskInfo.setRectW(rectView.getMinWidth() * 100 / rectView.getMaxWidth());
                maskInfo.setRectH(rectView.getMinHeight() * 100 / rectView.getMaxHeight());
                maskInfo.setColorIndex(colorIndex);
                maskInfo.setStatus(isNew ? 1 : 2);

                if (xOffset >= 0) {
                    // 计算区域比例
                    float percent = (xOffset / 100.f);
                    // For example, xOffset 50 with maxWidth 1080 and minOffsetX 0 puts the offset
                    // at 540 px.
                    float offsetX = percent * rectView.getMaxWidth() + rectView.getMinOffsetX();

                    rectView.setOffsetX(offsetX);
                    maskInfo.setCenterX(xOffset);
                }
                if (yOffset >= 0) {
                    // 计算区域比例
                    float percent = (yOffset / 100.f);
                    float offsetY = percent * rectView.getMaxHeight() + rectView.getMinOffsetY();

                    rectView.setOffsetY(offsetY);
                    maskInfo.setCenterY(yOffset);
                }
                if (width >= 0) {
                    // 计算区域比例
                    float percent = (width / 100.f);
                    float finalWidth = percent * rectView.getMaxWidth();

                    rectView.setRectWidth(finalWidth);
                    maskInfo.setRectW(width);
                }
                if (height >= 0) {
                    // 计算区域比例
                    float percent = (height / 100.f);
                    float finalHeight = percent * rectView.getMaxHeight();

                    rectView.setRectHeight(finalHeight);
                    maskInfo.setRectH(height);
                }

                // Only here does the info join the list, so maskInfos lags rectViews until this
                // step has run.
                maskInfos.add(maskInfo);
                adapter.notifyDataSetChanged();
                rectView.updateRect();
                rectView.setVisibility(View.VISIBLE);
            }
        });
        rectView.setListener(rectListener);
        rectViews.add(rectView);
        // The label is the rect's 1-based position; removeRect renumbers the labels after a
        // removal.
        rectView.setContent("" + rectViews.size());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        overlayContainer.addView(rectView, params);

        if (!tipText.getText().toString().equals(getString(StringResourceIds.privacyAreaEditTip))) {
            tipText.setText(StringResourceIds.privacyAreaEditTip);
        }
    }

    /**
     * 判断区域是否一致
     *
     * @return true为没有区域变化
     */
    private boolean isSameRegions(List<RemoteInfo.Regions> compare) {
        // Compares only against the first stored setting. Sizes must match, and then each original
        // region must equal some region in compare, in any order.
        if (coverSettings != null && !coverSettings.isEmpty() && coverSettings.get(0).getRegions() != null) {
            List<RemoteInfo.Regions> originRegions = coverSettings.get(0).getRegions();
            if (originRegions.size() == compare.size()) {
                boolean retain = true;
                for (RemoteInfo.Regions result : originRegions) {
                    boolean current = false;
                    for (RemoteInfo.Regions regions : compare) {
                        if (result.equals(regions)) {
                            current = true;
                        }
                    }
                    if (!current) {
                        retain = false;
                        break;
                    }
                }
                return retain;
            } else {
                return false;
            }
        } else {
            // With no stored regions, the lists count as the same only if compare is empty as
            // well.
            if (compare.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    private String getDeviceId() {
        String deviceId;
        // When deviceWrapper.isIPDDNSDev() is true, the numeric device id is used as text;
        // otherwise the eseeid is used.
        if (deviceWrapper.isIPDDNSDev()) {
            deviceId = String.valueOf(deviceWrapper.getInfo().getDevice_id());
        } else {
            deviceId = deviceWrapper.getInfo().getEseeid();
        }
        return deviceId;
    }

    private void loadCoverRegions() {
        // Set first, so a thumbnail reply or video-ready call arriving later does not load the
        // regions a second time.
        regionsLoaded = true;

        if (coverSettings == null || coverSettings.isEmpty()) {
            return;
        }

        for (RemoteInfo.DevCoverSetting coverSetting : coverSettings) {
            List<RemoteInfo.Regions> regions = coverSetting.getRegions();
            if (regions == null || regions.size() == 0) {
                continue;
            }

            for (int i = 0;i < regions.size();i++) {
                PrivacyMaskInfo maskInfo = new PrivacyMaskInfo();
                maskInfo.setCenterX(regions.get(i).getRegionX());
                maskInfo.setCenterY(regions.get(i).getRegionY());
                maskInfo.setRectW(regions.get(i).getRegionW());
                maskInfo.setRectH(regions.get(i).getRegionH());

                // Each addRect is posted rather than called, so it runs later on the handler's
                // thread as a loaded (not new) rect with colour index 0. Nothing is placed if the
                // handler is already gone.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            addRect(false,
                                    maskInfo.getCenterX(),
                                    maskInfo.getCenterY(),
                                    maskInfo.getRectW(),
                                    maskInfo.getRectH(),
                                    0);
                        }
                    });
                }
            }
            // 只加载第一个有区域的配置
            break;
        }
    }

    /**
     * The index must be valid in both lists. Both entries are removed at the same index so the
     * lists stay aligned, and the listener is cleared before the view leaves the overlay.
     */
    public void removeRect(int index) {
        maskInfos.remove(index);
        adapter.notifyItemRemoved(index);
        adapter.notifyDataSetChanged();
        if (maskInfos.size() == 0) {
            tipText.setText(StringResourceIds.privacyAreaEmptyTip);
        }

        ShadowRectView rectView = rectViews.remove(index);
        for (int i = 0; i < rectViews.size(); i++) {
            rectViews.get(i).setContent("" + (i + 1));
        }
        rectView.setListener(null);
        overlayContainer.removeView(rectView);
    }

    /**
     * Created on first request and shared by every later caller.
     */
    public MutableLiveData<SelectionEvent> getSelectionLiveData() {
        if (selectionLiveData == null) {
            selectionLiveData = new MutableLiveData<>();
        }

        return selectionLiveData;
    }

    /**
     * Must follow initData, since the player listener posts to handler and the tip check reads
     * coverSettings. The steps run in order: views, overlay height, player wiring and stream
     * properties, adapter, player display settings, acquire, tip, thumbnail request.
     */
    public void bind(X35MainActivitySettingPrivacyAreaBinding dataBinding) {
        surfaceView = dataBinding.surfaceView;
        overlayContainer = dataBinding.areaContainer;

        //判断全面屏高度适配
        int weith = getApplication().getResources().getDisplayMetrics().widthPixels;
        int hight = getApplication().getResources().getDisplayMetrics().heightPixels;

        // A 16:9 height for the screen width; a 1080 px width gives (int) 607.5 = 607. The overlay
        // shrinks only when that is less than the screen height.
        int contentHight = (int) ((float) weith*9.0f/16.0f);
        if (contentHight < hight) {
            //播放区域调整
            ViewGroup.LayoutParams layoutParams = overlayContainer.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = contentHight;
                overlayContainer.setLayoutParams(layoutParams);
            }
        }

        recyclerView = dataBinding.areaRecycler;
        tipText = dataBinding.tipTv;

        // The channel player is looked up by the surface view's hash code.
        player = (DevicePlayer) device.getChannelPlayer(surfaceView.hashCode());
        playerControl = player.bindSurfaceView2(surfaceView);
        playerControl.setFrameProcessor(this);
        // Only a successful open with code 0 starts playback, and that start is posted to the
        // handler.
        player.addListener((success, channelNumber, code) -> {
            if (code == 0 && success) {
                handler.post(() -> onPlayStarted(channelNumber, 0));
            }
        });
        player.setStreamSource(this);
        player.setObserver(this);

        // Marks the channel's stream as on and its stream mode as 0, then flushes both properties
        // to the player together.
        Map streamState = new ArrayMap<>();
        streamState.put(channel, Boolean.TRUE);
        Map<String, Object> streamMode = new ArrayMap<>();
        streamMode.put("PROP_CHANNEL", channel);
        streamMode.put("PROP_STREAM_MODE", 0);

        PropertyStore store = player.getPropertyStore();
        store.put("PROP_STREAM_STATE", streamState);
        store.put("PROP_STREAM_MODE", streamMode);
        store.flush();

        // Returning true consumes every touch on the video, so the surface itself never handles
        // one.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        setupAdapter();

        playerControl.setTextureVerticalOffset(1.0f, 0);
        playerControl.setPageSwipeEnabled(false);
        playerControl.setSplit(0);
        playerControl.setKeepAspectEnabled(true, channel);
        // The player tells its listeners only once acquired: acquiring it opens the stream, whose
        // answer starts the picture (onPlayStarted).
        player.acquire();

        maskColor = getApplication().getResources().getColor(R.color.A);

        // With stored regions the edit tip shows before they are placed.
        if (coverSettings != null && !coverSettings.isEmpty() && coverSettings.get(0).getRegions() != null && coverSettings.get(0).getRegions().size() > 0) {
            tipText.setText(StringResourceIds.privacyAreaEditTip);
        }

        String deviceId = getDeviceId();
        ApiStartup.getInstance().requestThumb(deviceId, channel, new ApiStartup.ThumbListener() {
            @Override
            public void onThumb(ThumbInfo info) {
                // The first frame may already have set the size and loaded the regions, in which
                // case this reply is ignored.
                if (regionsLoaded) {
                    return;
                }

                if (info != null && info.getSourceWidth() > 0 && info.getSourceHeight() > 0) {
                    sourceWidth = info.getSourceWidth();
                    sourceHeight = info.getSourceHeight();
                    loadCoverRegions();
                }

            }
        });
    }

    public void addDefaultRect() {
        // No-op until the picture size is known; the negative arguments give a new rect at offset
        // 0 with the minimum size.
        if (sourceWidth == 0 || sourceHeight == 0) {
            return;
        }

        addRect(true, -1f, -1f, -1f, -1f, 0);
    }

    public void releaseResources() {
        if (player != null) {
            player.release(true);
        }

        // Dropping pending callbacks also cancels queued addRect calls and the onVideoReady retry.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Cleared so acquireIfReady does nothing until playback starts again.
        streamReady = false;
    }

    public void resumePlayback() {
        if (player != null) {
            player.resume();
        }
    }

    public void acquireIfReady() {
        if (player != null && streamReady) {
            player.acquire();
        }
    }

    public void saveRegions() {
        // Before the camera's regions are placed (no picture size yet) nothing can have changed,
        // and the empty list would erase them.
        if (!regionsLoaded) {
            return;
        }
        List<RemoteInfo.Regions> regionsList = new ArrayList<>();
        for (int i = 0; i < maskInfos.size(); i++) {
            RemoteInfo.Regions mRegions = new RemoteInfo.Regions();
            PrivacyMaskInfo info = maskInfos.get(i);
            mRegions.setRegionX(info.getCenterX());
            mRegions.setRegionY(info.getCenterY());
            mRegions.setRegionW(info.getRectW());
            mRegions.setRegionH(info.getRectH());
            // Drops the first two hex digits, the alpha byte; for example 0xFF112233 becomes
            // "ff112233", then "112233".
            mRegions.setRegionColor(Integer.toHexString(maskColor).substring(2));

            regionsList.add(mRegions);
        }

        // Nothing is sent when the regions match the stored ones.
        if (isSameRegions(regionsList)) {
            return;
        }
        RemoteInfo.DevCoverSetting cover = new RemoteInfo.DevCoverSetting();
        cover.setChannelNum(channel);
        // Four matches the limit addRect enforces; the setting is disabled once every region has
        // been removed.
        cover.setMaxRegion(4);
        cover.setEnabled(!regionsList.isEmpty());
        cover.setRegions(regionsList);

        List<RemoteInfo.DevCoverSetting> list = new ArrayList<>();
        list.add(cover);

        String configString = GsonUtils.getGson().toJson(list);
        DeviceSettingsEditor editor = deviceSettings.newSession();
        editor.begin();
        editor.setCoverSettings(configString);
        // Waits for the device's result, with a timeout of 20000.
        editor.setWaitResult(true);
        editor.setTimeout(20000);
        // The channel is named only for devices with more than one channel.
        if (device.getChannelCount() > 1) {
            editor.setChannel(channel);
        }
        editor.commit();
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        // A no-argument Handler binds to the calling thread's looper, so every posted step runs on
        // that thread.
        handler = new Handler();
        String saveInfo = deviceSettings.getCoverSettings(true);
        coverSettings = GsonUtils.getGson().fromJson(saveInfo, new TypeToken<List<RemoteInfo.DevCoverSetting>>(){}.getType());
    }

    public void onPlayStarted(int channelNumber, int eventResult) {
        // wasReady makes the extra acquire happen only on the first start after construction or
        // release.
        boolean wasReady = streamReady;
        streamReady = true;
        playerControl.setScreenCount(device.getChannelCount());
        playerControl.setBorderColor(0xffffff);
        playerControl.showLoading(channel);
        playerControl.setScaleAllowed(true);
        if (channel > 0) {
            playerControl.setTimeout(channel);
        }
        if (player != null && !wasReady) {
            player.acquire();
        }

        // Connects the channel only when it is neither connected nor connecting.
        if (!device.isChannelConnected(channel) && !device.isChannelConnecting(channel)) {
            device.connectChannels(channel);
        }
    }

    public void onVideoReady(ChannelHost host, int channelNumber, int playMode) {
        // Once the regions are loaded this does nothing.
        if (!regionsLoaded) {
            Size screenSize = playerControl.getVideoSize(channelNumber);
            if (screenSize == null) {
                // 通道没有有效尺寸，尝试从播放器获取尺寸
                screenSize = player.getSize(channelNumber);
            }
            if (screenSize == null) {
                // With no size from the control or the player, one retry is scheduled: 800 when
                // the saved play mode is 1, otherwise 3000. After that, later calls still try but
                // cannot schedule another retry.
                if (retryAllowed) {
                    retryAllowed = false;
                    // 延迟后重试
                    if (handler != null) {
                        AppPrefs mPrefs = new AppPrefs(getApplication(), "setting");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onVideoReady(host, channelNumber, playMode);
                            }
                        }, (mPrefs.getPlayMode() == 1 ? 800 : 3000));
                    }
                }
                return;
            }

            sourceWidth = screenSize.getWidth();
            sourceHeight = screenSize.getHeight();
            loadCoverRegions();
            playerControl.hideLoading(channelNumber);
        }
    }

    /**
     * postValue allows the call from any thread; observers receive it on the main thread.
     */
    public void postSelection(int index) {
        getSelectionLiveData().postValue(new SelectionEvent(index));
    }

    public void onPlayerStateChanged(ChannelHost host, int type, int state) {
        // Only type 10 hides the loading indicator; all other types are ignored.
        switch (type) {
            case 10:
                playerControl.hideLoading(channel);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSurfaceCreated(int width, int height) {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }

    /** The channel's first frame shown (the status tells the player's kind: 0 a camera's stream). */
    @Override
    public void onStreamStatus(ChannelHost host, int channelNumber, int status) {
        // Posted so onVideoReady runs on the handler's thread; the status value itself is not
        // passed on, and playMode is always 0.
        if (handler != null) {
            handler.post(() -> onVideoReady(host, channelNumber, 0));
        }
    }

    @Override
    public void onProgress(long position, long total, int channelNumber) {
    }

    @Override
    protected void onStateChanged(int state) {
        // Passes the device as host, state as type and channel as state, so a state of 10 hides
        // the loading indicator.
        onPlayerStateChanged(device, state, channel);
    }
}
