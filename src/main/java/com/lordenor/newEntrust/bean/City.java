package com.lordenor.newEntrust.bean;

/**
 * 城市（带拼音，所属省）
 */
public class City {
	public String name;
	public String pinyi;
	public String id;
	public String pname;
	public String pid;

	public City(String name, String pinyi, String id, String pname, String pid) {
		this.name = name;
		this.pinyi = pinyi;
		this.id = id;
		this.pname = pname;
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public String getPinyi() {
		return pinyi;
	}

	@Override
	public String toString() {
		return "City [name=" + name + ", pinyi=" + pinyi + ", id=" + id + ", pname=" + pname + ", pid=" + pid + "]";
	}
}
