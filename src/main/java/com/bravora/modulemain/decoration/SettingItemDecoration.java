package com.bravora.modulemain.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a thin line under the rows of a settings list. The screen says per row whether the line
 * is drawn and whether it is inset (padded) from the left edge, so rows of one section join with
 * inset lines and the last row of a section gets a full-width one.
 */
public class SettingItemDecoration extends RecyclerView.ItemDecoration {

    /** Per row: whether its line is inset and whether it is drawn at all. */
    public interface DecorationCallback {
        boolean hasPadding(int position);

        default boolean hasDivider(int position) {
            return true;
        }
    }

    /** Per row: whether its line is inset; every row gets a line. */
    public interface OnPaddingListener {
        boolean enablePadding(int position);
    }

    private final DecorationCallback callback;
    private final Paint paint = new Paint();
    private final int lineHeight;
    private final int padding;

    public SettingItemDecoration(Context context, DecorationCallback callback) {
        this.callback = callback;
        float density = context.getResources().getDisplayMetrics().density;
        lineHeight = Math.max(1, Math.round(0.5f * density));
        padding = Math.round(16 * density);
        paint.setColor(Color.rgb(0xE5, 0xE5, 0xE5));
    }

    public SettingItemDecoration(Context context, OnPaddingListener listener) {
        this(context, (DecorationCallback) listener::enablePadding);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, 0, position != RecyclerView.NO_POSITION && callback.hasDivider(position) ? lineHeight : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !callback.hasDivider(position)) {
                continue;
            }
            int left = parent.getPaddingLeft() + (callback.hasPadding(position) ? padding : 0);
            int top = child.getBottom();
            canvas.drawRect(left, top, parent.getWidth() - parent.getPaddingRight(), top + lineHeight, paint);
        }
    }
}
