/*
 * One provider class is set up under both the contacts and the media authority, so a single query
 * method answers both, choosing its cursor from the URI. Tests set photo and pictureFile before
 * the screen queries.
 */
package com.evvevo.controllers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * Test helper: the phone's contacts provider, with one contact, and its media store, with one
 * picture file. It answers the queries that the contact screens make.
 */
public class PhoneProvider extends ContentProvider {

	static final String ID = "7";
	static final String NAME = "Ann Lee";
	static final String NUMBER = "+1 555-123-4567";
	static final String EMAIL = "ann@example.com";
	static byte[] photo;
	static String pictureFile;

	static void register() {
		Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhoneProvider.class, MediaStore.AUTHORITY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String path = uri.getPath();
		MatrixCursor cursor;
		if (path.endsWith("/photo")) {
			cursor = new MatrixCursor(new String[] {ContactsContract.Contacts.Photo.PHOTO});
			cursor.addRow(new Object[] {photo});
		} else if (path.startsWith("/contacts/" + ID)) {
			cursor = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
			cursor.addRow(new Object[] {ID, NAME});
		} else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
			cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
			// The phone and email branches read args[0], so the query must pass selection
			// arguments; any id other than ID gives an empty cursor.
			if (ID.equals(args[0])) cursor.addRow(new Object[] {NUMBER});
		} else if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI)) {
			cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Email.DATA});
			if (ID.equals(args[0])) cursor.addRow(new Object[] {EMAIL});
		} else {
			// Any other URI, such as a gallery image, returns pictureFile as the file path, which
			// is null until a test sets it.
			cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {pictureFile});
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Writes change nothing: insert returns null, and delete and update report zero rows.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
