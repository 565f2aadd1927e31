/*
 * Checks the announcements tab of MainActivity. It has two lists in one ListView, switched by
 * radio buttons, each with a row of column titles, paged by a load-more footer and reset by pull
 * to refresh. Rows are read by asking the adapter for fresh views and joining their four texts.
 * The selected tab is read from the colour of its underline.
 */
package com.solnovo.guguxiong.announcement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.solnovo.guguxiong.AppTestCase;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AnnouncementTest extends AppTestCase {

	private MainActivity announcements() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		click(main, R.id.rb_main_announcement);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static ListView list(MainActivity main) {
		return main.findViewById(R.id.xlv_announcement);
	}

	/** Row texts: user, sum, proportion, date. */
	private static String row(MainActivity main, int row) {
		ListView list = list(main);
		// Adapter positions count the list's headers, so the data index is shifted by
		// getHeaderViewsCount. Row 0 is the column-title row, which the adapter itself supplies.
		android.view.View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) view.findViewById(R.id.tv_adapter_rotary_phone)).getText() + "|"
				+ ((TextView) view.findViewById(R.id.tv_adapter_rotary_sum)).getText() + "|"
				+ ((TextView) view.findViewById(R.id.tv_adapter_rotary_proportion)).getText() + "|"
				+ ((TextView) view.findViewById(R.id.tv_adapter_rotary_time)).getText();
	}

	private static int lineColor(MainActivity main, int id) {
		return ((ColorDrawable) main.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void rotationListHasItsHeaderThenTheRows() {
		MainActivity main = announcements();
		// Eleven rows: the title row plus ten entries from the first page. The selected tab's line
		// has one colour and the other tab's line another.
		waitFor(() -> rows(list(main)) == 11);
		assertEquals("消费用户|订单金额|比例|发放日期", row(main, 0));
		assertEquals("138****0001|50元|5%|2024-05-20", row(main, 1));
		assertEquals(0xffff9933, lineColor(main, R.id.rg_announcement_line1));
		assertEquals(0xffe0e0e0, lineColor(main, R.id.rg_announcement_line2));
	}

	/** Clicks the list's load-more footer. */
	private static void loadMore(ListView list) {
		// The footer is the adapter's last position, and clicking a fresh view of it requests the
		// next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	private static void tab(MainActivity main, int id) {
		click(main, id);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void queueListHasItsOwnHeaderAndEachTabStartsAgainFromItsFirstPage() {
		MainActivity main = announcements();
		waitFor(() -> rows(list(main)) == 11);
		loadMore(list(main));
		// The second page adds two entries, so the count goes from 11 to 13.
		waitFor(() -> rows(list(main)) == 13);
		tab(main, R.id.rb_announcement_2);
		// Switching tab loads the other list from its first page, with its own column titles, so
		// the count is back to 11.
		waitFor(() -> rows(list(main)) == 11 && row(main, 0).startsWith("消费用户|奖励金额"));
		assertEquals(0xffff9933, lineColor(main, R.id.rg_announcement_line2));
		// the fourth queue row has no proportion
		assertEquals("100%", row(main, 4).split("\\|")[2]);
		loadMore(list(main));
		waitFor(() -> rows(list(main)) == 13);
		tab(main, R.id.rb_announcement_1);
		// Returning to either tab starts from the first page again instead of keeping the 13 rows
		// loaded earlier.
		waitFor(() -> rows(list(main)) == 11 && row(main, 0).startsWith("消费用户|订单金额"));
		tab(main, R.id.rb_announcement_2);
		waitFor(() -> rows(list(main)) == 11 && row(main, 0).startsWith("消费用户|奖励金额"));
	}

	@Test
	public void loadMoreAppendsAndAPullStartsAgain() {
		MainActivity main = announcements();
		waitFor(() -> rows(list(main)) == 11);
		ListView list = list(main);
		loadMore(list);
		waitFor(() -> rows(list) == 13);
		// The pull reloads the first page, replacing the appended rows rather than adding to them.
		pull(list);
		waitFor(() -> rows(list) == 11);
		assertEquals("消费用户|订单金额|比例|发放日期", row(main, 0));
		assertEquals("138****0001|50元|5%|2024-05-20", row(main, 1));
	}
}
