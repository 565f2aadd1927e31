/*
 * Shows the web page behind a home banner. The launching intent must carry a serialized Banner
 * under "banner", and its h5_url is loaded into a WebView with JavaScript enabled.
 */
package com.solnovo.guguxiong.home;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.model.Banner;

/**@Description 首页广告详情页
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_webview);

		setTitles("详情");
		// Callers must put the Banner under this key. Without it, banner is null when h5_url is
		// read below.
		Banner banner = (Banner) getIntent().getSerializableExtra("banner");
		WebView webView = (WebView) findViewById(R.id.wv_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Keeps page navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(banner.h5_url);
	}
}
