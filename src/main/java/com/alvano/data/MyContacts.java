/*
 * Serializable record for one contact. It holds identity and email strings, a photo as raw bytes
 * plus a photo string, a phone number and three alert flags named for calls, SMS and email.
 */
package com.alvano.data;

import java.io.Serializable;

public class MyContacts implements Serializable{

	/**
	 * The array is stored and returned by reference, so a caller's later edits to it show here.
	 */
	private byte[] DisplayPhoto;
	private String UserID;
	private String UserName;
	private String UserPhoto;
	private String Email;
	
	public byte[] getDisplayPhoto() {
		return DisplayPhoto;
	}
	public void setDisplayPhoto(byte[] displayPhoto) {
		DisplayPhoto = displayPhoto;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getUserPhoto() {
		return UserPhoto;
	}
	public void setUserPhoto(String userPhoto) {
		UserPhoto = userPhoto;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	} 
	
	public String getUserNumber() {
		return UserNumber;
	}
	public void setUserNumber(String userNumber) {
		UserNumber = userNumber;
	}
	public boolean isCallAlert() {
		return CallAlert;
	}
	public void setCallAlert(boolean callAlert) {
		CallAlert = callAlert;
	}
	public boolean isSmsAlert() {
		return SmsAlert;
	}
	public void setSmsAlert(boolean smsAlert) {
		SmsAlert = smsAlert;
	}
	public boolean isEmailAlert() {
		return EmailAlert;
	}
	public void setEmailAlert(boolean emailAlert) {
		EmailAlert = emailAlert;
	}
	/**
	 * Declared after their accessors, which Java permits; the booleans default to false until set.
	 */
	private String UserNumber;
	private boolean CallAlert;
	private boolean SmsAlert;
	private boolean EmailAlert;
	
}
