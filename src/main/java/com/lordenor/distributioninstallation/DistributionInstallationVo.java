package com.lordenor.distributioninstallation;

import java.io.Serializable;

/**
 * 配送安装单的商品明细（details）
 */
public class DistributionInstallationVo implements Serializable {
	public String TypeName;
	public String ParamName;
	public String pn;
	public String Num;

	public String getTypeName() {
		return TypeName;
	}

	public String getParamName() {
		return ParamName;
	}

	public String getPn() {
		return pn;
	}

	public String getNum() {
		return Num;
	}
}
