package com.lordenor.orderForm;

/**
 * 订单跟踪记录：时间、内容
 */
public class Track {
	private String time;
	private String message;

	public Track(String time, String message) {
		this.time = time;
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public String getMessage() {
		return message;
	}
}
