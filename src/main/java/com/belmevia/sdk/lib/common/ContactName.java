/*
 * Holds a contact's name parts as an IContactName AIDL stub and orders contacts by a display name
 * built from them. Comparison goes through compareByDisplayName, so sorting depends only on first
 * name, last name and company.
 */
package com.belmevia.sdk.lib.common;

import com.belmevia.sdk.lib.common.aidl.IContactName;
import com.belmevia.sdk.lib.util.extra.StringUtil;

public class ContactName extends IContactName.Stub implements Comparable{
	@Override
	public int compareTo(Object another) {
		return this.compareByDisplayName((ContactName)another);
	}

	private String firstName;
	private String lastName;
	private String nickName;
	private String company;
	private String title;
	
	public ContactName(){
		
	}
	
	public ContactName(String pFirstName, String pLastName,
			String pNickName, String pCompany, String pTitle) {
		this.setFirstName(pFirstName);
		this.setLastName(pLastName);
		this.setNickName(pNickName);
		this.setCompany(pCompany);
		this.setTitle(pTitle);
	}
	
	/**
	 * @param firstName the firstName to set
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}
	/**
	 * @param lastName the lastName to set
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastName;
	}
	/**
	 * @param nickName the nick to set
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	/**
	 * @return the nick
	 */
	public String getNickName() {
		return nickName;
	}
	/**
	 * @param company the company to set
	 */
	public void setCompany(String company) {
		this.company = company;
	}
	/**
	 * @return the company
	 */
	public String getCompany() {
		return company;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Returns a display name of the actual contact name, built of 
	 * several fields.
	 * @return String
	 */
	public String getDisplayName(){
		// Joins first and last name with a space and trims the result, so a blank part leaves no
		// stray space: an empty first name and "Smith" give "Smith".
		String sResult = (StringUtil.nullToEmpty(this.getFirstName()) + " " +
				StringUtil.nullToEmpty(this.getLastName())).trim();
		
		// Falls back to the company only when both name parts are blank. Nickname and title never
		// take part.
		if(StringUtil.isNullOrEmpty(sResult)){
			sResult = StringUtil.nullToEmpty(this.getCompany());
		}
		
		assert(!StringUtil.isNullOrEmpty(sResult));
		return sResult;
	}


	public int compareByDisplayName(ContactName pOther){
		// Plain String ordering, so it is case-sensitive and puts "Zoe" before "adam".
		return this.getDisplayName().compareTo(pOther.getDisplayName());
	}

}
