/*
 * Shows one distribution delivery-and-installation record as four swipeable pages: install info,
 * goods details, cost info and install progress. onCreate reads the intent extras into fields,
 * many of them static, then fetches the attachment list. When that request ends, whether it
 * succeeded or not, loadDetail fetches the record from one of two endpoints, chosen by the type
 * extra. getData parses the reply into beans and posts UPDATE_TEXT to the handler, whose action()
 * builds the fragments, links the pager to the radio group and sets up the top-right evaluation
 * button by role and status. A successful return from Post_yansAct repeats the whole fetch and
 * rebuild.
 */
package com.lordenor.distributioninstallation;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.R;
import com.calmedor.SystemBar;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.lordenor.Util.ToatUtil;
import com.lordenor.bean.Apprise2;
import com.lordenor.bean.Distribution;
import com.lordenor.bean.WordBean;
import com.lordenor.cookies.getCookies;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.ui.Post_yansAct;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 分销--》明细配送安装
 * 四个页面：安装信息、商品明细、费用信息、安装进度
 */

public class DistributionIns_Act extends FragmentActivity {

    /**
     * The what code of the message getData posts; the handler answers it by building the pages.
     */
    protected static final int UPDATE_TEXT = 1;
    // 审核状态
    public String SendInstallStatus = "";

    private List<WordBean> wordlist = new ArrayList<WordBean>();//附件列表封装
    private List<DistributionInstallationVo> detailList = new ArrayList<DistributionInstallationVo>();//商品明细

    /**
     * These are static, so their values outlive this activity and can be seen by any other code;
     * getMessage overwrites them on each launch, and the install info URL is built from
     * sendinstallno, teamno and parter.
     */
    public static String sendinstallno = "";//安装物流单号
    public static String parter = "0";//当前单类型
    public static String teamno = "0";//物流单号
    /**
     * Read from the intent in onCreate; only the exact value "type" switches both requests to the
     * price-difference endpoints, and null or any other value keeps the plain ones.
     */
    public static String type;

    public String linkman;
    public String linkaddress;
    public String status;
    /**
     * Static and set from the parsed record in getData; it is passed on to the evaluation handling
     * screen.
     */
    public static String linktel;
    public String no;
    public String pickupMan;
    public String transportprice;
    public String pickupdddress;
    public String pickupTel;
    public String receiveman;
    public String receiveno;
    public String teamname;
    public String receivetel;
    public String productsource;
    public String teamman;
    public String teamtel;
    public String receivename;
    public String mWorkList;
    public boolean isbatches;
    public String Status;
    public String orderno;
    public String expressno;
    /**
     * Static and overwritten by getData from the record; nothing else in this class reads it.
     */
    public static  String OrderId = "";
    /**
     * Set first from the intent, then replaced by the record's value in getData, so by the time
     * action() and the click handler run it holds the server's value.
     */
    public static String qcchanged;
    /**
     * Compared with "qc1" and "qc2" in the click handler, and appended as the last segment of the
     * install info URL.
     */
    public static  String qctype; // 是否签收（注意：是字符串型）

    private TextView left;
    private ImageView right;
    /**
     * Created anew in each install info request's onStart and dismissed in its success or failure
     * callback.
     */
    private ProgressDialog progressdialog;
    private Distribution.Workervalue mWorkervalue;//费用信息
    private Distribution.InstallProcess mInstallProcess;//安装进度
    private Distribution distribution;
    /**
     * Handed unchanged to the view-evaluation screen, while Mapprise2 goes to Post_yansAct.
     */
    private Distribution.Apprise apprise_;
    Apprise2 Mapprise2;
    /**
     * Created without a Looper argument, so it runs on the thread that built the activity, the
     * main thread, where action() can safely touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TEXT:
                    action();
                    break;
            }
        }
    };

    private RadioGroup radiogroup;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private Context mContext;
    private Fragment contentFragment;
    private Fragment install_Fragment, mPay_Info_Fragment, mProcess_Fragment;
    /**
     * Offset added to every page id by the adapter; raised on each rebuild so the ids of new pages
     * never repeat earlier ones.
     */
    private long pageBase = 0;
    private ViewPager view_pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, which is why it comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SystemBar.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.distributioninstallation_activity);
        // getMessage must run before any request, because every URL below reads the static fields
        // it fills.
        getMessage();
        finId();

        mContext = DistributionIns_Act.this;
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // type is read after getMessage and before the first request, since both the attachment
        // URL and loadDetail depend on it.
        type = getIntent().getStringExtra("type");
        getwordList(this, type != null && type.equals("type") ? "diffprice" : "");
    }

    // 明细在附件之后取：页面按明细建立时，商品页要带上附件
    private void loadDetail() {
        // With type "type" the record comes from the price-difference endpoint keyed by the no
        // extra; otherwise it comes from the install info endpoint built from the static fields.
        if (type != null && type.equals("type")) {
            String no = getIntent().getStringExtra("no");
            getDetail(no);
        } else {
            disInstalByAsyncHttp(this);
        }
    }


    protected void getDetail(String no) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The no extra is appended after a dash, so no P1 ends the path with
        // /getpricediffmasterdetails-P1.
        String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get + "/getpricediffmasterdetails-" + no;
        Log.v("=======detail url", url);

        getCookies cookies = new getCookies();
        // The stored cookies are attached so the server sees the logged-in session; every request
        // in this class does the same.
        client.setCookieStore(cookies.getCookie(mContext));
        client.get(url,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int code, Header[] head, byte[] data) {
                        // Only HTTP 200 is parsed; any other success code falls through without a
                        // message and no pages are built.
                        if (code == 200) {
                            String json = new String(data);
                            Log.v("=========getDetail", json);
                            try {
                                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(json);
                                // This endpoint reports success as status "1"; any other value
                                // shows the server's message instead of building pages.
                                if (jsonObject.getString("status").equals("1")) {
                                    getData(jsonObject);
                                } else {
                                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                // A malformed reply, or a section missing inside getData, ends up
                                // here and is only logged, so the screen stays without pages.
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        // This path shows no progress dialog, so there is none to dismiss here.
                        ToatUtil.Toast_short("访问失败 getDetail", mContext);
                    }
                }

        );
    }

    private void getwordList(Context context, String diff) {
        AsyncHttpClient client = new AsyncHttpClient();
        // diff is inserted between the slash and the endpoint name: with install number S1,
        // "diffprice" gives /diffpricegetsendinstallattach-S1, and "" gives
        // /getsendinstallattach-S1.
        final String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get
                + "/" + diff
                + "getsendinstallattach-" + sendinstallno;
        getCookies cookie = new getCookies();
        client.setCookieStore(cookie.getCookie(context));
        client.get(url,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] data) {
                        String json = new String(data);
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
                                .parseObject(json);
                        Log.i("=========getwordList", json);
                        // This endpoint signals success with status "true", unlike the "1" of the
                        // detail endpoints; on any other value wordlist keeps its previous
                        // content, which is an empty list on the first load.
                        if (jsonObject.getString("status").equals("true")) {
                            // 获取里面的内容
                            com.alibaba.fastjson.JSONArray jsadetails = jsonObject
                                    .getJSONArray("details");
                            // The list reference is replaced, not filled in, so fragments built
                            // earlier keep the old list.
                            wordlist = com.alibaba.fastjson.JSONArray.parseArray(
                                    jsadetails.toString(),
                                    WordBean.class
                            );
                        }

                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        Toast.makeText(context, "访问失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after either callback, so a failed attachment request
                        // still leads on to the detail load and page build, with wordlist left as
                        // it was.
                        loadDetail();
                    }
                }

        );
    }

    public void disInstalByAsyncHttp(Context context) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Four values joined by dashes: sendinstallno S1, teamno 0, parter 1 and qctype qc1 end
        // the path with S1-0-1-qc1; a null qctype or teamno is written as the text null.
        String url = ApiClient_url.baseURL + ApiClient_url.baseLink + ApiClient_url.get
                + ApiClient_url.sendinstallinfo + sendinstallno + "-" + teamno + "-" + parter + "-" + qctype;

        Log.i("===========", url);
        getCookies cookie = new getCookies();
        client.setCookieStore(cookie.getCookie(context));
        client.get(url,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog opens when the request starts and is dismissed first in both
                        // outcome callbacks, before any parsing that could throw.
                        progressdialog = new ProgressDialog(mContext, "正在加载...", getResources().getColor(R.color.BackgroundColor));
                        progressdialog.show();
                    }

                    @Override
                    public void onSuccess(int code, Header[] head, byte[] data) {
                        progressdialog.dismiss();
                        if (code == 200) {
                            String json = new String(data);
                            Log.i("==============DistributionIns_Act", json);
                            try {
                                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(json);
                                // Same success rule as getDetail: status "1" builds the pages,
                                // anything else shows the server's message.
                                if (jsonObject.getString("status").equals("1")) {

                                    getData(jsonObject);

                                } else {
                                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        progressdialog.dismiss();
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    private void getData(com.alibaba.fastjson.JSONObject jsonObject) {
        // The sendInstall, workervalue, process, details, apprise and apprise2 sections must all
        // be present; a missing one gives null, its toString call throws, and the caller's catch
        // stops the build.
        com.alibaba.fastjson.JSONObject jsonObjects = jsonObject.getJSONObject("sendInstall");
        distribution = com.alibaba.fastjson.JSONObject.parseObject(jsonObjects.toString(), Distribution.class);

        // These copies feed the pages and the evaluation button; qcchanged and linktel are static,
        // so the server values replace those taken from the intent.
        qcchanged = distribution.qcchanged;
        linktel = distribution.LinkTel;
        isbatches = distribution.IsBatches;
        Status = distribution.Status;
        no = distribution.No;
        OrderId = distribution.OrderId;

        //WorkList
        mWorkList = jsonObject.getString("WorkList");

        // workervalue
        com.alibaba.fastjson.JSONObject workervalue = jsonObject.getJSONObject("workervalue");
        mWorkervalue = com.alibaba.fastjson.JSONObject.parseObject(workervalue.toString(), Distribution.Workervalue.class);
        // process
        com.alibaba.fastjson.JSONObject process = jsonObject.getJSONObject("process");
        mInstallProcess = com.alibaba.fastjson.JSONObject.parseObject(process.toString(), Distribution.InstallProcess.class);
        //details
        com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("details");
        // Replaces the goods list wholesale; the goods page receives this list in action().
        detailList = com.alibaba.fastjson.JSONArray.parseArray(jsonArray.toString(), DistributionInstallationVo.class);
        com.alibaba.fastjson.JSONObject apprise = jsonObject.getJSONObject("apprise");
        apprise_ = com.alibaba.fastjson.JSONObject.parseObject(apprise.toString(), Distribution.Apprise.class);
        com.alibaba.fastjson.JSONObject apprise2 = jsonObject.getJSONObject("apprise2");
        Mapprise2 = com.alibaba.fastjson.JSONObject.parseObject(apprise2.toString(), Apprise2.class);

        // 在主线程中构建页面
        Message msg = Message.obtain();
        msg.what = UPDATE_TEXT;
        handler.sendMessage(msg);

    }

    private void getMessage() {
        Intent in = getIntent();
        // Appending "" turns a missing extra into the text null rather than a null reference, so
        // later equals calls on SendInstallStatus cannot throw.
        sendinstallno = in.getStringExtra("sendinstallno") + "";//安装单号
        SendInstallStatus = in.getStringExtra("SendInstallStatus") + "";//审核状态
        teamno = in.getStringExtra("teamno");//物流单号
        parter = in.getStringExtra("parter");//区分单据类型
        qctype = in.getStringExtra("qctype");//签收 未签收
        qcchanged = in.getStringExtra("qcchanged");//处理状态
        // Without a parter extra the record is treated as type 1 with team number 0, and both
        // values go into the install info URL.
        if (parter == null) {
            parter = "1";
            teamno = "0";
        }
        Log.v("========", SendInstallStatus + "=partenr=" + "=qctype" + parter);
    }

    private void finId() {
        right = (ImageView) findViewById(R.id.distribu_right);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        left = (TextView) findViewById(R.id.back_left);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        // Radio buttons rbt1 to rbt4 select pages 0 to 3; onPageSelected in action() maps the
        // other way, so tabs and pager stay in step.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbt1:
                        view_pager.setCurrentItem(0);
                        break;
                    case R.id.rbt2:
                        view_pager.setCurrentItem(1);
                        break;
                    case R.id.rbt3:
                        view_pager.setCurrentItem(2);
                        break;
                    case R.id.rbt4:
                        view_pager.setCurrentItem(3);
                        break;
                }
            }
        });
    }

    /**
     * Builds fresh fragments from the beans getData parsed, swaps them in through a new adapter
     * and sets up the evaluation button; it is reached only through the handler.
     */
    private void action() {

        //传递的参数对象使用bundle封装
        install_Fragment = new InstallFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("distribution", distribution);
        install_Fragment.setArguments(bundle2);

        contentFragment = new CommodityFragment();
        Bundle bundles = new Bundle();
        bundles.putSerializable("item", (Serializable) detailList);
        bundles.putBoolean("isbatches", isbatches);
        bundles.putString("no", no);
        bundles.putString("status", Status);
        bundles.putString("work", mWorkList);
        bundles.putSerializable("bean", (Serializable) wordlist);
        contentFragment.setArguments(bundles);


        mPay_Info_Fragment = new Pay_Info_Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("payInfo", mWorkervalue);
        mPay_Info_Fragment.setArguments(bundle);

        mProcess_Fragment = new Process_Fragment();
        Bundle bundle1 = new Bundle();
        // The progress page gets the install number alongside the parsed progress bean.
        bundle1.putString("sendinstallno", sendinstallno);
        bundle1.putSerializable("mProcess", mInstallProcess);
        mProcess_Fragment.setArguments(bundle1);

        // Example: the first build finds an empty list, so pageBase stays 0 and the ids are 0 to
        // 3; a rebuild adds the 4 old pages, so the new ids are 4 to 7.
        pageBase += fragments.size();
        fragments.clear();
        fragments.add(install_Fragment);
        fragments.add(contentFragment);
        fragments.add(mPay_Info_Fragment);
        fragments.add(mProcess_Fragment);
        // A new adapter on each rebuild; because the ids have moved on, FragmentPagerAdapter
        // creates the new fragments instead of reattaching the ones it cached under the old ids.
        view_pager.setAdapter(new fragmentAdapter(getFragmentManager()));
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                view_pager.setCurrentItem(position);
                if (position == 0) {
                    radiogroup.check(R.id.rbt1);
                } else if (position == 1) {
                    radiogroup.check(R.id.rbt2);
                } else if (position == 2) {
                    radiogroup.check(R.id.rbt3);
                } else if (position == 3) {
                    radiogroup.check(R.id.rbt4);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });

        // The alternative icon shows when the status is "3" or qcchanged is "0"; && binds tighter
        // than ||, so the null check guards only the qcchanged test.
        if (SendInstallStatus.equals("3") || qcchanged != null && qcchanged.equals("0")) {
            right.setImageResource(R.drawable.yhpj2x2);
        } else {
            right.setImageResource(R.drawable.yhpj2x);
        }
        // Only roles J, D and T get a click handler; for any other role the icon is only a
        // display.
        if (LoginListAct.role.equals("J") ||
                LoginListAct.role.equals("D") || LoginListAct.role.equals("T")
                ) {
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Any of the three roles may view the evaluation when qctype is qc1 and status
                    // is 3; the two other screens open for role D only.
                    if (qctype.equals("qc1")
                            && SendInstallStatus.equals("3")) {
                        // 查看评价
                        Intent in = new Intent(mContext, CheckEvaluateMsgAct.class);
                        in.putExtra("apprise", apprise_);
                        in.putExtra("No", sendinstallno);
                        startActivity(in);
                    } else if (LoginListAct.role.equals("D")) {
                        // qc1 with status 2 opens the handling screen under request code 0;
                        // otherwise qc2 with a non-null qcchanged opens Post_yansAct under code
                        // 100, and any other combination does nothing.
                        if (qctype.equals("qc1")
                                && SendInstallStatus.equals("2")) {
                            // 处理的view
                            Intent in = new Intent(
                                    DistributionIns_Act.this,
                                    EvaluationMessageAct.class);
                            in.putExtra("No", sendinstallno);
                            in.putExtra("qcchanged", qcchanged);
                            in.putExtra("linktel", linktel);
                            startActivityForResult(in, 0);
                        } else if (qcchanged != null && qctype.equals("qc2")) {
                            Intent in = new Intent(mContext, Post_yansAct.class);
                            in.putExtra("No", sendinstallno);
                            in.putExtra("apprise2", Mapprise2);
                            in.putExtra("qcchanged", qcchanged);
                            startActivityForResult(in, 100);
                        }
                    }
                }
            });
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 came back with OK from the handling screen: this activity reports OK to
        // whoever started it and closes.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Intent in = new Intent();
            setResult(RESULT_OK, in);
            finish();
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            getwordList(this, type != null && type.equals("type") ? "diffprice" : "");
        }
    }

    /**
     * Serves the fragments list built in action(); the list is shared, so pages come from
     * whichever build ran last.
     */
    private class fragmentAdapter extends FragmentPagerAdapter {

        public fragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int posotion) {
            return fragments.get(posotion);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public long getItemId(int position) {
            // Adding pageBase gives each build's pages ids that differ from every earlier build's,
            // which makes the adapter drop stale fragments.
            return pageBase + position;
        }

    }
}
