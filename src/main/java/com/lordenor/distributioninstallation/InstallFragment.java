/*
 * Shows the delivery and installation details of one Distribution taken from the fragment
 * arguments, and lets the user phone the contact. onCreateView inflates the layout, binds the
 * views in finId, reads the bean in getBean and then fills the views in action. That order matters
 * because action writes into the views and reads the bean that the two earlier steps set up.
 * Tapping the call icon opens a confirm dialog. Accepting it starts a phone call to the contact
 * number and then posts a call record to the server, whose reply message is shown as a toast.
 */
package com.lordenor.distributioninstallation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.gc.materialdesign.widgets.Dialog;
import com.lordenor.bean.Distribution;
import com.lordenor.cookies.getCookies;
import com.lordenor.url.ApiClient_url;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallFragment extends Fragment {

	private View view;
	private TextView no, orderno, linkaddress, linkman, linktel, productsource,
			receivename, receiveman, receivetel, teamname, teamman, teamtel;
	private Activity activity;
	/**
	 * Kept as a field because the click listeners read it after action returns, when the dialog is
	 * shown and the call is placed.
	 */
	String Linktel;
	private LinearLayout layout_receive, layout_tihuo;

	private ImageView image_call;
	private TextView tihuo_address, tihuo_name, tihuo_tel;

	private Distribution distribution;
	/**
	 * Sent as the key parameter of the call-record request when the user accepts the call dialog.
	 */
	String No;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		view = inflater.inflate(
				R.layout.installfragment_activity, null);
		// Views must be bound before action writes into them, so finId has to run first.
		finId();
		getBean();
		// 显示到view
		action(activity);
		return view;
	}

	private void finId() {
		no = (TextView) view.findViewById(R.id.install_no);
		orderno = (TextView) view.findViewById(R.id.install_orderno);
		
		linkaddress = (TextView) view.findViewById(R.id.install_linkaddress);
		linkman = (TextView) view.findViewById(R.id.install_linkman);
		linktel = (TextView) view.findViewById(R.id.install_linktel);
		productsource = (TextView) view.findViewById(R.id.install_productsource);
		receivename = (TextView) view.findViewById(R.id.install_receivename);
		receiveman = (TextView) view.findViewById(R.id.install_receiveman);
		receivetel = (TextView) view.findViewById(R.id.install_receivetel);
		teamname = (TextView) view.findViewById(R.id.install_teamname);
		teamman = (TextView) view.findViewById(R.id.install_teamman);
		teamtel = (TextView) view.findViewById(R.id.install_teamtel);

		tihuo_address = (TextView) view.findViewById(R.id.tv_tihuo_address);
		tihuo_name = (TextView) view.findViewById(R.id.tv_tihuo_name);
		tihuo_tel = (TextView) view.findViewById(R.id.tv_tihuo_tel);

		image_call = (ImageView) view.findViewById(R.id.image_call);
		layout_tihuo = (LinearLayout) view.findViewById(R.id.layout_tihuo);
		layout_receive = (LinearLayout) view.findViewById(R.id.layout_receive);
	}

	/**
	 * Needs an arguments bundle. If that bundle lacks the key distribution, getSerializable gives
	 * null and action leaves every view at its layout default.
	 */
	public void getBean() {
		distribution = (Distribution) getArguments().getSerializable(
				"distribution");
	}

	String Orderno;

	/**
	 * Copies each Distribution field into its labelled TextView, hides the warehouse and pickup
	 * sections when their names are empty, and wires up the call icon. context is final so the
	 * nested listeners can use it for the dialog, the cookies and the toasts.
	 */
	private void action(final Context context) {
		if (distribution != null) {
			No = distribution.No;
			Orderno = distribution.OrderNo;
			String Linkman = distribution.LinkMan;
			String Linkaddress = distribution.LinkAddress;
			Linktel = distribution.LinkTel;
			String Productsource = distribution.ProductSource;
			String Receivename = distribution.ReceiveName;
			String Receiveman = distribution.ReceiveMan;
			String Receivetel = distribution.ReceiveTel;
			String Teamname = distribution.TeamName;
			String Teamman = distribution.TeamMan;
			String Teamtel = distribution.TeamTel;

			String pikName = distribution.PickupMan;
			String pickAddress = distribution.PickupAddress;
			String piktel = distribution.PickupTel;

			// Only an empty string hides the section. A null name leaves it visible, with the
			// label followed by null, since Java string concatenation renders null that way.
			if (Receivename != null && Receivename.equals("")) {
				layout_receive.setVisibility(View.GONE);
			}

			if (pickAddress != null && pickAddress.equals("")) {
				layout_tihuo.setVisibility(View.GONE);
			}

			this.no.setText("编号:  " + No);
			this.orderno.setText("订单编号:  " + Orderno);
			this.linkaddress.setText("送装地址:  " + Linkaddress);
			this.linkman.setText("联系人:  " + Linkman);
			this.linktel.setText("联系电话:  " + Linktel);
			this.productsource.setText("货物来源:  " + Productsource);

			this.receivename.setText("仓库网点:  " + Receivename);
			this.receiveman.setText("联系人:  " + Receiveman);
			this.receivetel.setText("联系电话:  " + Receivetel);

			// The team fields are null-checked, so an unassigned team shows only the label, such
			// as 服务网点: with nothing after it, rather than the text null.
			if (Teamname == null) {
				this.teamname.setText("服务网点:  ");
			} else {
				this.teamname.setText("服务网点:  " + Teamname);
			}

			if (Teamman == null) {
				this.teamman.setText("联系人:  ");
			} else {
				this.teamman.setText("联系人:  " + Teamman);
			}

			if (Teamtel == null) {
				this.teamtel.setText("联系电话:  ");
			} else {
				this.teamtel.setText("联系电话:  " + Teamtel);
			}

			this.tihuo_address.setText("提货地址：  " + pickAddress);
			this.tihuo_name.setText("联系人：  " + pikName);
			this.tihuo_tel.setText("联系电话:  " + piktel);

			image_call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog shows the contact number as its message, read from the field at
					// click time.
					final Dialog dialog = new Dialog(context, "拨打电话", Linktel);
					dialog.addAcceptButton("确定");

					dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 调用拨号
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + Linktel));
							// ACTION_CALL dials straight away without the dialer screen, which
							// needs the CALL_PHONE permission.
							startActivity(intent);
							dialog.dismiss();

							// The call is started first, and the record request is sent afterwards
							// without waiting for the call's outcome.
							AsyncHttpClient client = new AsyncHttpClient();
							String url = ApiClient_url.baseURL
									+ ApiClient_url.baseLink + ApiClient_url.post;
							getCookies cookie = new getCookies();
							// Attaches the cookie store that getCookies returns for this context,
							// so the post carries those cookies.
							client.setCookieStore(cookie.getCookie(context));

							RequestParams params = new RequestParams();
							// The server action is chosen by the code Install_call, with the
							// distribution number No as the key and the fixed action id 14.
							params.put("code", ApiClient_url.Install_call);
							params.put("key", No);
							params.put("actionid", "14");

							client.post(url, params, new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int arg0, Header[] arg1,
										byte[] arg2) {
									// Decodes the body with the platform default charset before
									// parsing it as JSON with message and status fields.
									String result = new String(arg2);
									Log.v(" =======", result);

									try {
										// Both branches toast the server's message. A body that is
										// not JSON, or that lacks message, only prints the stack
										// trace and shows nothing.
										JSONObject object = new JSONObject(result);
										String msg = object.getString("message");
										if (object.getString("status").equals(true)) {
											Toast.makeText(context, msg,
													Toast.LENGTH_SHORT).show();

										} else {
											Toast.makeText(context, msg,
													Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onFailure(int arg0, Header[] arg1,
										byte[] arg2, Throwable arg3) {
									// Network errors and non-2xx responses land here and show a
									// fixed failure toast.
									Toast.makeText(context, "访问失败", Toast.LENGTH_SHORT).show();
								}
							});
						}

					});
					// Cancel only closes the dialog, so no call is made and nothing is posted.
					dialog.addCancelButton("取消");
					dialog.setOnCancelButtonClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}

					});

					dialog.show();

				}

			});

		}

	}
}
