/*
 * Read-only pair of a special city's name and code.
 */
package com.lordenor.dataListvo;

public class SpecialcitysVo {
	private String name;
	private String code;

	public SpecialcitysVo(String name, String code) {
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
