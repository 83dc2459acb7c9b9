/*
 * Declares two string getters that list items implement: an id and an index value.
 */
package com.beldara.widget;

public interface ContactItemInterface {
	public String getContactId();
	public String getItemForIndex();
}
