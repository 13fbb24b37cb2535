/*
 * A horizontal progress bar that paints the whole view in a background colour and fills a
 * left-aligned rectangle whose width is progressValue / maxValue of the view width. It can also
 * draw the value with a percent sign in the middle. The constructor reads the styled attributes
 * first and then builds the paints from them, so the paints carry the XML colours, alpha and text
 * size. The setters update both the field and the paint, but only setProgressValue redraws.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bravora.commonutils.R;
import com.bravora.commonutils.network.ColorUtils;

public class HorizontalProgressBar extends View {

    private Context context;
    private int maxValue;
    private int progressValue;
    private boolean textEnabled;

    //    背景-颜色/进度-颜色
    private int backgroundColor;
    private int progressColor;
    /**
     * A fraction from 0 to 1, scaled to 0 to 255 for the paint.
     */
    private float progressAlpha;


    private Paint progressPaint;
    private Paint textPaint;
    private float textSize;
    private int textColor;

    public HorizontalProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs);
        initPaints();

    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);
        // Applied after setColor, because setColor also sets the paint's alpha from the colour.
        progressPaint.setAlpha((int) (progressAlpha * 255));


        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);

    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.V0);

        progressColor = typedArray.getColor(R.styleable.V0_Z0, Color.BLUE);
        backgroundColor = typedArray.getColor(R.styleable.V0_X0, Color.WHITE);
        progressAlpha = typedArray.getFloat(R.styleable.V0_W0, 0.3f);

        maxValue = typedArray.getInt(R.styleable.V0_a1, 100);
        progressValue = typedArray.getInt(R.styleable.V0_b1, 0);

        textEnabled = typedArray.getBoolean(R.styleable.V0_Y0, false);
        textColor = typedArray.getColor(R.styleable.V0_c1, Color.BLACK);
        textSize = typedArray.getDimension(R.styleable.V0_d1, 5);

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
//        设置背景颜色
        int [] rgbArray =  ColorUtils.hexToRgb("#" + Integer.toHexString(backgroundColor));
        canvas.drawRGB(rgbArray[0], rgbArray[1], rgbArray[2]);

        drawProgress(canvas);

        if (textEnabled){
            drawText(canvas);
        }

    }

    private void drawProgress(Canvas canvas) {
        // Progress

        int position = (int) (getWidth() * 1.0f / maxValue * progressValue) + 0;
        canvas.drawRect(0, 0, position, getHeight(), progressPaint);
    }

    private void drawText(Canvas canvas) {

        Rect bounds = new Rect();
        // Shows the raw progressValue followed by %, whatever maxValue is.
        String text = progressValue+"%";
        textPaint.getTextBounds(text, 0, text.length(), bounds);

//        居中
        int center = (getWidth() - bounds.width()) / 2;
        int vCenter = (getHeight() + bounds.height()) / 2;
        canvas.drawText(text, center, vCenter, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    public void setEnableText(boolean enabled) {
        this.textEnabled = enabled;
    }

    public void setProgressAlpha(float progressAlpha) {
        this.progressAlpha = progressAlpha;
        // The paint keeps the new alpha until a later setColor replaces it.
        progressPaint.setAlpha((int) (progressAlpha * 255));
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        // Paint.setColor also takes the alpha from this colour, replacing the one set from
        // progressAlpha.
        progressPaint.setColor(progressColor);
    }

    public void setProgressMaxValue(int maxValue) {
        // Neither redraws nor checks the current value against the new maximum.
        this.maxValue = maxValue;
    }

    public void setProgressValue(int value) {
        // Values outside 0 to maxValue are ignored, and an unchanged value triggers no redraw.
        if (value < 0) {
            return;
        }

        if (value > maxValue) {
            return;
        }

        if (this.progressValue != value) {
            this.progressValue = value;
            invalidate();
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
    }
}
