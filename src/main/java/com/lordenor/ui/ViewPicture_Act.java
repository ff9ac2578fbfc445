/*
 * Shows one picture downloaded from the server. onCreate builds url from ApiClient_url.baseURL
 * plus the "TempLiveImgPath" extra, binds the views, then starts Getimage, which downloads and
 * decodes the image off the main thread and puts it in the ImageView in onPostExecute.
 */
package com.lordenor.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.R;
import com.lordenor.url.ApiClient_url;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ViewPicture_Act extends BaseAct {

	private String url;
	private ImageView iv;
	private ImageView left;
	private TextView centre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpicture_activity);
		String TempLiveImgPath  =getIntent().getStringExtra("TempLiveImgPath");
		// The extra is a path joined directly onto the base URL, so it must carry whatever
		// separator the base URL lacks.
		url=ApiClient_url.baseURL+TempLiveImgPath;
		finId();
		action();
		Getimage  getimage =new Getimage();
		getimage.execute(url);
	}


	private void action() {
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		centre.setText("量尺图片");
	}

	private void finId() {
		iv=(ImageView)findViewById(R.id.viewpicture_iv);
		left=(ImageView)findViewById(R.id.topbar_left);
		centre =(TextView)findViewById(R.id.topbar_centre);
	}
	/**
	 * Reads the activity's url field; the string passed to execute is not used.
	 */
	public class Getimage extends AsyncTask<String, Integer, Bitmap>{

        @Override
        protected Bitmap doInBackground(String... params) {
              // Stays null if opening, reading or decoding fails, since each exception is only
              // printed.
              Bitmap bitmap =null;
              HttpURLConnection conn = null;
              InputStream is = null;
              try {
                     URL webimage =new URL(url);
                     conn = (HttpURLConnection) webimage.openConnection();
                     conn.setDoInput(true);
                     conn.connect();
                     is = conn.getInputStream();
                     bitmap = BitmapFactory.decodeStream(is);
              } catch (MalformedURLException e) {
                     e.printStackTrace();
              } catch (IOException e) {
                     e.printStackTrace();
              } finally {
                     if (is != null) {
                            try {
                                   is.close();
                            } catch (IOException e) {
                                   e.printStackTrace();
                            }
                     }
                     if (conn != null) {
                            conn.disconnect();
                     }
              }
              return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap result) {
              // On failure a message is shown and the null bitmap is still set, which clears the
              // view.
              if (result == null) {
                     Toast.makeText(ViewPicture_Act.this, "图片加载失败", Toast.LENGTH_SHORT).show();
              }
              iv.setImageBitmap(result);
        }
       
	}

}
