package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The day bar of the playback page: a calendar entry (time 0: opens the calendar), then the last
 * {@link #DAYS} days up to today. The day being played is marked; a tap goes to the listener.
 */
public class X35PlayDateRecyclerAdapter extends RecyclerView.Adapter<X35PlayDateRecyclerAdapter.DateHolder> {

    /** How many days the bar offers. */
    public static final int DAYS = 7;
    /** How many entries share the bar's width. */
    private static final int VISIBLE_COUNT = 5;

    /** One entry: the local midnight of its day in milliseconds, or 0 for the calendar. */
    public static class DateItem {
        private final long time;

        DateItem(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }
    }

    /** Told a tapped entry; returns whether it was taken (the entry is then marked). */
    public interface OnDateItemClickListener {
        boolean onDateItemClick(View itemView, DateItem item, int position);
    }

    private final Context context;
    private final List<DateItem> items = new ArrayList<>();
    private final SimpleDateFormat weekFormat = new SimpleDateFormat("EEE", Locale.getDefault());
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
    private OnDateItemClickListener listener;
    private int itemWidth;
    private int selectedPosition = -1;

    public X35PlayDateRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setOnDateItemClickListener(OnDateItemClickListener listener) {
        this.listener = listener;
    }

    /** The bar's width; each entry takes a share of it. */
    public void setItemWidth(int parentWidth) {
        itemWidth = parentWidth > 0 ? parentWidth / VISIBLE_COUNT : 0;
        notifyDataSetChanged();
    }

    /** Builds the entries anew from today's date, today marked. */
    public void initDates() {
        items.clear();
        items.add(new DateItem(0));
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, -(DAYS - 1));
        for (int i = 0; i < DAYS; i++) {
            items.add(new DateItem(day.getTimeInMillis()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        selectedPosition = items.size() - 1;
        notifyDataSetChanged();
    }

    /** The entry of the day holding this time (ms); -1 when the bar does not show that day. */
    public int getPositionByTime(long timeMillis) {
        for (int i = items.size() - 1; i > 0; i--) {
            long start = items.get(i).getTime();
            if (timeMillis >= start && timeMillis < start + 24L * 60 * 60 * 1000) {
                return i;
            }
        }
        return -1;
    }

    /** Marks the day holding this time (ms); a day the bar does not show marks the calendar. */
    public void setSelectedTime(long timeMillis) {
        int position = getPositionByTime(timeMillis);
        selectedPosition = position < 0 ? 0 : position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public DateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DateHolder(LayoutInflater.from(context).inflate(R.layout.item_play_date, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DateHolder holder, int position) {
        DateItem item = items.get(position);
        if (itemWidth > 0) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.width = itemWidth;
            holder.itemView.setLayoutParams(params);
        }
        if (item.getTime() <= 0) {
            holder.week.setText(R.string.x35_play_date_calendar);
            holder.day.setText(R.string.x35_play_date_pick);
        } else {
            holder.week.setText(weekFormat.format(item.getTime()));
            holder.day.setText(dayFormat.format(item.getTime()));
        }
        int color = context.getResources().getColor(position == selectedPosition
                ? R.color.x35_play_date_selected : R.color.x35_play_date_normal);
        holder.week.setTextColor(color);
        holder.day.setTextColor(color);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION || listener == null) {
                return;
            }
            if (listener.onDateItemClick(v, items.get(pos), pos) && items.get(pos).getTime() > 0) {
                selectedPosition = pos;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class DateHolder extends RecyclerView.ViewHolder {
        final TextView week;
        final TextView day;

        DateHolder(View itemView) {
            super(itemView);
            week = itemView.findViewById(R.id.play_date_week_tv);
            day = itemView.findViewById(R.id.play_date_day_tv);
        }
    }
}
