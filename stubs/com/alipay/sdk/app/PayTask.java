// Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK, not served): there is no Alipay here, so no order is ever paid;
// pay() answers as a payment the user left unpaid (resultStatus 6001, cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
