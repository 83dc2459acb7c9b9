/*
 * Serves contacts and their data rows to the app through a ContentProvider backed by an in-memory
 * SQLite database that the test fills before the app queries it. install registers the provider,
 * onCreate builds two tables and a joined view, and addContact and addRow fill them while keeping
 * has_phone_number in step with the phone rows. query maps a contacts or data URI onto the
 * contacts table or the entries view, narrows data rows to the MIME type named by the URI, and
 * narrows to one id when the path ends in one. It records every cursor it returns, and any write
 * through the provider throws.
 */
package com.telnevio.myanmarphone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's contacts provider, which Robolectric lacks: contacts and their phone, email and
 * postal rows in an in-memory database, answering the queries that the app makes.
 */
public class FakeContactsProvider extends ContentProvider {
	/**
	 * Assigned in onCreate, so it stays null until the provider is set up; install triggers that.
	 */
	SQLiteDatabase db;
	/** Every cursor handed out, so a test can see that the app closed them. */
	final List<Cursor> cursors = new ArrayList<Cursor>();

	/** Registers a fresh provider for the contacts authority. */
	public static FakeContactsProvider install() {
		return Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		// A null path gives a database that lives only in memory with this provider, so each
		// install starts empty.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT)");
		// The view pairs each data row with its contact's display_name. The inner join drops data
		// rows whose contact_id matches no contact. Because data.* comes first, _id in the view is
		// the data row's id, not the contact's.
		db.execSQL("CREATE VIEW entries AS SELECT data.*, display_name FROM data JOIN contacts ON contacts._id = contact_id");
		return true;
	}

	/** Adds a contact with rows of the given kind ("phones", "emails", "postals"); returns its id. */
	public long addContact(String name, String[]... kindsAndValues) {
		ContentValues contact = new ContentValues();
		contact.put("display_name", name);
		// Starts at 0 and is set to 1 by addRow when the first phone row arrives, so a contact
		// with only emails or postals keeps 0.
		contact.put("has_phone_number", 0);
		long id = db.insert("contacts", null, contact);
		for (String[] kindAndValues : kindsAndValues) {
			// Element 0 of each array is the kind and the rest are values, so {"phones", "0911",
			// "0922"} adds two phone rows, and an array holding only the kind adds nothing.
			for (String value : Arrays.copyOfRange(kindAndValues, 1, kindAndValues.length)) {
				addRow(id, kindAndValues[0], value);
			}
		}
		return id;
	}

	/** Adds one data row and returns its id. */
	public long addRow(long contactId, String kind, String value) {
		ContentValues row = new ContentValues();
		row.put("contact_id", contactId);
		row.put("mimetype", mimeType(kind));
		row.put("data1", value);
		long id = db.insert("data", null, row);
		// Keeps the flag that a contacts query can filter on consistent with the data table;
		// nothing here ever sets it back to 0.
		if (kind.equals("phones")) {
			db.execSQL("UPDATE contacts SET has_phone_number = 1 WHERE _id = ?", new Object[] { contactId });
		}
		return id;
	}

	static String mimeType(String kind) {
		// Any kind other than phones or emails maps to the postal MIME type.
		return kind.equals("phones") ? ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
				: kind.equals("emails") ? ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
				: ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		// Segment 0 picks the source. Contacts URIs read the contacts table; any other URI is
		// treated as a data URI whose segment 1 names the kind.
		boolean contacts = path.get(0).equals("contacts");
		// A contacts path longer than two segments, such as contacts/5/photo, gets an empty cursor
		// with only the photo column, so no photo is found; these cursors are not added to
		// cursors.
		if (contacts && path.size() > 2) {
			return new MatrixCursor(new String[] { ContactsContract.Contacts.Photo.PHOTO });
		}
		String table = contacts ? "contacts" : "entries";
		List<String> args = new ArrayList<String>();
		if (selectionArgs != null) {
			args.addAll(Arrays.asList(selectionArgs));
		}
		if (!contacts) {
			// The caller's selection is wrapped in parentheses so an OR inside it cannot escape
			// the added AND. The MIME value is appended after the caller's arguments, which keeps
			// the placeholders in order.
			selection = (selection == null ? "" : "(" + selection + ") AND ") + "mimetype = ?";
			args.add(mimeType(path.get(1)));
		}
		// An id is taken from the last segment when the path is one segment longer than its base:
		// contacts/5 has two segments and data/phones/7 has three. On the entries view, that _id
		// is the data row's id.
		if (path.size() == (contacts ? 2 : 3)) {
			selection = (selection == null ? "" : "(" + selection + ") AND ") + "_id = ?";
			args.add(path.get(path.size() - 1));
		}
		Cursor cursor = db.query(table, projection, selection, args.toArray(new String[0]), null, null, sortOrder);
		cursors.add(cursor);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Any write through the provider throws, so the only rows are those put in by addContact
		// and addRow.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
