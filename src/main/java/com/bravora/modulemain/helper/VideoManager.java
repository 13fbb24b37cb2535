/*
 * Wraps a GLVideoRender native media player to download a recording to a path and to pass playback
 * progress to an IndexResolver. Handles are kept in a static list shared by all instances. Each
 * download first frees any listed handle that the native side reports as idle, then creates a new
 * one.
 */
package com.bravora.modulemain.helper;

import com.app.jagles.video.GLVideoRender;
import com.bravora.modulemain.event.IndexResolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoManager {

    private long mPlayerHandle;

    private IndexResolver mOnPlayerPlayListener;

    /**
     * Shared across instances, so one manager's cleanup can free handles another manager created,
     * once they are no longer busy.
     */
    private static final List<Long> mBusyPlayHandles = new ArrayList<>();

    private void initNativePlayer() {
        releasePlayerHandle();
        mPlayerHandle = GLVideoRender.GetNativeMediaPlayer(this);
        mBusyPlayHandles.add(mPlayerHandle);
    }

    private static void releasePlayerHandle() {
        if(!mBusyPlayHandles.isEmpty()){
            // Busy handles stay in the list and are checked again on the next init or release;
            // removing through the iterator keeps the scan valid.
            for(Iterator<Long> it = mBusyPlayHandles.iterator(); it.hasNext();){
                long value = it.next();
                if(!GLVideoRender.CheckNativeMediaPlayerBusy(value)){
                    GLVideoRender.ReleaseNativeMediaPlayer(value);
                    it.remove();
                }
            }
        }
    }

    public void OnTextureAvaible(int width, int height, byte[] data, long timestamp, int format, int type, int channel, int index, long duration) {
    }

    public void DoTextureAvaible(int width, int height, byte[] data, long timestamp, int format, int type, int channel, int index, long duration) {
    }

    public void OnPlayfileProgress(int playedSec, int playedMicrosec, boolean eof) {
        if(mOnPlayerPlayListener != null){
            mOnPlayerPlayListener.resolveIndex(playedSec, playedMicrosec, eof);
        }
    }

    public boolean download(String sdurl, String path, int mode) {
        initNativePlayer();
        return GLVideoRender.NativeMediaPlayerDownload(mPlayerHandle, sdurl, path, mode);
    }

    public void release() {
        releasePlayerHandle();
        mOnPlayerPlayListener = null;
    }

    public void setOnPlayerPlayListener(IndexResolver listener) {
        this.mOnPlayerPlayListener = listener;
    }

    public void stopDownload() {
        // Stops only the current handle, and only while it is still listed, meaning a cleanup has
        // not already freed it.
        if(mPlayerHandle != 0 && mBusyPlayHandles.contains(mPlayerHandle)){
            GLVideoRender.StopNativeMediaPlayerDownload(mPlayerHandle);
        }
    }
}
