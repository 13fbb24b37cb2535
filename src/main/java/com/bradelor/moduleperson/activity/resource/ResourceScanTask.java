/*
 * Scans the media and shared directories on a background thread, filling the activity's resource
 * list, its image and video counts and its day section ends. In each root only the image, video
 * and backup subdirectories are read. Backup entries are first flattened and filtered by user
 * through filterFiles and timed by parseBackupTime; the others are timed by parseFileTime. Files
 * under 1024 bytes or without a time are skipped. The results are sorted newest first, section
 * ends are computed, and ScanFinishedTask is posted to the UI thread.
 */
package com.bradelor.moduleperson.activity.resource;

import static com.bradelor.moduleperson.activity.resource.NativeResourcesActivity02.BACKUP_STORE_NAME;
import static com.bradelor.moduleperson.activity.resource.NativeResourcesActivity02.IMAGE_STORE_NAME;
import static com.bradelor.moduleperson.activity.resource.NativeResourcesActivity02.VIDEO_STORE_NAME;

import android.util.Log;

import com.bradelor.moduleperson.pojo.LocalResourceInfo;
import com.bravora.commonutils.utils.TrackUtils;

import java.io.File;
import java.text.SimpleDateFormat;

class ResourceScanTask implements Runnable {

    /**
     * Results go straight into this activity's fields from this thread, and ScanFinishedTask hands
     * them to the adapter on the UI thread.
     */
    final NativeResourcesActivity02 activity;

    final String[] baseDirs;
    final String[] sharedDirs;

    final String basePath;
    final String sharedPath;

    /**
     * This is the GMT MM-dd formatter from loadResources. Two items share a section when it gives
     * them the same text, and StickyHeaderCallback reuses it for header labels.
     */
    final SimpleDateFormat dateFormat;

    ResourceScanTask(NativeResourcesActivity02 activity, String[] baseDirs, String basePath, String[] sharedDirs, String sharedPath, SimpleDateFormat dateFormat) {
        this.activity = activity;
        this.baseDirs = baseDirs;
        this.basePath = basePath;
        this.sharedDirs = sharedDirs;
        this.sharedPath = sharedPath;
        this.dateFormat = dateFormat;
    }

    @Override
    public void run() {
        if (baseDirs != null) {
            if (baseDirs.length > 0) {
                File dir;
                File[] fileList;
                boolean isCloudStorage;
                long timeTemp;
                for (String dl : baseDirs) {
                    Log.d("NativeResourcesActivity", "run: dir-->" + dl);
                    // Other entries in the media root are ignored.
                    if (dl.equals(IMAGE_STORE_NAME) || dl.equals(VIDEO_STORE_NAME) || dl.equals(BACKUP_STORE_NAME)) {
                        dir = new File(basePath + "/" + dl);
                        fileList = dir.listFiles();
                        if (fileList != null) {
                            isCloudStorage = false;
                            // Backup entries are flattened and filtered by user before they are
                            // timed.
                            if (dl.equals(BACKUP_STORE_NAME)) {
                                isCloudStorage = true;
                                fileList = activity.filterFiles(activity.userId, fileList);
                            }
                            for (File file : fileList) {
                                // Files under 1 KB are skipped.
                                if (file.length() < 1024) {
                                    continue;
                                }
                                if (isCloudStorage) {
                                    timeTemp = activity.parseBackupTime(activity.userId, file);
                                } else {
                                    timeTemp = activity.parseFileTime(activity.userId, file.getName());
                                }
                                if (timeTemp != -1) {
                                    LocalResourceInfo bean = new LocalResourceInfo();
                                    bean.setFilePath(file.getAbsolutePath());
                                    bean.setTimeMillis(timeTemp);
                                    // Anything outside the image directory, backup included, is
                                    // counted as video and has its duration read from the file.
                                    if (dl.equals(IMAGE_STORE_NAME)) {
                                        activity.imageCount++;
                                        bean.setImage(true);
                                    } else {
                                        activity.videoCount++;
                                        long duration = TrackUtils.getDuration(bean.getFilePath());
                                        bean.setImage(false);
                                        bean.setVideoDuration(duration);
                                    }
                                    activity.resources.add(bean);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The shared root is read the same way; a null listing skips just that subdirectory.
        if (sharedDirs != null) {
            if (sharedDirs.length > 0) {
                File dir;
                File[] fileList;
                boolean isCloudStorage;
                long timeTemp;
                for (String dl : sharedDirs) {
                    Log.d("NativeResourcesActivity", "run: sahedir-->" + dl);
                    if (dl.equals(IMAGE_STORE_NAME) || dl.equals(VIDEO_STORE_NAME) || dl.equals(BACKUP_STORE_NAME)) {
                        dir = new File(sharedPath + "/" + dl);
                        fileList = dir.listFiles();
                        if (fileList == null) {
                            continue;
                        }
                        isCloudStorage = false;
                        if (dl.equals(BACKUP_STORE_NAME)) {
                            isCloudStorage = true;
                            fileList = activity.filterFiles(activity.userId, fileList);
                        }
                        for (File file : fileList) {
                            if (file.length() < 1024) {
                                continue;
                            }
                            if (isCloudStorage) {
                                timeTemp = activity.parseBackupTime(activity.userId, file);
                            } else {
                                timeTemp = activity.parseFileTime(activity.userId, file.getName());
                            }
                            if (timeTemp != -1) {
                                LocalResourceInfo bean = new LocalResourceInfo();
                                bean.setFilePath(file.getAbsolutePath());
                                bean.setTimeMillis(timeTemp);
                                if (dl.equals(IMAGE_STORE_NAME)) {
                                    activity.imageCount++;
                                    bean.setImage(true);
                                } else {
                                    activity.videoCount++;
                                    long duration = TrackUtils.getDuration(bean.getFilePath());
                                    bean.setImage(false);
                                    bean.setVideoDuration(duration);
                                }
                                activity.resources.add(bean);
                            }
                        }
                    }
                }
            }
        }

        // Newest-first order puts the items of one day next to each other, which the section pass
        // below relies on.
        activity.sortByTime(activity.resources);
        // Records an index wherever the next item's day differs, marking the end of a section.
        // Days 05-03, 05-03, 05-02, 05-01 give 1 and 2, and the final add below makes [1, 2, 3].
        for (int i = 0; i < activity.resources.size() - 1; i++) {
            String preTime = dateFormat.format(activity.resources.get(i).getTimeMillis());
            String nowTime = dateFormat.format(activity.resources.get(i + 1).getTimeMillis());
            if (!preTime.equals(nowTime)) {
                activity.sectionBreaks.add(i);
            }
        }
        // The last index closes the final section. With no resources this adds -1, and
        // ScanFinishedTask then shows the empty prompt instead of the grid.
        activity.sectionBreaks.add(activity.resources.size() - 1);
        activity.dismissLoading();
        // The adapter and the decoration are changed on the UI thread, so the final step is posted
        // there.
        activity.runOnUiThread(new ScanFinishedTask(this));
    }
}
