/*
 * Holds a contact's id, name, email and number; only contactID and contactName are public and read
 * elsewhere.
 */
package com.android.myanmarphone.bean;

public class AllContactListBean {
	public String contactID;
	public String contactName;
	String email;
	String contactNumber;

	/**
	 * The argument order is email, number, name, and contactID stays null.
	 */
	public AllContactListBean(String email, String contactNumber,
			String contactName) {
		this.email = email;
		this.contactNumber = contactNumber;
		this.contactName = contactName;
	}

	/**
	 * email and contactNumber stay null.
	 */
	public AllContactListBean(String contactID, String contactName) {
		this.contactID = contactID;
		this.contactName = contactName;
	}
}
