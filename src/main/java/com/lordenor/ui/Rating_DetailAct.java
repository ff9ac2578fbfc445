/*
 * Shows one uploaded image with its title, uploader and upload time, all read from intent extras.
 * onCreate calls findId before Action because Action writes into the view fields that findId
 * fills.
 */
package com.lordenor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmedor.R;
import com.lordenor.url.ApiClient_url;
import com.squareup.picasso.Picasso;

public class Rating_DetailAct extends BaseAct {

	private ImageView image;
	private TextView tv_title,tv_up_person,tv_up_time;//标题、上传人 、上传时间
	private Context context;
	String filepath,title,username,createdata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_detail);
		findId();
		// context must be set before Action runs, because Action passes it to Picasso.
		context=this;
		Action();
	}


	private void Action() {
		Intent intent = getIntent();
		filepath=intent.getStringExtra("path");
		title=intent.getStringExtra("title");
		username=intent.getStringExtra("person");
		createdata=intent.getStringExtra("data");
		// The "path" extra is appended to baseURL. The image is resized to 250 by 250 and
		// center-cropped to fill that box.
		Picasso.with(context).load(ApiClient_url.baseURL+filepath).resize(250,250).centerCrop().into(image);
		tv_title.setText(title);
		tv_up_person.setText("上传人： "+username);
		tv_up_time.setText("上传时间："+createdata);
	}


	private void findId() {
		tv_up_person = (TextView) findViewById(R.id.tv_up_person);
		tv_up_time = (TextView) findViewById(R.id.tv_up_time);
		tv_title = (TextView) findViewById(R.id.tv_title);
		image = (ImageView) findViewById(R.id.image);
	}


}
