/*
 * Read-only pair of a business mode's name and code.
 */
package com.lordenor.dataListvo;

public class BusinessmodeVo {
	private String name;
	private String code;

	public BusinessmodeVo(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
