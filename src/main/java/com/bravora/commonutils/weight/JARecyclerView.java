/*
 * Caps the height a RecyclerView is measured with at a maximum read from the android:maxHeight
 * attribute or set in code, and turns on fixed size and the default item animator at construction.
 * A maximum of zero or less leaves measuring unchanged.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.R;

public class JARecyclerView extends RecyclerView {

    private int maxHeight = 0;

    public JARecyclerView(Context context) {
        super(context);
        initView(context, null);
    }

    public JARecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public JARecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs){
        setHasFixedSize(true);
        setItemAnimator(new DefaultItemAnimator());
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JARecyclerView);
            // getLayoutDimension also accepts match_parent and wrap_content, which come back as
            // negative values and so never act as a cap.
            maxHeight = typedArray.getLayoutDimension(R.styleable.JARecyclerView_android_maxHeight, maxHeight);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if(maxHeight > 0) {
            int hSize = MeasureSpec.getSize(heightSpec);
            if (hSize > maxHeight) {
                // Only a larger offered size is capped, and the mode becomes AT_MOST: EXACTLY 800
                // with a maximum of 500 becomes AT_MOST 500, so short content can end up smaller.
                // A spec of size 0 is never capped.
                heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Not followed by a layout request; the new maximum applies at the next measure pass.
     */
    public void setMaxHeight(int maxHeight){
        this.maxHeight = maxHeight;
    }
}
