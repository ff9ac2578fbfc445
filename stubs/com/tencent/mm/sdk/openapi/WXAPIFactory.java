// Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory (WeChat SDK, not served): there is no WeChat here, so every
// sign-in request is refused: the handler last given to handleIntent gets, on the main looper, a SendAuth.Resp with
// errCode ERR_AUTH_DENIED and no code. Intents never carry a WeChat answer, so handleIntent handles none.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private IWXAPIEventHandler handler;

			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
				handler = eventHandler;
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof SendAuth.Req) || handler == null) {
					return false;
				}
				final IWXAPIEventHandler target = handler;
				final SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						target.onResp(resp);
					}
				});
				return true;
			}
		};
	}
}
