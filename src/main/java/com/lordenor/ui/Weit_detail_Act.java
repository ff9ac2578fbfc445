/*
 * Shows a follow-up table of dated steps for one order whose id arrives as the "Id" intent extra.
 * onCreate binds the views, copies the step titles into listTitle and calls getData. getData
 * fetches the order status as JSON with stored cookies, fills the header text views, and keeps
 * each non-empty date with its title in listdate2 and listTitle2. setView then gives those two
 * parallel lists to a list adapter. The title array and the date array built from the bean are
 * matched by index, so they must stay in the same order.
 */
package com.lordenor.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.lordenor.Util.ToatUtil;
import com.lordenor.bean.Weit_Status;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class Weit_detail_Act extends BaseAct {

    @Bind(R.id.topbar_left)
    ImageView topbar_left;
    @Bind(R.id.topbar_centre)
    TextView topbar_centre;
    @Bind(R.id.listview)
    ListView listView;
    /**
     * Eleven step titles, index-aligned with the eleven-entry date array built in onSuccess; a new
     * step must be added to both at the same position.
     */
    private String[] title1 = {"评价日期", "验收单上传日期", "图片上传日期", "完工日期", "上门日期", "预约时间", "出仓日期",
            "到仓日期", "分单日期", "支付时间", "下单日期"};
    private List<String> listTitle;
    /**
     * Filtered parallel lists: entry i of listTitle2 labels entry i of listdate2. They are only
     * appended to, never cleared, and are filled once per onCreate.
     */
    private List<String> listTitle2 = new ArrayList<>();
    private List<String> listdate2 = new ArrayList<>();
    @Bind(R.id.weit_person)
    TextView weit_person;
    @Bind(R.id.weit_Num)
    TextView weit_Num;
    @Bind(R.id.tv_address)
    TextView tv_address;
    @Bind(R.id.yuyue_date)
    TextView yuyue_date;
    String No;
    private Context context;
    private List<String> listdate;
    Weit_Status bean;
    private String[] date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weit_detail_act);
        ButterKnife.bind(this);
        No = getIntent().getStringExtra("Id");
        context = this;
        listTitle = new ArrayList<>(Arrays.asList(title1));
        getData(No);
        topbar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topbar_centre.setText("委托单跟进表");
    }

    private void getData(String no) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The URL ends with the id held in the field No, which onCreate sets just before calling
        // this method.
        String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get + ApiClient_url.wei_status + No;
        Log.v("========getdata", url);
        getCookies cookies = new getCookies();
        // Attaches the cookie store from getCookies so the request is sent with the stored
        // cookies.
        client.setCookieStore(cookies.getCookie(this));
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                JSONObject object = JSONObject.parseObject(result);
                Log.v("========result", result);
                // The status field is compared as the string "true"; any other value shows the
                // server's message field instead.
                if (object.getString("status").equals("true")) {
                    bean = JSONObject.parseObject(object.toString(), Weit_Status.class);
                    // Field order here must match title1, so eval pairs with the first title and
                    // createdate with the last.
                    date = new String[]{bean.eval, bean.upreceiving, bean.uploadcase, bean.enddate, bean.startdate, bean.calldate, bean.outdate, bean.indate, bean.assignteamdate, bean.custompaydate, bean.createdate};
                    weit_Num.setText(bean.sendinstallno);
                    weit_person.setText(bean.dealer);
                    yuyue_date.setText(bean.sendinstallComputedate);
                    tv_address.setText(bean.addr);
                    listdate = new ArrayList<>(Arrays.asList(date));
                    Log.v("======tag", listdate.toString());

                    // keep only the steps that have a date, together with their titles
                    for (int i = 0; i < listdate.size(); i++) {
                        String item = listdate.get(i);
                        if (item != null && item.length() > 0) {
                            listdate2.add(item);
                            listTitle2.add(listTitle.get(i));
                        }
                    }
                    Log.v("======list", listdate2.toString() + "==" + listTitle2.toString());

                    // When no date is set, no adapter is attached and the list stays empty.
                    if (listdate2 != null && listdate2.size() > 0) {
                        setView();
                    }

                } else {
                    ToatUtil.Toast_L(object.getString("message"), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any non-success status or network error shows one fixed message, whatever the
                // cause.
                ToatUtil.Toast_L("访问失败", context);
            }
        });
    }

    private void setView() {
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return listdate2.size();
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
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated for every position and convertView is ignored, so row 0's
                // red styling is never carried over to other rows.
                View view = getLayoutInflater().inflate(R.layout.relative_item, null);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_time);
                ImageView image = (ImageView) view.findViewById(R.id.image);
                View view_0 = view.findViewById(R.id.view_0);
                // Only the first kept step is drawn red with view_0 hidden; every other row keeps
                // the layout's default look.
                if (position == 0) {
                    image.setImageResource(R.drawable.shape_red);
                    tv_title.setTextColor(getResources().getColor(R.color.red));
                    tv_content.setTextColor(getResources().getColor(R.color.red));
                    view_0.setVisibility(View.INVISIBLE);
                }
                tv_title.setText(listTitle2.get(position));
                tv_content.setText(listdate2.get(position));
                return view;
            }
        });
    }


}
