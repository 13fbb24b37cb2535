/*
 * Draws a horizontal timeline whose center marks currentTime, a second count formatted in GMT,
 * with hour and minute ticks, labels and colored recording segments around it, and turns touches
 * into time changes and zoom. One-finger drags and Scroller flings move the time through
 * scrollByDelta, which measures finger travel from downX against downTime. Two-finger pinches go
 * through applyZoom, and the long-press animation goes through setScaleImmediately; both end in
 * updateScale. updateScale derives seconds-per-pixel and the tick spacings that the onDraw helpers
 * read, so it must run before drawing, which onMeasure ensures. Listeners hear of move start, each
 * time change, move end and zoom direction.
 */
package com.bravora.modulemain.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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

import androidx.annotation.Nullable;

import com.dalvafen.bussiness.device.record.RecordSegment;
import com.bravora.commonutils.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间轴的刻度线
 */
public class DateTimeBarViewScale extends View {
    //主刻度间的距离（像素）
    private float majorTickSpacing;
    //次刻度间的距离（像素）
    private float minorTickSpacing;
    //时间轴上的文本画笔
    private Paint textPaint;
    //时间轴上的刻度画笔
    private Paint tickPaint;
    //中心线上下标记的画笔
    private Paint markerPaint;
    //录像块画笔
    private Paint blockPaint;
    //中心线画笔
    private Paint centerLinePaint;
    //时间轴上视图的宽度
    private float viewWidth;
    //时间轴上每秒间隔像素
    private float pixelsPerSecond;
    //相邻主刻度之间的分钟步长
    private float tickStepSeconds;
    //中心位置对应的时间戳（秒）
    private int currentTime = 0;
    //时间轴上视图高度
    private float viewHeight;
    //时间轴上滑动器
    private Scroller scroller;
    //时间轴上速度追踪器
    private VelocityTracker velocityTracker;
    //时间轴上滑动的回调
    private OnTimeBarMoveListener onTimeBarMoveListener;
    //时间轴上缩放的回调
    private OnScaleChangeListener onScaleChangeListener;
    //用于处理时间轴上时间戳与日期转换
    private SimpleDateFormat dateFormat;
    /**
     * Finger offset from downX at the previous scroll step; a repeat of the same offset is
     * skipped, so listeners are not told of a move that did not happen.
     */
    private float lastDelta = 0;

    //刻度表：主刻度间隔秒数、次刻度间隔秒数、主刻度标签分钟步长
    private int[][] scaleTable = new int[][]{
            {60 * 60, 60 * 6, 60},
            {30 * 60, 60 * 3, 30},
            {10 * 60, 60 * 2, 10},
            {10 * 60, 60 * 1, 10},
            {5 * 60, 60 * 30 / 60, 5},
            {5 * 60, 60 * 20 / 60, 5},
            {60, 60 * 10 / 60, 1},
            {60, 60 * 5 / 60, 1},
    };
    //每像素对应的秒数
    private float secondsPerPixel;


    /**
     * Fallback color for ticks, center line, markers and text whenever the layout gives no value
     * or no attributes at all.
     */
    private static final int defaultLineColor = Color.parseColor("#80666666");
    private long pressStartTime;                   //长按开始时间
    private long lastTouchTimeMillis;              //上次触摸时间
    private float lastTouchX;                   //上次触摸的x坐标
    private float downX;                        //按下时的X坐标
    private boolean zoomed;                     //是否处于双指缩放状态，缩放时不触发长按
    private int touchMode;                       //触摸模式 0：无 1：长按
    private float progress;                             //当前缩放进度
    /**
     * A pinch multiplies this base: applyZoom with incremental true yields progressBase × finger
     * ratio. It moves to currentScale when a finger lifts, so the next pinch continues from the
     * zoom already reached.
     */
    private float progressBase;                         //双指缩放时的缩放基准
    private float currentScale;                         //当前缩放比例
    private float markerSize; //中心线宽度，也用作上下标记的大小
    /**
     * The two zoom values the long-press animation runs between; animateScale treats a start at
     * index 0 as zooming in.
     */
    private float alphaRange[] = {1.0F, 6.27F};       //长按缩放动画的起止值
    /**
     * Row of the scale table where updateScale begins its search; it keeps the last chosen row,
     * and the long-press code seeds it with 4 or 0 before animating.
     */
    private int scaleIndex;                       //刻度表下标
    /**
     * Time stored by saveReferenceTime; after a fling, its day is compared with currentTime's day
     * to tell the listener whether the date changed.
     */
    private int referenceTime = 0;
    //录像段集合用于绘制录像段
    private List<RecordSegment> blocks;
    //录像类型对应的颜色
    private final SparseIntArray typeColors = new SparseIntArray();

    //双指间距
    private float initialPinchDistance = 0;
    /**
     * Last pinch width that was applied; an unchanged width skips a redundant zoom.
     */
    private float lastPinchDistance = 0;
    //触摸点数
    private int pointerCount = 0;
    //是否正在拖动
    private boolean scrolling;
    /**
     * Set by startFling and cleared by computeScroll once the Scroller stops, so the move-end
     * callback fires once per fling.
     */
    private boolean flinging = false;
    /**
     * True while the long-press zoom animation runs; onTouchEvent consumes and ignores every event
     * then.
     */
    private boolean animating = false;
    /**
     * End second of the block drawn most recently, kept between frames; the next block is pulled
     * back one second when it starts right after this value.
     */
    private long lastBlockEnd = 0;

    /**
     * Only the inflation constructor exists; init sets up paints, the formatter, the initial time
     * and zoom 1 before the first measure.
     */
    public DateTimeBarViewScale(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //初始化
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is cached because drawTicks and drawCenterMarker read viewWidth and viewHeight.
        // Recomputing the scale here makes sure secondsPerPixel and the spacings are set before
        // the first onDraw.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        //更新刻度
        updateScale(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: blocks first, then ticks over them, then the center line and markers on
        // top.
        drawBackground(canvas);
        //绘制录像片段
        drawBlocks(canvas);
        //绘制刻度线
        drawTicks(canvas);
        //绘制中心线和标记
        drawCenterMarker(canvas);
    }

    /**
     * 更新刻度
     *
     * @param scale 缩放比例
     */
    private void updateScale(float scale) {
        //计算每像素对应的秒数
        secondsPerPixel = scaleTable[0][1] / (scale * 24f);
        // 遍历刻度表，找到次刻度间距在24到48像素之间的一档

        int i = scaleIndex;
        // Each table row gives major tick seconds, minor tick seconds and label minute step, from
        // coarse to fine. secondsPerPixel is 360 / (24 × scale), so scale 1 gives 15 s/px and row
        // 0's 360 s minor step is 24 px. The search starts at the last row. It moves to finer rows
        // while the minor spacing exceeds 48 px and to coarser rows while it is under 24 px. At
        // scale 3 (5 s/px), row 0 gives 72 px and row 1 gives 36 px and stops, so majors are 360
        // px apart and labelled every 30 minutes.
        for (; i >= 0 && i < 8; ) {
            minorTickSpacing = scaleTable[i][1] / secondsPerPixel;
            // scaleIndex is written before the test, so when i steps outside 0..7 the last row
            // examined stays selected.
            scaleIndex = i;
            if (minorTickSpacing > 48) {
                i++;
            } else if (minorTickSpacing < 24) {
                i--;
            } else {
                break;
            }
        }
        //计算刻度间隔和步长
        majorTickSpacing = scaleTable[scaleIndex][0] / secondsPerPixel;
        // This step is in minutes: drawTicks adds it to the minute label, and each row's major
        // seconds equal this step times 60, so one major gap spans exactly one label step.
        tickStepSeconds = scaleTable[scaleIndex][2];
        // drawBlockRange uses this to turn second offsets into pixel positions.
        pixelsPerSecond = 1 / secondsPerPixel;
    }

    /**
     * Lets init work when the view is built without attributes; attributes is then null and the
     * default is returned directly.
     */
    private static float getDimensionOrDefault(TypedArray attributes, int attribute, float def) {
        if (attributes == null) {
            return def;
        }
        return attributes.getDimension(attribute, def);
    }

    /**
     * Same null handling as getDimensionOrDefault, for colors.
     */
    private static int getColorOrDefault(TypedArray attributes, int attribute, int def) {
        if (attributes == null) {
            return def;
        }
        return attributes.getColor(attribute, def);
    }

    /**
     * Color that drawBlockRange uses for segments whose getType equals type; a type never set
     * reads back as 0 from the SparseIntArray.
     */
    public void setTypeColor(int type, int color) {
        typeColors.put(type, color);
    }

    /**
     * Signed horizontal gap between pointers 0 and 1; callers take the absolute value, so only
     * horizontal spread counts toward zoom.
     */
    private float getPinchDistance(MotionEvent event) {
        return event.getX(0) - event.getX(1);
    }

    private void init(Context context, AttributeSet attrs) {
        // 初始化画笔并启用抗锯齿
        centerLinePaint = new Paint();
        markerPaint = new Paint();
        tickPaint = new Paint();
        textPaint = new Paint();
        blockPaint = new Paint();

        centerLinePaint.setAntiAlias(true);
        markerPaint.setAntiAlias(true);
        tickPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        blockPaint.setAntiAlias(true);

        final TypedArray attributes;
        // Without an AttributeSet, attributes stays null and every lookup below yields its
        // default.
        if (attrs != null) {
            attributes = context.obtainStyledAttributes(attrs, R.styleable.DateTimeBarView);
        } else {
            attributes = null;
        }

        tickPaint.setStrokeWidth(getDimensionOrDefault(attributes, R.styleable.DateTimeBarView_tickLineWidth, 1f));
        tickPaint.setColor(getColorOrDefault(attributes, R.styleable.DateTimeBarView_tickLineColor, defaultLineColor));
        // The center line width also sizes the trapezoid markers in drawCenterMarker.
        markerSize = getDimensionOrDefault(attributes, R.styleable.DateTimeBarView_centerLineWidth, 1f);
        centerLinePaint.setStrokeWidth(markerSize);
        centerLinePaint.setColor(getColorOrDefault(attributes, R.styleable.DateTimeBarView_centerLineColor, defaultLineColor));

        markerPaint.setStrokeWidth(2);
        markerPaint.setColor(getColorOrDefault(attributes, R.styleable.DateTimeBarView_markerColor, defaultLineColor));
        markerPaint.setStyle(Paint.Style.FILL);

        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(getDimensionOrDefault(attributes, R.styleable.DateTimeBarView_textSize, 33f));
        textPaint.setColor(getColorOrDefault(attributes, R.styleable.DateTimeBarView_textColor, defaultLineColor));

        blockPaint.setStrokeWidth(2);

        // Timestamps are formatted in GMT with a space between date and time; drawTicks and
        // computeScroll split on that space, taking index 0 as the day and index 1 as the clock
        // time.
        dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Starts at the current epoch second; backToLive instead adds the device's raw zone
        // offset.
        currentTime = (int) (System.currentTimeMillis() / 1000);

        // 初始化 Scroller
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        // Zoom 1 is the widest view, and applyZoom never goes below it.
        progress = 1f;
        progressBase = 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //动画进行时屏幕滑动缩放无效
        if (animating) {
            return true;
        }
        //确保速度跟踪器已被创建
        if (velocityTracker == null) {
            // Obtained lazily on the first event of a gesture and recycled on ACTION_UP or
            // ACTION_CANCEL.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //停止正在进行的惯性滚动
                stopScroller();
                // Aborting the Scroller and clearing flinging stops computeScroll from moving the
                // time or reporting a move end for the interrupted fling.
                flinging = false;

                pointerCount = 1;
                //记录 X 坐标
                downX = ev.getX();
                // downX and downTime anchor scrollByDelta: every later position is measured from
                // this finger x and this time.
                downTime = currentTime;
                //记录触摸时间
                lastTouchTimeMillis = System.currentTimeMillis();
                //记录上次触摸位置
                lastTouchX = ev.getX();
                Log.d("DateTimeBarView", "onTouchEvent: ------> MotionEvent.ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                //双指操作代表在操作缩放
                if (pointerCount >= 2) {
                    // The zoom ratio is current width over initial width, applied to progressBase;
                    // for example, base 2 and a width going from 200 to 300 px gives ratio 1.5 and
                    // zoom 3.
                    float currentPinchDistance = Math.abs(getPinchDistance(ev));
                    // A zero initial width (both fingers at the same x at pointer down) is
                    // replaced by the first measured width, so the ratio never divides by zero.
                    if (initialPinchDistance == 0) {
                        initialPinchDistance = currentPinchDistance;
                    }
                    if (initialPinchDistance != 0 && currentPinchDistance != lastPinchDistance) {
                        lastPinchDistance = currentPinchDistance;
                        float scale = currentPinchDistance / initialPinchDistance;
                        Log.d("DateTimeBarView", "onTouchEvent: -------->双指操控！！！" + scale + "------" + initialPinchDistance);
                        applyZoom(scale, true);
                    }
                } else if (pointerCount == 1) {
                    scrollByDelta(ev.getX());
                    //长按处理
                    checkLongPress(ev);
                } else {
                    // pointerCount is -1 after a finger of a pinch lifts, so the remaining finger
                    // no longer scrolls; it only ends an active move once.
                    if (scrolling && onTimeBarMoveListener != null) {
                        onTimeBarMoveListener.onMoveEnd(false);
                    }
                    scrolling = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                scrolling = false;
                //单指操作才会触发fling事件
                if (pointerCount == 1) {
                    cancelLongPress(ev);
                    //单位：1000毫秒
                    velocityTracker.computeCurrentVelocity(1000);
                    // Velocity is in pixels per second for pointer 0. The finger x becomes the
                    // Scroller's start, so the positions in computeScroll stay relative to downX.
                    float v = velocityTracker.getXVelocity(ev.getPointerId(0));
                    startFling((int) ev.getX(), (int) v);
                }
                recycleVelocityTracker();
                pointerCount = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerCount++;
                initialPinchDistance = Math.abs(getPinchDistance(ev));
                Log.d("DateTimeBarView", "onTouchEvent: ------> MotionEvent.双指操控!!!" + initialPinchDistance);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // -1 marks a finished pinch: later moves neither scroll nor zoom, and ACTION_UP
                // skips the fling until the next ACTION_DOWN resets the count to 1.
                pointerCount = -1;
                // Saving the zoom reached lets the next pinch multiply from it rather than from
                // the old base.
                progressBase = currentScale;
                Log.d("DateTimeBarView", "onTouchEvent: ------> MotionEvent.ACTION_POINTER_UP");
                if (scrolling && (onTimeBarMoveListener != null)) {
                    onTimeBarMoveListener.onMoveEnd(false);
                }
                scrolling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (scrolling && (onTimeBarMoveListener != null)) {
                    onTimeBarMoveListener.onMoveEnd(false);
                }
                scrolling = false;
                pointerCount = 0;
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    /**
     * 设置缩放比例，incremental 为 true 时相对于缩放基准缩放
     */
    private void applyZoom(float scale, boolean incremental) {
        // With incremental true, the value is a ratio on progressBase; otherwise it is absolute
        // and also becomes the new base. The result is clamped to 1..80. Reaching 1 clears zoomed
        // and touchMode, so a long press can zoom again.
        if (incremental) {
            currentScale = progressBase * scale;
        } else {
            currentScale = scale;
            progressBase = scale;
        }

        // 缩放范围限制
        if (currentScale > 80) {
            currentScale = 80;
        }
        if (currentScale <= 1) {
            currentScale = 1;
            zoomed = false;
            touchMode = 0;
        } else {
            zoomed = true;
        }
        progress = currentScale;
        updateScale(progress); // 根据新进度更新刻度
        invalidate(); // 重绘视图
    }

    /**
     * 立即设置缩放比例并刷新
     */
    private void setScaleImmediately(float value) {
        // Unlike applyZoom, there is no clamping here and zoomed is left unchanged; the long-press
        // animation calls this on each frame with values between the alphaRange ends.
        currentScale = value;
        progressBase = value;
        progress = value;
        //立即更新！
        updateScale(value);
        //刷新
        invalidate();
    }

    /**
     * 动画每帧更新缩放比例
     */
    private void onScaleAnimationUpdate(ValueAnimator animation) {
        // The animator was built from floats, so the animated value is a Float.
        float v = (Float) animation.getAnimatedValue();
        setScaleImmediately(v);
    }

    /**
     * 完成动画后的回调
     *
     * @param zoomed 是否放大
     */
    private void finishAnimation(boolean zoomed) {
        // Runs on both end and cancel, so touches are re-enabled either way; only a finished
        // zoom-in tells the listener that the move ended.
        animating = false;
        if (zoomed && onTimeBarMoveListener != null) {
            onTimeBarMoveListener.onMoveEnd(false);
        }
    }

    /**
     * 缩放的动画
     */
    private void animateScale(float from, float to) {
        // The direction is inferred from the start value: starting at alphaRange[0] means zooming
        // in.
        final boolean zoomed = from == alphaRange[0];
        // The animator targets the view's alpha property, and the update listener copies each
        // animated value into the zoom, so the zoom moves from from to to over 500 ms.
        ValueAnimator animator = ObjectAnimator.ofFloat(this, "alpha", new float[]{from, to});
        animator.setDuration(500);
        animator.addUpdateListener(animation -> onScaleAnimationUpdate(animation));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (onScaleChangeListener != null) {
                    onScaleChangeListener.onScaleChanged(zoomed);
                }
                // Set at start, so touches are blocked for the whole animation.
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishAnimation(zoomed);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                finishAnimation(zoomed);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    @Override
    public void computeScroll() {
        // Each fling frame feeds the Scroller's absolute x into scrollByDelta as if it were a
        // finger, so the time keeps moving from the same downX and downTime anchor as the drag
        // that started it.
        if (scroller.computeScrollOffset()) {
            // 更新滚动位置
            scrollByDelta(scroller.getCurrX());
            // 触发重绘
            postInvalidate();
        } else if (flinging) {
            // Cleared once the Scroller stops, so the end is reported once per fling.
            flinging = false;
            scrolling = false;
            if (onTimeBarMoveListener != null) {
                //对比日期变化时，判断是否需加载数据
                String startDate = dateFormat.format(referenceTime * 1000L).split(" ")[0];
                String endDate = dateFormat.format(currentTime * 1000L).split(" ")[0];
                //参考时间若与当前时间不在同一天更新数据
                onTimeBarMoveListener.onMoveEnd(!startDate.equals(endDate));
            }
        }
        super.computeScroll();
    }

    /**
     * currentTime at ACTION_DOWN or at the start of a long press; scrollByDelta subtracts the
     * dragged seconds from it.
     */
    private int downTime; //按下时记录的时间戳

    /**
     * 绘制所有块，无块时跳过
     */
    private void drawBlocks(Canvas canvas) {
        // The visible window is centered on currentTime: half the width in pixels times
        // secondsPerPixel on each side, with one extra pixel on the right. For example, a width of
        // 1080 at 15 s/px gives 539 × 15 = 8085 s before and 541 × 15 = 8115 s after.
        final int startTime = currentTime - Math.round((getMeasuredWidth() / 2 - 1) * secondsPerPixel);
        final int endTime = currentTime + Math.round((getMeasuredWidth() / 2 + 1) * secondsPerPixel);//防止漏掉一小段
        final int index = findBlockIndex(startTime, endTime);
        //寻找有效块
        if (index >= 0) {
            // Drawing iterates a copy, so changes made to the stored list during the loop do not
            // affect this frame.
            final List<RecordSegment> blocks = new ArrayList<>(this.blocks);
            drawBlockRange(canvas, blocks, index, startTime, endTime);
        }
    }

    /**
     * 在给定范围内寻找合适的RecordSegment块
     */
    public int findBlockIndex(int start, int end) {
        if (blocks == null || blocks.isEmpty()) {
            return -1;
        }
        // Binary search that relies on blocks sorted by time; it returns the first block
        // overlapping start..end, or -1. A middle hit is accepted if it covers start or if its
        // predecessor ends by start. A middle block that ends by start checks its successor. The
        // first and last elements are accepted on any overlap.
        int low = 0;
        final int lastIndex = blocks.size() - 1;
        int high = lastIndex;
        while (low <= high) {
            int mid = low + (high - low) / 2;
            RecordSegment block = blocks.get(mid);
            if (mid == 0 || mid == lastIndex) {
                //首尾元素只判断自身
                if (overlapsRange(start, end, block)) {
                    return mid;
                }
            } else {
                if (overlapsRange(start, end, block)) {
                    if (containsStart(start, end, block)) {
                        return mid;
                    }
                    RecordSegment prev = blocks.get(mid - 1);
                    if (prev.getEndTime() <= start) {
                        return mid;
                    }
                }
                if (block.getEndTime() <= start) {
                    RecordSegment next = blocks.get(mid + 1);
                    if (overlapsRange(start, end, next)) {
                        return mid + 1;
                    }
                }
            }
            // Every block not returned either starts after start or ends by start, so one bound
            // moves on each pass, given start < end.
            if (block.getStartTime() > start) {
                high = mid - 1;
            }
            if (block.getEndTime() <= start) {
                low = mid + 1;
            }
        }
        return -1;
    }

    /**
     * 判断此block块是否包含整个区间
     */
    private boolean containsRange(int start, int end, RecordSegment block) {
        return block.getStartTime() <= start && block.getEndTime() >= end;
    }

    /**
     * 判断此block块起始时间小于区间结束时间且结束时间大于等于区间结束时间
     */
    private boolean overlapsEnd(int start, int end, RecordSegment block) {
        return block.getStartTime() < end && block.getEndTime() >= end;
    }

    /**
     * 判断此block块起始时间不晚于区间起始时间且结束时间晚于区间起始时间
     */
    private boolean containsStart(int start, int end, RecordSegment block) {
        return block.getStartTime() <= start && block.getEndTime() > start;
    }

    /**
     * 判断录像片段是否与时间区间有重叠
     */
    private boolean overlapsRange(int start, int end, RecordSegment block) {
        // A block that only ends exactly at start or only starts exactly at end does not count,
        // except a zero-length block lying within the range.
        return (containsStart(start, end, block) || overlapsEnd(start, end, block))
                || (isWithinRange(start, end, block) || containsRange(start, end, block));
    }

    /**
     * 判断录像片段是否在此时间范围内
     */
    private boolean isWithinRange(int start, int end, RecordSegment block) {
        return block.getStartTime() >= start && block.getEndTime() <= end;
    }

    /**
     * 绘制录像块
     */
    public void drawBlockRange(Canvas canvas, List<RecordSegment> blocks, int index, int start, int end) {
        //当前画笔对应的录像类型
        int currentColor = -1;
        // Walks forward from the found index until a block starts at or after end. Times become x
        // = (t − start) × pixelsPerSecond; with start 1000 at 15 s/px, a block from 1300 to 1600
        // spans x 20 to 40.
        for (int blockIndex = index; blockIndex < blocks.size(); blockIndex++) {
            final RecordSegment block = blocks.get(blockIndex);
            if (block.getStartTime() >= end) {
                //绘制颜色块时超出结束时间，则结束循环
                break;
            }
            if (block.getEndTime() > start) {
                int startTime = block.getStartTime();
                // 消除矩形块之间的细线
                if (lastBlockEnd == startTime - 1) {
                    startTime--;
                }
                lastBlockEnd = block.getEndTime();
                //绘制不同的颜色块
                if (currentColor != block.getType()) {
                    currentColor = block.getType();
                    int color = typeColors.get(currentColor);
                    blockPaint.setColor(color);
                }
                // A block covering the whole window fills the full width, and the loop returns
                // because no later block can be visible.
                if (startTime <= start && block.getEndTime() >= end) {
                    //在起始时间之前就开始录制,且结束时间超出绘制边界
                    drawBlock(canvas, -1, getMeasuredWidth(), blockPaint, block.getType(), block.isHumanoidType());
                    return;
                } else if (startTime <= start && block.getEndTime() <= end) {
                    //在起始时间之前就开始录制,且结束时间在绘制边界内
                    drawBlock(canvas, -1, (block.getEndTime() - start) * pixelsPerSecond, blockPaint, block.getType(), block.isHumanoidType());
                } else if (startTime >= start && block.getEndTime() >= end) {
                    //在绘制范围内开始录制,且结束时间超出绘制边界
                    drawBlock(canvas, (startTime - start) * pixelsPerSecond, getMeasuredWidth(), blockPaint, block.getType(), block.isHumanoidType());

                } else if (startTime > start && block.getEndTime() < end) {
                    //录像段完全在绘制范围内
                    drawBlock(canvas, (startTime - start) * pixelsPerSecond, (block.getEndTime() - start) * pixelsPerSecond, blockPaint, block.getType(), block.isHumanoidType());
                }

            }
        }
    }

    /**
     * 绘制单个块
     *
     * @param l 块左边x坐标
     * @param r 块右边x坐标
     */
    protected void drawBlock(Canvas canvas, float l, float r, Paint paint, int type, boolean faceId) {
        //块宽度不足5像素时向左补足
        canvas.drawRect((r - l) < 5 ? r - 5 : l, getMeasuredHeight() * 0.2f, r + 1, getMeasuredHeight() * 0.8f, paint);
    }

    //中心线及上下标记
    private void drawCenterMarker(Canvas canvas) {
        // Each marker is a trapezoid 5 × markerSize wide at the edge, narrowing to markerSize, 2 ×
        // markerSize deep; with markerSize 2, that is 10 px tapering to 2 px over 4 px.
        float centerX = viewWidth / 2;
        // 绘制中心线
        canvas.drawLine(centerX, 0, centerX, viewHeight, centerLinePaint);
        // 上方梯形标记
        Path pathTop = new Path();
        pathTop.moveTo(centerX - markerSize * 2.5f, 0);
        pathTop.lineTo(centerX + markerSize * 2.5f, 0);
        pathTop.lineTo(centerX + markerSize / 2, markerSize * 2);
        pathTop.lineTo(centerX - markerSize / 2, markerSize * 2);
        pathTop.close();
        // 下方梯形标记
        Path pathBottom = new Path();
        pathBottom.moveTo(centerX - markerSize * 2.5f, viewHeight);
        pathBottom.lineTo(centerX + markerSize * 2.5f, viewHeight);
        pathBottom.lineTo(centerX + markerSize / 2, viewHeight - markerSize*2f);
        pathBottom.lineTo(centerX - markerSize / 2, viewHeight - markerSize*2f);
        pathBottom.close();
        // 绘制标记
        canvas.drawPath(pathTop, markerPaint);
        canvas.drawPath(pathBottom, markerPaint);
    }

    /**
     * 计算时间刻度（小时、分钟、秒）的位置，绘制刻度线和文本标签。
     */
    private void drawTicks(Canvas canvas) {
        // Because dateFormat uses GMT, the labels show currentTime's GMT clock, which backToLive
        // shifts so that it reads as local time.
        long systemCurrentTimeMillis = (long) currentTime * 1000L;
        String dateTime = dateFormat.format(new Date(systemCurrentTimeMillis));
        String[] split = dateTime.split(" ");
        String timeString = split[1];
        String[] timeParts = timeString.split(":");
        int hour = Integer.parseInt(timeParts[0]);
        int minutes = Integer.parseInt(timeParts[1]);
        int seconds = Integer.parseInt(timeParts[2]);
        // 以下一个整点为起点，计算其相对中心的偏移
        int offset = (59 - minutes) * 60 + (60 - seconds);
        hour += 1;
        // Anchor x of that next full hour; ticks are walked from it to the right and to the left.
        float xPosition = viewWidth / 2 + offset * pixelsPerSecond;

        Rect rect = new Rect();
        String refWidthString = new String("00:00");
        // The width of a five-character reference, measured with tickPaint, shifts each label left
        // from its tick.
        tickPaint.getTextBounds(refWidthString, 0, 5, rect);
        int width = rect.width();
        int height = rect.height();

        // 绘制主要刻度线和文字
        int rightHour = hour; // 向右递增的小时，左侧仍从起始小时开始
        int label = 0; // 分钟标签值
        float startY = viewHeight * 0.3f;
        float stopY = viewHeight * 0.65f;
        float minorStartY = viewHeight * 0.4f;
        float minorStopY = viewHeight * 0.55f;
        // label counts minutes; reaching 60 wraps it and advances the hour, so at step 30 the
        // labels read 11:00, 11:30, 12:00.
        for (float x = xPosition; x < viewWidth; x += majorTickSpacing) { //决定大刻度数量
            if (label >= 60) {
                label -= 60;
                ++rightHour;
            }
            // 绘制主刻度线
            canvas.drawLine(x, startY, x, stopY, tickPaint);
            // 绘制小时标签（24小时制）
            String time = String.format("%02d:%02d", rightHour % 24, label);
            canvas.drawText(time, x - width * 1.5f, viewHeight - height, textPaint);
            // 更新标签值
            label += tickStepSeconds;
        }
        // 绘制辅助刻度线
        for (float x = xPosition; x < viewWidth; x += minorTickSpacing) {
            // Minor ticks start from the same anchor, so they line up with the major ticks.
            canvas.drawLine(x, minorStartY, x, minorStopY, tickPaint);
        }

        label = 0; // 分钟标签值
        // The leftward pass redraws the anchor tick and counts minutes down. Going negative wraps
        // to the previous hour, and (hour + 24) % 24 keeps the label in 0..23, so 00:00 is
        // followed by 23:30 at step 30.
        for (float x = xPosition; x > 0; x -= majorTickSpacing) { //决定大刻度数量
            if (label < 0) {
                label += 60;
                --hour;
            }
            // 绘制主刻度线
            canvas.drawLine(x, startY, x, stopY, tickPaint);
            // 绘制小时标签（24小时制）
            String time = String.format("%02d:%02d", (hour + 24) % 24, label);
            canvas.drawText(time, x - width * 1.5f, viewHeight - height, textPaint);
            // 更新标签值
            label -= tickStepSeconds;
        }
        for (float x = xPosition; x > 0; x -= minorTickSpacing) {
            canvas.drawLine(x, minorStartY, x, minorStopY, tickPaint);
        }
    }

    /**
     * Clears the field after recycling, so the next ACTION_DOWN obtains a fresh tracker.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 停止Scroller
     */
    private void stopScroller() {
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    //启动惯性滚动
    private void startFling(int startX, int velocityX) {
        // Positive velocity bounds x to 0..MAX, and negative velocity allows −MAX..MAX; there is
        // no vertical motion. invalidate starts the computeScroll loop that consumes the fling.
        if (scroller != null) {
            String log = "X:" + startX + " Y:" + getY() + " velocityX:" + velocityX + " w:" + getMeasuredWidth() + " h:" + getMeasuredHeight();
            Log.d("DateTimeBarView", log);
            if (velocityX > 0)
                scroller.fling(startX, 0, velocityX, 0, 0, Integer.MAX_VALUE, 0, 0);
            else
                scroller.fling(startX, 0, velocityX, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
            flinging = true;
            scroller.forceFinished(false);
            invalidate();
        }
    }

    public void endScrolling() {
        // Stops a running fling; flinging is left set.
        stopScroller();
        scrolling = false;
    }

    public long getCurrentTimeInMillis() {
        // Multiplying by a long keeps large second counts from overflowing int.
        return currentTime * 1000L;
    }

    public int getCurrentTimeInSecond() {
        return currentTime;
    }

    public OnTimeBarMoveListener getOnTimeBarMoveListener() {
        return onTimeBarMoveListener;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    private void drawBackground(Canvas canvas) {
    }

    public float getProgress() {
        return progress;
    }


    public void saveReferenceTime() {
        // Marks the time that the day comparison in computeScroll uses after a fling.
        referenceTime = currentTime;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any fling and releases the tracker when the view leaves the window.
        stopScroller();
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
    }

    public void setLineColor(int resourceId) {
        tickPaint.setColor(resourceId);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    /**
     * onMoveStart fires when a drag or fling begins moving, and onTimeChanged fires on each
     * whole-second change. onMoveEnd fires when the move stops; dateChanged is true only from
     * computeScroll after a fling that crossed a day.
     */
    public interface OnTimeBarMoveListener {
        void onTimeChanged(int time);

        void onMoveStart(int time);

        void onMoveEnd(boolean dateChanged);
    }

    /**
     * The new time is downTime minus the dragged offset in seconds, so dragging right moves to
     * earlier times; at 15 s/px, a 40 px drag right gives downTime − 600.
     */
    private void scrollByDelta(float x) {
        // 计算滚动距离delta
        float delta = x - downX;
        if (delta == lastDelta) {
            return;
        }
        if (!scrolling && onTimeBarMoveListener != null) {
            onTimeBarMoveListener.onMoveStart(currentTime);
        }
        scrolling = true;
        lastDelta = delta;
        //计算滑动距离对应的时间
        int time = downTime - Math.round(delta * secondsPerPixel);
        if (time != currentTime) {
            currentTime = time;
            invalidate();
            if (onTimeBarMoveListener != null) {
                onTimeBarMoveListener.onTimeChanged(currentTime);
            }
        }
    }

    private void checkLongPress(MotionEvent ev) {
        // Samples the finger when at least 1200 ms have passed since the last sample. If it stayed
        // within 100 px of that sample, the long-press zoom-in starts once. Each sample resets the
        // window, so a finger that keeps moving never triggers it.
        if (!zoomed) {
            if ((System.currentTimeMillis() - lastTouchTimeMillis >= 1200)) {
                if (Math.abs(ev.getX() - lastTouchX) <= 100) {
                    if (touchMode != 1) {
                        touchMode = 1;
                        // Seeds updateScale's table search with a mid-table row before the
                        // animation zooms in.
                        scaleIndex = 4;
                        animateScale(alphaRange[0], alphaRange[1]);
                        pressStartTime = System.currentTimeMillis();
                        // Re-anchoring downX and downTime makes later scrolling start from the
                        // current position and time.
                        downX = ev.getX();
                        downTime = currentTime;
                    }
                }
                lastTouchX = ev.getX();
                //重新计算长按时间
                lastTouchTimeMillis = System.currentTimeMillis();
            }
        }
    }

    private void cancelLongPress(MotionEvent ev) {
        // Zooms back out on lift only if the finger ended at least 350 px from its anchor and more
        // than 2000 ms have passed since the long press began; otherwise the long-press zoom
        // stays.
        if (!zoomed) {
            if (Math.abs(ev.getX() - downX) >= 350) {
                if (System.currentTimeMillis() - pressStartTime > 2000) {
                    if (touchMode != 0) {
                        touchMode = 0;
                        scaleIndex = 0;
                        animateScale(alphaRange[1], alphaRange[0]);
                    }
                }
            }
        }
    }

    public void setBlock(List<RecordSegment> blocks) {
        //配置录像段数据
        if ((blocks == null) || blocks.isEmpty()) {
            return;
        }
        this.blocks = blocks;
        invalidate();
    }

    public boolean hasNoBlocks() {
        return blocks == null || blocks.isEmpty();
    }

    public void clearBlocks() {
        // Clears the same list object that setBlock stored, so the caller's list is emptied as
        // well.
        if (blocks != null) {
            blocks.clear();
            invalidate();
        }
    }

    /** The scale is being changed (pinch or long-press zoom under way). */
    public boolean isScaling() {
        return zoomed || animating;
    }

    /**
     * Back to now: the local wall-clock time on the bar's GMT scale (as the pages read it), kept as
     * the reference time.
     */
    public void backToLive() {
        long now = System.currentTimeMillis() + java.util.TimeZone.getDefault().getRawOffset();
        setCurrentTime((int) (now / 1000L));
        saveReferenceTime();
    }

    public void setOnTimeBarMoveListener(OnTimeBarMoveListener listener) {
        onTimeBarMoveListener = listener;
    }

    public void setCurrentTime(int time) {
        // Jumps without notifying listeners; only scrollByDelta calls onTimeChanged.
        currentTime = time;
        invalidate();
    }


    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        onScaleChangeListener = listener;
    }

    public interface OnScaleChangeListener {
        void onScaleChanged(boolean zoomIn);
    }

    public void setProgress(float progress) {
        // An absolute zoom through applyZoom, so it is clamped to 1..80 and also resets the pinch
        // base.
        applyZoom(progress, false);
    }

}
