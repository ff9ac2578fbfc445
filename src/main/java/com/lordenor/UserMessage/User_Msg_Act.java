/*
 * Shows the signed-in user's "me" page as a grid of icon-and-label tiles that open the account,
 * recharge, notice, message, feedback, help and about screens or run version, resource and cache
 * actions. onCreate wires the views and starts userByAsyncHttpClientGet, whose success callback
 * fills the user list and only then attaches MyAdapter to the grid. MyAdapter and the click
 * listener both branch on LoginListAct.role: role "G" uses iconMaster/icon2, and every other role
 * uses iconName/icon, so tile positions differ by one after index 2. Cached version data lives in
 * the "MessageCakeUp" preferences and is read back on each refresh.
 */
package com.lordenor.UserMessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.Login_Act;
import com.calmedor.R;
import com.calmedor.SystemBar;
import com.gc.materialdesign.widgets.Dialog;
import com.lordenor.Util.BitmapTool;
import com.lordenor.bean.UserInfo2;
import com.lordenor.feedback.UserFeedbackAct;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.newPay.RechargeAct;
import com.lordenor.ui.Cash_Act;
import com.lordenor.ui.CheckUpAct;
import com.lordenor.ui.MasterSupp_Act;
import com.lordenor.ui.My_msgAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

public class User_Msg_Act extends Activity implements View.OnClickListener {
	protected static final int UPDATE_TEXT = 1;
	/**
	 * Replaced on every successful user request and handed to UserInfo_Act from tile 0; stays null
	 * until the first request succeeds.
	 */
	public static UserInfo2 mUserInfo = null;
	/**
	 * Tile labels for roles other than "G"; index i pairs with icon[i] and with the click position
	 * i.
	 */
	public static String[] iconName = { "余额", "账户明细", "在线充值", "示例网公告", "消息",
			"投诉与建议", "当前版本", "检查资源", "清理缓存", "帮助", "关于", "我的资料" };
	/**
	 * Tile labels for role "G"; the extra 代金券 entry at index 3 pushes every later label one slot
	 * right compared with iconName.
	 */
	public static String[] iconMaster = { "余额", "账户明细", "在线充值", "代金券",
			"示例网公告", "消息", "投诉与建议", "当前版本", "检查资源", "清理缓存", "帮助", "关于"

	};
	/**
	 * Reused by every click branch; each branch overwrites it before starting an activity.
	 */
	Intent in;
	private GridView gview;
	private TextView topbar_centre;// 中间文本
	private ImageView topbar_left;// 左边图片
	TextView topbar_right;
	private Context mContext;
	/**
	 * Holds exactly three strings once a request succeeds: balance, app edition and stored
	 * resource version, read by index in getView.
	 */
	private ArrayList<String> user = new ArrayList<String>();// 用户信息
	private MyAdapter ma;
	/**
	 * Shared by the clear-cache prompt and the "敬请期待" prompt; each opens a new Dialog and
	 * overwrites the previous reference.
	 */
	private Dialog dialog;

	/**
	 * Drawables for roles other than "G", same length (12) and order as iconName.
	 */
	public int[] icon = { R.drawable.more_money, R.drawable.more_account,
			R.drawable.more_mall, R.drawable.more_notice,
			R.drawable.more_message, R.drawable.more_feedback,
			R.drawable.my_version, R.drawable.more_upgrade,
			R.drawable.more_manual, R.drawable.more_help,
			R.drawable.more_adjustment,R.drawable.zhishu_1 };
	/**
	 * Drawables for role "G", same length (12) and order as iconMaster.
	 */
	public int[] icon2 = { R.drawable.more_money, R.drawable.more_account,
			R.drawable.more_mall, R.drawable.cash_quan, R.drawable.more_notice,
			R.drawable.more_message, R.drawable.more_feedback,
			R.drawable.my_version, R.drawable.more_upgrade,
			R.drawable.more_manual, R.drawable.more_help,
			R.drawable.more_adjustment };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usermessage);
		finId();
		mContext = this;
		ma = new MyAdapter();
		// The grid stays empty until this request succeeds, because setAdapter is only called
		// inside its success callback.
		userByAsyncHttpClientGet(this);
		gview.setOnItemClickListener(new click());

	}

	/**
	 * 查找控件并设置顶部栏
	 */

	private void finId() {
		gview = (GridView) findViewById(R.id.gview);
		topbar_centre = (TextView) findViewById(R.id.topbar_centre);
		topbar_left = (ImageView) findViewById(R.id.topbar_left);
		topbar_right = (TextView) findViewById(R.id.topbar_right);
		topbar_right.setText("重新登录");
		topbar_centre.setText("我");
		topbar_left.setOnClickListener(this);
		topbar_right.setText("重新登录");
		topbar_right.setOnClickListener(this);
	}

	/**
	 * 网格项点击处理
	 */
	private class click implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions 0–2 mean the same for both roles; the role checks below match none of
			// them, so these branches never also trigger a role action.
			if (position == 0) {
				in = new Intent(mContext, UserInfo_Act.class);
				in.putExtra("user", mUserInfo);
				// Request code 0 is matched in onActivityResult to reload the user data when
				// UserInfo_Act returns RESULT_OK.
				startActivityForResult(in, 0);
			} else if (position == 1) {
				in = new Intent(mContext, AccountDetailsAct.class);
				startActivity(in);
			} else if (position == 2) {
				in = new Intent(mContext, RechargeAct.class);
				startActivity(in);
			}
			// Role "G" follows the iconMaster order, so here position 3 is the voucher tile and
			// each later action sits one index higher than in the else branch.
			if (LoginListAct.role.equals("G")) {
				if (position == 3) {
					in = new Intent(mContext, Cash_Act.class);
					startActivity(in);
				}
				if (position == 4) {// 公告
					in = new Intent(mContext, OtherOptions_Act.class);
					// 设置网络地址和标题
					in.putExtra("message", ApiClient_url.getartilceinfoNotice);
					in.putExtra("title", "公告");
					startActivity(in);
				}
				if (position == 5) {// 消息
					in = new Intent(mContext, My_msgAct.class);
					startActivity(in);
				}
				if (position == 6) {// 投诉与建议
					in = new Intent(mContext, UserFeedbackAct.class);
					startActivity(in);
				}
				if (position == 7) {// 当前版本
					CheckUpAct cp = new CheckUpAct();
					cp.cakeByAsyncHttpClientPostRun(mContext);

				}
				if (position == 8) {// 检查资源
					CheckUpAct.Check(mContext);
					// Reloads user data so the resource-version tile re-reads the "MessageCakeUp"
					// preference after the check.
					userByAsyncHttpClientGet(mContext);
				}
				if (position == 9) {
					// 清理缓存
					clearMomey();
				}

				if (position == 10) {
					in = new Intent(mContext, OtherOptions_Act.class);
					// 设置网络地址和标题
					in.putExtra("message", ApiClient_url.getarticleinfoHelp);
					in.putExtra("title", "帮助");
					startActivity(in);
				}
				if (position == 11) {
					// 设置网络地址和标题
					in = new Intent(mContext, OtherOptions_Act.class);
					in.putExtra("message", ApiClient_url.about);
					in.putExtra("title", "关于");
					startActivity(in);
				}
			} else {
				// Other roles follow iconName order: notice at 3, messages at 4, through about at
				// 10.
				if (position == 3) {
					in = new Intent(mContext, OtherOptions_Act.class);
					// 设置网络地址和标题
					in.putExtra("message", ApiClient_url.getartilceinfoNotice);
					in.putExtra("title", "公告");
					startActivity(in);
				} else if (position == 4) {
					in = new Intent(mContext, My_msgAct.class);
					startActivity(in);
				} else if (position == 5) {
					in = new Intent(mContext, UserFeedbackAct.class);
					startActivity(in);
				} else if (position == 6) {
					CheckUpAct cp = new CheckUpAct();
					cp.cakeByAsyncHttpClientPostRun(mContext);
				} else if (position == 7) {// 检查资源
					CheckUpAct.Check(mContext);
					userByAsyncHttpClientGet(mContext);
				} else if (position == 8) {
					clearMomey();
				} else if (position == 9) {
					in = new Intent(mContext, OtherOptions_Act.class);
					// 设置网络地址和标题
					in.putExtra("message", ApiClient_url.getarticleinfoHelp);
					in.putExtra("title", "帮助");
					startActivity(in);
				} else if (position == 10) {
					in = new Intent(mContext, OtherOptions_Act.class);
					// 设置网络地址和标题
					in.putExtra("message", ApiClient_url.about);
					in.putExtra("title", "关于");
					startActivity(in);
				} else if (position == 11) {
					// The last tile opens MasterSupp_Act only for role "D"; any other role gets a
					// placeholder dialog.
					if (LoginListAct.role.equals("D")) {
						in = new Intent(mContext, MasterSupp_Act.class);
						startActivity(in);
					}else{

						dialog = new Dialog(mContext, "提示", "敬请期待");
						dialog.addAcceptButton("确定");
						dialog.addCancelButton("取消");
						dialog.show();
					}

					
				}
			}
		}

		/**
		 * The image memory cache is cleared immediately, before the user answers the prompt, so
		 * even Cancel leaves it empty.
		 */
		private void clearMomey() {
			// 清理内存缓存
			ImageLoader.getInstance().clearMemoryCache();
			dialog = new Dialog(mContext, "", "是否清理缓存");
			dialog.addAcceptButton("清理");
			dialog.addCancelButton("取消");
			dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Wipes all "InformationStorage" entries and removes the stored version
						// message; a failure here is only logged and the success toast still
						// shows.
						setDataList(mContext);
						setMessage(null, mContext);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Toast.makeText(mContext, "清理成功", Toast.LENGTH_SHORT).show();
					// Refreshes the tiles; with the version message gone, versionCode falls back
					// to "" and the resource tile shows blank.
					userByAsyncHttpClientGet(mContext);

				}
			});
			dialog.setOnCancelButtonClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});
			dialog.show();

		}
	}

	/**
	 * 用户信息请求
	 */
	private void userByAsyncHttpClientGet(final Context context) {
		// Builds a new client on every call; the 10-second timeout applies to this request only.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ApiClient_url.baseURL + ApiClient_url.baseLink
				+ ApiClient_url.user;
		RequestParams params = new RequestParams();
		// Identifies the user by LoginListAct.usercode, sent as the "id" query parameter.
		params.put("id", LoginListAct.usercode);
		client.setTimeout(10 * 1000);// 10秒超时
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				// Only HTTP 200 is processed; any other success status is ignored without
				// feedback.
				if (statusCode == 200) {
					String json = new String(responseBody);
					Log.i("", json);
					try {
						JSONObject jsonObject = JSONObject.parseObject(json);
						// A "status" other than "1" shows the server's "message" as a toast and
						// leaves the previous tile values as they were.
						if (jsonObject.getString("status").equals("1")) {
							JSONObject baseis = jsonObject
									.getJSONObject("baseis");
							mUserInfo = JSONObject.parseObject(
									baseis.toString(), UserInfo2.class);
							// Stays "" when no version message is stored; otherwise taken from the
							// "v" field of the stored JSON.
							String versionCode = "";
							String cakeUp = getMessage(context);
							if (cakeUp != null) {
								JSONObject cakeV = JSONObject
										.parseObject(cakeUp);
								versionCode = cakeV.getString("v");

							}
							// Add order fixes the indices getView reads: 0 balance (for example,
							// money 12.5 gives "12.5￥"), 1 edition with a "v" suffix, 2 stored
							// version.
							user.clear();
							user.add(mUserInfo.money + "￥");
							user.add(ApiClient_url.edition + "v");
							user.add(versionCode);
							// The adapter is re-attached on each success so the grid redraws with
							// the new user list.
							gview.setAdapter(ma);
							ma.notifyDataSetChanged();

						} else {
							String message = jsonObject.getString("message");
							Toast.makeText(context, message, Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();

			}
		});
	}

	/**
	 * Returns null when nothing is stored under "message", which the caller treats as "no version
	 * known".
	 */
	private String getMessage(Context context) {
		SharedPreferences sp = context.getSharedPreferences("MessageCakeUp",
				Context.MODE_PRIVATE);
		String s = sp.getString("message", null);
		return s;

	}

	/**
	 * 接受UserInfo_Act里面回调回来的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the UserInfo_Act request (code 0) with RESULT_OK triggers a reload; cancelled
		// returns leave the tiles unchanged.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			userByAsyncHttpClientGet(this);
		}
	}

	private void setMessage(String message, Context context) {
		SharedPreferences sp = context.getSharedPreferences("MessageCakeUp",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Writing null here removes the key, so getMessage later returns null.
		editor.putString("message", message);
		editor.commit();

	}

	private void setDataList(Context context) throws Exception {
		SharedPreferences sp = context.getSharedPreferences("InformationStorage",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Clears every key in the "InformationStorage" file, not a single entry.
		editor.clear();
		editor.commit();

	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topbar_right:
			// Drops the persisted HTTP cookies before opening Login_Act; this activity is not
			// finished, so it stays on the back stack.
			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
			myCookieStore.clear();
			Intent intent = new Intent(mContext, Login_Act.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * 适配器
	 * 
	 */
	private class MyAdapter extends BaseAdapter {
		ViewHolder mViewHolder;// 存储图片和文字的容器

		/**
		 * 获得item的数量
		 */
		@Override
		public int getCount() {
			// Both roles show 12 tiles: icon and icon2 have the same length, so this count fits
			// either label array.
			return icon.length;
		}

		/**
		 * 获得携带的对象
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		/**
		 * 获得item的id
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 获得每一个item显示的view 设置view的显示内容，相当于listview的getview方法 加载特性
		 */
		@Override
		public View getView(int position, View converToView, ViewGroup parent) {
			// Recycled views carry their ViewHolder in the tag, so the child lookups run only when
			// a cell is first inflated.
			if (converToView == null) {
				mViewHolder = new ViewHolder();
				// 通过xml找到布局内容
				converToView = View.inflate(mContext,
						R.layout.usermessage_gridview, null);
				mViewHolder.text = (TextView) converToView
						.findViewById(R.id.user_text);
				mViewHolder.cone = (TextView) converToView
						.findViewById(R.id.user_cone);
				mViewHolder.imaged = (ImageView) converToView
						.findViewById(R.id.user_image);
				converToView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) converToView.getTag();
			}
			// Role is read on each bind, and it must match the role check in the click listener so
			// labels and actions line up.
			if (LoginListAct.role.equals("G")) {
				// 给布局的内容赋值
				mViewHolder.text.setText(iconMaster[position]);
				mViewHolder.imaged.setImageBitmap(BitmapTool.readBitMap(
						mContext, icon2[position]));

				// For role "G" the red detail text goes on balance (0), version (7) and resource
				// (8); user must already hold three entries, which the request callback ensures
				// before setAdapter.
				if (position == 0) {
					mViewHolder.cone.setTextColor(mContext.getResources()
							.getColor(R.color.red));// 设置字体颜色
					mViewHolder.cone.setText(user.get(0));
				} else if (position == 7) {
					mViewHolder.cone.setTextColor(mContext.getResources()
							.getColor(R.color.red));// 设置字体颜色
					mViewHolder.cone.setText(user.get(1));
				} else if (position == 8) {
					mViewHolder.cone.setTextColor(mContext.getResources()
							.getColor(R.color.red));// 设置字体颜色
					mViewHolder.cone.setText(user.get(2));
				}

			} else {
				// 给布局的内容赋值
				mViewHolder.text.setText(iconName[position]);
				mViewHolder.imaged.setImageBitmap(BitmapTool.readBitMap(
						mContext, icon[position]));

				/**
				 * 余额、版本和资源信息显示为红色
				 */
				if (position == 0) {
					mViewHolder.cone.setTextColor(mContext.getResources()
							.getColor(R.color.red));// 设置字体颜色
					mViewHolder.cone.setText(user.get(0));
				} else if (position == 6) {
					mViewHolder.cone.setTextColor(mContext.getResources()
							.getColor(R.color.red));// 设置字体颜色
					mViewHolder.cone.setText(user.get(1));
				} else if (position == 7) {
					mViewHolder.cone.setTextColor(mContext.getResources()
							.getColor(R.color.red));// 设置字体颜色
					mViewHolder.cone.setText(user.get(2));
				}
			}
			return converToView;
		}

		private class ViewHolder {
			public TextView text;
			public TextView cone;
			public ImageView imaged;
		}

	}

}
