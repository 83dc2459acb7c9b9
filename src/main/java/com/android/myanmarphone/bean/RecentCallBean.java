/*
 * Holds one call-log entry as a mutable record: an int id plus name, phone number, call time and
 * call date as strings. Six constructors each fill a different subset of fields, leaving the rest
 * at 0 or null. The id and the phone number each have two getter/setter pairs over the same field.
 * RecentCallListAdapter reads the name, number, date and time from it.
 */
package com.android.myanmarphone.bean;

public class RecentCallBean {

	// private variables
	int _id;
	/**
	 * Any string field a constructor skips stays null, and _id defaults to 0.
	 */
	String _name;
	String _phone_number;
	String _call_time;
	String _call_date;

	// Empty constructor
	public RecentCallBean() {

	}

	/**
	 * This is the only constructor that sets all five fields.
	 */
	public RecentCallBean(int id, String _name, String phone_number,
			String _call_time, String _call_date) {
		this._id = id;
		this._name = _name;
		this._phone_number = phone_number;
		this._call_time = _call_time;
		this._call_date = _call_date;
	}

	// constructor
	public RecentCallBean(String phone_number, String _call_time,
			String _call_date) {
		// _id stays 0 and _name stays null.
		this._phone_number = phone_number;
		this._call_time = _call_time;
		this._call_date = _call_date;
	}

	// constructor
	public RecentCallBean(int keyId, String phone_number, String _call_time,
			String _call_date) {
		// _name stays null.
		this._id = keyId;
		this._phone_number = phone_number;
		this._call_time = _call_time;
		this._call_date = _call_date;
	}

	/**
	 * Call time and date stay null, so RecentCallListAdapter would show "null  null" in the date
	 * line for this bean.
	 */
	public RecentCallBean(int keyId, String _Name, String _phone_number2) {
		this._id = keyId;
		this._name = _Name;
		this._phone_number = _phone_number2;

	}

	/**
	 * _id stays 0.
	 */
	public RecentCallBean(String _Name, String _phone_number2) {

		this._name = _Name;
		this._phone_number = _phone_number2;

	}

	/**
	 * getID/setID and get_id/set_id read and write the same _id, so a write through either pair is
	 * seen by both.
	 */
	public int getID() {
		return this._id;
	}

	// setting id
	public void setID(int id) {
		this._id = id;
	}

	public int get_id() {
		return this._id;
	}

	// setting id
	public void set_id(int _id) {
		this._id = _id;
	}

	public String get_phone_number() {
		return this._phone_number;
	}

	public void set_phone_number(String phone_number) {
		this._phone_number = phone_number;
	}

	public String get_call_date() {
		return this._call_date;
	}

	public void set_call_date(String _call_date) {
		this._call_date = _call_date;
	}

	public String get_call_time() {
		return this._call_time;
	}

	public void set_call_time(String _call_time) {
		this._call_time = _call_time;
	}

	/**
	 * Reads the same field as get_phone_number, and setPhoneNumber writes the same field as
	 * set_phone_number.
	 */
	public String getPhoneNumber() {
		return this._phone_number;
	}

	// setting phone number
	public void setPhoneNumber(String phone_number) {
		this._phone_number = phone_number;
	}

	// getting name
	public String get_name() {
		return this._name;
	}

	// setting name
	public void set_name(String _name) {
		this._name = _name;
	}
}
