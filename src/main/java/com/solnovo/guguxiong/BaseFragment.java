/*
 * Fragment counterpart of BaseActivity: it stores its host as a FragmentActivity when attached and
 * passes title, status-bar, toast, preferences, dialog and list-loading calls to BaseActivity's
 * static helpers with that host. activity and pd are set only in onAttach, so both are null until
 * the fragment is attached.
 */
package com.solnovo.guguxiong;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.solnovo.guguxiong.view.XListView;

/**@Description Fragment 基类
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	public FragmentActivity activity;
	public ProgressDialog pd;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException if the host is not a FragmentActivity.
		activity = (FragmentActivity) context;
		pd = BaseActivity.createProgressDialog(context);
	}

	public void setStatusBarHeight(View view, int rootId) {
		BaseActivity.setStatusBarHeight(view.findViewById(rootId));
	}

	public void setTitles(View view, String title) {
		// Passing this sends the title back icon's click to this fragment's onClick, which
		// finishes the host activity.
		BaseActivity.setTitles(view, title, this);
	}

	public void showToast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		showToast(activity.getString(resId));
	}

	public String localGet(String key) {
		return BaseActivity.localGet(activity, key);
	}

	public void showAskDialog(String msg, DialogInterface.OnClickListener ok) {
		BaseActivity.showAskDialog(activity, "提示", msg, ok);
	}

	public void onLoad(boolean isMore, int size, XListView xListView) {
		BaseActivity.load(isMore, size, xListView);
	}

	public int onLoadFail(int begin, XListView xListView) {
		return BaseActivity.loadFail(begin, xListView);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_view_title_back) {
			activity.finish();
		}
	}
}
