/*
 * Answers the sticky header decoration's questions about a grid position. It uses the activity's
 * section ends, its column count, the adapter's items and the scan's date formatter. A position
 * belongs to the section whose end is the first at or after it; the first section starts at 0 and
 * each later one starts right after the previous end.
 */
package com.bradelor.moduleperson.activity.resource;

import com.bradelor.moduleperson.decoration.StickyHeaderItemDecoration;
import com.bravora.modulesrc.StringResourceIds;

class StickyHeaderCallback implements StickyHeaderItemDecoration.HeaderCallback {

    final ScanFinishedTask finishedTask;

    StickyHeaderCallback(ScanFinishedTask finishedTask) {
        this.finishedTask = finishedTask;
    }

    @Override
    public int getHeaderType(int position) {
        int itemType = 3;
        if (position <= finishedTask.scanTask.activity.sectionBreaks.get(0)) {
            if (position == 0) {
                itemType = 0;
            } else if (position < finishedTask.scanTask.activity.spanCount) {
                itemType = position % finishedTask.scanTask.activity.spanCount + 11;
            } else if (position % finishedTask.scanTask.activity.spanCount == 0) { // first item of the row
                itemType = 2;
            } else {
                itemType = position % finishedTask.scanTask.activity.spanCount + 31;
            }
        } else {
            for (int i = 0; i < finishedTask.scanTask.activity.sectionBreaks.size() - 1; i++) {
                if (position > finishedTask.scanTask.activity.sectionBreaks.get(i) && position <= finishedTask.scanTask.activity.sectionBreaks.get(i + 1)) {
                    if (position == finishedTask.scanTask.activity.sectionBreaks.get(i) + 1) { // first item of the section
                        itemType = 0;
                    } else if (position <= finishedTask.scanTask.activity.sectionBreaks.get(i) + finishedTask.scanTask.activity.spanCount) {
                        itemType = (position - finishedTask.scanTask.activity.sectionBreaks.get(i) - 1) % finishedTask.scanTask.activity.spanCount + 11;
                    } else if ((position - finishedTask.scanTask.activity.sectionBreaks.get(i) - 1) % finishedTask.scanTask.activity.spanCount == 0) {
                        itemType = 2;
                    } else {
                        itemType = (position - finishedTask.scanTask.activity.sectionBreaks.get(i) - 1) % finishedTask.scanTask.activity.spanCount + 31;
                    }
                    break;
                }
            }
        }
        return itemType;
    }

    @Override
    public boolean isStickyPosition(int position) {
        if (position <= finishedTask.scanTask.activity.sectionBreaks.get(0)) {
            int secondRowBeginIndex = finishedTask.scanTask.activity.sectionBreaks.get(0) + 1;
            int lastRowBeginIndex = secondRowBeginIndex / finishedTask.scanTask.activity.spanCount +
                    (secondRowBeginIndex % finishedTask.scanTask.activity.spanCount == 0 ? -1 : 0);
            return position >= lastRowBeginIndex * finishedTask.scanTask.activity.spanCount;
        } else {
            for (int i = 1; i < finishedTask.scanTask.activity.sectionBreaks.size(); i++) {
                if (position <= finishedTask.scanTask.activity.sectionBreaks.get(i)) {
                    int len = finishedTask.scanTask.activity.sectionBreaks.get(i) - finishedTask.scanTask.activity.sectionBreaks.get(i - 1);
                    int lastRowBeginIndex = len / finishedTask.scanTask.activity.spanCount +
                            (len % finishedTask.scanTask.activity.spanCount == 0 ? -1 : 0);
                    return position > finishedTask.scanTask.activity.sectionBreaks.get(i - 1) + lastRowBeginIndex * finishedTask.scanTask.activity.spanCount;
                }
            }
        }
        return false;
    }

    @Override
    public String getHeaderText(int position) {
        String time = "";
        if (position != -1) {
            time = finishedTask.scanTask.dateFormat.format(finishedTask.scanTask.activity.adapter.getItems().get(position).getTimeMillis());
        }
        return time;
    }

    @Override
    public String getHeaderInfo(int position) {
        String info = "";
        if (position != -1) {
            try {
                info = String.format(finishedTask.scanTask.activity.getResString(StringResourceIds.Sn),
                        finishedTask.scanTask.activity.imageCount, finishedTask.scanTask.activity.videoCount);
            } catch (Exception e) {
                e.printStackTrace();
                info = "";
            }
        }
        return info;
    }
}
