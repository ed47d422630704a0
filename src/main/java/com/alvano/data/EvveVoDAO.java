/*
 * Serializable aggregate that bundles the anti-dark, flashlight and contacts settings into one
 * object. Each part stays null until its setter is called.
 */
package com.alvano.data;

import java.io.Serializable;

public class EvveVoDAO implements Serializable {
	AntiDark antidark;
	Flashlight flashlight;
	MyAllContacts contacts;

	public AntiDark getAntidark() {
		return antidark;
	}
	public void setAntidark(AntiDark antidark) {
		this.antidark = antidark;
	}
	public Flashlight getFlashlight() {
		return flashlight;
	}
	public void setFlashlight(Flashlight flashlight) {
		this.flashlight = flashlight;
	}
	public MyAllContacts getContacts() {
		return contacts;
	}
	public void setContacts(MyAllContacts contacts) {
		this.contacts = contacts;
	}
}
