/*
 * Shows the details of one record and lets the user pass its audit. The record arrives as the
 * serializable intent extra "bean". Its id, special code and audit flag are copied into fields,
 * and a FragmentMaster placed in R.id.content shows the details. If the record is not yet audited,
 * the confirm button leads through a confirmation dialog to a POST to the server. The POST needs a
 * non-empty Special, so while it is empty the user is sent to SpecialcitysAct to pick one, and the
 * picked code comes back through onActivityResult.
 */
package com.lordenor.examine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.calmedor.SystemBar;
import com.dk.animation.Constant;
import com.dk.animation.SwitchAnimationUtil;
import com.gc.materialdesign.views.Button;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.cookies.getCookies;
import com.lordenor.datalistAct.SpecialcitysAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class MasterMsgAct extends FragmentActivity
{

	private FragmentManager fm;
	private FragmentTransaction ft;
	private Button messagetrue;
	/**
	 * Id, Special and Isaudit are copied from the intent record in getMessage. Special is later
	 * replaced by the code picked in SpecialcitysAct, and it is the value the approval POST sends.
	 */
	public String Id;
	public String Special;
	listV bean;
	/**
	 * Created in the request's onStart and dismissed in onSuccess or onFailure, which the HTTP
	 * client calls only after onStart.
	 */
	private ProgressDialog progressdialog;
	private Intent in;
	private Dialog dialog;
	public String Isaudit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		// 这两个方法需要在setContentView方法前调用
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.examinemessage_activity);

		// 设置缩放切换动画
		Constant.mType = SwitchAnimationUtil.AnimationType.SCALE;
		// Plays the scale transition on the whole decor view; Constant.mType is a static field, so
		// the type set above stays set process-wide.
		SwitchAnimationUtil switchAnimationUtil = new SwitchAnimationUtil();
		switchAnimationUtil.startAnimation(getWindow().getDecorView(),
				Constant.mType);

		// Both calls must run before the Isaudit check below, which reads the copied flag and the
		// button view.
		getMessage();
		finId();
		// 获取FragmentManager
		fm = getSupportFragmentManager();

		ft = fm.beginTransaction().replace(R.id.content, new FragmentMaster());
		ft.commit();

		// A record flagged "true" gets no confirm button; any other value shows the special-pick
		// prompt if needed and arms the button.
		if (Isaudit.equals("true"))
		{
			messagetrue.setVisibility(View.GONE);
		} else
		{
			action();
			messagetrue.setOnClickListener(new click());
		}
	}

	private void finId()
	{
		messagetrue = (Button) findViewById(R.id.storemessage_true);

	}

	private void getMessage()
	{
		in = getIntent();
		bean = (listV) in.getSerializableExtra("bean");
		if (bean != null)
		{
			Id = bean.id;
			Special = bean.special;
			Isaudit = bean.isaudit;
		}
	}

	/**
	 * Acts only when Special is empty: the dialog's accept button opens SpecialcitysAct with
	 * request code 0, whose result is handled in onActivityResult.
	 */
	private void action()
	{
		if (Special.equals(""))
		{
			dialog = new Dialog(this, "提示", "请为用户选择城运商");
			dialog.addAcceptButton("确定");
			dialog.setOnAcceptButtonClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					in = new Intent(MasterMsgAct.this, SpecialcitysAct.class);
					startActivityForResult(in, 0);
				}
			});
			dialog.show();
		}
	}

	private class click implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// Without a special code the approval is not sent, so the picker prompt is shown again
			// instead of the confirmation.
			if (Special.equals(""))
			{
				action();
				return;
			}
			dialog = new Dialog(MasterMsgAct.this, "提示", "是否确定通过审核");
			dialog.addAcceptButton("确定");
			dialog.addCancelButton("取消");
			dialog.setOnAcceptButtonClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					storeByAsyncHttpClientPost(MasterMsgAct.this);
				}
			});
			dialog.show();
		}
	}

	// AsyncHttpClient的post请求用法
	private void storeByAsyncHttpClientPost(final Context context)
	{
		AsyncHttpClient client_post = new AsyncHttpClient();

		// Posts the form fields code=auditregmaster, id and special to the post endpoint, carrying
		// the cookie store from getCookies.
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", "auditregmaster");
		params.put("id", Id);
		params.put("special", Special);

		getCookies cookie = new getCookies();
		client_post.setCookieStore(cookie.getCookie(context));
		client_post.post(url, params, new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
			{
				progressdialog.dismiss();

				// A success callback with any code other than 200 only dismisses the progress
				// dialog.
				if (arg0 == 200)
				{
					final String result = new String(arg2);
					try
					{
						org.json.JSONObject jsonObject = new org.json.JSONObject(
								result);
						String status = jsonObject.getString("status");
						String message = jsonObject.getString("message");
						// Status "true" shows the server message and, once accepted, returns
						// RESULT_OK to the caller and closes; any other status only shows the
						// message and keeps the screen open.
						if (status.equals("true"))
						{
							dialog = new Dialog(MasterMsgAct.this, "提示",
									message);
							dialog.addAcceptButton("确定");
							dialog.setOnAcceptButtonClickListener(new OnClickListener()
							{

								@Override
								public void onClick(View v)
								{
									Intent in = new Intent();
									setResult(RESULT_OK, in);
									finish();
								}
							});
							dialog.show();
						} else
						{
							dialog = new Dialog(MasterMsgAct.this, "提示",
									message);
							dialog.addAcceptButton("确定");
							dialog.show();
						}

					} catch (Exception e)
					{
						// Reached when the body is not JSON or lacks status or message; the user
						// sees a server-error toast.
						e.printStackTrace();
						Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
					}

				}

			}

			@Override
			public void onStart()
			{
				super.onStart();
				progressdialog = new ProgressDialog(MasterMsgAct.this, "正在加载...",
						getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3)
			{
				progressdialog.dismiss();
				Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the SpecialcitysAct pick, and both extras must be present. The name is
		// displayed, and the code becomes Special, so the next confirm click goes straight to the
		// approval dialog.
		if (requestCode == 0 && resultCode == RESULT_OK)
		{

			if (data.getStringExtra("name") != null
					&& data.getStringExtra("code") != null)
			{
				TextView special = (TextView) findViewById(R.id.mastermessage_special);
				special.setText(data.getStringExtra("name"));
				Special = data.getStringExtra("code");
			}
		} else if (requestCode == 0 && resultCode == 1)
		{
			// A result code of 1 from the picker is passed on unchanged to this activity's caller
			// before closing.
			Intent in = new Intent();
			setResult(1, in);
			finish();
		}
	}
}
