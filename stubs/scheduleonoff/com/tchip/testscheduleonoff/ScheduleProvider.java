/*
 * Stand-in for the timer switch app's provider, content://com.tchip.testscheduleonoff/schpwr,
 * which is outside code: row 1 holds the power on schedule and row 2 the power off one. It is
 * compiled into the tests that use it, never into the library; they register it with
 * Robolectric.setupContentProvider. It keeps its rows in memory and answers query, update and
 * delete of one row by id.
 */
package com.tchip.testscheduleonoff;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class ScheduleProvider extends ContentProvider {

    private static final String[] COLUMNS = {"_id", "hour", "minutes", "daysofweek", "alarmtime",
            "enabled", "hide"};
    private final Map<Long, ContentValues> mRows = new HashMap<>();

    @Override
    public boolean onCreate() {
        for (long id = 1; id <= 2; id++) {
            ContentValues row = new ContentValues();
            for (String column : COLUMNS) {
                row.put(column, 0);
            }
            row.put("_id", id);
            mRows.put(id, row);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        ContentValues row = mRows.get(ContentUris.parseId(uri));
        if (row != null) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = mRows.get(ContentUris.parseId(uri));
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mRows.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
