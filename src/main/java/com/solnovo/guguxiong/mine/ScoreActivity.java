/*
 * Points record screen: it shows the user's total cash score and a paged list of income or
 * spending records. A single list and AdapterSpend serve both tabs. isIncome selects the endpoint,
 * path segment 1 for income and 2 for spending, and begin holds the 1-based page number sent with
 * a fixed limit of 10. Pull-to-refresh resets begin to 1 and load-more increments it, then the
 * active tab's fetch runs; showData replaces the list for page 1 and appends for later pages. The
 * score total is fetched on every onResume, separately from the list.
 */
package com.solnovo.guguxiong.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.adapter.AdapterSpend;
import com.solnovo.guguxiong.model.Spend;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.Const;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.response.GetSpendListResponse;
import com.solnovo.guguxiong.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 积分记录
 */
public class ScoreActivity extends BaseActivity implements XListView.IXListViewListener
{
    /**
     * Current 1-based page; every list fetch sends it as "page", and showData clears the list only
     * when it is 1.
     */
    private int begin = 1;
    /**
     * Chooses which fetch onRefresh and onLoadMore repeat; set by the two tab buttons.
     */
    private boolean isIncome = true;

    private XListView xListView;
    private AdapterSpend adapterIncome;
    /**
     * Owned here and shared with the adapter, which is notified after showData mutates it.
     */
    private List<Spend> list;

    private TextView tvScore;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        App.getInstance().addActivity(this);
        setContentView(R.layout.activity_score);
        findViewsInit();
        // onResume follows onCreate, so the first open sends both the income list request and the
        // score request.
        getInComeRecord();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so the total is reloaded whenever the user returns to this screen.
        getUserInfo();
    }

    private void findViewsInit()
    {
        setTitles("积分记录");
        setRightIcon(R.drawable.question_mark);

        xListView = (XListView) findViewById(R.id.xlv_income_record);
        list = new ArrayList<Spend>();
        adapterIncome = new AdapterSpend(this, list);
        // Matches the initial isIncome value of true; the tab buttons switch the key along with
        // the flag.
        adapterIncome.setKey("收入");
        xListView.setAdapter(adapterIncome);
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        // Load-more starts disabled; only pull-to-refresh is enabled here.
        xListView.setPullLoadEnable(false);

        tvScore = (TextView) findViewById(R.id.tv_income_record_money);

        findViewById(R.id.btn_income_record_in).setOnClickListener(this);
        findViewById(R.id.btn_income_record_out).setOnClickListener(this);
    }

    protected void getUserInfo()
    {
        Map<String, String> map = new HashMap<String, String>();
        AsynHttpRequest.httpGet(null, this, "http://api.mall.example/api/v1/user/sum-score/" + localGet("user_id"), map, JSONObject.class,
                new JsonHttpRepSuccessListener<JSONObject>()
                {

                    @Override
                    public void onRequsetSuccess(final JSONObject obj, String descript)
                    {
                        if (obj != null)
                        {
                            new Handler().post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        // cashScores is read as a string. If the key is missing,
                                        // the JSONException is caught and the previous text stays.
                                        tvScore.setText(obj.getString("cashScores"));
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onRequestFail(int status, String descript)
                    {
                        showToast(descript);
                    }
                }, new JsonHttpRepFailListener()
                {
                    @Override
                    public void onError(boolean isNoNet, int httpStatusCode, byte[] rawData,
                            Map<String, String> httpHeaders)
                    {
                        showToast(R.string.requesterror);
                    }
                });
    }

    protected void getInComeRecord()
    {
        Map<String, String> map = new HashMap<String, String>();
        // Page size is fixed at 10; after two load-more calls begin is 3, so the request asks for
        // page 3 of 10-item pages.
        map.put("limit", "10");
        map.put("page", String.valueOf(begin));
        // Path segment 1 selects income; getOutComeRecord is the same request with segment 2.
        AsynHttpRequest.httpGet(pd, this, "http://api.mall.example/api/v1/user/" + localGet("user_id") + "/1/getconsumptionscore", map,
                GetSpendListResponse.class, new JsonHttpRepSuccessListener<GetSpendListResponse>()
                {

                    @Override
                    public void onRequsetSuccess(final GetSpendListResponse obj, String descript)
                    {
                        if (obj != null)
                        {
                            new Handler().post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    showData(obj);
                                }
                            });
                        }
                    }

                    @Override
                    public void onRequestFail(int status, String descript)
                    {
                        showToast(descript);
                        // onLoadFail receives the page that failed, and its return value replaces
                        // begin, so the next request's page number is whatever onLoadFail returns.
                        begin = onLoadFail(begin, xListView);
                    }
                }, new JsonHttpRepFailListener()
                {
                    @Override
                    public void onError(boolean isNoNet, int httpStatusCode, byte[] rawData,
                            Map<String, String> httpHeaders)
                    {
                        showToast(R.string.requesterror);
                        begin = onLoadFail(begin, xListView);
                    }
                });
    }

    protected void getOutComeRecord()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("limit", "10");
        map.put("page", String.valueOf(begin));
        AsynHttpRequest.httpGet(pd, this, "http://api.mall.example/api/v1/user/" + localGet("user_id") + "/2/getconsumptionscore", map,
                GetSpendListResponse.class, new JsonHttpRepSuccessListener<GetSpendListResponse>()
                {

                    @Override
                    public void onRequsetSuccess(final GetSpendListResponse obj, String descript)
                    {
                        if (obj != null)
                        {
                            new Handler().post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    showData(obj);
                                }
                            });
                        }
                    }

                    @Override
                    public void onRequestFail(int status, String descript)
                    {
                        showToast(descript);
                        begin = onLoadFail(begin, xListView);
                    }
                }, new JsonHttpRepFailListener()
                {
                    @Override
                    public void onError(boolean isNoNet, int httpStatusCode, byte[] rawData,
                            Map<String, String> httpHeaders)
                    {
                        showToast(R.string.requesterror);
                        begin = onLoadFail(begin, xListView);
                    }
                });
    }

    /**
     * onLoad is called with the row count before the list is touched. If obj.data is null, size()
     * throws, the catch reports onLoad(false, 0), and the list is left as it was.
     */
    private void showData(GetSpendListResponse obj)
    {
        try
        {
            onLoad(true, obj.data.size(), xListView);
            // Page 1 replaces the rows and later pages append: a refresh over 20 rows leaves the
            // 10 new ones, and a following load-more of 10 makes 20.
            if (begin == 1)
            {
                list.clear();
            }
            list.addAll(obj.data);
            adapterIncome.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            onLoad(false, 0, xListView);
        }
    }

    @Override
    public void onRefresh()
    {
        Const.isFresh = true;
        // Resetting to 1 makes showData clear the old rows when the response arrives.
        begin = 1;
        if (isIncome)
        {
            getInComeRecord();
        }
        else
        {
            getOutComeRecord();
        }
    }

    @Override
    public void onLoadMore()
    {
        Const.isFresh = true;
        // Incremented before the request, so on failure onLoadFail receives the page that was
        // attempted.
        begin++;
        if (isIncome)
        {
            getInComeRecord();
        }
        else
        {
            getOutComeRecord();
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
        case R.id.tv_view_title_menu:
            // The title menu icon opens HelpActivity with flag "jf".
            startActivity(new Intent(this, HelpActivity.class).putExtra("flag", "jf"));
            break;
        case R.id.btn_income_record_in:
            // Scrolls back to the first row before reloading the income tab.
            xListView.setSelection(0);
            isIncome = true;
            // Reset so showData replaces the other tab's rows instead of appending to them.
            begin = 1;
            adapterIncome.setKey("收入");
            getInComeRecord();
            break;
        case R.id.btn_income_record_out:
            isIncome = false;
            begin = 1;
            // Same reset for the spending tab, with the adapter key switched to 消费 before its
            // first page is requested.
            adapterIncome.setKey("消费");
            getOutComeRecord();
            break;
        }
    }
}
