/*
 * Stores recent calls in one SQLite table of the MyanmarphoneCard.sqlite database. Every row holds
 * an id, name, phone number, call time and call date, all written as strings from a
 * RecentCallBean. Each method gets the database from SQLiteOpenHelper itself, and several close it
 * afterwards. getAllContacts returns rows newest first by id. getFirstId and deleteRecordBetween
 * let a caller remove the oldest rows by id range.
 */
package com.android.myanmarphone.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.myanmarphone.bean.RecentCallBean;

import java.util.ArrayList;
import java.util.List;

public class RecentCallDatabaseHandler extends SQLiteOpenHelper {
	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;
	// Database Name
	private static final String DATABASE_NAME = "MyanmarphoneCard.sqlite";
	// Contacts table name
	private static final String TABLE_CONTACTS = "RecentCallsTable";
	// Contacts Table Columns names
	private static final String KEY_ID = "id";
	private static final String KEY_PH_NO = "Phone_Num";
	private static final String KEY_NAME = "Name";
	private static final String KEY_CALL_TIME = "Call_Time";
	private static final String KEY_CALL_DATE = "Call_Date";

	/**
	 * Raising DATABASE_VERSION triggers onUpgrade, which drops the table, so all call history is
	 * lost.
	 */
	public RecentCallDatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// INTEGER PRIMARY KEY makes id the rowid, so inserts without an id get increasing numbers.
		// Time and Date are not SQLite storage classes; such columns take numeric affinity, so
		// text that looks like a number is stored as a number.
		String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " VARCHAR,"
				+ KEY_PH_NO + " VARCHAR," + KEY_CALL_TIME + " Time,"
				+ KEY_CALL_DATE + " Date" + ")";
		db.execSQL(CREATE_CONTACTS_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);

		// Create tables again
		onCreate(db);
	}

	// Adding new contact
	public long addContact(RecentCallBean contact) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NAME, contact.get_name()); // Contact Name
		values.put(KEY_PH_NO, contact.getPhoneNumber()); // Contact Phone
		values.put(KEY_CALL_TIME, contact.get_call_time()); // Call Time
		values.put(KEY_CALL_DATE, contact.get_call_date()); // Call Date

		// Inserting Row
		long rowID = db.insert(TABLE_CONTACTS, null, values);
		// rowID is the new row's id, or -1 if the insert failed.
		db.close(); // Closing database connection

		return rowID;
	}

	// Getting single contact
	RecentCallBean getContact(int id) {
		SQLiteDatabase db = this.getReadableDatabase();

		// Only id, name and phone are read, so the returned bean has no call time or date. If no
		// row has this id, reading the cursor throws.
		Cursor cursor = db.query(TABLE_CONTACTS, new String[] { KEY_ID,
				KEY_NAME, KEY_PH_NO }, KEY_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();

		RecentCallBean contact = new RecentCallBean(
				Integer.parseInt(cursor.getString(0)), cursor.getString(1),
				cursor.getString(2));
		cursor.close();
		// return contact
		return contact;
	}

	// Getting All Contacts
	public List<RecentCallBean> getAllContacts() {
		List<RecentCallBean> contactList = new ArrayList<RecentCallBean>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS
				+ " order by id desc";

		// Ids grow with each insert, so descending id order lists the most recent call first.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				RecentCallBean contact = new RecentCallBean();
				// Indexes 0 to 4 follow the column order of the CREATE TABLE statement, which
				// SELECT * returns.
				contact.setID(Integer.parseInt(cursor.getString(0)));
				contact.set_name(cursor.getString(1));
				contact.setPhoneNumber(cursor.getString(2));
				contact.set_call_time(cursor.getString(3));
				contact.set_call_date(cursor.getString(4));
				// Adding contact to list
				contactList.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// close database connection
		db.close();
		// return contact list
		return contactList;
	}

	// Updating single contact
	public int updateContact(RecentCallBean contact) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// Only the phone number is changed. The returned count is 0 when no row has the bean's id.
		values.put(KEY_PH_NO, contact.getPhoneNumber());

		// updating row
		return db.update(TABLE_CONTACTS, values, KEY_ID + " = ?",
				new String[] { String.valueOf(contact.getID()) });
	}

	// Deleting single contact
	public void deleteContact(RecentCallBean contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_CONTACTS, KEY_ID + " = ?",
				new String[] { String.valueOf(contact.getID()) });
		db.close();
	}

	// Getting contacts Count
	public int getContactsCount() {
		// Counts by fetching every row and reading the cursor's size.
		String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();

		// return count
		return count;
	}
	
	public int deleteAll() {
	    SQLiteDatabase db = this.getWritableDatabase();
	    // Returns the number of rows removed. Passing a null where clause deletes every row.
	    return db.delete(TABLE_CONTACTS, null, null);
	}
	
	public int getFirstId() {
		// On an empty table min(id) is NULL, and that is what getInt reads.
		String select = "Select min(id) from " + TABLE_CONTACTS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(select, null);
		cursor.moveToFirst();
		int id = cursor.getInt(0);
		cursor.close();
		db.close();
		return id;
	}
	
	public int deleteRecordBetween(int firstid, int lastid) {
	    SQLiteDatabase db = this.getWritableDatabase();
	    // The range is half-open: firstid 5 and lastid 10 remove ids 5 through 9.
	    int rowaffected = db.delete(TABLE_CONTACTS, "id>=" + firstid + " AND id<"+lastid, null);
	    db.close();
	    return rowaffected;
	   }
}
