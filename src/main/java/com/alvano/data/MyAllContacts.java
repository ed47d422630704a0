/*
 * Serializable wrapper around a list of contacts.
 */
package com.alvano.data;

import java.io.Serializable;
import java.util.List;

public class MyAllContacts implements Serializable {

	/**
	 * Stays null until set; the same list reference is stored and returned.
	 */
	List<MyContacts> all_contacts = null;

	public List<MyContacts> getAllContacts() {
		return all_contacts;
	}

	public void setAllContacts(List<MyContacts> all_contacts) {
		this.all_contacts = all_contacts;
	}

}
