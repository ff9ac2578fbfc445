/*
 * Shows the balance records for LoginListAct.usercode as a paged list loaded over HTTP. onCreate
 * finds the views, wires the adapter and the refresh and scroll listeners, then requests page 1. A
 * pull-to-refresh resets the page counter and requests page 1 again. Stopping a scroll with the
 * last row visible advances the counter and requests the next page while totalcount allows. Each
 * reply is parsed into MyAccountList beans that replace the adapter's rows on page 1 and are
 * appended otherwise; the field num is stepped back when a request fails.
 */
package com.lordenor.UserMessage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.calmedor.R;
import com.calmedor.SystemBar;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.json.JSONObject;

public class AccountDetailsAct extends Activity implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
    private ListView lv;// 列表
    private SwipeRefreshLayout swipeRefreshLayout;// 下拉刷新
    private ImageView left;
    private TextView centre;
    private MyAdapter ma;
    private ProgressDialog progressdialog;
    /**
     * Total record count reported by the server. It is 0 until the first successful reply, so
     * until then the scroll check treats any page beyond 1 as past the end.
     */
    private int totalcount;
    /**
     * 1-based number of the last page requested; changed by onRefresh, onScrollStateChanged and a
     * failed request.
     */
    private int num = 1;
    /**
     * Holds the last page parsed; after page 1 the adapter keeps this same list object.
     */
    private List<MyAccountList> lists = new ArrayList<MyAccountList>();

    // 实现下拉刷新的这个接口
    @Override
    public void onRefresh() {
        // Resets the counter before requesting, so the next scroll to the bottom asks for page 2.
        num = 1;
        accountDetailsByAsyncHttpClientGet(this, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SystemBar.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swiperefresh_activity1);
        finId();
        action();
        // Runs after action(), so the adapter exists when the reply arrives.
        accountDetailsByAsyncHttpClientGet(this, 1);
    }

    private void finId() {
        lv = (ListView) findViewById(R.id.swiperefreshlayout_listview);
        left = (ImageView) findViewById(R.id.topbar_left);
        centre = (TextView) findViewById(R.id.topbar_centre);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);

    }

    private void action() {
        // Created before setAdapter below; the list stays empty until the first page arrives.
        ma = new MyAdapter(this);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        centre.setText("账号明细");
        swipeRefreshLayout.setOnRefreshListener(this);// 监听下拉刷新
        // 多种颜色 这个下拉的圈圈
        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        lv.setAdapter(ma);
        lv.setOnScrollListener(this);
    }

    private void accountDetailsByAsyncHttpClientGet(final Context context, final int num) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The path ends with the page number and a page size of 20, the same 20 used by the
        // end-of-list check; page 3 ends in "-3-20".
        String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get + "/userbalancerecord-" + LoginListAct.usercode + "-" + num + "-20";
        // Sends the cookies returned by getCookies with this request.
        CookieStore Cookie = new getCookies().getCookie(context);
        client.setCookieStore(Cookie);

        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // A new dialog is made for each request; onSuccess and onFailure both dismiss it.
                progressdialog = new ProgressDialog(AccountDetailsAct.this, "正在加载...", getResources().getColor(R.color.BackgroundColor));
                progressdialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressdialog.dismiss();
                // Stops the refresh spinner whichever way the request was started.
                swipeRefreshLayout.setRefreshing(false);// 关闭小圆圈
                // Replies with any other status code do nothing beyond closing the dialog and the
                // spinner.
                if (statusCode == 200) {
                    String result = new String(responseBody);
                    Log.i("=======", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");

                        // status is compared as the string "true" or "false"; any other value
                        // changes nothing.
                        if (status.equals("true")) {
                            totalcount = jsonObject.getInt("totalcount");// 获取总记录数

                            // num here is the request's page parameter, which shadows the field. A
                            // reply is therefore placed by the page it asked for, even if the
                            // field has moved since.
                            lists = JSONArray.parseArray(jsonObject.getJSONArray("list").toString(), MyAccountList.class);
                            // 第一次加载的时候替换原有数据，之后追加
                            if (num == 1) {
                                ma.setBean(lists);
                            } else {
                                ma.addBean(lists);
                            }

                            ma.notifyDataSetChanged();
                        } else if (status.equals("false")) {
                            String msg = jsonObject.getString("message");
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            // The activity closes after showing the server's message.
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors, including a missing key, keep the current rows and only
                        // show a toast.
                        Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressdialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                // A failed page 3 sets the field to 2; the next scroll to the bottom raises it to
                // 3 and repeats that request.
                AccountDetailsAct.this.num = num - 1;// 请求失败，页码回退以便重新加载该页

            }

        });
    }

    /** 自定义的 适配器 */
    private class MyAdapter extends BaseAdapter {
        /**
         * Rows shown by the list; setBean swaps the object, while addBean appends to whichever
         * list is current.
         */
        public List<MyAccountList> list_bean = null;
        ViewHolder mViewHolder;

        public MyAdapter(Context ct) {
            super();
            list_bean = new ArrayList<MyAccountList>();
        }

        public void addBean(List<MyAccountList> lists) {
            list_bean.addAll(lists);
        }

        public void setBean(List<MyAccountList> lists) {
            list_bean = lists;
        }

        @Override
        public int getCount() {
            return list_bean.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            MyAccountList userbean = list_bean.get(position);
            // Inflates a row and caches its four views in a ViewHolder tag only when no recycled
            // view is given; otherwise the cached views are reused.
            if (v == null) {
                mViewHolder = new ViewHolder();
                v = View.inflate(AccountDetailsAct.this, R.layout.account_activity, null);
                mViewHolder.money = (TextView) v.findViewById(R.id.money);
                mViewHolder.remark = (TextView) v.findViewById(R.id.remark);
                mViewHolder.status = (ImageView) v.findViewById(R.id.status);
                mViewHolder.datetime = (TextView) v.findViewById(R.id.datetime);
                v.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) v.getTag();
            }

            mViewHolder.money.setText(userbean.money + "元");
            mViewHolder.remark.setText(userbean.remark);
            mViewHolder.datetime.setText(userbean.datetime);
            // Only status codes 1, 2, 4 and 8 set an icon; any other code leaves the image the
            // view already had.
            if (userbean.status.equals("1")) {
                mViewHolder.status.setImageResource(R.drawable.chongzhi);
            } else if (userbean.status.equals("2")) {
                mViewHolder.status.setImageResource(R.drawable.fukuan);
            } else if (userbean.status.equals("4")) {
                mViewHolder.status.setImageResource(R.drawable.xianjin);
            } else if (userbean.status.equals("8")) {
                mViewHolder.status.setImageResource(R.drawable.quxiao);
            }

            return v;
        }

        private class ViewHolder {
            public TextView money;
            public TextView remark;
            public ImageView status;
            public TextView datetime;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // 数据已经滑到最后
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // Runs only when scrolling stops with the last row on screen. The counter
                    // moves first, then the page is requested only if the earlier pages hold fewer
                    // rows than totalcount. With totalcount 45, page 3 passes since 40 < 45, and
                    // page 4 fails since 60 >= 45, which shows the toast.
                    num++;
                   if ((num - 1) * 20 < totalcount) {
                        accountDetailsByAsyncHttpClientGet(this, num);
                    } else {
                        Toast.makeText(getApplicationContext(), "最后", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            default:
                break;
        }
    }
}
