/*
 * Draws a four-bar signal-strength indicator whose bar colors come from a numeric level. setSignal
 * stores the level and calls buildBars, which maps the level to a SignalStatus through
 * levelToStatus and rebuilds the bar list and the size in dp; invalidate then leads to onDraw,
 * which lays the bars out left to right with their bottoms aligned. onMeasure reads the totals
 * that buildBars computed, so before the first setSignal the view measures 0 by 0 and onDraw draws
 * nothing.
 */
package com.bravora.modulemain.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

public class SignalView extends View {

    private List<SignalBar> bars;

    private Context context;

    private int totalWidth;
    private int maxHeight;

    /**
     * The corner radius is already in pixels, unlike the bar sizes, which are kept in dp and
     * converted at draw time.
     */
    private int cornerRadius = ConvertUtils.dp2px(4f);

    /**
     * This is the raw level passed to setSignal; only values from 4 to 31 map to a known status.
     */
    private int signalLevel = 0;

    /**
     * These are inclusive level bands checked by levelToStatus. The bands 4-16, 17-21, 22-27 and
     * 28-31 do not overlap, so the order of the checks does not change the result.
     */
    private static int weekMinLevel = 17;
    private static int weekMaxLevel = 21;

    private static int commonMinLevel = 22;
    private static int commonMaxLevel = 27;

    private static int strongMinLevel = 28;
    private static int strongMaxLevel = 31;

    private static int veryWeakMinLevel = 4;
    private static int veryWeakMaxLevel = 16;

    public SignalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Maps a level to its band: for example, 20 falls in 17-21 and gives WEEK, and anything below
     * 4 or above 31 gives UN_KNOW. The method is static, so a level can be classified without a
     * view.
     */
    public static SignalStatus levelToStatus(int level) {
        if (level >= veryWeakMinLevel && level <= veryWeakMaxLevel) {
            return SignalStatus.VERY_WEEK;
        } else if (level >= weekMinLevel && level <= weekMaxLevel) {
            return SignalStatus.WEEK;
        } else if (level >= commonMinLevel && level <= commonMaxLevel) {
            return SignalStatus.COMMON;
        } else if (level >= strongMinLevel && level <= strongMaxLevel) {
            return SignalStatus.STRONG;
        }
        return SignalStatus.UN_KNOW;
    }

    private void buildBars() {

        // The list is reused and cleared, so each setSignal starts again from exactly four bars.
        if (bars == null) {
            bars = new ArrayList<>();
        }
        bars.clear();

        SignalStatus levelToStatus = levelToStatus(signalLevel);

        // The first bar always takes the status color; for UN_KNOW that is already the unknown
        // color.
        int unFillColor = context.getResources().getColor(levelToStatus.color);
        SignalBar signalBar1 = new SignalBar(13, 25, unFillColor, 1);
        bars.add(signalBar1);

        // Once a bar switches to the unknown color the variable keeps it, so every later bar is
        // grey too: VERY_WEEK colors one bar, WEEK two, COMMON three and STRONG all four. For
        // level 20 (WEEK), bars one and two use R.color.d and bars three and four use R.color.b.
        unFillColor = levelToStatus == SignalStatus.VERY_WEEK ? context.getResources().getColor(SignalStatus.UN_KNOW.color) : unFillColor;
        SignalBar signalBar2 = new SignalBar(13, 34, unFillColor, 1);
        bars.add(signalBar2);

        unFillColor = levelToStatus == SignalStatus.WEEK ? context.getResources().getColor(SignalStatus.UN_KNOW.color) : unFillColor;
        SignalBar signalBar3 = new SignalBar(13, 42, unFillColor, 1);
        bars.add(signalBar3);

        unFillColor = levelToStatus == SignalStatus.COMMON ? context.getResources().getColor(SignalStatus.UN_KNOW.color) : unFillColor;
        SignalBar signalBar4 = new SignalBar(13, 47, unFillColor, 1);
        bars.add(signalBar4);

        // Sums width plus gap and takes the tallest height, all in dp: 4 × (13 + 1) = 56 wide and
        // 47 high.
        int tempTotalWidth = 0;
        int tempMaxHeight = 0;
        for (SignalBar bar : bars) {
            tempTotalWidth += (bar.width + bar.gap);
            if (bar.height > tempMaxHeight) {
                tempMaxHeight = bar.height;
            }
        }
        totalWidth = tempTotalWidth;
        maxHeight = tempMaxHeight;
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (bars == null) {
            return;
        }

        int xG = 0;

        for (SignalBar bar : bars) {
            Paint paint = new Paint();
            paint.setColor(bar.color);
            paint.setStyle(Paint.Style.FILL);

            // The first bar starts at 0 with no gap, and each later bar starts one gap after the
            // previous bar's right edge. The drawn bars therefore span 55 dp inside the 56 dp
            // measured width.
            int rectLeft = xG == 0 ? 0 : xG + ConvertUtils.dp2px(bar.gap);
            // The top is offset by the bar's difference from the tallest bar, so all bars share
            // the same bottom edge.
            int rectTop = ConvertUtils.dp2px(maxHeight) - ConvertUtils.dp2px(bar.height);
            int rectRight = rectLeft + ConvertUtils.dp2px(bar.width);
            int rectBottom = rectTop + ConvertUtils.dp2px(bar.height);

            RectF rect = new RectF(rectLeft, rectTop, rectRight, rectBottom);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

            xG = rectRight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and reports the fixed dp size converted to pixels.
        setMeasuredDimension(ConvertUtils.dp2px(totalWidth), ConvertUtils.dp2px(maxHeight));
    }

    /**
     * The bars are rebuilt before invalidating so that the next onDraw sees the new colors.
     */
    public void setSignal(int signalLevel) {
        this.signalLevel = signalLevel;
        buildBars();
        invalidate();
    }

    /**
     * Holds one bar's width, height and gap in dp and its resolved color int.
     */
    public class SignalBar {

        int width;
        int height;
        int color;
        int gap;

        public SignalBar(int width, int height, int color, int gap) {
            this.width = width;
            this.height = height;
            this.color = color;
            this.gap = gap;
        }
    }

    /**
     * signal is a numeric rank from -1 to 3, color is the color resource buildBars resolves, and
     * desc is a string resource id. COMMON and STRONG share the same color.
     */
    public enum SignalStatus {
        UN_KNOW(-1, R.color.b, 0),
        VERY_WEEK(0, R.color.c, StringResourceIds.QH),
        WEEK(1, R.color.d, StringResourceIds.S7),
        COMMON(2, R.color.t, StringResourceIds.PH),
        STRONG(3, R.color.t, StringResourceIds.R7);

        public int signal;
        public int color;
        public int desc;

        SignalStatus(int signal, int color, int desc) {
            this.signal = signal;
            this.color = color;
            this.desc = desc;
        }
    }
}
