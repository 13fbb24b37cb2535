package app.setup;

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
     * The newest cached cover picture of a device channel, or null: the snapshot files in the
     * thumbnail folder are named with the channel's media key, "uid_channel" on a multi-channel
     * device and the bare uid on a single-channel one.
     */
    public ThumbInfo getThumb(String uid, int channel) {
        File[] files = uid == null ? null : new File(FileUtil.getCacheThumbDir()).listFiles();
        File newest = null;
        File single = null;
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.startsWith(uid + "_" + channel)) {
                    newest = newer(newest, file);
                } else if (name.startsWith(uid) && !name.startsWith(uid + "_")) {
                    single = newer(single, file);
                }
            }
        }
        File found = newest != null ? newest : single;
        return found == null ? null : new ThumbInfo(found.getAbsolutePath());
    }

    private static File newer(File a, File b) {
        return a == null || b.lastModified() > a.lastModified() ? b : a;
    }
}
