/*
 * Shows a paged, pull-to-refresh list of acceptance records fetched as JSON over HTTP, 20 rows per
 * page, and opens an image pager when a row is tapped. yanshou_ListByGet builds the request URL
 * from the page number and an optional filter suffix kept in endurl. On success, page 1 replaces
 * the adapter's rows and later pages are appended. Scrolling to the bottom while idle requests the
 * next page. The search screen can hand back a ready-made result list, a new filter and a new
 * total. The shared counters num and totalCount decide which page is fetched next and when paging
 * stops.
 */
package com.lordenor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.lordenor.Util.BaseTools;
import com.lordenor.Util.ToatUtil;
import com.lordenor.bean.Yanshou;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoView.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Yansh_OrderAct  extends BaseAct implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener{
	private  ListView lv  ;
	private  MyAdapter maAdapter ;
	/**
	 * Total row count reported by the server or by the search screen; used only to work out how
	 * many 20-row pages exist.
	 */
	private int totalCount;
	/**
	 * Number of the page most recently requested, starting at 1; a failed request rolls it back by
	 * one so the same page is tried again.
	 */
	private int num = 1;
	private TextView topbar_right;
	private TextView centre;
	private Context mcContext;
	private ImageView left;
	private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Optional suffix appended to the list URL as a filter; null means no filter.
     */
    String endurl;
    private List<Yanshou> list = new ArrayList<Yanshou>();
    /**
     * SendInstallNo of every row currently in the adapter, in row order, so a tapped position
     * indexes straight into it for ImagePagerActivity.
     */
    private ArrayList<String> idList = new ArrayList<String>();
    private int Request_Code = 100;
    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads page 1 and resets endurl to the launch intent's value, so any
        // filter set by the search screen is dropped.
        num = 1;
        endurl = getIntent().getStringExtra("endurl");
        yanshou_ListByGet(this ,1);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yanshou_activity);
        mcContext =this;
        finId();
        action();

        endurl = getIntent().getStringExtra("endurl");
        yanshou_ListByGet(this ,num);

    }
    private void finId() {
         lv = (ListView) findViewById(R.id.swiperefreshlayout_listview);
         left = (ImageView) findViewById(R.id.topbar_left);
         centre = (TextView)findViewById(R.id.topbar_centre);
         swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip);
         topbar_right = (TextView) findViewById(R.id.topbar_right);
         topbar_right.setText("查询");
         centre.setText("验收单");

    }
    private void action() {
        // The adapter keeps its own yanList, so this field only tracks the last parsed or returned
        // page.
        list = new ArrayList<Yanshou>();
        maAdapter = new MyAdapter(this);
        lv.setAdapter(maAdapter);

        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Yansh_OrderAct.this.finish();
            }
        });
        topbar_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //查询
                Intent intent = new Intent(mcContext,Yans_search_Act.class);
                intent.putExtra("falg", false);
                // The search screen's reply is handled in onActivityResult, matched by
                // Request_Code.
                startActivityForResult(intent, Request_Code);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        //刷新时，指示器的颜色变化
        swipeRefreshLayout.setColorScheme(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        lv.setOnScrollListener(this);
    }
    public List<Yanshou> yanList = null;
    /**
     * The num parameter shadows the field and is captured by the callbacks, so a rollback is based
     * on the page this call asked for, not on the field's value when the reply arrives.
     */
    private void yanshou_ListByGet (final Context context ,final int num ){

        AsyncHttpClient client = new AsyncHttpClient();
        // Segments are joined with "-": user code, page number, then page size 20; for page 2 the
        // URL ends in "-2-20", followed by "-" and endurl when a filter is set.
        String url = ApiClient_url.baseURL+ApiClient_url.baseLink+ApiClient_url.get+ApiClient_url.yanshou_list+"-"+LoginListAct.usercode+"-"+num+"-20";
        if (endurl != null) {
            url = url+"-"+endurl;
        }
        Log.v("========yanshUrl", url);

        getCookies cookie = new getCookies();
        // Sends the stored cookies with the request.
        client.setCookieStore(cookie.getCookie(context));

        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
                // Stops the refresh spinner on any success reply, even a non-200 status or a
                // server-side "false".
                swipeRefreshLayout.setRefreshing(false);
                if (statusCode == 200) {
                    String st = new String(responseBody);

                    Log.i("=====Yansh_OrderAct==", st);
                    try {

                        JSONObject json = JSONObject.parseObject(st);
                        String status = json.getString("status");
                        // A "false" status carries a message; one exact login-expired text is sent
                        // to BaseTools.Denlv_Jump, and any other text is only shown as a toast.
                        if (status.equals("false")) {
                            String msg = json.getString("message");
                        	String str =msg.trim();
                            if(str.equals("用户登录信息已过期，请重新登录")){
                                BaseTools.Denlv_Jump(mcContext,msg);
                            }else{
                                Toast.makeText(mcContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            // A status that is neither "true" nor "false" changes nothing on
                            // screen.
                            if (status.equals("true")) {
                                JSONArray jsonArra = json.getJSONArray("sendInstall");//数据集合
                                totalCount = json.getIntValue("totalCount");//查询到数据的总条数
                                // Rows are read from the "sendInstall" array and mapped onto
                                // Yanshou by fastjson.
                                list = JSONArray.parseArray(jsonArra.toString(),Yanshou.class);

                                ToatUtil.Toast_L("查到"+list.size()+"条数据",context);
                            // Page 1 hands this list to the adapter as its backing list; later
                            // pages copy their rows into that list.
                            if (num ==1) {
                                maAdapter.setBean(list);
                            }else{
                                maAdapter.addBean(list);
                            }
                            maAdapter.notifyDataSetChanged(); //更新Adapter

                        }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse or mapping error rolls the page back, so the next bottom
                        // scroll asks for the same page again; if page 1 fails, num becomes 0 and
                        // the next scroll requests page 1, which replaces the rows.
                        Yansh_OrderAct.this.num = num - 1;
                        Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
                // called when the request fails
                swipeRefreshLayout.setRefreshing(false);
                // The same rollback as on a parse error, for network or HTTP failures.
                Yansh_OrderAct.this.num = num - 1;
                Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
            }
         });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Request_Code ) {
            if(resultCode == Activity.RESULT_OK){  //返回正确的数据
                // The search screen returns the whole result set, so it is shown in place of the
                // current rows without a network call; num restarts at 1 for any later paging.
                list = (List<Yanshou>) data.getExtras().getSerializable("bean");

                // The returned "type" becomes the filter suffix for following page requests.
                endurl = data.getExtras().getString("type");
                num = 1;
                totalCount = data.getExtras().getInt("totalCount");
                maAdapter.setBean(list);
                maAdapter.notifyDataSetChanged();
            }
        }
    }
    private class MyAdapter extends BaseAdapter{
        /**
         * Appends a page, then rebuilds idList from every row so positions stay in line with rows.
         */
        public void addBean(List<Yanshou> list) {
            yanList.addAll(list);
            idList.clear();
            for (int i=0;i<yanList.size();i++) {
                idList.add(yanList.get(i).SendInstallNo);

            }
        }
        /**
         * Keeps a reference to the given list, not a copy; later addBean calls write into that
         * same list.
         */
        public void setBean(List<Yanshou> mil) {
            yanList = mil;
            idList.clear();
            for (int i=0;i<yanList.size();i++) {
                idList.add(yanList.get(i).SendInstallNo);

            }
        }

        public MyAdapter(Context activity) {
            yanList = new ArrayList<Yanshou>();
        }
        @Override
        public int getCount() {
            return yanList.size();
        }

        @Override
        public Object getItem(int position) {
            return yanList.get(position);
        }

        @Override
        public long getItemId(int positionid) {

            return positionid;
        }
         ViewHolder mViewHolder;
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Yanshou bean = yanList.get(position);
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                // Rows are inflated only when there is no recycled view; a recycled view keeps its
                // holder in its tag.
                convertView = View.inflate(Yansh_OrderAct.this,R.layout.yanshou_list,null);
                mViewHolder.sendinstallno =(TextView) convertView.findViewById(R.id.sendinstallno);
                mViewHolder.yuyue_date = (TextView) convertView.findViewById(R.id.yuyue_date);
                mViewHolder.post_name = (TextView) convertView.findViewById(R.id.post_name);
                mViewHolder.sh_status = (TextView) convertView.findViewById(R.id.sh_status);
                mViewHolder.post_date = (TextView) convertView.findViewById(R.id.post_date);
                mViewHolder.shenhe_date = (TextView) convertView.findViewById(R.id.shenhe_date);

                convertView.setTag(mViewHolder);
            }else{
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            mViewHolder.sendinstallno.setText(bean.SendInstallNo);
            mViewHolder.yuyue_date.setText(bean.SendInstallComputeDate);
            mViewHolder.post_date.setText("上传日期："+bean.CreateDate);
            mViewHolder.shenhe_date.setText("审核日期:"+bean.AuditDate);
            mViewHolder.post_name.setText(bean.UserName);
            mViewHolder.sh_status.setText(bean.AuditStatus);

            // The listener is reset on every bind, so a recycled view always opens the position it
            // now shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent2 = new Intent(mcContext,ImagePagerActivity.class);

                    // ImagePagerActivity gets the tapped position together with the full idList,
                    // so the position indexes into idList.
                    intent2.putExtra("index",  position);
                    intent2.putExtra("id",  idList);
                    startActivity(intent2);
                }
            });

            return convertView;

        }

        private class ViewHolder{
            public TextView sendinstallno;
            public TextView yuyue_date;
            public TextView post_name;
            public TextView sh_status;
            public TextView post_date;
            public TextView shenhe_date;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {


    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
            case 0:// 停止
            {
                // Only a stop with the last item visible counts as a request for more rows.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    num++;
                    // Page count is totalCount / 20 rounded up: with 45 rows, (45 + 19) / 20 = 3,
                    // so at num 4 the end toast shows. num is raised before this check, so each
                    // further stop at the bottom raises it again.
                    if (num <= (totalCount + 19) / 20) {
                            yanshou_ListByGet(this,num);
                    }else {
                        Toast.makeText(getApplicationContext(), "已是最后一列数据", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
        }
    }
    @Override
    protected void onDestroy() {
        // ImageLoader is a shared instance, so this clears its memory and disc caches for the
        // whole app, not just for this screen.
        super.onDestroy();
        //uil清除缓存
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiscCache();
    }


}
