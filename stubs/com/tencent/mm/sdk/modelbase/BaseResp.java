// Stand-in for com.tencent.mm.sdk.modelbase.BaseResp (WeChat SDK, not served): WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String openId;

	public abstract int getType();
}
