/*
 * Shows a web page inside the app: the intent extra "url" is loaded into the WebView, the extra
 * "conter" becomes the top-bar title, and the top-bar left view closes the screen.
 */
package com.calmedor;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lordenor.ui.BaseAct;

/**
 * 网页浏览: extra "url" 网址, "conter" 标题
 */
public class Browser_Act extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_activity);
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("conter");

		TextView topbar_centre = (TextView) findViewById(R.id.topbar_centre);
		topbar_centre.setText(title);
		findViewById(R.id.topbar_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes links open inside this WebView instead of being handed to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
