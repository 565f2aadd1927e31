package com.solnovo.guguxiong.reward;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**@Description 奖励页面（网页），MainActivity 的返回键先在其中后退
 */
public class RewardFragment extends Fragment {

	public static RewardFragment instance;
	public WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		instance = this;
		return webView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		instance = null;
	}
}
