/*
 * Serializable message record made only of public String fields.
 */
package com.lordenor.bean;

import java.io.Serializable;

/**
 * 我的消息，相当于公告
 *
 */
public class My_msg implements Serializable {

	/**
	 * A fixed UID keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	public String id;// 用户ID

	public String message;// 消息

	public String createdate;// 创建时间

	public String isread;// 是否已读：1是已读，0是未读

	public String deleteflag;// 删除标记
}
