/*
 * Serializable set of public user Strings. Money and cemoney are text, so amounts need parsing
 * before any arithmetic.
 */
package com.lordenor.bean;

import java.io.Serializable;

/**
 * 用户信息2信息 共用 修改地址
 * 
 */
public class UserInfo2 implements Serializable {

	private static final long serialVersionUID = 1L;

	public String username;
	
	public String realname;

	public String sex;

	public String tel;
	
	public String mobile;

	public String company;

	public String address;
	
	public String money;

	public String job;
	
	public String role;
	
	public String cemoney;
	
}
