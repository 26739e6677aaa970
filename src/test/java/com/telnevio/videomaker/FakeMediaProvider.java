/*
 * Backs the media store authority in tests with an in-memory SQLite database that holds an images
 * table and an audio table. onCreate must run first, because it opens the database and creates
 * both tables. Each other method picks its table from the Uri path and passes its arguments to the
 * matching SQLiteDatabase call.
 */
package com.telnevio.videomaker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The device's media store, which the host does not have: image and audio rows that a test
 * inserts, queried with the app's own projection, selection and order.
 */
public class FakeMediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so rows last only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, date_added INTEGER)");
        // is_music defaults to 1, so inserted audio rows count as music without the test setting
        // that column.
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, artist TEXT,"
                + " duration INTEGER, album_id INTEGER, is_music INTEGER DEFAULT 1)");
        return true;
    }

    private static String table(Uri uri) {
        // Any path without an "/images/" segment is sent to audio, so an unexpected Uri lands in
        // the audio table.
        return uri.getPath().contains("/images/") ? "images" : "audio";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns the new row id, or -1 on failure, and that value is appended to the
        // Uri.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }
}
