/*
 * Base screen that gives each subclass a loading dialog, toasts, a title bar whose back icon
 * finishes the screen, status-bar padding, string storage in one private preferences file, confirm
 * dialogs and end-of-load handling for XListView. The work sits in static helpers so BaseFragment
 * and BaseFragmentActivity can reuse it with their own Context or root view. Subclasses must call
 * super.onCreate before using pd. Subclasses that override onClick call super.onClick so the title
 * back icon keeps working.
 */
package com.solnovo.guguxiong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solnovo.guguxiong.view.XListView;

/**@Description 界面基类：标题栏、提示、对话框、本地保存
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * localGet, localSave and localClear here, and localGet in the fragment bases, all use this
	 * one file, so every screen shares the same keys.
	 */
	private static final String PREFS = "national";
	public ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// pd is created here, so it is null in a subclass until super.onCreate has run.
		pd = createProgressDialog(this);
	}

	static ProgressDialog createProgressDialog(Context context) {
		ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("加载中...");
		pd.setCanceledOnTouchOutside(false);
		return pd;
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	/** 标题栏：标题文字，返回键关闭界面 */
	public void setTitles(String title) {
		setTitles(getWindow().getDecorView(), title, this);
	}

	/**
	 * The root must contain tv_view_title and iv_view_title_back. The back icon's click goes to
	 * listener, and its onClick finishes the screen.
	 */
	static void setTitles(View root, String title, View.OnClickListener listener) {
		((TextView) root.findViewById(R.id.tv_view_title)).setText(title);
		root.findViewById(R.id.iv_view_title_back).setOnClickListener(listener);
	}

	/** 标题栏右侧图标，点击进入 onClick */
	public void setRightIcon(int resId) {
		TextView menu = rightMenu();
		menu.setText("");
		menu.setBackgroundResource(resId);
	}

	/** 标题栏右侧文字，点击进入 onClick */
	public void setRightMenu(String text) {
		rightMenu().setText(text);
	}

	/**
	 * Each call makes the menu visible and sends its clicks to this activity's onClick, where
	 * subclasses tell it apart by R.id.tv_view_title_menu.
	 */
	private TextView rightMenu() {
		TextView menu = (TextView) findViewById(R.id.tv_view_title_menu);
		menu.setVisibility(View.VISIBLE);
		menu.setOnClickListener(this);
		return menu;
	}

	/** 沉浸式状态栏：根布局顶部留出状态栏高度 */
	public void setStatusBarHeight(int rootId) {
		setStatusBarHeight(findViewById(rootId));
	}

	static void setStatusBarHeight(View root) {
		// Looks up the platform's status_bar_height dimension by name. If the lookup returns 0,
		// the top padding becomes 0, and the other three paddings are kept.
		int id = root.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int height = id > 0 ? root.getResources().getDimensionPixelSize(id) : 0;
		root.setPadding(root.getPaddingLeft(), height, root.getPaddingRight(), root.getPaddingBottom());
	}

	public String localGet(String key) {
		return localGet(this, key);
	}

	static String localGet(Context context, String key) {
		// A missing key gives the empty string rather than null, so callers test the result with
		// isEmpty.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	public void localSave(String key, String value) {
		// commit writes synchronously before it returns, so a following localGet sees the new
		// value.
		getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public void localClear() {
		getSharedPreferences(PREFS, MODE_PRIVATE).edit().clear().commit();
	}

	public void showAskDialog(String msg, DialogInterface.OnClickListener ok) {
		showAskDialog("提示", msg, ok);
	}

	public void showAskDialog(String title, String msg, DialogInterface.OnClickListener ok) {
		showAskDialog(this, title, msg, ok);
	}

	static void showAskDialog(Context context, String title, String msg, DialogInterface.OnClickListener ok) {
		// The cancel button has a null listener, so it only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("确定", ok)
				.setNegativeButton("取消", null).show();
	}

	/** 只有确定按钮的提示 */
	public void showAskDialogOne(String msg) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton("确定", null).show();
	}

	/** 结束刷新和加载；isMore 为 true 时，满一页（10 条）才可继续加载 */
	public void onLoad(boolean isMore, int size, XListView xListView) {
		load(isMore, size, xListView);
	}

	/** 请求失败：结束刷新和加载；返回下次请求的页，失败的下一页会再请求一次 */
	public int onLoadFail(int begin, XListView xListView) {
		return loadFail(begin, xListView);
	}

	static int loadFail(int begin, XListView xListView) {
		load(false, 0, xListView);
		// Steps back one page so that the next load-more increments to the same page again. For
		// example, a failure on page 3 returns 2, and the next load-more asks for 3 again; page 1
		// stays 1.
		return begin > 1 ? begin - 1 : begin;
	}

	static void load(boolean isMore, int size, XListView xListView) {
		// Both stops run every time, because callers do not say whether a refresh or a load-more
		// ended.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		if (isMore) {
			// Only a page of exactly 10 items keeps pull-up loading on. For example, 7 items marks
			// the last page and disables it. This count matches the limit of 10 that callers send.
			xListView.setPullLoadEnable(size == 10);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title back icon is handled here; other ids are left to subclass overrides.
		if (v.getId() == R.id.iv_view_title_back) {
			finish();
		}
	}
}
