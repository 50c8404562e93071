/*
 * Keeps received push messages in one SQLite table and turns rows into Db_message objects and
 * back. Every read goes through query, which sorts by _id descending and reads columns by their
 * position in COLUMNS. Every write goes through toValues, which fills every column but _id, so
 * SQLite assigns the id on insert and update can match rows by it. Callers reach the helper only
 * through getInstance, because the constructor is private.
 */
package com.ralvivio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvivio.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The store of received push messages, one table, one instance per process.
 */
public class DbPushMessageHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "push_message.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "message";
    /**
     * The order here must match the cursor indices 0 to 7 in query, which are passed in the same
     * order to the Db_message constructor.
     */
    private static final String[] COLUMNS = { "_id", "message_alias", "message_type", "message_title",
            "message_content", "message_time", "message_count", "message_tsid" };

    private static DbPushMessageHelper instance;

    private DbPushMessageHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized, so two threads calling at once cannot each create a helper.
     */
    public static synchronized DbPushMessageHelper getInstance(Context context) {
        if (instance == null) {
            // The application context lives as long as the process, so the shared helper never
            // holds on to an Activity that has been destroyed.
            instance = new DbPushMessageHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except _id is TEXT, so the unread count is stored as a string.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_alias TEXT,"
                + " message_type TEXT, message_title TEXT, message_content TEXT, message_time TEXT,"
                + " message_count TEXT, message_tsid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the row id, which is the message's id from then on.
     */
    public long insert(Db_message message) {
        // SQLiteDatabase.insert returns -1 instead of a row id when the row cannot be inserted.
        return getWritableDatabase().insert(TABLE, null, toValues(message));
    }

    public void update(Db_message message) {
        // A message whose id is null gives the argument "null", which matches no row, so nothing
        // is changed.
        getWritableDatabase().update(TABLE, toValues(message), "_id = ?",
                new String[] { String.valueOf(message.getId()) });
    }

    public void deleteAll() {
        // With AUTOINCREMENT, SQLite does not reuse ids after this delete, so new rows still get
        // ids higher than any removed one.
        getWritableDatabase().delete(TABLE, null, null);
    }

    public Db_message queryMessage(long id) {
        List<Db_message> messages = query("_id = ?", new String[] { String.valueOf(id) });
        // The match is on the primary key, so there is at most one row; an empty result gives
        // null.
        return messages.isEmpty() ? null : messages.get(0);
    }

    public Db_message queryMessage(String alias, String msgType, String time, String tsid) {
        List<Db_message> messages = query("message_alias = ? AND message_type = ? AND message_time = ? AND message_tsid = ?",
                new String[] { alias, msgType, time, tsid });
        // The rows come newest first, so if several rows share all four values, the one inserted
        // last is returned.
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * Finds the card swipe message (type "3") of the same day as time, newest first. Times are in
     * the swipe format yyyy年MM月dd日HH时mm分; a time that does not parse matches nothing.
     */
    public Db_message queryReadCardMessageByDate(String time) {
        // The given time and each stored time are compared by the first element that dateSeparate
        // returns for them.
        String day = DateFormatUtil.dateSeparate(time)[0];
        if (day == null) {
            return null;
        }
        // Only rows of type "3" are loaded, in _id descending order, so the first row whose day
        // matches is the newest one, and the loop stops there.
        for (Db_message message : query("message_type = ?", new String[] { "3" })) {
            if (day.equals(DateFormatUtil.dateSeparate(message.getMessage_time())[0])) {
                return message;
            }
        }
        return null;
    }

    /**
     * All messages, newest first.
     */
    public List<Db_message> queryAllMessageOrderDescID() {
        return query(null, null);
    }

    private List<Db_message> query(String selection, String[] selectionArgs) {
        List<Db_message> messages = new ArrayList<Db_message>();
        // A null selection returns every row, and the "_id DESC" order applies to every query made
        // through here.
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, selectionArgs, null, null, "_id DESC");
        try {
            // The cursor starts before the first row, so this loop reads every row. An empty table
            // gives an empty list, never null.
            while (cursor.moveToNext()) {
                messages.add(new Db_message(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7)));
            }
        } finally {
            // The cursor is closed in finally, so it is released even when a getter throws partway
            // through.
            cursor.close();
        }
        return messages;
    }

    /**
     * No _id is put, so insert lets SQLite assign the id and update never changes it.
     */
    private ContentValues toValues(Db_message message) {
        ContentValues values = new ContentValues();
        values.put("message_alias", message.getMessage_alias());
        values.put("message_type", message.getMessage_type());
        values.put("message_title", message.getMessage_title());
        values.put("message_content", message.getMessage_content());
        values.put("message_time", message.getMessage_time());
        values.put("message_count", message.getMessage_count());
        values.put("message_tsid", message.getMessage_tsid());
        return values;
    }
}
