package com.solnovo.guguxiong.mall;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnovo.guguxiong.BaseFragment;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.net.Const;

/**@Description 积分商城
 */
@SuppressLint({"InflateParams", "SetJavaScriptEnabled"})
public class MallFragment extends BaseFragment {

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.activity_shop_web_view, null);
			setTitles(view, "积分商城");
			view.findViewById(R.id.iv_view_title_back).setVisibility(View.INVISIBLE);
			WebView webView = (WebView) view.findViewById(R.id.wv_shop_web_view);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.setWebViewClient(new WebViewClient());
			webView.loadUrl(Const.MALL + nationalGet("user_id"));
		}
		return view;
	}
}
