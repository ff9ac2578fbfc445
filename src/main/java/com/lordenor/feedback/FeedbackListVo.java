package com.lordenor.feedback;

import java.io.Serializable;

/**
 * 投诉反馈
 */
public class FeedbackListVo implements Serializable {
	public String code;
	public String type;
	public String title;
	public String content;
	public String datetime;
	public String status;
	public String replycontent;
	public String replydate;
}
