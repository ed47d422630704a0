/*
 * Serializable holder for the anti-dark settings. It keeps two on/off flags and an off-time stored
 * as a string.
 */
package com.alvano.data;

import java.io.Serializable;

public class AntiDark implements Serializable {
	private boolean isOffTimeSet;
	/**
	 * Kept exactly as given, with no parsing or format check.
	 */
	private String OffTimeSet;
	private boolean isAntiDarkOn;

	public boolean isOffTimeSet() {
		return isOffTimeSet;
	}
	public void setIsOffTimeSet(boolean isOffTimeSet) {
		this.isOffTimeSet = isOffTimeSet;
	}
	public String getOffTimeSet() {
		return OffTimeSet;
	}
	public void setOffTimeSet(String offTimeSet) {
		OffTimeSet = offTimeSet;
	}
	public boolean isAntiDarkOn() {
		return isAntiDarkOn;
	}
	public void setIsAntiDarkOn(boolean isAntiDarkOn) {
		this.isAntiDarkOn = isAntiDarkOn;
	}
}
