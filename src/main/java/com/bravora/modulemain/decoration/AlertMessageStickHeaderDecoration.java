package com.bravora.modulemain.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.X35MessageItemAdapter;

/**
 * Day headers of the alarm list: a band with the day and its number of alarms above the first
 * message of each day. The band of the top day stays at the top while its messages scroll; its
 * day and count go to the listener (the screen's fixed header shows them).
 */
public class AlertMessageStickHeaderDecoration extends RecyclerView.ItemDecoration {

    /** Told the day and the count of the top day whenever they change. */
    public interface OnHeaderChangeListener {
        void onHeaderChanged(String date, String count);
    }

    private final Context context;
    private final int headerHeight;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnHeaderChangeListener listener;
    private String lastDate;
    private String lastCount;

    public AlertMessageStickHeaderDecoration(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = Math.round(32 * density);
        background.setColor(context.getResources().getColor(R.color.x35_message_header_bg));
        text.setColor(context.getResources().getColor(R.color.x35_message_header_text));
        text.setTextSize(14 * density);
    }

    public void setOnHeaderChangeListener(OnHeaderChangeListener listener) {
        this.listener = listener;
    }

    /** The width the day text takes in the header, so a fixed header can line up with it. */
    public int getHeaderWidth(Context context) {
        return Math.round(text.measureText("0000-00-00")) + Math.round(16 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        X35MessageItemAdapter adapter = adapterOf(parent);
        int position = parent.getChildAdapterPosition(view);
        if (adapter != null && position != RecyclerView.NO_POSITION && adapter.isFirstOfDay(position)) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        X35MessageItemAdapter adapter = adapterOf(parent);
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (i == 0) {
                // The top day: its band sticks, pushed up by the next day's band.
                int bottom = headerHeight;
                if (position + 1 < adapter.getItemCount() && adapter.isFirstOfDay(position + 1)
                        && child.getBottom() < headerHeight) {
                    bottom = child.getBottom();
                }
                drawHeader(canvas, parent, adapter, position, bottom);
                reportTop(adapter, position);
            } else if (adapter.isFirstOfDay(position)) {
                drawHeader(canvas, parent, adapter, position, child.getTop());
            }
        }
    }

    private void drawHeader(Canvas canvas, RecyclerView parent, X35MessageItemAdapter adapter, int position, int bottom) {
        int top = bottom - headerHeight;
        canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom, background);
        String label = adapter.getDayLabel(position) + "  " + countText(adapter, position);
        float baseline = bottom - (headerHeight - text.getTextSize()) / 2f;
        canvas.drawText(label, parent.getPaddingLeft() + headerHeight / 2f, baseline, text);
    }

    private void reportTop(X35MessageItemAdapter adapter, int position) {
        String date = adapter.getDayLabel(position);
        String count = countText(adapter, position);
        if (listener != null && (!date.equals(lastDate) || !count.equals(lastCount))) {
            lastDate = date;
            lastCount = count;
            listener.onHeaderChanged(date, count);
        }
    }

    private String countText(X35MessageItemAdapter adapter, int position) {
        return context.getString(R.string.x35_message_count, adapter.getDayCount(position));
    }

    private static X35MessageItemAdapter adapterOf(RecyclerView parent) {
        return parent.getAdapter() instanceof X35MessageItemAdapter ? (X35MessageItemAdapter) parent.getAdapter() : null;
    }
}
