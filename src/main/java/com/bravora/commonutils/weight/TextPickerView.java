/*
 * A vertical wheel picker that draws rows of text, lets the user drag or fling through them, and
 * reports the row that comes to rest in the middle. Items come from an integer range (mode 0, set
 * by setRange) or from a string array (mode 1). The scroll position is selectedIndex plus a pixel
 * offset toward the next row. Finger moves and Scroller animations both add to offset, and
 * normalizeOffset folds each whole row height into selectedIndex, wrapping or clamping at the
 * ends. After a fling, snapToItem animates to the nearest row; when that animation ends,
 * computeScroll clears offset and notifies the listener.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.annotation.Nullable;

import com.bravora.commonutils.R;

public class TextPickerView extends View {

    private float textSize;
    private int textColor, selectedColor, backgroundColor;

    private Paint textPaint;
    protected Drawable background;

    /**
     * Number of rows shown at once; readAttributes keeps it odd so that one row sits exactly in
     * the middle.
     */
    private int visibleCount = 1;
    private int itemHeight;
    private int minValue, maxValue;
    private int dataMode;
    private int itemCount;
    private String values[];
    private boolean loop;
    /**
     * Pixels scrolled past selectedIndex, positive toward higher indices; normalizeOffset keeps it
     * under one row height either way, or at exactly one row height at a clamped end.
     */
    private float offset = 0F;
    private int lastScrollY = 0;
    private int selectedIndex = 0;

    private Scroller scroller;
    private GestureDetector gestureDetector;
    private float lastTouchY;
    private OnPickerChangedListener listener;

    private boolean flinching = false;
    private boolean scrolling;

    public TextPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Folds whole rows of offset into selectedIndex. With itemHeight 50 and index 3, offset 120
     * adds 2 (the compound assignment truncates 2.4), giving index 5 and offset (120 + 50) % 50 =
     * 20.
     */
    private void normalizeOffset() {
        if (offset >= itemHeight) {
            selectedIndex += offset / itemHeight;
            if (selectedIndex >= itemCount) {
                if (loop) {
                    do {
                        selectedIndex -= itemCount;
                    } while (selectedIndex >= itemCount);
                    offset = (offset + itemHeight) % itemHeight;
                } else {
                    // Without looping, the index stops at the last row and a running fling is
                    // halted; a running smooth scroll restarts from one row back toward 0.
                    selectedIndex = itemCount - 1;
                    offset = -itemHeight;
                    if (flinching) scroller.forceFinished(true);
                    if (scrolling) smoothScrollTo(offset, 0);
                }
            } else {
                offset = (offset + itemHeight) % itemHeight;
            }
        } else if (offset <= -itemHeight) {
            // Mirror of the branch above for upward scrolling; Java's % keeps the sign, so offset
            // -120 removes 2 rows and leaves -170 % 50 = -20.
            selectedIndex -= (int) (-offset / itemHeight);
            if (selectedIndex < 0) {
                if (loop) {
                    do {
                        selectedIndex += itemCount;
                    } while (selectedIndex < 0);
                    offset = (offset - itemHeight) % itemHeight;
                } else {
                    selectedIndex = 0;
                    offset = itemHeight;
                    if (flinching) scroller.forceFinished(true);
                    if (scrolling) smoothScrollTo(offset, 0);
                }
            } else {
                offset = (offset - itemHeight) % itemHeight;
            }
        }
    }

    /**
     * Turns a row position relative to the middle into an item index, wrapping both ways: with 5
     * items and index 0, row -1 gives (5 + (-1 % 5)) % 5 = 4. onDraw calls it only when itemCount
     * is at least 1.
     */
    private String getItemTextAt(int index) {
        index = index + selectedIndex;
        if (index >= itemCount) {
            index = index % itemCount;
        } else if (index < 0) {
            index = (itemCount + index % itemCount) % itemCount;
        }
        return getItemText(index);
    }

    private int getItemCount() {
        int count;
        if (dataMode == 1) {
            count = values != null ? values.length : 0;
        } else {
            count = maxValue - minValue + 1;
        }
        return count;
    }

    /**
     * Starts in range mode with itemCount 0, so nothing is drawn until setRange is called;
     * attributes are read before the paint is built because the paint uses their size and color.
     */
    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        initPaint();
        dataMode = 0;
        if (backgroundColor != 0) background = new ColorDrawable(backgroundColor);
        scroller = new Scroller(context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, new GestureHandler());
        minValue = 0;
        maxValue = 0;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray array =  context.obtainStyledAttributes(attrs, R.styleable.C2);
        textSize = array.getDimension(R.styleable.C2_F2, 12F);
        textColor = array.getColor(R.styleable.C2_E2, 0xff000000);
        selectedColor = array.getColor(R.styleable.C2_I2, textColor);
        backgroundColor = array.getColor(R.styleable.C2_H2, 0);
        loop = array.getBoolean(R.styleable.C2_D2, true);
        int count = array.getInteger(R.styleable.C2_G2, 1);
        // Even or non-positive counts fall back to 1: 4 becomes 1, and 5 stays 5.
        visibleCount = (count < 1 || count % 2 == 0) ? 1 : count;
        array.recycle();
    }

    private void initPaint() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
    }

    /**
     * Runs only once nothing is animating and the row is off-center, then scrolls to the nearer
     * row. With itemHeight 50 (half is 25), offset 20 goes back to 0 and offset 30 goes to 50,
     * which normalizeOffset turns into the next index.
     */
    private void snapToItem() {
        if (scroller.isFinished() && !flinching && offset != 0) {
            stopScroll();
            if (offset > 0) {
                if (offset < itemHeight / 2) {
                    smoothScrollTo(offset, 0);
                } else {
                    smoothScrollTo(offset, itemHeight);
                }
            } else {
                if (-offset < itemHeight / 2) {
                    smoothScrollTo(offset, 0);
                } else {
                    smoothScrollTo(offset, -itemHeight);
                }
            }
        }
    }

    /**
     * A height of 300 with 5 rows gives itemHeight 60 and a background band over the middle row,
     * from 120 to 180.
     */
    private void updateItemSize(int w, int h) {
        itemHeight = h / visibleCount;
        if (background != null) {
            background.setBounds(0, (h - itemHeight) / 2, w, (h + itemHeight) / 2);
        }
    }

    /**
     * Starts a zero-length scroll and then moves its end to target, so Scroller animates from
     * offset to target; the parameter shadows the field.
     */
    private void smoothScrollTo(float offset, float target) {
        lastScrollY = (int) offset;
        scrolling = true;
        scroller.startScroll(0, lastScrollY, 0, 0);
        scroller.setFinalY((int) target);
        invalidate();
    }

    /**
     * While Scroller runs, its change since the last frame is added to offset. When it stops, a
     * finished fling goes to snapToItem, with flinching cleared first because snapToItem refuses
     * to act while it is set. A finished snap resets offset and reports the pick.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset += scroller.getCurrY() - lastScrollY;
            lastScrollY = scroller.getCurrY();
            normalizeOffset();
            invalidate();
        } else {
            if (flinching) {
                flinching = false;
                snapToItem();
            } else if (scrolling) {
                offset = 0;
                scrolling = false;
                lastScrollY = 0;
                notifyPicked();
            }
        }
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public TextPickerView.OnPickerChangedListener getOnPickerChangedListener() {
        return listener;
    }

    /**
     * In range mode the text is minValue plus the index, so index 2 in the range 10..20 reads
     * "12".
     */
    public String getSelectText() {
        if (dataMode == 1) {
            if (values == null || selectedIndex >= values.length ) {
                return null;
            }
            return values[selectedIndex];
        } else {
            return "" + (minValue + selectedIndex);
        }
    }

    public String getItemText(int position) {
        if (dataMode == 1) {
            if (values == null || position >= values.length) {
                return null;
            }
            return values[position];
        } else {
            return "" + (minValue + position);
        }
    }

    public void notifyPicked() {
        if (listener != null) {
            String text = getSelectText();
            if (!TextUtils.isEmpty(text)) {
                listener.onPicked(this, text);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (itemCount < 1) {
            return;
        }
        if (background != null) {
            background.draw(canvas);
        }
        // One extra row above and one below show partly scrolled rows; with 3 visible rows, i runs
        // 0..4 and i = 2 is the selected row.
        int visibleItems = visibleCount + 2;
        int middle = visibleItems / 2;
        float extraOffset = offset % itemHeight;
        for (int i = 0; i < visibleItems; i++) {
            int position = i - middle;
            String item = getItemTextAt(position);
            if (item != null) {
                Rect text = new Rect();
                textPaint.getTextBounds(item, 0, item.length(), text);
                float x = (getWidth()  - text.width())  / 2;
                // With itemHeight 60, a 20 px text height and offset 0, row 2 gets baseline 120 +
                // (-60 + 20) / 2 = 100, which centers the text in the middle band at 60..120; row
                // 0 lands above the view.
                float y = itemHeight * i + (-itemHeight + text.height()) / 2 - extraOffset;
                if (textColor != selectedColor) {
                    textPaint.setColor(position == 0 ? selectedColor : textColor);
                }
                canvas.drawText(item, x, y, textPaint);
            }
        }
    }

    /**
     * An UNSPECIFIED dimension gets 100 px and any other mode gets the offered size; row height is
     * updated on every measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec = MeasureSpec.getMode(widthMeasureSpec),
                heightSize = MeasureSpec.getMode(heightMeasureSpec),
                width = 100, height = 100;
        if (widthSpec != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (heightSize != MeasureSpec.UNSPECIFIED) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        updateItemSize(width, height);
        setMeasuredDimension(width, height);
    }

    /**
     * The gesture detector sees each event first, and a down or a fling that it handles skips the
     * manual branch. A move drags the rows, with an upward finger raising offset. A lift that was
     * not a fling snaps at once, while a fling snaps later in computeScroll. Every event is
     * consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestureDetector.onTouchEvent(event)) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float move = lastTouchY - event.getY();
                offset += move;
                lastTouchY = event.getY();
                normalizeOffset();
                Log.d("TextPickerView", "computeScroll: mSelectIndex = " + selectedIndex);
                invalidate();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                lastTouchY = event.getY();
                snapToItem();
            }
        }
        return true;
    }

    /**
     * Needs a range of more than one value; it does not notify the listener or reset offset.
     */
    public boolean selectValue(int value) {
        if (minValue != maxValue) {
            if (value >= minValue && value <= maxValue) {
                selectedIndex = value - minValue;
                invalidate();
                return true;
            }
        }
        return false;
    }

    public boolean setRange(int min, int max) {
        if (min > max) {
            return false;
        }
        dataMode = 0;
        minValue = min;
        maxValue = max;
        itemCount = getItemCount();
        // For example, index 10 with the range 0..5 becomes 5.
        if (selectedIndex >= itemCount) selectedIndex = itemCount - 1;
        invalidate();
        return true;
    }

    public void stopScroll() {
        lastScrollY = 0;
        scrolling = flinching = false;
        scroller.abortAnimation();
    }

    public void setOnPickerChangedListener(TextPickerView.OnPickerChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the mode; itemCount keeps its value until the next setRange.
     */
    public void setType(int type) {
        dataMode = type;
    }

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        /**
         * Keeps a scrolling parent from taking over the drag, halts any animation so the touch
         * starts from the current position, and records the start point.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            if (!scroller.isFinished()) {
                stopScroll();
            }
            lastTouchY = e.getY();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated so that a fling moves the same way as a drag; offset is bounded
            // to ten rows on either side of zero.
            scroller.fling(0, (int) offset, 0, (int) -velocityY, 0, 0, -itemHeight * 10, itemHeight * 10);
            flinching = true;
            invalidate();
            return true;
        }
    }

    public interface OnPickerChangedListener {
        void onPicked(View view, String newText);
    }

}
