/*
 * Owns the app's SQLite file and its single userinfos table of account data, shared as one
 * process-wide instance. getInstance stores the application context rather than the caller's
 * context.
 */
package com.talverio.frontiersurgery.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 登录账号信息的数据库 (表 userinfos)
 */
public class UserInfoDao extends SQLiteOpenHelper {

    public static final Uri CONTENT_URI = Uri.parse("content://com.talverio.frontiersurgery/userinfos");

    private static UserInfoDao instance;

    private UserInfoDao(Context context) {
        super(context, "frontiersurgery.db", null, 1);
    }

    /**
     * Synchronized so that two threads cannot each build a helper; only the first call creates the
     * instance.
     */
    public static synchronized UserInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE userinfos (userid INTEGER PRIMARY KEY, user_name TEXT, user_gender INTEGER,"
                + " user_phone TEXT, user_office TEXT, user_resume TEXT, user_head_pic_bitmap BLOB,"
                + " photo_remote_org_path TEXT, user_read_ecg INTEGER, user_token TEXT, role INTEGER,"
                + " verify INTEGER, cash_pwd INTEGER, level TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so all stored account rows
        // are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS userinfos");
        onCreate(db);
    }

    /**
     * Passes any table and clauses straight to a readable database. The caller must close the
     * returned cursor.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having,
                orderBy, limit);
    }
}
