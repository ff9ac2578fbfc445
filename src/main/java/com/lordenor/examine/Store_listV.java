/*
 * Serializable record passed between activities under the "bean" extra. StoreMsgFAct reads its
 * public id, special and isaudit fields directly.
 */
package com.lordenor.examine;

import java.io.Serializable;

public class Store_listV implements Serializable {
	public String usercode;
	public String brand;
	public String category;
	public String storeaddress;
	public String username;
	public String linkmantel;
	public String address;
	public String specialname;
	public String createdate;
	public String isaudit;
	public String id;
	public String special;
	public String storename;
	public String regcategory;
	public String regbrand;
	public String auditer;
	public String auditDate;

}
