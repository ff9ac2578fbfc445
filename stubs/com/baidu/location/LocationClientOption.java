// Stand-in for com.baidu.location.LocationClientOption (Baidu location SDK, not served): the options a LocationClient is given.
package com.baidu.location;

public class LocationClientOption {

	String addrType;
	String coorType;
	int scanSpan;
	boolean openGps;
	boolean isNeedAddress;

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
