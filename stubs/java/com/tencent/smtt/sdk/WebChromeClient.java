// Stand-in for the outside web renderer's WebChromeClient (com.tencent.smtt.sdk.WebChromeClient).
package com.tencent.smtt.sdk;

public class WebChromeClient {

	public void onProgressChanged(WebView view, int newProgress) {
	}
}
