/*
 * Checks the server for newer app and resource versions and caches resource data locally.
 * Check_Version and cakeByAsyncHttpClientPostRun post the current edition, compare the returned
 * "v" with ApiClient_url.edition as decimals, and offer Download when it is larger. Check compares
 * an integer resource version against the last stored response in the "MessageCakeUp" preferences
 * and calls getDataList when the server's is newer or none is stored. getDataList writes eight
 * resource strings to "InformationStorage" and only then persists the response held in the static
 * pendingMessage, so the stored version and the stored data move together.
 */
package com.lordenor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.calmedor.R;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class CheckUpAct {
	public CheckUpAct () {
		super();
	}
	
	
	private Context context;
	public CheckUpAct (Context mcontext) {
		super();
		this.context = mcontext;
	}
	/**
	 * Server version response that Check has accepted but not yet saved; getDataList writes it to
	 * preferences after the resource data is stored, then clears it.
	 */
	private static String pendingMessage;
	//检查版本，有新版本时提示下载更新
	public static void Check_Version(final Context context){
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink +  ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", "versionandroid");	                
		params.put("v", ApiClient_url.edition);
	    // A 3000 ms timeout keeps this background check short; a timeout reaches onFailure and
	    // shows the toast.
	    client.setTimeout(3000);
		client.post(url,params,new AsyncHttpResponseHandler() {	
			Dialog dialog;
			@Override
			public void onSuccess(int code, org.apache.http.Header[] headers, byte[] data) {
				String json = new String(data);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String status = jsonObject.getString("status");
					String vNew = jsonObject.getString("v");
					// The value is discarded; reading it still throws when "message" is missing,
					// which sends control to the catch and skips the dialog.
					jsonObject.getString("message");
					// Versions compare as decimals, e.g. server "2.1" against edition "2.0" gives
					// 2.1 > 2.0 and the update dialog opens.
					double i=  Double.parseDouble(vNew);
					double y = Double.parseDouble(ApiClient_url.edition);
					if(status.equals("true")){
						if(i>y){
							if (ApiClient_url.baseURL.equals("http://www.service.example")) {
								dialog = new Dialog(context, "版本需要更新", "当前版本号为："+ApiClient_url.edition+"    是否确定更新(注意:app版本低可能会导致出错)");
			                    dialog.addAcceptButton("确定");
			                    dialog.setOnAcceptButtonClickListener(new android.view.View.OnClickListener() {		
									@Override
									public void onClick(View v) {
										Download(context);
									}
								});
			                    dialog.addCancelButton("取消");
			                    dialog.show();
							} else if (ApiClient_url.baseURL.equals("http://test.service.example")) {
								dialog = new Dialog(context, "版本需要更新", "当前为测试环境,版本号："+ApiClient_url.edition+"    是否确定更新(注意:app版本低可能会导致出错)");
			                    dialog.addAcceptButton("确定");
			                    dialog.setOnAcceptButtonClickListener(new android.view.View.OnClickListener() {		
									@Override
									public void onClick(View v) {
										Download(context);
									}
								});
			                    dialog.addCancelButton("取消");
			                    dialog.show();
							}
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			   }
			@Override
		public void onFailure(int statusCode, org.apache.http.Header[] headers,byte[] responseBody, Throwable error) {
				Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
		}
	});
}
	//判断是否有网络（没有网络则提示），检查是否更新
	public void cakeByAsyncHttpClientPostRun(final Context context){
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink +  ApiClient_url.post;
		RequestParams params = new RequestParams();
		params.put("code", "versionandroid");
		params.put("v", ApiClient_url.edition);
		client.post(url,params,new AsyncHttpResponseHandler() {
			ProgressDialog progressdialog;
			Dialog dialog;
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog is created here and dismissed in both onSuccess and
				// onFailure, so those callbacks rely on onStart having run first.
				progressdialog = new ProgressDialog(context, "正在加载...",context.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}	
			@Override
			public void onSuccess(int code, org.apache.http.Header[] headers, byte[] data) {
				progressdialog.dismiss();//取消加载状态
				String json = new String(data);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String status = jsonObject.getString("status");
					String vNew = jsonObject.getString("v");
					jsonObject.getString("message");
					double i=  Double.parseDouble(vNew);
					double y = Double.parseDouble(ApiClient_url.edition);
					if(status.equals("true")){
						if(i>y){
							dialog = new Dialog(context, "检查到新版本", "当前版本号为："+ApiClient_url.edition+"    是否确定更新");
		                    dialog.addAcceptButton("确定");
		                    dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {		
								@Override
								public void onClick(View v) {
									Download(context);	
								}
							});
		                    dialog.addCancelButton("取消");
		                    dialog.show();
						}else{
							dialog = new Dialog(context, "提示", "已是最新版本无需更新");
			                dialog.addAcceptButton("确定");
			                dialog.show();
						}
					}else{
						dialog = new Dialog(context, "提示", "师傅不用着急，稍后再更新吧");
						dialog.addAcceptButton("确定");
						dialog.show();
					}	
				} catch (Exception e) {
					e.printStackTrace();
					dialog = new Dialog(context, "提示", "检测更新信息有误");
					dialog.addAcceptButton("确定");
					dialog.show();
				}
			
			   }
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers,byte[] responseBody, Throwable error) {
				progressdialog.dismiss();//取消加载状态
				dialog = new Dialog(context, "提示", "网络异常无法检查更新");
                dialog.addAcceptButton("确定");
                dialog.show();
			}
	});
}
	/**
	 * Opens baseURL + "/download" with a VIEW intent, leaving it to whichever app handles that
	 * URL.
	 */
	static void Download(Context context){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(ApiClient_url.baseURL + "/download");
		intent.setData(content_url);
		context.startActivity(intent);	
		
	}
	//联网获取资源信息
	//资源版本较新时更新数据资源
	public static void Check(final Context context){
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink +  ApiClient_url.get + ApiClient_url.check;
		client.get(url,new AsyncHttpResponseHandler() {
			Dialog dialog;
			@Override
			public void onSuccess(int code, org.apache.http.Header[] headers, byte[] data) {
				if (code == 200) {
					String json = new String(data);
					try {
					JSONObject jsonObject = new JSONObject(json);
					String status = jsonObject.getString("status");
					String v = jsonObject.getString("v");
					String oldmessage = getMessage(context);
					if(status.equals("true")){
						// With no stored response (e.g. a first run), the resources are fetched
						// unconditionally.
						if(oldmessage!=null){
							JSONObject jsonObject2 = new JSONObject(oldmessage);
							String oldv = jsonObject2.getString("v");
							// Example: stored "v" 3 and server "v" 4 gives j > i, so the response
							// is held and the data refetched; 4 against 4 only shows a toast.
							int i = Integer.parseInt(oldv);
							int j = Integer.parseInt(v);
							if(j>i){
								// The response is parked instead of saved so a failed download
								// leaves the old version stored and the next Check tries again.
								pendingMessage = json;
								getDataList(context);//重新取得数据
							}else if(j==i){
								Toast.makeText(context, "当前为最新系统资源", Toast.LENGTH_SHORT).show();
							}else if(j<i){
								dialog = new Dialog(context, "提示", "稍后再更新系统资源吧");
	                            dialog.addAcceptButton("确定");
	                            dialog.show();
							}
						}else{
							pendingMessage = json;
							getDataList(context);//重新取得数据
						}
						
					}else{
						Toast.makeText(context, "检测更新信息有误", Toast.LENGTH_SHORT).show();
					}	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (code == 404){
					Toast.makeText(context, "服务器忙", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers,byte[] responseBody, Throwable error) {
				Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
			}
	});			
}
	public static void getDataList(final Context context){
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get + ApiClient_url.resx;
		// A 20000 ms timeout allows for the larger resource payload.
		client.setTimeout(20000);
		client.get(url,new AsyncHttpResponseHandler() {
			ProgressDialog progressdialog;
			@Override
			public void onStart() {
				super.onStart();
				progressdialog = new ProgressDialog(context, "资源加载中请稍后...",context.getResources().getColor(R.color.BackgroundColor));
				progressdialog.show();
			}	
			@Override
			public void onSuccess(int code, org.apache.http.Header[] headers, byte[] data) {
				progressdialog.dismiss();//取消加载状态
				if (code == 200) {
				String json = new String(data);
				try {
					JSONObject jsonObject2 = new JSONObject(json);
					// Each of the eight keys must be present; a missing one throws before anything
					// is written, so the stored data is never partly updated by this path.
					String areas = jsonObject2.getString("areas");
					String brands = jsonObject2.getString("brands");
					String workertype = jsonObject2.getString("workertype");
					String specialcitys = jsonObject2.getString("specialcitys");
					String businessmode = jsonObject2.getString("businessmode");
					String servicetype = jsonObject2.getString("servicetype");
					String categorys = jsonObject2.getString("categorys");
					String pricingparam = jsonObject2.getString("pricingparam");
					setDataList(context,areas,specialcitys,brands,workertype,categorys,servicetype,businessmode,pricingparam);
					// When pendingMessage is null, as on a call made without a preceding Check,
					// the stored version is left unchanged.
					if (pendingMessage != null) {
						setMessage(pendingMessage, context);
						pendingMessage = null;
					}
					Toast.makeText(context, "资源更新成功", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "资源更新失败", Toast.LENGTH_SHORT).show();
					}
				}	
			}
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers,byte[] responseBody, Throwable error) {
				progressdialog.dismiss();//取消加载状态
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});		
}
	/**
	 * Returns the whole JSON text of the last accepted version response, or null if none was
	 * saved.
	 */
	private static String getMessage(Context context) {
		SharedPreferences preference = context.getSharedPreferences("MessageCakeUp", Context.MODE_PRIVATE);
		String message = preference.getString("message",null);
		return message;
	}
	private static void setMessage(String message,Context context) {
		SharedPreferences preference = context.getSharedPreferences("MessageCakeUp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("message", message);
		// commit writes synchronously, so the version is on disk before the success toast shows.
		editor.commit();
	}
	/**
	 * All eight values go into one editor and a single commit, so they are written as one batch.
	 */
	private static void setDataList(Context context,String areas,String specialcitys,String brands,String workertype,String categorys,String servicetype,String businessmode,String pricingparam)throws Exception {
		SharedPreferences preference = context.getSharedPreferences("InformationStorage", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("areas", areas);
		editor.putString("specialcitys", specialcitys);
		editor.putString("brands", brands);
		editor.putString("workertype", workertype);
		editor.putString("categorys",categorys);
		editor.putString("servicetype",servicetype);
		editor.putString("businessmode",businessmode);
		editor.putString("pricingparam",pricingparam);
		editor.commit();
	}
}
