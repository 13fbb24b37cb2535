/*
 * Bottom sheet that lets the user pick one day from a row of recent days plus an hour range, and
 * reports the result as start and end seconds through TimeRangeListener. onCreate builds the
 * formatters and the handler, then initListeners labels the day row, highlights the day that
 * matches the constructor's date and resets the range to the whole day. Tapping the time row opens
 * a hour-wheel dialog, created on first use, whose confirm rewrites mStart and mEnd. Confirming
 * this sheet joins mDateStr with mStart and mEnd and parses the result. requestDateMarks asks the
 * device's alarm object for per-day marks and shows a spot on each marked day.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.X35BottomSheetDialog;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.x350.view.dialog.X35DevSettingSelectTimeDialog;
import com.bravora.modulesrc.StringResourceIds;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * <p>Description: 告警列表过滤时间选择对话框</p>
 */
public class AlertMessageFilterTimeDialog extends X35BottomSheetDialog {

    /**
     * Day pattern used for item tags and for mDateStr. mDateTimeFmt parses mDateStr plus a time,
     * so the two patterns must stay aligned.
     */
    private SimpleDateFormat mDateFmt;
    protected SimpleDateFormat mDateTimeFmt;

    @BindView(R2.id.U4)
    LinearLayout mDateLl;
    @BindView(R2.id.wz)
    TextView mTvTime;
    @BindView(R2.id.Gy)
    TextView mTvCancel;
    @BindView(R2.id.Ky)
    TextView mTvConfirm;

    /**
     * Day to highlight when the row is built. It must be non-null, because bindDateItems formats
     * it for every item.
     */
    private Date mSelectDate;
    /**
     * 对应天开始时间，格式：00:00:00
     */
    private String mStart;
    /**
     * 对应天结束时间，格式：23:59:59
     */
    private String mEnd;
    /**
     * 选择的日期，格式：yyyy-MM-dd
     */
    private String mDateStr;

    private View mContentView;
    /**
     * Main-looper handler created in onCreate. While it is null, date marks that arrive from
     * requestDateMarks are dropped.
     */
    private Handler mHandler;

    private View.OnClickListener mDateItemCLL;

    /**
     * Hour-range dialog; it stays null until the time row is first tapped, and after that the same
     * instance is reused.
     */
    private X35DevSettingSelectTimeDialog mSelectTimeDialog;

    private TimeRangeListener mListener;
    private DeviceWrapper mDevice;

    public AlertMessageFilterTimeDialog(Context context, Date date) {
        super(context);
        mSelectDate = date;
    }

    private void dismissTimeDialog(View view) {
        mSelectTimeDialog.dismiss();
    }

    private void showTimeDialog() {
        // The wheels start at 0 and 23 only when the dialog is first built, so later openings show
        // whatever range was last chosen.
        if (mSelectTimeDialog == null){
            //选择时间范围
            mSelectTimeDialog = new X35DevSettingSelectTimeDialog(getContext());
            mSelectTimeDialog.show();
            //设置时间
            mSelectTimeDialog.getTitleView().setText(StringResourceIds.xI);
            mSelectTimeDialog.getStartWheel().setCurrentItem(0);
            mSelectTimeDialog.getEndWheel().setCurrentItem(23);

            mSelectTimeDialog.getCancelView().setOnClickListener(this::dismissTimeDialog);
            mSelectTimeDialog.getConfirmView().setOnClickListener(this::onTimeDialogConfirm);
            mSelectTimeDialog.getResetView().setVisibility(View.VISIBLE);
            mSelectTimeDialog.getResetView().setOnClickListener(this::resetWheelPositions);

        }
        // On the first call the dialog was just shown above, so this branch only reopens a dialog
        // built earlier.
        if (!mSelectTimeDialog.isShowing()) {
            mSelectTimeDialog.show();
        }
    }

    private void bindDateItems() {
        // Indices 0 to 6 follow Calendar.DAY_OF_WEEK minus one, where Sunday is 1. Index 7
        // replaces the label of the item whose instant equals now.
        int[] weekNames = new int[] {
                StringResourceIds.a3,
                StringResourceIds.U2,
                StringResourceIds.V2,
                StringResourceIds.W2,
                StringResourceIds.X2,
                StringResourceIds.Y2,
                StringResourceIds.Z2,
                StringResourceIds.Za
        };
        Calendar calendar = Calendar.getInstance();
        long currentTime = new Date().getTime();
        for (int i = 0; i < mDateLl.getChildCount(); i++) {
            View itemView = mDateLl.getChildAt(i);
            // Item i shows the day 6 - i days before now. With seven children, i = 0 is six days
            // back and i = 6 is now itself.
            calendar.setTimeInMillis(currentTime - (6 - i) * 24 * 60 * 60 * 1000L);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            //时间
            String formatDate = mDateFmt.format(calendar.getTimeInMillis());
            itemView.setTag(formatDate);
            itemView.setOnClickListener(mDateItemCLL);
            //周几
            TextView tvWeek = itemView.findViewById(R.id.tw);
            tvWeek.setText(weekNames[week - 1]);
            // This is true only when the offset is zero, that is i = 6; every other item keeps its
            // weekday name.
            if (calendar.getTimeInMillis() == currentTime) {
                tvWeek.setText(weekNames[7]);
            }
            //日期
            TextView tvDay = itemView.findViewById(R.id.ow);
            // Pads the day to two digits: day 5 becomes "05", and day 12 stays "12".
            tvDay.setText(day < 10 ? ("0" + day) : ("" + day));
            //标红
            if (mDateFmt.format(mSelectDate).equals(formatDate)) {
                tvDay.setBackgroundResource(R.drawable.k0);
                tvDay.setTextColor(getContext().getResources().getColor(R.color.f1));
                mDateStr = formatDate;
            }
        }
    }

    private void onTimeDialogConfirm(View view) {
        int startPosition = mSelectTimeDialog.getStartWheel().getCurrentItem();
        int endPosition = mSelectTimeDialog.getEndWheel().getCurrentItem();
        // An inverted range such as 18 to 9 shows a toast and leaves the wheel dialog open, with
        // mStart and mEnd unchanged.
        if (startPosition > endPosition) {
            ToastMaker.makeText(getContext(), getContext().getString(StringResourceIds.jz), 1).show();
            return;
        }
        // Start 8 and end 17 give mStart "08:00:00", mEnd "17:59:59" and the label "08:00-17:59".
        // Start 0 with end 23 shows the whole-day string instead.
        mStart = ((startPosition < 10 ? "0" + startPosition : "" + startPosition) + ":00:00");
        mEnd = ((endPosition < 10 ? "0" + endPosition : "" + endPosition) + ":59:59");

        String startTime2Show = ((startPosition < 10 ? "0" + startPosition : "" + startPosition) + ":00");
        String endTime2Show = ((endPosition < 10 ? "0" + endPosition : "" + endPosition) + ":59");
        if (startPosition == 0 && endPosition == 23) {
            mTvTime.setText(StringResourceIds.Hz);
        } else {
            mTvTime.setText(startTime2Show + "-" + endTime2Show);
        }
        mSelectTimeDialog.dismiss();
    }

    private void initListeners() {
        // One listener is shared by every day item; it reads the chosen day from the item's tag.
        mDateItemCLL = (view) -> onDateItemClicked(view);
        // This runs after binding, because this call and setFullDayRange both write to the bound
        // mDateLl and mTvTime.
        bindDateItems();
        setFullDayRange();
    }


    private void dispatchDateMarks(int[] dateMarks) {
        updateDateMarks(dateMarks);
    }

    /**
     * The success flag is ignored. Only a non-null array is handled, and it is posted to the main
     * looper before any view is touched.
     */
    private void onDateMarksReceived(boolean success, int[] dateMarks) {
        if (dateMarks != null && mHandler != null) {
            mHandler.post(() -> dispatchDateMarks(dateMarks));
        }
    }

    /**
     * 选择时间弹框重置为全天
     */
    private void resetWheelPositions(View view) {
        mSelectTimeDialog.getStartWheel().setCurrentItem(0);
        mSelectTimeDialog.getEndWheel().setCurrentItem(23);
    }


    private void onDateItemClicked(View itemView) {
        // Tapping the item that is already selected does nothing.
        if (itemView.isSelected()) {
            return;
        }
        mDateStr = (String) itemView.getTag();
        for (int i = 0; i < mDateLl.getChildCount(); i++) {
            View childView = mDateLl.getChildAt(i);
            // Only the tapped child ends up selected. The first highlight from bindDateItems never
            // set the selected state, so this pass also clears that highlight when another day is
            // tapped.
            childView.setSelected(itemView.equals(childView));
            TextView tvDay = (childView.findViewById(R.id.ow));
            if (!childView.isSelected()) {
                tvDay.setBackground(null);
                tvDay.setTextColor(getContext().getResources().getColor(R.color.u0));
            } else {
                tvDay.setBackgroundResource(R.drawable.k0);
                tvDay.setTextColor(getContext().getResources().getColor(R.color.f1));
            }
        }
    }

    private void updateDateMarks(int[] dateMarks) {
        if (mDateLl != null) {
            int dateCount = mDateLl.getChildCount();
            // Marks are applied only when there is exactly one per item. A count mismatch or an
            // empty row leaves every spot as it was.
            if (dateCount > 0 && dateMarks != null && dateCount == dateMarks.length) {
                for (int i = 0; i < dateCount; i++) {
                    View v = mDateLl.getChildAt(i);
                    if (v == null) {
                        continue;
                    }
                    ImageView ivSpot = v.findViewById(R.id.pw);
                    if (ivSpot == null) {
                        continue;
                    }
                    // Any positive count shows the spot; zero or a negative count hides it.
                    if (dateMarks[i] > 0) {
                        ivSpot.setVisibility(View.VISIBLE);
                    } else {
                        ivSpot.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Whole-day range, with the same values the wheel dialog produces for positions 0 and 23.
     */
    private void setFullDayRange() {
        mStart = "00:00:00";
        mEnd = "23:59:59";
        mTvTime.setText(StringResourceIds.Hz);
    }

    public void setListener(TimeRangeListener listener) {
        mListener = listener;
    }

    public void requestDateMarks() {
        // Without a device set through setDevice, no marks are requested.
        if (mDevice == null){
            return;
        }
        // The second argument is a JSON array string holding the device UID, for example ["abc"]
        // for UID abc. The reply arrives in onDateMarksReceived.
        mDevice.getAlarm().queryAlarmChannels(3, "[\"" + mDevice.getUID() + "\"]", this::onDateMarksReceived);
    }


    @Override
    protected View createContentView(Context context) {
        mContentView = LayoutInflater.from(context).inflate(R.layout.y, null);
        ButterKnife.bind(this, mContentView);
        return mContentView;
    }

    @OnClick(R2.id.Gy)
    void onCancelClicked(View view) {
        dismiss();
    }

    @OnClick(R2.id.Ky)
    void onConfirmClicked(View view) {
        // The sheet is dismissed even when no listener is set or parsing fails.
        dismiss();
        if (mListener != null) {
            // Parsing with a ParsePosition returns null instead of throwing, which is what happens
            // while mDateStr is still null.
            Date startTime = mDateTimeFmt.parse((mDateStr + " " + mStart), new ParsePosition(0));
            Date endTime = mDateTimeFmt.parse((mDateStr + " " + mEnd), new ParsePosition(0));
            if(startTime == null || endTime == null){
                return;
            }
            // Parsing uses the default time zone. The milliseconds are divided by 1000 and cast to
            // int, so the listener receives Unix seconds.
            mListener.onTimeRangeSelected((int) (startTime.getTime() / 1000),
                    (int) (endTime.getTime() / 1000));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locale.US keeps digits fixed whatever the device language is, so tags and parsed strings
        // stay in one format.
        mDateFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        new SimpleDateFormat("HH:mm:ss", Locale.US);
        mDateTimeFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The handler is bound to the main looper so that posted date marks update views on the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper());
        // This must follow the formatter setup, because bindDateItems formats dates with mDateFmt.
        initListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @OnClick(R2.id.ux)
    void onTimeLayoutClicked(View view) {
        showTimeDialog();
    }

    public void setDevice(DeviceWrapper device){
        mDevice = device;
    }

    public interface TimeRangeListener {

        /**
         * <p>Description: 时间段选择回调</p>
         *
         * @param start 开始时间
         * @param end   结束时间
         */
        void onTimeRangeSelected(int start, int end);

    }
}
