/*
 * Tests the home screen and the screens reached from it. These are the banner pager and its dots,
 * the paged industry grid, the recommended shop list with location and area filters, the category
 * merchant list, search and QR scanning. home() waits until the banner pager exists and the shop
 * list has rows, since both depend on server replies. Location is fed through Robolectric's
 * LocationManager shadow, and area picks go through LocationActivity with its result handed back
 * by receiveResult. Scans draw a QR code into a camera frame and push it through the preview
 * callback.
 */
package com.solnovo.guguxiong.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnovo.guguxiong.AppTestCase;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.activity.MainActivity;
import com.solnovo.guguxiong.activity.RegistActivity;
import com.solnovo.guguxiong.net.Const;
import com.solnovo.guguxiong.tools.Utils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class HomeTest extends AppTestCase {

	private MainActivity home() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The pager belongs to the home fragment, which is attached after setup, so findViewById
		// may return null until the looper has run.
		waitFor(() -> main.findViewById(R.id.vp_home) != null && rows(main.findViewById(R.id.mlv_home_merchant)) > 0);
		return main;
	}

	/** The text of a shop row's view in the home list. */
	private static String homeRow(MainActivity main, int row, int id) {
		ListView list = main.findViewById(R.id.mlv_home_merchant);
		// Adds the header count so row 0 is the first shop rather than the banner header.
		return ((TextView) list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void bannersRotateAndOpenTheirPage() {
		MainActivity main = home();
		ViewPager banners = main.findViewById(R.id.vp_home);
		// Three banners give three dots.
		waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3);
		assertEquals(3, ((android.view.ViewGroup) main.findViewById(R.id.rg_home_point)).getChildCount());
		// The banner at child 1 starts nothing. Child 0 starts a WebViewActivity whose WebView
		// loads that banner's address.
		banners.getChildAt(1).performClick();
		assertNull(nextStarted(main));
		banners.getChildAt(0).performClick();
		Intent web = nextStarted(main);
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		assertEquals("http://api.shop.example/h5/activity1", shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_webview)).getLastLoadedUrl());
		// the timer steps to the next banner after three seconds
		waitFor(() -> banners.getCurrentItem() == 1);
	}

	@Test
	public void industryGridPagesEightAndOpensTheCategory() {
		MainActivity main = home();
		ViewPager grid = main.findViewById(R.id.viewpager);
		waitFor(() -> grid.getAdapter() != null);
		// Eight industries fit on a page, and the seed fills two pages, each with a dot.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(2, ((android.view.ViewGroup) main.findViewById(R.id.ll_dot)).getChildCount());
		GridView first = (GridView) grid.getChildAt(0);
		assertEquals(8, first.getAdapter().getCount());
		// Position 2 on the first page gives an intent with id "3", that industry's title, and
		// index 3, which is the position plus one.
		first.performItemClick(null, 2, 2);
		Intent merchant = nextStarted(main);
		assertEquals("3", merchant.getStringExtra("id"));
		assertEquals("休闲娱乐", merchant.getStringExtra("title"));
		assertEquals(3, merchant.getIntExtra("index", 0));
	}

	@Test
	public void recommendedShopsWithoutAFixOpenDetailsAndMore() {
		MainActivity main = home();
		// Fourteen shops while Const.lat and Const.lon are still 0. The location label shows the
		// locating text, and every distance reads 0.0 km.
		waitFor(() -> rows(main.findViewById(R.id.mlv_home_merchant)) == 14);
		assertEquals("定位中", text(main, R.id.tv_home_location));
		assertEquals("蜀香川菜馆", homeRow(main, 0, R.id.tv_adapter_merchant_name));
		assertEquals("距离0.0km", homeRow(main, 0, R.id.tv_adapter_merchant_distance));
		assertEquals("奖励50%", homeRow(main, 2, R.id.tv_adapter_merchant_casper));
		ListView list = main.findViewById(R.id.mlv_home_merchant);
		// the banner header row opens nothing
		list.performItemClick(null, 0, 0);
		assertNull(nextStarted(main));
		// performItemClick positions include headers, so position 0 is the banner header and
		// getHeaderViewsCount is the first shop.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals("101", nextStarted(main).getStringExtra("id"));
		// The adapter's last position is the "more" footer, which opens MerchantActivity.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		assertEquals(MerchantActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void aShopMissingAFieldLeavesTheShopsBeforeItShown() {
		MainActivity main = home();
		ListView list = main.findViewById(R.id.mlv_home_merchant);
		waitFor(() -> rows(list) == 14);
		boolean[] told = { false };
		// The observer marks when the adapter is told its data changed, which is how the test
		// knows the reload was applied.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0] = true;
			}
		});
		// Without tags on the third shop, the reload stops at that shop, and only the two shops
		// before it remain.
		server.state().getAsJsonArray("shops").get(2).getAsJsonObject().remove("tags");
		// The location label starts the area picker. Returning RESULT_OK with no data makes home
		// reload its shops.
		click(main, R.id.tv_home_location);
		shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_OK, null);
		waitFor(() -> told[0]);
		assertEquals(2, rows(list));
	}

	@Test
	public void aLocationFixSendsItsCoordinatesWithTheShops() {
		// Permission, an enabled GPS provider and a simulated fix are all set before the activity
		// starts, so the home fragment finds them when it asks.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.657);
		fix.setLongitude(104.066);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(fix);
		MainActivity main = home();
		waitFor(() -> rows(main.findViewById(R.id.mlv_home_merchant)) == 14);
		assertEquals("距离0.0km", homeRow(main, 0, R.id.tv_adapter_merchant_distance));
		// the fix comes a second later; Robolectric's Geocoder knows no address, so it has no district
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(104.066, Const.lon, 1e-9);
		assertEquals(30.657, Const.lat, 1e-9);
		assertEquals("", text(main, R.id.tv_home_location));
		// Once coordinates are known the shops are fetched again, so the first shop's distance is
		// no longer 0.0 km.
		waitFor(() -> rows(main.findViewById(R.id.mlv_home_merchant)) == 14
				&& !"距离0.0km".equals(homeRow(main, 0, R.id.tv_adapter_merchant_distance)));
		// the category list (推荐商家 更多) shows the same shop at the same distance
		ListView home = main.findViewById(R.id.mlv_home_merchant);
		home.getAdapter().getView(home.getAdapter().getCount() - 1, null, home).performClick();
		MerchantActivity merchants = Robolectric.buildActivity(MerchantActivity.class, nextStarted(main)).setup().get();
		ListView shops = merchants.findViewById(R.id.xlv_merchant);
		waitFor(() -> rows(shops) == 10);
		// The merchant list shows the distance without the prefix home adds, so the prefix is
		// prepended before comparing.
		assertEquals(homeRow(main, 0, R.id.tv_adapter_merchant_distance), "距离" + ((TextView) shops.getAdapter()
				.getView(shops.getHeaderViewsCount(), null, shops).findViewById(R.id.tv_adapter_merchant_distance)).getText());
	}

	@Test
	public void aPickedAreaShowsOnlyItsShops() {
		// Const.larea is the located address that LocationActivity shows at its top.
		Const.larea = "锦江区春熙路";
		MainActivity main = home();
		click(main, R.id.tv_home_location);
		Intent pick = nextStarted(main);
		LocationActivity location = Robolectric.buildActivity(LocationActivity.class, pick).setup().get();
		assertEquals("锦江区春熙路", text(location, R.id.tv_location_local));
		ListView areas = location.findViewById(R.id.lv_location);
		// Four areas are listed. Picking position 1 stores that area's id in Const.REGION_ID, sets
		// RESULT_OK and finishes.
		waitFor(() -> areas.getCount() == 4);
		areas.performItemClick(null, 1, 1);
		assertEquals("510107", Const.REGION_ID);
		assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
		assertTrue(location.isFinishing());

		// The returned result relabels home with the picked district and reloads only its seven
		// shops, each showing that district.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals("武侯区", text(main, R.id.tv_home_location));
		waitFor(() -> rows(main.findViewById(R.id.mlv_home_merchant)) == 7);
		for (int i = 0; i < 7; i++) {
			assertEquals("武侯区", homeRow(main, i, R.id.tv_adapter_merchant_per));
		}
		// the located district: a long name is cut to three characters on the label
		click(main, R.id.tv_home_location);
		pick = nextStarted(main);
		// Clicking the located address picks it. The label shows the first three characters plus
		// an ellipsis, so "锦江区春熙路" becomes "锦江区...".
		click(Robolectric.buildActivity(LocationActivity.class, pick).setup().get(), R.id.tv_location_local);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals("锦江区...", text(main, R.id.tv_home_location));
	}

	@Test
	public void merchantListHighlightsItsCategoryAndPagesByTen() {
		// index 1 with id "1" highlights the second row of the ten-row type list, whose text takes
		// the top colour.
		MerchantActivity activity = Robolectric.buildActivity(MerchantActivity.class, new Intent().putExtra("id", "1")
				.putExtra("title", "美食").putExtra("area", "成都市").putExtra("index", 1)).setup().get();
		ListView types = activity.findViewById(R.id.lv_merchant_type);
		waitFor(() -> types.getCount() == 10);
		TextView food = types.getAdapter().getView(1, null, types).findViewById(R.id.tv_adapter_location);
		assertEquals("美食", food.getText().toString());
		assertEquals(activity.getResources().getColor(R.color.top), food.getCurrentTextColor());
		View shops = activity.findViewById(R.id.xlv_merchant);
		// The first page holds ten shops and the footer loads one more, giving eleven. Choosing
		// type row 2 reloads with that category's two shops.
		waitFor(() -> rows(shops) == 10);
		((ListView) shops).getAdapter().getView(((ListView) shops).getAdapter().getCount() - 1, null, (ListView) shops).performClick();
		waitFor(() -> rows(shops) == 11);
		types.performItemClick(null, 2, 2);
		waitFor(() -> rows(shops) == 2);
	}

	@Test
	public void searchFindsShopsByPartOfTheirTitle() {
		SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
		// An empty query toasts without making a request.
		click(search, R.id.btn_search);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		type(search, R.id.et_search, "火锅");
		click(search, R.id.btn_search);
		ListView list = search.findViewById(R.id.lv_search);
		// Three shops have the word in their title. Tapping the first opens details, which load
		// that shop's title and district.
		waitFor(() -> list.getCount() == 3);
		assertEquals("火锅", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_adapter_merchant_type)).getText().toString());
		list.performItemClick(null, 0, 0);
		MerchantDetailsActivity details = Robolectric.buildActivity(MerchantDetailsActivity.class, nextStarted(search)).setup().get();
		waitFor(() -> "老码头火锅".equals(text(details, R.id.tv_merchant_details_title)));
		assertEquals("锦江区", text(details, R.id.tv_merchant_details_district));
	}

	/** Opens the scan screen from home's scan icon, with the camera allowed and its preview surface made. */
	private CaptureActivity capture() {
		// CAMERA is granted before the activity is built. The surface callbacks are fired by hand
		// because Robolectric does not create surfaces; scan then asserts that the preview is
		// running.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		click(main, R.id.iv_home_add);
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, nextStarted(main)).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.sv_capture)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return activity;
	}

	/** The camera delivers a frame (NV21) showing the QR code of content through its preview callback. */
	private static void scan(CaptureActivity activity, String content) {
		Bitmap qr = Utils.createQRImage(content, 240, 240);
		// NV21 for 240×240 is 57,600 luminance bytes followed by 28,800 interleaved chroma bytes:
		// 240*240*3/2 = 86,400. Filling with 128 makes the chroma neutral. The luminance plane is
		// then overwritten with each pixel's low byte, its blue channel, which for a
		// black-and-white code is 0 or 255.
		byte[] nv21 = new byte[240 * 240 * 3 / 2];
		java.util.Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				nv21[y * 240 + x] = (byte) (qr.getPixel(x, y) & 0xff);
			}
		}
		// The activity's private camera field is read by reflection. Its preview size is set to
		// 240×240 so the size the frame is decoded at matches the array handed to the callback.
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(240, 240);
		camera.setParameters(parameters);
		assertTrue(shadowOf(camera).isPreviewing());
		shadowOf(camera).invokePreviewCallback(nv21);
	}

	@Test
	public void scanningAnInviteOpensRegistration() {
		// Const.QR is the invite prefix. A code made of that prefix and an id opens registration
		// with the id as tj_id and tj_type "1".
		Const.QR = "http://api.shop.example/invite/";
		CaptureActivity activity = capture();
		scan(activity, Const.QR + "1");
		Intent regist = nextStarted(activity);
		assertEquals(RegistActivity.class.getName(), regist.getComponent().getClassName());
		assertEquals("1", regist.getStringExtra("tj_id"));
		assertEquals("1", regist.getStringExtra("tj_type"));

		CaptureActivity other = capture();
		// Content without the prefix is shown as a toast, and the scan screen finishes.
		scan(other, "沽沽熊 hello");
		assertEquals("沽沽熊 hello", ShadowToast.getTextOfLatestToast());
		assertTrue(other.isFinishing());
	}
}
