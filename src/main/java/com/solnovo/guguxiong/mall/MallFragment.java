/*
 * Shows the points mall as a fragment. It inflates the same layout as ShopWebViewActivity and
 * reuses that activity's static showMall to configure and load the WebView.
 */
package com.solnovo.guguxiong.mall;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solnovo.guguxiong.BaseFragment;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.home.ShopWebViewActivity;

/**@Description 积分商城
 */
@SuppressLint("InflateParams")
public class MallFragment extends BaseFragment {

	/**
	 * The root view is cached across onCreateView calls, so the WebView and the page it loaded are
	 * kept when the fragment's view is requested again.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the first call inflates and loads the mall; later calls return the same view
		// without reloading.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_shop_web_view, null);
			setTitles(view, "积分商城");
			// INVISIBLE rather than GONE hides the back arrow but keeps its space in the title bar
			// layout.
			view.findViewById(R.id.iv_view_title_back).setVisibility(View.INVISIBLE);
			ShopWebViewActivity.showMall((WebView) view.findViewById(R.id.wv_shop_web_view), localGet("user_id"));
		}
		return view;
	}
}
