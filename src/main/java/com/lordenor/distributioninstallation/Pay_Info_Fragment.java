/*
 * Shows the payment details of one work order: the pay method, the paid state of the service fee,
 * the accessory, service and total amounts, and the cash-on-delivery sum with its paid state.
 * onCreateView inflates the layout, binds the views, reads the Workervalue from the arguments and
 * then fills the views, in that order. Tapping the balance row opens the user info screen when a
 * user record is cached. Otherwise it sends the user to the user message screen first.
 */
package com.lordenor.distributioninstallation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.lordenor.UserMessage.UserInfo_Act;
import com.lordenor.UserMessage.User_Msg_Act;
import com.lordenor.bean.Distribution;

/**
 * 费用信息Fragment
 */

public class Pay_Info_Fragment extends Fragment {

	private View view;
	private TextView pay_type, pay_status, total_cash, fuliao_cash, service_cash, pay_time;
	private Activity activity;
	Distribution.Workervalue value;
	private String date;
	private LinearLayout layout_check_cash, layout_daishou_status;
	private TextView tv_daishou, tv_daishou_status;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		view = inflater.inflate(R.layout.receive_moneyinfo, null);
		finId();

		getString();
		action(activity);
		return view;
	}

	private void finId() {
		pay_type = (TextView) view.findViewById(R.id.pay_type);
		pay_status = (TextView) view.findViewById(R.id.pay_status);
		total_cash = (TextView) view.findViewById(R.id.total_cash);
		fuliao_cash = (TextView) view.findViewById(R.id.fuliao_cash);
		service_cash = (TextView) view.findViewById(R.id.service_cash);
		pay_time = (TextView) view.findViewById(R.id.pay_time);
		layout_check_cash = (LinearLayout) view
				.findViewById(R.id.layout_check_cash);
		layout_daishou_status = (LinearLayout) view.findViewById(R.id.layout_daishou_status);
		tv_daishou = (TextView) view.findViewById(R.id.tv_daishou);
		tv_daishou_status = (TextView) view.findViewById(R.id.tv_daishou_status);

	}

	public void getString() {
		// Needs an arguments bundle holding a Distribution.Workervalue under payInfo, because
		// action dereferences it without a null check.
		value = (Distribution.Workervalue) getArguments().getSerializable("payInfo");

	}

	/** 显示费用信息 */
	@SuppressLint("SimpleDateFormat")
	private void action(Context mcontext) {
		Log.v("=======value", value.toString());
		pay_type.setText(value.PayPass);
		// Only 0 and 1 are mapped. Any other status leaves the layout's default text.
		if (value.MasterOutAccPayStatus.equals("0")) {
			pay_status.setText("未付");
		}
		if (value.MasterOutAccPayStatus.equals("1")) {
			pay_status.setText("已付");
		}
		pay_time.setText(date);

		// Unlike the status above, any value other than 1 shows unpaid here.
		if (value.DaiShouPayStatus.equals("1")) {
			tv_daishou_status.setText("已付");
		} else {
			tv_daishou_status.setText("未付");
		}
		
		// When the shared partner flag on DistributionIns_Act is 1, both the collection status row
		// and the balance row are hidden, so the balance click below cannot be reached.
		if (DistributionIns_Act.parter.equals("1")) {
			layout_daishou_status.setVisibility(View.GONE);
			layout_check_cash.setVisibility(View.GONE);
		}

		fuliao_cash.setText(value.Accessory);
		service_cash.setText(value.MasterOutAcc);
		total_cash.setText(value.TotalMoney);
		tv_daishou.setText(value.SumDaiShou);
		layout_check_cash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the balance needs the user record cached in User_Msg_Act.mUserInfo.
				// Without it, the user is sent to that screen first with a hint toast.
				if (User_Msg_Act.mUserInfo == null) {
					Intent in = new Intent(activity, User_Msg_Act.class);
					Toast.makeText(activity, "请先跳转到用户消息页面，再进余额",
							Toast.LENGTH_SHORT).show();
					startActivity(in);
				} else {
					// The cached user is passed as the extra user, and the screen is opened for a
					// result with request code 0.
					Intent in = new Intent(activity, UserInfo_Act.class);
					in.putExtra("user", User_Msg_Act.mUserInfo);
					startActivityForResult(in, 0);
				}

			}

		});
	}
}
