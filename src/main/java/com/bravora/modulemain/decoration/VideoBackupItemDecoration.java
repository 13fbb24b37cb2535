/*
 * Draws a divider under the rows the filter picks. getItemOffsets reserves lineHeight pixels below
 * each such row, and onDraw fills that strip across the list's padded width. Both passes ask the
 * same filter, so it must answer the same way for a position each time.
 */
package com.bravora.modulemain.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin line under the rows of the record search list that the screen picks (the record rows,
 * not the date headers).
 */
public class VideoBackupItemDecoration extends RecyclerView.ItemDecoration {

    /** Whether the row at position gets a line. */
    public interface DecorationFilter {
        /**
         * Called only with real adapter positions; rows without one are never asked.
         */
        boolean isDecorated(int position);
    }

    private final DecorationFilter filter;
    private final Paint paint = new Paint();
    private final int lineHeight;

    public VideoBackupItemDecoration(Context context, DecorationFilter filter) {
        this.filter = filter;
        // Half a dp, rounded, but never below one pixel; at a density of 3 that gives 2 pixels.
        lineHeight = Math.max(1, Math.round(0.5f * context.getResources().getDisplayMetrics().density));
        paint.setColor(Color.rgb(0xE5, 0xE5, 0xE5));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows with no adapter position, such as one being removed, get no space.
        outRect.set(0, 0, 0, position != RecyclerView.NO_POSITION && filter.isDecorated(position) ? lineHeight : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && filter.isDecorated(position)) {
                // The strip starts at the row's bottom edge, inside the space reserved in
                // getItemOffsets.
                canvas.drawRect(parent.getPaddingLeft(), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + lineHeight, paint);
            }
        }
    }
}
