/*
 * A horizontal timeline view that keeps one time, currentTime, at its centre. Around it, it draws
 * coloured segments, tick marks with GMT clock labels and a centre marker. onMeasure caches the
 * size and calls updateScale. That call turns zoomLevel 0 to 3 into timeScale (24, 6, 1 or 1/60
 * hours across the width) and pixelsPerSecond, which onDraw uses to place segments and ticks.
 * One-finger drags and Scroller flings both move currentTime through dragTo, measured from the x
 * and time captured at ACTION_DOWN, while pinches step zoomLevel through zoomBy. A listener hears
 * time changes, zoom steps and the end of a fling.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import com.bravora.commonutils.R;
import com.bravora.commonutils.pojo.TimeBarInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class DateTimeBarViewForSecond extends View {
    private static final String TAG = "DateTimeBarViewForSecon";
    private static final int defaultColor = Color.parseColor("#333333");

//    时间、文字、刻度
    private float scaleStep = 0;     //精度
    private float scaleRange = 0;    //跨度
    /**
     * Hours shown across the full width: 24, 6, 1 or 1/60 for zoom levels 0 to 3, set by
     * updateScale. Since the width holds 60 ticks, one tick stands for timeScale minutes.
     */
    private float timeScale = 0;

    private float firstFingerX;   //第一根手指的X轴位置
    private float secondFingerX; //第二根手指的X轴位置
    /**
     * lastX is the first finger's x at ACTION_DOWN and after each pinch zoom step. lastSecondX is
     * the second finger's x at ACTION_POINTER_DOWN and after each step. The distance of the
     * current fingers from these gates the next zoom step.
     */
    private float lastX;
    private float lastSecondX;
    private float lastSpan = 0f;
    private float startSpan = 0f;
    /**
     * 1 for a single-finger drag, 2 or more during a pinch, -1 once a finger lifts out of a pinch
     * so the rest of that gesture neither drags nor flings, 0 between gestures.
     */
    private int pointerCount = 0;

    /**
     * Set by startFling so that computeScroll reports onMoveStopped once, when the fling ends.
     */
    private boolean scrolling = false;  //当前是否处于滑动状态
    /**
     * Set on each DOWN, POINTER_DOWN and POINTER_UP; it lets the fallback branch of ACTION_MOVE
     * call zoomBy at most once afterwards.
     */
    private boolean touchActive; //是否处于手势操作

    /**
     * Finger x and currentTime captured at ACTION_DOWN; dragTo measures every drag and fling
     * position from this anchor.
     */
    private float downX;
    private long downTime;

    private float viewHeight;
    /**
     * Epoch milliseconds shown at the horizontal centre of the view.
     */
    private long currentTime = 0L;
    private float viewWidth;
    private SimpleDateFormat dateFormat;
    /**
     * Level 0 is the widest window (24 hours) and level 3 the narrowest (60 seconds).
     */
    private int zoomLevel = 0;              //缩放等级
    private float dragOffset = 0f;          //拖拽距离

    /**
     * Parallel to timeBarInfos: colour i paints every segment of list i, so this list needs at
     * least as many entries.
     */
    private List<Integer> lineColors = new ArrayList<Integer>();
    private List<List<TimeBarInfo>> timeBarInfos = new ArrayList<List<TimeBarInfo>>();

    /**
     * The fingers must travel more than viewWidth / (spanSensitivity * 2) in total before a pinch
     * changes the zoom.
     */
    private int spanSensitivity = 4;        //缩放灵敏度
    private OnTimeBarMoveListener moveListener;
    private VelocityTracker velocityTracker;    //速度追踪器
    private Scroller scroller;
    /**
     * Mirrors zoomLevel whenever zoomBy or getProgress runs.
     */
    private int progress = 50;

    /**
     * Width of one tick, a sixtieth of the view; for example 18 px on a 1080 px view.
     */
    private float minuteWidth;
    private Paint textPaint;
    private Paint linePaint;
    private Paint segmentPaint;

    /**
     * Stays 0 until the first measure, because updateScale divides viewWidth, which starts at 0.
     */
    private float pixelsPerSecond; // 每秒钟像素距离
    /**
     * Stroke width of the centre line and also the unit that sizes the two markers at its ends.
     */
    private float markerSize;
    private Paint centerPaint;
    private Paint markerPaint;


    public DateTimeBarViewForSecond(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void drawBackground(Canvas canvas) {
    }

    /**
     * Each list in timeBarInfos is drawn with the colour at the same index in lineColors, and
     * later lists paint over earlier ones where they overlap.
     */
    private void drawSegments(Canvas canvas) {
        for (int i = 0; i < timeBarInfos.size(); i++) {
            List<TimeBarInfo> timeBars = timeBarInfos.get(i);
            segmentPaint.setColor(lineColors.get(i));
            drawTimeBarInfos(canvas, timeBars, segmentPaint);
        }
    }


    //    绘制相同播放状态片段【相同类型片段整理】******************************
    private void drawTimeBarInfos(Canvas canvas, List<TimeBarInfo> timeBars, Paint barPaint) {
        // The window reaches 29 ticks before currentTime and 31 after it, each tick being
        // timeScale minutes. At level 2 that is 29 minutes back and 31 minutes ahead.
        long startTime = currentTime - (long) (Math.round(timeScale * 29 * 60)) * 1000;
        long endTime = currentTime + (long) (Math.round(timeScale * 31 * 60)) * 1000;

//        按时间影射
        CopyOnWriteArrayList<TimeBarInfo> timeList = new CopyOnWriteArrayList<>();
        // The loop walks this copy rather than iterating timeBars itself.
        timeList.addAll(timeBars);
        for (TimeBarInfo timeInfo : timeList) {
            if (timeInfo == null) continue;
            // Segments lying wholly outside the window are skipped.
            if (timeInfo.getEndTime() < startTime || timeInfo.getStartTime() > endTime) continue;
            // A segment that covers the whole window fills the width and ends the loop, so the
            // later segments of this list are not drawn.
            if (timeInfo.getStartTime() <= startTime && timeInfo.getEndTime() >= endTime) {
                drawBar(canvas, -1, getMeasuredWidth(), barPaint);
                break;
            } else if (timeInfo.getStartTime() <= startTime && timeInfo.getEndTime() <= endTime) {
                // Adding timeScale * 60 seconds, one tick, puts currentTime at the centre. At
                // level 2 on a 1080 px view, (29 * 60 + 60) s * 0.3 px/s gives 540 px.
                float right = (float) (timeInfo.getEndTime() - startTime) / 1000 + (timeScale * 60);
                right *= pixelsPerSecond;
                drawBar(canvas, -1, right, barPaint);
            } else if (timeInfo.getStartTime() >= startTime && timeInfo.getEndTime() >= endTime) {
                // The division is done in float, so fractions of a second are kept.
                float startX = (float) (timeInfo.getStartTime() - startTime) / 1000 + (timeScale * 60);
                startX *= pixelsPerSecond;
                // The right end is placed beyond the view's edge, so the bar runs off screen.
                float endX = getMeasuredWidth() + (timeScale * 60);
                drawBar(canvas, startX, endX, barPaint);
            } else if (timeInfo.getStartTime() > startTime && timeInfo.getEndTime() < endTime) {
                float startX = (float) (timeInfo.getStartTime() - startTime) / 1000 + (timeScale * 60);
                startX *= pixelsPerSecond;
                float endX = (float) (timeInfo.getEndTime() - startTime) / 1000 + (timeScale * 60);
                endX *= pixelsPerSecond;
                drawBar(canvas, startX, endX, barPaint);
            }
        }
    }

    private void drawBar(Canvas canvas, float startX, float endX, Paint barPaint) {
        // The extra pixel keeps a zero-length segment visible.
        endX = endX + 1;
        drawBarRect(canvas, startX, endX, barPaint);
    }

    private void drawBarRect(Canvas canvas, float startX, float endX, Paint barPaint) {
        // Bars fill the band from 20% to 80% of the height, the same band as the centre line.
        canvas.drawRect(startX, (getMeasuredHeight() * 0.2f), endX, (getMeasuredHeight() * 0.8f), barPaint);
    }

    /**
     * draw center line
     *
     * @param canvas
     */
    private void drawCenterMarkers(Canvas canvas) {
        canvas.drawLine(viewWidth / 2, viewHeight * 0.2f, viewWidth / 2, viewHeight * 0.8f, centerPaint);
        Log.d(TAG, "drawCenterLine: ---->" + markerSize);

        Path path0 = new Path();
        // Each marker is a trapezoid 5 * markerSize wide at its outer edge, narrowing to
        // markerSize where it meets the centre line. The top one sits above the 20% line and the
        // bottom one mirrors it below the 80% line.
        path0.moveTo(viewWidth / 2 - markerSize * 2.5f, viewHeight * 0.2f - markerSize * 2.0f);
        path0.lineTo(viewWidth / 2 + markerSize * 2.5f, viewHeight * 0.2f - markerSize * 2.0f);
        path0.lineTo(viewWidth / 2 + markerSize / 2, viewHeight * 0.2f);
        path0.lineTo(viewWidth / 2 - markerSize / 2, viewHeight * 0.2f);
        path0.close();

        Path path1 = new Path();
        path1.moveTo(viewWidth / 2 - markerSize * 2.5f, viewHeight * 0.8f + markerSize * 2.0f);
        path1.lineTo(viewWidth / 2 + markerSize * 2.5f, viewHeight * 0.8f + markerSize * 2.0f);
        path1.lineTo(viewWidth / 2 + markerSize / 2, viewHeight * 0.8f);
        path1.lineTo(viewWidth / 2 - markerSize / 2, viewHeight * 0.8f);
        path1.close();

        canvas.drawPath(path0, markerPaint);
        canvas.drawPath(path1, markerPaint);
    }

    /**
     * Draws the tick marks and time labels around the current time.
     *
     * @param canvas
     */
    private void drawTimeLabels(Canvas canvas) {


        // The formatter is set to GMT, so hour, minute and second are GMT fields, matching the GMT
        // calendars below.
        String currentTimeStr = dateFormat.format(new Date(currentTime)).split(" ")[1];
        String[] array = currentTimeStr.split(":");

        int hour = Integer.parseInt(array[0]);
        int minute = Integer.parseInt(array[1]);
        int second = Integer.parseInt(array[2]);

//        时间文本的宽高
        Rect rect = new Rect();
        // Labels are shifted left by 1.5 times the width of 00:00 and drawn with their baseline h
        // pixels above the bottom edge.
        linePaint.getTextBounds("00:00", 0, 5, rect);
        int w = rect.width();
        int h = rect.height();

        float centerPoint = viewWidth / 2;
        // Long ticks run from 30% to 70% of the height and short ticks from 40% to 60%.
        float topY = viewHeight * 0.3f;
        float bottomY = viewHeight * 0.7f;

        float minTopY = viewHeight * 0.4f;
        float minBottomY = viewHeight * 0.6f;

//        时间控制体
        Calendar calendarLeft = Calendar.getInstance();
        // calendarLeft steps backwards from the centre and calendarRight forwards; each loop draws
        // one tick per step until it passes its edge.
        calendarLeft.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendarLeft.setTimeInMillis(currentTime);

        Calendar calendarRight = Calendar.getInstance();
        calendarRight.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendarRight.setTimeInMillis(currentTime);

        String time = "";

        float beforeTx = centerPoint;
        float backTx = centerPoint;
        int hourStart = 0;
        int minuteStart = 0;
        int secondStart = 0;
        switch (zoomLevel) {
            case 0:
//                hour小刻度为4； minute+=24 ； count =60 ； 刻度每10个一组[每10个 * 3 text]
                hour += 4;
                minuteStart = minute / 30;
                // The hour within the current four-hour block, used to find where that block
                // begins.
                hour = hour % 4;
                // The first tick moves left of centre by (hour mod 4 * 60 + minute) / 24 tick
                // widths. At 14:40 that is 160 / 24, about 6.7 ticks.
                beforeTx =  centerPoint - (((Math.abs(hour) * 60) + minute) / 24f * minuteWidth);
                backTx =  centerPoint - (((Math.abs(hour) * 60) + minute) / 24f * minuteWidth);
                minuteStart = minute;
                // The count starts at 30 and falls by one per tick, so a long labelled tick
                // appears every 10 ticks (240 minutes), starting at the block boundary.
                hourStart = 30;
                do {
                    if (hourStart % 10 == 0) {
                        canvas.drawLine(beforeTx, topY, beforeTx, bottomY, linePaint);
                        // The label floors the hour to its four-hour block, so 14 shows as 12:00.
                        time = String.format("%02d:00", calendarLeft.get(Calendar.HOUR_OF_DAY) / 4 * 4);
                        canvas.drawText(time, beforeTx - (float) (w * 1.5), viewHeight - h, textPaint);
                    } else {
                        canvas.drawLine(beforeTx, minTopY, beforeTx, minBottomY, linePaint);
                    }
                    beforeTx -= minuteWidth;
                    minuteStart -= 24;
                    hourStart --;
                    // The lenient calendar carries a negative minute into the previous hour, and
                    // reading MINUTE back keeps minuteStart within 0 to 59.
                    calendarLeft.set(Calendar.MINUTE, minuteStart);
                    minuteStart = calendarLeft.get(Calendar.MINUTE);
                    calendarLeft.get(Calendar.HOUR_OF_DAY);

                } while (beforeTx > -1);
                // The right loop starts at the same x as the left one, and its count keeps the
                // long ticks on the same ten-tick grid.
                hourStart = 60;
                do {
                    if (hourStart % 10 == 0) {
                        canvas.drawLine(backTx, topY, backTx, bottomY, linePaint);
                        time = String.format("%02d:00", calendarRight.get(Calendar.HOUR_OF_DAY) / 4 * 4);
                        //noinspection SuspiciousNameCombination
                        canvas.drawText(time, backTx - (float) (w * 1.5), viewHeight - h, textPaint);
                    } else {
                        canvas.drawLine(backTx, minTopY, backTx, minBottomY, linePaint);
                    }
                    backTx += minuteWidth;
                    hourStart--;
                    minute += 24;
                    // Minutes of 60 or more carry into the next hour of calendarRight.
                    calendarRight.set(Calendar.MINUTE, minute);
                    minute = calendarRight.get(Calendar.MINUTE);
                    calendarRight.get(Calendar.HOUR_OF_DAY);

                } while (backTx < viewWidth);
                break;
            case 1:
//                hour小刻度为6；minute+=6 ； count =10 ； 刻度每10个一组[每1个 * 6 text]
                hourStart = minute / 6;
                // The first tick moves back to the start of the hour. At minute 40 it is 40 / 6,
                // about 6.7 ticks left of centre.
                beforeTx =  centerPoint - (minute / 6f * minuteWidth);
                backTx =  centerPoint - (minute / 6f * minuteWidth);
                minuteStart = minute;
                // A long tick every 10 ticks covers 60 minutes, and each one is labelled with its
                // whole hour.
                hourStart = 30;
                do {
                    if (hourStart % 10 == 0) {
                        canvas.drawLine(beforeTx, topY, beforeTx, bottomY, linePaint);
                        time = String.format("%02d:00", calendarLeft.get(Calendar.HOUR_OF_DAY));
                        canvas.drawText(time, beforeTx - (float) (w * 1.5), viewHeight - h, textPaint);
                    } else {
                        canvas.drawLine(beforeTx, minTopY, beforeTx, minBottomY, linePaint);
                    }
                    beforeTx -= minuteWidth;
                    minuteStart -= 6;
                    hourStart --;
                    calendarLeft.set(Calendar.MINUTE, minuteStart);
                    minuteStart = calendarLeft.get(Calendar.MINUTE);

                } while (beforeTx > -1);
                        hourStart = 60;
                do {
                    // Both loops start at the same x, where the left loop already drew a long
                    // tick. The right loop's first tick is therefore drawn short, and its long
                    // ticks follow at counts 70, 80 and so on.
                    if (hourStart != 60 && hourStart % 10 == 0) {
                        canvas.drawLine(backTx, topY, backTx, bottomY, linePaint);
                        time = String.format("%02d:00", calendarRight.get(Calendar.HOUR_OF_DAY));
                        canvas.drawText(time, backTx - (float) (w * 1.5), viewHeight - h, textPaint);
                    } else {
                        canvas.drawLine(backTx, minTopY, backTx, minBottomY, linePaint);
                    }
                    backTx += minuteWidth;
                    hourStart++;
                    minute += 6;
                    calendarRight.set(Calendar.MINUTE, minute);
                    minute = calendarRight.get(Calendar.MINUTE);

                } while (backTx < viewWidth);
                break;
            case 2:
//                hour小刻度为1；minute+=1 ； count =1 ； 刻度每10个一组[每1个 * 1 text]
                int moreHourCount = minute;
                // Seconds are ignored at this level, so the tick for the current minute sits
                // exactly at the centre.
                beforeTx =  centerPoint;
                backTx =  centerPoint;
                do {
                    if (moreHourCount % 10 == 0) {
                        canvas.drawLine(beforeTx, topY, beforeTx, bottomY, linePaint);
                        time = String.format("%02d:%02d", calendarLeft.get(Calendar.HOUR_OF_DAY), calendarLeft.get(Calendar.MINUTE));
                        canvas.drawText(time, beforeTx - (float) (w * 1.5), viewHeight - h, textPaint);
                    } else {
                        canvas.drawLine(beforeTx, minTopY, beforeTx, minBottomY, linePaint);
                    }
                    beforeTx -= minuteWidth;
                    moreHourCount -= 1;
                    // Calendar.add carries across hour and day boundaries, so each label matches
                    // its tick.
                    calendarLeft.add(Calendar.MINUTE, -1);
                } while (beforeTx > -1);
                minuteStart = minute;
                do {
                    if (minuteStart % 10 == 0) {
                        canvas.drawLine(backTx, topY, backTx, bottomY, linePaint);
                        time = String.format("%02d:%02d", calendarRight.get(Calendar.HOUR_OF_DAY), calendarRight.get(Calendar.MINUTE));
                        canvas.drawText(time, backTx - (float) (w * 1.5), viewHeight - h, textPaint);
                    } else {
                        canvas.drawLine(backTx, minTopY, backTx, minBottomY, linePaint);
                    }
                    backTx += minuteWidth;
                    minuteStart += 1;
                    // Minutes past 59 carry into the next hour.
                    calendarRight.add(Calendar.MINUTE, 1);
                } while (backTx < viewWidth);
                break;
            case 3:
//                second ,each 1 second = minuteWidth
                secondStart = second;
                beforeTx =  centerPoint;
                backTx =  centerPoint;
                do {
                    if (secondStart % 10 == 0) {
                        canvas.drawLine(beforeTx, topY, beforeTx, bottomY, linePaint);
                        time = String.format("%02d:%02d:%02d", calendarLeft.get(Calendar.HOUR_OF_DAY), calendarLeft.get(Calendar.MINUTE), calendarLeft.get(Calendar.SECOND));
                        canvas.drawText(time, beforeTx - (float) (w * 1.5), viewHeight - h, textPaint);
                    } else {
                        canvas.drawLine(beforeTx, minTopY, beforeTx, minBottomY, linePaint);
                    }
                    beforeTx -= minuteWidth;
                    if (secondStart <= 0) {
                        calendarLeft.setTimeInMillis(calendarLeft.getTimeInMillis() + secondStart * 1000);
                    }
                    // Setting SECOND to -1 on the previous step moves the lenient calendar into
                    // the previous minute's 59th second. Adding 60 before % 60 then lifts the
                    // count from -1 back into 0 to 59.
                    secondStart = (secondStart + 60) % 60;
                    secondStart--;
                    calendarLeft.set(Calendar.SECOND, secondStart);
                } while (beforeTx > -1);
                do {
                    if (second % 10 == 0) {
                        canvas.drawLine(backTx, topY, backTx, bottomY, linePaint);
                        time = String.format("%02d:%02d:%02d", calendarRight.get(Calendar.HOUR_OF_DAY), calendarRight.get(Calendar.MINUTE), calendarRight.get(Calendar.SECOND));
                        canvas.drawText(time, backTx - (float) (w * 1.5), viewHeight - h, textPaint);
                    } else {
                        canvas.drawLine(backTx, minTopY, backTx, minBottomY, linePaint);
                    }
                    backTx += minuteWidth;
                    if (second >= 60) {
                        calendarRight.set(Calendar.MINUTE, minute + 1);
                        second -= 60;
                    }
                    second = (second + 60) % 60;
                    // The count rises from the current second to 60, where setting SECOND to 60
                    // rolls the lenient calendar into the next minute and the tick is long. After
                    // that the count restarts at 1.
                    second++;
                    calendarRight.set(Calendar.SECOND, second);
                } while (backTx < viewWidth);
                break;
        }
    }


    /**
     * Signed distance between the first two pointers; callers take its absolute value. The event
     * must carry a second pointer.
     */
    private float getSpan(MotionEvent event){
        return event.getX(0) - event.getX(1);
    }

    /**
     * Reports the level from before the step, then moves one level: finer (towards 3, seconds)
     * when the span grew, coarser (towards 0, a day) otherwise, stopping at either end. A spread
     * at level 2 moves to level 3, and the window shrinks from 60 minutes to 60 seconds once
     * updateScale has run.
     */
    private void zoomBy(float deltaSpan, boolean fromUser) {
        progress = zoomLevel;
        int lastExp = progress;
        if(moveListener != null) {
            moveListener.onProgressChanged(lastExp, fromUser);
        }
        if (deltaSpan > 0) {
            // For a non-negative value stored by setProgress, % 4 folds it back into 0 to 3.
            zoomLevel %= 4;
            if (zoomLevel != (4 - 1)) {
                zoomLevel++;
            }
        } else {
            zoomLevel %= 4;
            if (zoomLevel != 0) {
                zoomLevel--;
            }
        }
        updateScale();
        invalidate();
    }

    private void initView(Context context, AttributeSet attrs) {
        centerPaint = new Paint();
        markerPaint = new Paint();
        linePaint = new Paint();
        textPaint = new Paint();
        segmentPaint = new Paint();

        centerPaint.setAntiAlias(true);
        markerPaint.setAntiAlias(true);
        linePaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        segmentPaint.setAntiAlias(true);

        // Without attrs there is no TypedArray, and the helpers return the given defaults.
        TypedArray ta = attrs != null ? context.obtainStyledAttributes(attrs, R.styleable.L0) : null;

        // line
        linePaint.setStrokeWidth(getDimensionAttr(ta, R.styleable.L0_R0, 0.5f));
        linePaint.setColor(getColorAttr(ta, R.styleable.L0_Q0, defaultColor));

        // center line
        markerSize = getDimensionAttr(ta, R.styleable.L0_O0, 0.5f);
        centerPaint.setStrokeWidth(markerSize);
        centerPaint.setColor(getColorAttr(ta, R.styleable.L0_M0, defaultColor));

        markerPaint.setStrokeWidth(2);
        markerPaint.setColor(getColorAttr(ta, R.styleable.L0_N0, defaultColor));
        markerPaint.setStyle(Paint.Style.FILL);

        // text
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(getDimensionAttr(ta, R.styleable.L0_T0, 33));
        textPaint.setColor(getColorAttr(ta, R.styleable.L0_S0, defaultColor));
        if (ta != null) {
            ta.recycle();
        }

        segmentPaint.setStrokeWidth(2);
        // Both labels and the clock fields are read in GMT, not in the device's time zone.
        dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The view starts centred on the moment it is built.
        currentTime = System.currentTimeMillis();

        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
    }

    /**
     * Maps the horizontal distance from the touch-down point to a whole-second shift from
     * downTime; dragging right moves to earlier times. At level 2 (timeScale 1), a 100 px drag
     * sets currentTime 300 s before downTime. computeScroll also feeds fling positions here, so a
     * fling continues from the same anchor. Nothing is redrawn or reported while the offset stays
     * the same.
     */
    private void dragTo(float currentX) {
        float deltaX = currentX - this.downX;
        if (deltaX != this.dragOffset) {
            this.dragOffset = deltaX;
            this.currentTime = this.downTime - Math.round(this.dragOffset * 3 * this.timeScale) * 1000;
            invalidate();
            if (this.moveListener != null) {
                this.moveListener.onTimeChanged(this.currentTime);
            }
        }
    }

    /**
     * Returns the default when no TypedArray was obtained.
     */
    private static int getColorAttr(TypedArray ta, int index, int defValue) {
        return ta == null ? defValue : ta.getColor(index, defValue);
    }

    private static float getDimensionAttr(TypedArray ta, int index, float defValue) {
        return ta == null ? defValue : ta.getDimension(index, defValue);
    }

    /**
     * Clears, recycles and drops the tracker so that onTouchEvent obtains a fresh one for the next
     * gesture.
     */
    private void releaseVelocityTracker() {
        if (this.velocityTracker != null) {
            this.velocityTracker.clear();
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    /**
     * Any level other than 1 to 3 gets level 0's 24-hour window. pixelsPerSecond needs viewWidth:
     * a 1080 px view at level 1 (6 hours, 21600 s) gives 0.05 px/s.
     */
    private void updateScale() {
        if (zoomLevel == 3) {
            scaleStep = 1 * 60;
            scaleRange = 1 * 60 * 60;
            timeScale = 1f / scaleStep;
        } else if (zoomLevel == 2) {
            scaleStep = 1 * 60/60;
            scaleRange = 1 * 60;
            timeScale = 1f / scaleStep;
        } else if (zoomLevel == 1) {
            scaleStep = 10f / 60f;
            scaleRange = 10;
            timeScale = 1f / scaleStep;
        } else {
            scaleStep = 2.5f / 60f;
            scaleRange = 2.5f;
            timeScale = 1f / scaleStep;
        }

        pixelsPerSecond = viewWidth / ((timeScale * 60) * 60);
    }


    /**
     * Flings from the finger's x at the tracker velocity in px/s. A positive fling cannot end left
     * of 0, while a negative one is bounded only by -Integer.MAX_VALUE. The invalidate call leads
     * to computeScroll, which turns scroller positions into times.
     */
    private void startFling(int x, int vx) {
        if (this.scroller == null) {
            return;
        }
        if (vx > 0) {
            this.scroller.fling(x, 0, vx, 0, 0, Integer.MAX_VALUE, 0, 0);
        } else {
            this.scroller.fling(x, 0, vx, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
        }
        this.scrolling = true;
        this.scroller.forceFinished(false);
        invalidate();
    }

    /**
     * Ending a running fling lets a new touch anchor at the time where the fling stopped.
     */
    private void stopScroll() {
        if (this.scroller != null && !this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }
    }

    /**
     * While the scroller still moves, its x goes through dragTo and another frame is scheduled.
     * Once it is finished, scrolling is cleared before onMoveStopped, so the listener hears it
     * once per fling.
     */
    @Override
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            dragTo(this.scroller.getCurrX());
            postInvalidate();
        } else if (this.scrolling) {
            this.scrolling = false;
            if (this.moveListener != null) {
                this.moveListener.onMoveStopped();
            }
        }
        super.computeScroll();
    }


    public long getCurrentTime() {
        return this.currentTime;
    }

    public OnTimeBarMoveListener getOnTimeBarMoveListener() {
        return this.moveListener;
    }

    /**
     * Returns the zoom level, 0 to 3 when set through zoomBy.
     */
    public int getProgress() {
        this.progress = zoomLevel;
        return progress;
    }

    /**
     * Ends any fling and frees the tracker when the view leaves its window.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }


    /**
     * Segments are drawn first, ticks and labels over them, and the centre markers last so they
     * stay on top.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawSegments(canvas);
        drawTimeLabels(canvas);
        drawCenterMarkers(canvas);
    }


    /**
     * minuteWidth and pixelsPerSecond both depend on the width, so they are recomputed on every
     * measure.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewHeight = (float) getMeasuredHeight();
        this.viewWidth = (float) getMeasuredWidth();
        minuteWidth = viewWidth / 60;
        updateScale();

    }


    /**
     * Returns true for every event so that the view receives the rest of each gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // track velocity
        if (velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        // Every event is fed to the tracker, which ACTION_UP reads for the fling velocity.
        this.velocityTracker.addMovement(event);

        switch(event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
            {
                stopScroll();
                pointerCount = 1;
                this.downX = event.getX();
                this.lastX = event.getX();
                this.downTime = this.currentTime;
                touchActive  = true;
                Log.d(TAG, "onTouchEvent: ------> " + "MotionEvent.ACTION_DOWN");
                break;
            }

            case  MotionEvent.ACTION_UP:
            {
                Log.d(TAG, "onTouchEvent: ------> " + "MotionEvent.ACTION_UP");
                touchActive= false;
                // Only a gesture that stayed single-finger flings; a pinch leaves pointerCount at
                // 2 or more, or at -1.
                if (this.pointerCount == 1){
                    int velocityX;

                    // A unit of 1000 yields pixels per second.
                    this.velocityTracker.computeCurrentVelocity(1000);
                    velocityX = (int)velocityTracker.getXVelocity(event.getPointerId(0));
                    startFling((int)event.getX(),velocityX);

                }
                releaseVelocityTracker();
                pointerCount = 0;
                break;
            }

            case  MotionEvent.ACTION_MOVE:
            {
                if(pointerCount >=2){
                    float span = Math.abs(getSpan(event));
                    firstFingerX = event.getX(0);
                    secondFingerX = event.getX(1);
                    if(span != lastSpan){
                        lastSpan = span;
                        // The sign of the change since the previous span picks the zoom direction.
                        float deltaSpan = span - startSpan;
                        startSpan = span;
                        Log.d(TAG, "onTouchEvent: -------->" + "双指操控！！！"+ deltaSpan + "------" + startSpan);

                        //deltaSpan是变化量
                        float gestureSensitivity = viewWidth / (spanSensitivity * 2);
                        // On a 1080 px view with spanSensitivity 4, the two fingers must have
                        // moved more than 135 px combined since the last step.
                        if (Math.abs(firstFingerX - lastX) + Math.abs(secondFingerX - lastSecondX) > gestureSensitivity) {
                            lastX = firstFingerX;
                            lastSecondX = secondFingerX;
                            zoomBy(deltaSpan,true);
                        }


                    }
                }
                else if(pointerCount == 1)
                {
                    dragTo(event.getX());
                }else {
                    // Reached when pointerCount is -1 or 0. The try block catches what getSpan
                    // throws when fewer than two pointers remain, and touchActive limits this path
                    // to one zoom step.
                    try {
                        float span  = Math.abs(getSpan(event));
                        float deltaSpan = span - startSpan;
                        startSpan = lastSpan;
                        Log.d(TAG, "onTouchEvent: -------->" + "双指操控！！！"+ deltaSpan + "------" + startSpan);
                        if(touchActive){
                            zoomBy(deltaSpan,true);
                            touchActive = false;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                break;
            }

            case  MotionEvent.ACTION_POINTER_DOWN:
            {
                pointerCount ++;
                touchActive= true;
                lastSecondX = event.getX(1);
                // Sets the base for the pinch branch of ACTION_MOVE.
                startSpan = Math.abs(getSpan(event));
                Log.d(TAG, "onTouchEvent: ------> " + "MotionEvent.双指操控!!!" + startSpan);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
            {
                // The value -1 keeps the remaining finger out of the drag branch and stops
                // ACTION_UP from flinging.
                pointerCount = -1;
                touchActive = true;
                Log.d(TAG, "onTouchEvent: ------> " + "MotionEvent.ACTION_POINTER_UP");
                break;

            }

            case MotionEvent.ACTION_CANCEL:{
                releaseVelocityTracker();
                break;
            }
        }
        return true;
    }

    /**
     * Moves the centre time and redraws without notifying the listener.
     */
    public void setCurrentTime(long millis) {
        this.currentTime = millis;
        invalidate();
    }

    /**
     * There is no invalidate here, so the colour shows at the next redraw; the same holds for
     * setTextColor.
     */
    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    public void setOnTimeBarMoveListener(OnTimeBarMoveListener listener) {
        this.moveListener = listener;
    }

    /**
     * Stores the level as given. updateScale treats anything other than 1 to 3 as level 0, and
     * drawTimeLabels draws no ticks for a level outside 0 to 3. Unlike zoomBy, this does not
     * notify the listener.
     */
    public void setProgress(int zoomLevel) {
//        zoomLevel 0 - 3
        this.zoomLevel = zoomLevel;
        updateScale();
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }


    /**
     * onProgressChanged gets the zoom level from before a pinch step, with fromUser true when it
     * comes from touch. onTimeChanged follows each change made by dragTo, flings included.
     * onMoveStopped comes once when a fling ends.
     */
    public interface OnTimeBarMoveListener {
        void onProgressChanged(int progress, boolean fromUser);
        void onMoveStopped();
        void onTimeChanged(long currentTime);
    }
}
