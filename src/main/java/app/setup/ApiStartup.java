package app.setup;

import android.graphics.BitmapFactory;

import com.bravora.commonutils.utils.FileUtil;
import com.dalvafen.http.pojo.device.ThumbInfo;

import java.io.File;

/**
 * Start-up hook of the API layer, run by AppInit once ApiManager exists.
 */
public class ApiStartup {

    private static ApiStartup instance;

    public static void init() {
        getInstance();
    }

    public static synchronized ApiStartup getInstance() {
        if (instance == null) {
            instance = new ApiStartup();
        }
        return instance;
    }

    /**
     * Hears the thumbnail looked up by requestThumb: null when the channel has none.
     */
    public interface ThumbListener {
        void onThumb(ThumbInfo info);
    }

    /**
     * Looks up the newest snapshot the live view kept of a device's channel (files named
     * "time_channel_key.jpeg" in the thumbnail folder) and hands its size to the listener.
     */
    public void requestThumb(String deviceKey, int channel, ThumbListener listener) {
        File[] files = new File(FileUtil.getCacheThumbDir()).listFiles();
        File newest = null;
        if (files != null) {
            String suffix = "_" + channel + "_" + deviceKey + ".jpeg";
            for (File file : files) {
                if (file.getName().endsWith(suffix) && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        ThumbInfo info = null;
        if (newest != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(newest.getAbsolutePath(), options);
            info = new ThumbInfo(newest.getAbsolutePath(), options.outWidth, options.outHeight);
        }
        listener.onThumb(info);
    }

    /** As requestThumb, answering at once: the channel's newest snapshot, or null. */
    public ThumbInfo getThumb(String deviceKey, int channel) {
        ThumbInfo[] found = {null};
        requestThumb(deviceKey, channel, info -> found[0] = info);
        return found[0];
    }

    /**
     * Keeps a channel's snapshot as its thumbnail (a copy named "time_channel_key.jpeg" in the
     * thumbnail folder, which requestThumb reads).
     */
    public void saveThumb(String deviceKey, int channel, String path) {
        FileUtil.copyFile(path, FileUtil.getCacheThumbDir() + System.currentTimeMillis() + "_" + channel + "_"
                + deviceKey + ".jpeg", false);
    }

    /** Keeps a panorama camera's snapshot as its channel's thumbnail. */
    public void savePanoramaThumb(ThumbInfo info) {
        saveThumb(info.getKey(), info.getChannel(), info.getPath());
    }
}
