/*
 * Declares InsertContact, which takes a MyContacts and does nothing.
 */
package com.alvano.com.alvano.models;

import com.alvano.data.MyContacts;

public class ContactsModel {

	public void InsertContact(MyContacts con) {
	}

}
