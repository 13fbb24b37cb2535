/*
 * Draws a bitmap at its natural size and overlays a badge whose bottom-left corner sits near the
 * bitmap's centre, shifted by the X and Y offsets. With no text the badge is a small filled
 * circle; with text it is a filled rounded rectangle sized from the paint's text metrics, with the
 * text centred inside it. One shared Paint is reconfigured in turn for the bitmap, the badge fill
 * and the text. Each colour's own alpha is scaled by the drawable-wide alpha given to setAlpha.
 */
package com.bravora.modulemain.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws a bitmap with a badge next to its centre: a dot when there is no text,
 * otherwise a rounded rectangle holding the text.
 */
public class ImageBadgeDrawable extends Drawable {

    /**
     * Decoded once in the constructor; its width and height give the intrinsic size and the anchor
     * point for the badge.
     */
    private final Bitmap badgeIcon;
    private final Paint paint;

    private final Rect textBounds;
    private final RectF badgeRect;
    /**
     * Half a density-independent pixel in screen pixels, subtracted from the text baseline in
     * draw; draw also has a local of the same name, so this field is read as this.baselineOffset.
     */
    private final float baselineOffset;

    private float textSize = 30;
    @ColorInt
    private int textColor = Color.WHITE;
    @ColorInt
    private int badgeColor = Color.RED;
    private float padding = 15;
    private float offsetY;
    private float offsetX;
    /**
     * Drawable-wide alpha, 0 to 255, multiplied into each colour's own alpha at draw time.
     */
    private int alpha = 255;

    /**
     * Like the other setters here, this only stores the value; it shows at the next draw.
     */
    public void setBadgeColor(@ColorInt int badgeColor) {
        this.badgeColor = badgeColor;
    }

    private String text;

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public ImageBadgeDrawable(@NonNull Context context, @DrawableRes int resId) {

        badgeIcon = BitmapFactory.decodeResource(context.getResources(), resId);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        textBounds = new Rect();

        badgeRect = new RectF();

        baselineOffset = context.getResources().getDisplayMetrics().density*0.5f;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        paint.setAlpha(alpha);
        canvas.drawBitmap(this.badgeIcon, 0, 0, paint);

        paint.setColor(badgeColor);
        // Scales the badge colour's alpha by the drawable alpha: an opaque colour at drawable
        // alpha 128 gives 128, and a colour with alpha 128 gives 128*128/255 = 64.
        paint.setAlpha(Color.alpha(badgeColor) * alpha / 255);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);

        // Empty or null text draws a dot of radius 6 whose centre is 6 px right of and 3 px above
        // the bitmap centre; a positive offsetY moves it up.
        if (TextUtils.isEmpty(text)) {
            canvas.drawCircle(badgeIcon.getWidth()/2f + 6 + offsetX, badgeIcon.getHeight()/2f - 3 - offsetY, 6, paint);
            return;
        }

        // The width of the glyph "0" is the reference size, so the badge height depends only on
        // text size and padding, not on the text shown.
        paint.getTextBounds("0", 0, 1, textBounds);
        float fontWidth = textBounds.right - textBounds.left;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Distance from the vertical middle of the font box down to the baseline: with top -30 and
        // bottom 8 it is 38/2 - 8 = 11, so the baseline goes 11 px below the rectangle's middle.
        float baselineOffset = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float rectRadius = fontWidth/2 + padding*2;

        float fontExactWidth = paint.measureText(text);
        // The rectangle grows up and to the right from the bitmap centre; a positive offsetY moves
        // it up.
        badgeRect.left = badgeIcon.getWidth()/2f + offsetX;
        badgeRect.bottom = badgeIcon.getHeight()/2f  - offsetY;
        badgeRect.top = badgeRect.bottom - (fontWidth + padding*2);
        badgeRect.right = badgeRect.left + fontExactWidth + padding*2;

        // Keeps the width at least the height, so short text gives a square box; with a reference
        // width of 16 and padding 15 the height is 46, and a narrower text still gets width 46.
        if (badgeRect.right-badgeRect.left < badgeRect.bottom - badgeRect.top) {
            badgeRect.right = badgeRect.left + badgeRect.bottom - badgeRect.top;
        }

        canvas.drawRoundRect(badgeRect, rectRadius, rectRadius, paint);

        float x = badgeRect.right;
        float left = badgeRect.left;
        float bottom = badgeRect.bottom;
        float top = badgeRect.top;

        paint.setColor(textColor);
        paint.setAlpha(Color.alpha(textColor) * alpha / 255);

        // Centres the measured text across the rectangle and puts its baseline at the middle plus
        // the font offset, minus the half-dp nudge.
        canvas.drawText(text, left + (x-left)/2 - fontExactWidth/2, top + (bottom-top)/2 + baselineOffset - this.baselineOffset, paint);


    }

    @Override
    public int getIntrinsicHeight() {
        return badgeIcon.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return badgeIcon.getWidth();
    }

    /**
     * Kept for draw, which reapplies it to every colour; setting it on the paint here is
     * overwritten by draw.
     */
    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reports opacity as unknown regardless of the bitmap or colours.
        return PixelFormat.UNKNOWN;
    }
}
