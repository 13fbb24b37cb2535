/*
 * Installs itself as the process-wide handler for uncaught exceptions, writes a crash report to a
 * file and then ends the process. init must run first: it stores the context, computes the crash
 * folder and remembers the handler that was installed before. On a crash, build details are
 * gathered by reflection into an ordered map and written with the stack trace and its causes. The
 * previous handler is then invoked, and after a three-second pause the process is killed.
 */
package com.bravora.commonutils.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.bravora.commonutils.utils.AppUtils;
import com.bravora.commonutils.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 类说明：Crash 崩溃的统一处理类
 */
@SuppressWarnings("all")
public class NativeCrashManager implements Thread.UncaughtExceptionHandler {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static NativeCrashManager instance = new NativeCrashManager();
    //保存应用崩溃信息的文件夹
    private static String crashDir;

    /**
     * The handler that was installed before init replaced it; crashes are still passed on to it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * LinkedHashMap keeps fields in collection order, so build fields come before version fields;
     * a repeated field name overwrites the value but keeps its first position.
     */
    private Map<String, String> deviceInfo = new LinkedHashMap<>();
    private Context context;

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private NativeCrashManager() {
    }

    public static NativeCrashManager getInstance() {
        return instance;
    }

    private boolean handleCrash(Thread thread, Throwable throwable) {
        // A null throwable is not handled, which lets uncaughtException hand it to the previous
        // handler when one exists.
        if (throwable == null) {
            return false;
        }
        collectDeviceInfo(context);
        saveCrashInfoToFile(throwable);
        // The report is written before the previous handler runs, so the file exists even if that
        // handler ends the process.
        defaultHandler.uncaughtException(thread, throwable);
        return true;
    }

    /**
     * Save crash info to a file.
     *
     * @param throwable throwable
     */
    private String saveCrashInfoToFile(Throwable throwable) {
        StringBuffer strBuffer = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Each entry becomes one "key=value" line ahead of the stack trace.
            strBuffer.append(key).append("=").append(value).append("\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        // Walks the cause chain, printing each cause's trace after the top-level one.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        strBuffer.append(writer.toString());

        Log.d("NativeCrashManager", "saveCrashInfoToFile: ----->\n" + strBuffer.toString());
        long timestamp = System.currentTimeMillis();
        String time = dateFormat.format(new Date());
        // Names the file by epoch milliseconds and app name, e.g. "crash_1234_Demo.txt", so
        // crashes in different milliseconds write separate files.
        String fileName = "crash_" + timestamp + "_" + AppUtils.getAppName(context) + ".txt";
        // When the stored path contains "/packName/", FileUtil is initialised with the context and
        // the folder path is computed again before use.
        if (crashDir.contains("/packName/")) {
            FileUtil.init(context);
            crashDir = FileUtil.getFilePath("") + "/native";
            Log.d("NativeCrashManager", "init: ------->" + crashDir);
        }
        File dir = new File(crashDir);
        // Creates the folder chain on first use; the mkdirs result is not checked, so a failure
        // shows up as the FileNotFoundException below.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // try-with-resources closes the stream; write errors are printed and swallowed, so crash
        // handling goes on to the previous handler.
        try (FileOutputStream fos = new FileOutputStream(crashDir + "/" + fileName)) {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            fos.write(strBuffer.toString().getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";

    }


    public void collectDeviceInfo(Context context) {
        // 获取应用包管理器
        PackageManager pm = context.getPackageManager();
        try {
            // 根据包名获取包的信息
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                // 包的版本名称
                String versionName = packageInfo.versionName == null ?
                        "Null" : packageInfo.versionName;
                // 包的版本号
                String versionCode = packageInfo.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 包未找到异常
            Log.e("NativeCrashManager", "an error occured when collect package info", e);
            e.printStackTrace();
        }

        // 通过反射获取系统的硬件信息
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                // 将私有或保护性质的属性，设置成可访问
                field.setAccessible(true);
                // 获取每个属性的值
                Object reg = field.get(null);
                String value = String.valueOf(reg);
                if (reg instanceof String[]) {
                    // String arrays are listed element by element instead of as an array
                    // reference.
                    value = Arrays.toString((String[]) reg);
                }
                deviceInfo.put(field.getName(), value);
                Log.d("NativeCrashManager", field.getName() + " : " + value);
            } catch (IllegalAccessException e) {
                // 未获取到属性的异常
                Log.e("NativeCrashManager", "an error occured when collect crash info", e);
                e.printStackTrace();
            }
        }

        // 获取系统属性在Build.VERSION类的属性中
        Field[] versionFields = Build.VERSION.class.getDeclaredFields();
        for (Field field : versionFields) {
            // Unlike the build loop above, an IllegalAccessException here is ignored without
            // logging.
            try {
                field.setAccessible(true);
                Object obj = field.get(null);
                String value = String.valueOf(obj);
                if (obj instanceof String[]) {
                    value = Arrays.toString((String[]) obj);
                }
                deviceInfo.put(field.getName(), value);
                Log.d("NativeCrashManager", field.getName() + " : " + value);
            } catch (IllegalAccessException e) {
            }
        }
    }

    /**
     * Must run before any crash: the previous default handler is captured before this one is
     * installed, so it can still be chained to.
     */
    public void init(Context context) {
        this.context = context;
        crashDir = FileUtil.getFilePath("") + "/native";
        Log.d("NativeCrashManager", "init: ------->" + crashDir);
        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置当前类为默认的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // If handleCrash declined and a previous handler exists, that handler alone deals with the
        // crash; otherwise, when the report was written or there is no previous handler, the
        // thread sleeps three seconds and the process is killed.
        if (!handleCrash(thread, throwable) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            //Sleep一会后结束程序
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // killProcess ends this process by its pid, and System.exit(1) follows with a nonzero
            // status.
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }
}
