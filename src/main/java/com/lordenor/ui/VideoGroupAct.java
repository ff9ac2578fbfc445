/*
 * Lets the user describe a video group (brand, type, spec, title, description, an evaluation text
 * and three ratings) and posts it to the server, closing with RESULT_OK when the reply's status is
 * "true". onCreate reads the "step" extra and the stored screen size, then finId binds views and
 * attaches the spec watcher before action wires the clicks that rely on those views. Tapping the
 * picker opens showListDialog from the cached order_Lists/orderList, or first fills them through
 * getMasterOrder. Picking an order stores masterOrder_item, prefills the form through setView and
 * sets issystem, and addGroupByget later sends both.
 */
package com.lordenor.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.bean.MasterOrder_List;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class VideoGroupAct extends BaseAct implements View.OnClickListener {
	private Context mContext;
	private EditText edit_content;
	private EditText edit_title;
	private EditText edit_zancontent;
	private ImageView left;
	private Button btn_comint;
	private TextView centre;
	private ProgressDialog progressdialog;
	private RatingBar install_ratingbar;
	private RatingBar use_easy_ratingbar;
	private RatingBar backrepair_ratingbar;
	private TextView tv_add_selector;
	private TextView tv_add1;
	private EditText edit_pinpai;
	private EditText edit_type;
	private EditText edit_guige;
	/**
	 * Stays false until an order is picked in showListDialog; it is sent as the "issystem"
	 * parameter.
	 */
	private boolean issystem = false;
	private ImageView select;
	private List<MasterOrder_List> order_Lists = new ArrayList<MasterOrder_List>();
	/**
	 * addGroupByget sends an empty "key" while this bean's Id is null, and the picked order's Id
	 * once one is chosen.
	 */
	private MasterOrder_List masterOrder_item=new MasterOrder_List();
	/**
	 * Display texts in the same order as order_Lists, so one list position indexes both;
	 * getMasterOrder appends to it rather than replacing it.
	 */
	private List<String> orderList = new ArrayList<String>();
	private Dialog dialog = null;
	private ListView listView;
	/**
	 * Screen size saved under the "device" preferences, used only to size the order dialog.
	 */
	private int width;
	private int height;
	private LinearLayout layout_gone;
	/**
	 * Null when the starting Intent has no "step" extra, which hides layout_gone in action.
	 */
	String step;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_addgroup_act);
		mContext=this;
		step=getIntent().getStringExtra("step");
		SharedPreferences sp=getSharedPreferences("device", mContext.MODE_PRIVATE);
		// With both defaults of 250, showListDialog sizes the dialog to 250*3/4 = 187 by 250*2/3 =
		// 166 pixels in integer arithmetic.
		width=sp.getInt("width",250);
		height=sp.getInt("height",250);
		Log.v("VideoGroupAct ", width+" ========"+height);
		// finId must come first, because action calls methods on the views it assigns.
		finId();
		action();
	}

	/**
	 * Sends the form as a cookie-carrying POST. A progress dialog is created in onStart and
	 * dismissed in both onSuccess and onFailure. Only a 200 reply is parsed: status "true" sets
	 * RESULT_OK and finishes; any other status shows the server's "message".
	 */
	private void addGroupByget(String pinpai,String type,String guige,String title,String content) {
		AsyncHttpClient client = new AsyncHttpClient();
        String url =  ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.post;
        RequestParams params = new RequestParams();
        params.put("code", ApiClient_url.CreteVideo_group);
        // No order picked yet, so the group is created without an order key.
        if (masterOrder_item.Id==null) {
        	 params.put("key", "");
		}else {
	         params.put("key", masterOrder_item.Id );// 订单ID
		}
        params.put("type", type);
        params.put("brand", pinpai);
		 params.put("param", guige);
        params.put("title", title);
        params.put("description", content);
        params.put("issystem", Boolean.valueOf(issystem));
        params.put("evaluation", edit_zancontent.getText().toString()+"");
        // Each rating is a float turned into text, so 3.5 stars is sent as "3.5" and 4 stars as
        // "4.0".
        params.put("easyinstall", install_ratingbar.getRating()+"");
        params.put("easyuse", use_easy_ratingbar.getRating()+"");
        params.put("repair", backrepair_ratingbar.getRating()+"");
        getCookies cookiesSp = new getCookies();
        client.setCookieStore(cookiesSp.getCookie(mContext));
        client.post(url, params, new AsyncHttpResponseHandler() {
           @Override
           public void onStart() {
        	   super.onStart();
        	   progressdialog = new ProgressDialog(mContext,
        				"正在提交...", mContext.getResources()
        						.getColor(R.color.BackgroundColor));
        	   progressdialog.show();
            	 
           }
           @Override
           public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
        	   progressdialog.dismiss();
           if(statusCode==200){
        	   String string= new String(responseBody);
    		try {
    			Log.v("addGroupByget", string);
    			JSONObject jsonObject=JSONObject.parseObject(string);
				if (jsonObject.getString("status").equals("true")){
					Intent intent=new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else {
					String message= jsonObject.getString("message");
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
           }
           }
           @Override
           public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
        	   progressdialog.dismiss();
        	   Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
          
           }
       });
	}

	private void action() {
		centre.setText("新建视频分组");
		left.setOnClickListener(this);
		tv_add1.setOnClickListener(this);
		tv_add_selector.setOnClickListener(this);
		btn_comint.setOnClickListener(this);
		// Without a "step" extra the section is removed from the layout, not just hidden, so it
		// takes no space.
		if(step==null){
			layout_gone.setVisibility(View.GONE);
		} else {
			layout_gone.setVisibility(View.VISIBLE);
		}
	}

	private void finId() {
		tv_add_selector = (TextView) findViewById(R.id.tv_add_selector);
		tv_add1 = (TextView) findViewById(R.id.tv_add1);
		install_ratingbar = (RatingBar) findViewById(R.id.install_ratingbar);
		use_easy_ratingbar = (RatingBar) findViewById(R.id.use_easy_ratingbar);
		backrepair_ratingbar = (RatingBar) findViewById(R.id.backrepair_ratingbar);
		edit_pinpai = (EditText) findViewById(R.id.edit_pinpai);
		edit_type = (EditText) findViewById(R.id.edit_type);
		edit_guige = (EditText) findViewById(R.id.edit_guige);
		edit_title = (EditText) findViewById(R.id.edit_title);
		edit_content = (EditText) findViewById(R.id.edit_content);
		edit_zancontent = (EditText) findViewById(R.id.edit_zancontent);
		left = (ImageView) findViewById(R.id.topbar_left);
		centre = (TextView) findViewById(R.id.topbar_centre);
		btn_comint = (Button) findViewById(R.id.btn_comint);
		select = (ImageView) findViewById(R.id.select);
		layout_gone = (LinearLayout)findViewById(R.id.layout_gone);
		// Build the title from brand, type and spec whenever the spec changes
		edit_guige.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
				
			}
			
			// Setting edit_guige from code, as setView does, also fires this.
			@Override
			public void afterTextChanged(Editable s) {
                // An empty spec leaves the title as it is; otherwise the three texts are joined
                // with no separator, so "A", "B" and "C" give the title "ABC".
                if(!edit_guige.getText().toString().equals("")){
                	edit_title.setText(edit_pinpai.getText().toString()+edit_type.getText().toString()+edit_guige.getText());
                }
				
			}
		});

	}
	/**
	 * Prefills the form from masterOrder_item after an order is picked. The description is date +
	 * "在" + address + WorkName, then a line break and BrandName + ParaName.
	 */
	protected void  setView(){
		edit_pinpai.setText(masterOrder_item.BrandName);
		edit_type.setText(masterOrder_item.TypeName);
		edit_guige.setText(masterOrder_item.ParaName);
		String content=masterOrder_item.date+"在"+masterOrder_item.address+masterOrder_item.WorkName+"\n"
				+masterOrder_item.BrandName+masterOrder_item.ParaName;
		edit_content.setText(content);
		// This runs after edit_guige is set, so it replaces the title the spec watcher just built
		// with WorkName + BrandName + ParaName.
		edit_title.setText(masterOrder_item.WorkName+masterOrder_item.BrandName+masterOrder_item.ParaName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A non-empty cache opens the dialog at once; otherwise getMasterOrder fetches the list
		// and opens the dialog itself if any orders come back.
		case R.id.tv_add_selector:
			if (order_Lists != null && order_Lists.size() > 0) {
				showListDialog();
			} else {
				getMasterOrder();
				
			}
			break;
		case R.id.topbar_left:
			finish();
			break;
		case R.id.tv_add1:
			// Toggles the order picker; the select icon becomes INVISIBLE rather than GONE, so it
			// keeps its space.
			if (tv_add_selector.getVisibility()==View.VISIBLE) {
				tv_add_selector.setVisibility(View.GONE);
				select.setVisibility(View.INVISIBLE);
			} else {
				tv_add_selector.setVisibility(View.VISIBLE);
				select.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_comint:
			String pinpai=edit_pinpai.getText().toString();
			String type=edit_type.getText().toString();
			String guige=edit_guige.getText().toString();
			String title=edit_title.getText().toString();
			String content=edit_content.getText().toString();
             // Checks brand, type, title and then spec; the first empty one shows a message and
             // stops the submit. The description may be empty.
             if (pinpai.isEmpty()) {
				 Toast.makeText(mContext, "品牌不能为空", Toast.LENGTH_SHORT).show();
				 break;
			}else  if (type.isEmpty()) {
				 Toast.makeText(mContext, "类型不为空", Toast.LENGTH_SHORT).show();
				 break;
			}else if (title.isEmpty()) {
				 Toast.makeText(mContext, "标题不能为空", Toast.LENGTH_SHORT).show();
				 break;
			}else if (guige.isEmpty()) {
				 Toast.makeText(mContext, "规格不能为空", Toast.LENGTH_SHORT).show();
				 break;
			}
			 addGroupByget(pinpai, type, guige, title, content);
			break;
		default:
			break;
		}
	}

	/**
	 * GETs the user's orders with the stored cookies. On status "true" it parses "info" into
	 * order_Lists, appends each order's text to orderList, then opens the dialog or reports that
	 * there are no orders. On "false" it shows the server message; other statuses and non-200
	 * replies do nothing.
	 */
	private void getMasterOrder() {
		AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.get+ApiClient_url.getMster_OderList;
        getCookies cookiesSp = new getCookies();
        client.setCookieStore(cookiesSp.getCookie(mContext));
        client.get(url, new AsyncHttpResponseHandler() {
           @Override
           public void onStart() {
        	   super.onStart();
           }
 
           @Override
           public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
               if(statusCode==200){
            	   String string=new String(responseBody);
        		try {
        			JSONObject jsonObject=JSONObject.parseObject(string);
        			Log.v("TAG", jsonObject.toString());
        			String status =jsonObject.getString("status");
        			if (status.equals("true")) {
        				String info=jsonObject.getString("info");
        				// order_Lists is replaced here while orderList is only appended to, so
        				// both lists stay aligned only while they start out in step.
        				order_Lists = JSONObject.parseArray(info, MasterOrder_List.class);
                        for (int i = 0; i < order_Lists.size(); i++) {
                        	MasterOrder_List order=order_Lists.get(i);
                        	String text=order.text;
							orderList.add(text);
                        }
                        if (order_Lists.size()>0) {
    						showListDialog();
    					}else {
    						Toast.makeText(mContext, "当前没有订单", Toast.LENGTH_SHORT).show();
    					}
                        
        			} else if(status.equals("false")){
        				String message = jsonObject.getString("message");
        				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        			}
            		
        			
				} catch (Exception e) {
					e.printStackTrace();
				}
            	   
            	   
               }
           }
           @Override
           public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
        	   
        	   Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
           }
       });
		
	}
	/**
	 * Lists orderList in a dialog; tapping row n takes order_Lists entry n as the chosen order.
	 */
	protected void showListDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				AlertDialog.THEME_HOLO_LIGHT);

		LayoutInflater buildli = LayoutInflater.from(mContext);
		final View building_view = buildli.inflate(R.layout.simple_list, null);
		// Makes the inflated layout's background fully transparent so only the dialog frame shows.
		building_view.getBackground().setAlpha(0); 
		listView = (ListView) building_view.findViewById(R.id.listview);

		builder.setView(building_view);
		TextView tv_title = (TextView) building_view
				.findViewById(R.id.tv_title);
		tv_title.setText("我的订单");
		listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.text_item,orderList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// dialog is assigned below before the dialog is shown, so it is set by the time a
				// row can be tapped.
				masterOrder_item = order_Lists.get(position);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				setView();
				issystem=true;
			}
		});
        dialog = builder.create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		// The size is applied after show(), as three quarters of the stored width by two thirds of
		// the stored height.
		dialog.getWindow().setLayout(width*3/4, height*2/3); 
	}
}
