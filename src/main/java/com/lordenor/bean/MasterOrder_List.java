/*
 * Serializable holder of order strings (brand, type, install team, send-install number, location
 * codes, product) plus one boolean; its only logic is a toString over a subset of the fields.
 */
package com.lordenor.bean;

import java.io.Serializable;

public class MasterOrder_List implements Serializable {
    public String TypeId;

    public String BrandName;

    public String date, address, OrganizeName, WorkName, TypeName;
    public String InstallTeamNo;
    public String InstallTeamId;
    public String SendInstallNo;

    public String CityId;

    public String UserCode;
    public String DistrictId;
    public String text;

    public String BrandId;

    public String Id;

    public String ParamId;
    public String ParaName;
    //产品ID
    public String ProId;

    public String ProductSource;

    public String RegBrand;

    /**
     * The only non-String field; as a primitive it is false unless set.
     */
    public boolean DeleteFlag;

    @Override
    public String toString() {
        // Prints nine fields; Id, ProId, TypeId, CityId and DistrictId do not appear.
        return "MasterOrder_List [UserCode=" + UserCode + ", InstallTeamNo=" + InstallTeamNo + ", InstallTeamId=" + InstallTeamId + ", SendInstallNo=" + SendInstallNo + ", address=" + address + ", OrganizeName=" + OrganizeName + ", text=" + text + ", BrandName=" + BrandName + ", WorkName=" + WorkName + "]";
    }
}
