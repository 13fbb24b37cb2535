/*
 * Arranges children left to right in rows, wrapping to a new row when the next child would pass
 * the available width, and mirrors positions for right-to-left layouts. onMeasure measures every
 * child unconstrained, records the first child's margins and height, and totals the row heights.
 * onLayout then reuses those shared fields, so it depends on onMeasure having run. Every child is
 * spaced with the first child's margins and given the first child's height.
 */
package com.dalvafen.device.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {

    private int lineHeight = 0;
    private int wrapContentHeight;//wrap_content高度刚好能放下所有子view的高度
    /**
     * Margins of child 0, applied to all children; set in onMeasure even when that child is GONE.
     */
    private ViewGroup.MarginLayoutParams firstChildParams;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        return new MarginLayoutParams(params);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    public int getMaxHeightOfWrapContent() {
        return wrapContentHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // With no children onMeasure never sets firstChildParams, so layout stops here.
        if (childCount <= 0)
            return;
        int left = firstChildParams.leftMargin;
        int top = firstChildParams.topMargin;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // Wraps only when the row already holds a child, so a child wider than the view is
            // still placed at the start of its own row.
            if (left > firstChildParams.leftMargin && left + child.getMeasuredWidth() > getWidth()) {
                left = firstChildParams.leftMargin;
                top += firstChildParams.bottomMargin + lineHeight + firstChildParams.topMargin;
            }
            if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                // RTL positions count from the right edge: e.g. width 300, left 10 and a 50-wide
                // child give horizontal bounds 240..290.
                int rightTmp = getWidth() - left;
                child.layout(rightTmp - child.getMeasuredWidth(), top, rightTmp, top + lineHeight);
            } else {
                child.layout(left, top, left + child.getMeasuredWidth(), top + lineHeight);
            }
            left = left + firstChildParams.rightMargin + child.getMeasuredWidth() + firstChildParams.leftMargin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = 0;
        int selfHeight = 0;
        int lineUsedWidth = 0;
        int lineItemTotalHeight = 0; // 每行元素的总高度
        // Children are measured with an UNSPECIFIED size so each reports its natural width and
        // height.
        int measureSize = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        wrapContentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            childView.measure(measureSize, measureSize);
            if (i == 0) {
                firstChildParams = (MarginLayoutParams) childView.getLayoutParams();
                lineHeight = childView.getMeasuredHeight();
                // Every row is counted at this height plus margins, whatever the heights of the
                // other children.
                lineItemTotalHeight = childView.getMeasuredHeight() + firstChildParams.topMargin + firstChildParams.bottomMargin;
            }
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            int itemWidth = childView.getMeasuredWidth() + firstChildParams.leftMargin + firstChildParams.rightMargin;
            // E.g. widthSize 300 and items 120 wide: 120, then 240, then 360 > 300 starts a new
            // row holding 120.
            if (lineUsedWidth > 0 && lineUsedWidth + itemWidth > widthSize) { //换行
                wrapContentHeight += lineItemTotalHeight;
                selfWidth = Math.max(selfWidth, lineUsedWidth);
                lineUsedWidth = itemWidth;
            } else {
                lineUsedWidth += itemWidth;
                selfWidth = Math.max(selfWidth, lineUsedWidth);
            }
        }
        wrapContentHeight += lineItemTotalHeight; // 加上最后一行的高度
        selfHeight = wrapContentHeight;
        // Width takes the computed size only for AT_MOST (wrap_content). Height keeps the size
        // from the spec only for EXACTLY.
        int self_width = widthModel == MeasureSpec.AT_MOST ? selfWidth : widthSize;
        int self_height = heightModel == MeasureSpec.EXACTLY ? heightSize : selfHeight;
        setMeasuredDimension(self_width, self_height);
    }

    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
