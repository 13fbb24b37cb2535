/*
 * Draws a stroked rectangular border over the image while the view is selected. The border color,
 * stroke width and initial selected state come from XML attributes, and onMeasure sizes the border
 * rectangle to the view's full bounds.
 */
package com.bradelor.moduleperson.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bradelor.moduleperson.R;

public class SelectImageView extends AppCompatImageView {
    private Paint borderPaint;
    private Rect borderRect;
    private boolean selected;

    public SelectImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected) {
            // With STROKE style the line is centered on the rectangle's edges, so about half the
            // stroke width lies outside the view's bounds.
            canvas.drawRect(borderRect, borderPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        Log.d("SelectImageView", "measuredHeight-->"+height+", measuredWidth-->"+width);
        borderRect.top = 0;
        borderRect.left = 0;
        borderRect.right = width;
        borderRect.bottom = height;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    public void setSelect(boolean select) {
        // No invalidate is called here, so the border shows or hides on the next redraw.
        this.selected = select;
    }

    public SelectImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The defaults are blue and a stroke width of 0, which Paint draws as a hairline.
        TypedArray typedArray = context.getResources().obtainAttributes(attrs, R.styleable.SelectImageView);
        int borderColor = typedArray.getColor(R.styleable.SelectImageView_borderColor, Color.BLUE);
        int strokeWidth = typedArray.getDimensionPixelSize(R.styleable.SelectImageView_borderWidth, 0);
        selected = typedArray.getBoolean(R.styleable.SelectImageView_selected, false);
        typedArray.recycle();

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setStyle(Paint.Style.STROKE);

        // This rectangle is only allocated here; onMeasure fills it in, and onDraw relies on a
        // measure having happened first.
        borderRect = new Rect();
    }
}
