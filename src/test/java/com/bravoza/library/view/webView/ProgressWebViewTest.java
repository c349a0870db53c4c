package com.bravoza.library.view.webView;

import static org.junit.Assert.assertTrue;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page view with a loading bar: the chrome client set on it still answers the page. */
@RunWith(RobolectricTestRunner.class)
public class ProgressWebViewTest {

	@Test
	public void theClientSetHandlesAScriptAlert() {
		ProgressWebView page = new ProgressWebView(RuntimeEnvironment.getApplication());
		page.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return true;
			}
		});
		assertTrue(page.getWebChromeClient().onJsAlert(page, "http://api.studyhub.example/", "hi", null));
	}
}
