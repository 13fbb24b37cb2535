/*
 * Lets the user pick hours for each weekday: seven tabs choose a day, a six-column grid of hour
 * cells shows that day, and schedule holds one mask per day, indexed by tab position. Taps and
 * drags update the adapter and then the current day's mask. Select-all writes all 24 bits or zero,
 * and a bottom dialog copies the current day's mask onto other chosen days. setInitSchedule must
 * supply the list before tabs change, and setShowContext must run before the copy button is used;
 * the list is kept by reference.
 */
package com.bravora.modulemain.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.bravora.commonutils.dialog.BottomListDialog;
import com.bravora.modulemain.resid.R$color;
import com.bravora.modulemain.resid.R$dimen;
import com.bravora.modulemain.resid.R$id;
import com.bravora.modulemain.resid.R$layout;
import com.bravora.modulemain.adapter.HourIndicateRecyclerAdapter;
import com.bravora.modulemain.decoration.PIRScheduleDecoration;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

public class WeekHourCheckView extends LinearLayout {

    private DragRecyclerView recyclerView;

    private Button selectAllButton;

    private Button copyButton;

    private FragmentManager fragmentManager;

    private BottomListDialog copyDialog;

    private TabLayout tabLayout;

    private HourIndicateRecyclerAdapter adapter;

    /**
     * Mirrors what the select-all button currently shows. toggleSelectAll reads it to decide
     * between selecting and clearing, so updateSelectAllText must keep it in step.
     */
    private boolean allSelected = false;


    // 每天一个值，低24位表示各小时是否选中
    private List<Integer> schedule;

    /**
     * Maps each dialog row to a day index, because the current day is left out of the dialog; it
     * is rebuilt on every showCopyDialog call.
     */
    private List<Integer> copyTargetDays;

    /**
     * Set through setNestedScrollingEnabled; when true, a touch on the grid stops the parent from
     * intercepting the gesture.
     */
    private boolean nestedScrollEnabled;

    /**
     * The tab titles and the dialog day names share one day order, positions 0 to 6, which is also
     * the index into schedule.
     */
    private static final int[] tabTitleIds = {
            StringResourceIds.a3,
            StringResourceIds.U2,
            StringResourceIds.V2,
            StringResourceIds.W2,
            StringResourceIds.X2,
            StringResourceIds.Y2,
            StringResourceIds.Z2
    };

    private static final int[] dayNameIds = {
            StringResourceIds.gb,
            StringResourceIds.ab,
            StringResourceIds.bb,
            StringResourceIds.cb,
            StringResourceIds.db,
            StringResourceIds.eb,
            StringResourceIds.fb
    };

    public WeekHourCheckView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekHourCheckView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before initViews looks up its views, and setListeners needs
        // the adapter that initViews creates, so these three calls must run in this order.
        LayoutInflater.from(getContext()).inflate(R$layout.A5, this);
        initViews();
        setListeners();
    }

    private void initViews() {
        recyclerView = findViewById(R$id.qu);
        selectAllButton = findViewById(R$id.t1);
        copyButton = findViewById(R$id.x1);
        tabLayout = findViewById(R$id.iy);

        adapter = new HourIndicateRecyclerAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // With six columns, the 24 hours fill four rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new PIRScheduleDecoration(getContext(), 6));
        recyclerView.setHasFixedSize(true);

        copyButton.setText(getResources().getString(StringResourceIds.kc));

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R$color.A));

        // Each tab gets a custom TextView so the tab listener can switch its color. The first tab
        // starts in the selected color because TabLayout selects the first tab added.
        for (int i = 0; i < tabTitleIds.length; i++) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            TextView textView = new TextView(getContext());
            textView.setTextColor(getResources().getColor(i == 0 ? R$color.A : R$color.C0));
            textView.setText(tabTitleIds[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R$dimen.t));
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(layoutParams);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(textView);
            tabLayout.addTab(tab);
        }
        // The grid's width is known only after layout, so the item width is set in a posted task.
        // Setting the adapter again makes the grid rebind its cells with that width.
        recyclerView.post(() -> {
            int recyclerWidth = recyclerView.getWidth();
            adapter.setItemWidth(recyclerWidth);
            recyclerView.setAdapter(adapter);
        });
    }

    private void setListeners() {
        recyclerView.setOnDragChangeListener(new DragRecyclerView.OnDragChangeListener() {
            @Override
            public boolean isSelected(int position) {
                return adapter.isSelected(position);
            }

            @Override
            public void onDragChange(int position, boolean select, boolean isReset) {
                adapter.setSelected(position, select);
                if (isReset) {
                    int currentTab = tabLayout.getSelectedTabPosition();
                    int selectionMask = adapter.getSelectionMask();
                    if (schedule != null) {
                        schedule.set(currentTab, selectionMask);
                    }
                    updateSelectAllText(adapter.isAllSelected());
                    adapter.notifyDataSetChanged();
                }
            }
        });

        adapter.setOnHourSelectListener(new HourIndicateRecyclerAdapter.OnHourSelectListener() {
            @Override
            public boolean onHourSelect(boolean checked, int hourNumber) {
                if (schedule == null) {
                    return false;
                }
                int selectedTab = tabLayout.getSelectedTabPosition();
                int dayMask = schedule.get(selectedTab);
                int resultMask = updateHourBit(dayMask, checked, hourNumber);
                schedule.set(selectedTab, resultMask);
                updateSelectAllText(resultMask == 0xFFFFFF);
                return false;
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView();
                if (textView != null) {
                    textView.setTextColor(getResources().getColor(R$color.A));
                }
                // Loads the newly selected day's mask into the grid. It reads schedule without a
                // null check, so setInitSchedule must run first.
                int tabMask = schedule.get(tab.getPosition());
                adapter.setSelectedHours(tabMask);
                Log.e("TAG", "========: " + tabMask );
                boolean isAllDay = tabMask == 0xFFFFFF;
                updateSelectAllText(isAllDay);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView();
                if (textView != null) {
                    textView.setTextColor(getResources().getColor(R$color.C0));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        selectAllButton.setOnClickListener(view -> toggleSelectAll());

        copyButton.setOnClickListener(view -> showCopyDialog());

        // On touch down the parent is asked not to intercept, so a drag selects cells instead of
        // scrolling the parent; the request is released on up, cancel or outside. Returning false
        // leaves the event to the grid.
        recyclerView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (nestedScrollEnabled) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return false;
        });
    }

    /**
     * Chooses between selecting and clearing by the allSelected flag, not by the mask. It marks
     * every adapter cell, writes 0xFFFFFF or 0 for the current day, and redraws the grid once at
     * the end.
     */
    private void toggleSelectAll() {
        int selectedTab = tabLayout.getSelectedTabPosition();
        if (!allSelected) {
            updateSelectAllText(true);
            for (int i = 0; i < adapter.getSelected().size(); i++) {
                adapter.setSelected(i, true);
            }
            schedule.set(selectedTab, 0xFFFFFF);
        } else {
            updateSelectAllText(false);
            for (int i = 0; i < adapter.getSelected().size(); i++) {
                adapter.setSelected(i, false);
            }
            schedule.set(selectedTab, 0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The dialog and its confirm listener are created once and reused.
     */
    private void showCopyDialog() {
        if (copyDialog == null) {
            copyDialog = new BottomListDialog();
            copyDialog.setOnConfirmListener(this::onCopyConfirmed);
        }

        if (copyTargetDays == null) {
            copyTargetDays = new ArrayList<>();
        } else {
            copyTargetDays.clear();
        }

        List<BottomListDialog.ItemInfo> dialogList = new ArrayList<>();
        // Builds rows for the six days other than the current tab and records each row's day
        // index. With tab 2 selected, the list is 0,1,3,4,5,6, so dialog row 2 means day 3.
        for (int i = 0; i < 7; i++) {
            BottomListDialog.ItemInfo itemInfo = new BottomListDialog.ItemInfo();
            if (i != tabLayout.getSelectedTabPosition()) {
                copyTargetDays.add(i);
                itemInfo.setText(getResources().getString(dayNameIds[i]));
                itemInfo.setSelected(false);
                dialogList.add(itemInfo);
            }
        }

        copyDialog.setTitle(getResources().getString(StringResourceIds.lc));
        copyDialog.setItems(dialogList, 1);
        // Needs the fragmentManager set by setShowContext; the same "CopyWeek" string is compared
        // in onCopyConfirmed.
        copyDialog.show(fragmentManager, "CopyWeek");
    }

    /**
     * Returns the mask with the hour's bit set or cleared; hours outside 0 to 23 give -1.
     */
    private int updateHourBit(int mask, boolean enable, int hourNumber) {
        if (hourNumber >= 0 && hourNumber <= 23) {
            if (enable) {
                // 将hourNumber位置的位设置为1
                return mask | (1 << hourNumber);
            } else {
                // 创建一个24位掩码，除了要取消的位之外，其他位都为1
                int clearMask = 0;

                // Each pass shifts left and appends one bit, so the bit appended at pass i ends at
                // position 23 - i. Skipping i == 23 - hourNumber leaves only bit hourNumber clear.
                // For hour 5 the zero is appended at pass 18 and the result is 0xFFFFDF; the AND
                // also clears any bits of mask above bit 23.
                for (int i = 0; i < 24; i++) {
                    clearMask <<= 1;
                    if (i != (23 - hourNumber)) {
                        clearMask |= 0x1;
                    }
                }

                // 将mask中要取消的位置的位设置为0
                return mask & clearMask;
            }
        } else {
            // hourNumber超出范围，返回-1
            return -1;
        }
    }

    private void onCopyConfirmed(String path, List<Integer> selectedItems) {
        if (TextUtils.isEmpty(path) || selectedItems == null) {
            return;
        }
        try {
            // The selected row numbers index copyTargetDays, which turns them into day indices.
            // The source mask is copied as an int, so later edits to the source day do not change
            // the copies. Errors such as a row outside the list are caught and printed, and days
            // set before the error keep their copy.
            if ("CopyWeek".equals(path)) {
                if (copyTargetDays != null && !copyTargetDays.isEmpty()) {
                    int sourceDay = tabLayout.getSelectedTabPosition();
                    int originalSchedule = schedule.get(sourceDay);
                    for (Integer selectedItem : selectedItems) {
                        Integer copyTargetDay = copyTargetDays.get(selectedItem);
                        schedule.set(copyTargetDay, originalSchedule);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the flag and the button label in step: M is shown when every hour is selected, and n1
     * otherwise.
     */
    private void updateSelectAllText(boolean allSelected) {
        this.allSelected = allSelected;
        selectAllButton.setText(getResources().getString(allSelected ? StringResourceIds.M : StringResourceIds.n1));
    }

    public List<Integer> getSchedule() {
        return schedule;
    }

    /**
     * Shows day 0 because the first tab is the one selected at start. An empty list is stored, but
     * nothing is shown.
     */
    public void setInitSchedule(List<Integer> schedule) {
        this.schedule = schedule;
        if (!schedule.isEmpty()) {
            updateSelectAllText(this.schedule.get(0) == 0xFFFFFF);
            adapter.setSelectedHours(this.schedule.get(0));
        }
    }

    /**
     * Only records the flag for the touch listener. super is not called, so the layout's own
     * nested scrolling setting stays as it was.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enable) {
        this.nestedScrollEnabled = enable;
    }

    /**
     * Either overload supplies the manager that showCopyDialog uses: an activity gives its support
     * manager, and a fragment gives its child manager.
     */
    public void setShowContext(AppCompatActivity context) {
        fragmentManager = context.getSupportFragmentManager();
    }

    public void setShowContext(Fragment context) {
        fragmentManager = context.getChildFragmentManager();
    }
}
