/*
 * Stand-in for the phone's media provider (authority media), which Robolectric does not
 * have: only what the custom avatar's photo steps ask of it. scan_file adds an image file
 * and answers its content Uri (the platform asks this when an image-capture intent carries
 * a file Uri); openFile opens the file behind such a Uri, for the camera app to write and
 * for the app to read what the library app picked.
 */
package com.LorraVio.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaStandIn extends ContentProvider {

	private final List<File> images = new ArrayList<File>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			throw new UnsupportedOperationException(method);
		}
		File file = new File(arg);
		if (!images.contains(file)) {
			images.add(file);
		}
		Bundle answer = new Bundle();
		answer.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + (images.indexOf(file) + 1)));
		return answer;
	}

	@Override
	public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		int id = Integer.parseInt(uri.getLastPathSegment());
		if (id < 1 || id > images.size()) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(images.get(id - 1), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// query, insert, delete and update do nothing here (null or 0), while the media provider
		// serves its tables through them.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
