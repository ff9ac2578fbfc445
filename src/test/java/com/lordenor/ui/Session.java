package com.lordenor.ui;

import com.alibaba.fastjson.JSONObject;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/**
 * Signs in with the request that Login_Act sends, into the app's cookie store, and keeps the user's code and role
 * where LoginListAct keeps them. (The login and main screens' layouts come with another issue; once they are in,
 * AppTest.login does the same through the screens.)
 */
class Session {
	static void signIn(Backend server, String usercode) {
		SyncHttpClient client = new SyncHttpClient();
		client.setCookieStore(new getCookies().getCookie(RuntimeEnvironment.getApplication()));
		RequestParams params = new RequestParams();
		params.put("usercode", usercode);
		params.put("password", server.find("users", "usercode", usercode).getString("password"));
		params.put("appver", ApiClient_url.edition);
		params.put("mobiletype", "Android");
		client.post(ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.login, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, String body) {
				JSONObject user = JSONObject.parseObject(body).getJSONObject("user");
				LoginListAct.usercode = user.getString("usercode");
				LoginListAct.role = user.getString("role");
			}

			@Override
			public void onFailure(int status, Header[] headers, String body, Throwable error) {
				throw new AssertionError("login failed", error);
			}
		});
	}
}
