/*
 * Draws a battery icon: a rounded body outline, a cap on its right side, and then, depending on
 * mode, a bar filled in proportion to level (mode 0), a diagonal stroke across the view (mode 1),
 * or a closed zigzag polygon in the middle (any other mode). Sizes come from XML attributes at
 * construction. A Style made by Builder can later be passed to applyStyle, where -1 values and
 * unset flags leave the current settings unchanged, and the view is then invalidated. onDraw
 * rebuilds all geometry from the current fields on every pass, reusing one RectF and one Path.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.bravora.commonutils.R;

public class BatteryView extends View {

    @ColorInt
    private int strokeColor = -1;

    @ColorInt
    private int fillColor = 0xff00ff00;

    private Paint outlinePaint;

    private Paint fillPaint;

    private Path path;

    private RectF rect;

    private float strokeWidth = 10;

    private float cornerRadius = 10;

    /**
     * Zero means onDraw derives the cap height from the body height.
     */
    private float capHeight = 0;

    private float capCorner = 5;

    private float inset = 5;

    /**
     * Vertical gap kept above and below the body outline.
     */
    private float topInset = 30;

    /**
     * Fill percentage in the range 0 to 100, used only in mode 0.
     */
    private int level = 0;

    private int mode = 0;

    public BatteryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BatteryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BatteryView);
            // Both colors are read from the same batteryColor attribute with a fallback of -1, so
            // when attributes are present the outline and the fill share one color.
            strokeColor = typedArray.getColor(R.styleable.BatteryView_batteryColor, -1);
            fillColor = typedArray.getColor(R.styleable.BatteryView_batteryColor, -1);
            strokeWidth = typedArray.getDimension(R.styleable.BatteryView_strokeWidth, 10);
            cornerRadius = typedArray.getDimension(R.styleable.BatteryView_cornerRadius, 10);
            capHeight = typedArray.getDimension(R.styleable.BatteryView_capHeight, 0);
            capCorner = typedArray.getDimension(R.styleable.BatteryView_capCorner, 5);
            inset = typedArray.getDimension(R.styleable.BatteryView_inset, 5);
            topInset = typedArray.getDimension(R.styleable.BatteryView_topInset, 30);

            typedArray.recycle();
        }
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // onDraw sets the outline stroke width again on every pass, so later strokeWidth changes
        // from applyStyle still take effect.
        outlinePaint.setStrokeWidth(strokeWidth);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setColor(strokeColor);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setColor(fillColor);
        rect = new RectF();
        path = new Path();
    }


    /**
     * The numeric fields use -1 to mean "keep current". Colors and mode use separate flags because
     * any int is a valid color or mode.
     */
    public void applyStyle(Style style) {
        if (style != null) {
            if (style.strokeColorSet) {
                strokeColor = style.strokeColor;
                if (outlinePaint != null) {
                    outlinePaint.setColor(strokeColor);
                }
            }
            if (style.fillColorSet) {
                fillColor = style.fillColor;
                if (fillPaint != null) {
                    fillPaint.setColor(fillColor);
                }
            }
            if (style.strokeWidth != -1) {
                strokeWidth = style.strokeWidth;
            }
            if (style.cornerRadius != -1) {
                cornerRadius = style.cornerRadius;
            }
            if (style.capHeight != -1) {
                capHeight = style.capHeight;
            }
            if (style.capCorner != -1) {
                capCorner = style.capCorner;
            }
            if (style.inset != -1) {
                inset = style.inset;
            }
            if (style.topInset != -1) {
                topInset = style.topInset;
            }
            if (style.level != -1) {
                level = style.level;
            }
            if (style.modeSet) {
                mode = style.mode;
            }

            // Nothing is recomputed here; the next onDraw picks up the new fields.
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        // Falls back to the relative start and end paddings when the absolute ones are zero.
        if (paddingLeft == 0) {
            paddingLeft = getPaddingStart();
        }
        int paddingRight = getPaddingRight();
        if (paddingRight == 0) {
            paddingRight = getPaddingEnd();
        }
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        canvas.clipRect(paddingLeft, paddingTop, getMeasuredWidth() - paddingRight, getMeasuredHeight() - paddingBottom);
        int centerY = getMeasuredHeight() / 2;
        int centerX = getMeasuredWidth() / 2;
        outlinePaint.setStrokeWidth(strokeWidth);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // The stroke is centered on the rect edge, so a half-stroke offset keeps it inside the
        // padding. The right edge leaves 1.5 strokes for the cap; e.g. width 200, no padding and
        // stroke 10 put the body's right edge at 185 and the cap between 185 and 195.
        rect.left = strokeWidth / 2 + paddingLeft;
        rect.top = topInset + paddingTop;
        rect.right = getMeasuredWidth() - paddingRight - strokeWidth * 1.5f;
        rect.bottom = getMeasuredHeight() - paddingBottom - topInset;
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, outlinePaint);
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The derived height is stored in the field, so it is computed once and then kept. For
        // example, a height of 120 with topInset 30 gives a body 60 high and a cap 20 high.
        if (capHeight == 0) {
            capHeight = (rect.bottom - rect.top) / 3;
        }
        rect.left = rect.right;
        rect.top = centerY - capHeight / 2f;
        rect.right = getMeasuredWidth() - paddingRight - strokeWidth / 2;
        rect.bottom = centerY + capHeight / 2f;
        canvas.drawRoundRect(rect, capCorner, capCorner, outlinePaint);
        if (mode == 0) {
            fillPaint.setStyle(Paint.Style.FILL);
            rect.left = paddingLeft + strokeWidth + inset * 2;
            rect.top = paddingTop + strokeWidth + topInset + inset;
            rect.right = getMeasuredWidth() - paddingRight - (strokeWidth + inset) * 2;
            rect.bottom = getMeasuredHeight() - paddingBottom - strokeWidth - topInset - inset;
            // Scales the inner width by level percent; e.g. an inner width of 150 at level 40
            // leaves a bar 60 wide.
            rect.right = rect.left + (rect.right - rect.left) / 100 * level;
            canvas.drawRect(rect, fillPaint);
        } else if (mode == 1) {
            fillPaint.setStrokeWidth(strokeWidth);
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            path.reset();
            // A single thick segment from near the top-left to the bottom-right corner of the
            // content area.
            path.moveTo(3 * strokeWidth / 2 + paddingLeft + inset, paddingTop + strokeWidth / 2f);
            float endX = getMeasuredWidth() - paddingRight - 5 * strokeWidth / 2;
            float endY = getMeasuredHeight() - paddingBottom - strokeWidth / 2f;
            path.lineTo(endX, endY);
            canvas.drawPath(path, fillPaint);
        } else {
            path.reset();
            // The near-zero stroke means the polygon is drawn almost entirely by its fill.
            fillPaint.setStrokeWidth(0.1f);
            // The path starts on the left at mid-height, rises to the top near the center, steps
            // right by one stroke, and runs along the middle to the right. It then drops to the
            // bottom near the center and steps left one stroke before closing.
            float startX = paddingLeft + strokeWidth + inset * 3;
            float startY = centerY;
            path.moveTo(startX, startY);
            float endX2 = centerX + inset / 2;
            float endY2 = paddingTop + topInset + strokeWidth + inset * 2;
            path.lineTo(endX2, endY2);
            float endX3 = endX2 + strokeWidth;
            path.lineTo(endX3, startY);
            float endX4 = getMeasuredWidth() - paddingRight - 2 * strokeWidth - inset * 3;
            path.lineTo(endX4, startY);
            float endX5 = centerX - inset / 2f;
            float endY3 = getMeasuredHeight() - paddingBottom - topInset - strokeWidth - inset * 2;
            path.lineTo(endX5, endY3);
            float endX6 = endX5 - strokeWidth;
            path.lineTo(endX6, startY);
            path.close();
            canvas.drawPath(path, fillPaint);
        }
    }

    /**
     * build returns the Builder's own Style instance, so setter calls made after build still
     * change that Style.
     */
    public static class Builder {
        private Style style;

        public Builder() {
            this.style = new Style();
        }

        public Style build() {
            return style;
        }

        public Builder setFillColor(@ColorInt int fillColor) {
            style.fillColor = fillColor;
            style.fillColorSet = true;
            return this;
        }

        /**
         * Other modes zero the level; setLevel, called afterwards, switches the mode back to 0.
         */
        public Builder setMode(int mode) {
            style.mode = mode;
            if (mode == 2 || mode == 1) {//非电量模式时，电量置0
                style.level = 0;
            }
            style.modeSet = true;
            return this;
        }

        public Builder setStrokeColor(@ColorInt int strokeColor) {
            style.strokeColor = strokeColor;
            style.strokeColorSet = true;
            return this;
        }

        /**
         * Clamps the value to 0 to 100 (e.g. 150 becomes 100) and forces mode 0, because the level
         * is only drawn in mode 0.
         */
        public Builder setLevel(int level) {
            if (level < 0) {
                level = 0;
            } else if (level > 100) {
                level = 100;
            }
            style.level = level;
            style.mode = 0;
            style.modeSet = true;
            return this;
        }

    }

    /**
     * Holds the settings for applyStyle. A value of -1 in the float and level fields, or a false
     * flag, means the setting is left unchanged.
     */
    public static class Style {

        private float strokeWidth = -1;

        private float cornerRadius = -1;

        private float capHeight = -1;

        private float capCorner = -1;

        private float inset = -1;

        private float topInset = -1;

        private int level = -1;

        @ColorInt
        private int strokeColor;

        private boolean strokeColorSet;

        @ColorInt
        private int fillColor;

        private boolean fillColorSet;

        private int mode;

        private boolean modeSet;

        /**
         * Only code inside BatteryView, such as Builder, can create a Style.
         */
        private Style() {
        }

    }

}
