/*
 * Serializable list row for a measure order, made only of public Strings. The read flag and the
 * measure status each come as a code field plus a matching Desc field.
 */
package com.lordenor.bean;

import java.io.Serializable;

/**
 * 订单列表page
 *
 */
public class SizeListVo implements Serializable {
	/**
	 * Explicit UID, so compatible field changes keep serialized rows readable.
	 */
	private static final long serialVersionUID = 1L;

	public String MeasureNO;

	public String InstallTeamNo;

	public String OwnerOrganize;//组织隶属

	public String IsRead;// 已读标志
	public String IsReadDesc;

	public String ServiceName;// 服务产品线

	public String ServiceType;// 服务类别

	public String MeasureStatus;// 测量单状态

	public String MeasureStatusDesc;// 测量单状态描述

	public String MeasureMen;// 测量员

	public String SendInstallComputeDate;  // 要求装单题时间

	public String CreatePerson; // 订单创建人
	public String CreateDate;// 订单创建时间

}
