/*
 * Lets the user draw up to four coloured privacy mask rectangles over a device channel's live
 * video, then writes them to the device's cover settings when the screen finishes. initData loads
 * the saved cover settings and binds a player to the GL surface. The playback callbacks
 * (onPlayStatus to onRenderReady, onStreamStatus to onFrameAvailable) connect the channel and
 * learn the video size, which a thumbnail request can also supply. Once the size is known,
 * loadRegions queues one ShadowRectView per saved region, and addMaskRect fits each view to the
 * letterboxed video area. The rectViews and privacyMaskInfos lists share indices with the adapter
 * rows, and drags, taps, edits, deletes and clears keep them in step.
 */
package com.bravora.modulemain.activity.setting;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.setup.ApiStartup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.view.JAGLSurfaceView;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.DevicePlayer;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.device.PropertyStore;
import com.dalvafen.bussiness.player.callback.FrameProcessor;
import com.dalvafen.bussiness.player.callback.PlaybackEventListener;
import com.dalvafen.bussiness.command.PlayStateListener;
import com.dalvafen.bussiness.player.callback.StreamListener;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ShadowRectView;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.PrivacyMaskAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.pojo.PrivacyMaskInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own frame, stream, playback and play-state listener, so all player events
 * arrive here and are moved to the UI thread before they touch views.
 */
public class PrivacyMaskActivity extends BaseActivity implements FrameProcessor, StreamListener, PlaybackEventListener, PlayStateListener {

    @BindView(R2.id.privacy_mask_description_tv)
    TextView mPrivacyDescriptionTv;
    @BindView(R2.id.privacy_mask_display_glv)
    JAGLSurfaceView mDisplayGlv;
    @BindView(R2.id.jrv_privacy_mask)
    JARecyclerView mPrivacyMaskRv;
    @BindView(R2.id.ll_privacy_mask)
    LinearLayout mPrivacyMaskLl;
    @BindView(R2.id.ll_add_btn)
    LinearLayout mMaskBottomAddLl;
    @BindView(R2.id.tv_privacy_add)
    TextView mPrivacyAddTv;
    @BindView(R2.id.tv_clear)
    TextView mClearPrivacyMask;
    @BindView(R2.id.tv_add_privacy_mask)
    TextView mAddPrivacyMask;
    @BindView(R2.id.ll_add_privacy_mask)
    LinearLayout mPrivacyMaskAddLl;
    @BindView(R2.id.display_fl)
    FrameLayout mDisplayFl;
    @BindView(R2.id.v_privacy_mask_color_one_bg)
    ImageView mPrivacyMaskColorOneBgIv;
    @BindView(R2.id.v_privacy_mask_color_one)
    ImageView mPrivacyMaskColorOneIv;
    @BindView(R2.id.v_privacy_mask_color_two_bg)
    ImageView mPrivacyMaskColorTwoBgIv;
    @BindView(R2.id.v_privacy_mask_color_two)
    ImageView mPrivacyMaskColorTwoIv;
    @BindView(R2.id.v_privacy_mask_color_three_bg)
    ImageView mPrivacyMaskColorThreeBgIv;
    @BindView(R2.id.v_privacy_mask_color_three)
    ImageView mPrivacyMaskColorThreeIv;

    /**
     * Index into colorValues, or -1 while no colour has been chosen; the first mask laid out sets
     * it to that mask's colour.
     */
    private int selectedColorIndex = -1;
    /**
     * Render window returned by bindSurfaceView2; it reports the video size and shows or hides the
     * loading state for a channel.
     */
    private PlayerControl playWindow;
    protected DeviceWrapper device;
    protected ChannelHost deviceInstance;
    protected DeviceSettings deviceSetting;
    protected DeviceSettingsEditor deviceStream;
    private int channel;
    private boolean playbackStarted;
    private Handler handler;
    private MessageDialog confirmDialog;
    private DevicePlayer player;
    /**
     * Cover settings parsed from the device options when the screen opens; the first entry's
     * regions are drawn on screen and are also the baseline that saveRegions compares against.
     */
    List<RemoteInfo.DevCoverSetting> coverSettings = null;
    private PrivacyMaskAdapter adapter;
    private List<PrivacyMaskInfo> privacyMaskInfos;
    /**
     * Parallel to privacyMaskInfos: position i in each list is meant to be the same mask and the
     * same adapter row. A view is added here at once, but its info is only added after layout.
     */
    private List<ShadowRectView> rectViews = new ArrayList<>();
    private ImageView[] colorViews;
    private ImageView[] colorBgViews;
    /**
     * Three palette colours; a mask's colorIndex (0 to 2) selects from here and from colorViews
     * and colorBgViews.
     */
    private int[] colorValues;
    /**
     * Pixel size of the video source, 0 until a thumbnail or the first frame reports it; add() and
     * the layout step both do nothing while either side is 0.
     */
    private int sourceWidth;
    private int sourceHeight;
    /**
     * Set by loadRegions so that saved regions are queued only once, whichever size source arrives
     * first.
     */
    private boolean sizeResolved;
    /**
     * Allows a single 800 ms retry in onFrameAvailable when no video size is available yet.
     */
    private boolean canRetrySize = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_mask);
        ButterKnife.bind(this);
        // The order of these three arrays must stay the same, because a single colour index reads
        // from all of them.
        colorValues = new int[]{getResources().getColor(R.color.privacy_mask_color_one),getResources().getColor(R.color.privacy_mask_color_two),getResources().getColor(R.color.privacy_mask_color_three)};
        colorViews = new ImageView[]{mPrivacyMaskColorOneIv,mPrivacyMaskColorTwoIv,mPrivacyMaskColorThreeIv};
        colorBgViews = new ImageView[]{mPrivacyMaskColorOneBgIv,mPrivacyMaskColorTwoBgIv,mPrivacyMaskColorThreeBgIv};
        // initData must run first: initView uses playWindow and coverSettings, which initData
        // sets.
        initData();
        initView();
    }

    private void initData() {
        String uid = getIntent().getStringExtra("uid_key");
        // The device is looked up by the uid passed in the intent; the code goes on to use it
        // without a null check.
        device = DeviceListManager.getInstance().findDevice(uid);
        deviceInstance = device.getDevice();
        deviceSetting = deviceInstance.getOptions();
        deviceStream = deviceSetting.edit();
        channel = getIntent().getIntExtra("channel", 0);
        handler = new Handler();
        String jsonStream = deviceSetting.getCoverSettings(true);
        // Gson turns the JSON string into a list of DevCoverSetting using the TypeToken's generic
        // type.
        coverSettings = GsonUtils.getGson().fromJson(jsonStream, new TypeToken<List<RemoteInfo.DevCoverSetting>>(){}.getType());
        // The channel player is keyed by the surface view's hash code, so this player belongs to
        // this GL view.
        player = (DevicePlayer) deviceInstance.getChannelPlayer(mDisplayGlv.hashCode());
        playWindow = player.bindSurfaceView2(mDisplayGlv);
        playWindow.setFrameProcessor(this);
        player.setStreamSource(this);
        player.setObserver(this);
        player.addListener(this);

        // The stream-state map marks this screen's channel as switched on; the stream-mode map
        // fixes channel and mode properties at 0.
        Map<Integer, Object> streamSwitchStates = new ArrayMap<>();
        streamSwitchStates.put(channel, true);


        Map<String, Object> streamStates = new ArrayMap<>();
        streamStates.put("PROP_CHANNEL", 0);
        streamStates.put("PROP_STREAM_MODE", 0);

        PropertyStore propertyStore = player.getPropertyStore();
        propertyStore.put("PROP_STREAM_STATE", streamSwitchStates);
        propertyStore.put("PROP_STREAM_MODE", streamStates);

        // flush runs after both entries are put, so both reach the player together.
        propertyStore.flush();

    }

    private void initView() {
        setBaseTitle(getSourceString(StringResourceIds.privacyMaskTitle));
        //防止后面还会穿透
        mDisplayGlv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        playWindow.setTextureVerticalOffset(1.0f, 0);
        playWindow.setPageSwipeEnabled(false);
        playWindow.setSplit(0);
        initAdapter();
        mPrivacyDescriptionTv.setText(getSourceString(StringResourceIds.privacyMaskDescription));
        mPrivacyAddTv.setText(getSourceString(StringResourceIds.privacyMaskAdd));
        mAddPrivacyMask.setText(getSourceString(StringResourceIds.privacyMaskAdd));
        mClearPrivacyMask.setText(getSourceString(StringResourceIds.privacyMaskClearAll));
        // If the first saved setting already holds regions, the empty-state add button is swapped
        // for the bar with add and clear-all.
        if (coverSettings != null && !coverSettings.isEmpty() && coverSettings.get(0).getRegions() != null && coverSettings.get(0).getRegions().size() > 0) {
            mMaskBottomAddLl.setVisibility(View.GONE);
            mPrivacyMaskAddLl.setVisibility(View.VISIBLE);
        }
        String deviceId = getDeviceIdentifier(channel);
        // Asks for a thumbnail for this device and channel. A thumbnail with a positive source
        // size can resolve the size before any frame is decoded.
        ApiStartup.getInstance().requestThumb(deviceId, channel, new ApiStartup.ThumbListener() {
            @Override
            public void onThumb(ThumbInfo thumbInfo) {
                // Skipped once the size is resolved, or if the thumbnail is missing or reports a
                // size of 0 or less, so only the first valid size loads the regions.
                if (sizeResolved || thumbInfo == null || thumbInfo.getSourceWidth() <= 0 || thumbInfo.getSourceHeight() <= 0) {
                    return;
                }
                sourceWidth = thumbInfo.getSourceWidth();
                sourceHeight = thumbInfo.getSourceHeight();
                loadRegions();
            }
        });
        // In right-to-left locales the back arrow image is turned 180 degrees so it points the
        // other way.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            View backArrow = findViewById(R.id.back_arrow_iv);
            if (backArrow != null) {
                backArrow.setRotation(180);
            }
        }
    }

    /**
     * IP/DDNS devices are identified by their numeric device id turned into a string; all other
     * devices use their eseeid.
     */
    private String getDeviceIdentifier(int channel) {
        if (device.isIPDDNSDev()) {
            return String.valueOf(device.getInfo().getDevice_id());
        }
        return device.getInfo().getEseeid();
    }

    private void initAdapter() {
        privacyMaskInfos = new ArrayList<>();
        adapter = new PrivacyMaskAdapter(this, privacyMaskInfos);
        mPrivacyMaskRv.setLayoutManager(new LinearLayoutManager(this));
        mPrivacyMaskRv.setAdapter(adapter);
        // The last row gets a 58 dp bottom gap and every other row 8 dp. The size check reads
        // privacyMaskInfos at layout time, so it follows list changes.
        mPrivacyMaskRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if(parent.getChildAdapterPosition(view) == privacyMaskInfos.size() - 1){
                    outRect.bottom = DensityUtils.dp2px(PrivacyMaskActivity.this, 58.0f);
                }else{
                    outRect.bottom = DensityUtils.dp2px(PrivacyMaskActivity.this, 8.0f);
                }
            }
        });
        adapter.setOnItemStatusListener(adapterListener);
    }

    @OnClick({R2.id.tv_add_privacy_mask, R2.id.tv_privacy_add})
    public void add(){
        // Adding waits until the video size is known, because the rectangle's bounds come from it.
        if (sourceWidth == 0 || sourceHeight == 0) {
            return;
        }
        // Passing -1 for all four geometry values keeps the layout defaults: minimum size, placed
        // at the top-left corner of the video area. With no colour chosen yet, colour 0 is used.
        addMaskRect(true, -1, -1, -1, -1, selectedColorIndex < 0 ? 0 : selectedColorIndex);
    }

    @OnClick(R2.id.tv_clear)
    public void clear(){
        // With no masks there is nothing to clear, so no confirm dialog is shown.
        if(privacyMaskInfos.size() == 0){
            return;
        }
        showClearDialog();
    }

    //改变颜色
    @OnClick({R2.id.v_privacy_mask_color_one, R2.id.v_privacy_mask_color_two, R2.id.v_privacy_mask_color_three})
    public void onChangeColor(View v) {
        // Any other view leaves the index at 0; only the three swatches are bound to this handler.
        int colorIndex = 0;
        if (v == mPrivacyMaskColorOneIv) {
            colorIndex = 0;
        } else if (v == mPrivacyMaskColorTwoIv) {
            colorIndex = 1;
        } else if (v == mPrivacyMaskColorThreeIv) {
            colorIndex = 2;
        }
        selectedColorIndex = colorIndex;
        refreshColorSelection();
    }

    /**
     * Marks the selected swatch and applies its colour to every mask. A single colour choice
     * covers all masks, so saving writes the same colour for each region.
     */
    private void refreshColorSelection() {
        if (selectedColorIndex < 0) {
            return;
        }
        // With no masks this returns before the swatches are resized. The choice is still kept in
        // selectedColorIndex, and it shows once a mask exists.
        if(privacyMaskInfos.size() == 0){
            return;
        }
        for (int i = 0; i < colorViews.length; i++) {
            ViewGroup.LayoutParams layoutParams1 = colorViews[i].getLayoutParams();
            // The selected swatch is drawn at 18 dp with its background ring shown; every other
            // swatch is 16 dp with the ring hidden.
            int intafterDPI = DensityUtils.dp2px(PrivacyMaskActivity.this, 16.0f);
            if (i == selectedColorIndex) {
                intafterDPI = DensityUtils.dp2px(PrivacyMaskActivity.this, 18.0f);
                colorBgViews[i].setVisibility(View.VISIBLE);
            } else {
                colorBgViews[i].setVisibility(View.GONE);
            }
            layoutParams1.height = intafterDPI;
            layoutParams1.width = intafterDPI;
            colorViews[i].setLayoutParams(layoutParams1);
        }
        // Goes over privacyMaskInfos and reads rectViews at the same index, so it relies on the
        // two lists lining up.
        for (int i = 0; i < privacyMaskInfos.size(); i++) {
            privacyMaskInfos.get(i).setColorIndex(selectedColorIndex);
            rectViews.get(i).setBackgroundColor(toDisplayColor(colorValues[selectedColorIndex]));
            rectViews.get(i).setBorderColor(toDisplayColor(colorValues[selectedColorIndex]));
            rectViews.get(i).invalidate();
        }
    }

    // lowers the alpha so the mask stays translucent over the video
    private int toDisplayColor(int color) {
        return color & 0x7BFFFFFF;
    }

    /**
     * Builds one mask view. Placement waits until the view is measured, because it needs the
     * display size. x, y, w and h are percentages of the video area, and a negative value means
     * "use the default".
     */
    private void addMaskRect(boolean interactive, float x, float y, float w, float h, int colorIndex) {
        // Counts every mask created, including those whose layout hasn't completed. The cap of 4
        // matches the maxRegion written in saveRegions.
        if (rectViews.size() >= 4) {
            ToastUtils2.showToast(this, getSourceString(StringResourceIds.privacyMaskLimitReached));
            return;
        }
        ShadowRectView rectView = new ShadowRectView(this);
        rectView.setBackgroundColor(toDisplayColor(colorValues[colorIndex]));
        rectView.setBorderColor(toDisplayColor(colorValues[colorIndex]));
        rectView.setCurrentStatus(interactive ? 1 : 2);
        // The view stays hidden until the posted layout step has placed it, so it never shows at a
        // wrong position.
        rectView.setVisibility(View.INVISIBLE);
        rectView.post(new Runnable() {
            @Override
            public void run() {
                float displayWidth = rectView.getMeasuredWidth();
                float displayHeight = rectView.getMeasuredHeight();
                // If the source or display size is still 0 the step exits: the view stays
                // invisible and no PrivacyMaskInfo is added, yet the view remains in rectViews.
                if (sourceWidth == 0 || sourceHeight == 0 || displayWidth == 0 || displayHeight == 0) {
                    return;
                }

                float maxWidth;
                float maxHeight;
                // Cross-multiplying compares aspect ratios without dividing. Example: source
                // 1920x1080 in a 1000x800 view gives 1,536,000 > 1,080,000, so the video is 1000
                // wide and 1,080,000/1920 = 562.5 tall.
                float imageProduct = sourceWidth * displayHeight;
                float viewProduct = displayWidth * sourceHeight;
                if (imageProduct < viewProduct) {
                    maxWidth = imageProduct / (float) sourceHeight;
                    maxHeight = displayHeight;
                } else if (imageProduct > viewProduct) {
                    maxWidth = displayWidth;
                    maxHeight = viewProduct / (float) sourceWidth;
                } else {
                    maxWidth = displayWidth;
                    maxHeight = displayHeight;
                }
                rectView.setMaxWidth(maxWidth);
                rectView.setMaxHeight(maxHeight);
                // The minimum rectangle is 20% of the video width and 15% of its height, e.g. 200
                // x 84.375 for the 1000 x 562.5 area.
                rectView.setMinWidth(rectView.getMaxWidth() * 0.2f);
                rectView.setMinHeight(rectView.getMaxHeight() * 0.15f);
                // The video is centred, so the free space is split evenly. In the example
                // minOffsetX = 500 - 500 = 0 and minOffsetY = 400 - 281.25 = 118.75.
                float minOffsetX = displayWidth / 2f - maxWidth / 2f;
                float minOffsetY = displayHeight / 2f - maxHeight / 2f;
                rectView.setMinOffsetX(minOffsetX);
                rectView.setMinOffsetY(minOffsetY);
                PrivacyMaskInfo privacyMaskInfo = new PrivacyMaskInfo();
                // Default values are written in view pixels (the top-left offsets and minimum
                // size); the branches below replace them when percentages are given.
                privacyMaskInfo.setCenterX(rectView.getMinOffsetX());
                privacyMaskInfo.setCenterY(rectView.getMinOffsetY());
                privacyMaskInfo.setRectW(rectView.getMinWidth());
                privacyMaskInfo.setRectH(rectView.getMinHeight());
                privacyMaskInfo.setColorIndex(colorIndex);
                privacyMaskInfo.setStatus(interactive ? 1 : 2);
                if (x >= 0) {
                    // Percent to pixels: x = 10 gives 10/100 * 1000 + 0 = 100. In the same
                    // example, y = 50 gives 281.25 + 118.75 = 400.
                    float correctOffsetX = x / 100f * rectView.getMaxWidth() + rectView.getMinOffsetX();
                    rectView.setOffsetX(correctOffsetX);
                    privacyMaskInfo.setCenterX(correctOffsetX);
                }
                if (y >= 0) {
                    float correctOffsetY = y / 100f * rectView.getMaxHeight() + rectView.getMinOffsetY();
                    rectView.setOffsetY(correctOffsetY);
                    privacyMaskInfo.setCenterY(correctOffsetY);
                }
                if (w >= 0) {
                    float correctW = w / 100f * rectView.getMaxWidth();
                    rectView.setRectWidth(correctW);
                    privacyMaskInfo.setRectW(correctW);
                }
                if (h >= 0) {
                    float correctH = h / 100f * rectView.getMaxHeight();
                    rectView.setRectHeight(correctH);
                    privacyMaskInfo.setRectH(correctH);
                }
                // The info is added only now, so the masks queued by loadRegions go into the list
                // in the order their layout runs finish.
                privacyMaskInfos.add(privacyMaskInfo);
                mPrivacyMaskLl.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                rectView.updateRect();
                // The first mask to lay out sets the selected colour when none has been chosen,
                // which also updates the swatches.
                if (selectedColorIndex < 0) {
                    selectedColorIndex = colorIndex;
                    refreshColorSelection();
                }
                rectView.setVisibility(View.VISIBLE);
            }
        });
        rectView.setListener(rectListener);
        rectViews.add(rectView);
        // The label is the 1-based position, taken right after the add, so the fourth view reads
        // "4".
        rectView.setContent("" + rectViews.size());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mDisplayFl.addView(rectView, params);
        // The first add swaps the empty-state button for the add and clear-all bar.
        if (mMaskBottomAddLl.getVisibility() == View.VISIBLE) {
            mMaskBottomAddLl.setVisibility(View.GONE);
            mPrivacyMaskAddLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns changes to the rectangle views into entries in the matching PrivacyMaskInfo, and sends
     * taps to either end editing or delete.
     */
    final ShadowRectView.ShadowRectListener rectListener = new ShadowRectView.ShadowRectListener() {
        @Override
        public void onRectChanged(ShadowRectView r) {
            // Pixels back to percent of the video area, the reverse of addMaskRect: offset 400
            // with minOffsetY 118.75 and height 562.5 gives 50. Width and height come from the
            // view's scale times 100.
            float centerX = (r.getOffsetX() - r.getMinOffsetX()) * 100 / r.getMaxWidth();
            float centerY = (r.getOffsetY() - r.getMinOffsetY()) * 100 / r.getMaxHeight();
            float rectWidth = r.getRectScaleX() * 100;
            float rectHeight = r.getRectScaleY() * 100;
            for (int i = 0; i < rectViews.size(); i++) {
                // The size check skips views whose info has not been added yet, since those have
                // no adapter row.
                if (r == rectViews.get(i) && privacyMaskInfos.size() > i) {
                    privacyMaskInfos.get(i).setCenterX(centerX);
                    privacyMaskInfos.get(i).setCenterY(centerY);
                    privacyMaskInfos.get(i).setRectW(rectWidth);
                    privacyMaskInfos.get(i).setRectH(rectHeight);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }

        @Override
        public void onRectTapped(ShadowRectView r) {
            //判断是否可以编辑
            if (r.getCurrentStatus() == 1) {
                // Status 1 means the rectangle is being edited; a tap ends editing (status 2) in
                // both the view and its list row.
                r.setCurrentStatus(2);
                // If the view is not found, index stays 0 and the first row is updated.
                int index = 0;
                for (int i = 0; i < rectViews.size(); i++) {
                    if (r == rectViews.get(i)) {
                        index = i;
                        break;
                    }
                }
                privacyMaskInfos.get(index).setStatus(2);
                adapter.notifyItemChanged(index);
            } else {
                //弹出dialog
                showOptionDialog(r);
            }
        }
    };

    /**
     * The dialog is built once, but its listener is replaced on each call so a confirm deletes the
     * rectangle that was just tapped.
     */
    private void showOptionDialog(final ShadowRectView rect) {
        if(optionDialog == null){
            optionDialog = new ButtonDialog(this);
        }
        optionDialog.setAlertDialogListener(new ButtonDialog.AlertDialogListener() {
            @Override
            public void onAlertDialogClick(View v) {
                if (v == optionDialog.confirmBtn) {
                    // The index is found at click time, not when the dialog opens, so deletions
                    // made in the meantime are taken into account.
                    int index = 0;
                    for (int i = 0; i < rectViews.size(); i++) {
                        if (rect == rectViews.get(i)) {
                            index = i;
                            break;
                        }
                    }
                    removeRect(index);
                }
            }
        });
        optionDialog.show();
        // The texts and the delete colour are set after show(), on every call.
        optionDialog.cancelBtn.setText(getSourceString(StringResourceIds.cancel));

        optionDialog.confirmBtn.setText(getSourceString(StringResourceIds.deleteConfirm));
        optionDialog.contentTv.setText(getSourceString(StringResourceIds.privacyMaskDeleteMessage));
        optionDialog.confirmBtn.setTextColor(getResources().getColor(R.color.privacy_mask_delete_color));

    }

    private ButtonDialog optionDialog;


    /**
     * A row's edit button puts both the row and the matching rectangle view back into status 1.
     */
    PrivacyMaskAdapter.ItemStatusListener adapterListener = new PrivacyMaskAdapter.ItemStatusListener() {
        @Override
        public void onEditClick(int position) {
            privacyMaskInfos.get(position).setStatus(1);
            adapter.notifyItemChanged(position);
            rectViews.get(position).setCurrentStatus(1);
        }
    };

    /**
     * Removes entry index from both parallel lists and renumbers the remaining labels from 1. An
     * index past the end of either list throws.
     */
    public void removeRect(int index) {
        privacyMaskInfos.remove(index);
        adapter.notifyItemRemoved(index);
        adapter.notifyDataSetChanged();
        // When the last mask is removed the screen goes back to its empty state with a single add
        // button.
        if (privacyMaskInfos.size() == 0) {
            mPrivacyMaskLl.setVisibility(View.GONE);
            mMaskBottomAddLl.setVisibility(View.VISIBLE);
            mPrivacyMaskAddLl.setVisibility(View.GONE);
        }
        ShadowRectView rect = rectViews.remove(index);
        for (int i = 0; i < rectViews.size(); i++) {
            rectViews.get(i).setContent("" + (i + 1));
        }
        // The listener is detached before the view is removed, so the removed view no longer
        // reports into the lists.
        rect.setListener(null);
        mDisplayFl.removeView(rect);
    }

    /**
     * Marks the size as resolved, then queues addMaskRect on the handler for each saved region.
     * Saved values are percentages, which addMaskRect converts once the view is measured.
     */
    private void loadRegions() {
        sizeResolved = true;
        if(coverSettings == null || coverSettings.isEmpty()){
            return;
        }
        // only the first setting that has regions is shown
        for (RemoteInfo.DevCoverSetting coverSetting : coverSettings) {
            List<RemoteInfo.Regions> regions = coverSetting.getRegions();
            if(regions == null || regions.size()==0){
                continue;
            }
            // Each region is copied into a final PrivacyMaskInfo so that the posted runnable keeps
            // that region's values.
            for (int i = 0; i < regions.size(); i++) {
                final PrivacyMaskInfo info = new PrivacyMaskInfo();
                info.setCenterX(regions.get(i).getRegionX());
                info.setCenterY(regions.get(i).getRegionY());
                info.setColorIndex(findColorIndex(regions.get(i).getRegionColor()));
                info.setRectW(regions.get(i).getRegionW());
                info.setRectH(regions.get(i).getRegionH());
                // Once onDestroy has cleared the handler, no regions are queued.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            addMaskRect(false, info.getCenterX(), info.getCenterY(), info.getRectW(), info.getRectH(), info.getColorIndex());
                        }
                    });
                }
            }
            break;
        }
    }

    /**
     * Maps a saved colour string to a palette index by a case-insensitive substring match on each
     * palette colour's hex. Any empty or unmatched string gives 0.
     */
    private int findColorIndex(String regionColor) {
        if (TextUtils.isEmpty(regionColor)) {
            return 0;
        }
        //AARRGGBB
        for (int i = 0; i < colorValues.length; i++) {
            // toHexString gives no leading zeros, e.g. eight digits AARRGGBB for an opaque colour.
            // A six-digit RRGGBB string saved by saveRegions is contained in it.
            String curColor = Integer.toHexString(colorValues[i]);
            if (curColor.toUpperCase().contains(regionColor.toUpperCase())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Turns the masks into Regions, in list order, and writes them to the device options only if
     * they differ from the regions loaded at startup.
     */
    private void saveRegions() {
        List<RemoteInfo.Regions> regions = new ArrayList<>();
        for(int i = 0; i < privacyMaskInfos.size(); i++){
            RemoteInfo.Regions regions1 = new RemoteInfo.Regions();
            PrivacyMaskInfo privacyMaskInfo = privacyMaskInfos.get(i);
            regions1.setRegionX(privacyMaskInfo.getCenterX());
            regions1.setRegionY(privacyMaskInfo.getCenterY());
            regions1.setRegionW(privacyMaskInfo.getRectW());
            regions1.setRegionH(privacyMaskInfo.getRectH());
            String colorHex = Integer.toHexString(colorValues[privacyMaskInfo.getColorIndex()]);
            // Drops the first two hex digits; for an eight-digit AARRGGBB string this leaves
            // RRGGBB, the form that findColorIndex matches again.
            String substring = colorHex.substring(2);
            regions1.setRegionColor(substring);
            regions.add(regions1);
        }
        if (isSameRegions(regions)) {
            return;
        }
        RemoteInfo.DevCoverSetting coverSetting = new RemoteInfo.DevCoverSetting();
        coverSetting.setChannelNum(channel);
        // At most four regions, the same cap that addMaskRect enforces. Masking is turned off when
        // the list is empty, so clearing every mask still writes a setting.
        coverSetting.setMaxRegion(4);
        coverSetting.setEnabled(!regions.isEmpty());
        coverSetting.setRegions(regions);
        List<RemoteInfo.DevCoverSetting> devCoverSettingList = new ArrayList<>();
        devCoverSettingList.add(coverSetting);
        String jsonStream = GsonUtils.getGson().toJson(devCoverSettingList);
        deviceStream.setCoverSettings(jsonStream);
    }

    /**
     * Same count, plus a one-way check that each stored region equals some new region; the regions
     * are not paired one to one. With no stored regions, only an empty new list counts as the
     * same, so nothing is written.
     */
    private boolean isSameRegions(List<RemoteInfo.Regions> regions) {
        if(coverSettings!=null && !coverSettings.isEmpty() && coverSettings.get(0).getRegions() != null){
            List<RemoteInfo.Regions> regions1 = coverSettings.get(0).getRegions();
            if (regions1.size() == regions.size()) {
                for (RemoteInfo.Regions region1 : regions1) {
                    boolean findSame = false;
                    for (RemoteInfo.Regions region : regions) {
                        if (region1.equals(region)) {
                            findSame = true;
                        }
                    }
                    if (!findSame) {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }else{
            if(regions.isEmpty()){
                return true;
            }else{
                return false;
            }

        }

        return true;
    }

    /**
     * Resolves the video size from the render window, or failing that from the player, then loads
     * the saved regions and hides the loading state for that channel.
     */
    public void onFrameAvailable(final ChannelHost channelHost, final int channelIndex, final int extra) {
        if (sizeResolved) {
            return;
        }
        Size size = playWindow.getVideoSize(channelIndex);
        if (size == null) {
            size = player.getSize(channelIndex);
        }
        if (size == null) {
            // Only one retry is scheduled, 800 ms later. If the size is still missing then, this
            // path gives up and the thumbnail size is the only way left.
            if (canRetrySize) {
                canRetrySize = false;
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onFrameAvailable(channelHost, channelIndex, extra);
                        }
                    }, 800);
                }
            }
            return;
        }
        // Runs on the UI thread (see onStreamStatus). Both size fields are set before loadRegions
        // queues any rectangle.
        this.sourceWidth = size.getWidth();
        this.sourceHeight = size.getHeight();
        loadRegions();
        playWindow.hideLoading(channelIndex);
    }

    public void onChannelEvent(ChannelHost channelHost, int event, int extra) {
        // Only event code 10 is handled: it hides the loading state for this screen's channel.
        if (event == 10) {
            playWindow.hideLoading(channel);
        }
    }

    /**
     * Starts playback once the stream opens: sets up the window, acquires the player and connects
     * the channel if needed. playbackStarted lets onResume acquire it again later.
     */
    public void onRenderReady(int width, int height) {
        playbackStarted = true;
        playWindow.setScreenCount(device.getChannelCount());
        playWindow.setBorderColor(0);
        playWindow.setKeepAspectEnabled(true, channel);
        playWindow.showLoading(channel);
        playWindow.setScaleAllowed(true);
        if (channel > 0) {
            playWindow.setTimeout(channel);
        }
        if (player != null) {
            player.acquire();
        }
        // The channel is connected only when it is neither connected nor connecting.
        boolean isConnected = deviceInstance.isChannelConnected(channel) || deviceInstance.isChannelConnecting(channel);
        if (!isConnected) {
            deviceInstance.connectChannels(channel);
        }
    }

    @Override
    public void onSurfaceCreated(int width, int height) {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }

    /** Status 2 is the channel's first frame shown. */
    @Override
    public void onStreamStatus(ChannelHost host, int channelIndex, int status) {
        if (status == 2) {
            // Moved to the UI thread, because onFrameAvailable changes views and posts to the
            // handler.
            runOnUiThread(() -> onFrameAvailable(host, channelIndex, 0));
        }
    }

    /** Code 0 is the channel's stream opening. */
    @Override
    public void onPlayStatus(boolean success, int channelIndex, int code) {
        if (code == 0 && success) {
            // Moved to the UI thread. The width and height arguments are not used by
            // onRenderReady.
            runOnUiThread(() -> onRenderReady(0, 0));
        }
    }

    @Override
    public void onProgress(long position, long total, int channelIndex) {
    }


    /**
     * The dialog and its listener are created on the first call only; later calls just show the
     * same dialog again.
     */
    private void showClearDialog() {
        if(confirmDialog == null){
            confirmDialog = new MessageDialog(this);
            confirmDialog.show();
            confirmDialog.confirmBtn.setText(getSourceString(StringResourceIds.clearConfirm));
            confirmDialog.confirmBtn.setTextColor(getResources().getColor(R.color.clear_confirm_color));
            confirmDialog.cancelBtn.setText(getSourceString(StringResourceIds.cancel));
            confirmDialog.contentTv.setText(getSourceString(StringResourceIds.privacyMaskClearMessage));
            confirmDialog.setContentMargins(-1, 40f, -1, 46f);
            confirmDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void confirm(View view) {
                    // Confirm clears every mask; only the cancel path dismisses the dialog here.
                    clearAllRects();
                }

                @Override
                public void cancel(View view) {
                    confirmDialog.dismiss();
                }
            });
        }else{
            confirmDialog.show();
        }
    }

    /**
     * Empties both parallel lists and removes every rectangle view, detaching listeners first. The
     * empty list is what saveRegions then writes.
     */
    public void clearAllRects() {
        privacyMaskInfos.clear();
        adapter.notifyDataSetChanged();
        mPrivacyMaskLl.setVisibility(View.GONE);
        mMaskBottomAddLl.setVisibility(View.VISIBLE);
        mPrivacyMaskAddLl.setVisibility(View.GONE);
        for (int i = 0; i < rectViews.size(); i++) {
            ShadowRectView rect = rectViews.get(i);
            rect.setListener(null);
            mDisplayFl.removeView(rect);
        }
        rectViews.clear();
    }

    @Override
    public void finish() {
        // Saving happens in finish, so every way of closing through finish writes the regions. The
        // write goes through the DeviceSettingsEditor obtained in initData.
        saveRegions();
        super.finish();
    }

    @OnClick(R2.id.ll_back)
    void onClickBack(View v) {
        if(handler != null){
            // Finishing waits 180 ms. After onDestroy has cleared the handler, back does nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 180);
        }
    }
    @Override
    public void onBackPressed() {
        // The system back key takes the same delayed path as the on-screen back button, so regions
        // are saved in both cases.
        onClickBack(null);
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.resume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is acquired again only if playback had already started; before onRenderReady,
        // that method acquires it.
        if (playbackStarted && player != null) {
            player.acquire();
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release(true);
        }
        if(handler != null){
            // Removing all callbacks cancels queued addMaskRect runs, the delayed size retry and a
            // pending finish. Setting the handler to null stops new posts, since each post site
            // checks for null.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        playbackStarted = false;
        super.onDestroy();
    }
}
