/*
 * Runs on the UI thread after a scan. With no resources it shows the empty prompt. Otherwise it
 * gives the list to the adapter and adds a sticky header decoration, which reads section data
 * through a StickyHeaderCallback.
 */
package com.bradelor.moduleperson.activity.resource;

import android.view.View;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.decoration.StickyHeaderItemDecoration;

class ScanFinishedTask implements Runnable {
    final ResourceScanTask scanTask;

    ScanFinishedTask(ResourceScanTask scanTask) {
        this.scanTask = scanTask;
    }

    @Override
    public void run() {
        if (scanTask.activity.resources.size() == 0) {
            scanTask.activity.mResourceRecyclerView.setVisibility(View.GONE);
            scanTask.activity.mPromptLl.setVisibility(View.VISIBLE);
        } else {
            // The header callback reads the adapter's items by position, so the data is set before
            // the decoration is added.
            scanTask.activity.adapter.setData(scanTask.activity.resources);
            StickyHeaderCallback headerCallback = new StickyHeaderCallback(this);
            StickyHeaderItemDecoration headerDecoration = new StickyHeaderItemDecoration(scanTask.activity,
                    scanTask.activity.getResources().getColor(R.color.y), scanTask.activity.spanCount, headerCallback);
            scanTask.activity.mResourceRecyclerView.addItemDecoration(headerDecoration);
        }
    }
}
