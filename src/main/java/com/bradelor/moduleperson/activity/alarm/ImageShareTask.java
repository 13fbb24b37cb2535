/*
 * Builds a file name from the activity's current message, copies the message image to that file,
 * and posts the result to the UI thread as a ShareResultRunnable. In save mode the target is in
 * the album folder, which is set up first if it is missing or storage is not ready. Otherwise the
 * target is on the share path. resolveImagePath may block on a download, so run must execute off
 * the UI thread.
 */
package com.bradelor.moduleperson.activity.alarm;

import android.util.Log;

import com.bravora.commonutils.utils.FileUtil;

import java.io.File;

class ImageShareTask implements Runnable {
    final MessageScreenInfoActivity activity;
    final boolean save;
    final String imageUrl;

    ImageShareTask(MessageScreenInfoActivity activity, boolean save, String imageUrl) {
        this.activity = activity;
        this.save = save;
        this.imageUrl = imageUrl;
    }

    @Override
    public void run() {
        // Example: eseeid "123" and time 1500 give "IMG123_1500000.jpeg". The 1000L keeps the
        // multiplication in long arithmetic.
        String fileName = "IMG"
                + activity.currentMessage.getEseeid()
                + "_" + activity.currentMessage.getTime() * 1000L
                + ".jpeg";
        String dstFile = FileUtil.getShareFilePath(fileName);
        if (save) {
            String folder = FileUtil.getAlbumDir(null);
            if (!new File(folder).exists() || !FileUtil.isStorageReady()) {
                FileUtil.initAlbumDir(activity);
            }
            dstFile = FileUtil.getAlbumFilePath(fileName);
        }
        String resolvedPath = activity.resolveImagePath(imageUrl);
        boolean result = activity.copyFile(resolvedPath, dstFile);
        activity.runOnUiThread(new ShareResultRunnable(this, result, dstFile));
        Log.d("MessageScreen", "dstFile-->" + new File(dstFile).getAbsolutePath());
    }
}
