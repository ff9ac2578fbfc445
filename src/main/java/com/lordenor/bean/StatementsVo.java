/*
 * Immutable row of an operations report: every value is fixed by the constructor and read through
 * a getter.
 */
package com.lordenor.bean;

/**
 * 运营报表行
 */
public class StatementsVo {
	private String groupname;
	private String no;
	private String name;
	private String text;
	private String sum;
	private String year;
	private String month;
	private String week;

	/**
	 * Arguments are taken in field order: group name, no, name, text, sum, year, month, week.
	 */
	public StatementsVo(String groupname, String no, String name, String text,
			String sum, String year, String month, String week) {
		this.groupname = groupname;
		this.no = no;
		this.name = name;
		this.text = text;
		this.sum = sum;
		this.year = year;
		this.month = month;
		this.week = week;
	}

	public String getGroupname() {
		return groupname;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public String getSum() {
		return sum;
	}

	public String getYear() {
		return year;
	}

	public String getMonth() {
		return month;
	}

	public String getWeek() {
		return week;
	}
}
