/*
 * Draws a horizontal divider under each visible child of a RecyclerView, inset by the parent's
 * padding plus configurable left and right margins. The item offsets reserve room below every
 * item, and the drawing pass paints the line inside that gap, optionally skipping the last visible
 * child.
 */
package com.bravora.commonutils.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用 RecyclerView ItemDecoration（支持左右内边距、最后一项是否画线）。
 */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    @ColorInt
    private int color;
    // 左右 padding
    private int leftPadding;
    private int rightPadding;
    // 分割线高度
    private int dividerHeight;
    // 最后一项是否画线
    private boolean drawLast;

    private Paint paint;

    /**
     * The five-argument form also draws the divider under the last child (drawLast true).
     */
    public CommonItemDecoration(Context context, int color, int dividerHeight, int leftPadding, int rightPadding) {
        init(context, color, dividerHeight, leftPadding, rightPadding, true);
    }

    public CommonItemDecoration(Context context, int color, int dividerHeight, int leftPadding, int rightPadding, boolean drawLast) {
        init(context, color, dividerHeight, leftPadding, rightPadding, drawLast);
    }

    private void init(Context context, int color, int dividerHeight, int leftPadding, int rightPadding, boolean drawLast) {
        this.context = context;
        this.color = color;
        this.dividerHeight = dividerHeight;
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
        this.drawLast = drawLast;

        paint = new Paint();
        paint.setColor(this.color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(dividerHeight);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Space is reserved below every item, the last one included, so the gap stays even when
        // drawLast is false and nothing is painted in it.
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // Only attached children are counted, so the final index is the last visible row, which
        // need not be the adapter's last item.
        int childCount = parent.getChildCount();
        float startX = parent.getPaddingLeft() + leftPadding;
        float endX = parent.getWidth() - parent.getPaddingRight() - rightPadding;

        View view;
        float top;
        float bottom;
        for (int i = 0; i < childCount; i++){
            view = parent.getChildAt(i);
            // Centers the stroke in the gap: with a child bottom of 200 and dividerHeight 4, y is
            // 202 and the 4-pixel stroke covers 200 to 204.
            top = view.getBottom() + dividerHeight / 2f;
            bottom = top;
            if (i == (childCount - 1)) {
                if (drawLast) {
                    // The last line runs past the right margin to the parent's right padding edge.
                    c.drawLine(startX, top, endX + rightPadding, bottom, paint);
                }
            } else {
                c.drawLine(startX, top, endX, bottom, paint);
            }
        }
    }
}
