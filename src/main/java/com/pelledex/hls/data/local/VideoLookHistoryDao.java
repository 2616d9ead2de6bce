/*
 * Stores watch history in its own SQLite database, opened lazily through a SQLiteOpenHelper owned
 * by a singleton built on the application object. saveHistory writes one row per vod_id, and
 * queryHistory reads every row back, newest look_time first.
 */
package com.pelledex.hls.data.local;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelledex.hls.app.AppApplication;
import com.pelledex.hls.entity.table.VideoLookHistoryEntry;

import java.util.ArrayList;
import java.util.List;

/** The watched videos, one row per video. */
public class VideoLookHistoryDao {
    private static final String TABLE = "video_look_history";
    private static VideoLookHistoryDao instance;

    private final SQLiteOpenHelper helper;

    private VideoLookHistoryDao(Context context) {
        // Version 1; onCreate runs only when the database file does not exist yet.
        helper = new SQLiteOpenHelper(context, "video_look_history.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (vod_id INTEGER PRIMARY KEY, title TEXT, pic TEXT,"
                        + " look_time INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized VideoLookHistoryDao getInstance() {
        if (instance == null) {
            // Needs AppApplication.onCreate to have run, since the helper takes the application
            // object as its context.
            instance = new VideoLookHistoryDao(AppApplication.getInstance());
        }
        return instance;
    }

    public List<VideoLookHistoryEntry> queryHistory() {
        List<VideoLookHistoryEntry> list = new ArrayList<>();
        // The database is opened here, and created on first use; the cursor is closed by
        // try-with-resources.
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT vod_id, title, pic, look_time FROM " + TABLE + " ORDER BY look_time DESC", null)) {
            while (c.moveToNext()) {
                list.add(new VideoLookHistoryEntry(c.getInt(0), c.getString(1), c.getString(2), c.getLong(3)));
            }
        }
        return list;
    }

    /** Replaces the video's earlier row; a look_time of 0 is set to now. */
    public void saveHistory(VideoLookHistoryEntry entry) {
        // The passed entry is changed in place, so the caller sees the time that was stored.
        if (entry.look_time <= 0) {
            entry.look_time = System.currentTimeMillis();
        }
        // INSERT OR REPLACE drops any row with the same vod_id first, so saving video 5 twice
        // leaves one row with the later look_time. Bound arguments mean quotes in titles need no
        // escaping.
        helper.getWritableDatabase().execSQL(
                "INSERT OR REPLACE INTO " + TABLE + " (vod_id, title, pic, look_time) VALUES (?, ?, ?, ?)",
                new Object[]{entry.vod_id, entry.title, entry.pic, entry.look_time});
    }
}
