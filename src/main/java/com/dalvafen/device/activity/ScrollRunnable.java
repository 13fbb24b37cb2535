/*
 * Runs on the activity's handler and smooth-scrolls the guide list to the listener's stored page,
 * skipping the scroll when the activity is already finishing.
 */
package com.dalvafen.device.activity;

class ScrollRunnable implements Runnable {
    final GuideCompletionListener completionListener;

    ScrollRunnable(GuideCompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void run() {
        if (!completionListener.activity.isFinishing()) {
            completionListener.activity.mGuideRv.smoothScrollToPosition(completionListener.position);
        }
    }
}
