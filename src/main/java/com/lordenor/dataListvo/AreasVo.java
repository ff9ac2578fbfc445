/*
 * Read-only pair of an area id and its display text.
 */
package com.lordenor.dataListvo;

public class AreasVo {
	private String id;
	private String text;

	public AreasVo(String id, String text) {
		this.id = id;
		this.text = text;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}
