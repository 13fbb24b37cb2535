/*
 * Limits the size a LinearLayout is measured with to a maximum width and height read from the
 * max_width and max_height attributes. Each spec keeps its mode and only has its size lowered, so
 * an EXACTLY 1080 width with max_width 600 becomes EXACTLY 600 and the children are measured
 * against that. A maximum of 0, the default and the value when there are no attributes, disables
 * that cap.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bravora.commonutils.R;

public class MaxLinearLayout extends LinearLayout {
    private int maxWidth;
    private int maxHeight;

    public MaxLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MaxLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxLinearLayout);
            maxWidth = typedArray.getDimensionPixelSize(R.styleable.MaxLinearLayout_max_width,0);
            maxHeight = typedArray.getDimensionPixelSize(R.styleable.MaxLinearLayout_max_height,0);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a size above the maximum is replaced; a spec of size 0, as an unspecified one often
        // is, passes through unchanged.
        if (maxWidth > 0 && MeasureSpec.getSize(widthMeasureSpec) > maxWidth){
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth,MeasureSpec.getMode(widthMeasureSpec));
        }
        if (maxHeight > 0 && MeasureSpec.getSize(heightMeasureSpec) > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
