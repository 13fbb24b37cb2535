package com.bravora.modulemain.event;

/**
 * Posted by the download screen about the record being downloaded: its progress in percent, or
 * that it finished (isSuccess) or stopped because the network went away.
 */
public class DownloadResultEvent {

    public int progress;
    public boolean isSuccess;
    public boolean isNetworkActiveClosed;
}
