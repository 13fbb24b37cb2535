package com.bravora.moduilebackup.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Day headers of the backup grid: leaves room above the first row of each day group and draws
 * the day there; the day of the topmost row stays pinned at the top of the list until the next
 * day's header pushes it away.
 * <p>
 * The callback's position code says where an item sits in its group: 0 for the first item,
 * 11 to 19 for the rest of the first row, other values for later rows.
 */
public class VideoBackupStickyHeaderItemDecoration extends RecyclerView.ItemDecoration {

    /** What the decoration needs to know of the list. */
    public interface Callback {
        /** The day title of the item at {@code position} (-1: none). */
        String getDate(int position);

        /** The position code of the item in its group. */
        int getPosCode(int itemPosition);

        /** True when the item is in the last row of its group. */
        boolean isLastRow(int itemPosition);
    }

    private final int spanCount;
    private final Callback callback;
    private final int headerHeight;
    private final int groupGap;
    private final int textPadding;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoBackupStickyHeaderItemDecoration(Context context, int spanCount, Callback callback) {
        this.spanCount = spanCount;
        this.callback = callback;
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (36 * density);
        groupGap = (int) (4 * density);
        textPadding = (int) (12 * density);
        backgroundPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(14 * density);
    }

    private static boolean isFirstRow(int posCode) {
        return posCode == 0 || (posCode > 10 && posCode < 20);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (isFirstRow(callback.getPosCode(position))) {
            outRect.top = headerHeight;
        }
        if (callback.isLastRow(position)) {
            outRect.bottom = groupGap;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // headers of the groups that start on screen
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && callback.getPosCode(position) == 0) {
                drawHeader(c, left, right, child.getTop() - headerHeight, callback.getDate(position));
            }
        }
        // the pinned header of the topmost row, pushed up by the next group's header
        View first = childCount > 0 ? parent.getChildAt(0) : null;
        int firstPosition = first == null ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(first);
        String date = callback.getDate(firstPosition == RecyclerView.NO_POSITION ? -1 : firstPosition);
        int top = 0;
        for (int i = 0; i < childCount && i < spanCount * 2; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position != firstPosition
                    && callback.getPosCode(position) == 0) {
                int nextHeaderTop = child.getTop() - headerHeight;
                if (nextHeaderTop < headerHeight) {
                    top = nextHeaderTop - headerHeight;
                }
                break;
            }
        }
        drawHeader(c, left, right, Math.min(0, top), date);
    }

    private void drawHeader(Canvas c, int left, int right, int top, String date) {
        c.drawRect(left, top, right, top + headerHeight, backgroundPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = top + (headerHeight - metrics.bottom - metrics.top) / 2f;
        c.drawText(date == null ? "" : date, left + textPadding, baseline, textPaint);
    }
}
