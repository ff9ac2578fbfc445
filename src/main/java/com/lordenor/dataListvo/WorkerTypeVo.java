/*
 * Read-only pair of a worker type's name and code.
 */
package com.lordenor.dataListvo;

public class WorkerTypeVo {
	private String name;
	private String code;

	public WorkerTypeVo(String name, String code) {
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
