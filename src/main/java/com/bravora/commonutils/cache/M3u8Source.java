/*
 * Turns M3U8 playlist text into a chain of HTTP segment downloads. The constructor collects every
 * URL and every #EXTINF duration. When the durations parse, this source downloads the first
 * segment itself into the target path plus ".downloading". It also enqueues one HttpSource per
 * remaining segment writing into that same file, so the owner's loop appends them in playlist
 * order. seek trims the URL and duration lists to start near a given time and rebuilds a playlist
 * string from what remains.
 */
package com.bravora.commonutils.cache;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bravora.commonutils.prefs.CacheSource;
import com.bravora.commonutils.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class M3u8Source extends HttpFileCache.HttpSource {

    protected String playlist;
    protected float totalDuration = 0;
    private float targetDuration = 0;
    protected M3u8Listener listener2;
    protected List<String> urls;
    protected List<Float> durations;

    public M3u8Source(HttpFileCache owner, File file, @NonNull String data, int type) {
        super(owner, file, "", 0, null, type == 0);
        // Type 0 asks the parent to create the file and then empties it, so the cache starts from
        // nothing.
        if (type == 0) {
            FileUtil.clearFile(file.getAbsolutePath());
        }
        if (TextUtils.isEmpty(data)) {
            return;
        }
        parseUrls(data);
        Log.d("CLOUDCACHE", "ts url list:" + urls.size());
        if (urls.size() > 0) {
            if (parseDurations(data)) {
                url = urls.get(0);
                this.file = new File(this.file.getAbsolutePath() + ".downloading");
                FileUtil.createFile(this.file.getAbsolutePath());
                // Expects one duration per URL in the same order, since segment i takes
                // durations.get(i).
                for (int i = 1; i < urls.size(); i++) {
                    CacheSource source = new HttpFileCache.HttpSource(owner, this.file, urls.get(i), durations.get(i), null, false);
                    enqueue(source);
                }
            }
        }
    }

    private List parseUrls(String data) {
        Matcher matcher = Pattern.compile("[a-zA-z]+://[^\\s]*").matcher(data);
        urls = new ArrayList<>();
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        return urls;
    }

    public float getTargetDuration() {
        return targetDuration;
    }

    public String getPlaylist() {
        return playlist;
    }

    public float getTotalDuration() {
        return totalDuration;
    }

    public int getUrlCount() {
        return urls.size();
    }

    public boolean parseDurations(String data) {
        // Matches integer or decimal durations such as 9.76 or 10. targetDuration keeps the first
        // positive value and totalDuration sums them all; both must be above zero for the method
        // to return true.
        Matcher matcher = Pattern.compile("#EXTINF:([0-9]\\d*\\.[0-9]\\d*|[0-9]\\d*)").matcher(data);
        float duration;
        durations = new ArrayList<>();
        while (matcher.find()) {
            try {
                duration = Float.parseFloat(matcher.group().replace("#EXTINF:", ""));
                if (targetDuration <= 0) {
                    targetDuration = duration;
                }
                durations.add(duration);
                totalDuration += duration;
            } catch (NumberFormatException e) {
            }
        }
        return totalDuration > 0 && targetDuration > 0;
    }

    /**
     * Returns the target second's offset inside the trimmed playlist. For durations [10, 10, 10]
     * and target 25, the running sum first exceeds 25 at index 2 (30), so the start time is 20,
     * the lists keep index 2 onward and 5 is returned. For [10, 6, 10] and target 12, index 1 is
     * shorter than 10, so the search steps back to index 0, the start time is 0 and the result is
     * 12.
     */
    public int seek(int target) {
        float total = 0;
        int i = 0;
        boolean found = false;
        for (; i < durations.size(); i++) {
            total += durations.get(i);
            if (total > target) {
                found = true;
                break;
            }
        }

        boolean ts10s = false;
        // A target at or past the end keeps the whole list and returns the target unchanged.
        if (!found) {
            i = 0;
        } else {
            // 短于10秒的分片从前一片开始
            ts10s = i > 0 && durations.get(i) < 10;
            if (ts10s) {
                i--;
            }
        }
        float startTime = found ? total - durations.get(i) : 0;
        if (ts10s) {
            startTime -= durations.get(i + 1);
        }
        int time = target - (int) startTime;
        urls = urls.subList(i, urls.size());
        durations = durations.subList(i, durations.size());
        StringBuffer buffer = new StringBuffer();
        for (int j = 0; j < urls.size(); j++) {
            buffer.append("#EXTINF:" + String.valueOf(durations.get(j)) + "\n");
            buffer.append(urls.get(j) + "\n");
        }
        playlist = buffer.toString();
        return time;
    }

    public void setListener(M3u8Listener listener) {
        this.listener2 = listener;
    }

    public interface M3u8Listener {
        void onProgress(int percentage);

        void onComplete();

        void onSourceReady(HttpFileCache.HttpSource source);
    }
}
