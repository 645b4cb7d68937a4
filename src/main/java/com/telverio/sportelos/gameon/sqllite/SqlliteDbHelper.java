/*
 * Opens or creates the "gameon.db" file through SQLiteOpenHelper, which calls onCreate on first
 * use and onUpgrade when DATABASE_VERSION rises. getAllNews reads every row and turns it into a
 * NewsModel. It builds a map of the columns, parses the stored item JSON, and maps the whole map
 * again through JSON.
 */
package com.telverio.sportelos.gameon.sqllite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telverio.sportelos.gameon.model.home.NewsModel;
import com.telverio.sportelos.gameon.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's local database: a cache of news feed items (the item itself kept as JSON), read by the
 * feed when the server cannot be reached.
 */
public class SqlliteDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "gameon.db";
    /**
     * Raising this runs onUpgrade on existing installs, which drops the cached news.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NEWS = "news";

    public SqlliteDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The _id primary key allows at most one row per id. createdAt is an integer, so the DESC
        // ordering in getAllNews sorts it numerically.
        db.execSQL("CREATE TABLE " + TABLE_NEWS + " (_id TEXT PRIMARY KEY, newsType TEXT, newsItem TEXT, dataid TEXT, createdAt INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates the table instead of migrating it, so all cached news is lost on any
        // version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
        onCreate(db);
    }

    /** The cached news, newest first. */
    public List<NewsModel> getAllNews() {
        List<NewsModel> news = new ArrayList<>();
        // try-with-resources closes the cursor even when mapping a row throws.
        try (Cursor c = getReadableDatabase().query(TABLE_NEWS, null, null, null, null, null, "createdAt DESC")) {
            while (c.moveToNext()) {
                HashMap<String, Object> row = new HashMap<>();
                row.put("_id", c.getString(c.getColumnIndexOrThrow("_id")));
                row.put("newsType", c.getString(c.getColumnIndexOrThrow("newsType")));
                row.put("dataid", c.getString(c.getColumnIndexOrThrow("dataid")));
                row.put("createdAt", c.getLong(c.getColumnIndexOrThrow("createdAt")));
                String item = c.getString(c.getColumnIndexOrThrow("newsItem"));
                // newsItem is parsed into a generic object first, so it ends up nested in the
                // final JSON as an object instead of as one escaped string. A null item stays
                // null.
                row.put("newsItem", item == null ? null : JsonUtil.jsonToObject(item, Object.class));
                // Round-tripping the map through JSON lets the mapper fill NewsModel by field name
                // instead of copying each column by hand.
                news.add(JsonUtil.jsonToObject(JsonUtil.objectToJson(row), NewsModel.class));
            }
        }
        return news;
    }
}
