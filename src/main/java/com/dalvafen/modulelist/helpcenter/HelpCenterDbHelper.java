/*
 * Opens the help-center SQLite database at version 3 through one process-wide helper and creates
 * its tables. onCreate goes through onUpgrade from version 0, so table creation lives in one
 * place. Every path, new install or upgrade, runs each step from its old version onward.
 */
package com.dalvafen.modulelist.helpcenter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class HelpCenterDbHelper extends SQLiteOpenHelper {

    /**
     * Built from the application context, so the shared helper does not hold on to a shorter-lived
     * context.
     */
    private static HelpCenterDbHelper instance;

    private HelpCenterDbHelper(@Nullable Context context) {
        // With version 3, SQLiteOpenHelper calls onUpgrade when it opens a database stored at a
        // lower version.
        super(context, "help_center_db", null, 3);
    }

    public static HelpCenterDbHelper getInstance(Context context){
        if(instance == null){
            synchronized (HelpCenterDbHelper.class){
                if(instance== null){
                    instance = new HelpCenterDbHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    /**
     * Running every case from 0 gives a new install the same tables as a fully upgraded one.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // 使用升级方法以确保所有表结构正确创建
        onUpgrade(sqLiteDatabase, 0, 3);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The cases have no break between them and fall through. A database at version 0 runs all
        // three steps, version 1 runs cases 1 and 2, and version 2 runs only case 2. The chain
        // holds only while the single break stays after the last step.
        switch (oldVersion) {
            // Every statement uses IF NOT EXISTS, so reaching a table that already exists does
            // nothing.
            case 0:
                // 服务商信息表
                db.execSQL("CREATE TABLE IF NOT EXISTS service " +
                        "(_id integer PRIMARY KEY AUTOINCREMENT," +
                        "user_id text," +
                        "esee_id text," +
                        "json text," +
                        "update_time integer);");

                db.execSQL("CREATE TABLE IF NOT EXISTS last_service " +
                        "(_id integer PRIMARY KEY AUTOINCREMENT, " +
                        "user_id text NOT NULL, " +
                        "service_id text," +
                        "service_name text, " +
                        "support_sdk integer, " +
                        "json text, " +
                        "update_time integer);");

                db.execSQL("CREATE TABLE IF NOT EXISTS app_services_info " +
                        "(_id integer PRIMARY KEY AUTOINCREMENT, " +
                        "user_id text NOT NULL, " +
                        "company_id text," +
                        "area text," +
                        "json text, " +
                        "update_time integer);");

            // Databases stored at version 1 start here.
            case 1:
                // Zendesk 请求记录表
                db.execSQL("CREATE TABLE IF NOT EXISTS zendesk_request " +
                        "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "user_id text NOT NULL, " +
                        "request_id text NOT NULL, " +
                        "last_comment_id integer, " +
                        "read_time integer);");

            // Databases stored at version 2 get only these three tables.
            case 2:
                // KF5 消息回答表
                db.execSQL("CREATE TABLE IF NOT EXISTS kf5_message_answer " +
                        "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "kf5_user_id integer, " +
                        "answer_id integer, " +
                        "question_id integer, " +
                        "vote_type integer, " +
                        "question_message text);");

                // 客服配置表
                db.execSQL("CREATE TABLE IF NOT EXISTS customer_service_config " +
                        "(_id integer PRIMARY KEY AUTOINCREMENT, " +
                        "company_id text," +
                        "area text," +
                        "json text, " +
                        "update_time integer);");

                // KF5 IM 设备接收问候消息表
                db.execSQL("CREATE TABLE IF NOT EXISTS kf5_im_device_receive_hello " +
                        "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "kf5_user_id integer, " +
                        "message_id integer " +
                        ");");
                // The only break, placed after the last step so earlier cases run through to here.
                break;
        }
    }
}
