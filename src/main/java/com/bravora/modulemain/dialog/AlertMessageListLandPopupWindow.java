/*
 * Landscape popup that shows the alert message list at the END edge, 300 dp wide and full height,
 * with day-by-day navigation and a type filter. The previous and next arrows move date by one
 * calendar day and report a 24-hour range in Unix seconds through PopupListener. The filter icon
 * opens an AlertMessageFilterLandPopupWindow, and its selection is forwarded through the same
 * listener. Both actions are refused with a toast when the permission checker's password check
 * fails. setAdapter and setDate must be called before showAt, which uses both.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.X35MessageItemAdapter;
import com.bravora.modulemain.contract.PlaybackPresenter;
import com.bravora.modulemain.pojo.FilterTypeInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * <p>Description: 横屏时的告警列表PopupWindow</p>
 */
public class AlertMessageListLandPopupWindow extends PopupWindow {

    @BindView(R2.id.Wm)
    RecyclerView mRecyclerViewLand;
    @BindView(R2.id.Bb)
    ImageView mFilterIv;
    @BindView(R2.id.V4)
    TextView mDateTv;
    @BindView(R2.id.jn)
    ImageView mNextIv;
    @BindView(R2.id.on)
    LinearLayout mNoMessageViewLand;
    @BindView(R2.id.Ur)
    ImageView mPreviousIv;
    @BindView(R2.id.Wl)
    RelativeLayout mMessageFilterLandRl;
    @BindView(R2.id.Qx)
    LinearLayout mTitleBinocularLandLl;

    private PopupListener listener;
    private Context context;
    /**
     * Set in showAt and reused as the anchor for the filter popup.
     */
    private View anchorView;
    private PlaybackPresenter permissionChecker;
    private X35MessageItemAdapter adapter;
    private DeviceWrapper device;
    private View contentView;
    /**
     * Created on the first filter tap and reused afterwards.
     */
    private AlertMessageFilterLandPopupWindow filterWindow;
    private List<FilterTypeInfo> filterTypes;
    /**
     * Day being shown. shiftDate replaces it with a new instance, and updateDateText reads it.
     */
    private Date date;

    public AlertMessageListLandPopupWindow(Context context) {
        this.context = context;
        init();
    }

    private void shiftDate(boolean forward) {
        // A null checker skips the check. A failed check leaves date unchanged and reports
        // nothing.
        if (permissionChecker != null && !permissionChecker.checkPassword(null)) {
            ToastMaker.makeText(context,
                    context.getResources().getString(StringResourceIds.aC)).show();
            return;
        }
        //切换
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar arithmetic keeps the time of day, so the range starts at midnight only if date
        // already did.
        calendar.add(Calendar.DAY_OF_MONTH, forward ? 1 : -1);
        date = calendar.getTime();
        //过滤
        int begin = (int) (date.getTime() / 1000);
        // Subtracting one makes the range inclusive: begin 1000 gives end 87399.
        int end = begin + 86400 - 1;
        if (listener != null) {
            listener.onDateRangeChanged(begin, end);
        }
        updateDateText();

    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.L5, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);
        // The width is converted from dp to pixels for the current screen density.
        setWidth(DensityUtils.dip2px(context, 300.0f));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mRecyclerViewLand.setLayoutManager(new LinearLayoutManager(context));
    }

    private void onFilterTypesSelected(List<FilterTypeInfo> filterTypes) {
        if (permissionChecker != null && !permissionChecker.checkPassword(null)) {
            ToastMaker.makeText(context,
                    context.getResources().getString(StringResourceIds.aC)).show();
            return;
        }
        if (listener != null) {
            listener.onFilterTypesChanged(filterTypes);
            // The types are stored only when a listener exists. Without a listener, the next
            // filter opening still shows the old selection.
            this.filterTypes = filterTypes;
        }
    }

    private void updateDateText() {
        // Only states 0 and 2 are told apart here, matching the checks in onNextClicked and
        // onPreviousClicked.
        int day = TimeUtils2.getDateState(date);
        // Each branch sets only the arrows it names. An alpha set earlier therefore stays until a
        // branch that sets that arrow runs again.
        if (day == 0) {
            mDateTv.setText(StringResourceIds.Tw);
            mNextIv.setAlpha(0.5f);
        } else {
            //已到最早可选日期，前一天按钮置灰
            if (day == 2) {
                // formatDate is given seconds, hence the division by 1000.
                mDateTv.setText(TimeUtils2.formatDate(date.getTime() / 1000));
                mPreviousIv.setAlpha(0.5f);
            } else {
                mDateTv.setText(TimeUtils2.formatDate(date.getTime() / 1000));
                mNextIv.setAlpha(1.0f);
                mPreviousIv.setAlpha(1.0f);
            }
        }
    }

    public void init() {
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        // Inflation and binding happen here, during construction, so the bound views exist before
        // any setter or showAt runs.
        initView();
    }

    public void setAdapter(X35MessageItemAdapter adapter) {
        this.adapter = adapter;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDevice(DeviceWrapper device) {
        this.device = device;
    }

    /**
     * <p>Description: 设置权限检查接口</p>
     */
    public void setPermissionChecker(PlaybackPresenter checker) {
        permissionChecker = checker;
    }

    /**
     * <p>Description: 设置弹框监听，用于日期及过滤类型变化回调</p>
     */
    public void setListener(PopupListener listener) {
        this.listener = listener;
    }

    public void setFilterTypes(List<FilterTypeInfo> filterTypes) {
        this.filterTypes = filterTypes;
    }

    public AlertMessageListLandPopupWindow showAt(View anchorView) {
        this.anchorView = anchorView;
        updateDateText();
        mRecyclerViewLand.setAdapter(adapter);
        // adapter must be non-null here. It is marked as landscape before the window is shown.
        adapter.setLandscape(true);
        //显示弹框
        showAtLocation(anchorView,
                Gravity.END, 0, 0);
        return this;
    }

    public void showTitleBar(boolean force) {
        // Passing false leaves both views as they are and does not restore the filter row.
        if (force) {
            mTitleBinocularLandLl.setVisibility(View.VISIBLE);
            mMessageFilterLandRl.setVisibility(View.GONE);
        }
    }

    public void updateListVisibility(boolean hasMessage) {
        mRecyclerViewLand.setVisibility(hasMessage ? View.VISIBLE : View.GONE);
        mNoMessageViewLand.setVisibility(hasMessage ? View.GONE : View.VISIBLE);
    }

    @OnClick(R2.id.Nx)
    void onBackClicked(View view) {
        dismiss();
    }

    @OnClick({R2.id.Bb, R2.id.h1})
    void onFilterClicked(View view) {
        if (filterWindow == null) {
            filterWindow = new AlertMessageFilterLandPopupWindow(context);
            // The listener is attached only when the window is created, because the same instance
            // is reused.
            filterWindow.setFilterListener(types -> onFilterTypesSelected(types));
        }
        if (!filterWindow.isShowing()) {
            // The current selection and device are handed over on every opening, so the filter
            // window reflects changes made since it was built.
            filterWindow.setFilterTypes(filterTypes);
            filterWindow.showAt(anchorView, device);
        }
    }

    @OnClick(R2.id.jn)
    void onNextClicked(View view) {
        int day = TimeUtils2.getDateState(date);
        // In state 0 the next arrow is dimmed and the tap is ignored.
        if (day == 0) {
            return;
        }
        shiftDate(true);
    }

    @OnClick(R2.id.Ur)
    void onPreviousClicked(View view) {
        int day = TimeUtils2.getDateState(date);
        // In state 2, noted in updateDateText as the earliest selectable date, a toast is shown
        // instead of moving back.
        if (day == 2) {
            ToastMaker.makeText(context, context.getString(StringResourceIds.mI)).show();
            return;
        }
        shiftDate(false);
    }

    public interface PopupListener {

        /**
         * <p>Description: 过滤日期变化回调</p>
         *
         * @param fromTime 开始时间，时间戳，单位秒
         * @param endTime 结束时间，时间戳，单位秒
         */
        void onDateRangeChanged(int fromTime, int endTime);

        /**
         * <p>Description: 过滤类型选择回调</p>
         *
         * @param newFilterTypes 新选择的过滤类型
         */
        void onFilterTypesChanged(List<FilterTypeInfo> newFilterTypes);

    }

}
