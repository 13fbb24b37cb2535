/*
 * Draws a draggable tick scale, horizontal or vertical, with a fixed indicator line at its center,
 * and turns the scroll offset into a displayed value. Internally the scale runs in positions of
 * one tenth of a value unit. positionToValue maps positions piecewise onto a chosen table of label
 * values with per-segment speeds, and valueToPosition inverts that mapping. Touch moves and
 * Scroller flings change scrollOffset, which applyScrollPosition turns into currentPosition and
 * realValue while reporting onValueChanged; snapToNearestTick then aligns to a tick and reports
 * onValueSettled. Measure, size and orientation changes recompute the pixel geometry that onDraw
 * uses.
 */
package com.bravora.modulemain.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.annotation.Nullable;

import com.bravora.modulemain.R;

public class RuleView extends View {

    /**
     * onValueChanged fires continuously while dragging or flinging, and from setValueIfChanged.
     * onValueSettled fires after the scale snaps to a tick or when notifyCurrentValue is called.
     * Both receive the mapped display value, not realValue.
     */
    public interface OnValueChangedListener {
        void onValueChanged(float value);
        void onValueSettled(float value);
    }

    /**
     * Label tables per scale mode. Each consecutive pair bounds one segment of ten positions, so
     * mode 1 maps positions 10..50 to labels 1..10.
     */
    private static final int[] SCALE_STEPS_1 =
            new int[] { 1, 2, 3, 5, 10 };
    private static final int[] SCALE_STEPS_2 =
            new int[] { 1, 2, 3, 5, 10, 18 };
    private static final int[] SCALE_STEPS_3 =
            new int[] { 1, 2, 3, 5, 10, 20, 25 };
    private static final int[] SCALE_STEPS_4 =
            new int[] { 1, 2, 3, 5, 10, 20, 30 };
    /**
     * Value change per position for each segment, indexed like the segment's lower label. Ten
     * positions times the speed equals the gap between labels, e.g. 0.2 × 10 = 2 from label 3 to
     * label 5. The last entry of modes 2 and 3 covers a segment shortened by inset.
     */
    private static final float[] SCALE_SPEEDS_1 =
            new float[] { 0.1f, 0.1f, 0.2f, 0.5f };
    private static final float[] SCALE_SPEEDS_2 =
            new float[] { 0.1f, 0.1f, 0.2f, 0.5f, 1.0f };
    private static final float[] SCALE_SPEEDS_3 =
            new float[] { 0.1f, 0.1f, 0.2f, 0.5f, 1.0f, 1.0f };
    private static final float[] SCALE_SPEEDS_4 =
            new float[] { 0.1f, 0.1f, 0.2f, 0.5f, 1.0f, 1.0f };

    private int orientation = LinearLayout.HORIZONTAL;

    private int viewWidth;
    private int viewHeight;

    private int centerX;
    private int centerY;

    /**
     * paddingStart is the number of positions spanning the view width and sets the horizontal draw
     * range; paddingEnd does the same for the height on the vertical scale.
     */
    private int paddingStart;
    private int paddingEnd;

    /**
     * Scale bounds and the current tick in tenths of a value unit, e.g. minValue 1.0 gives 10.
     */
    private int minPosition;
    private int maxPosition;
    private int currentPosition;

    /**
     * scrollOffset is in pixels from the first tick and is kept within 0..maxScroll; maxScroll is
     * the offset of the last drawn tick.
     */
    private float maxScroll;
    private float scrollOffset;

    private int downX;
    private int downY;
    private int lastX;
    private int lastY;

    /**
     * isTouching spans touch down to up or cancel. isScrolling is set once a move passes the touch
     * slop. hasVelocity records whether the tracker's last computed velocity exceeded 1.
     */
    private boolean isTouching;
    private boolean isScrolling;
    private boolean hasVelocity;

    private int[] tickValues = SCALE_STEPS_1;
    private float[] tickSpeeds = SCALE_SPEEDS_1;

    /**
     * Positions removed from the end of the scale so the last segment is shorter. isMajorTick and
     * maxScroll both treat maxPosition - inset as the final tick.
     */
    private int inset = 0;

    private float minValue;
    private float maxValue;
    /**
     * realValue is currentPosition / 10: the raw scale position, not the displayed value.
     */
    private float realValue;

    private float stepValue;

    /**
     * majorTickInterval counts ticks between labelled ticks and tickUnit is positions per tick, so
     * labels fall where position is a multiple of their product.
     */
    private int majorTickInterval;
    private int tickUnit;

    private Paint tickPaint;
    private TextPaint labelPaint;
    private TextPaint highlightLabelPaint;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private OnValueChangedListener valueListener;

    /**
     * labelHeight and labelWidth come from the bounds of a sample label and size the vertical
     * labels. labelExtraOffset pushes horizontal labels and ticks down when the view has spare
     * height.
     */
    private float labelHeight;
    private float labelWidth;
    private float labelExtraOffset;

    private float tickSpacing;
    private float labelMargin;

    private int tickColor;
    private float tickStrokeWidth;
    private float mediumTickHeight;
    private float smallTickHeight;
    private float largeTickHeight;
    /**
     * These offsets center each tick type inside the indicator's span. The start fields below add
     * them to indicatorOrigin to give the coordinate across the scale where each tick begins.
     */
    private float mediumTickOffset;
    private float smallTickOffset;
    private float largeTickOffset;
    private float majorStrokeWidth;

    private int textColor;

    private float textSize;

    private int indicatorColor;
    private float indicatorWidth;
    private float indicatorLength;

    /**
     * Where the indicator starts across the scale axis: below the labels when horizontal, to the
     * right of them when vertical.
     */
    private float indicatorOrigin;
    private float mediumTickStart;
    private float smallTickStart;
    private float largeTickStart;

    /**
     * When true, the vertical scale fades ticks and labels near its top and bottom edges.
     */
    private boolean fadeEdges;

    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    public RuleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters here. Attributes must be read before initPaints uses textSize and textColor,
     * and updateScaleMetrics needs labelPaint to measure the label bounds.
     */
    public RuleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        initPaints(context);
        updateScaleMetrics();
    }

    /**
     * Widths are always the spec size. Heights under AT_MOST are capped at 80dp, so a wrap_content
     * horizontal ruler is at most 80dp tall; other modes return the spec size unchanged.
     */
    private int measureSize(boolean horizontal, int spec) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);

        if (mode == MeasureSpec.AT_MOST && !horizontal) {
            return Math.min(size, dpToPx(80));
        }
        return size;
    }

    /**
     * Called on every drag step and fling frame. Example with tickSpacing 30px, minPosition 10 and
     * tickUnit 1: scrollOffset 47 rounds to 2 ticks, giving currentPosition 12 and realValue 1.2.
     * The invalidate also keeps computeScroll running during a fling.
     */
    private void applyScrollPosition() {
        scrollOffset = Math.min(Math.max(scrollOffset, 0), maxScroll);
        currentPosition = minPosition + Math.round(scrollOffset / tickSpacing) * tickUnit;
        realValue = currentPosition / 10.0f;

        if (valueListener != null) {
            valueListener.onValueChanged(positionToValue(realValue));
        }
        invalidate();
    }

    /**
     * Only the final tick counts as major here; the other labelled ticks come from the modulo test
     * in the draw methods. The draw loops label this tick with the last table entry.
     */
    private boolean isMajorTick(int position) {
        return position == maxPosition - inset;
    }

    /**
     * Rebuilds all position and geometry fields from the value attributes. It runs from the
     * constructor, where viewWidth and viewHeight are still 0, so the padding stays unset until
     * onMeasure.
     */
    private void updateScaleMetrics() {
        minPosition = (int) (minValue * 10);
        maxPosition = (int) (maxValue * 10);
        currentPosition = (int) (realValue * 10);
        tickUnit = (int) (stepValue * 10);

        // The step count uses integer division before scaling by tickSpacing. For example,
        // realValue 2.5, minValue 1.0, tickUnit 1 and 30px spacing give (25 - 10) × 30 = 450px.
        scrollOffset = (currentPosition - minPosition) / tickUnit * tickSpacing;
        maxScroll = (maxPosition - minPosition - inset) / tickUnit * tickSpacing;

        if (orientation == LinearLayout.HORIZONTAL && viewWidth != 0) {
            paddingStart = (int) (viewWidth / tickSpacing * tickUnit);
        }
        if (orientation == LinearLayout.VERTICAL && viewHeight != 0) {
            paddingEnd = (int) (viewHeight / tickSpacing * tickUnit);
        }

        Rect rect = new Rect();
        // The bounds of a wide sample label size the label column on the vertical scale.
        labelPaint.getTextBounds("30.0x", 0, 5, rect);
        labelHeight = rect.height();
        labelWidth = rect.width();

        // Centering example with default heights: an indicator of 28.35dp and a large tick of
        // 18.9dp give a large offset of 4.725dp on each side.
        mediumTickOffset = (indicatorLength - mediumTickHeight) / 2.0f;
        smallTickOffset = (indicatorLength - smallTickHeight) / 2.0f;
        largeTickOffset = (indicatorLength - largeTickHeight) / 2.0f;

        // Horizontal labels sit above the ticks, so the text height counts; vertical labels sit to
        // the left, so the label width counts.
        float metricTextSize = orientation == LinearLayout.HORIZONTAL ? textSize : labelWidth;
        indicatorOrigin = metricTextSize + labelMargin;
        mediumTickStart = indicatorOrigin + mediumTickOffset;
        smallTickStart = indicatorOrigin + smallTickOffset;
        largeTickStart = indicatorOrigin + largeTickOffset;
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = measureSize(true, widthMeasureSpec);
        viewHeight = measureSize(false, heightMeasureSpec);

        // The indicator is drawn at these center coordinates, and the draw loops place the current
        // position there.
        centerX = viewWidth >> 1;
        centerY = viewHeight >> 1;

        if (orientation == LinearLayout.HORIZONTAL && viewWidth != 0) {
            // Example: a view 1080px wide with 30px spacing and tickUnit 1 draws 36 positions.
            paddingStart = (int) (viewWidth / tickSpacing * tickUnit);
        }
        if (orientation == LinearLayout.VERTICAL && viewHeight != 0) {
            paddingEnd = (int) (viewHeight / tickSpacing * tickUnit);

            if (viewWidth != 0) {
                // Vertical layouts size the ticks from the view width, overriding the attribute
                // heights. A width of 200px gives an indicator of 80px, a large tick of 53.6px, a
                // medium tick of about 35.9px and a small tick of about 18.0px.
                indicatorLength = viewWidth * 0.4f;
                largeTickHeight = 0.67f * indicatorLength;
                mediumTickHeight = 0.67f * largeTickHeight;
                smallTickHeight = 0.50f * mediumTickHeight;

                mediumTickOffset = (indicatorLength - mediumTickHeight) / 2.0f;
                smallTickOffset = (indicatorLength - smallTickHeight) / 2.0f;
                largeTickOffset = (indicatorLength - largeTickHeight) / 2.0f;

                // Recomputed here because the tick heights just changed; this keeps each tick
                // centered on the indicator.
                indicatorOrigin = labelWidth + labelMargin;
                mediumTickStart = indicatorOrigin + mediumTickOffset;
                smallTickStart = indicatorOrigin + smallTickOffset;
                largeTickStart = indicatorOrigin + largeTickOffset;
            }
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // Extra height beyond labels, margin and indicator goes 75% above the ticks. Example: 50px
        // of content in a 90px view leaves 40px, so labels and ticks move down by 30px. Vertical
        // layouts keep the values onMeasure set.
        if (orientation == LinearLayout.HORIZONTAL) {
            float totalHeight = textSize + labelMargin + indicatorLength;
            if (totalHeight < viewHeight) {
                labelExtraOffset = (viewHeight - totalHeight) * 0.75f;
                indicatorOrigin = textSize + labelMargin + labelExtraOffset;
                mediumTickStart = indicatorOrigin + mediumTickOffset;
                smallTickStart = indicatorOrigin + smallTickOffset;
                largeTickStart = indicatorOrigin + largeTickOffset;
            }
        }
    }

    /**
     * Draws only the ticks that fit on screen: from two ticks before the visible edge through the
     * visible span, clamped to the scale ends.
     */
    private void drawHorizontalScale(Canvas canvas) {
        Paint paint = tickPaint;
        paint.setColor(tickColor);
        paint.setStrokeWidth(tickStrokeWidth);

        int index = 0;
        int position = 0;
        float stride = 0;

        // Calculate the index of visible tick band
        index = (int) scrollOffset - centerX;
        // Integer division truncates toward zero. Example: centerX 540, scrollOffset 300 and
        // tickSpacing 30 give (300 - 540) / 30 = -8 ticks, so the left edge lies before the first
        // tick.
        index = index / (int) tickSpacing;

        // Calculate visible position range
        position = minPosition + index * tickUnit - (tickUnit << 1);
        // Continuing the example, 10 - 8 - 2 = 0 is below minPosition 10, so drawing starts at the
        // first tick.
        if (position < minPosition) {
            position = minPosition;
        }
        // Continuing the example, endPosition becomes 10 + 2 + 36 = 48, which stays within the
        // default last tick of 50.
        int endPosition = position + (tickUnit << 1) + paddingStart;
        // Limit draw area
        if (endPosition > maxPosition - inset) {
            endPosition = maxPosition - inset;
        }

        // Draw all ticks belong to the visible band
        // calculate the horizontal offset of first tick
        stride = centerX - (scrollOffset - ((position - minPosition) / tickUnit) * tickSpacing);

        String label;
        boolean isMajor;

        // majorInterval is the number of positions between labelled ticks, 10 by default. stride
        // starts at the x of the first drawn tick: in the example 540 - (300 - 0) = 240, which
        // puts position 20 at the center, 540.
        int majorInterval = majorTickInterval * tickUnit;
        while (position <= endPosition) {
            isMajor = isMajorTick(position);

            // Labelled ticks are the final tick plus every multiple of majorInterval, e.g.
            // positions 10, 20 and 30. Labels within two tick spacings of the center are skipped,
            // and those in the next band use highlightLabelPaint.
            if (isMajor || position % majorInterval == 0) {
                paint.setStrokeWidth(majorStrokeWidth);
                canvas.drawLine(stride, largeTickStart, stride, largeTickStart + largeTickHeight, paint);
                if (getTickZone(stride) != 2) {
                    if (isMajor) {
                        label = tickValues[tickValues.length - 1] + ".0x";
                    } else {
                        // position / majorInterval, e.g. 30 / 10 = 3.0, selects tickValues[2], so
                        // the label reads "3.0x".
                        label = formatTickLabel(position * 1.0f / majorInterval);
                    }
                    canvas.drawText(label, stride - labelPaint.measureText(label) * 0.5f,
                            textSize + labelExtraOffset, getTickZone(stride) == 0 ? labelPaint : highlightLabelPaint);
                }
            } else {
                // A tick halfway between labels, such as position 25, is drawn medium length with
                // the heavier stroke; all other ticks are small.
                if (position % (majorInterval / 2) == 0) {
                    paint.setStrokeWidth(majorStrokeWidth);
                    canvas.drawLine(stride, mediumTickStart, stride, mediumTickStart + mediumTickHeight, paint);
                } else {
                    paint.setStrokeWidth(tickStrokeWidth);
                    canvas.drawLine(stride, smallTickStart, stride, smallTickStart + smallTickHeight, paint);
                }
            }

            position += tickUnit;
            stride += tickSpacing;

            // The final tick ends the scale, so nothing past it is drawn.
            if (isMajor) {
                break;
            }
        }
    }

    /**
     * Mirrors the horizontal drawing with positions decreasing downward: the top of the scale is
     * the final tick, and y grows as position falls. The draw range starts at the visible top
     * without the two-tick lead and spans paddingEnd positions.
     */
    private void drawVerticalScale(Canvas canvas) {
        Paint paint = tickPaint;
        paint.setColor(tickColor);
        paint.setStrokeWidth(tickStrokeWidth);

        int index = 0;
        int position = 0;
        float stride = 0;

        // Calculate the index of visible tick band
        index = (int) scrollOffset - centerY;
        // Example: centerY 400, scrollOffset 0 and spacing 30 give (0 - 400) / 30 = -13. The start
        // position then exceeds the last tick and is clamped to it, and stride equals centerY,
        // putting the final tick at the indicator.
        index = index / (int) tickSpacing;

        // Calculate visible position range
        position = maxPosition - index * tickUnit - inset;
        if (position >= maxPosition - inset) {
            position = maxPosition - inset;
        }
        int endPosition = position - paddingEnd;
        // Limit draw area
        if (endPosition < minPosition) {
            endPosition = minPosition;
        }

        // Draw all ticks belong to the visible band
        // calculate the vertical offset of first tick
        stride = centerY - (scrollOffset - ((maxPosition - position - inset) / tickUnit) * tickSpacing);

        String label;
        boolean isMajor;

        float alpha = 0;
        int majorInterval = majorTickInterval * tickUnit;
        while (position >= endPosition) {

            if (fadeEdges) {
                // alpha is 1 at centerY and falls to 0 at the top edge and at 2 × centerY. Below
                // 0.5, the outer quarter of each half, ticks and labels fade linearly; e.g. stride
                // = centerY / 4 gives alpha 0.25, which is 63 of 255.
                alpha = 1.0f - Math.abs(1.0f - stride / centerY);
                if (alpha < 0.5) {
                    paint.setAlpha((int) (alpha * 255));
                    labelPaint.setAlpha((int) (alpha * 255));
                } else {
                    paint.setAlpha(255);
                    labelPaint.setAlpha(255);
                }
            }

            isMajor = isMajorTick(position);

            if (isMajor || position % majorInterval == 0) {
                paint.setStrokeWidth(majorStrokeWidth);
                canvas.drawLine(largeTickStart, stride, largeTickStart + largeTickHeight, stride, paint);
                if (isMajor) {
                    label = tickValues[tickValues.length - 1] + ".0x";
                } else {
                    label = formatTickLabel(position * 1.0f / majorInterval);
                }
                // Labels start at x 0, and the baseline moves down by half the label height so the
                // text centers on its tick.
                canvas.drawText(label, 0, labelHeight / 2.0f + stride, labelPaint);
            } else {
                if (position % (majorInterval / 2) == 0) {
                    paint.setStrokeWidth(majorStrokeWidth);
                    canvas.drawLine(mediumTickStart, stride, mediumTickStart + mediumTickHeight, stride, paint);
                } else {
                    paint.setStrokeWidth(tickStrokeWidth);
                    canvas.drawLine(smallTickStart, stride, smallTickStart + smallTickHeight, stride, paint);
                }
            }

            position -= tickUnit;
            stride += tickSpacing;
        }
    }

    /**
     * Inverse of the horizontal positionToValue, returning tenths. It finds the first table entry
     * not below the value, then adds the distance into that segment divided by the segment's
     * speed. Example in mode 1: 3.8 stops at i = 3 (label 5), giving 30 + (3.8 - 3) / 0.2 = 34.
     * Values at or past either table end map to the scale ends.
     */
    private float valueToPosition(float value) {
        float position = 0;
        /* search for and apply corresponding value step */
        if (value >= tickValues[tickValues.length - 1]) {
            position = maxPosition;
        }else if (value <= tickValues[0]) {
            position = minPosition;
        } else {
            int i = 0;
            while (value > tickValues[i]) {
                i++;
            }
            position = i * 10;
            position += (value - tickValues[i - 1]) / tickSpeeds[i - 1];
        }
        return position;
    }

    /**
     * Takes a realValue (position / 10). On the horizontal scale the whole part picks the
     * segment's lower label, and the fraction times ten positions times the speed is added; e.g.
     * 3.4 gives 3 + 0.4 × 0.2 × 10 = 3.8. At maxValue the bare label is used.
     */
    private float positionToValue(float position) {
        float value = 0;
        if (orientation == LinearLayout.HORIZONTAL) {
            int majorMark = (int) position;
            value = tickValues[majorMark - 1];
            if (position < maxValue) {
                value += (position - majorMark) * tickSpeeds[majorMark - 1] * 10;
            }
        }
        else {
            // The vertical scale reads the tables backward from the top. Past the first,
            // inset-shortened segment, the position is pushed forward by inset tenths so later
            // segments align with whole numbers. Example in mode 2 (inset 2): 1.4 gives 18 - 0.4 ×
            // 1.0 × 10 = 14.
            if (position >= 1 + (10 - inset) * 0.1f) {
                position += inset * 0.1f;
            }
            int majorMark = (int) position;
            float minorMark = position - majorMark;
            value = tickValues[tickValues.length - majorMark];
            if (position < maxValue) {
                value -= minorMark * tickSpeeds[tickSpeeds.length - majorMark] * 10;
            }
        }
        return value;
    }

    /**
     * Returns 2 for ticks strictly within two spacings of the center, 3 for those within three,
     * and 0 elsewhere and always on the vertical scale. The horizontal draw hides zone 2 labels
     * and highlights zone 3 labels.
     */
    private int getTickZone(float stride) {
        if (orientation == LinearLayout.HORIZONTAL) {
            if (Float.compare(stride, centerX + tickSpacing * 2) == -1
                    && Float.compare(stride, centerX - tickSpacing * 2) == 1) {
                return 2;
            } else if (Float.compare(stride, centerX + tickSpacing * 3) == -1
                    && Float.compare(stride, centerX - tickSpacing * 3) == 1) {
                return 3;
            }
        }
        return 0;
    }

    /**
     * The argument is a label index plus one; concatenating the float gives a form like "2.0x".
     */
    private String formatTickLabel(float position) {
        return (float) tickValues[(int) position - 1] + "x";
    }

    /**
     * init tick canvas paint
     *
     * @param context the context used to access resource information
     */
    private void initPaints(Context context) {

        // Ticks and the indicator share tickPaint, so each draw method sets its own color, width
        // and cap.
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStrokeWidth(tickStrokeWidth);

        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(textSize);
        labelPaint.setColor(textColor);

        highlightLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        highlightLabelPaint.setTextSize(textSize);
        // The highlight color is fixed here rather than read from the attributes.
        highlightLabelPaint.setColor(Color.parseColor("#33FFFFFF"));

        scroller = new Scroller(context);
    }

    /**
     * retrieve attributes of layout declaration
     *
     * @param context the context used to access resource information
     * @param attrs the attributes of the XML tag
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Sizes default in a chain: medium ticks are always twice the small height, large ticks
        // default to three times small, the indicator to 1.5 times large, and the major stroke to
        // twice the tick stroke.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RuleView);

        ta.getColor(R.styleable.RuleView_backgroundColor,
                Color.parseColor("#f5f8f5"));
        tickColor = ta.getColor(R.styleable.RuleView_tickColor,
                Color.LTGRAY);
        tickStrokeWidth = ta.getDimension(R.styleable.RuleView_tickStrokeWidth,
                dpToPx(1));
        smallTickHeight = ta.getDimension(R.styleable.RuleView_smallTickHeight,
                dpToPx(6.3f));
        mediumTickHeight = smallTickHeight * 2;
        largeTickHeight = ta.getDimension(R.styleable.RuleView_largeTickHeight,
                smallTickHeight * 3);
        majorStrokeWidth = ta.getDimension(R.styleable.RuleView_majorStrokeWidth,
                tickStrokeWidth*2);
        textColor = ta.getColor(R.styleable.RuleView_textColor,
                Color.BLACK);
        textSize = ta.getDimension(R.styleable.RuleView_textSize,
                spToPx(11));
        indicatorColor = ta.getColor(R.styleable.RuleView_indicatorColor,
                Color.parseColor("#48b975"));
        indicatorWidth = ta.getDimension(R.styleable.RuleView_indicatorWidth,
                dpToPx(3));
        indicatorLength = ta.getDimension(R.styleable.RuleView_indicatorLength,
                largeTickHeight * 1.5f);
        orientation = ta.getInt(R.styleable.RuleView_orientation,
                LinearLayout.HORIZONTAL);
        fadeEdges = ta.getBoolean(R.styleable.RuleView_fadeEdges,
                false);

        minValue = ta.getFloat(R.styleable.RuleView_minValue,
                1.0f);
        maxValue = ta.getFloat(R.styleable.RuleView_maxValue,
                5.0f);
        // The default current value is half of maxValue, which is 2.5 for the default range 1..5.
        realValue = ta.getFloat(R.styleable.RuleView_currentValue,
                maxValue / 2.0f);
        stepValue = ta.getFloat(R.styleable.RuleView_stepValue,
                0.1f);

        // Defaults are ten ticks between labels, 10dp between ticks, and a step of 0.1, which
        // makes tickUnit 1.
        majorTickInterval = ta.getInt(R.styleable.RuleView_majorTickInterval,
                10);
        tickSpacing = ta.getDimension(R.styleable.RuleView_tickSpacing,
                dpToPx(10));

        labelMargin = ta.getDimension(R.styleable.RuleView_labelMargin,
                dpToPx(8));

        ta.recycle();
    }

    private int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, getResources().getDisplayMetrics());
    }

    /**
     * draw tick scale on canvas
     *
     * @param canvas rule tick canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The indicator is drawn last so it stays on top of the ticks.
        if (orientation == LinearLayout.HORIZONTAL) {
            drawHorizontalScale(canvas);
        } else {
            drawVerticalScale(canvas);
        }
        drawIndicator(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Moves are ignored when this view or its parent is disabled; the cast requires the parent
        // to be a ViewGroup.
        ViewGroup parentViewGroup = (ViewGroup) getParent();
        boolean enableToMove = parentViewGroup.isEnabled() && this.isEnabled();
        if (!enableToMove) {
            return super.onTouchEvent(event);
        }

        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Read before this event is added. The tracker's velocity is only recomputed on ACTION_UP,
        // so this reflects the previous release.
        hasVelocity = Math.abs(velocityTracker.getXVelocity()) > 1 ||
                Math.abs(velocityTracker.getYVelocity()) > 1;
        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Touching down stops any fling in progress where it is.
                scroller.forceFinished(true);
                downX = x;
                downY = y;
                isScrolling = false;
                isTouching = true;
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                // lastX and lastY are updated after every event, so these are per-event deltas. A
                // drag must first move touchSlop from the down point, mostly along the scale's
                // axis.
                int offsetX = x - lastX;
                int offsetY = y - lastY;

                if (orientation == LinearLayout.HORIZONTAL) {
                    if (!isScrolling) {
                        if (Math.abs(offsetX) >= Math.abs(offsetY)
                                && Math.abs(x - downX) >= touchSlop ) {
                            isScrolling = true;
                            // Moving the finger right, or down on the vertical scale, lowers
                            // scrollOffset and brings earlier ticks toward the center.
                            scrollOffset -= offsetX;
                            applyScrollPosition();
                        }
                    } else {
                        scrollOffset -= offsetX;
                        applyScrollPosition();
                    }
                } else {
                    if (!isScrolling) {
                        if (Math.abs(offsetX) <= Math.abs(offsetY)
                                && Math.abs(y - downY) >= touchSlop ) {
                            isScrolling = true;
                            scrollOffset -= offsetY;
                            applyScrollPosition();
                        }
                    } else {
                        scrollOffset -= offsetY;
                        applyScrollPosition();
                    }
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL: {
                // A cancelled drag still snaps to a tick and reports the settled value.
                isTouching = false;
                if (isScrolling) {
                    snapToNearestTick(true);
                }
            }
            break;

            case MotionEvent.ACTION_UP: {
                isTouching = false;
                // Velocity in pixels per 500 ms, capped at the system maximum.
                velocityTracker.computeCurrentVelocity(500,
                        maxFlingVelocity);
                int vector = 0;
                if (orientation == LinearLayout.HORIZONTAL) {
                    vector = (int) velocityTracker.getXVelocity();
                }
                else {
                    vector = (int) velocityTracker.getYVelocity();
                }

                // A fast enough release starts a fling bounded to 0..maxScroll. The velocity is
                // negated so the content follows the finger, and invalidate starts the
                // computeScroll cycle that later snaps. A slower release snaps at once if the
                // finger dragged; a tap without a drag snaps only when hasVelocity is set.
                if (Math.abs(vector) >= minFlingVelocity) {
                    if (orientation == LinearLayout.HORIZONTAL) {
                        scroller.fling((int) scrollOffset, 0,
                                -vector, 0, 0, (int) maxScroll, 0, 0);
                    } else {
                        scroller.fling(0, (int) scrollOffset,
                                0, -vector, 0, 0, 0, (int) maxScroll);
                    }
                    invalidate();
                } else {
                    if (isScrolling || hasVelocity) {
                        snapToNearestTick(true);
                        break;
                    }
                }
            }
            break;
        }

        lastX = x;
        lastY = y;

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Rounds to the nearest tick, clamps to the scale bounds, then rebuilds scrollOffset so it
     * lies exactly on that tick. Example: scrollOffset 47 with spacing 30 and minPosition 10 gives
     * position 12 and offset 60.
     */
    private void snapToNearestTick(boolean notify) {
        currentPosition = minPosition + Math.round(scrollOffset / tickSpacing) * tickUnit;
        currentPosition = Math.min(Math.max(currentPosition, minPosition), maxPosition);
        scrollOffset = (currentPosition - minPosition) / tickUnit * tickSpacing;
        realValue = currentPosition / 10.0f;
        if (notify && valueListener != null) {
            valueListener.onValueSettled(positionToValue(realValue));
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Invoked during draw. Each applyScrollPosition invalidates, which draws again and
        // advances the fling. When the scroller reaches its final coordinate, the scale snaps and
        // reports a settled value.
        if (scroller.computeScrollOffset()) {
            if (orientation == LinearLayout.HORIZONTAL) {
                if (scroller.getCurrX() != scroller.getFinalX()) {
                    scrollOffset = scroller.getCurrX();
                    applyScrollPosition();
                } else {
                    snapToNearestTick(true);
                }
            } else {
                if (scroller.getCurrY() != scroller.getFinalY()) {
                    scrollOffset = scroller.getCurrY();
                    applyScrollPosition();
                } else {
                    snapToNearestTick(true);
                }
            }
        }
    }

    /**
     * draw the pointer at the center of rule tick scale
     *
     * @param canvas rule tick canvas
     */
    private void drawIndicator(Canvas canvas) {
        Paint paint = tickPaint;
        paint.setColor(indicatorColor);
        paint.setStrokeWidth(indicatorWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (orientation == LinearLayout.HORIZONTAL) {
            canvas.drawLine(centerX, indicatorOrigin, centerX, indicatorOrigin + indicatorLength, paint);
        } else {
            canvas.drawLine(indicatorOrigin, centerY, indicatorOrigin + indicatorLength, centerY, paint);
        }
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    public float getCurrentValue() {
        // Returns the display value through positionToValue, unlike getRealCurrentValue, which
        // returns the raw position / 10.
        return positionToValue(realValue);
    }

    public float getRealCurrentValue() {
        return realValue;
    }

    /**
     * Halts a fling without snapping, so the offset may rest between ticks and no settled value is
     * reported.
     */
    public void stopScrolling() {
        if (scroller != null && !scroller.isFinished()) {
            scroller.forceFinished(true);
        }
    }

    /**
     * True from touch down until up or cancel, even before the slop turns the touch into a drag.
     */
    public boolean isDragging() {
        return isTouching;
    }

    public void notifyCurrentValue() {
        if (null != valueListener) {
            valueListener.onValueSettled(getCurrentValue());
        }
    }

    /**
     * Switches the label table, speed table and inset; an unknown mode keeps the current tables.
     * maxValue becomes the table length, e.g. mode 3 has seven labels, so maxPosition is 70 and
     * the last tick sits at 65. The given display value is then placed again.
     */
    public void setScaleMode(int scaleMode, float value) {
        switch (scaleMode) {
            case 1:
                tickValues = SCALE_STEPS_1;
                tickSpeeds = SCALE_SPEEDS_1;
                inset = 0;
                break;
            case 2:
                tickValues = SCALE_STEPS_2;
                tickSpeeds = SCALE_SPEEDS_2;
                inset = 2;
                break;
            case 3:
                tickValues = SCALE_STEPS_3;
                tickSpeeds = SCALE_SPEEDS_3;
                inset = 5;
                break;
            case 4:
                tickValues = SCALE_STEPS_4;
                tickSpeeds = SCALE_SPEEDS_4;
                inset = 0;
                break;
        }
        maxValue = tickValues.length;
        maxPosition = (int) (maxValue * 10);
        maxScroll = (maxPosition - minPosition - inset) / tickUnit * tickSpacing;

        if (orientation == LinearLayout.HORIZONTAL) {
            setInnerRealCurrentValue(valueToPosition(value) / 10.0f);
        } else {
            // Vertical positions count down from the top, shifted by one segment. Example in mode
            // 2: 14 maps to position 54, giving (60 - 54 + 10) / 10 = 1.6.
            // setInnerRealCurrentValue then snaps this to 1.4, which positionToValue turns back
            // into 14.
            setInnerRealCurrentValue((maxPosition - valueToPosition(value) + 10.0f) / 10.0f);
        }
    }

    /**
     * Takes a display value and converts it through valueToPosition; no listener is notified.
     */
    public void setCurrentValue(float value) {
        if (orientation == LinearLayout.HORIZONTAL) {
            setInnerRealCurrentValue(valueToPosition(value) / 10.0f);
        } else {
            setInnerRealCurrentValue((maxPosition - valueToPosition(value) + 10.0f) / 10.0f);
        }
    }

    /**
     * Takes a realValue. Values outside minValue..maxValue are dropped silently, and any fling is
     * stopped first so it cannot overwrite the new position.
     */
    private void setInnerRealCurrentValue(float value) {

        if (value < minValue || value > maxValue) {
            return;
        }

        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }

        realValue = value;

        currentPosition = Math.round(realValue * 10.0f);
        // On the vertical scale this offset is inset units short of the position. The snap below
        // rebuilds realValue from it without notifying the listener.
        scrollOffset = (currentPosition - minPosition
                - (orientation == LinearLayout.HORIZONTAL ? 0 : inset)) / tickUnit * tickSpacing;

        snapToNearestTick(false);
    }


    public void setOnValueChangedListener(OnValueChangedListener listener) {
        valueListener = listener;
    }

    /**
     * Changes only the indicator and tick start offsets. Vertical layouts size the label column by
     * the width of a sample label, and onMeasure later recomputes these offsets from labelWidth.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;

        float metricTextSize = orientation == LinearLayout.HORIZONTAL ?
                textSize : labelPaint.measureText("50.0x");
        indicatorOrigin = metricTextSize + labelMargin;
        mediumTickStart = indicatorOrigin + mediumTickOffset;
        smallTickStart = indicatorOrigin + smallTickOffset;
        largeTickStart = indicatorOrigin + largeTickOffset;
    }

    /**
     * Takes a realValue, not a display value. Returns false when the value is out of range or
     * equal to the current realValue. Otherwise it sets and snaps the value, then reports
     * onValueChanged rather than onValueSettled.
     */
    public boolean setValueIfChanged(float value) {
        if (value < minValue || value > maxValue) {
            return false;
        }
        if (realValue == value) {
            return false;
        }
        setInnerRealCurrentValue(value);
        if (valueListener != null) {
            valueListener.onValueChanged(positionToValue(realValue));
        }
        return true;
    }

}
