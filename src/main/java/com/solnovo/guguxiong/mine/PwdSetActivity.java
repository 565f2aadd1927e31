/*
 * Entry screen for setting the pay/withdrawal password, offering a change route and a
 * forgotten-password route. On creation it fetches the user's info once and uses pay_pwd_status to
 * decide whether the change button is shown. Both buttons start a child screen with request code
 * 0. When either child reports RESULT_OK, this screen passes RESULT_OK to its own caller and
 * finishes, so a completed password flow closes the whole chain.
 */
package com.solnovo.guguxiong.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.response.UserInfoResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付/提现密码设定首页
 */
public class PwdSetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().addActivity(this);
        setContentView(R.layout.activity_pwd_set);
        findViewsInit();
        // Fetched only here, not in onResume, so the change button's visibility reflects the
        // status at the time the screen was opened.
        getUserInfo();
    }

    private void findViewsInit() {
        setTitles("支付/提现密码设定");

        findViewById(R.id.btn_pwd_set_yes).setOnClickListener(this);
        findViewById(R.id.btn_pwd_set_no).setOnClickListener(this);

    }

    protected void getUserInfo() {
        Map<String, String> map = new HashMap<String, String>();
        AsynHttpRequest.httpGet(null, this,
                "http://api.mall.example/api/v1/user_info/"
                        + localGet("user_id"), map, UserInfoResponse.class,
                new JsonHttpRepSuccessListener<UserInfoResponse>() {

                    @Override
                    public void onRequsetSuccess(final UserInfoResponse obj,
                                                 String descript) {
                        // A null response leaves the button at its layout default visibility.
                        if (obj != null) {
                            // new Handler() binds to the Looper of the thread running this
                            // callback, so the visibility change runs in a later pass of that
                            // thread's message loop.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // the "change" entry is only shown when a pay password already exists
                                    findViewById(R.id.btn_pwd_set_yes).setVisibility(obj.pay_pwd_status?View.VISIBLE:View.GONE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onRequestFail(int status, String descript) {
                        // On a server-reported failure its message is shown and the button's
                        // visibility is left unchanged.
                        showToast(descript);
                    }
                }, new JsonHttpRepFailListener() {
                    @Override
                    public void onError(boolean isNoNet,
                                        int httpStatusCode, byte[] rawData,
                                        Map<String, String> httpHeaders) {
                        showToast(R.string.requesterror);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both buttons launch with request code 0, so success from either child finishes this
        // screen too.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_pwd_set_yes:
                // The "yes" route opens UpdatePayLoginPwdActivity.
                startActivityForResult(new Intent(PwdSetActivity.this,
                        UpdatePayLoginPwdActivity.class), 0);
                break;
            case R.id.btn_pwd_set_no:
                // The "no" route opens the SMS-code reset flow in PwdSetNoActivity.
                startActivityForResult(new Intent(PwdSetActivity.this,
                        PwdSetNoActivity.class), 0);
                break;

        }
    }
}
