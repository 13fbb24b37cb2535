package com.bravora.modulemain.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid whose cells are chosen by dragging a finger over them (the hours of a schedule): the first
 * cell touched decides whether the drag selects or clears, every cell passed gets that state, and
 * the cell under the finger when it lifts is reported as the one to apply.
 */
public class DragRecyclerView extends RecyclerView {

    /**
     * Hears the cells a drag passes over.
     */
    public interface OnDragChangeListener {
        /**
         * A cell got the drag's state; toApply is true once, for the cell where the drag ends.
         */
        void onItemDragged(int position, boolean select, boolean toApply);

        boolean isItemSelected(int position);
    }

    private OnDragChangeListener listener;
    private boolean dragSelects;
    private int lastPosition = NO_POSITION;

    public DragRecyclerView(@NonNull Context context) {
        super(context);
    }

    public DragRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DragRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDragChangeListener(OnDragChangeListener listener) {
        this.listener = listener;
    }

    private int positionAt(MotionEvent event) {
        View child = findChildViewUnder(event.getX(), event.getY());
        return child == null ? NO_POSITION : getChildAdapterPosition(child);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        int position = positionAt(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastPosition = position;
                if (position != NO_POSITION) {
                    dragSelects = !listener.isItemSelected(position);
                    listener.onItemDragged(position, dragSelects, false);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (position != NO_POSITION && position != lastPosition) {
                    if (lastPosition == NO_POSITION) {
                        dragSelects = !listener.isItemSelected(position);
                    }
                    lastPosition = position;
                    listener.onItemDragged(position, dragSelects, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (lastPosition != NO_POSITION) {
                    listener.onItemDragged(lastPosition, dragSelects, true);
                }
                lastPosition = NO_POSITION;
                return true;
            default:
                return true;
        }
    }
}
