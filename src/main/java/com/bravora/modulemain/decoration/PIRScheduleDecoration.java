/*
 * Draws grid lines over a schedule's cells after they are drawn. Each cell draws its own right and
 * bottom edges. Only cells in the first row add a top edge, and only cells in the first column add
 * a left edge, so each shared edge is drawn once.
 */
package com.bravora.modulemain.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid lines of a schedule's hour grid (spanCount cells a row): a line right of and under every
 * cell, and along the grid's top and left edges.
 */
public class PIRScheduleDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int spanCount;
    private final float lineWidth;

    public PIRScheduleDecoration(Context context, int spanCount) {
        // Kept at least 1 so the modulo below never divides by zero.
        this.spanCount = Math.max(1, spanCount);
        // At least one pixel wide, and one dp on denser screens.
        lineWidth = Math.max(1f, context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        paint.setStrokeWidth(lineWidth);
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            float left = child.getLeft();
            float top = child.getTop();
            float right = child.getRight();
            float bottom = child.getBottom();
            canvas.drawLine(right, top, right, bottom, paint);
            canvas.drawLine(left, bottom, right, bottom, paint);
            // The first spanCount positions get the top edge; with 7 spans, positions 0 to 6.
            if (position < spanCount) {
                canvas.drawLine(left, top, right, top, paint);
            }
            // With 7 spans, positions 0, 7, 14 and so on get the left edge.
            if (position % spanCount == 0) {
                canvas.drawLine(left, top, left, bottom, paint);
            }
        }
    }
}
