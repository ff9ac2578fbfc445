/*
 * Serializable holder of public String fields for one user record: area, contact, service, credit
 * and audit details. toString prints only usercode, username, city and street and leaves the other
 * fields out.
 */
package com.lordenor.examine;

import java.io.Serializable;

public class listV implements Serializable{
	public String usercode;

	public String username;

	public String areas;

	public String city; 

	public String street;

	public String dis;

	public String range;

	public String pro;

	public String emermobile;

	public String servicetype;

	public String worktype;

	public String servicetyperemark;

	public String worktyperemark;

	public String creditno;

	public String creditname;

	public String creditcart;

	public String id;

	public String specialname;

	public String createdate;

	public String isaudit;

	public String idcard;
	
	public String special;

	public String auditer;
	
	public String auditDate;

	@Override
	public String toString() {
		return "listV [usercode=" + usercode + ", username=" + username
				+ ", city=" + city + ", street=" + street + "]";
	}

}
