/*
 * Holds the single code string of a menu item.
 */
package com.lordenor.bean;

/**
 * 菜单项编码
 */
public class CodeBean {
	public String code;
}
