/*
 * Shows one order's goods and its downloadable attachments, all taken from the fragment arguments
 * rather than fetched. onCreateView binds the views and reads the arguments in getMessage. action
 * then fills the header texts and attaches MyAdapter for the goods and WordAdapter for the
 * attachments. Each attachment is cached under path by the last segment of its URL: tapping it
 * opens the local file if present, otherwise it starts a five-thread download and refreshes the
 * list when the download ends. The attachment section is hidden when there are no attachments, and
 * also for role "F" when status is "4" or "0".
 */
package com.lordenor.distributioninstallation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmedor.R;
import com.lordenor.Util.downloadTask;
import com.lordenor.bean.WordBean;
import com.lordenor.loginList.LoginListAct;
import com.lordenor.url.ApiClient_url;
import com.lordenor.wight.NoScroll_ListView;
import com.utils.AndroidFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommodityFragment extends Fragment{

	private View view;
	private Activity activity;
	private TextView no,work_type;
	private NoScroll_ListView lv,word_list;
	private MyAdapter ma;
	private LinearLayout layout2;
	private WordAdapter adapter;
	public List<DistributionInstallationVo> distributionInstallationVo=new ArrayList<DistributionInstallationVo>();
	protected static final int UPDATE_TEXT = 1;
	/**
	 * Status's default is replaced by whatever the arguments hold in getMessage.
	 */
	private String No,work,Status="4",Isbatches;
	private boolean bool_Isbatches;
	private List<WordBean> wordlist = new ArrayList<WordBean>();
	/**
	 * Local folder where attachments are saved and looked up; it ends with a slash so a file name
	 * can be appended directly.
	 */
	private String path = Environment.getExternalStorageDirectory()
			+ "/azez/imageloader/pdf/";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity=getActivity();
		view=inflater.inflate(R.layout.commodityfragment_activity, null);
		finId();
		// getMessage must run before action, which reads No, work, Status and wordlist.
		getMessage();
		action();
		return view; 
	}
	private void finId() {
		lv=(NoScroll_ListView) view.findViewById(R.id.commodity_lv);
		no=(TextView) view.findViewById(R.id.commodityfragment_no);
		work_type = (TextView) view.findViewById(R.id.work_type);
		word_list = (NoScroll_ListView) view.findViewById(R.id.word_list);
		layout2 = (LinearLayout) view.findViewById(R.id.layout2);
	}
	private void getMessage() {
		Bundle bundle=getArguments();
		No=bundle.getString("no");
		work=bundle.getString("work");
		Status=bundle.getString("status");
		bool_Isbatches=bundle.getBoolean("isbatches");
		// Becomes the text "true" or "false".
		Isbatches=bool_Isbatches+"";
		Log.v("==========参数", Isbatches+"Isbatches"+"------Status="+Status);
		// Both lists arrive serialized in the arguments, and the casts are unchecked.
		distributionInstallationVo=(List<DistributionInstallationVo>) bundle.getSerializable("item");
		wordlist = (List<WordBean>) bundle.getSerializable("bean");
	}
	/**
	 * Returns the started task so the caller can join it. path must end in a separator, since
	 * destFileName is appended directly.
	 */
	private downloadTask doDownload(String path, String destFileName,String downurl) {
		// 创建文件保存路径
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		String filePath = path + destFileName;
		// 线程数
		int threadNum = 5;
		downloadTask task = new downloadTask(downurl, threadNum,filePath);
		task.start();
		return task;
	}
	private void action() {
		no.setText("订单编号: " + No);
		work_type.setText("工作内容: " + work);
		// The section is hidden when there are no attachments; the adapter is set only when there
		// are some.
		if (wordlist == null || wordlist.size() == 0) {
			layout2.setVisibility(View.GONE);
		}
		if (wordlist != null && wordlist.size() > 0) {
			adapter = new WordAdapter();
			word_list.setAdapter(adapter);
		}
		ma=new MyAdapter();
		lv.setAdapter(ma);
		String role = LoginListAct.role;
		// Role "F" also hides the attachment section for status "4" or "0", even when attachments
		// exist.
		if (role!=null&&role.equals("F")) {
			if (Status.equals("4") || Status.equals("0")) {
				layout2.setVisibility(View.GONE);
			}
		}
	}

	public class WordAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return wordlist == null ? 0 : wordlist.size();
		}

		@Override
		public Object getItem(int position) {
			return wordlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call; convertView is not reused.
			View view = getActivity().getLayoutInflater().inflate(R.layout.downword_list, null);
			final ImageView imageView = (ImageView) view.findViewById(R.id.image_down);
			TextView title = (TextView) view.findViewById(R.id.word_title);
			title.setText(wordlist.get(position).AttachName);
			final String url = wordlist.get(position).AttachPath;
			// The local name is the part after the last slash, e.g. "files/doc/spec.pdf" gives
			// "spec.pdf", stored as path + "spec.pdf". Two URLs that end the same share one local
			// file.
			final String name = url.substring(url.lastIndexOf("/") + 1);
			final String filePath = path + name;
			final File file = new File(filePath);
			if (file.exists()) {
				imageView.setImageResource(R.drawable.open);
			}

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Existence is checked again at tap time, since a download may have finished
					// after the row was built.
					if (file.exists()) {
						imageView.setImageResource(R.drawable.open);
						Intent intent = AndroidFileUtil.openFile(filePath);
						activity.startActivity(intent);
					} else {
						// Downloads from baseURL plus the relative AttachPath into path + name.
						final downloadTask task = doDownload(path, name,ApiClient_url.baseURL
								+ wordlist.get(position).AttachPath);
						// 下载结束后再刷新列表, 不占用界面线程
						new Thread() {
							@Override
							public void run() {
								try {
									// This background thread blocks until the download ends.
									// notifyDataSetChanged is then posted to the UI thread, which
									// rebuilds the rows so the icon reflects the new file.
									task.join();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										adapter.notifyDataSetChanged();
									}
								});
							}
						}.start();
					}
				}

			});
			return view;

		}
	}
	
	private class MyAdapter extends BaseAdapter{
		/**
		 * These fields are overwritten for each row and used only within getView.
		 */
		private TextView typename,pn,tv_num,paramname;

		@Override
		public int getCount() {
			return distributionInstallationVo.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; rows are read straight from
			// distributionInstallationVo by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			DistributionInstallationVo item=null;
			item=distributionInstallationVo.get(position);
			view=View.inflate(activity, R.layout.commodityfragment, null);
			typename=(TextView) view.findViewById(R.id.tv_typename);
			pn=(TextView) view.findViewById(R.id.tv_pn);
			tv_num=(TextView) view.findViewById(R.id.tv_num);
			paramname=(TextView) view.findViewById(R.id.tv_paramname);
			
			typename.setText(item.getTypeName());
			pn.setText(item.getPn());
			tv_num.setText(item.Num);
			paramname.setText(item.getParamName());
			Log.v("========item", item.getNum()+"=="+item.pn);
			return view;
		}
	}
}
