/*
 * Downloads every playlist segment to its own file and stitches them into one result file. It
 * keeps the first segment as its own download and re-queues each later segment with a separate
 * cache file. The owner's loop calls nextSource after each successful write. nextSource renames
 * the first file to its final name and appends each later segment to it. It reports each finished
 * source, and then the end, to the M3u8Listener.
 */
package com.bravora.commonutils.cache;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bravora.commonutils.prefs.CacheSource;
import com.bravora.commonutils.prefs.LocalCacheManager;
import com.bravora.commonutils.utils.FileUtil;

import java.io.File;

public class M3u8Task extends M3u8Source {

    private HttpFileCache.HttpSource current2;

    public M3u8Task(HttpFileCache cache, File file, @NonNull String data, int type) {
        super(cache, file, data, type);

        // Discards the parent's queue of sources that share one file. It also resets
        // totalDuration, because parseDurations adds to it again.
        pending.clear();
        totalDuration = 0;
        url = "";
        if (urls.size() > 0) {
            if (parseDurations(data)) {
                for (int i = 0; i < urls.size(); i++) {
                    String tsUrl = urls.get(i);
                    if (TextUtils.isEmpty(url)) {
                        url = tsUrl;
                        duration = durations.get(0);
                    } else {
                        File targetFile = LocalCacheManager.getCacheFile("ts.downloading", 12, tsUrl);
                        CacheSource source = new HttpFileCache.HttpSource(cache, targetFile, tsUrl, durations.get(i), null, true);
                        enqueue(source);
                    }
                }
            }
        }
        current2 = this;
    }

    @Override
    public CacheSource nextSource() {
        if (current2 instanceof HttpFileCache.HttpSource) {// ts文件下载成功，重命名或合并
            // The first segment's file loses its ".downloading" suffix and becomes the target that
            // later segments append to.
            if (current2 == this) {
                String name = file.getAbsolutePath().replace(".downloading", "");
                FileUtil.moveFile(file.getAbsolutePath(), name, true);
                file = new File(name);

            } else {
                if (current2.file.exists() && current2.file.length() > 0) {
                    FileUtil.appendFile(file, current2.file);
                } else {
                    Log.d("TSSourceV2", "file size: " + current2.file.length());
                }
            }
        }
        if (listener2 != null) {
            listener2.onSourceReady(current2);
        }
        if (pending != null) {
            current2 = (HttpFileCache.HttpSource)pending.poll();
        }
        if (current2 == null && listener2 != null) {
            listener2.onComplete();
        }
        return current2;
    }

    @Override
    public File open() {
        super.open();
        if (stream == null) {
            listener2.onProgress(0);
        }
        return file;
    }

    @Override
    public void onError(int error) {
        super.onError(error);
        listener2.onProgress(error);
    }
}
