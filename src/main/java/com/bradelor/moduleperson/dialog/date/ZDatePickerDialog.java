/*
 * Shows a dialog with one month per ViewPager page, reusing four DateFragment instances by pager
 * position modulo four. The start position is Integer.MAX_VALUE - 1 minus the number of months
 * from now back to selectedMillis. Each page change moves year and month by one and reloads the
 * fragments for that month, the next month and the two before. Tapping a day sends its millis back
 * through DateEventBus to onDaySelected, which fires the confirm callback. The window is resized
 * on start and on configuration changes.
 */
package com.bradelor.moduleperson.dialog.date;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期选择对话框
 *
 */
public class ZDatePickerDialog extends DialogFragment implements ViewPager.OnPageChangeListener, DateSelectionListener {

    private static final String TAG = "ZDatePickerDialog";

    @BindView(R2.id.tv_cancel)
    TextView mCancelTv;

    @BindView(R2.id.tv_confirm)
    TextView mConfirmTv;

    @BindView(R2.id.tv_date_title)
    TextView mTitleDateTv;

    @BindView(R2.id.tv_sun)
    TextView mSunTv;

    @BindView(R2.id.tv_mon)
    TextView mMonTv;

    @BindView(R2.id.tv_tue)
    TextView mTueTv;

    @BindView(R2.id.tv_wed)
    TextView mWedTv;

    @BindView(R2.id.tv_thu)
    TextView mThuTv;

    @BindView(R2.id.tv_fri)
    TextView mFriTv;

    @BindView(R2.id.tv_sat)
    TextView mSatTv;

    @BindView(R2.id.vp_date)
    DateViewPager mViewPager;

    private OnDateConfirmListener dialogListener;
    private Calendar calendar;
    /**
     * Month is 0-based, matching Calendar; these track the month on the current page.
     */
    private int year, month, day;
    private Context context;
    private View rootView;
    private DateViewPagerAdapter pagerAdapter;
    private List<DateFragment> fragments;
    private DecimalFormat decimalFormat = new DecimalFormat("00");
    /**
     * Shared by both arrow buttons, so a second tap on either within 400 ms is ignored.
     */
    private long lastClickTime = 0;
    private List<String> markedDates = new ArrayList<>();
    /**
     * The last pager position handled; updatePageIndex compares a new position against it to tell
     * the direction.
     */
    private int currentPage = 0;
    /**
     * Defaults to the time this dialog is created; onDaySelected replaces it.
     */
    private long selectedMillis = System.currentTimeMillis();

    /**
     * 回调接口
     */
    public interface OnDateConfirmListener {
        /**
         * 点击取消或确定回调
         *
         * @param millis 所选日期的毫秒值
         */
        void onConfirm(View view, long millis);
    }

    public void setOnDateConfirmListener(OnDateConfirmListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * The labels run Sunday first, matching DateFragment's grid, which pads back to Sunday. In
     * right-to-left locales two views are rotated 180 degrees.
     */
    private void setupWeekLabels() {
        int layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        if (layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL) {
            rootView.findViewById(R.id.y2).setRotation(180);
            rootView.findViewById(R.id.A2).setRotation(180);
        }
        mSunTv.setText(context.getResources().getString(StringResourceIds.a3));
        mMonTv.setText(context.getResources().getString(StringResourceIds.U2));
        mTueTv.setText(context.getResources().getString(StringResourceIds.V2));
        mWedTv.setText(context.getResources().getString(StringResourceIds.W2));
        mThuTv.setText(context.getResources().getString(StringResourceIds.X2));
        mFriTv.setText(context.getResources().getString(StringResourceIds.Y2));
        mSatTv.setText(context.getResources().getString(StringResourceIds.Z2));
    }

    /**
     * Reports the same selectedMillis as confirm; only the view argument tells the listener which
     * button was pressed.
     */
    @OnClick(R2.id.tv_cancel)
    void onClickCancel(View view) {
        if (dialogListener != null) {
            dialogListener.onConfirm(view, selectedMillis);
        }
    }

    /**
     * Moves an out-of-range month into the adjacent year, for example month 12 of year Y becomes
     * month 0 of Y+1. Marked dates are passed before updateDay so the new cells can read them.
     * Failures such as a bad index are logged and skipped.
     */
    private void updateFragment(int currentYear, int currentMonth, int currentPage) {
        int updateYear = currentYear;
        int updateMonth = currentMonth;
        if (currentMonth > 11) {
            updateMonth = 0;
            updateYear++;
        } else if (currentMonth < 0) {
            updateMonth = 11;
            updateYear--;
        }
        try {
            Log.d(TAG, "updateFragment: ----->" + updateYear + "\t" + updateMonth + "\t" + currentPage);
            fragments.get(currentPage).setMarkedDates(markedDates);
            fragments.get(currentPage).updateDay(updateYear, updateMonth);
            fragments.get(currentPage).setSelectedMillis(selectedMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves exactly one month per call: forward when the position is above currentPage, otherwise
     * back. The title is the year followed by the two-digit month, for example month 2 gives a
     * title ending in "03".
     */
    private void updatePageIndex(int position) {
        if (position > currentPage) {
            month++;
            if (month > 11) {
                month = 0;
                year++;
            }
        } else {
            month--;
            if (month < 0) {
                month = 11;
                year--;
            }
        }
        mTitleDateTv.setText(year + decimalFormat.format((month + 1)));
        refreshFragments(position);
        currentPage = position;
    }

    /**
     * Pager positions are large and positive here, so each modulo gives 0 to 3, and the four
     * offsets cover all four fragments. For example, if position % 4 is 1, fragment 1 gets the
     * month, 2 the next month, 0 the previous one, and 3 the month two back.
     */
    private void refreshFragments(int position) {
        int page = position % fragments.size();
        updateFragment(year, month, page);

        page = (position + 1) % fragments.size();
        updateFragment(year, month + 1, page);

        page = (position - 1) % fragments.size();
        updateFragment(year, month - 1, page);

        page = (position - 2) % fragments.size();
        updateFragment(year, month - 2, page);
    }

    /**
     * 左侧点击事件
     */
    @OnClick(R2.id.iv_left)
    void onClickLeft(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < 400) {
            return;
        }
        lastClickTime = currentTimeMillis;
        // Moves one page back with animation; onPageSelected then updates the month.
        int currentItem = mViewPager.getCurrentItem();
        if (currentItem > 0) {
            mViewPager.setCurrentItem(currentItem - 1, true);
        }
    }

    @OnClick(R2.id.tv_confirm)
    void onClickConfirm(View view) {
        if (dialogListener != null) {
            dialogListener.onConfirm(view, selectedMillis);
        }
    }

    /**
     * 右侧点击事件
     */
    @OnClick(R2.id.iv_right)
    void onClickRight(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < 400) {
            return;
        }
        lastClickTime = currentTimeMillis;
        int currentItem = mViewPager.getCurrentItem();
        if (currentItem < pagerAdapter.getCount()) {
            mViewPager.setCurrentItem(currentItem + 1, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateDialogWindow();
    }

    /**
     * The window width wraps its content. In landscape the height is 90% of the screen height;
     * otherwise it is a fixed 344 dp. The transparent background leaves only the layout's own
     * drawing visible.
     */
    private void updateDialogWindow() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.height = (int) (dm.heightPixels * 0.9f);
            } else {
                lp.height = DensityUtils.dp2px(context, 344);
            }
            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Builds four fragments so the current month, the next one and the two before each have their
     * own page.
     */
    private void initPager() {
        fragments = new ArrayList<>();
        fragments.add(new DateFragment());
        fragments.add(new DateFragment());
        fragments.add(new DateFragment());
        fragments.add(new DateFragment());

        pagerAdapter = new DateViewPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        // 设置默认日期 默认为当前日期
        calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        Calendar selectCalendar = Calendar.getInstance();
        selectCalendar.setTime(new Date(selectedMillis));
        // The number of whole months from the selected month to now. For example, if now is month
        // 5 and the selection is month 3 of the same year, the difference is 2 and the start page
        // is Integer.MAX_VALUE - 3.
        int monthDiff = (calendar.get(Calendar.YEAR) - selectCalendar.get(Calendar.YEAR)) * 12 + (calendar.get(Calendar.MONTH) - selectCalendar.get(Calendar.MONTH));
        int currentPage = Integer.MAX_VALUE - 1 - monthDiff;
        this.currentPage = currentPage;
        mViewPager.setCurrentItem(currentPage);
        // Year, month and the title are set after setCurrentItem, and refreshFragments runs last.
        // So the pages end up loaded for the selected month whatever the page listener did during
        // the jump.
        year = selectCalendar.get(Calendar.YEAR);
        month = selectCalendar.get(Calendar.MONTH);
        day = selectCalendar.get(Calendar.DAY_OF_MONTH);
        Log.i(TAG, "initData: ----->" + year + "\t" + month + "\t" + day);
        mTitleDateTv.setText(year + decimalFormat.format((month + 1)));
        mCancelTv.setText(StringResourceIds.M);
        mConfirmTv.setText(StringResourceIds.f);
        // The bus holds one listener at a time; it is cleared in onDestroyView.
        DateEventBus.getInstance().setSelectionListener(this);
        refreshFragments(this.currentPage);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.h0, null);
        ButterKnife.bind(this, rootView);
        initPager();
        setupWeekLabels();
        return rootView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.d(TAG, "onPageScrollStateChanged: ---->" + state + "\t" + currentPage);
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // Fragments receive new lists through setDays without a notify, so the page now in
                // view is redrawn once scrolling stops.
                fragments.get(currentPage % fragments.size()).refreshAdapter();
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        Log.d(TAG, "onPageSelected: ------>" + position + "\t" + position % fragments.size() + "\t" + Integer.MAX_VALUE + "\t" + currentPage);
        updatePageIndex(position);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateDialogWindow();
    }

    @Override
    public void onDestroyView() {
        // Clears the listener before the view goes away so a late tap cannot call into this
        // dialog.
        DateEventBus.getInstance().setSelectionListener(null);
        super.onDestroyView();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onDaySelected(DayItem dayItem) {
        // A tap on a day confirms immediately with that day's millis.
        this.selectedMillis = dayItem.getTimeMillis();
        onClickConfirm(mConfirmTv);
    }
}
