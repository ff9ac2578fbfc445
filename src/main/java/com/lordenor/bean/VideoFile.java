/*
 * Serializable media entry. Isvideo is a boxed Boolean that can stay null, and audit is an int
 * that defaults to 0.
 */
package com.lordenor.bean;

import java.io.Serializable;

public class VideoFile implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id, vid, descript, image, seq,auditman,browser;

	public String path;
	
	public Boolean isvideo;

	public int audit;

	@Override
	public String toString() {
		// Leaves out path, auditman and browser.
		return "VideoFile [id="+id +", vid="+vid + ", descript="+descript +", image="+image+", seq="+seq+", isvideo="+isvideo+", audit="+audit+"]";
	}
}
