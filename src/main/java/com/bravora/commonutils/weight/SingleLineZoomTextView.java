/*
 * Keeps a single line of text within the view's width by shrinking the text size one pixel at a
 * time after each draw, measuring with a copy of the view's paint.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class SingleLineZoomTextView extends AppCompatTextView {

    private Paint measurePaint;

    private float baseTextSize;

    public SingleLineZoomTextView(Context context) {
        super(context);
    }

    private float measureWidth(float textSize, String text) {
        measurePaint.setTextSize(textSize);
        return measurePaint.measureText(text);
    }

    private void fitTextToWidth(String text, int controlWidth) {
        if (controlWidth <= 0) {
            return;
        }
        // Starts from the current size, so the text only ever shrinks; more room or shorter text
        // does not enlarge it again.
        baseTextSize = getTextSize();
        measurePaint = new Paint();
        measurePaint.set(getPaint());
        Drawable[] drawables = getCompoundDrawables();
        int drawableWidth = 0;
        for (int i = 0; i < drawables.length; i++) {
            if(drawables[i] != null){
                drawableWidth += drawables[i].getBounds().width();
            }
        }
        // Example: width 300, padding 10 and 10, drawable padding 8 and one 24px-wide drawable
        // leave 248px for the text.
        controlWidth = controlWidth - getPaddingLeft() - getPaddingRight() - getCompoundDrawablePadding() - drawableWidth;
        float actualWidth = measureWidth(baseTextSize, text);
        // stop shrinking at 1px so a non-positive available width cannot loop forever
        while (actualWidth > controlWidth && baseTextSize > 1) {
            measurePaint.setTextSize(--baseTextSize);
            actualWidth = measureWidth(baseTextSize, text);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
    }

    @Override
    protected void onDraw(Canvas c) {
        // Fitting happens after the text has been painted, so a reduced size shows only on a later
        // draw.
        super.onDraw(c);

        String text = getText().toString();
        int controlWidth = getWidth();
        fitTextToWidth(text, controlWidth);
    }
}
