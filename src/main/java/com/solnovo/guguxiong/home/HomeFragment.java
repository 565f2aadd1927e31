/*
 * Builds the home screen: a list of recommended shops whose header holds an auto-advancing banner
 * pager and a paged grid of industry categories, plus a location label and buttons that open
 * search, scan and shop-list screens. On first view creation it finds and wires the views, fires
 * three GET requests (banners, industries, recommended shops) and starts the location service.
 * Each success callback posts its JSON to a show method that rebuilds the matching part of the UI.
 * A location fix writes district and coordinates into shared Const fields and reloads the shops,
 * which read those fields as query parameters. The banner cycles through a one-shot Timer task
 * that is re-armed on every page change, with a Handler carrying the next index back to the pager.
 */
package com.solnovo.guguxiong.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseFragment;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.activity.LoginActivity;
import com.solnovo.guguxiong.adapter.AdapterHomeMerchant;
import com.solnovo.guguxiong.adapter.GridViewAdapter;
import com.solnovo.guguxiong.adapter.ViewPagerAdapter;
import com.solnovo.guguxiong.mine.MsgActivity;
import com.solnovo.guguxiong.model.Banner;
import com.solnovo.guguxiong.model.HomeType;
import com.solnovo.guguxiong.model.Merchant;
import com.solnovo.guguxiong.model.Model;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.Const;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.service.LocationService;
import com.solnovo.guguxiong.tools.Utils;
import com.solnovo.guguxiong.view.XListView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as click listener for its own buttons, so clicks on them arrive in onClick below and
 * are dispatched by view id.
 */
@SuppressLint("InflateParams")
public class HomeFragment extends BaseFragment implements OnItemSelectedListener,
		XListView2.IXListViewListener
		{

	/**
	 * Index of the banner page shown; written by the pager listener on swipes and advanced by
	 * MTimerTask, which wraps it to 0 past the last dot.
	 */
	private int mPointIndex = 0;
	private RadioGroup pointRadioGroup;
	/**
	 * Milliseconds a banner stays before the auto-advance; each page change restarts this full
	 * wait.
	 */
	private final long SCORLL_DELAY = 3000;
	private AdapterHomeMerchant adapterHomeMerchant;
	/**
	 * Backing list shared with adapterHomeMerchant; showMerchant clears and refills it in place,
	 * so the adapter keeps the same reference.
	 */
	private List<Merchant> listMerchant;
	private TextView tvLocation;
	private ViewPager viewPager;
	/**
	 * Parsed industries; grid clicks index into it with the same position as mDatas, so both lists
	 * must stay in the same order.
	 */
	private List<HomeType> listType;
	/**
	 * Root view kept across onCreateView calls so a recreated fragment view reuses it.
	 */
	private View view;
	private LocationService locationService;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) 
	{
		// Only the first call builds the view and starts the loads; later calls return the cached
		// view with no new requests.
		if(view == null)
		{
			view = inflater.inflate(R.layout.activity_home, null);
			// Views must be found before the requests start, since the show methods write into
			// these fields.
			findViewsInit(view);
			
			getBanner();
			getHomeType();
			// Location runs alongside the shop request and its callback calls getMerchant again,
			// so shops can load twice: once with the old Const values and once with the new fix.
			getLocation();
			getMerchant();
		}
		return view;
	}

	private void findViewsInit(View view) 
	{
		setStatusBarHeight(view, R.id.llayout_home_root);
		// The header holds the banner pager, its dot group, the category pager and the
		// recommended-shops link, and scrolls with the list.
		View headView = LayoutInflater.from(activity).inflate(R.layout.view, null);
		
		viewPager = (ViewPager) headView.findViewById(R.id.vp_home);
		int width = Utils.getScreenWidth(activity);
		// Keeps a 1125:576 aspect with integer maths, e.g. a width of 1080 gives 1080*576/1125 =
		// 552 px.
		viewPager.getLayoutParams().height = width * 576 / 1125;
		pointRadioGroup = (RadioGroup) headView.findViewById(R.id.rg_home_point);
		myListView = (XListView2) view.findViewById(R.id.mlv_home_merchant);
		listMerchant = new ArrayList<Merchant>();
		myListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Merchant data = (Merchant) arg0.getItemAtPosition(arg2);
				// the banner header and the footer carry no shop
				if (data == null) return;
				// shop_id goes to the detail screen under the "id" extra.
				startActivity(new Intent(activity, MerchantDetailsActivity.class).putExtra("id", data.shop_id));
			}
		});
		listType = new ArrayList<HomeType>();
		tvLocation = (TextView) view.findViewById(R.id.tv_home_location);
		// Passing this routes the four views below to onClick's switch by id.
		tvLocation.setOnClickListener(this);
		view.findViewById(R.id.iv_home_add).setOnClickListener(this);
		headView.findViewById(R.id.tv_home_merchant).setOnClickListener(this);
		view.findViewById(R.id.tv_home_search).setOnClickListener(this);
		
		mPager = (ViewPager) headView.findViewById(R.id.viewpager);
		mLlDot = (LinearLayout) headView.findViewById(R.id.ll_dot);
		
		// Kept for showHomeType and setOvalLayout, which inflate pages and dots later.
		inflater = LayoutInflater.from(activity);
		adapterHomeMerchant = new AdapterHomeMerchant(activity, listMerchant);
		// The header is added before setAdapter, as older ListView versions reject headers once an
		// adapter is set.
		myListView.addHeaderView(headView);
		myListView.setAdapter(adapterHomeMerchant);
		myListView.setXListViewListener(this);
		// Pull-up does not page; onLoadMore opens the full shop list instead.
		myListView.setPullLoadEnable(true);
	}
	
	private ViewPager mPager;//页卡内容
	private List<View> mPagerList;//页卡视图集合
	private LinearLayout mLlDot;//小圆点
	private List<Model> mDatas;
	private LayoutInflater inflater;
	/**
	 * Number of category pages, set in showHomeType before setOvalLayout reads it.
	 */
	private int pageCount;
	private int pageSize = 8;// 每页最多item项数
	/**
	 * 创建圆点
	 */
	public void setOvalLayout() 
	{
		// One dot per category page, so dot index equals page index.
		for(int i=0;i<pageCount;i++)
		{
			mLlDot.addView(inflater.inflate(R.layout.dot, null));
		}
		// 默认显示第一页
		mLlDot.getChildAt(0).findViewById(R.id.v_dot)
				.setBackgroundResource(R.drawable.dot_selected);
		// curIndex tracks the shown page for both the dot swap here and the offset used by grid
		// clicks.
		mPager.setOnPageChangeListener(new OnPageChangeListener() 
		{
			@Override
			public void onPageSelected(int position) 
			{
				// 取消圆点选中
				mLlDot.getChildAt(curIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_normal);
				// 圆点选中
				mLlDot.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
				// Stored after the swap so the next change knows which dot to reset.
				curIndex = position;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	/**
	 * 0-based page of the category pager, changed only by onPageSelected.
	 */
	private int curIndex = 0; // 当前显示的是第几页


	protected void getBanner() 
	{
		Map<String, String> map = new HashMap<String, String>();
		// Both failure paths only toast, leaving the banner area as it was.
		AsynHttpRequest.httpGet(pd, activity, "https://api.shop-app.example/api/v1/banner", map, 
			JSONArray.class, new JsonHttpRepSuccessListener<JSONArray>() {
				@Override
				public void onRequsetSuccess(final JSONArray obj, String descript) {
					if(obj != null)
					{
						// new Handler() binds to the looper of the thread running this callback,
						// so showBanner runs on a later pass of that queue rather than inside the
						// callback.
						new Handler().post(new Runnable() 
							{
								@Override
								public void run() 
								{
									showBanner(obj);
								}
							});
					}
				}
				@Override
				public void onRequestFail(int status, String descript) {
					showToast(descript);
				}
			}, new JsonHttpRepFailListener() {
				@Override
				public void onError(boolean isNoNet, int httpStatusCode,byte[] rawData, Map<String, String> httpHeaders) 
				{
					showToast(R.string.requesterror);
				}
			});
	}
	
	private void showBanner(JSONArray obj) 
	{
		try
		{
			// Every item is parsed first, so a bad item throws before any view is replaced and the
			// old banners stay.
			final List<Banner> list = new ArrayList<Banner>();
			int size = obj.length();
			for(int i=0;i<size;i++)
			{
				JSONObject jsonObject = obj.getJSONObject(i);
				Banner banner = new Gson().fromJson(jsonObject.toString().trim(), Banner.class);
				list.add(banner);
			}
			
			pointRadioGroup.removeAllViews();
			int width = Utils.getScreenWidth(activity);
			// Same 1125:576 height as the pager set in findViewsInit.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, width * 576 / 1125);
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			List<View> viewliList = new ArrayList<View>();
			for (int i = 0; i < size; i++)
			{
				ImageView imageView = new ImageView(activity);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ScaleType.FIT_XY);
				Utils.showImage(activity, list.get(i).i_url, R.drawable.ic_launcher, imageView);
				// Final copy of i so each click handler opens its own banner.
				final int j = i;
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) 
					{
						// Banners without an h5_url are display-only; others pass the whole Banner
						// to the web view as a serializable extra.
						if(!Utils.isEmpty(list.get(j).h5_url))
						{
							Bundle bundle = new Bundle();
							bundle.putSerializable("banner", list.get(j));
							startActivity(new Intent(activity, WebViewActivity.class).putExtras(bundle));
						}
					}
				});
				viewliList.add(imageView);

				RadioButton radioBtn = new RadioButton(activity);
				// Dots only show position; they take no clicks and are checked in code, so child i
				// always mirrors page i.
				radioBtn.setClickable(false);
				radioBtn.setBackgroundDrawable(null);
				radioBtn.setButtonDrawable(R.drawable.point_selector);
				pointRadioGroup.addView(radioBtn, p);
			}
			ViewPagerAdapter adapter = new ViewPagerAdapter(viewliList);
			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(new OnPageChangeListener() 
			{
				@Override
				public void onPageScrollStateChanged(int arg0) {}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}
				@Override
				public void onPageSelected(int arg0) {
					// Manual swipes update mPointIndex so the timer continues from the page the
					// user chose, and the restart gives it a full delay.
					mPointIndex = arg0;
					((RadioButton) pointRadioGroup.getChildAt(arg0)).setChecked(true);
					// 重置定时器
					purgeTimer();
				}
			});
			// With no banners the dots are hidden and the timer is never started, so nothing
			// auto-scrolls.
			if (viewliList.size() == 0) 
			{
				pointRadioGroup.setVisibility(View.GONE);
			} 
			else 
			{
				// Checks the dot at mPointIndex and arms the first advance.
				pointRadioGroup.setVisibility(View.VISIBLE);
				((RadioButton) (pointRadioGroup.getChildAt(mPointIndex)))
						.setChecked(true);
				// 开启定时器
				purgeTimer();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private Timer mNewsTimer;

	private MTimerTask mTimerTask;

	/**
	 * Cancels any pending task and schedules a fresh one-shot after SCORLL_DELAY; a TimerTask
	 * cannot be scheduled twice, hence the new instance. The single Timer is created lazily and
	 * reused.
	 */
	private void purgeTimer() 
	{
		if (mTimerTask != null) 
		{
			mTimerTask.cancel();
		}
		mTimerTask = new MTimerTask();
		if (mNewsTimer == null) 
		{
			mNewsTimer = new Timer();
		}
		mNewsTimer.schedule(mTimerTask, SCORLL_DELAY);
	}

	/**
	 * Runs on the Timer's thread, so it only computes the next index and hands it to handler,
	 * which changes the views. With 4 banners at index 3: 4 >= 4 gives 0, back to the first.
	 */
	private class MTimerTask extends TimerTask 
	{
		@Override
		public void run() 
		{
			mPointIndex++;
			if (mPointIndex >= pointRadioGroup.getChildCount()) 
			{
				mPointIndex = 0;
			}
			// switch到ui线程
			Message msg = new Message();
			// The page index travels in msg.what.
			msg.what = mPointIndex;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Bound to the looper of the thread that builds the fragment. setCurrentItem fires
	 * onPageSelected, which calls purgeTimer and schedules the next advance, keeping the cycle
	 * going.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			int index = msg.what;
			RadioButton radioBtn = (RadioButton) pointRadioGroup.getChildAt(index);
			radioBtn.setChecked(true);
			viewPager.setCurrentItem(index, true);
		}
	};


	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	{
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) 
	{
		
	}

	
	/**
	 * Same success and failure handling as getBanner, but for the industry categories.
	 */
	protected void getHomeType() 
	{
		Map<String, String> map = new HashMap<String, String>();
		AsynHttpRequest.httpGet(pd, activity, "https://api.shop-app.example/api/v1/industry", map, 
			JSONArray.class, new JsonHttpRepSuccessListener<JSONArray>() {
				@Override
				public void onRequsetSuccess(final JSONArray obj, String descript) 
				{
					if(obj != null)
					{
						new Handler().post(new Runnable() 
						{
							@Override
							public void run() {
								showHomeType(obj);
							}
						});
					}
				}
				@Override
				public void onRequestFail(int status, String descript) {
					showToast(descript);
				}
			}, new JsonHttpRepFailListener() {
				@Override
				public void onError(boolean isNoNet, int httpStatusCode,byte[] rawData, Map<String, String> httpHeaders) 
				{
					showToast(R.string.requesterror);
				}
			});
	}
	
	private void showHomeType(JSONArray obj) 
	{
		try
		{
			// Clearing first lets a repeated response replace rather than append.
			if(listType != null)
			{
				listType.clear();
			}
			int size = obj.length();
			for(int i=0;i<size;i++)
			{
				JSONObject jsonObj = obj.getJSONObject(i);
				HomeType homeType = new Gson().fromJson(jsonObj.toString().trim(), HomeType.class);
				listType.add(homeType);
			}

			int length = listType.size();
		    // Name and image pairs for GridViewAdapter, in listType order.
		    mDatas = new ArrayList<Model>();  
		    for(int i=0;i<length;i++)
		    {
		    	mDatas.add(new Model(listType.get(i).indTab_name, listType.get(i).img));
		    }
			// Ceiling of count over pageSize, e.g. 17 industries / 8 = 2.125 gives 3 pages, the
			// last holding 1; 0 industries give 0 pages.
			pageCount = (int) Math.ceil(mDatas.size() * 1.0 / pageSize);
			mPagerList = new ArrayList<View>();
			for(int i=0;i<pageCount;i++)
			{
				GridView gridView = (GridView) inflater.inflate(R.layout.gridview, mPager,false);
				// Each adapter gets the whole list plus its page number and size, from which it
				// picks that page's slice.
				gridView.setAdapter(new GridViewAdapter(activity, mDatas, i, pageSize));
				mPagerList.add(gridView);
				// 添加item点击监听
				gridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					{
						// Turns the in-page position into an overall index using the shown page,
						// e.g. item 3 on page 1 gives 3 + 1*8 = 11.
						int pos = position + curIndex * pageSize;

						// The "index" extra is 1-based (pos+1).
						startActivity(new Intent(activity, MerchantActivity.class)
						.putExtra("id", listType.get(pos).indTab_id)
						.putExtra("title", mDatas.get(pos).getName())
						.putExtra("area", "成都市").putExtra("index", pos+1));
					}
				});
			}
			mPager.setAdapter(new ViewPagerAdapter(mPagerList));
			// Dots are built after the pages, since they need pageCount.
			setOvalLayout();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	private void getMerchant() 
	{
		Map<String, String> map = new HashMap<String, String>();
		// areaId goes as a small JSON string; either id being set is enough, and a null one is
		// written as the text null.
		if(Const.PARENT_ID != null || Const.REGION_ID != null)
		{
			String tmpStr = "{\"PARENT_ID\":\"" + Const.PARENT_ID + 
					"\",\"REGION_ID\":\"" + Const.REGION_ID + "\"}";
			map.put("areaId", tmpStr);
		}
		// Coordinates are sent only when both are non-zero, as "lon,lat", e.g. lon 100.5 and lat
		// 30.25 give "100.5,30.25".
		if(0.0 != Const.lon && 0.0 != Const.lat)
		{
			map.put("location", Const.lon + "," + Const.lat);
		}
		AsynHttpRequest.httpGet(pd, activity, "https://api.shop-app.example/api/v1/shop_recommend", map, 
			JSONObject.class, new JsonHttpRepSuccessListener<JSONObject>() {
				@Override
				public void onRequsetSuccess(final JSONObject obj, String descript) 
				{
					if(obj != null)
					{
						new Handler().post(new Runnable() 
						{
							@Override
							public void run() {
								showMerchant(obj);
							}
						});
					}
				}
				@Override
				public void onRequestFail(int status, String descript) {
					showToast(descript);
				}
			}, new JsonHttpRepFailListener() {
				@Override
				public void onError(boolean isNoNet, int httpStatusCode,byte[] rawData, Map<String, String> httpHeaders) 
				{
					showToast(R.string.requesterror);
				}
			});
	}
	private void showMerchant(JSONObject obj) 
	{
		try 
		{
			// Clearing first means each response replaces the shown shops.
			if(listMerchant != null)
			{
				listMerchant.clear();
			}
			
			// getString and getDouble throw on a missing key, which jumps to the catch below, where
			// the shops read so far are shown. Only logo and its "big" entry are optional, and big
			// falls back to "".
			JSONArray jsonArray = obj.getJSONArray("contents");
			int size = jsonArray.length();
			for(int i=0;i<size;i++)
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Merchant data = new Merchant();
				data.avg_cost = jsonObject.getString("avg_cost");
				data.distance = jsonObject.getDouble("distance");
				// Shops without a logo get an empty big image.
				if(jsonObject.has("logo"))
				{
					data.logo = jsonObject.getJSONObject("logo");
					if(data.logo.has("big"))
					{
						data.big = data.logo.getString("big");
					}
					else
					{
						data.big = "";
					}
				}
				else
				{
					data.big = "";
				}
				
				data.order_sum = jsonObject.getString("order_sum");
				data.shop_id = jsonObject.getString("shop_id");
				data.shop_type = jsonObject.getString("shop_type");
				data.title = jsonObject.getString("title");
				data.tags = jsonObject.getString("tags");
				data.district = jsonObject.getString("district");
				data.casper = jsonObject.getString("casper");
				listMerchant.add(data);
			}
			adapterHomeMerchant.notifyDataSetChanged();
		} catch (Exception e) 
		{
			e.printStackTrace();
			// Also notified on failure so the list shows the cleared or partly filled data.
			adapterHomeMerchant.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Drop-down menu under the given view with scan and message entries; the true flag makes the
	 * popup focusable.
	 */
	private void showPopupWindow(View view) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.view_home_win, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");
				// 这里如果返回true的话，touch事件将被拦截 // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				return false;
			}
		});
		// Setting a background drawable is what lets touches outside dismiss the popup on older
		// platforms.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.touming));

		popupWindow.showAsDropDown(view);
		TextView tvQr = (TextView) contentView.findViewById(R.id.tv_home_win_qr);
		tvQr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				startActivity(new Intent(activity, CaptureActivity.class));
			}
		});

		TextView tvMsg = (TextView) contentView.findViewById(R.id.tv_home_win_msg);
		tvMsg.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				popupWindow.dismiss();
				// The message entry needs a stored user_id; without one it opens the login screen.
				if(Utils.isEmpty(localGet("user_id")))
				{
					startActivity(new Intent(activity, LoginActivity.class));
				}
				else
				{
					startActivity(new Intent(activity, MsgActivity.class));
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// BaseFragment's handling runs first.
		super.onClick(v);
		switch(v.getId())
		{
			case R.id.tv_home_location:
				// Request code 0 is the one onActivityResult checks.
				startActivityForResult(new Intent(activity, LocationActivity.class), 0);
				break;
			case R.id.tv_home_search:
				startActivity(new Intent(activity, SearchActivity.class));
				break;
			case R.id.iv_home_add:
				startActivity(new Intent(activity, CaptureActivity.class));
				break;
			case R.id.tv_home_merchant:
				// Empty id with the recommended title, the same intent onLoadMore sends.
				startActivity(new Intent(activity, MerchantActivity.class)
				.putExtra("id", "").putExtra("title", "推荐商家").putExtra("area", "成都市"));
				break;
			default:break;
		}
	}
	
	@Override
	public void onStop() 
	{
        // locationService is set only in getLocation.
        if (locationService != null) 
        {
            // Unregistering stops callbacks that would write to tvLocation after the fragment
            // stops.
            locationService.unregisterListener(mListener); //注销掉监听
            locationService.stop(); //停止定位服务
        }
		super.onStop();
	}

	/** Stops the banner timer and drops its pending page changes. */
	@Override
	public void onDestroy() 
	{
		if (mNewsTimer != null) 
		{
			mNewsTimer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void getLocation()
	{
		// The location service is shared through App; the listener is registered before start so
		// the first fix is caught.
		App app = (App) activity.getApplication();
		locationService = app.locationService;
		locationService.registerListener(mListener);
		locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		locationService.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(requestCode == 0)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				// Cut to 3 characters plus "...", e.g. a 5-character name shows its first 3 and
				// "..."; 3 or fewer stay whole.
				String areaStr = Const.area;
				if(areaStr.length() > 3)
				{
					areaStr = Const.area.substring(0, 3) + "...";
				}
				tvLocation.setText(areaStr);
				// Reloads the shops for the chosen area.
				getMerchant();
			}
		}
	}
	
	private BDLocationListener mListener = new BDLocationListener() 
	{
		@Override
		public void onReceiveLocation(BDLocation location) 
		{
			// A fix is accepted unless it is null or its loc type is 167; either way getMerchant
			// runs below.
			if (location != null && location.getLocType() != 167) 
			{
				// Both Const.area and Const.larea take the district.
				Const.area = location.getDistrict();
				Const.larea = location.getDistrict();
				String areaStr = Const.area;
				// a fix without an address has no district
				if(areaStr != null && areaStr.length() > 3)
				{
					areaStr = Const.area.substring(0, 3) + "...";
				}
				tvLocation.setText(areaStr);
				Const.lat = location.getLatitude();
				Const.lon = location.getLongitude();
				// Stops after the first accepted fix.
				locationService.stop();
			}
			// Runs for rejected fixes too, loading shops with whatever Const already holds.
			getMerchant();
		}
	};

	/** 用于MyListView和数据的填充 */
	private XListView2 myListView;

	@Override
	public void onLoadMore() 
	{
		// Ends the footer's loading state at once, since nothing is fetched here.
		myListView.stopLoadMore();
		startActivity(new Intent(activity, MerchantActivity.class)
		.putExtra("id", "").putExtra("title", "推荐商家").putExtra("area", "成都市"));
	}
}
