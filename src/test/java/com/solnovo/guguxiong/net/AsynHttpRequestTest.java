/*
 * Robolectric tests exercise the app's asynchronous HTTP path from the screen side. They cover a
 * reply filling a list, a refusal showing its message, an HTTP error or stopped server showing the
 * requesterror string, paging through the load-more footer, and the progress dialog during a pull.
 * Const.SERVER is a static used for requests, which is how the error test sends them to a bad
 * path.
 */
package com.solnovo.guguxiong.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.solnovo.guguxiong.AppTestCase;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.activity.UpdatePwdActivity;
import com.solnovo.guguxiong.mine.AllyActivity;
import com.solnovo.guguxiong.mine.MsgActivity;
import com.solnovo.guguxiong.mine.ScoreActivity;
import com.solnovo.guguxiong.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AsynHttpRequestTest extends AppTestCase {

	@Test
	public void successReachesTheScreen() {
		login("1", "13800000001");
		AllyActivity activity = Robolectric.setupActivity(AllyActivity.class);
		XListView list = activity.findViewById(R.id.xlv_addr);
		waitFor(() -> rows(list) == 2);
	}

	@Test
	public void refusalShowsItsDescript() {
		// User id 999 is not in the server state, so the change is refused with a toast and the
		// screen does not finish. The wait on pd ensures the request has completed first.
		UpdatePwdActivity activity = Robolectric.buildActivity(UpdatePwdActivity.class,
				new Intent().putExtra("user_id", "999")).setup().get();
		type(activity, R.id.et_update_pwd, "newpass88");
		type(activity, R.id.et_update_pwd_again, "newpass88");
		click(activity, R.id.btn_update_pwd_submit);
		waitFor(() -> activity.pd != null && !activity.pd.isShowing());
		waitForToast("用户不存在");
		assertFalse(activity.isFinishing());
	}

	@Test
	public void httpErrorAndNoServerShowRequestError() {
		// Reads the error text from resources. ShadowToast.reset clears the first toast so the
		// second wait cannot pass on it.
		String error = RuntimeEnvironment.getApplication().getString(R.string.requesterror);
		login("1", "13800000001");
		Const.SERVER = server.url() + "/nowhere";
		Robolectric.setupActivity(AllyActivity.class);
		waitForToast(error);
		server.stop();
		Const.SERVER = server.url();
		ShadowToast.reset();
		Robolectric.setupActivity(AllyActivity.class);
		waitForToast(error);
	}

	@Test
	public void fullPageEnablesLoadMoreAndAFailedPageIsAskedAgain() {
		login("1", "13800000001");
		MsgActivity activity = Robolectric.setupActivity(MsgActivity.class);
		XListView list = activity.findViewById(R.id.xlv_addr);
		waitFor(() -> rows(list) == 10);
		// a full page of 10: the footer offers more
		assertEquals(View.VISIBLE, footer(list).getVisibility());
		// a refused load-more stops loading, and the next one asks for the same page
		login("999", "13800000999");
		footer(list).performClick();
		waitForToast("用户不存在");
		login("1", "13800000001");
		footer(list).performClick();
		waitFor(() -> rows(list) == 12);
		// two rows came back: no more to load
		assertEquals(View.GONE, footer(list).getVisibility());
	}

	@Test
	public void progressShowsDuringARequestButNotForAPull() {
		login("1", "13800000001");
		ScoreActivity activity = Robolectric.setupActivity(ScoreActivity.class);
		click(activity, R.id.btn_income_record_out);
		assertTrue(activity.pd.isShowing());
		waitFor(() -> !activity.pd.isShowing());
		// Calls onRefresh directly as a pull. No progress dialog shows, and Const.isFresh is false
		// afterwards.
		activity.onRefresh();
		assertFalse(activity.pd.isShowing());
		assertFalse(Const.isFresh);
	}

	/**
	 * The footer is the adapter's last position, after all rows.
	 */
	private static View footer(XListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}
}
