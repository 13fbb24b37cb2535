package com.bravora.modulemain.helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Follows a list's scrolling and tells which rows are at its top and bottom: the first row seen
 * when it changes, and the last rows when the list reaches its end. In single mode (one device's
 * messages by day) the first visible row is told on every change, else only the fully visible one.
 */
public class LoadMoreHelper {

    /** Told which rows the list shows at its top and bottom. */
    public interface ScrollListener {
        /** start/end: the visible rows; total: the row count; screen: rows on screen; top: the row at the top. */
        void onTopItemChanged(int start, int end, int total, int screen, int top);

        /** The list reached its end: the visible rows and the fully visible ones. */
        void onBottomItemChanged(int bottomStart, int bottomEnd, int bottomShowStart, int bottomShowEnd, int top);
    }

    private RecyclerView list;
    private ScrollListener listener;
    private boolean singleMode;
    private int lastTop = RecyclerView.NO_POSITION;

    private final RecyclerView.OnScrollListener scroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (listener == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int start = manager.findFirstVisibleItemPosition();
            int end = manager.findLastVisibleItemPosition();
            int showStart = manager.findFirstCompletelyVisibleItemPosition();
            int showEnd = manager.findLastCompletelyVisibleItemPosition();
            if (start == RecyclerView.NO_POSITION) {
                return;
            }
            int top = singleMode || showStart == RecyclerView.NO_POSITION ? start : showStart;
            int total = manager.getItemCount();
            if (top != lastTop) {
                lastTop = top;
                listener.onTopItemChanged(start, end, total, end - start + 1, top);
            }
            if (dy > 0 && end == total - 1) {
                listener.onBottomItemChanged(start, end, showStart, showEnd, top);
            }
        }
    };

    public void attach(RecyclerView list) {
        this.list = list;
        list.addOnScrollListener(scroll);
    }

    public void setScrollListener(ScrollListener listener) {
        this.listener = listener;
        if (listener == null && list != null) {
            list.removeOnScrollListener(scroll);
        }
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    /** Forgets the last top row, so the next scroll tells it again. */
    public void reset() {
        lastTop = RecyclerView.NO_POSITION;
    }
}
