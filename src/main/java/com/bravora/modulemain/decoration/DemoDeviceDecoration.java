/*
 * Spaces demo device cards so that every gap, between cells and at the edges, is the same width,
 * splitting each inner gap between neighbouring columns.
 */
package com.bravora.modulemain.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing of the demo device cards in the demo centre's grid (or list): the same gap between
 * the cards and at the outer edges.
 */
public class DemoDeviceDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public DemoDeviceDecoration(Context context) {
        space = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // Negative positions count as column 0.
        int column = position < 0 ? 0 : position % spanCount;
        // E.g. with space 8 and 2 spans, column 0 gets left 8 and right 4, and column 1 gets left
        // 4 and right 8, so the inner gap adds up to 8.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        // Only the first row gets a top gap; each row gets one below.
        outRect.top = position >= 0 && position < spanCount ? space : 0;
        outRect.bottom = space;
    }
}
