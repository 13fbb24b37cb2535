/*
 * Draws a circular progress ring with an optional centered percentage label, sized from the
 * smaller side of its measured area. Colors, stroke width, text size, max and starting progress
 * are read from styled attributes once in the constructor, which then builds the two paints.
 * setProgress either jumps to the new value or records targetProgress and a per-step angle. While
 * a target is pending, each onDraw moves progress a little toward it and calls invalidate, so
 * drawing itself drives the animation. onMeasure creates arcBounds and so must run before the
 * first draw.
 */
package com.dalvafen.device.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.dalvafen.device.R;

public class CircleProgressBar extends View {

    @SuppressWarnings("ALL")
    private Context context;

    private boolean animated;
    private boolean textEnabled;

    // 画笔
    private Paint progressPaint;
    private Paint textPaint;

    // 进度
    private float progress;
    /**
     * Value being animated toward, or -1 when no animation is running; drawProgress checks this
     * sentinel every frame.
     */
    private int targetProgress;
    private int max;

    // 百分比文本配置
    @ColorInt
    private int textColor;
    private float textSize;

    // 进度条配置
    @ColorInt
    private int progressColor;
    private float strokeWidth;

    // 直径
    private int diameter;
    private RectF arcBounds;

    // 动画
    private double angleStep;
    private double angle;

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        readAttributes(context, attrs);
        initPaints();
    }

    /**
     * Returns the step before advancing angle, so the first step after initAnimation is 1 + cos(π)
     * = 0.
     */
    private float nextAnimationStep() {
        float step = (float) (1 + Math.cos(angle));
        angle += angleStep;
        return step;
    }

    private float drawProgress(Canvas canvas) {
        // Runs only while a target is pending; the invalidate below requests another frame until
        // progress is within 0.5 of the target, where it snaps and the sentinel is restored.
        if (targetProgress != -1) {
            if (progress < targetProgress) {
                progress += nextAnimationStep();
            } else {
                progress -= nextAnimationStep();
            }

            if (Math.abs(progress - targetProgress) <= 0.5f) {
                progress = targetProgress;
                targetProgress = -1;
            }

            invalidate();
        }

        // The arc starts at -90 degrees (the top) and sweeps clockwise; e.g. progress 25 of max
        // 100 gives percent 0.25 and a 90-degree sweep.
        float percent = progress / max;
        canvas.drawArc(arcBounds, -90, 360 * percent, false, progressPaint);
        return percent;
    }

    private void drawPercentText(Canvas canvas, float percent) {
        Rect bounds = new Rect();
        // 这里写死
        String displayPercent = Math.round(percent * 100) + "%";
        textPaint.getTextBounds(displayPercent, 0, displayPercent.length(), bounds);
        int x = (getWidth() - bounds.width()) / 2;
        // Adding half the text height to half the view height puts the baseline below center, so
        // the glyphs sit roughly centered.
        int y = (getHeight() + bounds.height()) / 2;
        canvas.drawText(displayPercent, x, y, textPaint);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        progressColor = array.getColor(R.styleable.CircleProgressBar_progressColor, Color.RED);
        strokeWidth = array.getDimension(R.styleable.CircleProgressBar_strokeWidth, 5);

        textColor = array.getColor(R.styleable.CircleProgressBar_textColor, Color.RED);
        textSize = array.getDimension(R.styleable.CircleProgressBar_textSize, 5);

        max = array.getInteger(R.styleable.CircleProgressBar_max, 100);
        progress = array.getInteger(R.styleable.CircleProgressBar_progress, 0);
        // 推荐在调试时，关闭动画
        animated = true;
        textEnabled = true;

        // The TypedArray must be recycled after its last read; nothing can be read from it after
        // this.
        array.recycle();

        targetProgress = -1;

        int increaseInOneSecond = max / 100;
    }

    // 初始化所有的画笔
    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
    }

    /**
     * Spreads one full cosine cycle over requiredAngleDistance steps; since 1 + cos averages 1
     * over a cycle, the steps sum to about the distance. E.g. distance 20 gives angleStep π/10 and
     * about twenty frames; a negative distance yields the same cosine values because cos is
     * symmetric around π.
     */
    private void initAnimation(float requiredAngleDistance) {
        angle = Math.PI;
        double targetAngle = 3 * Math.PI;
        angleStep = (targetAngle - Math.PI) / requiredAngleDistance;
    }

    // 更新边界
    private void updateBounds(int width, int height) {
        // Insets by half the stroke so the ring stays inside the centered square; e.g. a 200×100
        // view with stroke 10 gives diameter 100, offsetX 50 and bounds (55, 5, 145, 95).
        float halfStroke = strokeWidth / 2;
        float offsetX = (width - diameter) / 2f;
        float offsetY = (height - diameter) / 2f;
        arcBounds = new RectF(
                offsetX + halfStroke,
                offsetY + halfStroke,
                offsetX + diameter - halfStroke,
                offsetY + diameter - halfStroke
        );
    }

    public int getProgress() {
        return (int) Math.max(progress, targetProgress);
    }

    // 这里说的动画，指的是进度条到达目标百分比的这个过程（很平滑的赋值，并不是突然变大）
    // 直观的感受就是，进度条像是被推着走～（不会突然就变大啊）
    public boolean setProgress(int progress) {
        // Accepts only values in 0..max that differ from the current one, else returns false
        // without redrawing; a running animation is cancelled, and jumps smaller than 2 are
        // applied at once.
        if (progress <= max && progress >= 0) {
            if (this.progress != progress) {
                targetProgress = -1;
                if (animated) {
                    float requiredDistance = progress - this.progress;
                    // 进度之间相差很小
                    if (Math.abs(requiredDistance) < 2) {
                        this.progress = progress;
                    } else {
                        targetProgress = progress;
                        initAnimation(requiredDistance);
                    }
                } else {
                    this.progress = progress;
                }
                invalidate();
                return true;
            }
        }

        return false;
    }

    /**
     * Cancels any pending animation even when the value is unchanged, but returns true only if it
     * changed.
     */
    public boolean setProgressImmediately(int progress) {
        if (progress <= max && progress >= 0) {
            targetProgress = -1;
            if (this.progress != progress) {
                this.progress = progress; // 直接设置值
                invalidate();
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float percent = drawProgress(canvas);
        if (textEnabled) {
            drawPercentText(canvas, percent);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // 未指定尺寸时默认为 50
        final int viewWidth = modeWidth != MeasureSpec.UNSPECIFIED ? MeasureSpec.getSize(widthMeasureSpec) : 50;
        final int viewHeight = modeHeight != MeasureSpec.UNSPECIFIED ? MeasureSpec.getSize(heightMeasureSpec) : 50;
        diameter = Math.min(viewWidth, viewHeight);

        updateBounds(viewWidth, viewHeight);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setAnimation(boolean animated) {
        this.animated = animated;
    }

    public void setTextEnabled(boolean textEnabled) {
        this.textEnabled = textEnabled;
    }
}
