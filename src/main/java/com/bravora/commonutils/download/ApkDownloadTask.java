/*
 * Downloads an APK on its own thread into a fixed temporary file, renames it to the app's APK
 * name, and compares its MD5 with the hash at the start of the server's file name. Each step is
 * reported through DownloadListener status codes. Static helpers build or launch the system
 * installer intent and track, in one static flag shared by every task, whether an install the user
 * confirmed is pending. cancel may be called from another thread and is seen between buffer reads.
 */
package com.bravora.commonutils.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.utils.AppUtils;
import com.bravora.commonutils.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * 应用版本下载任务（单线程）：负责下载 APK、写入本地文件、计算校验值并上报状态。
 */
public class ApkDownloadTask extends Thread {
    private Context context;

    private String url;
    private HttpURLConnection connection = null;
    private RandomAccessFile outputFile = null;
    private InputStream inputStream = null;
    private String remoteFileKey = null;
    private long downloadedBytes = 0;
    private int taskId;
    /**
     * Volatile because cancel is called from another thread while run polls this flag on each
     * loop.
     */
    private volatile boolean cancelled;
    private boolean running;
    private DownloadListener listener;
    /**
     * Ensures the cancelled status is sent at most once.
     */
    private boolean finishNotified;

    /**
     * Static, so it is shared by every task and by the install helpers; each new task resets it to
     * false.
     */
    private static boolean installPending;

    /**
     * 构造下载任务。
     *
     * @param context 上下文
     * @param localFileName 本地文件名
     * @param url 下载 URL
     * @param taskId 任务 ID
     */
    public ApkDownloadTask(Context context, String localFileName, String url, int taskId) {
        this.context = context;
        this.url = url;
        this.taskId = taskId;
        reset();
        remoteFileKey = "";
        cancelled = false;
        running = false;
        installPending = false;
    }

    /**
     * 取消任务
     */
    public void cancel() {
        this.cancelled = true;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 设置下载监听器。
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 任务执行主流程：下载 -> 重命名 -> 校验 -> 上报状态。
     */
    @Override
    public void run() {
        try {
            running = true;
            // Both file names are fixed, so each run starts by deleting whatever a previous run
            // left in this directory.
            File dir = new File(FileUtil.getDownloadPath(""));
            Log.i("AppVersionDownload","run: ---> "+dir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // 临时下载文件
            File tempFile = new File(dir, "app_release.apk");
            // 最终目标文件
            File targetFile = new File(dir, AppUtils.getApkName(context) + ".apk");

            // 清理旧文件
            if (tempFile.exists()) {
                tempFile.delete();
            }
            if (targetFile.exists()) {
                targetFile.delete();
            }

            if (listener != null) {
                // Status 0 with progress 0 signals the start before the connection opens.
                listener.onStatusChanged(0, 0, new File(""), taskId);
            }

            // 打开网络连接并发起下载
            URL downloadUrl = new URL(url);
            Log.d("AppVersionDownload","run: downloadUrl-->"+url);
            connection = (HttpURLConnection) downloadUrl.openConnection();
            // Connect and read timeouts of 30 seconds; a timeout surfaces as an IOException and
            // ends in status 3.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("GET");

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                remoteFileKey = resolveFileName(connection);

                // The server file name must begin with a 32-character key followed by an
                // underscore. Without that, the body is never read and status 2 is reported.
                if (!TextUtils.isEmpty(remoteFileKey) && isValidMd5(extractFileKey(remoteFileKey))) {
                    // Mode rwd writes each update of the file's content synchronously to storage.
                    // This path is the same temporary file that was deleted above.
                    outputFile = new RandomAccessFile(new File(dir, "app_release.apk"), "rwd");
                    inputStream = connection.getInputStream();
                    byte[] buffer = new byte[1024 * 4];
                    int totalBytes;
                    int lastProgress = -1;

                    while (!cancelled) {
                        totalBytes = inputStream.read(buffer);
                        if (totalBytes == -1) {
                            break;
                        }
                        outputFile.write(buffer, 0, totalBytes);
                        downloadedBytes += totalBytes;
                        // The content length is -1 when the server omits it, and progress then
                        // stays at 0.
                        int totalSize = connection.getContentLength();
                        // Percent is computed in long arithmetic, so 2048 of 8192 bytes gives
                        // 2048*100/8192 = 25. A report goes out only when the whole percent
                        // changes.
                        int progress = totalSize > 0 ? (int) (downloadedBytes * 100 / (long) totalSize) : 0;
                        if (listener != null && lastProgress != progress) {
                            listener.onStatusChanged(0, progress, new File(""), taskId);
                            lastProgress = progress;
                        }
                    }
                    Log.d("AppVersionDownload","run: totalsize--->"+connection.getContentLength());
                    // 用户取消
                    if (cancelled) {
                        // Reached only after a cancel: status 5 is sent at most once and the
                        // partial file is deleted rather than renamed, while the finally block
                        // still releases the stream and connection.
                        if (listener != null && !finishNotified) {
                            finishNotified = true;
                            listener.onStatusChanged(5, 0, new File(""), taskId);
                        }
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        return;
                    }

                    // 下载完成后重命名为最终文件，便于后续校验和安装
                    File finalFile = new File(dir, AppUtils.getApkName(context) + ".apk");
                    // The file is renamed before hashing, so both the hash and the success
                    // callback refer to the final file.
                    tempFile.renameTo(finalFile);

                    // 校验文件一致性
                    Log.d("AppVersionDownload","run: FileNameMd5-->"+extractFileKey(remoteFileKey)+"----EncodeFile--->"+EncryptionUtil.getFileMd5(finalFile));
                    // Status 4 carries the final file, while every other status carries an empty
                    // File. A hash mismatch gives status 2 and leaves the file in place.
                    if (sameHash(extractFileKey(remoteFileKey), EncryptionUtil.getFileMd5(finalFile))) {
                        if (listener != null) {
                            listener.onStatusChanged(4, 0, finalFile, taskId);
                        }
                    } else {
                        if (listener != null) {
                            listener.onStatusChanged(2, 0, new File(""), taskId);
                        }
                    }
                } else {
                    running = false;
                    if (listener != null) {
                        listener.onStatusChanged(2, 0, new File(""), taskId);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onStatusChanged(1, 0, new File(""), taskId);
                }
            }
        } catch (IOException e) {
            // Covers URL, connection, read and write failures; status 3 is sent even after
            // progress reports have gone out.
            e.printStackTrace();
            if (listener != null) {
                listener.onStatusChanged(3, 0, new File(""), taskId);
            }
        } finally {
            // Runs on every exit, including the cancel return, so handles are released and
            // isRunning becomes false.
            running = false;
            releaseResources();
        }
    }

    /**
     * 释放下载过程中使用的网络与文件句柄。
     */
    private void releaseResources() {
        // Each close is tried on its own so that one failure does not leave the others open; the
        // connection is disconnected last.
        try {
            if (outputFile != null) {
                outputFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * 从文件名中提取编码前缀，约定格式为“加密文件名_其他内容”。
     *
     * @param value 下载文件的名字。
     * @return 文件名中包含的 Md5。
     */
    private String extractFileKey(String value) {
        // Takes the text before the first underscore, so abc_1.apk gives abc. Without an
        // underscore, substring(0, -1) throws and null is returned.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return value.substring(0, value.indexOf("_"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解析远程文件名：优先从 Content-Disposition，其次回退到 URL。
     *
     * @param connection {@link HttpURLConnection} 实例。
     * @return 下载文件名。
     */
    private String resolveFileName(HttpURLConnection connection) {
        if (connection == null) {
            return null;
        }
        try {
            String disposition = connection.getHeaderField("Content-Disposition");
            String fileName;
            // Uses the text after filename= in Content-Disposition, URL-decoded as UTF-8 with
            // quotes removed. Without that header, it takes the last segment of the connection
            // URL's path. Any name not ending in .apk yields null.
            if (!TextUtils.isEmpty(disposition) && disposition.length() >= 1) {
                fileName = URLDecoder.decode(disposition.substring(disposition.indexOf("filename=") + 9), "UTF-8").replaceAll("\"", "");
            } else {
                String path = connection.getURL().getFile();
                fileName = path.substring(path.lastIndexOf("/") + 1);
            }
            if (fileName.endsWith(".apk")) {
                Log.d("AppVersionDownload", "run: fileName-->" + fileName);
                return fileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否存在待安装任务（全局静态状态）。
     *
     * @return 是否正在安装。
     */
    public static boolean isInstallPending() {
        return installPending;
    }

    /**
     * 直接拉起系统安装器。
     */
    public static void installApk(Context context, File file, boolean isChecked) {
        // Only a user-confirmed install raises the shared pending flag, which stays set until
        // clearInstallPending runs or a new task resets it.
        if (isChecked) {
            installPending = true;
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context,
                    AppUtils.getPackageName(context) + ".fileProvider", file);
            installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            installIntent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // NEW_TASK lets a context that is not an activity start the installer.
        context.startActivity(installIntent);
    }

    /**
     * 生成安装 Intent，适配 Android 8.0+ 的未知来源安装权限。
     */
    public static Intent createInstallIntent(Context context, File file, boolean isChecked) {

        if (isChecked) {
            installPending = true;
        }

        Intent installIntent = new Intent(Intent.ACTION_VIEW);

        // 适配安卓8.0安装时需要打开允许安装此来源的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context,
                    AppUtils.getPackageName(context) + ".fileProvider", file);
            installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Without permission to install unknown apps, the settings page for this package
                // is returned instead of the installer intent, so the caller must ask again after
                // the user grants it.
                if (!context.getPackageManager().canRequestPackageInstalls()) {
                    installIntent = createUnknownSourcesIntent(context, 1);
                }
            }
        } else {
            installIntent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return installIntent;
    }

    private boolean isValidMd5(String md5) {
        // Checks only that the key is present and 32 characters long, not which characters it
        // contains.
        return !TextUtils.isEmpty(md5) && md5.length() == 32;
    }

    public static void install(Context context, File file, boolean isChecked) {
        installApk(context, file, isChecked);
    }

    /** True while an install the user started is pending (the same as isInstallPending). */
    public static boolean isFinished() {
        return isInstallPending();
    }

    public static void resetState() {
        clearInstallPending();
    }

    public boolean isDownloading() {
        return isRunning();
    }

    public void setDownloadListener(DownloadListener listener) {
        setListener(listener);
    }

    public static void clearInstallPending() {
        installPending = false;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Intent getInstallIntent(Context context, File file, boolean isChecked) {
        return createInstallIntent(context, file, isChecked);
    }

    public static Intent getInstallPermissionIntent(Context context, int code) {
        return createUnknownSourcesIntent(context, code);
    }

    public static Intent createUnknownSourcesIntent(Context context, int code) {
        // Opens the system page where the user allows this package to install unknown apps; this
        // settings action exists from Android O.
        Uri packageURI = Uri.parse("package:" + AppUtils.getPackageName(context));
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private boolean sameHash(String expected, String actual) {
        // expected is not null here, because run checks isValidMd5 on the same key first; a null
        // actual hash simply compares unequal.
        return expected.equals(actual);
    }

    private void reset() {
        // 空实现
    }

    /**
     * status：0 开始/下载中，1 响应码非 200，2 文件名无效或校验失败，3 IO 异常，4 完成，5 已取消。
     */
    public interface DownloadListener {
        void onStatusChanged(int status, int downloadProgress, File downloadFile, int taskId);
    }
}
