/*
 * A calendar week bar that inflates its own layout of day labels, fills them with localized day
 * names and draws a thin divider along its bottom edge. The constructor builds a Sunday-first list
 * of seven names. getWeekString rotates an index into that list according to the week-start
 * setting. onWeekStartChange and setup push text, colour and padding into each child label. The
 * class-name checks compare against this exact class, so a subclass skips the inflation, the
 * relabelling and the styling in setup.
 */
package com.bravora.modulemain.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.weight.calendarview.CalendarViewDelegate;
import com.bravora.commonutils.weight.calendarview.WeekBar;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放页面 星期栏 控件
 */
public class PlayWeekBarView extends WeekBar {
    /**
     * Seven day names in Sunday-first order: index 0 is Sunday and index 6 is Saturday.
     */
    List<String> listWeeks;
    private CalendarViewDelegate mDelegate;
    private Paint mPaint;

    public PlayWeekBarView(Context context) {
        super(context);

        if ("com.bravora.modulemain.widget.PlayWeekBarView".equals(getClass().getName())) {
            LayoutInflater.from(context).inflate(R.layout.layout_play_week_bar, this, true);
        }

        listWeeks = new ArrayList<>();
        listWeeks.add(context.getResources().getString(StringResourceIds.weekSun));
        listWeeks.add(context.getResources().getString(StringResourceIds.weekMon));
        listWeeks.add(context.getResources().getString(StringResourceIds.weekTue));
        listWeeks.add(context.getResources().getString(StringResourceIds.weekWed));
        listWeeks.add(context.getResources().getString(StringResourceIds.weekThu));
        listWeeks.add(context.getResources().getString(StringResourceIds.weekFri));
        listWeeks.add(context.getResources().getString(StringResourceIds.weekSat));

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setColor(getResources().getColor(R.color.play_week_bar_line));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected String getWeekString(int position, int weekStart) {
        // Only guards a list that was never built; every other path assumes seven entries and a
        // position from 0 to 6.
        if (listWeeks == null) { return ""; }
        // 1: week starts on Sunday, 2: week starts on Monday, otherwise Saturday
        if (weekStart == 1) {
            return listWeeks.get(position);
        } else if (weekStart == 2) {
            // Monday-first: position 0 maps to index 1 (Monday), and position 6 wraps to index 0
            // (Sunday).
            return listWeeks.get((position == 6) ? 0 : (position + 1));
        } else {
            // Saturday-first: position 0 wraps to index 6 (Saturday), and position 1 maps to index
            // 0 (Sunday).
            return listWeeks.get((position == 0) ? 6 : (position - 1));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skips drawing before layout, when the bottom edge is not yet known.
        if (mPaint != null && getMeasuredHeight() > 0 && getMeasuredWidth() > 0) {
            float lineHeight = DensityUtils.dp2px(getContext(), 0.5f);
            float rightPadding = DensityUtils.dp2px(getContext(), 15f);

            // Fills a 0.5dp-high strip flush with the bottom edge, inset 15dp from both the left
            // and right sides.
            canvas.drawRect(rightPadding, getMeasuredHeight() - lineHeight, getMeasuredWidth() - rightPadding, getMeasuredHeight(), mPaint);
        }
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        if (!"com.bravora.modulemain.widget.PlayWeekBarView".equalsIgnoreCase(getClass().getName())) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // The cast assumes every child of the inflated layout is a TextView, one per weekday,
            // in display order.
            TextView tvWeek = (TextView) getChildAt(i);
            tvWeek.setText(getWeekString(i, weekStart));
        }
    }

    @Override
    protected void setTextColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tvWeek = (TextView) getChildAt(i);
            tvWeek.setTextColor(color);
        }
    }

    @Override
    protected void setup(CalendarViewDelegate delegate) {
        this.mDelegate = delegate;
        if ("com.bravora.modulemain.widget.PlayWeekBarView".equalsIgnoreCase(getClass().getName())) {
            setTextSize(delegate.getWeekTextSize());
            setTextColor(delegate.getWeekTextColor());
            setPadding(delegate.getCalendarPadding(), 0, delegate.getCalendarPadding(), 0);
        }
    }
}
