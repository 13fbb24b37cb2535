/*
 * Adds an index bar overlay to JARecyclerView, built on the first draw after it is enabled, with
 * whatever listener is set at that time. A touch the bar claims in onInterceptTouchEvent is
 * remembered so that, on reaching onTouchEvent, it is consumed without being handled twice. Other
 * touches go to the bar first, are consumed while it is touched, and otherwise reach normal list
 * handling.
 */
package com.bravora.commonutils.weight;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * 带索引导航条的RecyclerView
 */
public class JAIndexRecyclerView extends JARecyclerView {

    private IndexBar indexBar;
    private IndexBar.IndexListener indexListener;
    /*索引导航条是否启用*/
    private boolean indexBarEnabled;
    /*被索引导航条拦截的事件，之后会再次交给onTouchEvent*/
    private MotionEvent interceptedEvent;
    private long interceptedTime;

    protected JAIndexRecyclerView() {
        super(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (indexBarEnabled) {
            // A listener set after the bar exists is not passed to it.
            if (indexBar == null) {
                indexBar = new IndexBar(indexListener);
                indexBar.attachTo(this);
            }
            indexBar.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (indexBarEnabled && indexBar != null && indexBar.handleTouch(ev)) {
            interceptedEvent = ev;
            interceptedTime = ev.getEventTime();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (indexBarEnabled && indexBar != null) {
            boolean intouch = indexBar.isIndexTouched();
            // Matching event time as well as identity keeps a reused event object from passing as
            // the claimed one.
            boolean claimed = e == interceptedEvent && e.getEventTime() == interceptedTime;
            // Cleared on every call so a claim applies to one event only.
            interceptedEvent = null;
            if (claimed) {
                return true;
            }
            return indexBar.handleTouch(e) || intouch || super.onTouchEvent(e);
        }
        return super.onTouchEvent(e);
    }

    public void setEnableIndexBar(boolean enabled) {
        this.indexBarEnabled = enabled;
    }

    public void setUpdateListener(IndexBar.IndexListener listener) {
        this.indexListener = listener;
    }
}
