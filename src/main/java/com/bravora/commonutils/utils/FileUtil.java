/*
 * Builds and creates the app's folder paths, and copies, moves, reads, writes and deletes files in
 * them. Two path schemes sit side by side: the older getters join the shared storage root with
 * mPackageName, which initialize sets and whose folders it makes, while the newer ones go through
 * root(), which uses appRoot once init or prepare has run and otherwise falls back to the same
 * shared folder. dir() creates each folder on request, so those getters hand back paths ready to
 * write into. The savePic methods draw a MergePictureDrawable into a bitmap and write it back over
 * the source as PNG, and convertToGif encodes a picture as a one-frame GIF.
 */
package com.bravora.commonutils.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.bravora.commonutils.weight.MergePictureDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * Folder name under the shared storage root that modifyFileName renames the older folders to.
     */
    public static String APP_FILE_PATH = "EseeCloud3";

    /**
     * initialize replaces this with '/' + package name + '/'; every legacy path getter reads it,
     * so paths built before initialize use this initial value.
     */
    public static String mPackageName="/packName/";

    public static final String FILE_LOGS = "/logs/";

    public static final String FILE_CACHE = "/cache/";

    public static final String FILE_CRASH = "/crash/";

    public static final String FILE_DOWNLOADS = "/downloads/";

    public static final String FILE_CACHE_THUMB = "/cache/thumb";

    public static final String FILE_CRASH_NATIVE = "/native";

    public static final String FILE_CRASH_JNI = "/jni";

    public static final String FILE_DOWNLOADS_IMAGE = "/downloads/image";

    public static final String FILE_DOWNLOADS_VIDEO = "/downloads/video";

    public static final String FILE_DOWNLOADS_APK = "/downloads/apk";

    public static final String FILE_DOWNLOADS_BACKUP = "/downloads/backup";

    public static final String FILE_CACHE_TMP = "/cache/tmp";

    /**
     * Shared by both savePic overloads, so only one picture is composited and written back at a
     * time across threads.
     */
    private static Object mLock = new Object();

    public static void initialize(String pgName) {
        // An empty name leaves mPackageName and the folders unchanged.
        if (TextUtils.isEmpty(pgName)) return;
        mPackageName = "/" + pgName + "/";

        File folder = null;
        folder = new File(FileUtil.getSDCardPath() + mPackageName);
        if (!folder.exists()) {
            // mkdir makes only the last folder and fails when its parent is missing; mkdirs then
            // makes the whole chain.
            if(!folder.mkdir()) {
                folder.mkdirs();
            }
        }

        // Subfolders are made only when the package folder now exists; createFileDir makes missing
        // parents too, so "/crash" appears along with "/crash/native" and "/cache" with
        // "/cache/thumb".
        if (folder.exists()) {
            createFileDir(folder.getAbsolutePath() + FILE_DOWNLOADS);
            createFileDir(folder.getAbsolutePath() + FILE_CACHE_THUMB);
            createFileDir(folder.getAbsolutePath() + FILE_LOGS);
            createFileDir(folder.getAbsolutePath() + FILE_CRASH + FILE_CRASH_NATIVE);
            createFileDir(folder.getAbsolutePath() + FILE_DOWNLOADS_IMAGE);
            createFileDir(folder.getAbsolutePath() + FILE_DOWNLOADS_VIDEO);
            createFileDir(folder.getAbsolutePath() + FILE_DOWNLOADS_APK);
            createFileDir(folder.getAbsolutePath() + FILE_DOWNLOADS_BACKUP);
            createFileDir(folder.getAbsolutePath() + FILE_CACHE_TMP);
        }
    }

    /**
     * Returns the absolute path even when making the folder failed, so a non-null result does not
     * prove the folder exists; null comes only from an empty argument.
     */
    public static String createFileDir(String dir) {
        if (TextUtils.isEmpty(dir)) return null;

        File folder = new File(dir);
        if (!folder.exists()) {
            if(!folder.mkdir()) {
                folder.mkdirs();
            }
        }
        return folder.getAbsolutePath();
    }

    /**
     * Returns the new file's absolute path only when this call created it; "" when an argument is
     * empty, creation throws, or the file already existed.
     */
    public static String createFile(String dir, String file) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(file)) return "";

        //create direction
        if (TextUtils.isEmpty(createFileDir(dir))) return "";

        File outFile = new File(dir + "/" + file);
        if (!outFile.exists()) {
            try {
                outFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }else {
            return "";
        }
        return outFile.getAbsolutePath();
    }

    /**
     * True only when this call created the file; an existing file or an IOException gives false.
     */
    public static boolean createFile(String path) {
        if (TextUtils.isEmpty(path))  return false;

        boolean result = false;
        File outFile = new File(path);
        if (!outFile.exists()) {
            try {
                result = outFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String getSDCardPath() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        return sdcardDir.getPath();
    }

    public static String getDownloadDir(String dir) {
        // With no subfolder the path ends at the downloads folder; otherwise dir is appended after
        // a '/'.
        if (TextUtils.isEmpty(dir)) {
            return getSDCardPath() + mPackageName + FILE_DOWNLOADS;
        }
        return getSDCardPath() + mPackageName + FILE_DOWNLOADS + "/" + dir;
    }

    public static String getDownloadImage(String imgname){
        return FileUtil.getSDCardPath()+"/"+mPackageName + FILE_DOWNLOADS_IMAGE+"/"+imgname;
    }


    public static String getDownloadVideo(String strfilename){
        return FileUtil.getSDCardPath()+"/"+mPackageName + FILE_DOWNLOADS_VIDEO+"/"+strfilename;
    }

    public static String getDownloadApk(String strfilename){
        return FileUtil.getSDCardPath()+"/"+mPackageName + "/" + FILE_DOWNLOADS_APK+"/"+strfilename;
    }

    public static String getIMGADV(String filename){
        return FileUtil.getSDCardPath()+mPackageName + FILE_CACHE_TMP+"/"+filename;
    }

    /** The app's own folder on the phone's storage. */
    public static String getRootPath() {
        return getSDCardPath() + mPackageName;
    }

    /** The folder of downloaded videos under a root folder, made when missing. */
    public static String getVideoDirectory(String root) {
        return createFileDir(root + FILE_DOWNLOADS_VIDEO);
    }

    public static String getBackupDir(){
        return FileUtil.getSDCardPath()+mPackageName+FILE_DOWNLOADS_BACKUP;
    }

    /**
     * Unlike the other legacy getters this one leaves out mPackageName, so the cache path sits
     * right under the storage root.
     */
    public static String getCacheDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return getSDCardPath() + FILE_CACHE ;
        }
        return getSDCardPath() + FILE_CACHE + "/" + dir;
    }

    public static String getCacheThumbDir() {
        return getSDCardPath() + mPackageName + FILE_CACHE_THUMB + "/";
    }

    /**
     * Looks for either of two older folders under the storage root. When the first exists, the
     * second is deleted and the first is renamed; otherwise the second is renamed. File.delete
     * removes only an empty folder, so a non-empty second folder stays. The rename result is only
     * logged.
     */
    public static void modifyFileName(Context context) {
        File oldFile = new File(FileUtil.getSDCardPath() + "/易视云3");
        File oldFile_ = new File(FileUtil.getSDCardPath() + "/EseeCloud3.0");
        String filePath = "";
        if(oldFile.exists()) {
            filePath = oldFile.getAbsolutePath();
            if(oldFile_.exists()) {
                oldFile_.delete();
            }
        } else if(oldFile_.exists()) {
            filePath = oldFile_.getAbsolutePath();
        }


        if(!TextUtils.isEmpty(filePath)) {
            oldFile = new File(filePath);
            if(oldFile.exists()) {
                File targetFile = new File(FileUtil.getSDCardPath() + "/" + APP_FILE_PATH);
                boolean renamed = oldFile.renameTo(targetFile);
                Log.i(TAG, "modifyFileName: -------->" + renamed + "\t" + targetFile.getAbsolutePath());
            }
        }
    }

    public static String getCrashDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return getSDCardPath()+ mPackageName +FILE_CRASH;
        }
        return getSDCardPath()+ mPackageName +FILE_CRASH + "/" + dir;
    }

    /**
     * Replaces any file at outPath with the bitmap as PNG; PNG is lossless, so the quality
     * argument of 100 has no effect. Failures are printed and swallowed, so the caller gets no
     * sign of them.
     */
    public static void savePicCache(Bitmap originBitmap, String outPath) {
        TextUtils.isEmpty(outPath);

        File mergeFile = new File(outPath);
        if (mergeFile.exists()) {
            boolean deleteResult = mergeFile.delete();
            Log.d("File", "delete is " + deleteResult);
        }
        boolean createResult = false;
        try {
            createResult = mergeFile.createNewFile();
            Log.d("File", "create is " + createResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //保存图片到本地
            FileOutputStream fileOutputStream = new FileOutputStream(mergeFile);
            originBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

            Log.d("FileUtil", "bitmap is " + originBitmap.getByteCount() / 1024);

            fileOutputStream.flush();

            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early for an empty path or a missing source. The drawable is drawn into an ARGB_8888
     * bitmap of its intrinsic size, which is then written over originPath, not outPath; when the
     * two paths differ, any file at outPath is deleted afterwards, so the result lives only at
     * originPath.
     */
    public static void savePic(String originPath, String outPath, int resId, int phoneType) {
        synchronized (mLock) {
            if (TextUtils.isEmpty(outPath)) return;

            if (TextUtils.isEmpty(originPath)) return;

            if (!(new File(originPath)).exists()) return;

            Drawable mergeDrawable = new MergePictureDrawable(originPath, outPath, resId, phoneType);
            // A drawable without an intrinsic size would make createBitmap throw, so the method
            // stops here without writing.
            if (mergeDrawable.getIntrinsicWidth() <= 0 || mergeDrawable.getIntrinsicHeight() <= 0) {
                return;
            }

            Bitmap originBitmap = Bitmap.createBitmap(mergeDrawable.getIntrinsicWidth(), mergeDrawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas originCanvas = new Canvas(originBitmap);

            mergeDrawable.setBounds(0, 0, mergeDrawable.getIntrinsicWidth(), mergeDrawable.getIntrinsicHeight());
            mergeDrawable.draw(originCanvas);

            Log.d("FileUtil", "last bitmap is " + originBitmap.getByteCount() / 1024);

            savePicCache(originBitmap, originPath);

            if (!originPath.equals(outPath)) {
                File outFile = new File(outPath);
                if (outFile.exists()) {
                    outFile.delete();
                }
            }
        }
    }

    /**
     * Same steps as the other overload, with the drawable built from the context and device type
     * as well.
     */
    public static void savePic(Context context,int deviceType, String originPath, String outPath, int resId, int phoneType) {
        synchronized (mLock) {
            if (TextUtils.isEmpty(outPath)) return;

            if (TextUtils.isEmpty(originPath)) return;

            if (!(new File(originPath)).exists()) return;

            Drawable mergeDrawable = new MergePictureDrawable(context, deviceType, originPath, outPath, resId,
                    phoneType);
            if (mergeDrawable.getIntrinsicWidth() <= 0 || mergeDrawable.getIntrinsicHeight() <= 0) {
                return;
            }

            Bitmap originBitmap = Bitmap.createBitmap(mergeDrawable.getIntrinsicWidth(), mergeDrawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas originCanvas = new Canvas(originBitmap);

            mergeDrawable.setBounds(0, 0, mergeDrawable.getIntrinsicWidth(), mergeDrawable.getIntrinsicHeight());
            mergeDrawable.draw(originCanvas);

            Log.d("FileUtil", "last bitmap is " + originBitmap.getByteCount() / 1024);

            savePicCache(originBitmap, originPath);

            if (!originPath.equals(outPath)) {
                File outFile = new File(outPath);
                if (outFile.exists()) {
                    outFile.delete();
                }
            }
        }
    }

    /**
     * Sizes the buffer from available() and fills it with one read, decoding with the platform
     * default charset; returns null when the asset can't be opened.
     */
    public static String getAssetFileToString(Context context, String name) {
        AssetManager assetManager = context.getAssets();
        String result = null;
        try {
            InputStream is = assetManager.open(name);
            if (is != null) {
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                result = new String(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    private static final String FILE_APP_DATA_2X = "appdata";

    public static final String FILE_TIP_2X="tip.dat";
    public static final String FILE_DEV_LIST_2X="devicelist.dat";
    public static final String FILE_LOGIN_DEV_LIST_2X="loginDevListData.dat";

    /**
     * Collects known data files from the app's private "appdata" folder. The login device list is
     * inserted at index 0 so it comes first; the other two names are appended in listing order.
     * Returns null instead of an empty list when none is found.
     */
    public static List<File> getFileOnAPP2X(Context context) {
        File appDataDir = context.getDir(FILE_APP_DATA_2X, Context.MODE_PRIVATE);
        if (appDataDir != null) {
            Log.d("FileUtil", "onCreate: " + appDataDir.getAbsolutePath());
            List<File> files = new ArrayList<>();
            //first insert user login
            for (File file : appDataDir.listFiles()) {
                String fileName = file.getName();
                Log.d("FileUtil", "syncDataFrom2X: file.getName() = " + fileName);
                if (fileName.equals(FILE_LOGIN_DEV_LIST_2X)) {
                    files.add(0, file);
                }else if(fileName.equals(FILE_DEV_LIST_2X)||fileName.equals(FILE_TIP_2X)){
                    files.add(file);
                }
            }
            if (files.size() > 0) return files;
        }
        return null;
    }

    /**
     * Never overwrites: false when the source is missing or the target already exists. The copy
     * runs in 2 KB chunks until read returns -1, and the source is deleted only when delete is set
     * and the copy ended without an IOException.
     */
    public static boolean copyFile(String oldPath, String newPath, boolean delete) {
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) return false;

        File newFile = new File(newPath);
        if (newFile.exists()) {
            return false;
        }
        try {
            newFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        boolean result = false;
        try {
            inputStream = new FileInputStream(oldFile);
            outputStream = new FileOutputStream(newFile);
            byte[] buf = new byte[1024 * 2];
            int i;
            while (true) {
                i = inputStream.read(buf);
                if (i > 0) {
                    outputStream.write(buf, 0, i);
                }
                if (i == -1) break;
            }
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if(result && delete) {
            oldFile.delete();
        }
        Log.d(TAG, "copyFile: res = " + result);
        return result;
    }

    /**
     * True only when the folder backupDir/deviceID_startTime exists and holds at least one entry;
     * for a plain file listFiles returns null, and the catch turns the resulting exception into
     * false.
     */
    public static boolean checkBackupVideo(String deviceID, String startTime) {
        if (TextUtils.isEmpty(deviceID) || TextUtils.isEmpty(startTime)) return false;

        String dir = FileUtil.getBackupDir() + "/" + deviceID + "_" + startTime;
        boolean valid = false;
        try {
            File file = new File(dir);
            if (file.exists() && file.listFiles().length > 0) valid = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }

    /**
     * Takes the text between the last '/' and the last '.'; "/a/b/123_456.mp4" gives "123_456".
     * Without either character, or when the last '.' comes before the last '/' and substring
     * throws, the result is "".
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) return "";

        String name = "";
        int start = path.lastIndexOf("/");
        int end = path.lastIndexOf(".");
        if (start >= 0 && end >= 0) {
            try {
                name = path.substring(start + 1, end);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return name;
    }

    /**
     * Turns a name of underscore-separated parts into a label: the first part as seconds formatted
     * as date and time, then "-" and the second part as a time. For example "/v/0_3600_x_y.mp4"
     * gives "70/01/01 00:00 -01:00 x_y" in the non-Chinese format. On a parse failure the label
     * keeps the parts built so far.
     */
    public static String getVideoFileName(Context context, String path) {
        String name = "";
        if (TextUtils.isEmpty(path)) return name;

        try {
            SimpleDateFormat format1;
            if(LanguageUtil.isZh(context))
                format1 = new SimpleDateFormat("yy年MM月dd日 HH:mm");
            else
                format1 = new SimpleDateFormat("yy/MM/dd HH:mm ",Locale.US);
            // Formatting in GMT shows the stored seconds without the phone's time-zone offset.
            format1.setTimeZone(TimeZone.getTimeZone("GMT"));


            SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
            format2.setTimeZone(TimeZone.getTimeZone("GMT"));
            String pathName = getFileName(path);
            String[] array = pathName.split("_");
            MediaUtil.getVideoDuration(path);
            if (array.length > 0) name += format1.format(new Date(Long.parseLong(array[0]) * 1000L)) + "-";
            if (array.length > 1) name += format2.format(new Date(Long.parseLong(array[1]) * 1000L)) + " ";
            if (array.length > 2) name += array[2] + "_" + array[3];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /** A cache folder the Application may set; the cache files go there when it is set. */
    public static String cacheDir;

    /** The app's own storage root, set by {@link #init(Context)}. */
    private static String appRoot;

    /**
     * Roots the app's files in the app-specific external storage of the context (its internal
     * files folder when there is none).
     */
    public static void init(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to internal storage.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        appRoot = dir.getAbsolutePath();
    }

    /**
     * Until init has run, paths fall back to the legacy folder under the shared storage root.
     */
    private static String root() {
        return appRoot != null ? appRoot : getSDCardPath() + mPackageName;
    }

    /**
     * Always ends in '/', so callers append a file name directly; the folder is created on every
     * call.
     */
    private static String dir(String name) {
        String path = root() + "/" + name + "/";
        createFileDir(path);
        return path;
    }

    /** A file (or, for "", the folder itself) directly under the app's storage root. */
    public static String getFilePath(String name) {
        return root() + "/" + name;
    }

    /** The folder, ending in '/', where kept files go. */
    public static String getDefaultDirPath() {
        return dir("files");
    }

    public static String getFilesDirPath() {
        return getDefaultDirPath();
    }

    /** The folder, ending in '/', where cached files go. */
    public static String getCacheDirPath() {
        // A set cacheDir wins over the root-based cache folder; a '/' is added when missing so
        // callers can append names.
        if (!TextUtils.isEmpty(cacheDir)) {
            createFileDir(cacheDir);
            return cacheDir.endsWith("/") ? cacheDir : cacheDir + "/";
        }
        return dir("cache");
    }

    public static String getCacheDir() {
        return getCacheDirPath();
    }

    public static String getCachePath() {
        return getCacheDirPath();
    }

    public static String getCacheFilePath(String name) {
        return getCacheDirPath() + name;
    }

    /** The temporary folder of the cache, ending in '/'. */
    public static String getTempDir() {
        return getTempPath("");
    }

    /** A file in the temporary folder of the cache. */
    public static String getTempPath(String name) {
        return dir("cache/tmp") + name;
    }

    /** The folder, ending in '/', where snapshots and recordings go. */
    public static String getDcimDirPath() {
        return dir("dcim");
    }

    /** A file in the downloads folder (the folder itself for ""). */
    public static String getDownloadPath(String name) {
        return dir("downloads") + name;
    }

    /** Deletes the file, or the folder with all it holds; false when something stayed. */
    public static boolean deleteFile(String path) {
        // An empty path gives false without touching the disk.
        return !TextUtils.isEmpty(path) && deleteRecursive(new File(path));
    }

    /** Deletes the folder with all it holds; false when something stayed. */
    public static boolean deleteDir(String path) {
        return deleteFile(path);
    }

    /**
     * Deletes what the folder holds and keeps the folder. With notifyMedia the media store is told
     * of each removed file (files in shared storage stay listed in it otherwise).
     */
    public static void clearDirectory(Context context, String path, boolean notifyMedia) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // listFiles gives null when the path is missing or not a folder, and then nothing is done.
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        List<String> removed = new ArrayList<>();
        for (File child : children) {
            // Only entries removed in full are passed to the media scanner.
            if (deleteRecursive(child)) {
                removed.add(child.getAbsolutePath());
            }
        }
        if (notifyMedia && context != null && !removed.isEmpty()) {
            android.media.MediaScannerConnection.scanFile(context.getApplicationContext(),
                    removed.toArray(new String[0]), null, null);
        }
    }

    /** Creates the app's folders (downloads, snapshots, cache, temporary files) once storage may be written. */
    public static void createAppDirs(Context context) {
        // Each getter creates its folder through dir, so calling them is enough; their results are
        // discarded.
        getDownloadPath("");
        getDcimDirPath();
        getImageCacheDir();
        getThumbDir();
        getTempPath("");
    }

    /**
     * A missing file counts as deleted. Children go first because File.delete fails on a non-empty
     * folder; their results are ignored, and if any child stayed the final delete fails and gives
     * false.
     */
    private static boolean deleteRecursive(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    /** Empties the file, creating it when it is missing. */
    public static boolean clearFile(String path) {
        // Opening with append false truncates the file to zero length; try-with-resources closes
        // it at once, leaving it empty.
        try (FileOutputStream out = new FileOutputStream(path, false)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Moves src to dst; an existing dst is replaced only when overwrite is set. */
    public static boolean moveFile(String src, String dst, boolean overwrite) {
        File from = new File(src);
        File to = new File(dst);
        if (!from.exists()) {
            return false;
        }
        if (to.exists()) {
            if (!overwrite) {
                return false;
            }
            to.delete();
        }
        // renameTo fails across file systems; copyFile then copies and deletes the source. After a
        // failed rename the target is absent, so copyFile's refusal to overwrite does not trigger.
        return from.renameTo(to) || copyFile(src, dst, true);
    }

    /** Appends the content of src to the end of dst. */
    public static boolean appendFile(File dst, File src) {
        // Opening dst in append mode keeps its bytes and adds src after them; dst is created when
        // missing.
        try (FileInputStream in = new FileInputStream(src); FileOutputStream out = new FileOutputStream(dst, true)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the text (UTF-8) to the file, replacing what it held. */
    public static boolean writeString(String data, String path) {
        File file = new File(path);
        // Missing parent folders are made first so a file in a new folder can be written.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            out.write(data.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The text (UTF-8) of the file, or null when it can't be read. */
    public static String readString(String path) {
        File file = new File(path);
        // A missing path or a folder gives null before any read.
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** Roots the app's files in the context's storage and makes their folders. */
    public static void prepare(Context context) {
        // init runs first so the folders below are made under the new root and not under the
        // fallback.
        init(context);
        getDefaultDirPath();
        getCacheDirPath();
        getDcimDirPath();
        getDownloadPath("");
    }

    public static void initDirs(Context context) {
        prepare(context);
    }

    /** A file under the cache folder, as getCacheFilePath names it. */
    public static String getFullPath(String relativePath) {
        return getCacheFilePath(relativePath);
    }

    public static String getDownloadFilePath(String name) {
        return getDownloadPath(name);
    }

    public static String readFile(String path) {
        return readString(path);
    }

    /** The text of a file in the app's assets. */
    public static String readFile(Context context, String assetName) {
        return getAssetFileToString(context, assetName);
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        savePicCache(bitmap, path);
    }

    /** True while the phone's shared storage can be written. */
    public static boolean isStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageAvailable() {
        return isStorageReady();
    }

    /** A folder under the storage root by name (the root itself for null). */
    public static String getRootDir(String sub) {
        // null gives the root with a trailing '/' and creates nothing; a name goes through dir and
        // is created.
        return sub == null ? root() + "/" : dir(sub);
    }

    public static String getPrivateRootPath(String sub) {
        return getRootDir(sub);
    }

    public static String getStoragePath(String name) {
        return getFilePath(name);
    }

    public static String getTempFilePath(String name) {
        return getTempPath(name == null ? "" : name);
    }

    public static String getImageCacheDir() {
        return dir("cache/image");
    }

    public static String getThumbDir() {
        return dir("cache/thumb");
    }

    public static String getAudioCachePath(String name) {
        return dir("cache/audio") + name;
    }

    /** The folder of audio takes being recorded or previewed. */
    public static String getAudioCacheDir() {
        return dir("cache/audio");
    }

    /** A saved voice reply (G.711 A-law) of the doorbell's quick answers. */
    public static String getAudioAnswerPath(String name) {
        return dir("audio/answer") + name;
    }

    /** Snapshots, recordings and the album live under the media folder. */
    public static String getMediaDir(String sub) {
        return sub == null ? getDcimDirPath() : dir("dcim/" + sub);
    }

    public static String getVideoDir() {
        return dir("dcim/video");
    }

    public static String getVideoDir(String name) {
        return getVideoDir() + name;
    }

    public static String getSnapshotPath(String name) {
        return dir("dcim/snapshot") + name;
    }

    /** A snapshot the user takes: in the album's pictures folder (image), which the album lists. */
    public static String getPhotoPath(String name) {
        return getMediaDir("image") + name;
    }

    public static String getAlbumDir(String sub) {
        return sub == null ? dir("dcim/album") : dir("dcim/album/" + sub);
    }

    public static String getAlbumFilePath(String name) {
        return getAlbumDir(null) + name;
    }

    /**
     * init runs first so the album folder is made under the context's storage root.
     */
    public static void initAlbumDir(Context context) {
        init(context);
        getAlbumDir(null);
    }

    /** Files handed to other apps go to the shared folder. */
    public static String getSharedDir(String sub) {
        return sub == null ? dir("share") : dir("share/" + sub);
    }

    public static String getShareFilePath(String name) {
        return getSharedDir(null) + name;
    }

    /** The recorded sound of an answer (a device's voice message). */
    public static String resolveRecordPath(String name) {
        return dir("record") + name;
    }

    public static boolean writeToFile(String content, String path) {
        return writeString(content, path);
    }

    public static String readFileToString(String path) {
        return readString(path);
    }

    /** The bytes of the file, or null when it can't be read. */
    public static byte[] readBytes(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's bytes as Base64 text, "" when it can't be read. */
    public static String toBase64(String path) {
        byte[] bytes = readBytes(path);
        // NO_WRAP keeps the text on one line without newline characters.
        return bytes == null ? "" : android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }

    public static boolean removeFile(String path) {
        return deleteFile(path);
    }

    public static String readText(Context context, String assetName) {
        return getAssetFileToString(context, assetName);
    }

    public static String readAsset(Context context, String assetName) {
        return getAssetFileToString(context, assetName);
    }

    public static String readAssetText(Context context, String assetName) {
        return getAssetFileToString(context, assetName);
    }

    /** Copies what the URI (e.g. a picked picture) points at into the cache; null on failure. */
    public static File uriToFile(android.net.Uri uri, Context context) {
        // Only the file-name part of the last path segment is kept, so "a/b.jpg" becomes "b.jpg";
        // the millisecond prefix keeps repeated copies of one name apart.
        String name = uri.getLastPathSegment() == null ? "file" : new File(uri.getLastPathSegment()).getName();
        File out = new File(getCacheDirPath() + System.currentTimeMillis() + "_" + name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             FileOutputStream os = new FileOutputStream(out)) {
            // The content provider can hand back no stream, which gives null.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out;
        } catch (IOException e) {
            return null;
        }
    }

    /** Lets the gallery find the snapshots and recordings saved so far. */
    public static void refreshMediaStore(Context context) {
        List<File> files = new ArrayList<>();
        // The list grows while it is walked: each folder's children are appended at the end, so
        // the loop covers the whole tree breadth-first without recursion.
        files.add(new File(getDcimDirPath()));
        List<String> paths = new ArrayList<>();
        // Snapshots and recordings sit in subfolders (snapshot, video, album/...), so each folder
        // found is listed in turn and only files are scanned.
        for (int i = 0; i < files.size(); i++) {
            File[] children = files.get(i).listFiles();
            if (children != null) {
                java.util.Collections.addAll(files, children);
            } else if (files.get(i).isFile()) {
                paths.add(files.get(i).getAbsolutePath());
            }
        }
        if (paths.isEmpty()) {
            return;
        }
        android.media.MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
    }

    /** The album's path of a GIF picture of that name. */
    public static String getGifPath(String name) {
        return dir("dcim/gif") + name;
    }

    /**
     * Writes the picture at src as a one-frame GIF at target, its colours brought to a 6x6x6 cube;
     * delete removes src afterwards. False when src can't be read or target can't be written.
     */
    public static boolean convertToGif(String src, String target, boolean delete) {
        // decodeFile returns null when the file is missing or is not a decodable picture.
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try (java.io.OutputStream out = new java.io.BufferedOutputStream(new FileOutputStream(target))) {
            // GIF89a signature, then the logical screen size in little-endian order.
            out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a'});
            writeShortLE(out, width);
            writeShortLE(out, height);
            // a global table of 256 colours, the first 216 the cube
            out.write(0xF7);
            out.write(0);
            out.write(0);
            for (int c = 0; c < 256; c++) {
                // Entry c splits into red c/36, green c/6%6 and blue c%6, each level times 51 to
                // span 0..255; entries 216..255 are black padding. For example c = 156 gives 204,
                // 102, 0.
                out.write(c < 216 ? c / 36 * 51 : 0);
                out.write(c < 216 ? c / 6 % 6 * 51 : 0);
                out.write(c < 216 ? c % 6 * 51 : 0);
            }
            // Image descriptor at position 0,0 with the full size; the packed byte 0 means no
            // local table and no interlace.
            out.write(0x2C);
            writeShortLE(out, 0);
            writeShortLE(out, 0);
            writeShortLE(out, width);
            writeShortLE(out, height);
            out.write(0);
            // LZW with 9-bit codes only: a clear code before every 250 pixels keeps the table small
            out.write(8);
            java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
            int bits = 0;
            int bitCount = 0;
            for (int p = 0; p <= pixels.length; p++) {
                int code;
                if (p == pixels.length) {
                    code = 257;
                } else {
                    int rgb = pixels[p];
                    // Rounds each channel to the nearest of six levels by (v + 25) / 51. For
                    // example red 200, green 100, blue 0 gives levels 4, 2, 0 and index 4*36 + 2*6
                    // + 0 = 156.
                    code = ((rgb >> 16 & 0xFF) + 25) / 51 * 36 + ((rgb >> 8 & 0xFF) + 25) / 51 * 6 + ((rgb & 0xFF) + 25) / 51;
                }
                // A clear is sent at p = 0 as well, so the stream opens with one; no clear goes
                // before the end code.
                if (p % 250 == 0 && p < pixels.length) {
                    bits |= 256 << bitCount;
                    bitCount += 9;
                }
                // Codes are packed least significant bit first, as GIF's LZW data requires; whole
                // bytes are flushed as soon as 8 bits are ready, and leftover bits at the end go
                // out in a last, partly filled byte.
                bits |= code << bitCount;
                bitCount += 9;
                while (bitCount >= 8) {
                    data.write(bits & 0xFF);
                    bits >>>= 8;
                    bitCount -= 8;
                }
            }
            if (bitCount > 0) {
                data.write(bits & 0xFF);
            }
            byte[] packed = data.toByteArray();
            // Data goes out in sub-blocks of at most 255 bytes, each preceded by its length; the
            // zero-length block then closes the image data and 0x3B ends the file.
            for (int off = 0; off < packed.length; off += 255) {
                int len = Math.min(255, packed.length - off);
                out.write(len);
                out.write(packed, off, len);
            }
            out.write(0);
            out.write(0x3B);
        } catch (IOException e) {
            // A partly written target is removed so no broken GIF is left behind.
            new File(target).delete();
            return false;
        }
        // src is deleted only after target was written in full.
        if (delete) {
            new File(src).delete();
        }
        return true;
    }

    /**
     * Low byte first, then the next one, the 16-bit little-endian order GIF uses; bits above 16
     * are dropped.
     */
    private static void writeShortLE(java.io.OutputStream out, int value) throws IOException {
        out.write(value & 0xFF);
        out.write(value >> 8 & 0xFF);
    }
}
