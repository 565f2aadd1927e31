package com.solnovo.guguxiong.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;

import com.solnovo.guguxiong.BaseFragment;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.adapter.AdapterBook;
import com.solnovo.guguxiong.adapter.AdapterDone;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.Const;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.response.GetBookResponse;
import com.solnovo.guguxiong.response.GetDoneOrderResponse;
import com.solnovo.guguxiong.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**@Description 订单：预约 / 已完成 两个列表，各自分页
 */
@SuppressLint("InflateParams")
public class OrderFragment extends BaseFragment implements XListView.IXListViewListener,
		RadioGroup.OnCheckedChangeListener {

	private View view;
	private XListView xlvBook, xlvDone;
	private List<GetBookResponse.Data> bookList = new ArrayList<GetBookResponse.Data>();
	private List<GetDoneOrderResponse.Data> doneList = new ArrayList<GetDoneOrderResponse.Data>();
	private AdapterBook adapterBook;
	private AdapterDone adapterDone;
	private int bookBegin = 1, doneBegin = 1;
	/** 当前是否在预约标签 */
	private boolean isBook = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_order, null);
			findViewsInit(view);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		bookBegin = doneBegin = 1;
		getData();
	}

	private void findViewsInit(View view) {
		setTitles(view, "订单");
		view.findViewById(R.id.iv_view_title_back).setVisibility(View.INVISIBLE);
		adapterBook = new AdapterBook(activity, bookList);
		adapterDone = new AdapterDone(activity, doneList);
		xlvBook = initList(view, R.id.xlv_order_book, adapterBook);
		xlvDone = initList(view, R.id.xlv_order_done, adapterDone);
		((RadioGroup) view.findViewById(R.id.rg_order)).setOnCheckedChangeListener(this);
	}

	private XListView initList(View view, int id, BaseAdapter adapter) {
		XListView xListView = (XListView) view.findViewById(id);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		return xListView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		isBook = checkedId == R.id.rb_order_book;
		xlvBook.setVisibility(isBook ? View.VISIBLE : View.GONE);
		xlvDone.setVisibility(isBook ? View.GONE : View.VISIBLE);
		bookBegin = doneBegin = 1;
		getData();
	}

	/** 获取当前标签页的数据 */
	private void getData() {
		if (isBook) {
			getData("/book", bookBegin, GetBookResponse.class);
		} else {
			getData("/order_done", doneBegin, GetDoneOrderResponse.class);
		}
	}

	private <T> void getData(String path, int begin, Class<T> clazz) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("limit", "10");
		map.put("page", String.valueOf(begin));
		AsynHttpRequest.httpGet(pd, activity, "http://api.shop.example/api/v1/user/" + localGet("user_id") + path,
				map, clazz, new JsonHttpRepSuccessListener<T>() {

					@Override
					public void onRequsetSuccess(final T obj, String descript) {
						if (obj != null) {
							new Handler().post(new Runnable() {
								public void run() {
									showData(obj);
								}
							});
						}
					}

					@Override
					public void onRequestFail(int status, String descript) {
						showToast(descript);
						loadFailed();
					}
				}, new JsonHttpRepFailListener() {

					@Override
					public void onError(boolean isNoNet, int httpStatusCode, byte[] rawData,
							Map<String, String> httpHeaders) {
						showToast(R.string.requesterror);
						loadFailed();
					}
				});
	}

	/** 当前标签页请求失败：停止加载，下次再请求失败的页 */
	private void loadFailed() {
		if (isBook) {
			bookBegin = onLoadFail(bookBegin, xlvBook);
		} else {
			doneBegin = onLoadFail(doneBegin, xlvDone);
		}
	}

	/** 展示数据：第 1 页替换列表，之后追加 */
	private void showData(Object obj) {
		try {
			if (obj instanceof GetBookResponse) {
				List<GetBookResponse.Data> data = ((GetBookResponse) obj).data;
				onLoad(true, data.size(), xlvBook);
				if (bookBegin == 1) {
					bookList.clear();
				}
				bookList.addAll(data);
				adapterBook.notifyDataSetChanged();
			} else {
				List<GetDoneOrderResponse.Data> data = ((GetDoneOrderResponse) obj).data;
				onLoad(true, data.size(), xlvDone);
				if (doneBegin == 1) {
					doneList.clear();
				}
				doneList.addAll(data);
				adapterDone.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			onLoad(false, 0, isBook ? xlvBook : xlvDone);
		}
	}

	@Override
	public void onRefresh() {
		Const.isFresh = true;
		if (isBook) {
			bookBegin = 1;
		} else {
			doneBegin = 1;
		}
		getData();
	}

	@Override
	public void onLoadMore() {
		Const.isFresh = true;
		if (isBook) {
			bookBegin++;
		} else {
			doneBegin++;
		}
		getData();
	}
}
