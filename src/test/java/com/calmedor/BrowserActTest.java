package com.calmedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lordenor.url.ApiClient_url;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserActTest extends AppTest {
	private String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void showsTheServersPageUnderItsTitle() throws Exception {
		Browser_Act act = start(Browser_Act.class, new Intent().putExtra("url", server.url() + "/page?code=homehelp").putExtra("conter", "帮助"));
		assertEquals("帮助", ((TextView) act.findViewById(R.id.topbar_centre)).getText().toString());
		String url = shadowOf((WebView) act.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(server.url() + "/page?code=homehelp", url);
		assertTrue(fetch(url).contains(server.find("pages", "code", "homehelp").getString("content")));

		screenshot(act, "browser");
		click(act, R.id.topbar_left);
		assertTrue(act.isFinishing());
	}

	@Test
	public void theVideoGuideIsAPageOfTheServerToo() throws Exception {
		String guide = ApiClient_url.baseURL + ApiClient_url.PostVideo_Inf;
		assertTrue(fetch(guide).contains(server.find("pages", "code", "postvideoinfo").getString("content")));
		assertEquals("", fetch(server.url() + "/page?code=nosuchpage"));
	}
}
