/*
 * Shows the progress times of one delivery-and-installation job and lets the worker record its
 * steps. onCreateView binds the views, fills them from the serialized InstallProcess in the
 * fragment arguments, then requests the job's goods list from the server. Button clicks set
 * actionid and then open a confirmation dialog; confirming posts that action and, on success,
 * stamps the matching time label. Other clicks open a goods picker that leads to the video screen,
 * start the acceptance-video upload, or dial the customer. The goods and their display strings are
 * kept as parallel lists, so a picked row index maps back to its order.
 */
package com.lordenor.distributioninstallation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.lordenor.Util.BaseTools;
import com.lordenor.Util.ToatUtil;
import com.lordenor.bean.Distribution;
import com.lordenor.bean.Order;
import com.lordenor.cookies.getCookies;
import com.lordenor.ui.AddVideo_Act2;
import com.lordenor.ui.new_VideoGroupAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配送安装工作信息的Fragment
 */
public class Process_Fragment extends Fragment implements View.OnClickListener {

	private View view;
	private Activity activity;
	private TextView accept_ordertime;//接单时间
	private TextView custom_time;//呼叫客户时间
	private TextView work_time;//上门时间
	private TextView finish_ordertime;//完工时间
	private TextView upload_pic_time;//上传视频时间
	private TextView yanshou_time;//提交验收时间
	/**
	 * Read from the "mProcess" argument in action. Its time strings are shown as they are, and an
	 * empty string means the step has no time yet.
	 */
	public Distribution.InstallProcess process;
	private TextView tv_content;
	private RatingBar custom_ratingbar;
	private Button tv_workover;
	private LinearLayout layout_goVideo;
	private ListView listView;
	private Dialog dialog;
	private Order itemOrder;
	/**
	 * Replaced as a whole by each successful goods-list response. Index i matches StringList index
	 * i, which the picker relies on.
	 */
	private List<Order> orderliList=new ArrayList<Order>();
	private Button tv_call;
	/**
	 * Taken from the arguments only when a process is present. It is used for the goods-list URL,
	 * the video upload and the evaluation screen.
	 */
	private String sendinstallno;
	/**
	 * Cleared and refilled from each order's text on every successful response. It backs the rows
	 * of the goods picker.
	 */
	private List<String> StringList = new ArrayList<String>();
	/**
	 * Set by onClick to "15" (arrival time) or "16" (completion time) before the confirmation
	 * dialog. It is read when the POST is sent and again when its response arrives.
	 */
	private String actionid;
	private LinearLayout layout_post_yanshou;
	private Button tv_gohome_time;
	
	@Override    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
        activity = getActivity();
        view = inflater.inflate(R.layout.installwork_infomation, null);
        
        //初始化
        finId();
        // action must run after finId because it writes into the bound views, and before
        // getOrderList because it sets sendinstallno, which the URL uses.
        action(activity);
       
        getOrderList(sendinstallno);
        return view;  
    }  

	/**
	 * 获取安装单的商品列表
	 * @param no  安装单No
	 */
	private void getOrderList(String no) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The URL is built from the sendinstallno field rather than the parameter. The response
		// body is handled only when the status code is 200.
		String url = ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.get+"/"+"getorderlist"+"-"+sendinstallno;
		getCookies cookie=new getCookies();
		CookieStore cookies=cookie.getCookie(activity);
        client.setCookieStore(cookies);
        client.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				    super.onStart();
			    }
			   
			    @Override
				public void onSuccess(int code, Header[] head, byte[] tt) {
					if (code == 200) {
						String result = new String(tt);
						Log.i("DistributionIns_Act", result);
						try {
							JSONObject json = new JSONObject(result);
							// Only a "status" of "true" replaces the lists; any other status keeps
							// the previous goods and shows no message.
							if (json.getString("status").equals("true")) {
								JSONArray jsArray = json.getJSONArray("info");
								// fastjson maps each "info" element onto an Order; a null result
								// leaves StringList empty.
								orderliList = com.alibaba.fastjson.JSONArray.parseArray(jsArray.toString(), Order.class);
								StringList.clear();
								if (orderliList != null) {
									for (int i = 0; i < orderliList.size(); i++) {
										String item = orderliList.get(i).text;
										StringList.add(item);
									}
								}
							}
						} catch (Exception e) {
							// Any parse failure, including a missing key, ends here with a toast.
							e.printStackTrace();
							Toast.makeText(activity, "商品列表解析失败", Toast.LENGTH_SHORT).show();
						}

					}
				}

				@Override
				public void onFailure(int code, Header[] head, byte[] tt,
						Throwable ee) {
					Toast.makeText(activity, "访问服务失败", Toast.LENGTH_SHORT).show();
				}
			});
	
	}
	
	//初始化
	private void finId(){
		accept_ordertime=(TextView) view.findViewById(R.id.accept_ordertime);
		custom_time=(TextView) view.findViewById(R.id.custom_time);
		work_time=(TextView) view.findViewById(R.id.work_time);
		finish_ordertime=(TextView) view.findViewById(R.id.finish_ordertime);
		upload_pic_time=(TextView) view.findViewById(R.id.upload_pic_time);
		yanshou_time=(TextView) view.findViewById(R.id.yanshou_time);
		tv_content=(TextView) view.findViewById(R.id.tv_content);
		custom_ratingbar=(RatingBar) view.findViewById(R.id.custom_ratingbar);
		tv_gohome_time = (Button) view.findViewById(R.id.tv_gohome_time);
		tv_workover=(Button) view.findViewById(R.id.tv_workover);
		layout_goVideo=(LinearLayout) view.findViewById(R.id.layout_goVideo);
		layout_post_yanshou=(LinearLayout) view.findViewById(R.id.layout_post_yanshou);
		tv_call= (Button) view.findViewById(R.id.tv_call);
		
	}
	
	private void action(Activity context){
		// The fragment must be created with an arguments Bundle before it is shown, since
		// getArguments() is dereferenced directly.
		process=(Distribution.InstallProcess) getArguments().getSerializable("mProcess");
		if (process != null) {
			accept_ordertime.setText(process.IsRead);
			custom_time.setText(process.IsCall);
			work_time.setText(process.IsStart);
			
			// A non-empty IsStart relabels this button, turns it black and enables it; IsFinish
			// below does the same for the completion button.
			if (!process.IsStart.equals("")) {
				tv_gohome_time.setText("上门时间");
				tv_gohome_time.setTextColor(getResources().getColor(R.color.Black));
				tv_gohome_time.setEnabled(true);
			} 
			if (!process.IsFinish.equals("")) {
				tv_workover.setText("完工时间");
				tv_workover.setTextColor(getResources().getColor(R.color.Black));
				tv_workover.setEnabled(true);
			} 
			finish_ordertime.setText(process.IsFinish);
			if(process.IsUpLoadImg.equals("")){
				upload_pic_time.setText("");
			}else{
				upload_pic_time.setText(process.IsUpLoadImg);
			}
				tv_content.setText(process.Content);
				yanshou_time.setText(process.UpReceiving);
				sendinstallno=getArguments().getString("sendinstallno");
				// The score is halved to fit the rating bar, so a score of 7 shows 3.5 stars.
				// Appending "" lets either a number or a string be parsed.
				float num=(float)(Float.parseFloat(process.Score+"")/2);
				custom_ratingbar.setRating(num);
				// Listeners are attached only when a process exists; without one these views
				// ignore clicks.
				layout_goVideo.setOnClickListener(this);
				layout_post_yanshou.setOnClickListener(this);
				tv_call.setOnClickListener(this);
				tv_workover.setOnClickListener(this);
				tv_gohome_time.setOnClickListener(this);
		}
	}

	/**
	 * 显示选择单品的  Dialog
	 */
	protected void showListDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity,
				AlertDialog.THEME_HOLO_LIGHT);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.simple_list, null);
		view.getBackground().setAlpha(0);

		listView = (ListView) view.findViewById(R.id.listview);
		builder.setView(view);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		title.setText("选择商品");
		// The rows show StringList, so the picker stays empty until getOrderList has succeeded.
		ArrayAdapter adapter = new ArrayAdapter(activity,
				R.layout.text_item, StringList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// dialog is the one created below, and it is already assigned by the time any row
				// can be tapped.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// position indexes orderliList directly, which depends on it staying parallel to
				// StringList.
				itemOrder = orderliList.get(position);

				Intent intent = new Intent(activity,
						new_VideoGroupAct.class);
				intent.putExtra("pin", itemOrder.BrandName);//订单商品名称
				intent.putExtra("gui", itemOrder.ParaName);//规格
				intent.putExtra("shuxin",itemOrder.TypeName);//属性
				intent.putExtra("no", itemOrder.value);//订单商品号
				startActivity(intent);

			}
		});
		dialog = builder.create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		// The size is set after show(). The dialog takes two thirds of each screen dimension, so a
		// 1080 by 1920 screen gives 720 by 1280.
		dialog.getWindow().setLayout(
				BaseTools.getWindowsWidth(activity) * 2 / 3,
				BaseTools.getHeight(activity) * 2 / 3);

	}

	/**
	 *
	 * 填写工单
	 * @param context
	 */
	private void CallInfoByAschttp(final Context context) {
		
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.post;
		getCookies cookie=new getCookies();
		CookieStore cookies=cookie.getCookie(context);
        client.setCookieStore(cookies);
        RequestParams param = new RequestParams();
		param.put("code", ApiClient_url.Install_call);
		// The key comes from the static DistributionIns_Act.sendinstallno, not from this
		// fragment's field.
		param.put("key", DistributionIns_Act.sendinstallno);
		param.put("actionid", actionid);
		
		client.post(url, param,new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int i, Header[] head, byte[] tt) {
				String result = new String(tt);
				Log.v(" =======",result);
				try {
					JSONObject json = new JSONObject(result);
					String message = json.getString("message");
					if (json.getString("status").equals("true")) {
						// The stamped time is the device's current local time to the minute, not a
						// value returned by the server.
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						String	date = format.format(new Date());				
						// actionid is read when the response arrives, so a click in the meantime
						// changes which label gets stamped.
						if(actionid.equals("15")){
						    work_time.setText(date); 
						}else if(actionid.equals("16")){
							finish_ordertime.setText(date);
							
							//完成工单跳入评价
							Activity host = getActivity();
							if (host != null) {
								Intent in = new Intent(host,EvaluationMessageAct.class);
								in.putExtra("No",sendinstallno);
								in.putExtra("linktel",DistributionIns_Act.linktel);
								host.startActivityForResult(in,0);
							}
						}
					}
				
					// The server's message is shown whether or not the status was "true".
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(int i, Header[] head, byte[] tt,
					Throwable throwable) {
				ToatUtil.Toast_L("访问服务失败",context);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_gohome_time:
			// actionid must be set before showDialog, because the confirm button posts whatever
			// value it holds at that moment.
			actionid = "15";
			showDialog();//提交上门时间
			break;

		case R.id.tv_workover:
			actionid = "16";
			showDialog();//提交完工时间
			break;
		case R.id.layout_goVideo:
			showListDialog();
			break;

		case R.id.layout_post_yanshou:
			//提交验收视频
			Intent intent = new Intent(activity, AddVideo_Act2.class);
			intent.putExtra("installno", sendinstallno);
			// Request code 1 routes the upload result to onActivityResult below.
			startActivityForResult(intent, 1);
			
			break;

		case R.id.tv_call:
			//呼叫客户
			Intent phoneIntent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + DistributionIns_Act.linktel));
			startActivity(phoneIntent);
			
			break;
		default:
			break;
		}
		
	}
	// 加载完视频回来 
	@SuppressLint("SimpleDateFormat") @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request code 1 with RESULT_OK stamps yanshou_time with the current local time; a
		// cancelled upload leaves the label unchanged.
		if (requestCode == 1) {
			if (resultCode == getActivity().RESULT_OK) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String date = format.format(new Date());
				yanshou_time.setText(date);
			}
		}
	}
	
	/**
	 * 显示提示框
	 */

	public void showDialog() {
		// Confirm posts the pending action with the fragment's activity as the context. Cancel
		// only dismisses, and actionid keeps its value until the next click overwrites it.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("提示").setMessage("是否提交作业时间")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CallInfoByAschttp(activity);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

}
