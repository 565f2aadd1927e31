/*
 * Robolectric tests cover MainActivity's order tab with its bookings and finished-order lists, the
 * evaluation of an order and the mall tab's web view. tab logs in user 1 and builds MainActivity
 * through a controller, so tests can later pause and resume it to force a reload. row turns a data
 * position into a row view past the list's headers, and loadMore clicks the footer and waits for a
 * row count.
 */
package com.solnovo.guguxiong.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.solnovo.guguxiong.AppTestCase;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.activity.MainActivity;
import com.solnovo.guguxiong.home.ShopWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTestCase {

	private ActivityController<MainActivity> tab(int id) {
		login("1", "13800000001");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		click(controller.get(), id);
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * Adds getHeaderViewsCount because adapter positions count header views first, so row 0 here
	 * is the first data row.
	 */
	private static View row(MainActivity main, int list, int row) {
		ListView view = main.findViewById(list);
		return view.getAdapter().getView(row + view.getHeaderViewsCount(), null, view);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Clicks the list's load-more footer and waits for the next page. */
	private static void loadMore(MainActivity main, int id, int rows) {
		ListView list = main.findViewById(id);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> rows(list) == rows);
	}

	@Test
	public void bookingsThenFinishedOrdersEachStartAgainFromTheirFirstPage() {
		JsonArray book = server.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("book");
		// Appends ten copies of the third booking, giving 13: a full first page of 10 and a second
		// page of 3.
		for (int i = 0; i < 10; i++) {
			book.add(book.get(2).deepCopy());
		}
		ActivityController<MainActivity> controller = tab(R.id.rb_main_order);
		MainActivity main = controller.get();
		waitFor(() -> rows(main.findViewById(R.id.xlv_order_book)) == 10);
		loadMore(main, R.id.xlv_order_book, 13);
		// Rows 0 and 1 differ in the room field, so the flag is read per booking.
		assertEquals("是否需要包房：需要", text(row(main, R.id.xlv_order_book, 0), R.id.tv_adapter_book_room));
		assertEquals("是否需要包房：不需要", text(row(main, R.id.xlv_order_book, 1), R.id.tv_adapter_book_room));

		click(main, R.id.rb_order_done);
		waitFor(() -> rows(main.findViewById(R.id.xlv_order_done)) == 3);
		View commented = row(main, R.id.xlv_order_done, 0);
		// Row 0 is commented, so its evaluate button is disabled and relabelled. Row 1 can still
		// be evaluated, and row 2's first layout has zero height.
		assertEquals("奖励进度(66%)", text(commented, R.id.tv_adapter_done_fanxian));
		assertFalse(commented.findViewById(R.id.btn_adapter_done_evaluate).isEnabled());
		assertEquals("已评论", text(commented, R.id.btn_adapter_done_evaluate));
		assertTrue(row(main, R.id.xlv_order_done, 1).findViewById(R.id.btn_adapter_done_evaluate).isEnabled());
		assertEquals(0, row(main, R.id.xlv_order_done, 2).findViewById(R.id.ll_adapter_done_layout1).getLayoutParams().height);
		// the draw button: no right to draw, may draw, already drawn
		assertEquals("无抽奖资格", text(commented, R.id.btn_adapter_done_reward));
		assertTrue(row(main, R.id.xlv_order_done, 1).findViewById(R.id.btn_adapter_done_reward).isEnabled());
		assertEquals("抽奖", text(row(main, R.id.xlv_order_done, 1), R.id.btn_adapter_done_reward));
		assertEquals("已抽奖", text(row(main, R.id.xlv_order_done, 2), R.id.btn_adapter_done_reward));

		// Switching back to bookings starts from the first page again. After another load-more, a
		// pause and resume also reload to the first 10 rows.
		click(main, R.id.rb_order_book);
		waitFor(() -> rows(main.findViewById(R.id.xlv_order_book)) == 10);
		loadMore(main, R.id.xlv_order_book, 13);
		controller.pause().resume();
		waitFor(() -> rows(main.findViewById(R.id.xlv_order_book)) == 10);
	}

	@Test
	public void anEvaluationIsStoredAndTheOrderShowsCommented() {
		ActivityController<MainActivity> controller = tab(R.id.rb_main_order);
		MainActivity main = controller.get();
		click(main, R.id.rb_order_done);
		waitFor(() -> rows(main.findViewById(R.id.xlv_order_done)) == 3);
		// Evaluates row 1. Empty content is refused during the click, so that toast is read
		// without waiting.
		row(main, R.id.xlv_order_done, 1).findViewById(R.id.btn_adapter_done_evaluate).performClick();
		EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, nextStarted(main)).setup().get();
		click(evaluate, R.id.btn_evaluate_submit);
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		((RatingBar) evaluate.findViewById(R.id.rb_evaluate_score)).setRating(4);
		type(evaluate, R.id.et_evaluate_content, "锅底很香");
		click(evaluate, R.id.btn_evaluate_submit);
		waitFor(evaluate::isFinishing);

		// Pause and resume reload the finished list. Row 1 must now show as commented, and the
		// server must hold score "4" from the four-star rating.
		controller.pause().resume();
		waitFor(() -> !((Button) row(main, R.id.xlv_order_done, 1).findViewById(R.id.btn_adapter_done_evaluate)).isEnabled());
		assertEquals("已评论", text(row(main, R.id.xlv_order_done, 1), R.id.btn_adapter_done_evaluate));
		assertEquals("4", server.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("order_done")
				.get(1).getAsJsonObject().get("score").getAsString());
	}

	@Test
	public void theMallTabAndPageLoadTheUsersMall() {
		MainActivity main = tab(R.id.rb_main_mall).get();
		// The mall address ends with the logged-in user's id, and both the tab's web view and the
		// standalone page must load it.
		String mall = "http://api.mall.example/mall/index?uid=1";
		assertEquals(mall, shadowOf((WebView) main.findViewById(R.id.wv_shop_web_view)).getLastLoadedUrl());
		ShopWebViewActivity page = Robolectric.setupActivity(ShopWebViewActivity.class);
		assertEquals(mall, shadowOf((WebView) page.findViewById(R.id.wv_shop_web_view)).getLastLoadedUrl());
	}
}
