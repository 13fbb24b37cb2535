/*
 * Shows a month calendar in a dialog built from three DateFragment pages reused in rotation on a
 * ViewPager, and reports the chosen time in milliseconds through OnConfirmListener. onCreateView
 * binds the views, initPager builds the pages and a GMT Calendar, and setupViews fills the pages
 * around the starting month. Each page change moves the shared calendar one month and refills the
 * three pages through updatePages. A date picked in a page comes back through
 * DatePickerListenerHolder, where this dialog registers itself while open and which it clears on
 * dismiss.
 */
package com.bravora.modulemain.dialog.date;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.pojo.TimeBarInfo;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.StringResourceIds;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ZDatePickerDialog extends DialogFragment implements ViewPager.OnPageChangeListener, DatePickerListener {
    /**
     * Adding the default zone's raw offset and later reading the value with a GMT Calendar makes
     * the calendar fields show the device's standard-time local date rather than the UTC date;
     * this same value goes to every page and to the confirm listener.
     */
    private long selectedTime = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
    private List<TimeBarInfo> timeBarInfos = new ArrayList<>();
    private OnConfirmListener confirmListener;

    @BindView(R2.id.title_date_tv)
    TextView mTitleDateTv;
    @BindView(R2.id.date_view_pager)
    DateViewPager mViewPager;
    @BindView(R2.id.cancel_tv)
    TextView mCancelTv;
    @BindView(R2.id.confirm_tv)
    TextView mConfirmTv;
    @BindView(R2.id.sun_tv)
    TextView mSunTv;
    @BindView(R2.id.mon_tv)
    TextView mMonTv;
    @BindView(R2.id.tue_tv)
    TextView mTueTv;
    @BindView(R2.id.wed_tv)
    TextView mWedTv;
    @BindView(R2.id.thu_tv)
    TextView mThuTv;
    @BindView(R2.id.fri_tv)
    TextView mFriTv;
    @BindView(R2.id.sat_tv)
    TextView mSatTv;
    @BindView(R2.id.dialog_left_iv)
    ImageView mDialogLeftIv;
    @BindView(R2.id.dialog_right_iv)
    ImageView mDialogRightIv;

    /**
     * Three pages indexed by pager position modulo 3: the shown month sits in one slot, the next
     * month in the following slot and the previous month in the slot before it, wrapping around.
     */
    private List<DateFragment> fragments;
    private DateViewPagerAdapter pagerAdapter;
    private Calendar calendar;
    /**
     * Last pager position handled by updatePage; comparing a new position against it decides
     * whether the move was back or forward a month.
     */
    private int currentPage;
    private Context context;
    /**
     * Time of the last accepted arrow tap, shared by both arrows for the 400 ms throttle.
     */
    private long lastClickTime;
    /**
     * Pads the month number to two digits for the title, e.g. 3 becomes 03.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("00");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (context == null) {
            context = inflater.getContext();
        }
        View view = inflater.inflate(R.layout.dialog_z_date_picker, container, false);
        // Binding must come before initPager and setupViews, which both dereference the bound
        // views.
        ButterKnife.bind(this, view);
        // initPager has to run before setupViews because updatePage reads the calendar and fills
        // the fragments that initPager creates.
        initPager();
        setupViews();
        return view;
    }

    private void setupViews() {
        // In right-to-left locales the arrow images are flipped so they point the way the pages
        // move.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            mDialogLeftIv.setRotation(180);
            mDialogRightIv.setRotation(180);
        }

        mSunTv.setText(context.getResources().getString(StringResourceIds.sunday));
        mMonTv.setText(context.getResources().getString(StringResourceIds.monday));
        mTueTv.setText(context.getResources().getString(StringResourceIds.tuesday));
        mWedTv.setText(context.getResources().getString(StringResourceIds.wednesday));
        mThuTv.setText(context.getResources().getString(StringResourceIds.thursday));
        mFriTv.setText(context.getResources().getString(StringResourceIds.friday));
        mSatTv.setText(context.getResources().getString(StringResourceIds.saturday));
        mCancelTv.setText(StringResourceIds.cancel);
        mConfirmTv.setText(StringResourceIds.confirm);

        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();

        if (params != null) {
            // Fixes the pager at 240 dp converted to pixels; skipped when the pager has no layout
            // params yet.
            params.height = (int) DensityUtils.dp2px(context, 240f);
            mViewPager.setLayoutParams(params);
        }

        // On first show this is the start position set in initPager, so the init path fills the
        // slot it maps to with the calendar's own month.
        currentPage = mViewPager.getCurrentItem();
        updatePage(currentPage, true);
    }

    private void initPager() {
        fragments = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            DateFragment fragment = new DateFragment();
            Bundle bundle = new Bundle();
            // Each page receives its slot number under the INDEX key.
            bundle.putInt("INDEX", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        pagerAdapter = new DateViewPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        // 1073741823 % 3 is 0, so updatePage maps this start position to slot 0, which then shows
        // the starting month.
        mViewPager.setCurrentItem(1073741823);
        // GMT is used so the offset already added to selectedTime is not applied a second time
        // when reading year and month.
        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTime(new Date(selectedTime));
        // Registers this dialog as the single listener so a picked date can reach it; onDismiss
        // clears it again.
        DatePickerListenerHolder.getInstance().setListener(this);
        // Added after the start position is set, so that initial setCurrentItem does not reach
        // onPageSelected.
        mViewPager.addOnPageChangeListener(this);
    }

    private void updateFragment(int year, int month, int position) {
        try {
            // Returns quietly for a missing list or a slot beyond its size; any exception from a
            // page is printed and swallowed.
            if (fragments == null || fragments.size() <= position) {
                return;
            }
            DateFragment fragment = fragments.get(position);
            if (fragment != null) {
                fragment.setTimeBarInfos(timeBarInfos);
                fragment.setSelectedTime(selectedTime);
                fragment.showMonth(year, month);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updatePage(int position, boolean isInit) {
        // Maps the pager position to one of the three reused page slots.
        int index = position % 3;
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        // On init the calendar's own month is shown unchanged; otherwise the month steps by one in
        // the swipe direction.
        if (isInit) {
            updatePages(index, year, month);
        } else {
            int m = month;
            int y = year;

            // A lower position than the last one means a move back one month; any other change,
            // including an equal position, moves forward. Example: month 0 of year y going back
            // becomes month 11 of year y-1.
            if (currentPage > position) {
                m--;
                if (m < 0) {
                    m = 11;
                    y--;
                }
            } else {

                m++;
                if (m > 11) {
                    m = 0;
                    y++;
                }

            }

            currentPage = position;

            updatePages(index, y, m);
            // Day is set to 1 before year and month so a day such as 31 cannot roll the calendar
            // into the following month when the new month is shorter.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, y);
            calendar.set(Calendar.MONTH, m);
        }

        updateTitle();
    }

    /**
     * Fills the slot at index with the given month and its two neighbours with the adjacent
     * months. Example: index 2 with month 11 of year y puts month 0 of year y+1 in slot 0 and
     * month 10 of year y in slot 1.
     */
    private void updatePages(int index, int year, int month) {
        updateFragment(year, month, index);

        int nextIndex = (index + 1) % 3;
        int nextYear = year;
        int nextMonth = month + 1;
        if (nextMonth > 11) {
            nextMonth = 0;
            nextYear++;
        }

        updateFragment(nextYear, nextMonth, nextIndex);

        int lastIndex = index - 1;
        if (lastIndex < 0) {
            lastIndex = lastIndex + 3;
        }

        int lastYear = year;
        int lastMonth = month - 1;
        if (lastMonth < 0) {
            lastMonth = 11;
            lastYear--;
        }

        updateFragment(lastYear, lastMonth, lastIndex);
    }

    private void updateWindowSize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

            int orientation = context.getResources().getConfiguration().orientation;
            // In landscape the height is set to 90% of the screen height; in portrait the dialog
            // wraps its content.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                layoutParams.height = (int) (0.9f * dm.heightPixels);
            } else {
                // 竖屏
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void updateTitle() {
        if (calendar != null) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Title is the year followed directly by the padded month, e.g. year y and calendar
            // month 2 give y then 03.
            mTitleDateTv.setText(String.format("%1$s%2$s", year, decimalFormat.format(month)));

        }
    }

    @OnClick(R2.id.cancel_tv)
    void onClickCancel(View view) {
        if (confirmListener != null) {
            confirmListener.onConfirm(view, selectedTime);
        }
    }

    @OnClick(R2.id.confirm_tv)
    void onClickConfirm(View view) {
        if (confirmListener != null) {
            confirmListener.onConfirm(view, selectedTime);
        }
    }

    @OnClick(R2.id.dialog_left_iv)
    void onClickLeft(View view) {
        long time = System.currentTimeMillis();

        if (time - lastClickTime < 400) {//限制点击速度
            return;
        }

        lastClickTime = time;
        int currentItem = mViewPager.getCurrentItem();
        // Moves one page back with animation; onPageSelected then steps the calendar back a month.
        if (currentItem > 0) {
            mViewPager.setCurrentItem(currentItem - 1, true);
        }
    }

    @OnClick(R2.id.dialog_right_iv)
    void onClickRight(View view) {
        long time = System.currentTimeMillis();

        if (time - lastClickTime < 400) {//限制点击速度
            return;
        }

        lastClickTime = time;
        int currentItem = mViewPager.getCurrentItem();
        if (currentItem < pagerAdapter.getCount()) {
            // Moves one page forward with animation, which onPageSelected turns into a one-month
            // step forward.
            mViewPager.setCurrentItem(currentItem + 1, true);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Detaching first keeps the reset to the start position from reaching onPageSelected and
        // shifting the calendar.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
            mViewPager.setCurrentItem(1073741823);
        }
        // Clears the shared holder so it no longer points at a dismissed dialog.
        DatePickerListenerHolder.getInstance().setListener(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the window size, since the landscape height depends on the new orientation.
        updateWindowSize();
    }

    @Override
    public void onPageSelected(int index) {
        updatePage(index, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window each time the dialog starts, using the current orientation.
        updateWindowSize();
    }

    @Override
    public void onDatePicked(DatePickerConfig config) {
        // A date picked inside a page replaces selectedTime and is then reported exactly as if the
        // confirm button were tapped, passing the confirm view.
        selectedTime = config.getTimeMillis();
        onClickConfirm(mConfirmTv);
    }

    public interface OnConfirmListener {
        void onConfirm(View view, long time);
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {

        try {
            //避免重复显示报错
            fragmentManager.beginTransaction().remove(this).commit();
            super.show(fragmentManager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
