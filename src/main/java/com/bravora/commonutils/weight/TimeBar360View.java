/*
 * A horizontal timeline: colored time segments fill the bar below centerY, hour and half-hour
 * ticks sit above it, and a center cursor marks currentTime. The scale comes from timeSpan, the
 * width of one hour in pixels, and from the minute and second rates derived from it; onMeasure
 * resets it and pinching changes it. One finger pans currentTime relative to where the drag began,
 * and two fingers zoom. The listener hears each pan step and, on release, the final time.
 * setCurrentTime is ignored while touching is set.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TimeBar360View extends View {

    private float viewWidth;
    private float viewHeight;
    /**
     * Pixels per hour: a width of 1080 with zoomDivisor 4 gives 270, so a minute is 4.5 px and a
     * second is 0.075 px.
     */
    private float timeSpan;
    private float minuteWidth;
    private float secondsPerPixel;
    private float pixelsPerSecond;
    private float touchDownX;  // 手指按下的X坐标
    private long timeAtTouchDown;
    private int pointerCount;
    private float lastFingerDistance;
    private float lastDragOffset;
    private float lastPinchSpan;

    /**
     * Set by a move and cleared on release or when a finger lifts; it blocks setCurrentTime and
     * decides whether ACTION_UP reports.
     */
    public boolean touching;
    private int backgroundColor;
    private OnTimeBarMoveListener listener;
    private Paint barPaint, linePaint, tickPaint, textPaint;
    private SimpleDateFormat timeFormat;
    private List<Integer> segmentColors;
    /**
     * One list per layer, painted in the segmentColors entry with the same index; later layers
     * cover earlier ones.
     */
    private List<List<TimeSegment>> segments;

    private float centerY, barTop, tickTop, tickBottom,
            heightWeight, heightRatioBase;
    private int zoomDivisor, tickInterval;
    private long currentTime;

    public TimeBar360View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawAllSegments(Canvas canvas) {
        for (int i = 0; i < segments.size(); i++) {
            barPaint.setColor(segmentColors.get(i));
            drawSegmentList(canvas, segments.get(i), barPaint);
        }
    }

    private void drawSegmentLayer(Canvas canvas) {
        drawAllSegments(canvas);
    }

    /**
     * Draws the part of each segment that lies in the visible window, whose edges are currentTime
     * minus and plus about half the width in milliseconds. At 13.33 s per pixel and width 1080,
     * round(539 * 13.33) = 7187 s, which puts the left edge 7,187,000 ms before the cursor.
     */
    private void drawSegmentList(Canvas canvas, List<TimeSegment> list, Paint paint) {
        // 第一个左边的时间 = 中间点时间 - 左半个段距离
        long firstLeftTime = currentTime - Math.round((getMeasuredWidth() / 2 - 1) * secondsPerPixel) * 1000;
        // 最后一个右边时间 = 中间点时间 + 右半个段距离
        long lastRightTime = currentTime + Math.round((getMeasuredWidth() / 2 + 1) * secondsPerPixel) * 1000;
        List<TimeBar360View.TimeSegment> temps = new CopyOnWriteArrayList<>();
        temps.addAll(list);
        for (TimeBar360View.TimeSegment s : temps) {
            if (s.getEnd() < firstLeftTime || s.getStart() > lastRightTime) { // 左外侧段跳过 || 右外侧段跳过
                continue;
            }
            // A segment covering the whole window fills the bar and ends the loop, since segments
            // are taken not to overlap.
            if (s.getStart() <= firstLeftTime && s.getEnd() >= lastRightTime) {  // 全遮挡段
                drawSegmentRect(canvas, -1, this.getMeasuredWidth(), paint);
                break;   // 能有一个满遮挡段出现，其他的段都跳过(即便有也是跟他重合，因时间点不会有重叠)
            }
            if (s.getStart() < firstLeftTime && s.getEnd() < lastRightTime) {  // 左半遮挡
                // x is the distance from the left edge in seconds times pixelsPerSecond, so a
                // point 60 s after the edge lands at 4.5 px.
                drawSegmentRect(canvas, -1, (s.getEnd() - firstLeftTime) / 1000f * pixelsPerSecond, paint);
                continue;
            }
            if (s.getStart() > firstLeftTime && s.getEnd() > lastRightTime) {  // 右半遮挡
                drawSegmentRect(canvas, (s.getStart() - firstLeftTime) / 1000 * pixelsPerSecond, this.getMeasuredWidth() + 1, paint);
                continue;
            }
            if (s.getStart() > firstLeftTime && s.getEnd() < lastRightTime) {  // 全正常段
                drawSegmentRect(canvas, (s.getStart() - firstLeftTime) / 1000f * pixelsPerSecond, (s.getEnd() - firstLeftTime) / 1000f * pixelsPerSecond, paint);
            }
        }
    }

    private void drawSegmentRect(Canvas canvas, float start, float end, Paint paint) {
        canvas.drawRect(start, barTop, end, viewHeight, paint);
    }

    private void drawOverlay(Canvas canvas) {
        drawTicks(canvas);
        drawCursor(canvas);
    }

    /**
     * Draws a baseline at centerY, the cursor line down from its middle, and a dot of radius 10
     * resting on the baseline.
     */
    private void drawCursor(Canvas canvas) {
        canvas.drawLine(-1, centerY, viewWidth + 1, centerY, tickPaint);
        canvas.drawLine(viewWidth / 2, centerY, viewWidth / 2, viewHeight, linePaint);
        canvas.drawCircle(viewWidth / 2, centerY - 10 , 10, linePaint);
    }

    /**
     * Draws two-minute steps outward from the first whole hour after currentTime, first rightward
     * and then leftward; timeFormat must yield a date, a space and HH:mm:ss.
     */
    private void drawTicks(Canvas canvas) {
        String[] yyyy_MM_ddTHH_mm_ss = timeFormat.format(new Date(currentTime)).split(" ");
        String HH_mm_ss = yyyy_MM_ddTHH_mm_ss[1];
        String[] HH_mm = HH_mm_ss.split(":");
        int startHour = Integer.parseInt(HH_mm[0]);
        int startMinute = Integer.parseInt(HH_mm[1]);
        int startSecond = Integer.parseInt(HH_mm[2]);
        // At 10:45:30, start lies (15 * 60 - 30) = 870 s right of center, where 11:00 falls; both
        // hour counters start at 11.
        int hour1 = startHour + 1;
        int hour2 = startHour + 1;
        Rect textRect = new Rect();
        textPaint.getTextBounds("00:00", 0, 5, textRect);
        int textWidth = textRect.width();
        int textHeight = textRect.height();
        // 先画正向刻度
        float start = viewWidth / 2 + ((60 - startMinute) * 60 - startSecond) * pixelsPerSecond;
        float offset = start;
        // Every tickInterval-th step is a long tick, every third long tick is labeled, and every
        // sixth carries the hour; with tickInterval 5 that is 10, 30 and 60 minutes.
        for (int second = 0; ; second++) {
            if (second % tickInterval == 0) {
                canvas.drawLine(offset, tickTop, offset, centerY, tickPaint);
                if (second % (tickInterval * 3) == 0) { // 30 min
                    if (second % (tickInterval * 3 * 2) == 0) {// 60min
                        // The counter advances after each hour label, so the half hour after 11:00
                        // reuses 11 and reads 11:30.
                        canvas.drawText(String.format("%02d:00", hour1++ % 24), offset, tickTop + textHeight / 2, textPaint);
                    } else {
                        canvas.drawText(String.format("%02d:30", (hour1 - 1) % 24), offset, tickTop + textHeight / 2, textPaint);
                    }
                }
            } else {
                canvas.drawLine(offset, tickBottom, offset, centerY, tickPaint);
            }
            offset += minuteWidth * 2;
            if (!(offset <= viewWidth + 1)) {
                break;
            }
        }
        // 再画反向刻度
        offset = start;
        // Walks left from the same start. hour2 drops after each hour label, so 11:00 is followed
        // by 10:30, and adding 24 keeps hours before midnight non-negative.
        for (int i = 0; ; i++) {
            if (i % tickInterval == 0) {
                canvas.drawLine(offset, tickTop, offset, centerY, tickPaint);
                if (i % (tickInterval * 3) == 0) { // 30 min
                    if (i % (tickInterval * 3 * 2) == 0) {// 60min
                        canvas.drawText(String.format("%02d:00", (hour2 + 24) % 24), offset, tickTop + textHeight / 2, textPaint);
                        hour2--;
                    } else {
                        canvas.drawText(String.format("%02d:30", (hour2 + 24) % 24), offset, tickTop + textHeight / 2, textPaint);
                    }
                }
            } else {
                canvas.drawLine(offset, tickBottom, offset, centerY, tickPaint);
            }
            offset -= minuteWidth * 2;
            if (!(offset >= -1)) {
                break;
            }
        }
    }

    private float getPointerSpan(MotionEvent event) {
        return event.getX(0) - event.getX(1);
    }

    /**
     * scale is the change in finger distance, added straight to pixels per hour, so spreading the
     * fingers zooms in. The limits are checked before adding, so with width 1000 a timeSpan of 990
     * can still grow to 1020 once.
     */
    private void zoomBy(float scale) {
        if (scale > 0 && timeSpan > viewWidth) return;
        if (scale < 0 && timeSpan < viewWidth / 10) return;
        timeSpan += scale;
        minuteWidth = timeSpan / 60;
        pixelsPerSecond = minuteWidth / 60;
        secondsPerPixel = 1 / pixelsPerSecond;
        invalidate();
    }

    public OnTimeBarMoveListener getOnTimeBarMoveListener() {
        return listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        drawSegmentLayer(canvas);
        drawOverlay(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Each measure resets the zoom to viewWidth / zoomDivisor.
        timeSpan = viewWidth / zoomDivisor;
        minuteWidth = timeSpan / 60;
        pixelsPerSecond = minuteWidth / 60;
        secondsPerPixel = 1 / pixelsPerSecond;
        // Weight 1 over base 3 on 200 px puts centerY at 50; long ticks then span 12.5..50 and
        // short ones 37.5..50.
        centerY = viewHeight * (heightWeight / (heightRatioBase + heightWeight));
        barTop = centerY;
        tickTop = centerY * 1 / 4;
        tickBottom = centerY * 3 / 4;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 第1个点按下
            case MotionEvent.ACTION_DOWN:
                pointerCount = 1;
                touchDownX = event.getX();
                // The pan is measured from this position and time, so rounding does not build up
                // across moves.
                timeAtTouchDown = currentTime;
                Log.d("TimeBar360View", "onTouchEvent: ------> MotionEvent.ACTION_DOWN");
                break;
            // 第2个点按下
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerCount++;
                lastFingerDistance = Math.abs(getPointerSpan(event));
                Log.d("TimeBar360View", "onTouchEvent: ------> MotionEvent.双指操控!!!" + lastFingerDistance);
                break;
            // 手指移动时，对比按下时的值做相应的移动
            case MotionEvent.ACTION_MOVE:
                touching = true;
                // 双指操控
                if (pointerCount >= 2) {
                    float span = Math.abs(getPointerSpan(event));
                    if (span == lastPinchSpan) { // 避免频繁刷新，需要有变化才刷新
                        break;
                    }
                    lastPinchSpan = span;
                    // Zooms by the change since the previous move, not since the second finger
                    // went down.
                    float scale = span - lastFingerDistance;
                    lastFingerDistance = span;
                    Log.d("TimeBar360View", "onTouchEvent: -------->" + "双指操控！！！" + scale + "------" + lastFingerDistance);
                    zoomBy(scale);
                } else if (pointerCount == 1) {
                    float nowDragOffset = event.getX() - touchDownX;
                    if (nowDragOffset == lastDragOffset) { // 避免频繁刷新，需要有变化才刷新
                        break;
                    }
                    lastDragOffset = nowDragOffset;
                    Log.d("TimeBar360View", "onTouchEvent: ------------->" + Math.round(lastDragOffset * secondsPerPixel));
                    // Dragging right goes back in time: 150 px at 13.33 s per pixel is 2000 s, so
                    // currentTime becomes 2,000,000 ms before timeAtTouchDown.
                    currentTime = timeAtTouchDown - Math.round(lastDragOffset * secondsPerPixel) * 1000;
                    invalidate();
                    if (listener != null) {
                        listener.onTimeChanged(currentTime, false);
                    }
                } else {
                    // pointerCount is -1 after a finger lifts from a pinch, so moves do nothing
                    // until the next ACTION_DOWN.
                    touching = false;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touching = false;
                pointerCount = -1;
                Log.d("TimeBar360View", "onTouchEvent: ------> MotionEvent.ACTION_POINTER_UP");
                break;
            case MotionEvent.ACTION_UP:
                pointerCount = 0;
                Log.d("TimeBar360View", "onTouchEvent: ------> MotionEvent.ACTION_UP");
                // Only a one-finger drag arrives here with touching set, because ACTION_POINTER_UP
                // clears it after any pinch.
                if (touching) {
                    touching = false;
                    if(listener != null) {
                        listener.onTimeChanged(currentTime, true);
                    }
                }
                break;
            default:
                break;
        }
        // true表示消耗事件，此事件属于当前组件
        return true;
    }

    /**
     * Ignored during a drag so that outside updates do not pull the cursor from under the finger.
     */
    public void setCurrentTime(long timeStamp) {
        if(!touching) {
            currentTime = timeStamp;
            invalidate();
        }
    }

    public void setOnTimeBarMoveListener(OnTimeBarMoveListener listener) {
        this.listener = listener;
    }

    public interface OnTimeBarMoveListener {
        void onTimeChanged(long timestamp, boolean touching);
    }

    /**
     * start and end are compared with currentTime in milliseconds.
     */
    public static class TimeSegment {
        private long start;
        private long end;

        public long getEnd() {
            return end;
        }

        public long getStart() {
            return start;
        }
    }
}
