/*
 * Serializable dictionary entry made of a display text and a code value, both set through setters.
 */
package com.lordenor.bean;

import java.io.Serializable;

/**
 * 字典项：显示文字 text，编码 value
 */
public class paytypeVo implements Serializable {
	private String text;
	private String value;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
