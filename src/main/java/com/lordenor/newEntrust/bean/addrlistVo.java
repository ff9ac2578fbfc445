/*
 * Plain address record of twelve public String fields; implementing Serializable lets it travel as
 * an Intent or Bundle extra.
 */
package com.lordenor.newEntrust.bean;

import java.io.Serializable;

public class addrlistVo implements Serializable {
	public String pro;
	public String city;
	public String dis;
	public String rng;
	public String str;
	public String sendaddr;
	public String proname;
	public String cityname;
	public String disname;
	public String rngname;
	public String linkmen;
	public String linkmentel;
	/**
	 * Leaves every field null, so the public fields can be filled one by one.
	 */
	public addrlistVo(){}
	
	/**
	 * Arguments are positional and all String, so swapping two of them compiles but stores values
	 * in the wrong fields.
	 */
	public addrlistVo(String pro, String city, String dis, String rng,
			String str, String sendaddr, String proname, String cityname,
			String disname, String rngname, String linkmen, String linkmentel) {
		super();
		this.pro = pro;
		this.city = city;
		this.dis = dis;
		this.rng = rng;
		this.str = str;
		this.sendaddr = sendaddr;
		this.proname = proname;
		this.cityname = cityname;
		this.disname = disname;
		this.rngname = rngname;
		this.linkmen = linkmen;
		this.linkmentel = linkmentel;
	}

	
	
}
