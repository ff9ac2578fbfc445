/*
 * Shows a list of commodities rebuilt from indexed Intent extras and opens CommodityMsgAct to add
 * a new item or view a tapped one. The extras add, approvestate, consignconfirm and num are read
 * once in getMessage and then decide whether the top-bar "+" appears and whether leaving needs
 * confirmation. The left arrow and the hardware back key share the same exit rules. Both screens
 * are opened with request code 1, and a RESULT_OK from them is passed back to this activity's
 * caller, which then closes this screen as well.
 */
package com.lordenor.entrust;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmedor.R;
import com.calmedor.SystemBar;
import com.gc.materialdesign.widgets.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:商品列表
 * */
public class CommodityListAct extends Activity{
	private ListView lv;
	private ImageView left;
	private TextView centre;
	private TextView right;
	/**
	 * Status flags compared as strings: add is "true" or "false", and approvestate may be null, ""
	 * or "passed".
	 */
	private String add,num,approvestate,consignconfirm,audit;
	/**
	 * Filled only in getMessage, and read by the adapter and the item-click handler by position.
	 */
	private List<CommodityVo> commodityVo=new ArrayList<CommodityVo>();
	private MyAdapter ma;
	private Dialog dialog;
	private String code;
	private String text;
	private String parent;
	private String regbrand;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemBar.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commoditylist_activity);
		// The order matters: views must exist before getMessage attaches the adapter, and the
		// flags must be read before roleAction tests them.
		finId();
		getMessage();
		action();
		roleAction();
		lv.setOnItemClickListener(new clickList());
	}
	/**
	 * 角色权限
	 * */
	private void roleAction() {
		// The "+" gets a click handler only in two cases: approvestate is null, or num is
		// non-null, approvestate is "" and consignconfirm is "0". In every other case the right
		// view stays inert.
		if ((add!=null)&&(add.equals("true"))) {
			if (approvestate!=null) {
				//审核通过  新增
				if (add.equals("true")&&num!=null&&approvestate.equals("")) {
					//受托人未确认
					if (consignconfirm.equals("0")) {		
						right.setText("+");
						right.setOnClickListener(new click());
					}else if (consignconfirm.equals("1")) {
						//已确认
					}
				}
			}else {
				//审核不通过    新增

				right.setText("+");
				right.setOnClickListener(new click());
			}
		
		}
	}
	/**
	 * 获取信息
	 * */
	private void getMessage() {	
		Intent in=getIntent();
		audit=in.getStringExtra("audit");
		add=in.getStringExtra("add");
		approvestate=in.getStringExtra("approvestate");
		consignconfirm=in.getStringExtra("consignconfirm");
		num=in.getStringExtra("num");
		code=in.getStringExtra("code");
		text=in.getStringExtra("text");
		parent=in.getStringExtra("parent");
		regbrand=in.getStringExtra("regbrand");
		
		// The sender passes the item count under "list" and each field under its name plus an
		// index. For example, list=2 reads id0, brand0 … sumprice0 and then id1 … sumprice1.
		int ins=in.getIntExtra("list", 0);
		for (int i = 0; i < ins; i++) {
			CommodityVo rVo=new CommodityVo(in.getStringExtra("id"+i), 
					                        in.getStringExtra("brand"+i), 
					                        in.getStringExtra("category"+i), 
					                        in.getStringExtra("model"+i),
					                        in.getStringExtra("pn"+i), 
					                        in.getStringExtra("pnname"+i),
					                        in.getStringExtra("orderrowno"+i),
					                        in.getStringExtra("num"+i),
					                        in.getStringExtra("remark"+i), 
					                        in.getStringExtra("paramid"+i), 
					                        in.getStringExtra("typename"+i),
					                        in.getStringExtra("paramname"+i),
					                        in.getStringExtra("unitprice"+i),
					                        in.getStringExtra("sumprice"+i));
			commodityVo.add(rVo);
			// The adapter is rebuilt on each pass, so only the last one stays attached. When the
			// count is 0, no adapter is set and the list stays empty.
			ma=new MyAdapter();
			lv.setAdapter(ma);
		}
	}

	private void finId() {
		lv=(ListView) findViewById(R.id.commoditymessage_lv);
		left=(ImageView) findViewById(R.id.topbar_left);
		centre=(TextView) findViewById(R.id.topbar_centre);
		right=(TextView) findViewById(R.id.topbar_right);
	}

	private void action() {
		left.setOnClickListener(new click());
		centre.setText("商品");
	}
	/**
	 * 点击事件
	 * */
	private class click implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topbar_left:
				// Exit rules: add "false" closes at once; num plus approvestate "passed" or ""
				// also closes at once. Any other add "true" case asks for confirmation first. An
				// add value other than "true" or "false" leaves the screen open.
				if (add.equals("false")) {
					finish();
				}else if (add.equals("true")) {
					//审核通过   新增
					if (add.equals("true")&&num!=null&&approvestate.equals("passed")) {	
						finish();
						//审核通过   修改  返回
					}else if (add.equals("true")&&num!=null&&approvestate.equals("")) {
						finish();
					}else if (add.equals("true")) {    //拒绝
						//确定是否取消
						dialog = new Dialog(CommodityListAct.this,"提示","是否确定放弃添加商品");
						dialog.addAcceptButton("确定");
						dialog.setOnAcceptButtonClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent =new Intent();
								// Reports RESULT_OK to the caller even though the user chose to
								// discard the addition.
								setResult(Activity.RESULT_OK, intent);
								finish();
							}
						});
						dialog.addCancelButton("取消");
						dialog.show();					
					}
				}	
				break;
			case R.id.topbar_right:
				// Forwards the context the detail screen needs to create a new item. No item
				// fields are sent, unlike the list-click path.
				Intent in=new Intent(CommodityListAct.this, CommodityMsgAct.class);
				//新增
				in.putExtra("add", add);			
				in.putExtra("code", code);				
				in.putExtra("text", text);				
				in.putExtra("audit", audit);
				in.putExtra("parent", parent);
				in.putExtra("regbrand", regbrand);
				startActivityForResult(in, 1);
				break;
			}
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful add or edit (request 1) closes this list too and passes RESULT_OK up, so
		// the caller sees the result. A result code of 1 under request code 0 is passed up
		// unchanged.
		if (requestCode==1&&resultCode==RESULT_OK) {
			Intent intent =new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
			
		}else if (requestCode==0&&resultCode==1) {
			Intent intent =new Intent();
			setResult(1, intent);
			finish();
			
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here, and it is consumed by returning true.
		// Auto-repeat events fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			if (add.equals("false")) {
				finish();
			}else if (add.equals("true")) {
				//审核通过   新增
				if (add.equals("true")&&num!=null&&approvestate.equals("passed")) {	
					finish();
					//审核通过   修改  返回
				}else if (add.equals("true")&&num!=null&&approvestate.equals("")) {
					finish();						
				}else if (add.equals("true")) {    //拒绝
					//确定是否取消
					dialog = new Dialog(CommodityListAct.this,"提示","是否确定放弃添加商品");
					dialog.addAcceptButton("确定");
					dialog.setOnAcceptButtonClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent =new Intent();
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					});
					dialog.addCancelButton("取消");
					dialog.show();					
				}
			}
		
			
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return commodityVo.size();
		}

		@Override
		public Object getItem(int position) {
			// The click handler reads commodityVo by position directly, so it never relies on
			// getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommodityVo cdv= commodityVo.get(position);
			ViewHodel viewHodel =null; 
			// Uses the ViewHolder pattern: a new row is inflated once, its TextViews are cached in
			// the tag, and recycled rows reuse them.
			if (convertView==null) {
				convertView =View.inflate(CommodityListAct.this, R.layout.commodityadapter, null);
				viewHodel=new ViewHodel();
				viewHodel.pn=(TextView) convertView.findViewById(R.id.commoditymessage_typename);
				viewHodel.pnname =(TextView)convertView.findViewById(R.id.commoditymessage_paramname);
				viewHodel.num=(TextView) convertView.findViewById(R.id.commoditymessage_num);
				convertView.setTag(viewHodel);
			}else {
				viewHodel=(ViewHodel) convertView.getTag();
			}
		
			// The holder field pn shows typename and pnname shows paramname, despite their names.
			viewHodel.pn.setText(cdv.getTypename()); 
			viewHodel.pnname.setText(cdv.getParamname());
			// Appends the unit suffix, so a num of "3" is shown as "3件".
			viewHodel.num.setText(cdv.getNum()+"件");

			return convertView;
		}
		
	}
	/**
	 * Caches a row's three TextViews so that getView skips findViewById when a row is recycled.
	 */
	private class ViewHodel{
		public TextView pn,pnname,num;
	}
	/**
	 * 点击list
	 * */
	private class clickList implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
			Intent in =new Intent(CommodityListAct.this, CommodityMsgAct.class);
			//审核状态
			in.putExtra("approvestate", approvestate);
			in.putExtra("consignconfirm", consignconfirm);
			in.putExtra("num", num);
			in.putExtra("audit", audit);
			in.putExtra("add", add);
			in.putExtra("parent", parent);

			in.putExtra("id", commodityVo.get(position).getId());
			in.putExtra("brand", commodityVo.get(position).getBrand());
			in.putExtra("category", commodityVo.get(position).getCategory());
			in.putExtra("model", commodityVo.get(position).getModel());
			in.putExtra("pn", commodityVo.get(position).getPn());
			in.putExtra("pnname", commodityVo.get(position).getPnname());
			in.putExtra("orderrowno", commodityVo.get(position).getOrderrowno());
			// The row's quantity is sent as "nums" because the "num" key already carries the
			// activity-level num.
			in.putExtra("nums", commodityVo.get(position).getNum());
			in.putExtra("remark", commodityVo.get(position).getRemark());
			in.putExtra("paramid", commodityVo.get(position).getParamid());
			in.putExtra("typename", commodityVo.get(position).getTypename());				
			in.putExtra("paramname", commodityVo.get(position).getParamname());
			in.putExtra("unitprice", commodityVo.get(position).getUnitprice());
			in.putExtra("sumprice", commodityVo.get(position).getSumprice());
			// Uses the same request code as the add path, so saving from the detail screen also
			// closes this list with RESULT_OK.
			startActivityForResult(in, 1);
			
			
		}
		
	}

}
