/*
 * Shows the current user's messages in a list loaded from the server, and lets the user tick rows
 * to mark them read or delete them. getInfoByHttp requests the list for the path suffix held in id
 * and puts the result into listmy_msg. MyAdapter reads that field on every call, so a reload only
 * needs notifyDataSetChanged. Ticked message ids collect in list, and getId joins them into str.
 * changeRed and Dealmsg send str to the server and then reload with whatever id holds at that
 * moment. The edit icon toggles layout_tab, and getView reads that bar's visibility to decide
 * whether a row shows its check box.
 */
package com.lordenor.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.bean.My_msg;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 消息
 */
public class My_msgAct extends BaseAct implements View.OnClickListener {
	private Context mContext;
    private ListView listView_msg;
    private MyAdapter adapter;
    private List<My_msg> listmy_msg = new ArrayList<My_msg>();
	private TextView topbar_centre ;
	private ProgressDialog progressdialog;
	private LinearLayout layout_read,layout_deletemsg,layout_unread,layout_tab;
	private ImageView topbar_left,image_more;
	/**
	 * Comma-joined ids of the ticked messages, built by getId and sent by changeRed and Dealmsg;
	 * tapping a row also stores that message's id here.
	 */
	String str;
	/**
	 * Path suffix appended to the list URL; it starts with no trailing digit, the unread button
	 * sets the -0 form, the read button sets the -1 form, and every later reload reuses whatever
	 * it holds then.
	 */
	String id="/mymastermsglist-";
	/**
	 * Ids of messages whose row check box is ticked; getView reads it to restore ticks, and it is
	 * emptied after each read or delete request.
	 */
	public List<String> list =new ArrayList<String>();
	/**
	 * The adapter is attached before the first request, so the empty list renders at once and the
	 * request's callback has an adapter to refresh.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.master_msg);
		finId();
		mContext = this;
		adapter = new MyAdapter();
		listView_msg.setAdapter(adapter);
		getInfoByHttp(mContext,id);
		Action();
	}

	/**
	 * Wires the top bar and the bottom action bar to onClick; it runs after finId because every
	 * view it touches must already be looked up.
	 */
	private void Action() {
		image_more.setImageResource(R.drawable.edit_compile);
		image_more.setVisibility(View.VISIBLE);//设置显示
		image_more.setOnClickListener(this);
		topbar_left.setOnClickListener(this );
		topbar_centre.setText("消息");
		layout_deletemsg.setOnClickListener(this);
		layout_read.setOnClickListener(this );
		layout_unread.setOnClickListener(this );
		listView_msg = (ListView)findViewById(R.id.listView_msg);
	}
    /**
     * 获取message
     * @param c
     */
    private void getInfoByHttp(final Context c,String id) {
		AsyncHttpClient client =new AsyncHttpClient();
		// The URL is the base address, link and GET prefix followed by id, so each suffix stored
		// in id gives a separate request path.
		String baseUrl = ApiClient_url.baseURL + ApiClient_url.baseLink +	ApiClient_url.get+id;
		getCookies cookie=new getCookies();
		client.setCookieStore(cookie.getCookie(c));
		client.get(baseUrl, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					// A new progress dialog is made for each request and kept in the shared field,
					// which onSuccess and onFailure then dismiss.
					progressdialog = new ProgressDialog(c,"正在加载...",c.getResources().getColor(R.color.BackgroundColor));
					progressdialog.show();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
						progressdialog.dismiss();
					// Only a 200 reply whose status field reads true replaces the list; any other
					// reply leaves the old rows in place without a message.
					if (statusCode == 200) {
						String body =new String (responseBody);
						JSONObject object = JSONObject.parseObject(body);
						Log.v("=========", object.toString());
						if (object.getString("status").equals("true")) {
							JSONArray array =object.getJSONArray("info");
							// Assigns a new list rather than filling the old one; this works
							// because MyAdapter reads listmy_msg on every call instead of keeping
							// its own reference.
							listmy_msg  =JSONArray.parseArray(array.toString(),My_msg.class );
							adapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
						progressdialog.dismiss();
					Toast.makeText(c, "失败", Toast.LENGTH_SHORT).show();
				}
					});
	}

	/**
	 * Looks up every view this activity uses; it must run after setContentView, because
	 * findViewById searches the layout set there.
	 */
	private void finId() {
		layout_unread = (LinearLayout)findViewById(R.id.layout_unread);
		layout_deletemsg = (LinearLayout)findViewById(R.id.layout_deletemsg);
		layout_read = (LinearLayout)findViewById(R.id.layout_read);
		listView_msg = (ListView)findViewById(R.id.listView_msg);
		topbar_centre = (TextView)findViewById(R.id.topbar_centre);
		topbar_left = (ImageView)findViewById(R.id.topbar_left);
		image_more =  (ImageView)findViewById(R.id.image_more);
		layout_tab = (LinearLayout)findViewById(R.id.layout_tab);
		layout_unread = (LinearLayout)findViewById(R.id.layout_unread);
	}
    
	/**
	 * Holds the row views of the message list layout so they can be filled without searching the
	 * row again.
	 */
	class ViewHolder {
		CheckBox check_box;//选择框
		TextView  title,tv_time;//标题  时间
	}
    /**
     * Adapter over listmy_msg; each row shows one message's text and date, tints its title by read
     * state, and carries a check box tied to list.
     */
    public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return  listmy_msg.size();
		}
		@Override
		public Object getItem(int position) {
			return listmy_msg.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			final My_msg item =listmy_msg.get(position);
			// 每次都重新创建条目视图
			View view = null;
			if (view == null) {
					mHolder = new ViewHolder();
					view = getLayoutInflater().inflate(R.layout.my_msglist, null);
					mHolder.check_box = (CheckBox)view.findViewById(R.id.check_box);
					mHolder.title = (TextView)view.findViewById(R.id.title);
					mHolder.tv_time = (TextView)view.findViewById(R.id.tv_time);
					view.setTag(mHolder);
					} else {
					     mHolder = (ViewHolder) view.getTag();
			}
			// Any isread value other than the exact string false turns the title red; a fresh row
			// is inflated on each call, so no reset to the default color is needed.
			if (!item.isread.equals("false")) {
				mHolder.title.setTextColor(mContext.getResources().getColor(R.color.red));
			}
			mHolder.title.setText(item.message); //标题
			mHolder.tv_time.setText(item.createdate); //时间
			// The check box is shown only if the edit bar is visible when the row is built;
			// otherwise it keeps the visibility set in the row layout.
			if (layout_tab.getVisibility() == View.VISIBLE) {
				  mHolder.check_box.setVisibility(View.VISIBLE);
			} 
			// The tick is restored from list before the listener is attached, so setting it here
			// does not add or remove an id.
			mHolder.check_box.setChecked(list.contains(item.id));
			mHolder.check_box.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener(){
					@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// Ticking appends the id and unticking removes one matching entry,
							// keeping list in step with the boxes.
							if (isChecked) {
								list.add(item.id);
							}else {
									Log.v("=======移除", isChecked+item.id);
									list.remove(item.id);
									}
						}});
			// Tapping a row opens a dialog with the full message text and one button that closes
			// it.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					str =listmy_msg.get(position).id;
					String title = listmy_msg.get(position).message;
					final Dialog dialog = new Dialog(mContext, "详情", item.message);
					dialog.addAcceptButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
						dialog.show();
				}
			});
			return view;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.layout_unread://未读
			// Switches to the -0 suffix and reloads at once.
			id="/mymastermsglist-0";
			getInfoByHttp(mContext, id);
			break;
		case R.id.layout_read:
			// getId runs first so str holds the ticked ids before changeRed reads it. id changes
			// after the call, but changeRed's callbacks read the field only when the reply
			// arrives, so the reload after marking uses the -1 suffix. Clearing list right away
			// does not affect the request, because the ids are already in its parameters.
			getId();
			changeRed(str);
			list.clear();
			id="/mymastermsglist-1";
			break;	
		case R.id.layout_deletemsg://删除
			// The ids are joined before Dealmsg puts str into its request parameters, so clearing
			// list afterwards leaves the request already built unchanged.
			getId();
			Log.v("getId(); =========  删除",  str);
			Dealmsg();
			list.clear();
			break;	
		case R.id.image_more://编辑
			if (layout_tab.getVisibility() == View.VISIBLE) {
				   layout_tab.setVisibility(View.GONE);
			}else {
				layout_tab.setVisibility(View.VISIBLE);
			}
		break;	
		default :
			break;
		}
	}
	//删除信息
	private void Dealmsg(){
		AsyncHttpClient client =new AsyncHttpClient();
		String baseUrl = ApiClient_url.baseURL + ApiClient_url.baseLink +ApiClient_url.post;
		getCookies cookie=new getCookies();
		client.setCookieStore(cookie.getCookie(mContext));
		RequestParams params =new  RequestParams();
	    // Posts the delete code with the comma-joined ids, such as a,b for two ticked messages;
	    // with nothing ticked, id is sent empty.
	    params.put("code", "mymasterdelmsg");
	    params.put("id",str);
		client.post(baseUrl, params,new AsyncHttpResponseHandler() {
				@Override
						public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
							if (statusCode== 200) {
								String body =new String (responseBody);
								JSONObject object =JSONObject.parseObject(body);
								String msg = object.getString("message");
								Log.v("======== ", object.toString());
								// A true status reloads the list with the current suffix; in
								// either case the server's message text is shown as a toast.
								if (object.getString("status").equals("true")) {
									Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
									getInfoByHttp(mContext, id);
								}else {
									Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
								}
							}
						}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Toast.makeText(mContext, "访问服务出错", Toast.LENGTH_SHORT).show();
				}
			});
	}
	/*
	 * 拼接id
	 */
	private void  getId(){
	//拼接字符串
			StringBuilder sb = new StringBuilder();
			// Appends each id followed by a comma, then cuts at the last comma: ids a and b build
			// "a,b," and end as "a,b". An empty list leaves str empty, and the length check keeps
			// lastIndexOf from returning -1 into substring.
			for (int i = 0; i < list.size(); i++) {
				sb.append(list.get(i) + ",");
			}
			str = sb.toString();
			// 去掉字符串末尾","
			if (str.length() > 0) {
				str = str.substring(0, str.lastIndexOf(","));
			}
	}
	//标记为已读
	private void changeRed(String id){
		// The parameter id holds the joined ids sent to the server and hides the field of the same
		// name, which is why the reloads below name My_msgAct.this.id.
		AsyncHttpClient client =new AsyncHttpClient();
		String baseUrl = ApiClient_url.baseURL + ApiClient_url.baseLink+ApiClient_url.post;
		getCookies cookie=new getCookies();
		client.setCookieStore(cookie.getCookie(mContext));
		RequestParams params =new  RequestParams();
	    params.put("code", "mymasterreadmsg");
	    params.put("id",id);
		client.post(baseUrl, params,new AsyncHttpResponseHandler() {
				@Override
						public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
						if (statusCode== 200) {
								String body =new String (responseBody);
								JSONObject object =JSONObject.parseObject(body);
								String msg = object.getString("message");
								if (object.getString("status").equals("true")) {	
									Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
								}else {
									Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
								}
							}
						// The list is reloaded after any 200-or-not reply and also on failure, so
						// the rows are rebuilt from the server's current data after every marking
						// attempt.
						getInfoByHttp(mContext, My_msgAct.this.id);
					 }
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Toast.makeText(mContext, "访问服务出错", Toast.LENGTH_SHORT).show();
					getInfoByHttp(mContext, My_msgAct.this.id);
				}
			});
 }
}
