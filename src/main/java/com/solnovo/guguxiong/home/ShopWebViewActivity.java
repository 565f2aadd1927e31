/*
 * Opens the logged-in user's points mall in a WebView. showMall is static so that MallFragment can
 * apply the same setup to the WebView in its own inflated layout.
 */
package com.solnovo.guguxiong.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.net.Const;

/**@Description 积分商城页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class ShopWebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_shop_web_view);

		setTitles("积分商城");
		showMall((WebView) findViewById(R.id.wv_shop_web_view), localGet("user_id"));
	}

	/** 在网页中打开该用户的积分商城 */
	public static void showMall(WebView webView, String userId) {
		// Both settings are applied before loadUrl, so the first page load already has JavaScript
		// and DOM storage available.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		// The user id is concatenated onto Const.MALL as is, so the constant must end exactly
		// where the id belongs.
		webView.loadUrl(Const.MALL + userId);
	}
}
