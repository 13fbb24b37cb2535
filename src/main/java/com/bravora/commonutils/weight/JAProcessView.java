/*
 * Draws a horizontal row of numbered step circles joined by connecting bars, with a wrapped text
 * label under each circle, and shades the steps and bars by a completion percentage. Styling comes
 * from XML attributes, or from fixed pixel values when there are none, at construction, and from
 * setters afterwards. onMeasure sizes a wrap or unspecified height from the tallest label through
 * computeHeight, and onDraw lays out one equal-width cell per label and decides for each step
 * whether it is read. Both paths share one DynamicLayout and its text builder through
 * prepareLayout, which also depends on the text size currently set on the shared TextPaint. With
 * no labels nothing is drawn and the wrap height falls back to 70dp.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.bravora.commonutils.R;

import java.util.Locale;

public class JAProcessView extends View {

    private float circleRadius;
    private float borderWidth;
    private float textSize;
    private float numberSize;
    private float lineHeight;
    private float lineCorner;
    private float linePadding;
    /**
     * Completion percentage; setProcess clamps it to 0..100, while the attribute value is taken as
     * given.
     */
    private int process;
    private int readColor;
    private int unreadColor;
    private int readBorderColor;
    private int unreadBorderColor;
    private int readLineColor;
    private int unreadLineColor;
    private int numberColor;
    private float textTopPadding;
    /**
     * Top color of the vertical fill gradient on read circles; 0, the attribute default and the
     * value without attributes, means no gradient, and read circles then use plain readColor.
     */
    private int gradientColor;

    private String[] texts;

    /**
     * Shared by computeHeight and onDraw for every label; prepareLayout swaps the text in place
     * and rebuilds the layout only when the wrap width changes.
     */
    private DynamicLayout layout;
    private SpannableStringBuilder builder;

    /**
     * Built lazily in onDraw on first need and dropped on detach.
     */
    private LinearGradient gradient;
    private Paint fillPaint;
    private Paint borderPaint;
    private TextPaint textPaint;
    private RectF lineRect;

    /**
     * Taken from the default locale once at construction, not from the view's layout direction; it
     * mirrors the step order in onDraw.
     */
    private boolean isRtl;
    /**
     * Used in place of an unspecified measure width.
     */
    private int screenWidth;

    /**
     * 70dp in pixels, the wrap height when no labels are set.
     */
    private int defaultHeight;

    public JAProcessView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JAProcessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Returns the height needed at the given total width: vertical padding, the circle diameter
     * plus the border on both sides, the gap above the labels and the tallest wrapped label.
     * Example with the defaults and no padding: 30*2 + 10*2 + 15 + a 40px label = 135px, raised to
     * the minimum height if that is larger.
     */
    private int computeHeight(int width) {
        if(texts != null){
            int paddingLeft = getPaddingLeft();
            // A zero left padding falls back to the start padding, and the right side below does
            // the same; onDraw resolves padding the same way so both agree on the content width.
            if(paddingLeft == 0)
                paddingLeft = getPaddingStart();

            int paddingRight = getPaddingRight();
            if(paddingRight == 0)
                paddingRight = getPaddingEnd();

            // Each label gets an equal share of the content width, matching the cells in onDraw.
            float textWidth = (float) (width - paddingLeft - paddingRight) / texts.length;

            // prepareLayout wraps with textPaint, whose size onDraw also changes for the step
            // numbers, so the label size is set here before any label is measured.
            textPaint.setTextSize(textSize);
            int maxTextHeight = 0;
            //获取最大的高度
            for (String text : texts) {
                // Each call reuses the shared layout; only a call whose wrap width differs from
                // the current layout rebuilds it.
                prepareLayout(textWidth, text);
                maxTextHeight = Math.max(maxTextHeight, layout.getHeight());
            }

            maxTextHeight = (int)(getPaddingTop() + getPaddingBottom() + circleRadius * 2 + borderWidth * 2 + textTopPadding + maxTextHeight);

            // getMinimumHeight acts as a floor.
            maxTextHeight = Math.max(maxTextHeight, getMinimumHeight());

            return maxTextHeight;
        }
        return defaultHeight;
    }

    /**
     * Reads styling from the JAProcessView styleable, or without attributes sets fixed values,
     * then builds the paints and reads the screen metrics and text direction. The dimension
     * defaults are raw pixels, not dp.
     */
    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JAProcessView,defStyleAttr,0);

            circleRadius = typedArray.getDimension(R.styleable.JAProcessView_circleRadius,30);
            borderWidth = typedArray.getDimension(R.styleable.JAProcessView_borderWidth,10);
            textSize = typedArray.getDimension(R.styleable.JAProcessView_textSize,30);
            numberSize = typedArray.getDimension(R.styleable.JAProcessView_numberSize,50);
            lineHeight = typedArray.getDimension(R.styleable.JAProcessView_lineHeight,10);
            lineCorner = typedArray.getDimension(R.styleable.JAProcessView_lineCorner,5);
            linePadding = typedArray.getDimension(R.styleable.JAProcessView_linePadding,10);
            process = typedArray.getInt(R.styleable.JAProcessView_process,0);
            readColor = typedArray.getColor(R.styleable.JAProcessView_readColor, Color.parseColor("#FF3E78C4"));
            unreadColor = typedArray.getColor(R.styleable.JAProcessView_unreadColor, Color.GRAY);
            readBorderColor = typedArray.getColor(R.styleable.JAProcessView_readBorderColor, Color.parseColor("#80BFDDFC"));
            unreadBorderColor = typedArray.getColor(R.styleable.JAProcessView_unreadBorderColor, Color.parseColor("#80BFDDFC"));
            // Defaults to readColor, which is why readColor is read first.
            readLineColor = typedArray.getColor(R.styleable.JAProcessView_readLineColor, readColor);
            unreadLineColor = typedArray.getColor(R.styleable.JAProcessView_unreadLineColor, Color.parseColor("#FFDDDDDD"));
            numberColor = typedArray.getColor(R.styleable.JAProcessView_numberColor, Color.WHITE);
            textTopPadding = typedArray.getDimension(R.styleable.JAProcessView_textTopPadding, 15);

            // The labels come from a string-array resource; without it texts stays null and
            // nothing is drawn until setTexts.
            if (typedArray.hasValue(R.styleable.JAProcessView_texts)) {
                final int textsId = typedArray.getResourceId(R.styleable.JAProcessView_texts, 0);
                texts = getResources().getStringArray(textsId);
            }
            gradientColor = typedArray.getColor(R.styleable.JAProcessView_gradientColor,Color.TRANSPARENT);
            // Recycled only after every attribute has been read.
            typedArray.recycle();
        }else{
            circleRadius = 30;
            borderWidth = 10;
            textSize = 30;
            numberSize = 50;
            lineHeight = 10;
            lineCorner = 5;
            linePadding = 10;
            process = 10;
            readColor = Color.parseColor("#FF3E78C4");
            unreadColor = Color.GRAY;
            readBorderColor = Color.parseColor("#80BFDDFC");
            unreadBorderColor = Color.parseColor("#305A5A5A");
            readLineColor = readColor;
            unreadLineColor = Color.parseColor("#FFDDDDDD");
            numberColor = Color.WHITE;
            textTopPadding = 15;
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        // 70dp rounded to the nearest pixel; at density 2.0 that is (int)(140 + 0.5) = 140.
        defaultHeight = (int) (displayMetrics.density * 70 + 0.5f);

        lineRect = new RectF();
        (fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG)).setStyle(Paint.Style.FILL);
        (borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG)).setColor(readBorderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The DynamicLayout is built again when the width changes. Other calls only replace the
     * builder's text, which the layout reflows.
     */
    private void prepareLayout(float width, String text){
        // The wrap width is the cell width less half of textTopPadding, cast to int, so a 250.7px
        // cell with padding 15 gives 243; onDraw shifts each label by the same half padding.
        if(layout == null || layout.getWidth() != (int) (width - textTopPadding / 2)){
            builder = new SpannableStringBuilder(text);
            // From API 28 the builder is used; both branches center each line, include font
            // padding and keep single line spacing, and only the builder branch also ellipsizes at
            // the end.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layout = DynamicLayout.Builder.obtain(builder, textPaint, (int) (width - textTopPadding / 2))
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .setEllipsize(TextUtils.TruncateAt.END)
                        .setLineSpacing(0.0f, 1.0f)
                        .setIncludePad(true)
                        .build();
            }else {
                layout = new DynamicLayout(builder, textPaint, (int) (width - textTopPadding / 2),
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
            }
        }else{
            builder.clear();
            builder.append(text);
        }
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public float getLineCorner() {
        return lineCorner;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public float getLinePadding() {
        return linePadding;
    }

    public int getNumberColor() {
        return numberColor;
    }

    public float getNumberSize() {
        return numberSize;
    }

    public int getProcess() {
        return process;
    }

    public int getReadBorderColor() {
        return readBorderColor;
    }

    public int getReadColor() {
        return readColor;
    }

    public int getReadLineColor() {
        return readLineColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getTextTopPadding() {
        return textTopPadding;
    }

    public String[] getTexts() {
        return texts;
    }

    public int getUnreadBorderColor() {
        return unreadBorderColor;
    }

    public int getUnreadColor() {
        return unreadColor;
    }

    public int getUnreadLineColor() {
        return unreadLineColor;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only what measuring and drawing build again is dropped; the labels, paints and rect stay
        // for a reattach.
        if(builder != null){
            builder.clear();
            builder = null;
        }
        layout = null;
        gradient = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(texts == null)
            return;

        int paddingStart = getPaddingLeft();
        if(paddingStart == 0)
            paddingStart = getPaddingStart();

        int paddingEnd = getPaddingRight();
        if(paddingEnd == 0)
            paddingEnd = getPaddingEnd();

        // Drawing is clipped to the padded content area, so circles or labels that overflow a cell
        // at the outer edges are cut.
        canvas.clipRect(paddingStart, getPaddingTop(),
                getMeasuredWidth() - paddingEnd,
                getMeasuredHeight() - getPaddingBottom());

        float width = getMeasuredWidth() - paddingStart - paddingEnd;
        // Each label owns one equal-width cell, with its circle at the cell's center.
        float cellWidth = width / texts.length;
        // -1 marks that the read length of the bars is not computed yet; the first connector fills
        // it in.
        float surplusLineLength = -1;
        // Pixels of content width covered by the percentage; width 1000 at process 43 gives 430.
        float processWidth = width / 100 * process;

        for (int i = 0; i < texts.length; i++) {
            // In RTL the cells are counted from the right edge, so left is then the cell's right
            // boundary and right lies cellWidth to its left; centerX is the midpoint either way.
            int left = Math.round(paddingStart + (isRtl ? width - i * cellWidth : i * cellWidth));
            int right = Math.round(isRtl ? left - cellWidth : left + cellWidth);

            float centerX = isRtl ? left - (left - right) / 2f : left + (right - left) / 2f;
            // The circle sits at the top of the content, pushed down by its radius and border.
            float centerY = getPaddingTop() + circleRadius + borderWidth;

            // Created once and reused for every circle; x0 equals x1 so the gradient runs top to
            // bottom, and all circles share centerY, so the position taken from the first cell
            // fits every circle.
            if(gradientColor != 0 && gradient == null){
                gradient = new LinearGradient(centerX - circleRadius, centerY - circleRadius,
                        centerX - circleRadius, centerY + circleRadius,
                        gradientColor, readColor, Shader.TileMode.REPEAT);
            }


            boolean isRead = false;
            // The first step counts as read at any percentage, and the last only when processWidth
            // equals width, which needs process 100.
            if(i == 0)
                isRead = true;
            else if(i == texts.length - 1)
                isRead = processWidth == width;
            else{
                // A middle step counts as read once the percentage passes its circle's far edge
                // plus the bar padding. Example: width 1000, four labels, radius 30, border 10,
                // padding 10 gives 250 + 125 + 50 = 425 for step 1, so process 43 reads it and 42
                // does not.
                isRead = processWidth >= i * cellWidth + cellWidth / 2 + circleRadius + borderWidth + linePadding;
            }

            if(isRead){
                fillPaint.setColor(readColor);
                fillPaint.setShader(gradient);
                borderPaint.setColor(readBorderColor);
            }
            else {
                fillPaint.setColor(unreadColor);
                fillPaint.setShader(null);
                borderPaint.setColor(unreadBorderColor);
            }
            canvas.drawCircle(centerX, centerY, circleRadius, fillPaint);
            // The shader is removed right after the fill so the bars drawn later with fillPaint
            // use plain colors.
            fillPaint.setShader(null);
            // The stroke is centered on radius plus half the border, so the ring lies just outside
            // the filled circle.
            canvas.drawCircle(centerX, centerY, circleRadius + borderWidth / 2, borderPaint);

            String number = String.valueOf(i + 1);
            textPaint.setTextSize(numberSize);
            textPaint.setColor(numberColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // Because centerY is paddingTop + radius + border, the first four terms average to
            // centerY; subtracting half of top plus bottom puts the number's glyph box vertically
            // centered on the circle.
            canvas.drawText(number, centerX, (int) ((centerY + circleRadius + borderWidth + getPaddingTop() - fontMetricsInt.bottom - fontMetricsInt.top) / 2), textPaint);

            // A bar joins each step to the next one, so the last step has none.
            if(texts.length > 1 && i != texts.length - 1) {
                // The bar starts past this circle's ring plus linePadding and stops the same
                // distance before the next circle, mirrored in RTL.
                float startX = isRtl ? centerX - circleRadius - borderWidth - linePadding : centerX + circleRadius + borderWidth + linePadding;
                int leftNext = Math.round(paddingStart + (isRtl ? width - (i + 1) * cellWidth : (i + 1) * cellWidth));
                int rightNext = Math.round(isRtl ? leftNext - cellWidth : leftNext + cellWidth);
                float centerXNext = isRtl ? leftNext - (leftNext - rightNext) / 2f : leftNext + (rightNext - leftNext) / 2f;
                float stopX = isRtl ? centerXNext + linePadding + circleRadius + borderWidth : centerXNext - linePadding - circleRadius - borderWidth;

                lineRect.set(startX, centerY - lineHeight / 2,
                        stopX, centerY + lineHeight / 2);

                // The whole bar is painted in the unread color first and the read part is drawn
                // over it.
                fillPaint.setColor(unreadLineColor);

                canvas.drawRoundRect(lineRect, lineCorner, lineCorner, fillPaint);

                float lineWidth = stopX - startX;
                if (surplusLineLength == -1f) {
                    // On the first bar the read length for all bars is the percentage of their
                    // combined length, each bar taken as long as this one. Example: four labels,
                    // 150px bars, process 50: 450 * 50 / 100 = 225, so the first bar is fully
                    // read, 75 remains, the second is half read and the third gets nothing.
                    float totalLineLength = (float) (texts.length - 1) * lineWidth / 100;
                    surplusLineLength = totalLineLength * process;
                }

                fillPaint.setColor(readLineColor);
                float writePercentOfLine = surplusLineLength / lineWidth;

                // A bar covered entirely is drawn read and its length is taken off what remains.
                if (writePercentOfLine >= 1) {
                    canvas.drawRoundRect(lineRect, lineCorner, lineCorner, fillPaint);
                    surplusLineLength = surplusLineLength - lineWidth;
                } else {
                    if (writePercentOfLine > 0) {
                        // A partly covered bar is read only up to the remaining length from its
                        // start, after which nothing is left for later bars.
                        lineRect.right = lineRect.left + surplusLineLength;
                        canvas.drawRoundRect(lineRect, lineCorner, lineCorner, fillPaint);
                        surplusLineLength = 0f;
                    }
                }
            }
            // save and restore undo the translate below, so each label starts from the
            // untranslated canvas.
            canvas.save();
            String text = texts[i];
            // The label takes the step's read or unread color; the label size and left alignment
            // are set again because the number above changed the paint.
            textPaint.setColor(isRead ? readColor : unreadColor);
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.LEFT);

            // When cellWidth gives the same wrap width as the previous call, the layout is kept
            // and only its text is replaced.
            prepareLayout(cellWidth, text);
            // Labels start below the ring plus textTopPadding; in RTL the offset is taken from
            // right, which is the cell's left boundary there.
            if(isRtl)
                canvas.translate(right + textTopPadding / 2, centerY + circleRadius + borderWidth + textTopPadding);
            else
                canvas.translate(left + textTopPadding / 2, centerY + circleRadius + borderWidth + textTopPadding);

            layout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width is replaced by the screen width, taken exactly.
        if(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY);

        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // For wrap or unspecified heights the height comes from the labels at the width in the
        // spec, after any screen-width substitution above.
        if(mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST){
            int height = computeHeight(MeasureSpec.getSize(widthMeasureSpec));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * This and the other style setters only redraw; no new measure is requested.
     */
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
        invalidate();
    }

    public void setLineCorner(float lineCorner) {
        this.lineCorner = lineCorner;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setLinePadding(float linePadding) {
        this.linePadding = linePadding;
        invalidate();
    }

    public void setNumberColor(@ColorInt int numberColor) {
        this.numberColor = numberColor;
        invalidate();
    }

    public void setNumberSize(float numberSize) {
        this.numberSize = numberSize;
        invalidate();
    }

    /**
     * Clamps to 0..100, so 150 becomes 100 and -5 becomes 0, before redrawing.
     */
    public void setProcess(int process) {
        if(process < 0){
            process = 0;
        }else if(process > 100){
            process = 100;
        }
        this.process = process;
        invalidate();
    }

    public void setReadBorderColor(@ColorInt int readBorderColor) {
        this.readBorderColor = readBorderColor;
        invalidate();
    }

    public void setReadColor(@ColorInt int readColor) {
        this.readColor = readColor;
        invalidate();
    }

    public void setReadLineColor(@ColorInt int readLineColor) {
        this.readLineColor = readLineColor;
        invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setTextTopPadding(float textTopPadding) {
        this.textTopPadding = textTopPadding;
        invalidate();
    }

    /**
     * Unlike the other setters this also requests layout, because the labels decide the measured
     * height.
     */
    public void setTexts(String[] texts) {
        this.texts = texts;
        requestLayout();
        invalidate();
    }

    public void setUnreadBorderColor(@ColorInt int unreadBorderColor) {
        this.unreadBorderColor = unreadBorderColor;
        invalidate();
    }

    public void setUnreadColor(@ColorInt int unreadColor) {
        this.unreadColor = unreadColor;
        invalidate();
    }

    public void setUnreadLineColor(@ColorInt int unreadLineColor) {
        this.unreadLineColor = unreadLineColor;
        invalidate();
    }
}
