/*
 * Shows a single feedback entry received as a FeedbackListVo under the "bean" extra: its code,
 * time, type, title, content, reply date, status and reply text, plus a back button that finishes.
 * onCreate must run getMessage and finId before action, because action reads both the bean and the
 * views.
 */
package com.lordenor.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmedor.R;
import com.calmedor.SystemBar;

/** 投诉建议消息显示界面 */
public class FeedbackMsg_Act extends Activity {
	private TextView Code;//编号
	private TextView Datetime;//提交时间
	private TextView Type;//提交类型
	private TextView Title;//标题
	private TextView Content;//内容
	private TextView Replydate;//处理时间
	private TextView Status;//状态
	private TextView Replycontent;//处理内容
	private FeedbackListVo bean;
	private TextView centre;
	private ImageView left;
	private String replycontent;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set; here that happens even
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		SystemBar.initSystemBar(this);// 沉浸式
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedbackmessage_activity);
		getMessage();
		finId();
		action();
	}


	private void action() {
		Code.setText("\u7f16\u53f7:  " + bean.code);
		Datetime.setText("\u65f6\u95f4:  " + bean.datetime);
		Type.setText("\u7c7b\u578b:  " + bean.type);
		Title.setText("\u6807\u9898:  " + bean.title);
		// Content is shown as it is, without the label prefix used on the other fields.
		Content.setText(bean.content);
		Replydate.setText("\u5904\u7406\u65f6\u95f4:  "+bean.replydate);
		Status.setText("\u72b6\u6001:  "+bean.status);
		// The reply is shown only when it is neither null nor the literal text "null", so a null
		// sent as a string never appears. Otherwise the layout's own text stays.
		if(bean.replycontent != null && !bean.replycontent.equals("null")){
			Replycontent.setText(bean.replycontent);
		}
		
		
		left.setOnClickListener(new OnClickListener() {//返回按钮
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		centre.setText("\u6295\u8bc9\u5efa\u8bae\u5904\u7406\u67e5\u8be2");
	}


	protected void finId() {
		Code = (TextView) findViewById(R.id.feedbackmessage_code);
		Datetime = (TextView) findViewById(R.id.feedbackmessage_datetime);
		Type = (TextView) findViewById(R.id.feedbackmessage_type);
		Title = (TextView) findViewById(R.id.feedbackmessage_title);
		Content = (TextView) findViewById(R.id.feedbackmessage_content);
		Replydate = (TextView) findViewById(R.id.feedbackmessage_replydate);
		Status = (TextView) findViewById(R.id.feedbackmessage_status);
		Replycontent = (TextView) findViewById(R.id.feedbackmessage_replycontent);
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
	}


	/** 接收数据 */
	private void getMessage() {
		Intent in = getIntent();
		// A missing "bean" extra leaves bean null, and action then throws on its first field
		// access.
		bean = (FeedbackListVo) in.getSerializableExtra("bean");
		}
}
