/*
 * Extends a text picker to draw an extra description string beside the centered item, using size
 * and color attributes read once at construction. Without attributes the paint stays null, so the
 * description is never drawn.
 */
package com.bravora.modulemain.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.weight.TextPickerView;
import com.bravora.modulemain.R;

public class SampleTextPickerView extends TextPickerView {

    private int textColor2;
    private float textSize2;
    private Paint paint;
    private int highlightColor;
    private String description = "";

    public SampleTextPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Returns early when there are no attributes, leaving paint null; drawDescription checks for
     * that.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.SampleTextPickerView);

        Drawable drawable = mTypedArray.getDrawable(R.styleable.SampleTextPickerView_background);
        if (drawable != null) {
            // A background drawable from the attributes replaces the parent's background field;
            // otherwise the parent's background is kept.
            super.background = drawable;
        }

        // getDimension returns pixels, so the default of 12 is 12px. The selected color defaults
        // to the text color.
        textSize2 = mTypedArray.getDimension(R.styleable.SampleTextPickerView_textSize,12f);
        textColor2 = mTypedArray.getColor(R.styleable.SampleTextPickerView_textColor,Color.BLACK);
        highlightColor = mTypedArray.getColor(R.styleable.SampleTextPickerView_selectedTextColor,textColor2);
        mTypedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize2);
        paint.setColor(highlightColor);

    }

    private void drawDescription(Canvas canvas) {
        if (TextUtils.isEmpty(description) || paint == null) {
            return;
        }

        Rect bounds = new Rect();
        paint.getTextBounds(description, 0, description.length(), bounds);

        // Half the width of a four-digit sample string plus 4dp puts the description just to the
        // right of a centered four-digit item.
        float yearWidth = paint.measureText("2018");

        // The baseline sits half the text-bounds height below the vertical center, which centers
        // the text vertically.
        canvas.drawText(description, getMeasuredWidth()/2+yearWidth/2+ DensityUtils.dpToPx(getContext(),4.0f),
                getMeasuredHeight()/2+bounds.height()/2, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawDescription(canvas);
    }

    /**
     * No redraw is requested here, so the text appears on the next draw. Null or empty text draws
     * nothing.
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
