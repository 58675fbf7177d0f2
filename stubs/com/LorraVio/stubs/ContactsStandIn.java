/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which
 * Robolectric does not have: an in-memory SQLite database serving only what
 * GalleryItemActivity.setContactPhoto asks of it, a query of raw_contacts and of data,
 * and an update or insert of a data row. The host adds the phone's contacts with
 * addContact(contactId), which gives that contact one raw contact.
 */
package com.LorraVio.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ContactsStandIn extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
				+ " mimetype TEXT, is_super_primary INTEGER, data15 BLOB)");
		return true;
	}

	/** The host's part: a contact on the phone, with one raw contact; returns the raw contact's id. */
	public long addContact(long contactId) {
		ContentValues values = new ContentValues();
		values.put("contact_id", contactId);
		return db.insert("raw_contacts", null, values);
	}

	private static String table(Uri uri) {
		String table = uri.getPathSegments().get(0);
		if (!table.equals("raw_contacts") && !table.equals("data")) {
			throw new IllegalArgumentException("Not served here: " + uri);
		}
		return table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Only the first path segment picks the table, so an id appended to the Uri does not
		// narrow the query. The contacts provider answers just that row.
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (!table(uri).equals("data")) {
			throw new IllegalArgumentException("Not served here: " + uri);
		}
		return ContentUris.withAppendedId(uri, db.insert("data", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (!table(uri).equals("data")) {
			throw new IllegalArgumentException("Not served here: " + uri);
		}
		return db.update("data", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not served here: " + uri);
	}

	@Override
	public String getType(Uri uri) {
		// This is always null here, while the contacts provider answers a MIME type for its
		// tables.
		return null;
	}
}
