/*
 * Draws a list of DayItem into day cells: text and its color, a tinted drawable for the selected
 * cell, a dot for marked cells, and a text view forced square. The list is held by reference, and
 * setDays does not notify, so callers must trigger redraws. A tap goes from
 * DayViewHolder.onClickBg to OnDayClickListener with the item and its adapter position.
 */
package com.bradelor.moduleperson.dialog.date;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;

import java.util.List;

/**
 * 日历Adapter
 *
 */
public class DatePickerRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DayItem> days;
    private Context context;
    public OnDayClickListener dayClickListener;
    /**
     * -1 means no tint. The fragment sets a color resource, so selected cells are tinted and
     * unselected ones have any filter cleared.
     */
    private int selectedColor = -1;

    public DatePickerRecyclerAdapter(Context context) {
        this.context = context;
    }

    public List<DayItem> getDays() {
        return days;
    }

    /**
     * Changing the list without a notify makes getItemCount report the new size immediately. That
     * is why onBindViewHolder range-checks the position and the fragment's layout manager catches
     * index errors.
     */
    public void setDays(List<DayItem> days) {
        this.days = days;
    }

    public void setDayClickListener(OnDayClickListener dayClickListener) {
        this.dayClickListener = dayClickListener;
    }

    @Override
    public int getItemCount() {
        if (days == null) {
            return 0;
        }
        return days.size();
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips positions outside the current list, which can happen after the list is swapped
        // without a notify.
        if (position < 0 || position >= days.size()) {
            return;
        }
        DayItem dayItem = days.get(position);
        if (dayItem == null) {
            return;
        }
        DayViewHolder dayViewHolder = (DayViewHolder) holder;
        dayViewHolder.itemDayTv.setText(dayItem.getDayText());
        dayViewHolder.itemDayTv.setTextColor(dayItem.getTextColor());
        if(dayItem.isSelected()) {
            // Selected items must carry a valid drawable id; the fragment sets its selection
            // drawable whenever it marks an item selected.
            dayViewHolder.itemDayTv.setBackground(context.getResources().getDrawable(dayItem.getBackgroundRes()));
            if(selectedColor != -1) {
                dayViewHolder.itemDayTv.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            // Views are recycled, so an unselected cell resets to a plain color and drops any tint
            // left from a selected bind.
            dayViewHolder.itemDayTv.setBackgroundColor(context.getResources().getColor(R.color.j));
            if(selectedColor != -1) {
                dayViewHolder.itemDayTv.getBackground().clearColorFilter();
            }
        }
        if (dayItem.isMarked()) {
            dayViewHolder.itemPointIv.setVisibility(View.VISIBLE);
        } else {
            dayViewHolder.itemPointIv.setVisibility(View.GONE);
        }

        // measure(0, 0) measures unconstrained in both directions. Both sides are then set to the
        // larger one, so a 40x32 measurement becomes 40x40 and the background is drawn square.
        dayViewHolder.itemDayTv.measure(0, 0);
        if (dayViewHolder.itemDayTv.getMeasuredWidth() != dayViewHolder.itemDayTv.getMeasuredHeight()) {
            int size = Math.max(dayViewHolder.itemDayTv.getMeasuredWidth(), dayViewHolder.itemDayTv.getMeasuredHeight());
            dayViewHolder.itemDayTv.setWidth(size);
            dayViewHolder.itemDayTv.setHeight(size);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int position) {
        View dayView = LayoutInflater.from(context).inflate(R.layout.B0, group, false);
        return new DayViewHolder(dayView);
    }

    public class DayViewHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.tv_day)
        TextView itemDayTv;

        @BindView(R2.id.iv_point)
        ImageView itemPointIv;

        @BindView(R2.id.fl_day)
        FrameLayout itemBgFl;

        public DayViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R2.id.fl_day)
        void onClickBg(View view) {
            // getAdapterPosition is negative while the item has no current position, for example
            // during a data change. Those clicks are ignored.
            int position = getAdapterPosition();
            if (dayClickListener != null && position >= 0) {
                dayClickListener.onDayClick(view, days.get(position), position);
            }
        }
    }

    public interface OnDayClickListener {

        /**
         * 点击事件回调
         *
         * @param view     holder view
         * @param dayItem  当前点击的Item
         * @param position 当前点击的position
         */
        void onDayClick(View view, DayItem dayItem, int position);
    }
}
