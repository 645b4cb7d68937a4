/*
 * A content provider that Robolectric registers under the contacts authority, so the app's contact
 * queries reach this in-memory list. Each row is stored as inserted. A query gives back every row,
 * filling the requested columns from the matching keys and ignoring the uri, selection, arguments
 * and sort order. open must run before add; each open registers a new provider, so rows do not
 * carry over between tests.
 */
package com.telverio.sportelos.gameon;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's address book (Robolectric has no contacts provider): one data row per name, number or
 * e-mail of a contact, kept as a contacts app inserts them and answered with the columns asked for.
 */
public class AddressBook extends ContentProvider {

    /**
     * Rows come out of a query in insertion order.
     */
    private final List<ContentValues> rows = new ArrayList<>();

    /** An empty address book for this test. */
    public static void open() {
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    /** Inserts one row of a contact, as a contacts app would: its name, or a number or e-mail in the kind's data column. */
    public static void add(String contactId, String mimeType, String name, String data) {
        ContentValues row = new ContentValues();
        row.put(Data.CONTACT_ID, contactId);
        row.put(Data.MIMETYPE, mimeType);
        row.put(Data.DISPLAY_NAME, name);
        row.put(Data.DATA1, data);
        // Goes through the resolver, not the list, so the row reaches the provider that open
        // registered.
        RuntimeEnvironment.getApplication().getContentResolver().insert(Data.CONTENT_URI, row);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Needs a non-null projection. A column that a row holds no key for comes back null, since
        // row.get gives null for it.
        MatrixCursor c = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            c.addRow(values);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(values);
        // Ids are 1-based positions in the list: the third insert returns the uri with /3
        // appended.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deletes and updates change nothing, so rows only grow during a test.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
