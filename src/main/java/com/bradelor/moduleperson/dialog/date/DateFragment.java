/*
 * Builds the day cells of one calendar month and shows them in a seven-column grid, marking days
 * found in a list of yyyyMMdd strings and highlighting the day that matches selectedMillis.
 * updateDay records the target year and month, builds the cells on a worker thread, then posts
 * them to the main thread. They are applied only if the fragment still targets that same month, so
 * the latest call wins. While cells are built, setupDayItem reads markedDates and selectedMillis.
 * A tap moves the highlight to the tapped cell and forwards the item to the listener held by
 * DateEventBus.
 */
package com.bradelor.moduleperson.dialog.date;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bravora.commonutils.weight.JARecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期选择器Fragment
 *
 */
public class DateFragment extends Fragment implements DatePickerRecyclerAdapter.OnDayClickListener {

    private static final String TAG = "DateFragment";
    /**
     * Six rows of seven columns; the trailing fill loop stops at this size.
     */
    private static final int MAX_ITEM_COUNT = 42;

    @BindView(R2.id.rv_days)
    JARecyclerView mRecyclerView;

    private View rootView;
    private Calendar calendar;
    /**
     * Month is 0-based, as in Calendar; this pair is the month the fragment currently targets and
     * is checked before results are applied.
     */
    private int year, month;
    private DatePickerRecyclerAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * The list last applied to the adapter; onDayClick indexes into it, so it must match the
     * adapter's list.
     */
    private List<DayItem> dayItems;

    /**
     * Starts at 0, so until setSelectedMillis is called only a cell on the 0 epoch day would
     * match.
     */
    private long selectedMillis = 0;
    /**
     * Set to true in onCreateView, before initRecyclerView.
     */
    private boolean needsRefresh;
    private List<String> markedDates;

    /**
     * Runs from onCreateView after the views are bound, so the adapter exists from here on.
     */
    private void initRecyclerView() {
        adapter = new DatePickerRecyclerAdapter(getContext());
        adapter.setDayClickListener(this);

        adapter.setSelectedColor(getResources().getColor(R.color.q));

        layoutManager = new WeekLayoutManager(getContext(), 7);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        Log.d(TAG, "initData: " + adapter.getDays());
        // An updateDay call made before the view existed only stored year and month and returned
        // because adapter was null. This replays it once the adapter exists.
        if (adapter.getDays() == null) {
            updateDay(year, month);
        }
    }

    /**
     * Compares the two instants as yyyyMMdd strings in the default time zone, so any two times on
     * the same local calendar day count as equal.
     */
    private boolean isSameDay(long currentTimeMillis, long targetTimeMillis) {
        boolean isSame = false;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        if (simpleDateFormat.format(currentTimeMillis).equals(simpleDateFormat.format(targetTimeMillis))) {
            isSame = true;
        }
        return isSame;
    }

    private DayItem selectedDay = null;

    /**
     * Sets the flag from the marked list by string match. If markedDates has never been set, the
     * loop throws inside the try and the flag is left as it was.
     */
    private void updateMarkState(DayItem dayItem) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            for (String item : markedDates) {
                if (item.equals(simpleDateFormat.format(dayItem.getTimeMillis()))) {
                    dayItem.setMarked(true);
                    break;
                }
                dayItem.setMarked(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records the matching cell in selectedDay so onDayClick can clear its highlight later.
     */
    private void setupDayItem(long currentMillis, DayItem dayItem) {
        updateMarkState(dayItem);
        if (isSameDay(selectedMillis, currentMillis)) {
            dayItem.setBackgroundRes(R.drawable.j);
            dayItem.setSelected(true);
            selectedDay = dayItem;
        } else {
            dayItem.setBackgroundRes(-1);
            dayItem.setSelected(false);
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setSelectedMillis(long selectedMillis) {
        this.selectedMillis = selectedMillis;
    }

    /**
     * Copies the entries into a list this fragment owns, created on the first call, so later
     * changes to the caller's list do not reach the cells.
     */
    public void setMarkedDates(List<String> markedDates) {
        if (this.markedDates == null) {
            this.markedDates = new ArrayList<>();
        }
        this.markedDates.clear();
        this.markedDates.addAll(markedDates);
    }

    public void updateDay(final int year, final int month) {
        Log.d(TAG, "updateDay: ---->" + year + "\t" + month);
        this.year = year;
        this.month = month;
        // The year and month are stored even when this returns early, so initRecyclerView can
        // rebuild them later.
        if (year < 1970 || adapter == null) {
            return;
        }
        // The colors are read on the calling thread and captured as finals for the worker. colorN
        // is used for neighbouring-month days and colorH for this month's days.
        final int colorN = getResources().getColor(R.color.N);
        final int colorH = getResources().getColor(R.color.H);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                // 年
                calendar.set(Calendar.YEAR, year);
                // 月
                calendar.set(Calendar.MONTH, month);
                // 初始化第一天为1号
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                Log.d(TAG, "updateDay: --->" + calendar.getTimeInMillis() + "\t" + year + "\t" + month + "\t" + calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + "\t" + calendar.get(Calendar.DAY_OF_WEEK));

                final List<DayItem> dayItems = new ArrayList<>();

                // 初始化首日为星期日
                long firstDayMillis;
                long currentTimeMillis = calendar.getTimeInMillis();
                long zeroTimeMillis = System.currentTimeMillis();
                // 1号是星期几
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                firstDayMillis = currentTimeMillis;
                // DAY_OF_WEEK is 1 for Sunday, so dayOfWeek - 1 leading days are needed to start
                // the grid on Sunday. For example, if the 1st is a Wednesday (4), three days are
                // added: Tuesday, Monday, Sunday. Each goes in at index 0 so the list stays in
                // ascending order.
                for (int i = dayOfWeek - 1; i >= 1; i--) {
                    firstDayMillis -= 24 * 60 * 60 * 1000;
                    DayItem dayItem = new DayItem();
                    dayItem.setTimeMillis(firstDayMillis);
                    calendar.setTime(new Date(firstDayMillis));
                    dayItem.setDayText(calendar.get(Calendar.DAY_OF_MONTH) + "");
                    dayItem.setTextColor(colorN);
                    dayItem.setBackgroundRes(-1);
                    setupDayItem(calendar.getTimeInMillis(), dayItem);
                    dayItems.add(0, dayItem);
                }

                // 恢复到当月的第一天
                calendar.setTime(new Date(currentTimeMillis));

                // 当月天数
                int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 0; i < dayCount; i++) {
                    // The calendar keeps the time of day from getInstance, so every cell's millis
                    // shares it.
                    calendar.set(Calendar.DAY_OF_MONTH, i + 1);
                    DayItem dayItem = new DayItem();
                    dayItem.setTimeMillis(calendar.getTimeInMillis());
                    dayItem.setDayText((i + 1) + "");
                    dayItem.setTextColor(colorH);
                    setupDayItem(calendar.getTimeInMillis(), dayItem);
                    dayItems.add(dayItem);
                }

                // 补全数据
                long lastTimeMillis = calendar.getTimeInMillis();
                // Adds days after month end until the next Sunday or 42 cells. For example, a
                // 30-day month starting on a Wednesday has 3 + 30 = 33 cells; Friday and Saturday
                // are added and Sunday stops the loop, giving 35 cells or five full rows.
                for (int i = dayItems.size(); i < MAX_ITEM_COUNT; i++) {
                    lastTimeMillis += 24 * 60 * 60 * 1000;
                    calendar.setTime(new Date(lastTimeMillis));
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        break;
                    }
                    DayItem dayItem = new DayItem();
                    dayItem.setDayText(calendar.get(Calendar.DAY_OF_MONTH) + "");
                    dayItem.setTimeMillis(calendar.getTimeInMillis());
                    dayItem.setTextColor(colorN);
                    dayItem.setBackgroundRes(-1);
                    setupDayItem(calendar.getTimeInMillis(), dayItem);
                    dayItems.add(dayItem);
                }

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops this result if updateDay was called again for another month while
                        // the worker ran.
                        if (year != DateFragment.this.year || month != DateFragment.this.month) {
                            return;
                        }
                        DateFragment.this.dayItems = dayItems;
                        // setDays does not notify. Besides the one-time notify below, the dialog
                        // calls refreshAdapter when scrolling goes idle.
                        adapter.setDays(dayItems);
                        // needsRefresh is set only in onCreateView, so only the first build after
                        // the view is created notifies, and it does so on the main thread.
                        if (needsRefresh) {
                            needsRefresh = false;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDayClick(View v, DayItem dayItem, int position) {
        // indexOf finds the previously highlighted cell in the current list. It is skipped if the
        // list was rebuilt without that item.
        if (selectedDay != null) {
            int index = dayItems.indexOf(selectedDay);
            if (index >= 0) {
                dayItems.get(index).setSelected(false);
                adapter.notifyItemChanged(index);
            }
        }
        selectedDay = dayItem;
        dayItems.get(position).setSelected(true);
        dayItems.get(position).setBackgroundRes(R.drawable.j);
        adapter.notifyItemChanged(position);

        // The dialog registers itself as this listener, so a tap confirms the date at once.
        DateEventBus.getInstance().getSelectionListener().onDaySelected(dayItem);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.q0, null);
        ButterKnife.bind(this, rootView);
        needsRefresh = true;
        initRecyclerView();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint: ------>" + isVisibleToUser + "\t");
    }

    private class WeekLayoutManager extends GridLayoutManager {

        /**
         * spanCount is 7 here, one column per weekday.
         */
        public WeekLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        /**
         * setDays may swap in a new list without a notify, so its size can change between the
         * item count and layout.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                // 忽略数据更新时布局的越界异常
            }
        }
    }
}
