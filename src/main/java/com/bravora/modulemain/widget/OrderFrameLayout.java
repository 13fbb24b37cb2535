package com.bravora.modulemain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that can draw its children in reverse order, so the view declared first (for
 * instance the second camera's full-screen area) comes to the front when the two areas swap.
 */
public class OrderFrameLayout extends FrameLayout {

    private boolean shouldChangeOrder;

    public OrderFrameLayout(Context context) {
        this(context, null);
    }

    public OrderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    /** True draws the children last-to-first, false in their declared order. */
    public void setShouldChangeOrder(boolean shouldChangeOrder) {
        if (this.shouldChangeOrder != shouldChangeOrder) {
            this.shouldChangeOrder = shouldChangeOrder;
            invalidate();
        }
    }

    public boolean isShouldChangeOrder() {
        return shouldChangeOrder;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return shouldChangeOrder ? childCount - 1 - drawingPosition : drawingPosition;
    }
}
