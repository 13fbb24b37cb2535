/*
 * Lets the user pick a date, optionally with a time of day, in a bottom sheet or a centered panel.
 * Callers can set the selected timestamp, the recording segments whose start days get marked, and
 * either a raw calendar listener or a TimeSelectCallback; setting one of those two clears the
 * other. Values set before onCreate are stored in fields and applied by initCalendarViews. onStart
 * sizes the window for the fullScreen mode and scrolls to the selection. Confirm joins the
 * selected day with the time from X35TimePickerDialog through GMT formatters, and any dismissal
 * clears that time.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.bussiness.device.record.RecordSegment;
import com.bravora.commonutils.dialog.X35BottomSheetDialog;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.weight.calendarview.Calendar;
import com.bravora.commonutils.weight.calendarview.CalendarView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.StringResourceIds;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class X35CalendarDialog extends X35BottomSheetDialog {
    @BindView(R2.id.hw)
    CalendarView mCalendarView;
    @BindView(R2.id.jy)
    TextView mTitleDateTv;
    @BindView(R2.id.wA)
    TextView mPlayTimeTitleTv;
    @BindView(R2.id.xA)
    TextView mPlayTimeTv;
    @BindView(R2.id.yA)
    ImageView mPlayTRimeIv;
    @BindView(R2.id.tz)
    LinearLayout mPlayTimeSelectLayout;

    @BindView(R2.id.Fy)
    ImageView mPreviousIv;
    @BindView(R2.id.my)
    ImageView mNextIv;

    @BindView(R2.id.Fz)
    TextView mTvCancel;
    @BindView(R2.id.Gz)
    TextView mTvConfirm;
    @BindView(R2.id.kx)
    TextView todayTv;

    /**
     * Seconds since the epoch, multiplied by 1000 wherever milliseconds are needed.
     */
    private int selectedTimestamp;
    private boolean fullScreen = false;
    private CalendarView.OnCalendarSelectListener selectListener;
    private TimeSelectCallback selectCallback;
    private Map<String, Calendar> schemeMap;

    private View contentView;
    /**
     * Appends a slash and a two-digit month to the year, so month 3 becomes "/03".
     */
    private final DecimalFormat monthFormat = new DecimalFormat("/00");
    /**
     * Uses GMT so a seconds-of-day value formats as a plain clock time, for example 3725 * 1000 ms
     * gives "01:02:05".
     */
    protected SimpleDateFormat timeFormat;
    protected SimpleDateFormat dateTimeFormat;
    private X35TimePickerDialog timePickerDialog;
    /**
     * Seconds of day picked in the time picker, where 0 means no time was picked. A picked
     * 00:00:00 also gives 0 and is handled as no time.
     */
    private int playTimeSeconds;

    public X35CalendarDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.N5, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    /**
     * Closes the sheet and reports only onDismiss, with no selection.
     */
    @OnClick(R2.id.Fz)
    void onCancelClicked(View v) {
        dismiss();
        if (selectCallback != null) {
            selectCallback.onDismiss();
        }
    }

    /**
     * onDismiss is reported before the selection on confirm. Nothing is reported when no
     * TimeSelectCallback is set.
     */
    @OnClick(R2.id.Gz)
    void onConfirmClicked(View v) {
        dismiss();
        if (selectCallback != null) {
            selectCallback.onDismiss();
            if(playTimeSeconds == 0){
                selectCallback.onDateSelected(mCalendarView.getSelectedCalendar());
            } else {
                Calendar selected = mCalendarView.getSelectedCalendar();
                // Builds "<date text> HH:mm:ss" and parses it with the GMT dateTimeFormat. The
                // date text from TimeUtils2.formatSeconds must match the yyyy-MM-dd part for the
                // parse to succeed.
                String dateTimeText = TimeUtils2.formatSeconds((selected.getTimeInMillis() / 1000l)) + " " + timeFormat.format(playTimeSeconds * 1000l);
                try {
                    Date date = dateTimeFormat.parse(dateTimeText);
                    selectCallback.onDateTimeSelected(date.getTime());
                } catch (ParseException e) {
                    // If the combined text does not parse, the selection falls back to the
                    // date-only callback.
                    selectCallback.onDateSelected(mCalendarView.getSelectedCalendar());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The formatters are created before initCalendarViews, and the confirm and time-picker
     * handlers later rely on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        initCalendarViews();
    }

    @OnClick(R2.id.my)
    void onNextClicked(View v) {
        mCalendarView.scrollToNext(true);
    }

    @OnClick(R2.id.Fy)
    void onPreviousClicked(View v) {
        mCalendarView.scrollToPre(true);
    }

    /**
     * Runs on every show, so a fullScreen change made between shows takes effect.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Stops the user from swiping the sheet away, so it closes only through dismiss calls.
        getBehavior().setHideable(false);
        adjustWindowLayout();
        scrollToSelected();
    }

    @OnClick(R2.id.kx)
    void onTodayClicked(View v) {
        mCalendarView.scrollToCurrent(true);
    }

    /**
     * The raw listener and the TimeSelectCallback cannot both be set. Choosing this listener
     * clears the callback, so confirm and cancel report nothing.
     */
    public void setSelectListener(CalendarView.OnCalendarSelectListener listener) {
        this.selectListener = listener;
        if (mCalendarView != null) {
            mCalendarView.setOnCalendarSelectListener(listener);
        }
        selectCallback = null;
    }

    /**
     * Clears the raw listener on the calendar, so selections are reported only through confirm or
     * cancel.
     */
    public void setSelectCallback(TimeSelectCallback callback) {
        this.selectCallback = callback;
        selectListener = null;
        if (mCalendarView != null) {
            mCalendarView.setOnCalendarSelectListener(null);
        }
    }

    /**
     * 窗口关闭时回调监听
     */
    private void onDismissReset(DialogInterface dialog) {
        // Runs on every dismissal, so the next opening starts with no time picked and the
        // placeholder text.
        playTimeSeconds = 0;
        resetPlayTime();
    }

    @OnClick(R2.id.vA)
    void onPlayTimeLayoutClicked(View v){
        showTimePicker();
    }

    /**
     * 弹出时间选择窗口
     * */
    private void showTimePicker() {
        // The picker is built once and reused. Its button handlers are attached after the first
        // show() and kept for later opens.
        if(timePickerDialog == null){
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).setTimeZone(TimeZone.getTimeZone("GMT"));
            timePickerDialog = new X35TimePickerDialog(getContext());
            timePickerDialog.show();
            timePickerDialog.getCancelView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timePickerDialog.dismiss();
                }
            });
            timePickerDialog.getConfirmView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timePickerDialog.dismiss();
                    playTimeSeconds = timePickerDialog.getSelectedSeconds();
                    mPlayTimeTv.setText(timeFormat.format(playTimeSeconds * 1000l));
                    mPlayTimeTv.setTextColor(getContext().getResources().getColor(R.color.A));
                }
            });
        } else {
            timePickerDialog.show();
        }
        // Each opening seeds the picker with the selected day, and with the picked time or else
        // selectedTimestamp.
        timePickerDialog.setDate(mCalendarView.getSelectedCalendar().getTimeInMillis());
        timePickerDialog.setTime(playTimeSeconds == 0 ? selectedTimestamp : playTimeSeconds);
    }

    /**
     * 初始化更新展示有历史录像的日期
     */
    private void applySchemeDates() {
        mCalendarView.setSchemeDate(schemeMap);
    }

    /*设置选中时间戳，简单封装*/
    public void setSelectedTimestamp(int timestamp) {
        // Before the view is created, the value is only stored, and initCalendarViews applies it
        // later.
        this.selectedTimestamp = timestamp;
        if (mCalendarView != null) {
            mCalendarView.setSelectedCalendar(timestampToCalendar(this.selectedTimestamp));
        }
    }

    /*时间戳转换为日历，时间戳对时区敏感*/
    private Calendar timestampToCalendar(int selectedTimestamp) {
        // Reads the date in GMT, matching the formatters, so the day does not shift with the
        // device zone. The month is raised by 1 because java.util.Calendar counts months from 0.
        java.util.Calendar dateCalendar = java.util.Calendar.getInstance();
        dateCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateCalendar.setTimeInMillis(selectedTimestamp * 1000l);
        return buildCalendar(dateCalendar.get(java.util.Calendar.YEAR), dateCalendar.get(java.util.Calendar.MONTH) + 1, dateCalendar.get(java.util.Calendar.DATE));
    }

    private Calendar buildCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.addScheme(new Calendar.Scheme());
        return calendar;
    }

    /**
     * 滚动至指定当前日期
     */
    private void scrollToSelected() {
        // Sets the title directly, since it is otherwise updated only through the month-change
        // listener.
        Calendar selectedCalendar = mCalendarView.getSelectedCalendar();
        mTitleDateTv.setText(selectedCalendar.getYear() + monthFormat.format(selectedCalendar.getMonth()));
        mCalendarView.scrollToCalendar(selectedCalendar.getYear(), selectedCalendar.getMonth(), selectedCalendar.getDay(), false, false);
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * 调整窗口布局
     */
    private void adjustWindowLayout() {
        // Full screen: a centered window 375 dp wide and 90% of the screen height, so a 2000 px
        // screen gives 1800 px. The content is 30 dp shorter, and the play-time row is hidden.
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (fullScreen) {
            attr.gravity = Gravity.CENTER;
            attr.width = (int) DensityUtils.dpToPx(getContext(), 375);
            attr.height = (int) (displayMetrics.heightPixels * 0.9f);
            layoutParams.width = attr.width;
            layoutParams.height = attr.height - (int) DensityUtils.dpToPx(getContext(), 30);
            contentView.setBackground(getContext().getDrawable(R.drawable.X));
        } else {
            attr.gravity = Gravity.BOTTOM;
            attr.width = LinearLayout.LayoutParams.MATCH_PARENT;
            attr.height = (int) DensityUtils.dpToPx(getContext(), 488);
            layoutParams.width = attr.width;
            layoutParams.height = attr.height;
            contentView.setBackground(getContext().getDrawable(R.drawable.Y));
            try {
                // Setting the peek height to the screen height makes the sheet open at its full
                // 488 dp instead of partly collapsed. Any failure here is only printed.
                int peekHeight = getContext().getResources().getDisplayMetrics().heightPixels;
                if(getBehavior().getPeekHeight() != peekHeight){
                    getBehavior().setPeekHeight(peekHeight);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        window.setAttributes(attr);
        contentView.setLayoutParams(layoutParams);
        // The window background is transparent, so the content's drawable sets the visible shape.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPlayTimeSelectLayout.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
    }

    /**
     * Restores the placeholder text and colour after a dismissal clears the picked time.
     */
    private void resetPlayTime() {
        mPlayTimeTv.setText(StringResourceIds.Fw);
        mPlayTimeTv.setTextColor(getContext().getResources().getColor(R.color.J0));
    }

    /**
     * Applies everything stored before creation: the selected day, the raw listener and any scheme
     * map.
     */
    private void initCalendarViews() {
        todayTv.setText(StringResourceIds.Tw);
        mCalendarView.setSelectedCalendar(timestampToCalendar(selectedTimestamp));
        mCalendarView.setOnCalendarSelectListener(selectListener);
        mCalendarView.setOnMonthChangeListener(this::updateMonthTitle);
        mPlayTimeTv.setText(StringResourceIds.Fw);
        mPlayTimeTitleTv.setText(StringResourceIds.xB);

        // In right-to-left locales, the previous and next arrow images are swapped and the
        // play-time icon is mirrored. The confirm button also gets a 10 dp start margin.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            Drawable drawable = mPreviousIv.getDrawable();
            mPreviousIv.setImageDrawable(mNextIv.getDrawable());
            mNextIv.setImageDrawable(drawable);
            mPlayTRimeIv.setRotationY(180F);
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mTvConfirm.getLayoutParams();
            if(null != margin) {
                margin.setMarginStart((int) DensityUtils.dpToPx(getContext(), 10));
                mTvConfirm.setLayoutParams(margin);
            }
        }
        // Registered here so that every dismissal, including by cancel or confirm, resets the
        // picked time.
        setOnDismissListener(this::onDismissReset);
        if(schemeMap != null){
            mCalendarView.setSchemeDate(schemeMap);
        }
    }

    private void updateMonthTitle(int year, int month) {
        mTitleDateTv.setText(year + monthFormat.format(month));
    }

    /**
     * Reuses the map across calls. A null or empty list leaves it empty, which clears all marks.
     */
    public void setSchemeList(List<RecordSegment> schemeList) {
        if(schemeMap == null){
            schemeMap = new ArrayMap<>();
        } else {
            schemeMap.clear();
        }
        if(schemeList != null && !schemeList.isEmpty()){
            for(RecordSegment scheme : schemeList){
                Calendar calendar = timestampToCalendar(scheme.getStartTime());
                // Keys by the calendar's string form, so several segments on the same GMT day
                // collapse into one mark.
                schemeMap.put(calendar.toString(), calendar);
            }
        }
        if(mCalendarView != null){
            // While showing, the update is posted to run on the calendar view's queue. Before
            // creation, the map is only stored for initCalendarViews.
            if(isShowing()){
                mCalendarView.post(this::applySchemeDates);
            } else {
                mCalendarView.setSchemeDate(schemeMap);
            }
        }
    }

    /**
     * onDateTimeSelected receives epoch milliseconds. On confirm, onDismiss is called first and
     * then one of the two selection methods.
     */
    public interface TimeSelectCallback {
        void onDateSelected(Calendar calendar);
        void onDateTimeSelected(long timestamp);
        void onDismiss();
    }
}
