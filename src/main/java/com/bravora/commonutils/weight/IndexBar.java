package com.bravora.commonutils.weight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z index drawn along the right edge of a {@link JAIndexRecyclerView}: touching or dragging
 * over it reports the letter under the finger to its listener.
 */
public class IndexBar {

    /** Told which index the user touches. */
    public interface IndexListener {
        void onIndexSelected(String index);
    }

    private static final String[] INDEXES = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final IndexListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View host;
    private boolean touched;
    private String current;

    public IndexBar(IndexListener listener) {
        this.listener = listener;
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void attachTo(View view) {
        host = view;
        paint.setTextSize(12 * view.getResources().getDisplayMetrics().scaledDensity);
    }

    private float barWidth() {
        return paint.getTextSize() * 1.8f;
    }

    private float itemHeight() {
        return host.getHeight() / (float) INDEXES.length;
    }

    public void draw(Canvas canvas) {
        if (host == null || host.getHeight() == 0) {
            return;
        }
        float x = host.getWidth() - barWidth() / 2;
        for (int i = 0; i < INDEXES.length; i++) {
            canvas.drawText(INDEXES[i], x, itemHeight() * (i + 0.5f) + paint.getTextSize() / 3, paint);
        }
    }

    /** True while a touch that began on the bar goes on. */
    public boolean isIndexTouched() {
        return touched;
    }

    /** Handles the event when it is on the bar (or continues a touch that began there). */
    public boolean handleTouch(MotionEvent event) {
        if (host == null || host.getHeight() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touched = event.getX() >= host.getWidth() - barWidth();
            current = null;
        }
        if (!touched) {
            return false;
        }
        int i = Math.max(0, Math.min(INDEXES.length - 1, (int) (event.getY() / itemHeight())));
        if (!INDEXES[i].equals(current)) {
            current = INDEXES[i];
            if (listener != null) {
                listener.onIndexSelected(current);
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touched = false;
        }
        return true;
    }
}
