/*
 * Mutable holder for one store registration record with thirteen String fields, each with a getter
 * and setter. It is filled either field by field after the no-argument constructor, or all at once
 * through the full constructor. Unlike Store_listV, it is not Serializable and has no storename,
 * regcategory, auditer or auditDate fields.
 */
package com.lordenor.examine;

public class StoreListVo {
	private String usercode;
	private String brand;
	private String category;
	private String storeaddress;
	private String username;
	private String linkmantel;
	private String address;
	private String specialname;
	private String createdate;
	/**
	 * Audit state is kept as text, not a boolean, and nothing here checks its content.
	 */
	private String isaudit;
	private String id;
	private String special;
	private String regbrand;

	public StoreListVo() {
		super();
	}

	/**
	 * Arguments are stored in declaration order, with regbrand last. All thirteen parameters are
	 * Strings, so a positional swap by a caller still compiles and silently puts values in the
	 * wrong fields.
	 */
	public StoreListVo(String usercode, String brand, String category,
			String storeaddress, String username, String linkmantel,
			String address, String specialname, String createdate,
			String isaudit, String id, String special, String regbrand) {
		this.usercode = usercode;
		this.brand = brand;
		this.category = category;
		this.storeaddress = storeaddress;
		this.username = username;
		this.linkmantel = linkmantel;
		this.address = address;
		this.specialname = specialname;
		this.createdate = createdate;
		this.isaudit = isaudit;
		this.id = id;
		this.special = special;
		this.regbrand = regbrand;
	}

	/**
	 * No accessor validates or copies anything, so null values pass through unchanged.
	 */
	public String getRegbrand() {
		return regbrand;
	}

	public void setRegbrand(String regbrand) {
		this.regbrand = regbrand;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getStoreaddress() {
		return storeaddress;
	}

	public void setStoreaddress(String storeaddress) {
		this.storeaddress = storeaddress;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLinkmantel() {
		return linkmantel;
	}

	public void setLinkmantel(String linkmantel) {
		this.linkmantel = linkmantel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSpecialname() {
		return specialname;
	}

	public void setSpecialname(String specialname) {
		this.specialname = specialname;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getIsaudit() {
		return isaudit;
	}

	public void setIsaudit(String isaudit) {
		this.isaudit = isaudit;
	}

}
