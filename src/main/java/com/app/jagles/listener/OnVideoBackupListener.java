package com.app.jagles.listener;

/**
 * Hears the progress of a backup of a device's recordings (GLVideoConnect.StartVideobak): the
 * device, the channel and the percent done.
 */
public interface OnVideoBackupListener {

    void onVideoBackup(String did, int channel, int progress);
}
