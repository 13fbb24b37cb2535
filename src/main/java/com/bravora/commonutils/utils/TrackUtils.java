package com.bravora.commonutils.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;

/**
 * The tracks of media files: the length of a file and the index of its audio or video track.
 */
public final class TrackUtils {

    private TrackUtils() {
    }

    /** Milliseconds of the media file, 0 when it can't be read. */
    public static long getDuration(String path) {
        return MediaUtil.getVideoDuration(path);
    }

    /** Index of the first audio (audio true) or video track, -1 when there is none. */
    public static int findTrackIndex(MediaExtractor extractor, boolean audio) {
        String prefix = audio ? "audio/" : "video/";
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    public static int getTrackIndex(MediaExtractor extractor, boolean audio) {
        return findTrackIndex(extractor, audio);
    }
}
