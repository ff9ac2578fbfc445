/*
 * Service type entry with a name, text and code fixed at construction; text has no getter.
 */
package com.lordenor.dataListvo;

public class ServicetypeVo {
	private String name;
	private String text;
	private String code;

	public ServicetypeVo(String name, String text, String code) {
		this.name = name;
		this.text = text;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
