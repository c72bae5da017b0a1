/*
 * Account profile bean carried by InformationDto. It holds fourteen string fields with an a_
 * prefix, each one read and written only through its matching getter and setter. Nothing here
 * parses or checks a value, so a_tmz, a_latlon and the rest keep exactly the text given to them,
 * and any field never set stays null.
 */
package com.brarolia.gts.dto.bean;

public class UserInformation {
	/**
	 * a_id is separate from InformationDto.account_id, and nothing here keeps the two the same.
	 */
	private String a_id;
	private String a_desc;
	private String a_contact;
	private String a_phone;
	private String a_email;
	/**
	 * Kept as raw text, not as a time zone object, so any parsing is left to the code that reads
	 * it.
	 */
	private String a_tmz;
	private String a_spdun;
	private String a_dstun;
	private String a_volun;
	private String a_ecoun;
	private String a_presun;
	private String a_tempun;
	/**
	 * Stored as one string rather than two numbers, so the bean applies no format or range to it.
	 */
	private String a_latlon;
	private String a_grptitle;
	
	
	public String getA_id() {
		return a_id;
	}
	public void setA_id(String a_id) {
		this.a_id = a_id;
	}
	public String getA_desc() {
		return a_desc;
	}
	public void setA_desc(String a_desc) {
		this.a_desc = a_desc;
	}
	public String getA_contact() {
		return a_contact;
	}
	public void setA_contact(String a_contact) {
		this.a_contact = a_contact;
	}
	public String getA_phone() {
		return a_phone;
	}
	public void setA_phone(String a_phone) {
		this.a_phone = a_phone;
	}
	public String getA_email() {
		return a_email;
	}
	public void setA_email(String a_email) {
		this.a_email = a_email;
	}
	public String getA_tmz() {
		return a_tmz;
	}
	public void setA_tmz(String a_tmz) {
		this.a_tmz = a_tmz;
	}
	public String getA_spdun() {
		return a_spdun;
	}
	public void setA_spdun(String a_spdun) {
		this.a_spdun = a_spdun;
	}
	public String getA_dstun() {
		return a_dstun;
	}
	public void setA_dstun(String a_dstun) {
		this.a_dstun = a_dstun;
	}
	public String getA_volun() {
		return a_volun;
	}
	public void setA_volun(String a_volun) {
		this.a_volun = a_volun;
	}
	public String getA_ecoun() {
		return a_ecoun;
	}
	public void setA_ecoun(String a_ecoun) {
		this.a_ecoun = a_ecoun;
	}
	public String getA_presun() {
		return a_presun;
	}
	public void setA_presun(String a_presun) {
		this.a_presun = a_presun;
	}
	public String getA_tempun() {
		return a_tempun;
	}
	public void setA_tempun(String a_tempun) {
		this.a_tempun = a_tempun;
	}
	public String getA_latlon() {
		return a_latlon;
	}
	public void setA_latlon(String a_latlon) {
		this.a_latlon = a_latlon;
	}
	public String getA_grptitle() {
		return a_grptitle;
	}
	public void setA_grptitle(String a_grptitle) {
		this.a_grptitle = a_grptitle;
	}
	
	

}
