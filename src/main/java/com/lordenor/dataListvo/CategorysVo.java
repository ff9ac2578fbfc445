/*
 * Category entry with its code, parent code, parent name and text, fixed at construction; only
 * text and code have getters.
 */
package com.lordenor.dataListvo;

public class CategorysVo {
	private String code;
	private String parent;
	private String parentname;
	private String text;

	public CategorysVo(String code, String parent, String parentname, String text) {
		this.code = code;
		this.parent = parent;
		this.parentname = parentname;
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public String getCode() {
		return code;
	}
}
