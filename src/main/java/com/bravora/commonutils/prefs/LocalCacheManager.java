/*
 * Runs cache-file loads on one background HandlerThread. Each load reserves room for its file
 * type, checks the file with a ViewTypeResolver and records a successful load in a SQLite table so
 * it can expire later. init must run first: it creates the static thread, Handler, pending-task
 * map, record database and cleaner that every instance shares. A Builder creates an instance and
 * sets its resolver and maximum age. load then posts one task per key, which reserves space
 * through CacheSizeLimiter, resolves the type and inserts a record. cleanExpiredRecords, posted to
 * the same thread, removes rows whose refresh time plus timeout has passed, deletes their files
 * and clears partial downloads.
 */
package com.bravora.commonutils.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LocalCacheManager {

    /**
     * 当前正在处理的键
     */
    private static String currentKey;
    /**
     * Set through the Builder; while it is null, load returns without queueing anything.
     */
    private ViewTypeResolver checker;
    /**
     * Static and created by init, so all instances share one record database and, with cleaner,
     * one file cleaner.
     */
    private static CacheRecordDbHelper recordDb;
    /**
     * Per-instance; holds the size cap and the maximum age given to each new record.
     */
    private CacheSizeLimiter sizeLimiter;
    private static CacheFileCleaner cleaner;

    /**
     * Holds a key only while a posted load task runs on the handler thread; it is null between
     * tasks.
     */
    static String getCurrentKey() {
        return currentKey;
    }

    //命中的记录委托方法
    public interface RecordCallback {

        /**
         * 清除过期缓存后，调用该方法，其中传递了过期的记录，可以在该方法中实现一些额外的清理工作
         *
         * @param record 过期的记录
         */
        void onExpired(TypedRecord record);
    }

    /**
     * 清除过期记录，必须在使用该类过程中调用，如果不调用，过期缓存永远不会被清理
     */
    public static void cleanExpiredRecords(@Nullable final RecordCallback callback) {

        // Runs on the handler thread, so cleanup is queued behind any load tasks posted before it;
        // handler is null until init has run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                recordDb.removeExpired(callback);

                // With no key parts, getCacheFile yields the type-12 directory path itself, whose
                // .downloading entries are then removed.
                cleaner.deleteDownloadingFiles(12);
            }
        });
    }

    /**
     * 获取cache下的文件对象
     *
     * @param suffix 文件的后缀
     * @param type   文件的分类
     * @param key    文件的唯一标志
     * @return file.
     */
    public static File getCacheFile(String suffix, int type, @NonNull String... key) {

        // Any type other than 12 or 11 keeps this default directory.
        String path = FileUtil.getDefaultDirPath();

        switch (type) {

            case 12:
                path = FileUtil.getCacheDirPath();
                break;

            case 11:
                path = FileUtil.getDcimDirPath();
                break;
        }

        //拼接key
        String nKey = "";
        // Joins the parts with underscores, e.g. ("a", "b") gives "a_b"; no separator follows the
        // last part.
        for (int i = 0; i < key.length; i++) {
            nKey += key[i] + (i == key.length - 1 ? "" : "_");
        }

        //生成指定键的hash值作为key
        if (!TextUtils.isEmpty(nKey)) nKey = EncryptionUtil.hash(nKey.getBytes());

        // With no key parts nKey stays empty and the result is the directory path; with an empty
        // suffix no dot is added.
        return new File(path + nKey + (TextUtils.isEmpty(suffix) ? "" : "." + suffix));
    }

    //缓存文件的清理者
    public static class CacheFileCleaner {

        /**
         * The record's key is used directly as the path of the file to delete.
         */
        void deleteFile(TypedRecord record) {
            FileUtil.deleteFile(record.getName());
        }

        /**
         * 清除指定目录下的下载中的缓存文件
         *
         * @param type 文件的分类
         */
        void deleteDownloadingFiles(int type) {

            File file = getCacheFile("", type);

            // Only a directory is scanned; a regular file at this path means there is nothing to
            // clean.
            if (file.isFile()) {

                return;
            }

            // listFiles returns null when the path is not a listable directory, and the loop is
            // skipped then.
            if (file.listFiles() != null) {
                File[] downloadingFiles = file.listFiles();

                for (File downloadingFile : downloadingFiles) {

                    if (downloadingFile.getAbsolutePath().endsWith(".downloading")) {
                        try {

                            downloadingFile.delete();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    //空间大小限制检测
    private static class CacheSizeLimiter {

        /**
         * 32 MiB (33,554,432 bytes), the base cap that reserveSpace scales per type.
         */
        private int maxSize = 32 * 1024 * 1024;
        /**
         * Seven days in milliseconds (604,800,000), stored as the timeout of each new record.
         */
        private long maxAge = 7 * 24 * 60 * 60 * 1000;

        /**
         * 腾出一些文件可以保存新文件的空间
         *
         * @param file     新文件
         * @param maxSize  空间的最大值
         * @param type     文件的分类
         * @param fileSize 文件的大小
         * @return 空间是否足够
         */
        private boolean evictToFit(File file, int maxSize, int type, final int fileSize) {

            if (file == null) return false;

            if (fileSize > maxSize) return false;

            if (fileSize <= 0) return false;

            // diff starts as the whole cap and becomes the free space once every existing file of
            // this type is subtracted; record keys are read as file paths here.
            long diff = maxSize;

            List<TypedRecord> records = recordDb.queryByType(type);

            for (TypedRecord record : records) {

                File f = new File(record.getName());

                if (f.isFile()) {

                    diff -= f.length();
                }
            }

            // Records arrive oldest refreshTime first, so the oldest files go first. Example: cap
            // 100, files of 30 and 50 leave diff 20; a 40-byte file evicts the 30-byte one, diff
            // becomes 50 and the loop stops.
            if (diff < fileSize) {    //空间不足以插入新文件

                for (TypedRecord record : records) {

                    File f = new File(record.getName());

                    // Records whose files sit in another directory are kept even if space stays
                    // short.
                    if (f.getParent().equals(file.getParent())) {    //同一目录下的才会删除

                        if (f.exists() && f.isFile()) {

                            diff += f.length();

                            FileUtil.deleteFile(f.getAbsolutePath());
                        }

                        // The row is deleted even when its file was already missing.
                        recordDb.deleteRecord(record);  //删除记录

                        if (diff > fileSize) {  //空间已足够

                            break;
                        }
                    }
                }
            }

            // If the same-directory records run out before enough is freed, diff stays below
            // fileSize and false is returned.
            return diff >= fileSize;
        }

        /**
         * 为即将保存的文件腾出空间
         *
         * @param file 新文件
         * @param type 文件的分类
         * @param size 文件的大小
         * @return true or false.
         */
        public boolean reserveSpace(File file, int type, int size) {

            // Type 12 gets 24 times the base cap (805,306,368 bytes), type 11 four times
            // (134,217,728); other types keep 32 MiB.
            int maxSize = this.maxSize;

            switch (type) {

                case 12:
                    maxSize = maxSize * 12 * 2;
                    break;

                case 11:

                    maxSize = maxSize * 4;
                    break;
            }

            return evictToFit(file, maxSize, type, size);
        }
    }

    //缓存记录
    public static class CacheRecordDbHelper extends SQLiteOpenHelper {

        /**
         * Opens the database file "cache_record" at version 1; onUpgrade does nothing.
         */
        public CacheRecordDbHelper(Context context) {
            super(context, "cache_record", null, 1);
        }

        /**
         * 删除过期记录
         */
        private void removeExpired(@Nullable RecordCallback callback) {

            SQLiteDatabase db = getReadableDatabase();

            if (db == null) return;

            Cursor cursor = db.query(
                    "cache_record_data",
                    new String[]{"_id", "type", "refreshTime", "timeout", "recordKey"},
                    null, null, null, null, null
            );

            // A row is expired once the current time passes refreshTime plus timeout, e.g.
            // refreshed at 1,000 with timeout 604,800,000 it expires after 604,801,000.
            while (cursor.moveToNext()) {

                TypedRecord record = new TypedRecord();

                record.setPosition(cursor.getInt(cursor.getColumnIndex("_id")));
                record.setType(cursor.getInt(cursor.getColumnIndex("type")));
                record.setId(cursor.getLong(cursor.getColumnIndex("refreshTime")));
                record.setName(cursor.getString(cursor.getColumnIndex("recordKey")));
                record.setTimestamp(cursor.getLong(cursor.getColumnIndex("timeout")));

                if (System.currentTimeMillis() > record.getId() + record.getTimestamp()) {    //过期条件

                    // For each expired row, the row is deleted, then its file, then the callback
                    // runs, all while the cursor is still open.
                    db.delete("cache_record_data", "recordKey = ?", new String[]{record.getName()});

                    cleaner.deleteFile(record);

                    if (callback != null) {

                        callback.onExpired(record);
                    }
                }
            }

            cursor.close();

            db.close();
        }

        private void saveRecord(TypedRecord record, boolean update) {

            SQLiteDatabase db = getWritableDatabase();

            ContentValues values = new ContentValues();

            if (db == null) return;

            //查询相同键的记录，更新时只有已存在的记录才会被更新
            Cursor cursor = db.rawQuery("SELECT _id,type,refreshTime,timeout,recordKey FROM cache_record_data WHERE recordKey = ?", new String[]{record.getName()});

            // The update path changes only refreshTime and only when a row with this key already
            // exists; otherwise nothing is written.
            if (update) {

                if (cursor.moveToFirst()) {
                    values.put("refreshTime", record.getId());
                    db.update("cache_record_data", values, "where recordKey = ?", new String[]{record.getName()});
                }

            } else {

                values.put("type", record.getType());
                values.put("refreshTime", record.getId());
                values.put("recordKey", record.getName());
                values.put("timeout", record.getTimestamp());

                // All four columns are written; _id comes from autoincrement.
                db.insert("cache_record_data", null, values);
            }

            cursor.close();

            db.close();
        }

        /**
         * 保存一条记录到数据库
         *
         * @param record 被保存的记录。
         */
        private void insertRecord(TypedRecord record) {
            saveRecord(record, false);
        }

        public void deleteRecord(TypedRecord record) {
            SQLiteDatabase db = getWritableDatabase();

            if (db == null) return;

            // Deletes every row with this key, not just the one matching this record's _id.
            db.delete("cache_record_data", "recordKey = ?", new String[]{record.getName()});
            db.close();
        }

        /**
         * 根据类型查询该类型所拥有的记录，并且按照更新时间（更新时间非超时时间）进行升序
         *
         * @param type 文件的分类
         * @return 该类型的记录
         */
        private List<TypedRecord> queryByType(int type) {

            List<TypedRecord> records = new ArrayList<>();

            SQLiteDatabase db = getReadableDatabase();

            if (db == null) return records;

            // Ascending refreshTime puts the oldest records first, the order evictToFit evicts in.
            Cursor cursor = db.query(
                    "cache_record_data",
                    new String[]{"_id", "type", "refreshTime", "timeout", "recordKey"},
                    "type = ?", new String[]{type + ""}, null, null, "refreshTime ASC"
            );

            // Read errors are printed and the rows read so far are returned; finally always closes
            // the cursor and the database.
            try {
                while (cursor.moveToNext()) {

                    TypedRecord record = new TypedRecord();

                    record.setPosition(cursor.getInt(cursor.getColumnIndex("_id")));
                    record.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    record.setId(cursor.getLong(cursor.getColumnIndex("refreshTime")));
                    record.setName(cursor.getString(cursor.getColumnIndex("recordKey")));
                    record.setTimestamp(cursor.getLong(cursor.getColumnIndex("timeout")));

                    records.add(record);
                }

            } catch (Exception e) {

                e.printStackTrace();

            } finally {

                cursor.close();

                db.close();
            }

            return records;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // One table: autoincrement _id, the integer type, refreshTime and timeout, and the
            // text recordKey.
            db.execSQL("create table cache_record_data(_id integer primary key autoincrement,type integer, refreshTime integer,timeout integer,recordKey text)");
        }
    }

    private void setMaxAge(long maxAge) {
        sizeLimiter.maxAge = maxAge;
    }

    private void setChecker(ViewTypeResolver checker) {
        this.checker = checker;
    }

    /**
     * Private, so instances come only from Builder.
     */
    private LocalCacheManager() {
        this.sizeLimiter = new CacheSizeLimiter();
    }

    //等待执行的任务，按键保存
    private static LinkedHashMap<String, Runnable> pendingTasks;
    /**
     * Posts to the looper of the background thread that init starts.
     */
    private static Handler handler;

    /**
     * 当前持有的上下文
     */
    private static Context context;

    /**
     * Removes a queued task for this key from the map and from the handler queue; a task already
     * running is not interrupted.
     */
    public void cancel(String key) {

        Runnable runnable = pendingTasks.remove(key);

        if (runnable != null) {

            handler.removeCallbacks(runnable);
        }
    }

    /**
     * 加载本地缓存文件
     *
     * @param source 缓存文件的描述
     * @param key    文件的唯一标志
     * @param type   文件的分类
     */
    public void load(final CacheSource source, @NonNull final String key, final int type) {

        if (source == null) return;

        if (key == null) return;

        // Only one task per key can be pending; another call for the same key is ignored until the
        // first task finishes and removes itself.
        if (pendingTasks.containsKey(key)) return;

        if (checker == null) return;

        Runnable task = new Runnable() {

            @Override
            public void run() {

                File file = source.open();

                // Published so isCurrentKey and Builder.cancelTask can recognise the key being
                // processed.
                currentKey = key;

                // The source length is cast to int; a zero or negative length fails the
                // reservation.
                if (sizeLimiter.reserveSpace(file, type, (int) source.length())) {

                    //验证文件，返回0表示成功
                    int errorCode = checker.resolveType(source);

                    if (errorCode == 0) {

                        // Only a successful resolve inserts a record, stamped with the current
                        // time and this manager's maxAge.
                        recordDb.insertRecord(new TypedRecord(System.currentTimeMillis(), key, type, sizeLimiter.maxAge));

                        source.onSuccess();

                    } else {

                        source.onError(errorCode);
                    }

                } else {
                    // A failed reservation is reported with code 0.
                    source.onError(0);
                }

                currentKey = null;

                // Removing the key lets a later load for it be queued again.
                pendingTasks.remove(key);
            }
        };

        pendingTasks.put(key, task);

        handler.post(task);
    }

    public static boolean isCurrentKey(String key) {

        // False when either key is empty, so no key matches while no task runs.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(currentKey)) {

            return currentKey.equals(key);
        }

        return false;
    }

    private static Object lock = new Object();
    private static HandlerThread thread;

    /**
     * 在使用之前，必须初始化
     *
     * @param context Context.
     */
    public static void init(Context context) {

        LocalCacheManager.context = context;

        synchronized (lock) {

            // Rebuilds the thread and all shared state only when none exists or the old thread has
            // died; otherwise repeated init calls keep them.
            if (thread == null || !thread.isAlive()) {

                thread = new HandlerThread("LocalCacheManager");

                thread.start();

                handler = new Handler(thread.getLooper());

                // A new map drops any tasks still listed for the old thread.
                pendingTasks = new LinkedHashMap<>();

                recordDb = new CacheRecordDbHelper(LocalCacheManager.context);

                cleaner = new CacheFileCleaner();
            }
        }
    }

    /**
     * 构造者模式，可以自定义各种功能的执行
     */
    public static class Builder {

        /**
         * Each Builder owns a new manager; the setters change it in place and getManager returns
         * it.
         */
        private LocalCacheManager manager = new LocalCacheManager();

        public LocalCacheManager getManager() {
            return manager;
        }

        /**
         * 取消该键值的处理任务，正在处理的键不会被取消
         *
         * @param key 任务的键
         * @return this
         */
        public Builder cancelTask(String key) {

            // Returns without cancelling when the key is the one being processed now.
            if (key.equals(getCurrentKey())) return this;

            manager.cancel(key);

            return this;
        }

        public Builder setChecker(ViewTypeResolver checker) {

            manager.setChecker(checker);

            return this;
        }

        public Builder setMaxAge(long time) {

            manager.setMaxAge(time);

            return this;
        }
    }
}
