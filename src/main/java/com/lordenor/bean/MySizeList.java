/*
 * Serializable result holder for measure orders: status, totalcount and a list of SizeListV rows,
 * each a flat set of public String fields with no logic.
 */
package com.lordenor.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取测量单信息
 *
 */
public class MySizeList implements Serializable {
	public String status;

	public int totalcount;

	public ArrayList<SizeListV> list;

	/**
	 * Every field, DeleteFlag and DownLoadTimes included, is a String and starts as null.
	 */
	public static final class SizeListV implements Serializable {
		/*
		 * 获取到的信息
		 * */
		public String ID, MeasureNO, CreatePerson, CreateDate, OrderNo, Path, Phone, Email, Province,
				City, District, Address, TempLiveImgPath, EffectImgPath, Lingestedncy, Remark,
				A, B, C, D, E, H, MeasureType,
				W, MeasureMen, MeasureTeamName, MeasureTeamLinkMen,
				MeasureTeamLinkMenPhone, ClientName, OwnerOrganize, InstallTeamId,
				InstallTeamNo, WorkRange, IsConfirm, PositionCode, DownLoadTimes, DeleteFlag, doorType, shapeType;
    }
}
