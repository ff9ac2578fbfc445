/*
 * Lists either factories or stores with their audit state, chosen by the intent extra "type": "F"
 * selects factories, and anything else, null included, selects stores. Pages are fetched with GET
 * requests and fed into MyAdapter, which replaces its list for page 1 and appends later pages. num
 * tracks the last requested page, and totalcount holds the server's total. Pull-to-refresh, or a
 * return with RESULT_OK from a detail screen, reloads page 1. Scrolling to the bottom while idle
 * requests the next page, and a failed request steps num back so that page is asked for again.
 * Tapping a row opens the matching detail activity with that row's record.
 */
package com.lordenor.examine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.calmedor.SystemBar;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.Util.ToatUtil;
import com.lordenor.bean.fty_bean;
import com.lordenor.cookies.getCookies;
import com.lordenor.ui.CheckUpAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class StoreListAct extends Activity implements OnScrollListener,
        SwipeRefreshLayout.OnRefreshListener {
    private ListView lv;
    private MyAdapter maAdapter;
    private Context context;
    private ProgressDialog progressdialog;
    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView centre;
    private ImageView left;
    /**
     * Set from each successful response's totalcount and compared against page numbers in
     * onScrollStateChanged.
     */
    private int totalcount;
    /**
     * 1-based number of the page most recently requested.
     */
    private int num = 1;
    private String type;
    // 店铺
    private List<Store_listV> storeList = new ArrayList<Store_listV>();
    public List<Store_listV> listVd = null;
    // 工厂
    private List<fty_bean> fty_List = null;// 适配器用
    private List<fty_bean> fty_beanList = new ArrayList<fty_bean>();// 赋值用
    private Dialog dialog;

    @Override
    public void onRefresh() {
        // Resets paging and reloads page 1 of whichever list type is shown; the page-1 success
        // handlers replace the adapter data and stop the refresh spinner.
        num = 1;
        synchronized (this) {
            if (type != null && type.equals("F")) {// 请求工厂
                factoryListByGet(1);
            } else {
                storeListByAsyncHttpClientGet(StoreListAct.this, 1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 这两个方法需要在setContentView方法前调用
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SystemBar.initSystemBar(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.swiperefresh_activity1);

        finId();
        context = StoreListAct.this;
        // type must be read before action(), which uses it to choose the title and the first
        // request.
        type = getIntent().getStringExtra("type");
        action();
    }

    // AsyncHttpClient的get请求用法
    private void storeListByAsyncHttpClientGet(final Context context, final int PageIndex) {
        AsyncHttpClient client_get = new AsyncHttpClient();
        // The page index and "-20" are appended to the store list path; for example, page 3 ends
        // in "3-20".
        String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get + ApiClient_url.storeList
                + PageIndex + "-20";

        getCookies cookie = new getCookies();
        client_get.setCookieStore(cookie.getCookie(context));
        client_get.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // The progress dialog and the refresh spinner are cleared first, whatever the
                // response holds.
                progressdialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);

                if (arg0 == 200) {
                    String result = new String(arg2);

                    Log.i("==========HttpClientGet  ", result);

                    try {

                        com.alibaba.fastjson.JSONObject jsonobject = com.alibaba.fastjson.JSONObject
                                .parseObject(result);

                        // On status "true", page 1 replaces the adapter's list and later pages are
                        // appended. For example, a pull refresh after pages 1 to 3 have loaded
                        // leaves only the fresh page 1.
                        if (jsonobject.getString("status").equals("true")) {
                            com.alibaba.fastjson.JSONArray jsonarray1 = jsonobject
                                    .getJSONArray("list");
                            totalcount = jsonobject.getIntValue("totalcount");
                            storeList = com.alibaba.fastjson.JSONArray.parseArray(
                                    jsonarray1.toString(), Store_listV.class);

                            if (PageIndex == 1) {
                                maAdapter.setBean(storeList);
                            } else {
                                maAdapter.addBean(storeList);
                            }
                            maAdapter.notifyDataSetChanged();

                        } else {
                            // For stores, a status other than "true" shows the server message and
                            // closes the whole screen.
                            String msg = jsonobject.getString("message");

                            Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                                    .show();
                            finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Steps num back so the next bottom-of-list scroll asks for this page
                        // again. For example, if page 2 fails, num becomes 1, and the next scroll
                        // increments it to 2 and retries.
                        StoreListAct.this.num = PageIndex - 1;
                        Toast.makeText(context, "失败", Toast.LENGTH_SHORT)
                                .show();
                    }

                }

            }

            @Override
            public void onStart() {
                super.onStart();
                // onStart runs before any result callback, so progressdialog is already set when
                // onSuccess or onFailure dismisses it.
                progressdialog = new ProgressDialog(StoreListAct.this, "正在加载...",
                        getResources().getColor(R.color.BackgroundColor));
                progressdialog.show();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                progressdialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                // Same rollback as in the parse-failure branch, so the failed page is retried on
                // the next bottom scroll.
                StoreListAct.this.num = PageIndex - 1;
                Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT)
                        .show();

            }
        });
    }

    private void finId() {
        lv = (ListView) findViewById(R.id.swiperefreshlayout_listview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);

        left = (ImageView) findViewById(R.id.topbar_left);
        centre = (TextView) findViewById(R.id.topbar_centre);
    }

    private void action() {
        // The adapter is created before the first request is sent, because the response handlers
        // call setBean or addBean on it.
        maAdapter = new MyAdapter(StoreListAct.this);
        left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (type != null && type.equals("F")) {
            centre.setText("工厂");
            factoryListByGet(1);// 请求工厂
        } else {
            centre.setText("店铺");
            storeListByAsyncHttpClientGet(this, 1);// 请求店铺
        }

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        lv.setAdapter(maAdapter);

        lv.setOnItemClickListener(new clickStoreMessage());
        lv.setOnScrollListener(this);
    }

    /**
     * Factory version of the store request. It uses the same URL scheme with the factory list
     * path, and a page above 1 is appended. A status other than "true" only shows a toast; the
     * screen stays open.
     */
    private void factoryListByGet(int page) {
        AsyncHttpClient client = new AsyncHttpClient();

        String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get + ApiClient_url.factoryList
                + page + "-20";
        getCookies cookie = new getCookies();
        client.setCookieStore(cookie.getCookie(context));

        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                progressdialog = new ProgressDialog(context, "加载数据",
                        getResources().getColor(R.color.BackgroundColor));
                progressdialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                progressdialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);

                String strData = new String(responseBody);
                Log.v("=======", strData);
                JSONObject object = JSONObject.parseObject(strData);
                String status = object.getString("status");

                if (status.equals("true")) {
                    totalcount = object.getIntValue("totalcount");

                    JSONArray array = object.getJSONArray("list");
                    fty_beanList = JSONArray.parseArray(array.toString(),
                            fty_bean.class);
                    // Page 1 (or lower) replaces the factory list; any higher page is appended to
                    // it.
                    if (page > 1) {
                        maAdapter.addBean2(fty_beanList);
                    } else {
                        maAdapter.setBean2(fty_beanList);
                    }
                    maAdapter.notifyDataSetChanged();

                } else {
                    String msg = object.getString("message");
                    ToatUtil.Toast_short(msg, context);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                progressdialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                // Steps num back to the page before the failed one, so that page is requested
                // again on the next bottom scroll.
                StoreListAct.this.num = page - 1;
                ToatUtil.Toast_short("访问服务失败", context);

            }
        });

    }

    /**
     * Renders whichever list matches type. The constructor starts both outer lists empty, so
     * getCount is 0 until the first page arrives.
     */
    private class MyAdapter extends BaseAdapter {

        ViewHolder mViewHolder;

        public MyAdapter(Context context) {
            listVd = new ArrayList<Store_listV>();
            fty_List = new ArrayList<fty_bean>();
        }

        // 工厂
        public void addBean2(List<fty_bean> beans) {
            fty_List.addAll(beans);
        }

        public void setBean2(List<fty_bean> beans) {
            // Keeps the given list itself rather than a copy, so later addBean2 calls grow that
            // same list.
            fty_List = beans;
        }

        // 店铺
        public void addBean(List<Store_listV> beans) {
            listVd.addAll(beans);
        }

        public void setBean(List<Store_listV> storeList) {
            // Keeps the given store list itself, so later addBean calls append to it.
            listVd = storeList;
        }

        @Override
        public int getCount() {
            // The count and the rows both follow type, so the adapter shows only one of its two
            // lists at a time.
            if (type != null && type.equals("F"))
                return fty_List.size();
            else
                return listVd.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            fty_bean fty_bean = null;
            Store_listV bean = null;
            if (type != null && type.equals("F")) {
                fty_bean = fty_List.get(position);
            } else {
                bean = listVd.get(position);
            }
            // A row is inflated only when no recycled view is given, and its ViewHolder is stored
            // as the tag. Every field is set again below because a reused row still shows the
            // previous item's text, colours and image.
            if (convertView == null) {

                mViewHolder = new ViewHolder();
                convertView = View.inflate(StoreListAct.this,
                        R.layout.examine_activity, null);

                mViewHolder.username = (TextView) convertView
                        .findViewById(R.id.examie_username);

                mViewHolder.userid = (TextView) convertView
                        .findViewById(R.id.examie_userid);

                mViewHolder.time = (TextView) convertView
                        .findViewById(R.id.examie_time);
                mViewHolder.confirm = (TextView) convertView
                        .findViewById(R.id.examie_confirm);

                mViewHolder.special = (TextView) convertView
                        .findViewById(R.id.examie_special);

                mViewHolder.imageview = (ImageView) convertView
                        .findViewById(R.id.examie_imageview);
                convertView.setTag(mViewHolder);

            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            if (type != null && type.equals("F")) {// 工厂
                mViewHolder.username.setText(fty_bean.ftyname);
                mViewHolder.userid.setText(fty_bean.ftyaddress);
                mViewHolder.time.setText(fty_bean.createdate);
                // Only the exact string "false" counts as unaudited, shown as a gray label with
                // home_nav3; any other value gets the green audited label with home_nav3_hover.
                if (fty_bean.isaudit.equals("false")) {
                    mViewHolder.confirm.setText("未审核");
                    mViewHolder.imageview.setImageResource(R.drawable.home_nav3);
                    mViewHolder.confirm.setTextColor(getResources().getColor(
                            R.color.gray));
                } else {
                    mViewHolder.confirm.setText("已审核");
                    mViewHolder.confirm.setTextColor(getResources().getColor(
                            R.color.green));
                    mViewHolder.imageview
                            .setImageResource(R.drawable.home_nav3_hover);
                }
                mViewHolder.special.setText("联系人：" + fty_bean.ftycontact);
            } else {
                mViewHolder.username.setText(bean.username);
                mViewHolder.userid.setText(bean.usercode);
                mViewHolder.time.setText(bean.createdate);
                if (bean.isaudit.equals("false")) {
                    mViewHolder.confirm.setText("未审核");
                    mViewHolder.imageview.setImageResource(R.drawable.home_nav3);
                    mViewHolder.confirm.setTextColor(getResources().getColor(
                            R.color.gray));
                } else {
                    mViewHolder.confirm.setText("已审核");
                    mViewHolder.confirm.setTextColor(getResources().getColor(
                            R.color.green));
                    mViewHolder.imageview
                            .setImageResource(R.drawable.home_nav3_hover);
                }

                // Label order: specialname if it is non-empty, else the special code, else a red
                // "未匹配" when special is null or empty.
                if (bean.specialname.equals("")) {

                    if (bean.special == null || bean.special.equals("")) {
                        mViewHolder.special.setTextColor(getResources().getColor(R.color.red));
                        mViewHolder.special.setText("未匹配");
                    } else {
                        mViewHolder.special.setTextColor(getResources().getColor(R.color.Main));
                        mViewHolder.special.setText(bean.special);
                    }
                } else {
                    mViewHolder.special.setTextColor(getResources().getColor(R.color.Main));
                    mViewHolder.special.setText(bean.specialname);
                }
            }

            return convertView;
        }

        /**
         * Cached child views of one row, kept as that row's tag.
         */
        private class ViewHolder {
            public TextView username;
            public TextView userid;
            public TextView time;
            public TextView confirm;
            public TextView special;
            public ImageView imageview;
        }
    }

    // 列表项点击，打开审核详情
    public class clickStoreMessage implements OnItemClickListener {
        /**
         * Factories open Facty_Check_Act with request 1 and stores open StoreMsgFAct with request
         * 0, each with the tapped record as extra "bean". The request code decides which list
         * onActivityResult reloads.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            if (type != null && type.equals("F")) {
                Intent in2 = new Intent(context, Facty_Check_Act.class);
                // The cast requires the factory record to be Serializable, so it can be stored as
                // a serializable extra.
                in2.putExtra("bean", (Serializable) fty_List.get(position));
                startActivityForResult(in2, 1);
            } else {
                Intent in = new Intent(StoreListAct.this, StoreMsgFAct.class);
                in.putExtra("bean", listVd.get(position));
                startActivityForResult(in, 0);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
            case SCROLL_STATE_IDLE:// 静止

                // Fires only when scrolling stops with the last row visible. num is incremented
                // even past the limit: with totalcount 3 and num 3, num becomes 4, the "最后" toast
                // shows and no request is sent. A refresh sets num back to 1.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    num++;
                    if (num <= totalcount) {

                        if (type != null && type.equals("F")) {// 请求工厂
                            factoryListByGet(num);
                        } else {
                            storeListByAsyncHttpClientGet(this, num);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "最后",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL: // 滑动
                break;
            case SCROLL_STATE_FLING:// 快速滑动
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from a store detail screen (request 0) or a factory detail screen (request 1)
        // reloads that list from page 1 with paging reset.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            num = 1;
            storeListByAsyncHttpClientGet(this, 1); // 更新店铺信息列表

        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            num = 1;
            factoryListByGet(1); // 更新工厂信息列表

        } else if (resultCode == 1) {
            // A result code of 1 from any request leads to this dialog; accepting it calls
            // CheckUpAct.getDataList with this activity.
            dialog = new Dialog(StoreListAct.this, "提示", "暂无资源，无法操作，是否更新资源");
            dialog.addAcceptButton("是");
            dialog.setOnAcceptButtonClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckUpAct.getDataList(StoreListAct.this);
                }
            });
            dialog.addCancelButton("否");
            dialog.show();
        }
    }
}
