/*
 * Draws a divider line under each row of a RecyclerView. getItemOffsets reserves height pixels
 * below every item, and onDraw paints a rectangle of the resource colour into exactly that strip.
 */
package com.bravora.commonutils.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list's divider: a line of the given height and colour (dimension and colour resources) under
 * every row.
 */
public class DefaultItemDecoration extends RecyclerView.ItemDecoration {

    private final int height;
    private final Paint paint = new Paint();

    public DefaultItemDecoration(Context context, int heightRes, int colorRes) {
        height = context.getResources().getDimensionPixelSize(heightRes);
        paint.setColor(context.getResources().getColor(colorRes));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Only the bottom is offset, so the last row gets a gap and a line too; a height resource
        // of 0 reserves no space.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line runs from the child's left to its right edge and starts at its bottom,
            // filling the strip reserved in getItemOffsets.
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
        }
    }
}
