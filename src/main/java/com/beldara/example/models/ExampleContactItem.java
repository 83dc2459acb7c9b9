/*
 * Holds the two values ContactListActivity reads through ContactItemInterface: getContactId for
 * the details screen and getItemForIndex as the shown name.
 */
package com.beldara.example.models;

import com.beldara.widget.ContactItemInterface;

/**
 * One device contact in the contacts tab: its id and the name the list shows and is sorted by.
 */
public class ExampleContactItem implements ContactItemInterface {
	private String contactId;
	private String fullName;

	public ExampleContactItem(String contactId, String nickName, String fullName) {
		this.contactId = contactId;
		this.fullName = fullName;
	}

	@Override
	public String getContactId() {
		return contactId;
	}

	@Override
	public String getItemForIndex() {
		return fullName;
	}
}
