package com.bradelor.moduleperson.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Section headers over a grid: the first row of each section gets room above it for a header
 * (its date on the start side, its counts on the end side), and the header of the topmost
 * section stays pinned to the top until the section's last row pushes it away. What is a first
 * row, a last row and each header's text comes from a {@link HeaderCallback}.
 */
public class StickyHeaderItemDecoration extends RecyclerView.ItemDecoration {

    /** Header type of a section's first item (see HeaderCallback#getHeaderType). */
    public static final int TYPE_FIRST = 0;

    /**
     * Tells the decoration where the sections run and what their headers say.
     */
    public interface HeaderCallback {
        /** 0 for a section's first item, 11 + column for the rest of its first row, 2 or 31 + column otherwise. */
        int getHeaderType(int position);

        /** True for the items of a section's last row. */
        boolean isStickyPosition(int position);

        String getHeaderText(int position);

        String getHeaderInfo(int position);
    }

    private final HeaderCallback callback;
    private final int spanCount;
    private final int headerHeight;
    private final int padding;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickyHeaderItemDecoration(Context context, int backgroundColor, int spanCount, HeaderCallback callback) {
        this.callback = callback;
        this.spanCount = spanCount;
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (36 * density);
        padding = (int) (12 * density);
        backgroundPaint.setColor(backgroundColor);
        textPaint.setTextSize(14 * density);
        textPaint.setColor(0xff333333);
    }

    private boolean isFirstRow(int type) {
        return type == TYPE_FIRST || (type >= 11 && type < 11 + spanCount);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstRow(callback.getHeaderType(position))) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            int type = callback.getHeaderType(position);
            if (i == 0) {
                // The pinned header of the topmost section, pushed up by its last row.
                int bottom = Math.max(headerHeight, child.getTop());
                if (callback.isStickyPosition(position) && child.getBottom() < headerHeight) {
                    bottom = child.getBottom();
                }
                drawHeader(c, left, right, bottom, position);
            } else if (type == TYPE_FIRST) {
                drawHeader(c, left, right, child.getTop(), position);
            }
        }
    }

    private void drawHeader(Canvas c, int left, int right, int bottom, int position) {
        int top = bottom - headerHeight;
        c.drawRect(left, top, right, bottom, backgroundPaint);
        float baseline = bottom - (headerHeight - textPaint.getTextSize()) / 2f;
        c.drawText(callback.getHeaderText(position), left + padding, baseline, textPaint);
        String info = callback.getHeaderInfo(position);
        c.drawText(info, right - padding - textPaint.measureText(info), baseline, textPaint);
    }
}
