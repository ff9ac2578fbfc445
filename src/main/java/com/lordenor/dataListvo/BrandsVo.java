/*
 * Read-only pair of a brand's display text and code; the constructor takes text first.
 */
package com.lordenor.dataListvo;

public class BrandsVo {
	private String text;
	private String code;

	public BrandsVo(String text, String code) {
		this.text = text;
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public String getCode() {
		return code;
	}
}
