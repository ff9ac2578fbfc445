/*
 * Displays one text page supplied by the server. The launching Intent carries the extra "message",
 * appended to the base URL as the request path, and the extra "title", shown in the action bar.
 * onCreate reads both extras first because actionBar() uses the title, then requests the page only
 * when message is present. A reply with status "1" puts its content into the TextView; status "0"
 * shows the reply's message and closes the screen.
 */
package com.lordenor.UserMessage;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.calmedor.SystemBar;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class OtherOptions_Act extends Activity {
	private String message;// 从intent获取的参数，作为url的一部分调用接口
	private String title;// 标题的内容
	private ProgressDialog progressdialog;// 加载框
	private TextView other;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before actionBar(), which reads title; a missing extra leaves the title null.
		getMessage();
		actionBar();
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_options);
		other = (TextView) findViewById(R.id.other_tv);
		// Without a message extra no request is made and the text view stays empty.
		if (message != null) {
			otherOptionsByAsyncHttpClientGet(this);
		}
	}

	private void actionBar() {

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(title);
		actionBar.setDisplayHomeAsUpEnabled(false);// 导航显示左边箭头样式
		actionBar.setHomeButtonEnabled(true);
		// The logo acts as the back control: home is enabled, and its click reaches the
		// android.R.id.home case, which finishes the activity.
		actionBar.setLogo(R.drawable.back_icon);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.blank, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			// Closes the screen; the call still passes on to the superclass handler afterwards.
			this.finish();
			break;

		}
		return super.onOptionsItemSelected(item);

	}

	private void getMessage() {
		Intent in = getIntent();
		message = in.getStringExtra("message");
		title = in.getStringExtra("title");
	}

	private void otherOptionsByAsyncHttpClientGet(final Context c) {

		AsyncHttpClient client = new AsyncHttpClient();
		// The path is taken from the extra as given, without encoding.
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + message;
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(c, "正在加载...", c.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				progressdialog.dismiss();
				// Replies with any other status code leave the text unchanged.
				if (statusCode == 200) {
					String result = new String(responseBody);
					Log.i("", result);

					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");

						// status is compared as the string "1" or "0"; any other value does
						// nothing.
						if (status.equals("1")) {
							jsonObject.getString("title");
							String content = jsonObject.getString("content");
							other.setText(content);
						} else if (status.equals("0")) {
							String msg = jsonObject.getString("message");
							Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
							finish();
						}
					} catch (Exception e) {
						// Parse failures are only logged; the screen stays open with no text.
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed request only closes the dialog; the page stays empty.
				progressdialog.dismiss();

			}

		});
	}
}
