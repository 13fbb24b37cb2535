/*
 * getItemOffsets reserves rowGap under every row. onDraw paints a thickness-high rectangle from
 * each visible child's bottom, running from the left padding plus inset to the right padding edge.
 * Unlike CommonItemDecoration, it has no end inset and the gap is not clamped to the thickness.
 */
package com.bradelor.moduleperson.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider line between the rows of a list, given as resource ids: the start inset, the colour,
 * the line's thickness and the space left below each row.
 */
public class DefaultItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int inset;
    private final int thickness;
    private final int rowGap;

    public DefaultItemDecoration(Context context, int insetRes, int colorRes, int thicknessRes, int rowGapRes) {
        inset = context.getResources().getDimensionPixelSize(insetRes);
        paint.setColor(context.getResources().getColor(colorRes));
        thickness = context.getResources().getDimensionPixelSize(thicknessRes);
        // If the gap is smaller than the thickness, the rest of the line falls under the next row,
        // which covers it because onDraw paints before the item views.
        rowGap = context.getResources().getDimensionPixelSize(rowGapRes);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The last row also gets the gap.
        outRect.set(0, 0, 0, rowGap);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            float top = child.getBottom();
            // The line runs to the right padding edge, with no end inset.
            c.drawRect(parent.getPaddingLeft() + inset, top, parent.getWidth() - parent.getPaddingRight(),
                    top + thickness, paint);
        }
    }
}
