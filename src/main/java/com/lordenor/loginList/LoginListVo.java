/*
 * Holds one drawer menu entry parsed from the login JSON's menu array.
 */
package com.lordenor.loginList;

import java.io.Serializable;

public class LoginListVo implements Serializable {
	public String ID;
	public String Title;
	public String SubTitle;
	public String ControllerName;
	public String Segue;
	public String Seq;
	public String Icon;
	public String Text;
}
