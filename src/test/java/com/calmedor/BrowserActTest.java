/*
 * Screen tests for the in-app browser and for pages the backend serves. They check that the
 * browser shows the title from the "conter" extra and loads the "url" extra in its WebView. They
 * also check that the page's body holds the stored content. The video guide URL is checked the
 * same way, and an unknown page code is checked to give an empty body.
 */
package com.calmedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lordenor.url.ApiClient_url;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics are needed by screenshot().
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserActTest extends AppTest {
	@Test
	public void showsTheServersPageUnderItsTitle() throws Exception {
		Browser_Act act = start(Browser_Act.class, new Intent().putExtra("url", server.url() + "/page?code=homehelp").putExtra("conter", "帮助"));
		assertEquals("帮助", text(act, R.id.topbar_centre));
		String url = shadowOf((WebView) act.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(server.url() + "/page?code=homehelp", url);
		// The loaded page must contain the content stored under that code.
		assertTrue(fetch(url).contains(server.find("pages", "code", "homehelp").getString("content")));

		screenshot(act, "browser");
		click(act, R.id.topbar_left);
		// The left top-bar button closes the screen.
		assertTrue(act.isFinishing());
	}

	@Test
	public void theVideoGuideIsAPageOfTheServerToo() throws Exception {
		String guide = ApiClient_url.baseURL + ApiClient_url.PostVideo_Inf;
		assertTrue(fetch(guide).contains(server.find("pages", "code", "postvideoinfo").getString("content")));
		assertEquals("", fetch(server.url() + "/page?code=nosuchpage"));
	}
}
