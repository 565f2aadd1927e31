/*
 * Shows a paged list of rotary records in an XListView, requesting 10 rows per page and drawing
 * them through AdapterRotary. begin is the page number used by every request: onResume and
 * pull-to-refresh reset it to 1, load-more raises it, and the failure callbacks set it from
 * onLoadFail. A successful reply is passed to showData on a later Handler message. On page 1
 * showData swaps the list's contents for a label row plus the new rows; later pages are appended.
 * The adapter shares this list object, so notifyDataSetChanged redraws it.
 */
package com.solnovo.guguxiong.announcement;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solnovo.guguxiong.BaseFragment;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.adapter.AdapterRotary;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.Const;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.response.GetRotaryResponse;
import com.solnovo.guguxiong.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轮牌
 */
@SuppressLint("InflateParams")
public class RotaryFragment extends BaseFragment implements XListView.IXListViewListener {

    private View view;
    /**
     * Built once in findViewsInit and shared with AdapterRotary; it is cleared and refilled in
     * place, never reassigned, or the adapter would keep drawing a stale list.
     */
    private List<GetRotaryResponse.Data> list;

    private AdapterRotary adapterRotary;

    private XListView xListView;

    /**
     * 1-based page number, sent as the page parameter.
     */
    private int begin = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.activity_xlistview_bg_divider_0, null);
            findViewsInit(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts again from page 1, so rows already shown are not appended twice.
        begin = 1;
        getRotaryData();
    }

    private void findViewsInit(View view) {

        xListView = (XListView) view.findViewById(R.id.xlv_announcement);

        list = new ArrayList<>();

        adapterRotary = new AdapterRotary(activity, list);

        xListView.setAdapter(adapterRotary);
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        // Only pull-to-refresh is enabled at setup; load-more starts off.
        xListView.setPullLoadEnable(false);
    }

    protected void getRotaryData() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("limit", "10");
        // The page is sent as a string, e.g. page=3 after two load-mores from the first page.
        params.put("page", begin + "");

        String url = "http://api.shop-host.example/api/v1/reward/grant";

        // Server replies reported as failed show their description, and network or HTTP errors
        // show the generic request-error text; either way begin is reset from onLoadFail.
        AsynHttpRequest.httpGet(pd, activity, url, params,
                GetRotaryResponse.class,
                new JsonHttpRepSuccessListener<GetRotaryResponse>() {
                    @Override
                    public void onRequsetSuccess(final GetRotaryResponse obj,
                                                 String descript) {

                        // A success with a null body is ignored, with no onLoad or onLoadFail
                        // call, so the list's loading state stays as it was.
                        if (obj != null) {
                            // new Handler() uses the Looper of the thread delivering this
                            // callback, so showData runs in a later message on that same thread.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    showData(obj);
                                }
                            });
                        }
                    }

                    @Override
                    public void onRequestFail(int status, String descript) {
                        showToast(descript);
                        begin = onLoadFail(begin, xListView);
                    }
                }, new JsonHttpRepFailListener() {
                    @Override
                    public void onError(boolean isNoNet, int httpStatusCode,
                                        byte[] rawData, Map<String, String> httpHeaders) {
                        showToast(R.string.requesterror);
                        begin = onLoadFail(begin, xListView);
                    }
                });
    }

    private void showData(GetRotaryResponse obj) {

        // If obj.data is null, size() throws before the list is touched. The exception is
        // printed and the list stops refreshing, so the current rows stay.
        try {
            onLoad(true, obj.data.size(), xListView);
            // Page 1 replaces the rows, so a refresh returning 10 records gives 11 entries (the
            // label row plus the data). A next page of 3 records appends them for 14.
            if (begin == 1) {
                list.clear();
                GetRotaryResponse.Data title = new GetRotaryResponse.Data();
                title.user_phone = "消费用户";
                // AdapterRotary compares sum and proportion with these same literals to show them
                // without the 元 and % units, so a change to either text here must be made there
                // too. The label 发放日期 is under 10 characters and is shown whole.
                title.sum = "订单金额";
                title.proportion = "比例";
                title.order_time = "发放日期";
                list.add(title);
            }
            list.addAll(obj.data);
            adapterRotary.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            onLoad(false, 0, xListView);
        }
    }

    @Override
    public void onRefresh() {
        // Sets the shared Const.isFresh flag before each user-triggered reload.
        Const.isFresh = true;
        begin = 1;
        getRotaryData();
    }

    @Override
    public void onLoadMore() {
        Const.isFresh = true;
        // begin is raised before the request; a failed request lowers it again.
        begin++;
        getRotaryData();
    }
}
