/*
 * Shows a horizontal time ruler whose centre line marks currentTime, in epoch seconds read as GMT,
 * over coloured record blocks that are looked up by binary search and drawn up to the first block
 * past the visible window, so the list is expected in ascending time order. Width is split into 60
 * tick spacings, and level (0–3) decides how many seconds one tick is worth, which updateScale
 * turns into pixelsPerSecond. A one-finger drag maps pixel offset from the touch-down point to
 * seconds back from downTime. On release a Scroller fling feeds its x back through the same dragTo
 * path from computeScroll. A two-finger pinch steps level up or down.
 */
package com.bravora.modulemain.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import com.dalvafen.bussiness.device.record.RecordSegment;
import com.bravora.commonutils.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间轴控件
 */
public class DateTimeBarViewV3 extends View {
    /**
     * Used for every paint colour whose styled attribute is missing.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#333333");
    /**
     * 中间线宽度，也用于计算三角形大小
     **/
    private float tickSize;
    /**
     * 分 刻度间隔  / 最大60
     **/
    private float unitSpan = 0f;
    /**
     * 小时刻度的时间间隔
     **/
    private float tickSpan = 0f;
    /**
     * 当前时间轴上时间点时间 秒
     **/
    private int currentTime = 0;
    /**
     * Baseline set by rememberCurrentTime; after a fling ends, computeScroll compares its GMT date
     * with currentTime's to decide whether onTimeChanged fires.
     */
    private int savedTime = 0;
    /**
     * 视图高
     **/
    private float viewHeight;
    /**
     * 视图宽
     **/
    private float viewWidth;
    /**
     * 每秒像素数
     **/
    private float pixelsPerSecond;

    /**
     * Pattern "yy-MM-dd HH:mm:ss" in GMT; drawRuler splits on the space and colons to read hour,
     * minute and second, and computeScroll compares the part before the space.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Holds the caller's list object itself, so clearBlocks empties the caller's list too; each
     * draw works on a copy.
     */
    private List<RecordSegment> blocks;
    private OnTimeChangedListener timeListener;

    /**
     * 按类型保存的块颜色
     **/
    private final SparseIntArray typeColors = new SparseIntArray();
    /**
     * 画刻度线
     **/
    private Paint tickPaint;
    /**
     * Draws the full-height centre line.
     */
    private Paint linePaint;
    /**
     * Fills the two trapezoid caps of the centre line.
     */
    private Paint arrowPaint;
    /**
     * Draws tick labels.
     */
    private Paint textPaint;
    /**
     * Fills record blocks; its colour is switched per block type in drawBlocks.
     */
    private Paint blockPaint;
    /**
     * Produces the fling x positions that computeScroll passes to dragTo.
     */
    private Scroller scroller;
    /**
     * dragTo measures every offset from this x, including scroller positions during a fling, which
     * starts at the release x, so a fling continues the same offset.
     */
    private float downX;
    /**
     * 触摸按下时候的时间
     **/
    private int downTime;
    /**
     * Set by startFling and cleared once in computeScroll, so the end-of-scroll callbacks fire
     * once per fling.
     */
    private boolean flinging = false;
    /**
     * 手指滑动距离
     **/
    private float dragOffset = 0f;
    /**
     * Pixels between adjacent ticks; 60 spacings fill the width, e.g. 1080 px wide gives 18 px.
     */
    private float tickSpacing;
    /**
     * Last absolute pinch span seen, used to skip move events whose span has not changed.
     */
    private float lastPointerSpan = 0.0f;
    /**
     * Baseline pinch span; the difference from it decides zoom direction, positive when fingers
     * spread.
     */
    private float previousPointerSpan = 0.0f;
    /**
     * 触摸手指状态：1 单指拖动，>=2 双指缩放
     **/
    private int pointerState = 0;
    /**
     * Set by the first dragTo of a gesture and cleared on ACTION_UP; while false, the next dragTo
     * reports onDragStarted.
     */
    public boolean dragging;
    private OnTimeBarMoveListener moveListener;
    /**
     * 时间缩放比例
     **/
    private float secondScale;
    /**
     * Armed on down, pointer down and pointer up; in the move branch used after a finger lifts it
     * allows at most one zoom step before being cleared.
     */
    private boolean dragPending;
    /**
     * Pointer x positions at the last zoom step (last) and at the current move (current); the
     * summed distance between them gates each pinch step.
     */
    private float lastTouchX0;
    private float lastTouchX1;
    private float currentTouchX0;
    private float currentTouchX1;
    /**
     * Mirrors level: set to the old level in zoomByDelta and to the current level in getProgress.
     */
    private int progress = 50;
    /**
     * 标尺刻度级别 0~3，数值越大刻度越精细
     **/
    private int level = 1;
    /**
     * 进行滑动与缩放判断时，截断的份数
     **/
    private int touchSlopDivisor = 4;
    /**
     * 上一个绘制块的结束时间，用于衔接相邻的块
     */
    private long lastBlockEnd = 0;

    /**
     * Paints, date format, scroller and the initial time (now) are all set up here, before any
     * measure or draw.
     */
    public DateTimeBarViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        // Level decides what a tick is worth, so only this spacing is fixed by width.
        tickSpacing = viewWidth / 60 /* minutes */;
        updateScale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawBlocksInRange(canvas);
        drawRuler(canvas);
        drawCenterLine(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tracker is created lazily and recycled on up, cancel and detach.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Aborting marks the scroller finished while flinging stays true, so the next
                // computeScroll still reports the stop for the interrupted fling.
                stopFling();
                pointerState = 1;

                downX = event.getX();
                lastTouchX0 = event.getX();
                // Anchors the drag; dragTo always computes from this time plus the total offset
                // rather than adding per-move deltas.
                downTime = currentTime;
                dragPending = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger raises the state to 2, moving MOVE handling to the pinch branch.
                pointerState++;
                dragPending = true;

                lastTouchX1 = event.getX(1);
                // Baseline span for the first pinch step.
                previousPointerSpan = Math.abs(getPointerSpan(event));
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerState >= 2) {
                    float currentSpan = Math.abs(getPointerSpan(event));
                    currentTouchX0 = event.getX(0);
                    currentTouchX1 = event.getX(1);

                    // Identical spans are skipped so a stationary pinch produces no delta.
                    if (currentSpan != lastPointerSpan) {
                        lastPointerSpan = currentSpan;
                        float distanceY = currentSpan - previousPointerSpan;
                        previousPointerSpan = currentSpan;
                        // The fingers' combined travel must exceed width / 8 before a step; width
                        // 1080 gives 135 px, so both fingers moving 70 px (140) triggers one level
                        // change, and the anchors reset so the next step needs the same travel
                        // again.
                        if (Math.abs(currentTouchX0 - lastTouchX0) + Math.abs(currentTouchX1 - lastTouchX1) > viewWidth / (touchSlopDivisor * 2)) {
                            lastTouchX0 = currentTouchX0;
                            lastTouchX1 = currentTouchX1;
                            zoomByDelta(distanceY, true);
                        }
                    }
                    // Returns before the shared break; the result is true either way.
                    return true;
                } else if (pointerState == 1) {
                    float currX = event.getX();
                    dragTo(currX);
                } else {
                    try {
                        // 单指时 getX(1) 会抛出异常
                        float distanceY = Math.abs(getPointerSpan(event)) - previousPointerSpan;
                        previousPointerSpan = lastPointerSpan;
                        if (dragPending) {
                            zoomByDelta(distanceY, true);
                            dragPending = false;
                        }
                    } catch (Exception e) {

                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                dragPending = false;
                // Only a gesture that stayed single-finger flings; every such release starts one,
                // even at zero velocity, so computeScroll is also where an ordinary drag ends.
                if (pointerState == 1) {
                    //计算初速度 1000ms为标准
                    velocityTracker.computeCurrentVelocity(1000);
                    //获取x轴速度
                    float xVelocity = velocityTracker.getXVelocity(event.getPointerId(0));
                    startFling((int) event.getX(), (int) xVelocity);
                }
                // The tracker is released after reading the velocity; the next ACTION_DOWN obtains
                // a fresh one.
                releaseVelocityTracker();
                pointerState = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                dragPending = true;
                // -1 keeps the remaining finger from dragging until a new ACTION_DOWN resets the
                // state to 1.
                pointerState = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopFling();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // While running, each scroller x is treated as a finger position, and postInvalidate keeps
        // frames and further computeScroll calls coming.
        if (scroller.computeScrollOffset()) { // 还未到达最终点
            dragTo(scroller.getCurrX());
            postInvalidate();
        } else {
            if (flinging) {
                flinging = false;
                if (null != timeListener) {
                    // Compares only the yy-MM-dd parts: with savedTime at 23:59:50 on one day and
                    // a fling ending at 00:00:10 the next day, the parts differ and the listener
                    // fires.
                    if (!dateFormat.format(Long.valueOf(savedTime * 1000L)).split(" ")[0].equals(dateFormat.format(Long.valueOf(currentTime * 1000L)).split(" ")[0])) {
                        timeListener.onTimeChanged(currentTime);
                    }
                }
                if (null != moveListener) {
                    moveListener.onScrollStopped();
                }
            }
        }
        super.computeScroll();
    }

    /**
     * Dimensions come back from TypedArray.getDimension in pixels; the defaults (0.5 stroke, 33
     * text size) are raw pixel values, and the TypedArray is recycled after the last read.
     */
    private void initPaints(Context context, AttributeSet attributeSet) {

        linePaint = new Paint();
        arrowPaint = new Paint();
        tickPaint = new Paint();
        textPaint = new Paint();
        blockPaint = new Paint();
        linePaint.setAntiAlias(true);
        arrowPaint.setAntiAlias(true);
        tickPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        blockPaint.setAntiAlias(true);

        TypedArray typedArray = null;
        if (null != attributeSet) {
            typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TimeBarView);
        }
        tickPaint.setStrokeWidth(getDimenOrDefault(typedArray, R.styleable.TimeBarView_scaleLineWidth, 0.5f));
        tickPaint.setColor(getColorOrDefault(typedArray, R.styleable.TimeBarView_scaleLineColor, DEFAULT_COLOR));

        // Also sets the size of the centre-line caps in drawCenterLine.
        tickSize = getDimenOrDefault(typedArray, R.styleable.TimeBarView_middleLineWidth, 0.5f);
        linePaint.setStrokeWidth(tickSize);
        linePaint.setColor(getColorOrDefault(typedArray, R.styleable.TimeBarView_middleLineColor, DEFAULT_COLOR));
        arrowPaint.setStrokeWidth(2f);
        arrowPaint.setColor(getColorOrDefault(typedArray, R.styleable.TimeBarView_triangleColor, DEFAULT_COLOR));
        arrowPaint.setStyle(Paint.Style.FILL);

        textPaint.setStrokeWidth(2f);
        textPaint.setTextSize(getDimenOrDefault(typedArray, R.styleable.TimeBarView_timeTextSize, 33));
        textPaint.setColor(getColorOrDefault(typedArray, R.styleable.TimeBarView_timeTextColor, DEFAULT_COLOR));
        if (null != typedArray) {
            typedArray.recycle();
        }

        blockPaint.setStrokeWidth(2f);
        // GMT here and in drawRuler's Calendars keeps labels and the day check independent of the
        // device time zone.
        dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        currentTime = (int) (System.currentTimeMillis() / 1000);
        // The interpolator shapes how fling positions ease over time.
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
    }

    /**
     * With no attribute set, the typed array is null and the default is returned directly.
     */
    private static int getColorOrDefault(TypedArray typedArray, int id, int defaultColor) {
        int color;
        if (null != typedArray) {
            color = typedArray.getColor(id, defaultColor);
        } else {
            color = defaultColor;
        }
        return color;
    }

    /**
     * Same null rule as getColorOrDefault, for pixel dimensions.
     */
    private static float getDimenOrDefault(TypedArray typedArray, int id, float defaultValue) {
        float dimension;
        if (null != typedArray) {
            dimension = typedArray.getDimension(id, defaultValue);
        } else {
            dimension = defaultValue;
        }
        return dimension;
    }

    private VelocityTracker velocityTracker;

    private void drawBackground(Canvas canvas) {
    }

    /**
     * 绘制刻度与时间文字
     */
    private void drawRuler(Canvas canvas) {
        // 刻度间隔为0时向左绘制的循环无法结束
        if (tickSpacing <= 0) {
            return;
        }
        // Seconds become milliseconds in a long so the int multiplication cannot overflow.
        long time = (long) currentTime * 1000;
        String[] times = (dateFormat.format(new Date(time))).split(" ");
        String[] dateTimes = times[1].split(":");
        int timeH = Integer.parseInt(dateTimes[0]);
        int timeM = Integer.parseInt(dateTimes[1]);
        int timeS = Integer.parseInt(dateTimes[2]);
        Rect rect = new Rect();
        // Labels are shifted left by 1.5 times the measured width of "00:00".
        tickPaint.getTextBounds("00:00", 0, 5, rect);
        int textWidth = rect.width();
        int textHeight = rect.height();

        float halfWidth = viewWidth / 2;
        // Major ticks span 30–65% of the height and minor ticks 40–55%; labels sit one text height
        // above the bottom.
        float tickTopY = viewHeight * 0.3f;
        float tickBottomY = viewHeight * 0.65f;
        float tickphoneY = viewHeight * 0.4f;
        float tickZeroY = viewHeight * 0.55f;
        //处理时分秒重复性操作
        float leftTickCoordinate, rightTickCoordinate;
        // Both Calendars start at currentTime; setting MINUTE or SECOND beyond 0–59 relies on
        // lenient Calendar normalisation to carry into the neighbouring hour or minute.
        Calendar leftTime = Calendar.getInstance();
        leftTime.setTimeZone(TimeZone.getTimeZone("GMT"));
        leftTime.setTimeInMillis(time);
        Calendar rightTime = Calendar.getInstance();
        rightTime.setTimeZone(TimeZone.getTimeZone("GMT"));
        rightTime.setTimeInMillis(time);
        // Level 0: one tick is 24 minutes, and every 10th tick is a 4-hour mark.
        if (level == 0) {
            // Moves left by the minutes since the last 4-hour boundary, in ticks: at 13:36, (36 +
            // 1·60) / 24 = 4 ticks, the 12:00 position.
            leftTickCoordinate = halfWidth - ((timeM + Math.abs((timeH + 4) % 4) * 60) / 24f) * tickSpacing;
            rightTickCoordinate = halfWidth - ((timeM + Math.abs((timeH + 4) % 4) * 60) / 24f) * tickSpacing;
            int leftMinute = timeM;
            int leftIndex = 30;
            do {
                if ((leftIndex % 10) == 0) {
                    canvas.drawLine(leftTickCoordinate, tickTopY, leftTickCoordinate, tickBottomY, tickPaint);
                    // Rounds the hour down to a multiple of 4; at 13:36 the first label reads
                    // "12:00".
                    int daleHour = leftTime.get(Calendar.HOUR_OF_DAY) - leftTime.get(Calendar.HOUR_OF_DAY) % 4;
                    canvas.drawText(String.format("%02d:00", daleHour), leftTickCoordinate - 1.5f * textWidth, viewHeight - textHeight, textPaint);
                } else {
                    canvas.drawLine(leftTickCoordinate, tickphoneY, leftTickCoordinate, tickZeroY, tickPaint);
                }
                leftTickCoordinate -= tickSpacing;
                leftMinute = leftMinute - 24;
                leftIndex--;
                leftTime.set(Calendar.MINUTE, leftMinute);
                leftMinute = leftTime.get(Calendar.MINUTE);
                leftTime.get(Calendar.HOUR_OF_DAY);
            } while (leftTickCoordinate > -1);
            // The right pass starts on the same tick, and with rightIndex counting down from 60
            // its majors also fall every 10 ticks from there.
            int rightIndex = 60;
            do {
                if (((rightIndex % 10) == 0)) {
                    canvas.drawLine(rightTickCoordinate, tickTopY, rightTickCoordinate, tickBottomY, tickPaint);
                    int daleHour = rightTime.get(Calendar.HOUR_OF_DAY) - rightTime.get(Calendar.HOUR_OF_DAY) % 4;
                    canvas.drawText(String.format("%02d:00", daleHour), rightTickCoordinate - 1.5f * textWidth, viewHeight - textHeight, textPaint);
                } else {
                    canvas.drawLine(rightTickCoordinate, tickphoneY, rightTickCoordinate, tickZeroY, tickPaint);
                }
                rightTickCoordinate += tickSpacing;
                rightIndex--;
                timeM = timeM + 24;
                rightTime.set(Calendar.MINUTE, timeM);
                timeM = rightTime.get(Calendar.MINUTE);
                rightTime.get(Calendar.HOUR_OF_DAY);
            } while (rightTickCoordinate < viewWidth);
        } else if (level == 1) {
            // Integer division gives whole ticks back to the hour: at 13:42, 42 / 6 = 7 ticks, the
            // 13:00 position.
            leftTickCoordinate = halfWidth - (timeM / 6) * tickSpacing;
            rightTickCoordinate = halfWidth - (timeM / 6) * tickSpacing;
            int leftMinute = timeM;
            int leftIndex = 30;
            do {
                if ((leftIndex % 10) == 0) {
                    canvas.drawLine(leftTickCoordinate, tickTopY, leftTickCoordinate, tickBottomY, tickPaint);
                    canvas.drawText(String.format("%02d:00", leftTime.get(Calendar.HOUR_OF_DAY)), leftTickCoordinate - 1.5f * textWidth, viewHeight - textHeight, textPaint);
                } else {
                    canvas.drawLine(leftTickCoordinate, tickphoneY, leftTickCoordinate, tickZeroY, tickPaint);
                }
                leftTickCoordinate -= tickSpacing;
                leftMinute = leftMinute - 6;
                leftIndex--;
                leftTime.set(Calendar.MINUTE, leftMinute);
                leftMinute = leftTime.get(Calendar.MINUTE);
            } while (leftTickCoordinate > -1);
            int rightIndex = 60;
            do {
                // Tick 0 is drawn minor here because the left pass already drew it as a major
                // tick; majors follow at +10, +20 ticks, e.g. "14:00" after 60 minutes.
                if (((rightIndex % 10) != 0 || rightIndex == 60)) {
                    canvas.drawLine(rightTickCoordinate, tickphoneY, rightTickCoordinate, tickZeroY, tickPaint);
                } else {
                    canvas.drawLine(rightTickCoordinate, tickTopY, rightTickCoordinate, tickBottomY, tickPaint);
                    canvas.drawText(String.format("%02d:00", rightTime.get(Calendar.HOUR_OF_DAY)), rightTickCoordinate - 1.5f * textWidth, viewHeight - textHeight, textPaint);
                }
                rightTickCoordinate += tickSpacing;
                rightIndex++;
                timeM = timeM + 6;
                rightTime.set(Calendar.MINUTE, timeM);
                timeM = rightTime.get(Calendar.MINUTE);
            } while (rightTickCoordinate < viewWidth);
        } else if (level == 2) {
            int minnet = timeM;
            leftTickCoordinate = halfWidth;
            do {
                if (minnet % 10 == 0) {
                    canvas.drawLine(leftTickCoordinate, tickTopY, leftTickCoordinate, tickBottomY, tickPaint);
                    canvas.drawText(String.format("%02d:%02d", leftTime.get(Calendar.HOUR_OF_DAY), leftTime.get(Calendar.MINUTE)), leftTickCoordinate - 1.5f * textWidth, viewHeight - textHeight, textPaint);
                } else {
                    canvas.drawLine(leftTickCoordinate, tickphoneY, leftTickCoordinate, tickZeroY, tickPaint);
                }
                leftTickCoordinate -= tickSpacing;
                minnet--;
                // Borrows an hour when the minute goes below zero, e.g. 13:00 to 12:59.
                if (minnet < 0) {
                    minnet = 60 + minnet;
                    leftTime.set(Calendar.HOUR_OF_DAY, leftTime.get(Calendar.HOUR_OF_DAY) - 1);
                }
                leftTime.set(Calendar.MINUTE, minnet);
            } while (leftTickCoordinate > -1);
            minnet = timeM;
            rightTickCoordinate = halfWidth;
            do {
                if (minnet % 10 == 0) {
                    canvas.drawLine(rightTickCoordinate, tickTopY, rightTickCoordinate, tickBottomY, tickPaint);
                    canvas.drawText(String.format("%02d:%02d", rightTime.get(Calendar.HOUR_OF_DAY), rightTime.get(Calendar.MINUTE)), rightTickCoordinate - 1.5f * textWidth, viewHeight - textHeight, textPaint);
                } else {
                    canvas.drawLine(rightTickCoordinate, tickphoneY, rightTickCoordinate, tickZeroY, tickPaint);
                }
                rightTickCoordinate += tickSpacing;
                minnet++;
                if (minnet >= 60) {
                    minnet = minnet - 60;
                    rightTime.set(Calendar.HOUR_OF_DAY, rightTime.get(Calendar.HOUR_OF_DAY) + 1);
                }
                rightTime.set(Calendar.MINUTE, minnet);
            } while (rightTickCoordinate < viewWidth);
        } else if (level == 3) {
            int currentKedu = timeS;
            leftTickCoordinate = halfWidth;
            do {
                if (currentKedu % 10 == 0) {
                    canvas.drawLine(leftTickCoordinate, tickTopY, leftTickCoordinate, tickBottomY, tickPaint);
                    canvas.drawText(String.format("%02d:%02d:%02d", leftTime.get(Calendar.HOUR_OF_DAY), leftTime.get(Calendar.MINUTE), leftTime.get(Calendar.SECOND)), leftTickCoordinate - 1.5f * textWidth, viewHeight - textHeight, textPaint);
                } else {
                    canvas.drawLine(leftTickCoordinate, tickphoneY, leftTickCoordinate, tickZeroY, tickPaint);
                }
                leftTickCoordinate -= tickSpacing;
                if (currentKedu <= 0) {
                    leftTime.setTimeInMillis(leftTime.getTimeInMillis() + currentKedu * 1000);
                }
                // Steps the second down by one; reaching -1 lets the Calendar borrow from the
                // previous minute.
                currentKedu = (currentKedu + 60) % 60 - 1;
                leftTime.set(Calendar.SECOND, currentKedu);
            } while (leftTickCoordinate > -1);
            currentKedu = timeS;
            rightTickCoordinate = halfWidth;
            do {
                if (currentKedu % 10 == 0) {
                    canvas.drawLine(rightTickCoordinate, tickTopY, rightTickCoordinate, tickBottomY, tickPaint);
                    canvas.drawText(String.format("%02d:%02d:%02d", rightTime.get(Calendar.HOUR_OF_DAY), rightTime.get(Calendar.MINUTE), rightTime.get(Calendar.SECOND)), rightTickCoordinate - 1.5f * textWidth, viewHeight - textHeight, textPaint);
                } else {
                    canvas.drawLine(rightTickCoordinate, tickphoneY, rightTickCoordinate, tickZeroY, tickPaint);
                }
                rightTickCoordinate += tickSpacing;
                // Rollover uses the starting timeM and timeH; half the view is 30 ticks, about 30
                // seconds, so at most one minute boundary is crossed.
                if (currentKedu >= 60) {
                    int nextMinute = timeM + 1;
                    if (nextMinute >= 60) {
                        nextMinute = nextMinute - 60;
                        rightTime.set(Calendar.HOUR_OF_DAY, timeH + 1);
                    }
                    rightTime.set(Calendar.MINUTE, nextMinute);
                    currentKedu = currentKedu - 60;
                }
                currentKedu = (currentKedu + 60) % 60 + 1;
                rightTime.set(Calendar.SECOND, currentKedu);
            } while (rightTickCoordinate < viewWidth);
        }
    }

    /**
     * 绘制中间的线
     */
    private void drawCenterLine(Canvas canvas) {
        // Caps are trapezoids 5 × tickSize wide at the edge, narrowing to tickSize at depth 2 ×
        // tickSize; tickSize 2 px gives 10 px to 2 px, 4 px deep.
        float width = viewWidth / 2;
        canvas.drawLine(width, 0, width, viewHeight, linePaint);
        Path topTringal = new Path();
        topTringal.moveTo(width - tickSize * 2.5f, 0);
        topTringal.lineTo(width + tickSize * 2.5f, 0);
        topTringal.lineTo(width + tickSize / 2, 2 * tickSize);
        topTringal.lineTo(width - tickSize / 2, 2 * tickSize);
        topTringal.close();

        Path bottomTringal = new Path();
        bottomTringal.moveTo(width - tickSize * 2.5f, viewHeight);
        bottomTringal.lineTo(width + tickSize * 2.5f, viewHeight);
        bottomTringal.lineTo(width + tickSize / 2, viewHeight - 2 * tickSize);
        bottomTringal.lineTo(width - tickSize / 2, viewHeight - 2 * tickSize);
        bottomTringal.close();

        canvas.drawPath(topTringal, arrowPaint);
        canvas.drawPath(bottomTringal, arrowPaint);
    }

    /**
     * 绘制可见范围内的录像块
     */
    private void drawBlocksInRange(Canvas canvas) {
        // secondScale is minutes per tick, so this is seconds per tick: 1, 60, 360 and 1440 for
        // levels 3 to 0.
        final float secDp = secondScale * 60;
        /* 只绘制显示窗口附近的块 */
        final int minDrawTime = currentTime - Math.round(secDp * 29);
        final int maxDrawTime = currentTime + Math.round(secDp * 31);

        int collectionIdx = findBlockIndex(minDrawTime, maxDrawTime);
        if (collectionIdx < 0) return;

        // Passes a copy of the list, the window start as the currentTime parameter, and seconds
        // per tick as pixelPerSecd.
        drawBlocks(canvas, new ArrayList<>(blocks), collectionIdx,
                minDrawTime, maxDrawTime, secDp);
    }

    private float getPointerSpan(MotionEvent event) {
        // Signed horizontal distance between the first two pointers; callers take its absolute
        // value, and it throws when only one pointer is present.
        return event.getX(0) - event.getX(1);
    }

    private void zoomByDelta(float dy, boolean animate) {

        progress = level;
        if (null != moveListener) {
            moveListener.onProgressChanged(level, dy > 0);
        }

        level = level % 4;
        // Spreading (positive delta) makes the ruler finer, up to 3; pinching makes it coarser,
        // down to 0.
        if (dy > 0) {
            if (level != 3) {
                level = level + 1;
            }
        } else if (level != 0) {
            level = level - 1;
        }

        updateScale();
        invalidate();
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 设置标尺刻度范围
     */
    private void updateScale() {
        if (level == 3) {
            unitSpan = 60f;
            secondScale = 1f / 60f;
            tickSpan = 60f * 60f;
        } else if (level == 2) {
            tickSpan = 60f;
            unitSpan = 60f / 60f;
            secondScale = 1 / unitSpan;
        } else if (level == 1) {
            tickSpan = 10f;
            unitSpan = 10f / 60f;
            secondScale = 1 / unitSpan;
        } else {
            tickSpan = 5 / 2f;
            unitSpan = (5 / 2f) / 60f;
            secondScale = 1 / unitSpan;
        }

        // For width 1080: 18, 0.3, 0.05 and 0.0125 pixels per second at levels 3 to 0.
        pixelsPerSecond = viewWidth / (secondScale * 60 * 60);
        Log.e("mPxTime", secondScale + "");
    }

    /**
     * 开启惯性滑动
     */
    private void startFling(int startX, int vX) {
        if (null != scroller) {
            // Positive velocity bounds x below at 0; otherwise the lower bound is
            // −Integer.MAX_VALUE, so a fling stops only on deceleration.
            if (vX > 0) {
                scroller.fling(startX,
                        0,
                        vX,
                        0,
                        0,
                        Integer.MAX_VALUE,
                        0, 0);
            } else {
                scroller.fling(startX,
                        0,
                        vX,
                        0,
                        -Integer.MAX_VALUE,
                        Integer.MAX_VALUE,
                        0, 0);
            }
            flinging = true;
            scroller.forceFinished(false);
            // The redraw triggers computeScroll, which drives the fling frame by frame.
            invalidate();
        }
    }

    /**
     * 停止惯性滑动
     */
    private void stopFling() {
        if (null != scroller && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /**
     * Nothing happens before any list is set; otherwise the shared list is emptied.
     */
    public void clearBlocks() {
        if (null != blocks) {
            blocks.clear();
            invalidate();
        }
    }

    /**
     * 获取开始时间与结束时间中scrollblock 的下标
     */
    public int findBlockIndex(int minDrawTime, int maxDrawTime) {
        if (null == blocks || blocks.isEmpty()) return -1;

        int minIdx = 0;
        int maxIdx = blocks.size() - 1;
        // The list's last index; it is not narrowed, so the first and last blocks are checked for
        // overlap only, and the neighbour lookups below always stay in bounds.
        int lastIdx = maxIdx;

        int currIdx;
        RecordSegment currBlock;
        while (minIdx <= maxIdx) {
            currIdx = (minIdx + maxIdx) / 2;
            currBlock = blocks.get(currIdx);

            if (currIdx == 0 || currIdx == lastIdx) {
                if (overlapsRange(minDrawTime, maxDrawTime, currBlock)) {
                    return currIdx;
                }
            } else {
                if (overlapsRange(minDrawTime, maxDrawTime, currBlock)) {
                    if (containsTime(minDrawTime, maxDrawTime, currBlock)) {
                        return currIdx;
                    } else if (blocks.get(currIdx - 1)
                            .getEndTime() <= minDrawTime) {
                        return currIdx;
                    }
                }
                // The block ends before the window, but the next one may be the first to reach
                // into it.
                if (currBlock.getEndTime() <= minDrawTime) {
                    if (overlapsRange(minDrawTime, maxDrawTime, blocks.get(currIdx + 1))) {
                        return currIdx + 1;
                    }
                }
            }

            // Narrowing: blocks starting after the window start lie to the left, and blocks ending
            // at or before it lie to the right.
            if (currBlock.getStartTime() > minDrawTime) {
                maxIdx = currIdx - 1;
            }
            if (currBlock.getEndTime() <= minDrawTime) {
                minIdx = currIdx + 1;
            }
        }

        return -1;
    }

    /**
     * 判断是否是在一个位置范围
     */
    private boolean overlapsRange(int startTime, int endTime, RecordSegment block) {
        // True when the block spans the window start, crosses or reaches the window end, lies
        // inside, or covers the whole window.
        return containsTime(startTime, endTime, block)
                || endsInRange(startTime, endTime, block)
                || isWithinRange(startTime, endTime, block)
                || coversRange(startTime, endTime, block);
    }

    private boolean coversRange(int startTime, int endTime, RecordSegment block) {
        // Block covers the whole window.
        return block.getStartTime() <= startTime && block.getEndTime() >= endTime;
    }

    private boolean endsInRange(int startTime, int endTime, RecordSegment block) {
        // Block starts before the window end and runs to or past it.
        return block.getStartTime() < endTime && block.getEndTime() >= endTime;
    }

    private boolean isWithinRange(int startTime, int endTime, RecordSegment block) {
        // Block lies entirely inside the window.
        return block.getStartTime() >= startTime && block.getEndTime() <= endTime;
    }

    private boolean containsTime(int minDrawTime, int maxDrawTime, RecordSegment block) {
        // Block spans the window start: begins at or before it and ends after it.
        return block.getStartTime() <= minDrawTime && block.getEndTime() > minDrawTime;
    }

    /**
     * 绘制拖动中移动时间轴
     */
    private void dragTo(float where) {
        // An unchanged offset returns early, so repeated identical touch or scroller positions do
        // nothing.
        float offset = where - downX;
        if (offset == dragOffset) return;
        if (!dragging) {
            if (null != moveListener) {
                // Reported with the time before this move changes it.
                moveListener.onDragStarted(currentTime);
            }
        }
        dragging = true;
        dragOffset = offset;

        // Dragging right moves time back. The rate is 1 / pixelsPerSecond seconds per pixel, the
        // same scale as the ruler, measured from the time at ACTION_DOWN. Example at level 2,
        // width 1080 (0.3 px/s): a 90 px drag right gives downTime − 300.
        int newTime = downTime - Math.round(dragOffset / pixelsPerSecond);
        // Redraw and onTimeScrolled happen only when the rounded time moves by at least a whole
        // second.
        if (newTime != currentTime) {
            currentTime = newTime;
            invalidate();
            if (null != moveListener) {
                moveListener.onTimeScrolled(currentTime);
            }
        }
    }

    /**
     * Fills 20–80% of the height, extending the right edge one pixel so adjoining rectangles
     * overlap.
     */
    protected void drawBlockRect(Canvas canvas, float left, float right, Paint paint, int type) {
        canvas.drawRect(
                left,
                getMeasuredHeight() * 0.2f,
                right + 1,
                getMeasuredHeight() * 0.8f,
                paint
        );
    }

    /**
     * 绘制时间轴上的数据
     *
     * @param canvas       绘制工具类
     * @param blocks       录像块列表
     * @param idx          开始绘制的下标
     * @param currentTime  最小绘制时间
     * @param maxDrawTime  最大绘制时间
     * @param pixelPerSecd
     */
    public void drawBlocks(Canvas canvas,
                           List<RecordSegment> blocks,
                           int idx,
                           int currentTime,
                           int maxDrawTime,
                           float pixelPerSecd) {
        // Colour is set only when the type changes between consecutive blocks.
        int type = -1;
        for (int i = idx; i < blocks.size(); i++) {
            final RecordSegment block = blocks.get(i);
            // Ordered input means the first block starting at or after the window end ends the
            // loop.
            if (block.getStartTime() >= maxDrawTime) {
                break;
            }
            if (block.getEndTime() <= currentTime) {
                continue;
            }

            int blockStart = block.getStartTime();
            // lastBlockEnd persists across blocks and frames; a block starting one second after it
            // is pulled back a second, so the two rectangles meet.
            if (lastBlockEnd == blockStart - 1) {
                blockStart -= 1;
            }
            lastBlockEnd = block.getEndTime();

            /* Setting color of block */
            if (type != block.getType()) {
                type = block.getType();
                // Types without setTypeColor read as 0 from SparseIntArray, a fully transparent
                // colour.
                final int abracompontal = typeColors.get(type);
                blockPaint.setColor(abracompontal);
            }

            /*
             * 按块与绘制范围的相对位置分四种情况绘制
             */
            if (blockStart <= currentTime && block.getEndTime() >= maxDrawTime) {

                // A block covering the whole window fills the width, and nothing after it could
                // show.
                drawBlockRect(canvas, -1.0F, (float) getMeasuredWidth(), blockPaint, block.getType());
                return;
            } else if (blockStart <= currentTime
                    && block.getEndTime() <= maxDrawTime) {

                // Right edge in seconds from the left edge: at level 2, width 1080, an end at
                // centre + 300 s gives (300 + 1740 + 60) × 0.3 = 630 px, 90 px right of centre.
                float widthS = (block.getEndTime() - currentTime + pixelPerSecd);
                drawBlockRect(canvas, -1.0F, widthS * pixelsPerSecond, blockPaint, block.getType());
            } else if (blockStart >= currentTime
                    && block.getEndTime() >= maxDrawTime) {


                // Starts inside and runs past the end, so it is drawn to just beyond the width.
                drawBlockRect(canvas, (blockStart - currentTime + pixelPerSecd) * pixelsPerSecond, (float) getMeasuredWidth() + pixelPerSecd, blockPaint,
                        block.getType());
            } else if (blockStart > currentTime && block.getEndTime() < maxDrawTime) {
                float widthS = (block.getEndTime() - currentTime + pixelPerSecd);

                drawBlockRect(canvas, (blockStart - currentTime + pixelPerSecd) * pixelsPerSecond, widthS * pixelsPerSecond, blockPaint, block.getType());
            }

        }
    }

    /**
     * Only the stored time changes; no listener is called, and a later drag or fling works from
     * downTime captured at ACTION_DOWN.
     */
    public void setCurrentTime(int time) {
        this.currentTime = time;
        invalidate();
    }

    public int getCurrentTimeInSecond() {
        return currentTime;
    }

    /**
     * A null or empty list is ignored and the previous blocks stay; clearBlocks is the way to
     * empty them.
     */
    public void setBlock(List<RecordSegment> list) {
        if (null != list) {
            if (!list.isEmpty()) {
                this.blocks = list;
                invalidate();
            }
        }
    }

    /**
     * No redraw is requested; the colour applies on the next draw.
     */
    public void setTypeColor(int key, int value) {
        typeColors.put(key, value);
    }

    public void setOnTimeBarMoveListener(OnTimeBarMoveListener listener) {
        this.moveListener = listener;
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.timeListener = listener;
    }


    public int getProgress() {
        // Returns the current level, keeping progress in step.
        progress = level;
        return progress;
    }

    /**
     * Expects 0 to 3: other values take the level-0 scale in updateScale but match no branch of
     * drawRuler.
     */
    public void setProgress(int level) {
        this.level = level;
        updateScale();
        invalidate();
    }

    public void rememberCurrentTime() {
        // Must be called before a fling for the day-change check in computeScroll to compare
        // against this moment.
        this.savedTime = currentTime;
    }


    public void setTextColor(int color) {
        // No redraw is requested here.
        textPaint.setColor(color);
    }

    public void setLineColor(int color) {
        // Colours the ruler ticks only; the centre line uses linePaint.
        tickPaint.setColor(color);
    }



    /**
     * Called only when a fling ends and the GMT date differs from the one stored by
     * rememberCurrentTime.
     */
    public interface OnTimeChangedListener {
        void onTimeChanged(int currentTime);
    }

    /**
     * onDragStarted fires on the first move of a drag, onTimeScrolled on every whole-second change
     * during drag or fling, onScrollStopped once per finished fling, and onProgressChanged before
     * each pinch level step.
     */
    public interface OnTimeBarMoveListener {
        void onScrollStopped();

        void onDragStarted(int currentTime);

        /**
         * 拖动改变时间
         *
         * @param position
         */
        void onTimeScrolled(int position);

        /**
         * 刻度级别改变
         *
         * @param level
         */
        void onProgressChanged(int level, boolean isEnlargement);
    }
}
