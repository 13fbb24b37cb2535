/*
 * Runs queued native ad loads one at a time. enqueue appends a controller and its container, and
 * showNextAd loads only the head entry while no earlier load is pending. Either callback of that
 * load goes to onAdFinished, which drops the head, clears the pending state and starts the next
 * entry. The list and the flag live on one shared instance, and enqueue, showNextAd and
 * onAdFinished synchronize on it.
 */
package com.dalvafen.modulelogin.ad;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AdQueue {

    private static AdQueue instance;
    List<AdData> adList;
    /**
     * True when no load is in flight; showNextAd sets it false just before loading, and
     * onAdFinished sets it back.
     */
    private boolean requestPending = true; //可请求标志

    public static AdQueue getInstance() {
        if (instance == null) {
            instance = new AdQueue();
        }
        return instance;
    }


    private synchronized void onAdFinished() {
        logDebug("from next");
        if (!adList.isEmpty()) {
            // The head is the entry whose load just reported; the empty check covers a list that
            // reset cleared before that callback arrived.
            adList.remove(0);
        }
        requestPending = true;
        showNextAd();
    }

    private synchronized void showNextAd() {
        if (adList == null || adList.isEmpty()) {
            logDebug("adData already empty...");
            return;
        }

        if (!requestPending) {
            logDebug("last request not ended ... size:" + adList.size());
            return;
        }
        requestPending = false;

        logDebug("ad info:" + adList.get(0) + "size:" + adList.size());
        // Failure and finish are handled alike, so a failed ad does not hold up the entries behind
        // it.
        adList.get(0).load(new NativeAdController.NativeAdCallback() {
            @Override
            public void onFailed(String errorCode, String msg) {
                onAdFinished();
            }

            @Override
            public void onFinished() {
                onAdFinished();
            }
        });

    }

    public synchronized void enqueue(NativeAdController controller, ViewGroup parent, int index) {

        if (adList == null) {
            adList = new ArrayList<>();
        }

        adList.add(new AdData(controller, parent, index));
        showNextAd();
    }

    private class AdData {

        private final NativeAdController controller;
        private final ViewGroup container;
        private int index;

        public AdData(NativeAdController controller, ViewGroup parent, int index) {
            this.controller = controller;
            this.container = parent;
            this.index = index;
        }

        public void load(NativeAdController.NativeAdCallback callback) {
            controller.loadAdWithCallback(container, callback);
        }


        @Override
        public String toString() {
            return "AdData{" +
                    "index=" + index +
                    '}';
        }
    }

    private void logDebug(String msg) {
    }

    /**
     * Clears this queue, then replaces the shared instance so later getInstance calls get a new
     * empty queue.
     */
    public void reset() {
        requestPending = true;
        if (adList != null) {
            adList.clear();
        }
        instance = new AdQueue();
    }
}
