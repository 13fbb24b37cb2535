/*
 * Edits a weekly schedule of seven 24-bit hour masks, one per day tab, where bit h set means hour
 * h is selected and 0xFFFFFF means the whole day. The masks are read once through readSchedule
 * into weekSchedule. Every edit (tapping or dragging hours, select all, copying one day to others)
 * changes only that in-memory list at the selected tab's index. Leaving through the back arrow or
 * the system back key serializes the list to JSON. It goes to writeSchedule only when it differs
 * from what readSchedule returns at that moment. readSchedule, writeSchedule and getScheduleTitle
 * are protected, so a subclass can reuse the screen for another schedule.
 */
package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.bravora.commonutils.dialog.BottomListDialog;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.DayIndicateRecyclerAdapter;
import com.bravora.modulemain.adapter.HourIndicateRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.PIRScheduleDecoration;
import com.bravora.modulemain.widget.DragRecyclerView;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Function : 定时设置页面
 *
 **/
public class TimerScheduleActivity extends BaseSettingActivity implements HourIndicateRecyclerAdapter.OnHourSelectListener,
        DayIndicateRecyclerAdapter.DaySelectListener, View.OnClickListener,
        TabLayout.OnTabSelectedListener, BottomListDialog.OnConfirmListener {

    /**
     * True when the shown day's mask is 0xFFFFFF. It decides whether the left indicator selects or
     * clears every hour and is set only through updateSelectAllState.
     */
    private boolean allHoursSelected;

    /**
     * Labels for day indices 0 to 6, used for the copy dialog's rows. Index i here matches tab i
     * and weekSchedule entry i.
     */
    private int[] dayTitleResIds = {
            StringResourceIds.WEEK_DAY_1,
            StringResourceIds.WEEK_DAY_2,
            StringResourceIds.WEEK_DAY_3,
            StringResourceIds.WEEK_DAY_4,
            StringResourceIds.WEEK_DAY_5,
            StringResourceIds.WEEK_DAY_6,
            StringResourceIds.WEEK_DAY_7
    };

    /**
     * Tab labels in the same day order, so tab i edits weekSchedule entry i.
     */
    private static final int[] tabTitleResIds = {
            StringResourceIds.WEEK_DAY_TAB_1,
            StringResourceIds.WEEK_DAY_TAB_2,
            StringResourceIds.WEEK_DAY_TAB_3,
            StringResourceIds.WEEK_DAY_TAB_4,
            StringResourceIds.WEEK_DAY_TAB_5,
            StringResourceIds.WEEK_DAY_TAB_6,
            StringResourceIds.WEEK_DAY_TAB_7
    };

    private HourIndicateRecyclerAdapter hourAdapter;

    /**
     * Seven masks indexed by tab position. Null when readSchedule returns null, and then edits
     * reach only the adapter and nothing is saved.
     */
    private List<Integer> weekSchedule;

    private BottomListDialog copyDialog;

    /**
     * Maps each copy dialog row to a day index, because the dialog leaves out the day currently
     * shown. Rebuilt every time the dialog opens.
     */
    private List<Integer> copyTargetDays;

    @BindView(R.id.tv_common_title)
    TextView mCommonTitleTv;

    @BindView(R.id.tv_prompt1)
    TextView mPrompt1Tv;

    @BindView(R.id.tv_prompt3)
    TextView mPrompt3Tv;

    @BindView(R.id.cv_schedule)
    CardView mScheduleCv;

    @BindView(R.id.rv_hour)
    DragRecyclerView mHourRecyclerView;

    @BindView(R.id.tv_hour_indicate_left)
    TextView mHourIndicateLeftTv;

    @BindView(R.id.tv_hour_indicate_right)
    TextView mHourIndicateRightTv;

    @BindView(R.id.tl_day)
    TabLayout mDayTabTl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_schedule);
        // Binding comes first because initSchedule already sets the left indicator's text.
        // initSchedule precedes initViews so hourAdapter exists when the posted runnable attaches
        // it.
        ButterKnife.bind(this);
        initSchedule();
        initViews();

        // The tab listener is added after the tabs are built, so adding them does not go through
        // onTabSelected. Day 0 was already loaded by initSchedule.
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the dialog and the copy-target list once the activity is destroyed.
        copyDialog = null;
        if (copyTargetDays != null) {
            copyTargetDays.clear();
            copyTargetDays = null;
        }
    }

    private void initSchedule() {
        // Opens the session that writeSchedule later sends the masks through.
        mOptionSession = mDeviceOptions.newSession();
        hourAdapter = new HourIndicateRecyclerAdapter(this);
        hourAdapter.setOnHourSelectListener(this);
        weekSchedule = readSchedule();

        if (weekSchedule != null) {
            // Shows the first day's mask, matching the first tab, which starts out selected.
            Integer todaySchedule = weekSchedule.get(0);
            hourAdapter.setSelectedHours(todaySchedule);
            updateSelectAllState(todaySchedule == 0xFFFFFF);
        }
    }

    private void setupListeners() {
        mHourRecyclerView.setOnDragChangeListener(new DragRecyclerView.OnDragChangeListener() {
            @Override
            public void onItemDragged(int index, boolean isAdd, boolean dragEnd) {
                // Each drag step updates only the adapter. The mask is read back and stored for
                // the selected tab once, when dragEnd is true.
                hourAdapter.setSelected(index, isAdd);
                if (dragEnd) {
                    int selectedTabPosition = mDayTabTl.getSelectedTabPosition();
                    int selectionMask = hourAdapter.getSelectionMask();
                    if (weekSchedule != null) {
                        weekSchedule.set(selectedTabPosition, selectionMask);
                    }
                    updateSelectAllState(hourAdapter.isAllSelected());
                    hourAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public boolean isItemSelected(int index) {
                return hourAdapter.isSelected(index);
            }
        });
        mHourIndicateLeftTv.setOnClickListener(this);
        mHourIndicateRightTv.setOnClickListener(this);
        mDayTabTl.addOnTabSelectedListener(this);
    }

    private void initViews() {
        mCommonTitleTv.setText(getScheduleTitle());
        mPrompt1Tv.setText(StringResourceIds.SCHEDULE_PROMPT_1);
        mPrompt3Tv.setText(StringResourceIds.SCHEDULE_PROMPT_3);

        int spanCount = 6;
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        mHourRecyclerView.setLayoutManager(layoutManager);
        mHourRecyclerView.addItemDecoration(new PIRScheduleDecoration(this, spanCount));
        mHourRecyclerView.setHasFixedSize(true);
        // Posting waits until the view has been laid out, so getWidth returns the measured width
        // instead of 0. The adapter is attached only then, so the grid stays empty until that
        // first layout pass.
        mHourRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                int itemWidth = mHourRecyclerView.getWidth();
                hourAdapter.setItemWidth(itemWidth);
                mHourRecyclerView.setAdapter(hourAdapter);
            }
        });

        // Keeps the select-all or unselect-all text that initSchedule may already have set.
        if (TextUtils.isEmpty(mHourIndicateLeftTv.getText())) {
            mHourIndicateLeftTv.setText(getSourceString(StringResourceIds.SELECT_ALL));
        }
        mHourIndicateRightTv.setText(getSourceString(StringResourceIds.COPY_TO));

        mDayTabTl.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_tab_selected));
        for (int i = 0; i < tabTitleResIds.length; i++) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            TextView textView = new TextView(this);
            // The first tab starts selected, so it gets the selected colour. After that,
            // onTabSelected and onTabUnselected swap the colours.
            textView.setTextColor(getResources().getColor(i == 0 ? R.color.color_tab_selected : R.color.color_tab_normal));
            textView.setText(tabTitleResIds[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.tab_text_size));
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(layoutParams);
            TabLayout.Tab tab = mDayTabTl.newTab();
            tab.setCustomView(textView);
            mDayTabTl.addTab(tab);
        }
    }

    @OnClick(R.id.iv_back)
    public void onBackClicked(View sender) {
        saveSchedule();
        finish();
    }

    /** The week's hour masks this screen edits: the channel's timed record schedule. */
    protected List<Integer> readSchedule() {
        return mDeviceOptions.getTimerSchedule(true, mChannel);
    }

    /** Sends the edited masks (JSON) to the camera. */
    protected void writeSchedule(String masksJson) {
        mOptionSession.setTimerSchedule(masksJson, mChannel);
    }

    /**
     * Text resource for the screen title; a subclass can return another.
     */
    protected int getScheduleTitle() {
        return StringResourceIds.TIMER_SCHEDULE;
    }

    /**
     * Compares JSON strings so an unchanged schedule is not sent again. A null old schedule counts
     * as changed.
     */
    private void saveSchedule() {
        if (weekSchedule != null) {
            String weekScheduleValue = GsonUtils.getGson().toJson(weekSchedule);
            List<Integer> oldSchedule = readSchedule();
            boolean changed = oldSchedule == null || !GsonUtils.getGson().toJson(oldSchedule).equals(weekScheduleValue);
            if (changed) {
                writeSchedule(weekScheduleValue);
            }
        }
    }

    @Override
    public void onBackPressed() {
        saveSchedule();
        super.onBackPressed();
    }

    /**
     * Returns false and changes nothing when no schedule was loaded. Otherwise it sets or clears
     * one hour bit in the selected tab's mask and refreshes the select-all label.
     */
    @Override
    public boolean onHourSelect(boolean selected, int hour) {
        if (weekSchedule == null) {
            return false;
        }
        int selectedTabPosition = mDayTabTl.getSelectedTabPosition();
        int oldSelection = weekSchedule.get(selectedTabPosition);
        int newSelection = setHourBit(oldSelection, selected, hour);
        weekSchedule.set(selectedTabPosition, newSelection);
        updateSelectAllState(newSelection == 0xFFFFFF);
        return true;
    }

    /**
     * 更新选中状态
     */
    private void updateSelectAllState(boolean selected) {
        allHoursSelected = selected;
        mHourIndicateLeftTv.setText(getSourceString(selected ?
                StringResourceIds.UNSELECT_ALL : StringResourceIds.SELECT_ALL));
    }

    /**
     * 设置小时bit位值
     *
     * @param lastHex  16进制值
     * @param isAdd    是否添加
     * @param position 第几位
     * @return 16进制值
     */
    private int setHourBit(int lastHex, boolean isAdd, int position) {
        // Hours outside 0 to 23 give -1 instead of a mask.
        if (position < 0 || position > 23) {
            return -1;
        }
        int bitPosition = position;
        int lt;
        if (isAdd) {
            // Adding hour 3 to 0x000001 ORs in 1 << 3 = 0x8, giving 0x000009.
            lt = 1 << bitPosition;
            lt = lt | lastHex;
        } else {
            int hexZero = 0;
            // Builds a 24-bit mask with every bit set except bit position. The bit left at 0 on
            // pass 23 - position is shifted left position more times. So position 0 gives 0xFFFFFE
            // and position 23 gives 0x7FFFFF.
            for (int i = 0; i < 24; i++) {
                hexZero = hexZero << 1;
                if (i != (23 - bitPosition)) {
                    hexZero = hexZero | 1;
                }
            }
            // The AND clears that hour and also any bit above 23 in lastHex.
            lt = lastHex & hexZero;
        }
        return lt;
    }

    @Override
    public void onClick(View v) {
        // The left indicator switches every hour of the shown day at once: all on stores 0xFFFFFF,
        // all off stores 0, then the grid redraws.
        if (v.getId() == R.id.tv_hour_indicate_left) {
            int selectedTabPos = mDayTabTl.getSelectedTabPosition();
            if (!allHoursSelected) {
                updateSelectAllState(true);
                for (int i = 0; i < hourAdapter.getSelected().size(); i++) {
                    hourAdapter.setSelected(i, true);
                }
                if (weekSchedule != null) {
                    weekSchedule.set(selectedTabPos, 0xFFFFFF);
                }
            } else {
                updateSelectAllState(false);
                for (int i = 0; i < hourAdapter.getSelected().size(); i++) {
                    hourAdapter.setSelected(i, false);
                }
                if (weekSchedule != null) {
                    weekSchedule.set(selectedTabPos, 0);
                }
            }
            hourAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.tv_hour_indicate_right) {
            //复制至星期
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
            // Lists every day except the shown one and records each listed day's index. With tab 2
            // shown, the rows are days 0, 1, 3, 4, 5, 6 and copyTargetDays is [0, 1, 3, 4, 5, 6].
            for (int i = 0; i < 7; i++) {
                BottomListDialog.ItemInfo item = new BottomListDialog.ItemInfo();
                if (i != mDayTabTl.getSelectedTabPosition()) {
                    copyTargetDays.add(i);
                    item.setText(getSourceString(dayTitleResIds[i]));
                    item.setSelected(false);
                    items.add(item);
                }
            }

            copyDialog.setTitle(getSourceString(StringResourceIds.COPY_TO_TITLE));
            copyDialog.setItems(items, 1);
            // "CopyWeek" is the tag that onConfirm switches on.
            copyDialog.show(getSupportFragmentManager(), "CopyWeek");
        }

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TextView customView = (TextView) tab.getCustomView();
        if (customView != null) {
            customView.setTextColor(getResources().getColor(R.color.color_tab_selected));
        }

        // Loads the newly selected day's mask into the grid and sets the indicator text from it.
        if (weekSchedule != null) {
            int schedule = weekSchedule.get(tab.getPosition());
            hourAdapter.setSelectedHours(schedule);
            updateSelectAllState(schedule == 0xFFFFFF);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView customView = (TextView) tab.getCustomView();
        if (customView != null) {
            customView.setTextColor(getResources().getColor(R.color.color_tab_normal));
        }
    }

    /**
     * Reselecting keeps the day already shown, so nothing needs reloading.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Loads a day's mask into the grid like a tab change, but leaves the selected tab as it is.
     */
    @Override
    public void onDaySelected(int day) {
        if (weekSchedule != null) {
            int schedule = weekSchedule.get(day);
            hourAdapter.setSelectedHours(schedule);
            updateSelectAllState(schedule == 0xFFFFFF);
        }
    }

    @Override
    public void onConfirm(String tag, List<Integer> indexList) {
        if (!TextUtils.isEmpty(tag) && indexList != null) {
            try {
                switch (tag) {
                    case "CopyWeek":    //复制到至星期
                        if (copyTargetDays == null || copyTargetDays.isEmpty()) {
                            return;
                        }
                        if (weekSchedule != null) {
                            int selectedDayPosition = mDayTabTl.getSelectedTabPosition();
                            int startTime = weekSchedule.get(selectedDayPosition);
                            for (Integer targetIndex : indexList) {
                                // Dialog row indices are mapped through copyTargetDays: with tab 2
                                // shown, choosing row 2 copies to day 3. The shown day's own mask
                                // is unchanged, so the grid needs no redraw.
                                int targetPosition = copyTargetDays.get(targetIndex);
                                weekSchedule.set(targetPosition, startTime);
                            }
                        }
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
