package com.bravora.modulemain.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of the X35 home device list: a gap under every card and an offset above the first one
 * (negative pulls the list up under the header).
 */
public class X35ListItemDecoration extends RecyclerView.ItemDecoration {

    private final int itemSpace;
    private final int firstItemOffset;

    public X35ListItemDecoration(int itemSpace, int firstItemOffset) {
        this.itemSpace = itemSpace;
        this.firstItemOffset = firstItemOffset;
    }

    /** The offset above the first item, in pixels. */
    public int getFirstItemOffset() {
        return firstItemOffset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, position == 0 ? getFirstItemOffset() : 0, 0, itemSpace);
    }
}
