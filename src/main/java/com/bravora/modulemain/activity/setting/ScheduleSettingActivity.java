/*
 * Lets the user edit a weekly hourly schedule for one channel of a device, plus the alert tone
 * used for it. The schedule is kept in dayMasks as seven ints, one per day, where bit h set means
 * hour h is scheduled. Hours that another channel with its schedule enabled already uses are
 * refused: they are stripped on load, blocked while dragging, skipped by select-all and removed
 * when copying a day. onCreate must run initData, then initViews, then bindListeners, because each
 * step uses objects the step before created. Edits stay in dayMasks and reach mSettingEditor only
 * on save, back, or when a tone name arrives.
 */
package com.bravora.modulemain.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.event.DataCallback;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.http.pojo.device.database.LocalToneInfo;
import com.bravora.commonutils.dialog.BottomListDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocaleUtils;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.DayIndicateRecyclerAdapter;
import com.bravora.modulemain.adapter.HourIndicateRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.PIRScheduleDecoration;
import com.bravora.modulemain.helper.report.SettingHelper;
import com.bravora.modulemain.widget.DragRecyclerView;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the tab listener that switches the shown day, as the day-selection callback,
 * and as the confirm listener of the copy-to-days dialog.
 */
public class ScheduleSettingActivity extends BaseSettingActivity implements TabLayout.OnTabSelectedListener, DayIndicateRecyclerAdapter.DaySelectListener, BottomListDialog.OnConfirmListener {

    @BindView(R2.id.ll_schedule)
    LinearLayout mScheduleLl;
    @BindView(R2.id.title_tv)
    TextView mTitleTv;
    @BindView(R2.id.cb_toggle)
    SwitchButton mToggleCb;
    @BindView(R2.id.content_nsv)
    NestedScrollView mContentHsv;
    @BindView(R2.id.tv_prompt)
    TextView mPromptTv;
    @BindView(R2.id.tv_prompt2)
    TextView mPrompt2Tv;
    @BindView(R2.id.tv_dicate_right)
    TextView mHourDicateRightTv;
    @BindView(R2.id.tv_dicate_left)
    TextView mHourDicateLeftTv;
    @BindView(R2.id.tl_day)
    TabLayout mDayTabTl;
    @BindView(R2.id.drv_hour)
    DragRecyclerView mHourRecyclerView;
    @BindView(R2.id.tv_tone_title)
    TextView mToneTitleTv;
    @BindView(R2.id.tv_tone_name)
    TextView mToneNameTv;
    @BindView(R2.id.tv_save_tone)
    TextView mSaveToneTv;
    @BindView(R2.id.tv_schedule_title)
    TextView mScheduleTitleTv;
    @BindView(R2.id.tv_description)
    TextView mDescriptionTv;


    /**
     * Holds the selection of the currently shown day only; dayMasks is the copy kept for all seven
     * days.
     */
    private HourIndicateRecyclerAdapter hourAdapter;
    /**
     * Index is the day (tab position 0 to 6). It stays null when the device returned no masks, and
     * every edit path then skips writing to it.
     */
    private List<Integer> dayMasks;
    /**
     * Per day, the bits of hours other channels already use; passed to the adapter as the invalid
     * mask. It is built together with dayMasks, so it is non-null whenever dayMasks is.
     */
    private List<Integer> defaultMasks;
    /**
     * 是否全天都已选中
     */
    private boolean allHoursSelected;

    private LoadingDialog loadingDialog;

    private ConnectivityReceiver connectivityReceiver;

    private Handler handler;
    /**
     * The settings' shared editor: the schedule waits until the settings menu closes.
     */
    private DeviceSettingsEditor mSettingEditor;
    private SettingHelper mSettingHelper;

    /**
     * Tab order defines the day index: tab position n reads and writes dayMasks.get(n).
     */
    private static final int[] dayTabTitleIds  = {
            StringResourceIds.DAY_TAB_0,
            StringResourceIds.DAY_TAB_1,
            StringResourceIds.DAY_TAB_2,
            StringResourceIds.DAY_TAB_3,
            StringResourceIds.DAY_TAB_4,
            StringResourceIds.DAY_TAB_5,
            StringResourceIds.DAY_TAB_6};

    /**
     * Maps a copy dialog row to a day index, because the current day is left out of the list.
     * Example: with tab 2 shown the list is [0,1,3,4,5,6], so row 2 means day 3.
     */
    private List<Integer> copyTargetDays;
    private BottomListDialog copyDialog;
    /**
     * Its length of 7 is used as the day count in the mask loops.
     */
    private static final int[] weekDayNameIds = new int[] {
            StringResourceIds.WEEK_DAY_0,
            StringResourceIds.WEEK_DAY_1,
            StringResourceIds.WEEK_DAY_2,
            StringResourceIds.WEEK_DAY_3,
            StringResourceIds.WEEK_DAY_4,
            StringResourceIds.WEEK_DAY_5,
            StringResourceIds.WEEK_DAY_6
    };


    /**
     * Returns true when no other channel among indexes 0 to 2 has its schedule enabled with this
     * hour's bit set on this day. Example: if channel 1 is enabled with 0x6 on day 0, hours 1 and
     * 2 of day 0 are unavailable to channel 0. An hour above 23 gives false.
     */
    private boolean isHourAvailable(int dayIndex, int hourIndex) {
        if ((dayIndex <= weekDayNameIds.length) && (hourIndex <= 23)) {
            final int bit = 1 << hourIndex;
            // Channel indexes 0 to 2 are scanned; the edited channel is skipped so its own hours
            // never count as a conflict.
            for (int i = 0; i < 3; i++) {
                if (i != mChannel) {
                    Boolean mpShow = mDeviceOptions.getScheduleEnabled(true, i);
                    // A null enabled state counts as disabled, so that channel blocks nothing.
                    if (mpShow == null) {
                        mpShow = false;
                    }
                    if (mpShow) {
                        List<Integer> sharedMask = mDeviceOptions.getScheduleMasks(true, i);
                        // A null mask list is treated as seven zero days, which blocks nothing.
                        if (sharedMask == null) {
                            sharedMask = new ArrayList<>();
                            for (int n = 0; n < weekDayNameIds.length; n++) {
                                sharedMask.add(0);
                            }
                        }
                        // The size check keeps a short mask list from throwing; days beyond its
                        // end block nothing.
                        if (dayIndex < sharedMask.size() && (sharedMask.get(dayIndex) & bit) == bit) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Asks for the tone list and shows the name of the tone whose channel index equals mChannel.
     * The reply is parsed as JSON and applied on the UI thread through runOnUiThread.
     */
    private void requestToneName() {
        // 请求铃声列表
        EventDispatcher.sendTo(38, new DataCallback() {
            @Override
            public void onDataAvailable(int eventType, String data, IOException e) {
                // Only event type 1 carries the list; every other reply is ignored.
                if (eventType != 1) {
                    return;
                }
                Type type = new TypeToken<List<LocalToneInfo>>() {}.getType();
                List<LocalToneInfo> toneInfoList = GsonUtils.getGson().fromJson(data, type);
                for (final LocalToneInfo toneInfo : toneInfoList) {
                    if (mChannel == toneInfo.getChannelIndex()) {
                        ScheduleSettingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The reply can come after the activity has begun finishing; views
                                // are not touched then.
                                if (isFinishing()) {
                                    return;
                                }
                                // Picks the Chinese or the English tone name from the current
                                // locale.
                                if (LocaleUtils.isChinese(ScheduleSettingActivity.this)) {
                                    updateToneName(toneInfo.getToneNameCN() + "");
                                } else {
                                    updateToneName(toneInfo.getToneNameEN() + "");
                                }
                            }
                        });
                        // Only the first entry for this channel is used.
                        break;
                    }
                }
            }
        }, mDevice.getUID());
    }

    /**
     * Sets a bit for each hour another channel holds, giving seven entries. Example: if hours 8
     * and 9 of day 3 are taken, entry 3 is 0x100 | 0x200 = 0x300.
     */
    private List<Integer> buildDefaultMasks() {
        List<Integer> fullMasks = new ArrayList<>(7);
        for (int day = 0; day < weekDayNameIds.length; day++) {
            int mask = 0;
            for (int hour = 0; hour < 24; hour++) {
                if (!isHourAvailable(day, hour)) {
                    mask |= 1 << hour;
                }
            }
            fullMasks.add(mask);
        }
        return fullMasks;
    }

    /**
     * Drops hours that other channels already use from each stored day mask. Days missing from a
     * short list (an empty one too) are padded with 0 so the result always has 7 entries. A null
     * input returns null. Example: if day 0 has 0x7 (hours 0 to 2) and hour 1 is taken elsewhere,
     * the result is 0x5.
     */
    private List<Integer> filterMasks(List<Integer> masks) {
        if (masks == null) {
            return null;
        }
        List<Integer> filtered = new ArrayList<>(7);
        for (int day = 0; day < weekDayNameIds.length; day++) {
            if (day >= masks.size()) {
                filtered.add(0);
                continue;
            }
            int mask = masks.get(day);
            for (int hour = 0; hour < 24; hour++) {
                int bit = 1 << hour;
                if ((mask & bit) == bit && !isHourAvailable(day, hour)) {
                    mask &= ~bit;
                }
            }
            filtered.add(mask);
        }
        return filtered;
    }

    /**
     * Reads the enabled state, creates the editor and the hour adapter, and builds the seven tab
     * views that initViews and bindListeners rely on.
     */
    private void initData() {

        mSettingHelper = SettingHelper.getInstance();
        // 获取定时布防显示开关状态
        Boolean mpShow = mDeviceOptions.getScheduleEnabled(true, mChannel);
        if (mpShow == null) {
            mpShow = false;
        }
        // Set before bindListeners attaches the change listener, so this initial value neither
        // reports nor writes to the editor.
        mToggleCb.setChecked(mpShow);

        // All later writes (toggle, save, tone update) go through this one editor.
        mSettingEditor = mDeviceOptions.edit();

        hourAdapter = new HourIndicateRecyclerAdapter(this);

        // 设置星期的Tab
        for (int i = 0; i < dayTabTitleIds.length; i++) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            TextView tabText = new TextView(ScheduleSettingActivity.this);
            // Only the first tab starts in the selected color; onTabSelected and onTabUnselected
            // recolor tabs afterwards.
            tabText.setTextColor(getResources().getColor(i == 0 ?
                    R.color.tab_text_selected : R.color.tab_text_normal));
            tabText.setText(dayTabTitleIds[i]);
            tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.tab_text_size));
            tabText.setGravity(Gravity.CENTER);
            tabText.setLayoutParams(params);

            TabLayout.Tab tab = mDayTabTl.newTab();
            tab.setCustomView(tabText);
            mDayTabTl.addTab(tab);
        }

        handler = new Handler();
    }

    /**
     * Registers the connectivity receiver (unregistered in onDestroy) and hooks up the toggle, the
     * hour drag grid and the day tabs.
     */
    private void bindListeners() {
        connectivityReceiver = new ConnectivityReceiver();
        // 注册网络监听广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);

        mToggleCb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton btn, boolean isChecked, boolean update) {
                // Shows or hides the schedule block, reports the switch as "sw" plus the 1-based
                // channel with 2 for on and 3 for off, and stores the state in the editor.
                mScheduleLl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // 上报布防开关点击事件
                mSettingHelper.report("sw" + (mChannel+1), isChecked ? 2 : 3);
                mSettingEditor.setScheduleEnabled(isChecked, mChannel);
            }
        });

        mHourRecyclerView.setOnDragChangeListener(new DragRecyclerView.OnDragChangeListener() {

            // Gathers hours refused during one drag gesture so they are reported in a single toast
            // when the gesture ends, then cleared.
            private final List<Integer> blockedHours = new ArrayList<>();

            @Override
            public void onItemDragged(int position, boolean select, boolean toApply) {
                int dayIndex = mDayTabTl.getSelectedTabPosition();
                // Deselecting is always allowed; selecting only when the hour is free for the
                // shown day.
                if (!select || isHourAvailable(dayIndex, position)) {
                    hourAdapter.setSelected(position, select);
                } else {
                    // 其他通道有布防时间，不选中
                    hourAdapter.setSelected(position, false);
                    if (!blockedHours.contains(position)) {
                        blockedHours.add(position);
                    }
                }
                // toApply marks the end of a drag: the adapter's mask is stored for the shown day,
                // the select-all label is refreshed and refused hours are shown.
                if (toApply) {
                    int mask = hourAdapter.getSelectionMask();
                    if (dayMasks != null) {
                        dayMasks.set(dayIndex, mask);
                    }
                    setAllHoursSelected(hourAdapter.isAllSelected());
                    hourAdapter.notifyDataSetChanged();
                    showConflictHours(blockedHours);
                    blockedHours.clear();
                }
            }

            @Override
            public boolean isItemSelected(int position) {
                return hourAdapter.isSelected(position);
            }
        });
        // On touch down the NestedScrollView is told not to intercept, so a drag selects hours
        // instead of scrolling; up, cancel and outside hand scrolling back. Returning false lets
        // the grid still get the event.
        mHourRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                        mContentHsv.requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        mContentHsv.requestDisallowInterceptTouchEvent(true);
                        break;
                    default:break;
                }
                return false;
            }
        });

        // Attached after initData added the tabs, so adding them does not call onTabSelected;
        // initViews loads day 0 itself instead.
        mDayTabTl.addOnTabSelectedListener(this);
    }

    /**
     * Fills the texts, sets up the 6-column hour grid, loads and filters the stored masks, then
     * starts the tone name lookup. It needs hourAdapter and mSettingEditor from initData.
     */
    private void initViews() {

        setToolbarTitle(getSourceString(StringResourceIds.SCHEDULE_SETTING_TITLE));
        initBackButton();

        // The channel number is shown 1-based.
        mTitleTv.setText(getSourceString(StringResourceIds.CHANNEL_PREFIX) + (mChannel + 1));
        mScheduleLl.setVisibility(mToggleCb.isChecked() ? View.VISIBLE : View.GONE);

        mDescriptionTv.setText(StringResourceIds.SCHEDULE_DESCRIPTION);
        mToneTitleTv.setText(StringResourceIds.TONE_TITLE);
        // Channel 0 without tone support shows the default tone name.
        if (mChannel == 0 && !mDeviceOptions.isToneSupported(true)) {
            mToneNameTv.setText(StringResourceIds.DEFAULT_TONE_NAME);
        }
        mScheduleTitleTv.setText(StringResourceIds.SCHEDULE_TITLE);
        mPromptTv.setText("●" + getSourceString(StringResourceIds.SCHEDULE_PROMPT));
        mPrompt2Tv.setText("●" + getSourceString(StringResourceIds.SCHEDULE_PROMPT_2));

        mHourDicateRightTv.setText(getSourceString(StringResourceIds.COPY_SCHEDULE));
        setAllHoursSelected(false);
        mSaveToneTv.setText(StringResourceIds.SAVE);

        // In right-to-left locales the preview icon is turned 180 degrees; an exception, such as
        // from a layout without that view, is printed and ignored.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                View.LAYOUT_DIRECTION_RTL) {
            try {
                findViewById(R.id.iv_preview).setRotation(180);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Six columns over 24 hours give four rows.
        mHourRecyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        mHourRecyclerView.addItemDecoration(
                new PIRScheduleDecoration(this, 6));

        mHourRecyclerView.setHasFixedSize(true);
        // Item width is the screen width minus 48dp of padding.
        int paddingA = (int) DensityUtils.dpToPx(ScheduleSettingActivity.this, 48);
        int itemWidth = getResources().getDisplayMetrics().widthPixels - paddingA;
        hourAdapter.setItemWidth(itemWidth);

        mHourRecyclerView.setAdapter(hourAdapter);

        // Stored masks are filtered before display, and day 0 is loaded to match the tab selected
        // first. 0xffffff is all 24 hour bits set.
        dayMasks = mDeviceOptions.getScheduleMasks(true, mChannel);
        if (dayMasks != null) {
            dayMasks = filterMasks(dayMasks);
            defaultMasks = buildDefaultMasks();
            int dayIndex = 0;
            int selectMask = dayMasks.get(dayIndex);
            int invalidMask = defaultMasks.get(dayIndex);
            hourAdapter.setSelectionMasks(selectMask, invalidMask);
            setAllHoursSelected(selectMask == 0xffffff);
        }

        mDayTabTl.setSelectedTabIndicatorColor(getResources().getColor(R.color.tab_text_selected));

        loadingDialog = new LoadingDialog(this);

        // Must run after dayMasks is loaded, since updateToneName returns early while dayMasks is
        // null.
        if (!mDeviceOptions.isToneSupported(true) && mChannel == 0) {
            updateToneName(getSourceString(StringResourceIds.DEFAULT_TONE_NAME));
        } else {
            requestToneName();
        }
    }

    /**
     * Besides showing the name, writes the toggle state and, when its JSON differs from
     * getScheduleMasks(false, mChannel), the current masks to the editor. With an empty name or
     * null dayMasks nothing changes, the label included.
     */
    private void updateToneName(String toneName) {
        if (TextUtils.isEmpty(toneName) || dayMasks == null) {
            return;
        }
        if (mSettingEditor != null) {
            mSettingEditor.setScheduleEnabled(mToggleCb.isChecked(), mChannel);

            String mpai = GsonUtils.getGson().toJson(dayMasks);
            List<Integer> mpa = mDeviceOptions.getScheduleMasks(false, mChannel);
            String mpai2 = GsonUtils.getGson().toJson(mpa);
            if (!mpai.equals(mpai2)) {
                mSettingEditor.setScheduleMasks(mpai, mChannel);
            }
            mToneNameTv.setText(toneName);
        }
    }

    /**
     * Writes the masks without comparing them, but only when the enabled state is non-null; a
     * NullPointerException is printed and finish still runs.
     */
    private void saveAndFinish() {
        try {
            Boolean mpShow = mDeviceOptions.getScheduleEnabled(true, mChannel);
            if (mpShow != null) {
                String mpai = GsonUtils.getGson().toJson(dayMasks);
                List<Integer> mpa = mDeviceOptions.getScheduleMasks(false, mChannel);
                String mpai2 = GsonUtils.getGson().toJson(mpa);
                mSettingEditor.setScheduleMasks(mpai, mChannel);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * 显示被排除的项
     * @param conflict 被排除的小时
     */
    private void showConflictHours(List<Integer> conflict) {
        if (conflict != null && !conflict.isEmpty()) {
            Collections.sort(conflict);
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < conflict.size(); i++) {
                if (i != 0) {
                    result.append("、");
                }
                result.append(conflict.get(i));
                result.append("h");
            }
            String message = getString(StringResourceIds.CONFLICT_HOURS_TIP, result.toString());
            ToastUtils2.show(this, message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The flag decides whether tapping tv_dicate_left selects all hours or clears them.
     */
    private void setAllHoursSelected(boolean selected) {
        allHoursSelected = selected;
        mHourDicateLeftTv.setText(getSourceString(selected ? StringResourceIds.LABEL_ALL_SELECTED : StringResourceIds.LABEL_NOT_ALL_SELECTED));
    }

    /**
     * The back view saves through saveAndFinish; its arrow is rotated in right-to-left locales.
     */
    @Override
    public void initBackButton() {
        View backView = findViewById(R.id.back_tv);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });

        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                View.LAYOUT_DIRECTION_RTL) {
            backView.setRotation(180);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x7890 is the request code used when onClick opens the tone picker. On success the name
        // is reloaded; channel 0 without tone support shows the default name.
        if (requestCode == 0x7890 && resultCode == RESULT_OK) {
            if (mChannel != 0) {
                requestToneName();
            } else {
                boolean isSupport = mDeviceOptions.isToneSupported(true);
                if (!isSupport) {
                    updateToneName(getSourceString(StringResourceIds.DEFAULT_TONE_NAME));
                    return;
                }
                requestToneName();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back also writes the masks through saveAndFinish.
        super.onBackPressed();
        saveAndFinish();
    }

    @OnClick({R2.id.ll_tone, R2.id.tv_save_tone, R2.id.tv_dicate_left, R2.id.tv_dicate_right})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_tone) {
            // Opens the tone picker for this channel and device uid; the result comes back in
            // onActivityResult.
            Router.build("com.bravora.modulemain.mvpdisplay.activity.AddToneActivityV2")
                    .with("tone_index", mChannel)
                    .with("uid_key", mDevice.getUID())
                    .requestCode(0x7890)
                    .go(ScheduleSettingActivity.this);
        } else if (id == R.id.tv_save_tone) {
            // Saving forces the schedule on and writes the masks only if they differ from the
            // stored ones. With null dayMasks it just finishes.
            if (dayMasks != null) {
                mSettingEditor.setScheduleEnabled(true, mChannel);

                String mpai = GsonUtils.getGson().toJson(dayMasks);
                List<Integer> mpa = mDeviceOptions.getScheduleMasks(false, mChannel);
                String mpai2 = GsonUtils.getGson().toJson(mpa);
                if (!mpai.equals(mpai2)) {
                    mSettingEditor.setScheduleMasks(mpai, mChannel);
                }
            }
            finish();
        } else if (id == R.id.tv_dicate_left) {
            int dayIndex = mDayTabTl.getSelectedTabPosition();
            // Select-all walks the adapter's hours, skipping and collecting hours another channel
            // holds. Any skipped hour keeps the mask below 0xffffff, so the label stays "not all".
            if (allHoursSelected == false) {
                List<Integer> excludedHours = new ArrayList<>();
                for (int i = 0; i < hourAdapter.getSelected().size(); i++) {
                    if (!isHourAvailable(dayIndex, i)) {
                        if (!excludedHours.contains(i)) {
                            excludedHours.add(i);
                        }
                        continue;
                    }
                    hourAdapter.setSelected(i, true);
                }
                int mask = hourAdapter.getSelectionMask();
                setAllHoursSelected(0xffffff == mask);
                if (dayMasks != null) {
                    dayMasks.set(dayIndex, mask);
                }
                showConflictHours(excludedHours);
            } else {
                // Clears every hour of the shown day, in the adapter and in dayMasks.
                setAllHoursSelected(false);
                for (int i = 0; i < hourAdapter.getSelected().size(); i++) {
                    hourAdapter.setSelected(i, false);
                }
                if (dayMasks != null) {
                    dayMasks.set(dayIndex, 0);
                }
            }
            hourAdapter.notifyDataSetChanged();
        } else if (id == R.id.tv_dicate_right) {
            // The dialog is created once; the target list is rebuilt on every open because the
            // shown day changes which six days appear.
            if (copyDialog == null) {
                copyDialog = new BottomListDialog();
                copyDialog.setOnConfirmListener(this);
            }
            if (copyTargetDays == null) {
                copyTargetDays = new ArrayList<>();
            } else {
                copyTargetDays.clear();
            }
            List<BottomListDialog.ItemInfo> items = new ArrayList<>();
            BottomListDialog.ItemInfo itemInfo;
            for (int i = 0; i < 7; i++) {
                itemInfo = new BottomListDialog.ItemInfo();
                if (i == mDayTabTl.getSelectedTabPosition()) {
                    continue;
                }
                copyTargetDays.add(i);
                itemInfo.setText(getSourceString(weekDayNameIds[i]));
                itemInfo.setSelected(false);
                items.add(itemInfo);
            }
            copyDialog.setTitle(getSourceString(StringResourceIds.COPY_DIALOG_TITLE));
            copyDialog.setItems(items, 1);
            copyDialog.show(getSupportFragmentManager(), "CopyWeek");
        }
    }

    /**
     * initData, initViews, bindListeners must stay in this order: each uses objects the previous
     * one creates.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_setting);
        ButterKnife.bind(this);
        initData();
        initViews();
        bindListeners();
    }


    /**
     * Unregisters the receiver, dismisses the loading dialog and drops pending handler callbacks
     * so nothing touches the finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        copyDialog = null;
        if (copyTargetDays != null) {
            copyTargetDays.clear();
            copyTargetDays = null;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (defaultMasks != null) {
            defaultMasks.clear();
            defaultMasks = null;
        }
    }

    /**
     * Loads the chosen day's mask and its blocked hours into the adapter, relying on defaultMasks
     * being set whenever dayMasks is.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TextView tabV = (TextView) tab.getCustomView();
        if (tabV != null) {
            tabV.setTextColor(getResources().getColor(R.color.tab_text_selected));
        }
        if (dayMasks != null) {
            int selectMask = dayMasks.get(tab.getPosition());
            int invalidMask = defaultMasks.get(tab.getPosition());
            hourAdapter.setSelectionMasks(selectMask, invalidMask);
            setAllHoursSelected(selectMask == 0xffffff);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) { }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView tabV = (TextView) tab.getCustomView();
        if (tabV != null) {
            tabV.setTextColor(getResources().getColor(R.color.tab_text_normal));
        }
    }

    /**
     * Same loading as onTabSelected, for the day chosen through the adapter's callback.
     */
    @Override
    public void onDaySelected(int dayIndex) {
        if (dayMasks != null) {
            int selectMask = dayMasks.get(dayIndex);
            int invalidMask = defaultMasks.get(dayIndex);
            hourAdapter.setSelectionMasks(selectMask, invalidMask);
            setAllHoursSelected(selectMask == 0xffffff);
        }
    }

    /**
     * Copies the shown day's mask to each chosen day, dropping hours that day has taken elsewhere.
     * Rows in selected are mapped to days through copyTargetDays. Example: copying 0x0F (hours 0
     * to 3) to a day where hour 2 is taken stores 0x0B and lists hour 2 in the toast.
     */
    @Override
    public void onConfirm(String mode, List<Integer> selected) {
        // 处理一键复制
        if (TextUtils.isEmpty(mode) || selected == null) {
            return;
        }
        if (copyTargetDays == null || copyTargetDays.isEmpty()) {
            return;
        }
        if (dayMasks == null) {
            return;
        }
        int dayIndex = mDayTabTl.getSelectedTabPosition();
        int mask = dayMasks.get(dayIndex);
        int day;
        List<Integer> excludedHours = new ArrayList<>();
        for (Integer select : selected) {
            day = copyTargetDays.get(select);
            int copiedMask = mask;
            for (int i = 0; i < 24; i++) {
                int bit = 1 << i;
                if ((mask & bit) == bit && !isHourAvailable(day, i)) {
                    copiedMask = copiedMask & (~bit);
                    if (!excludedHours.contains(i)) {
                        excludedHours.add(i);
                    }
                }
            }
            dayMasks.set(day, copiedMask);
        }
        showConflictHours(excludedHours);
    }

    /**
     * On a connectivity change, calls checkNetworkState on API 21 and above.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    checkNetworkState(ScheduleSettingActivity.this);
                }
            }
        }
    }
}
