// Stand-in for the outside web renderer's WebViewClient (com.tencent.smtt.sdk.WebViewClient).
package com.tencent.smtt.sdk;

public class WebViewClient {

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	public void onPageFinished(WebView view, String url) {
	}
}
