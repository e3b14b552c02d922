package com.welravel.base.database.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local list of received push messages (SQLite file "push_message.db"), newest first, read
 * in pages of {@link #PAGE_SIZE}.
 */
public class PushMessageDAO {

    /**
     * The signed-in user id set as the JPush alias, which push messages are stored under; null
     * until someone sets it.
     */
    public static String jpushAliasUserId;

    public static final int PAGE_SIZE = 10;

    private static final String DB_NAME = "push_message.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "push_message";

    private static final String COL_ID = "_id";
    private static final String COL_UNIQID = "uniqid";
    private static final String COL_OPENTYPE = "opentype";
    private static final String COL_MAINID = "mainid";
    private static final String COL_URL = "url";
    private static final String COL_TITLE = "title";
    private static final String COL_PUSHTYPE = "pushtype";
    private static final String COL_READ = "isread";
    private static final String COL_BODY = "body";
    private static final String COL_REPORT_URL = "reportUrl";
    private static final String COL_USERID = "userid";
    private static final String COL_PUSHTIME = "pushtime";
    private static final String COL_DATA_VERSION = "dataVersion";

    private static DbHelper sHelper;

    private final DbHelper helper;

    public PushMessageDAO(Context context) {
        synchronized (PushMessageDAO.class) {
            if (sHelper == null) {
                sHelper = new DbHelper(context.getApplicationContext());
            }
            helper = sHelper;
        }
    }

    /**
     * Adds the message. A message whose uniqid is stored already is left as stored.
     */
    public long insert(PushMessage message) {
        return helper.getWritableDatabase()
                .insertWithOnConflict(TABLE, null, toValues(message), SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Writes the message over the stored one with the same uniqid.
     *
     * @return number of rows changed (0 when no such message is stored)
     */
    public int update(PushMessage message) {
        if (message.getUniqid() == null) {
            return 0;
        }
        return helper.getWritableDatabase().update(TABLE, toValues(message),
                COL_UNIQID + " = ?", new String[]{message.getUniqid()});
    }

    /**
     * Page {@code pageNo} (from 1) of the stored messages, newest first; an empty list past the
     * last page.
     */
    public List<PushMessage> queryByPageNo(int pageNo) {
        int offset = Math.max(0, pageNo - 1) * PAGE_SIZE;
        List<PushMessage> messages = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null,
                COL_PUSHTIME + " DESC, " + COL_ID + " DESC", offset + "," + PAGE_SIZE)) {
            while (cursor.moveToNext()) {
                messages.add(fromCursor(cursor));
            }
        }
        return messages;
    }

    /**
     * Number of stored messages not read yet.
     */
    public int queryUnReadNum() {
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE,
                COL_READ + " = ?", new String[]{"0"});
    }

    /**
     * Marks every stored message as read.
     */
    public int updateAllReaded() {
        ContentValues values = new ContentValues();
        values.put(COL_READ, 1);
        return helper.getWritableDatabase().update(TABLE, values, COL_READ + " = ?", new String[]{"0"});
    }

    private static ContentValues toValues(PushMessage message) {
        ContentValues values = new ContentValues();
        values.put(COL_UNIQID, message.getUniqid());
        values.put(COL_OPENTYPE, message.getOpentype());
        values.put(COL_MAINID, message.getMainid());
        values.put(COL_URL, message.getUrl());
        values.put(COL_TITLE, message.getTitle());
        values.put(COL_PUSHTYPE, message.getPushtype());
        values.put(COL_READ, message.isRead() ? 1 : 0);
        values.put(COL_BODY, message.getBody());
        values.put(COL_REPORT_URL, message.getReportUrl());
        values.put(COL_USERID, message.getUserid());
        values.put(COL_PUSHTIME, message.getPushtime());
        values.put(COL_DATA_VERSION, message.getDataVersion());
        return values;
    }

    private static PushMessage fromCursor(Cursor cursor) {
        PushMessage message = new PushMessage();
        message.setUniqid(cursor.getString(cursor.getColumnIndexOrThrow(COL_UNIQID)));
        message.setOpentype(cursor.getInt(cursor.getColumnIndexOrThrow(COL_OPENTYPE)));
        message.setMainid(cursor.getString(cursor.getColumnIndexOrThrow(COL_MAINID)));
        message.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(COL_URL)));
        message.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COL_TITLE)));
        message.setPushtype(cursor.getInt(cursor.getColumnIndexOrThrow(COL_PUSHTYPE)));
        message.setRead(cursor.getInt(cursor.getColumnIndexOrThrow(COL_READ)) != 0);
        message.setBody(cursor.getString(cursor.getColumnIndexOrThrow(COL_BODY)));
        message.setReportUrl(cursor.getString(cursor.getColumnIndexOrThrow(COL_REPORT_URL)));
        message.setUserid(cursor.getString(cursor.getColumnIndexOrThrow(COL_USERID)));
        message.setPushtime(cursor.getLong(cursor.getColumnIndexOrThrow(COL_PUSHTIME)));
        message.setDataVersion(cursor.getString(cursor.getColumnIndexOrThrow(COL_DATA_VERSION)));
        return message;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_UNIQID + " TEXT UNIQUE, "
                    + COL_OPENTYPE + " INTEGER, "
                    + COL_MAINID + " TEXT, "
                    + COL_URL + " TEXT, "
                    + COL_TITLE + " TEXT, "
                    + COL_PUSHTYPE + " INTEGER, "
                    + COL_READ + " INTEGER NOT NULL DEFAULT 0, "
                    + COL_BODY + " TEXT, "
                    + COL_REPORT_URL + " TEXT, "
                    + COL_USERID + " TEXT, "
                    + COL_PUSHTIME + " INTEGER, "
                    + COL_DATA_VERSION + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
