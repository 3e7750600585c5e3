/*
 * Loads the URL of SdkState.selectedWall into a WebView filling the screen; selectedWall must be
 * set before this activity starts, and the WebViewClient keeps followed links inside this view.
 */
package com.dorvarex.escore.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvarex.escore.sdk.SdkState;

/*the web page of SdkState.selectedWall*/
public class WebActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		web.setWebViewClient(new WebViewClient());
		setContentView(web);
		web.loadUrl(SdkState.selectedWall.url);
	}
}
