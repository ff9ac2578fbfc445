/*
 * Non-serializable holder of public Strings for one send-install record: its number, dealer,
 * address, status and a run of step dates.
 */
package com.lordenor.bean;

public class Weit_Status {
    public String sendinstallno;
    public String createdate;
    public String assignteamdate;
    public String dealer;
    public String calldate;
    public String enddate;
    public String uploadcase;
    public String outdate,upreceiving,eval,custompaydate;
    public String addr,indate,sendinstallComputedate,startdate,status;
}
