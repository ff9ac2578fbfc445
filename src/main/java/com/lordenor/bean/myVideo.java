/*
 * Serializable upload entry of public Strings that ties a file and image to a send-install number,
 * team, brand and audit status.
 */
package com.lordenor.bean;

import java.io.Serializable;

public class myVideo implements Serializable{
    public String id, descript, image, filepath, title;

    public String sendinstallno, createperson, date, workdate;

    public String address,teamname, brandname, paramname, browser,typename;

    public String stepid;

    public String auditstatus,isvideo;

    @Override
    public String toString() {
        // Prints nine fields; filepath, auditstatus, isvideo and the rest are left out.
        return "myVideo [id="+id + ", title="+title +", descript="+descript + ", workdate="+workdate +", address="+address +", date="+date +", brandname="+brandname +", paramname="+paramname +", teamname="+teamname +"]";
    }
}
