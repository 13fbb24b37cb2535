/*
 * All resource ids are turned into pixels once, in the constructor. getItemOffsets reserves rowGap
 * below every row. onDraw paints a rectangle of the given thickness from each visible child's
 * bottom, using lastEndInset for the adapter's final item and endInset for the others.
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
 * Divider line below each row of a list, given as resource ids: the colour, the start inset, the
 * line's thickness and the end inset. The long form also takes the space left below each row
 * (at least the thickness) and the end inset of the last row's line.
 */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int startInset;
    private final int thickness;
    private final int rowGap;
    private final int endInset;
    private final int lastEndInset;

    public CommonItemDecoration(Context context, int colorRes, int startInsetRes, int thicknessRes, int endInsetRes) {
        // In the short form, the gap equals the thickness and the last row uses the same end inset
        // as the others.
        this(context, colorRes, startInsetRes, thicknessRes, thicknessRes, endInsetRes, endInsetRes);
    }

    public CommonItemDecoration(Context context, int colorRes, int startInsetRes, int thicknessRes, int rowGapRes,
                                int endInsetRes, int lastEndInsetRes) {
        paint.setColor(context.getResources().getColor(colorRes));
        startInset = context.getResources().getDimensionPixelSize(startInsetRes);
        thickness = context.getResources().getDimensionPixelSize(thicknessRes);
        // The gap is clamped to at least the thickness: with a 2px line and a 1px gap, the gap
        // becomes 2px; with an 8px gap, the line fills 2px and 6px stay blank.
        rowGap = Math.max(thickness, context.getResources().getDimensionPixelSize(rowGapRes));
        endInset = context.getResources().getDimensionPixelSize(endInsetRes);
        lastEndInset = context.getResources().getDimensionPixelSize(lastEndInsetRes);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The last row also gets the gap, because no position is checked.
        outRect.set(0, 0, 0, rowGap);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = parent.getChildCount();
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            // itemCount - 1 is the final adapter position; with 10 items, only the child at
            // position 9 uses lastEndInset.
            boolean last = parent.getChildAdapterPosition(child) == itemCount - 1;
            // The line starts at the child's bottom, inside the space reserved by getItemOffsets.
            float top = child.getBottom();
            // Horizontal span: from the parent's left padding plus startInset to its width minus
            // the right padding and the chosen end inset.
            c.drawRect(parent.getPaddingLeft() + startInset, top,
                    parent.getWidth() - parent.getPaddingRight() - (last ? lastEndInset : endInset),
                    top + thickness, paint);
        }
    }
}
