/*
 * Forgotten-password flow for the pay password: it verifies the phone number, requests an SMS code
 * and forwards the code to SetNewPwdActivity. Tapping the get-code button runs checkUser, which
 * validates the number locally and asks the server whether it is registered; only then does it
 * call getCode to send the SMS. The next button makes no request and opens SetNewPwdActivity with
 * the entered code as the "code" extra. A RESULT_OK coming back is passed up to the caller before
 * this screen finishes.
 */
package com.solnovo.guguxiong.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.response.GetCodeResponse;
import com.solnovo.guguxiong.tools.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 忘记密码设置密码
 */
public class PwdSetNoActivity extends BaseActivity {

    private EditText etUname;
    private EditText etCode;
    /**
     * Kept as a field because getCode hands it to Utils.timerCount once the SMS has been sent.
     */
    private Button btnGet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().addActivity(this);
        setContentView(R.layout.activity_pwd_set_no);
        findViewsInit();
    }

    private void findViewsInit() {
        setTitles("设置新支付/提现密码");

        btnGet = (Button) findViewById(R.id.btn_ped_set_no_get_code);
        btnGet.setOnClickListener(this);
        etUname = (EditText) findViewById(R.id.et_ped_set_no_uname);
        etCode = (EditText) findViewById(R.id.et_ped_set_no_code);
        findViewById(R.id.btn_ped_set_no_next).setOnClickListener(this);

    }

    /**
     * Rejects, in order, an empty number, one that fails Utils.isMobileNO, and one that differs
     * from the stored "phone" value, showing a toast each time and sending no request.
     */
    protected void checkUser() {
        final String phoneStr = etUname.getText().toString().trim();
        if (Utils.isEmpty(phoneStr)) {
            showToast("请输入手机号码");
            return;
        }
        if (!Utils.isMobileNO(phoneStr)) {
            showToast("请输入有效的手机号码");
            return;
        }
        // A well-formed number is still rejected unless, after trimming, it equals the locally
        // stored login phone exactly.
        if (!phoneStr.equals(localGet("phone"))) {
            showToast("请输入当前登录的手机号码");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        // The number goes into the URL path; the parameter map is empty.
        AsynHttpRequest.httpGet(pd, this, "http://api.mall.example/api/v1/user/check/" + phoneStr, map,
                JSONObject.class, new JsonHttpRepSuccessListener<JSONObject>() {
                    @Override
                    public void onRequsetSuccess(JSONObject obj, String descript) {
                        try {
                            // The reply's "static" boolean decides whether the number is
                            // registered. A missing or non-boolean key, or a null obj, throws; the
                            // exception is caught and only logged, so no toast appears and no SMS
                            // is requested.
                            boolean isRegisted = obj.getBoolean("static");
                            if (isRegisted) {
                                getCode();
                            } else {
                                showToast("该手机号码尚未注册");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestFail(int status, String descript) {
                        showToast(descript);
                    }
                }, new JsonHttpRepFailListener() {
                    @Override
                    public void onError(boolean isNoNet, int httpStatusCode,
                                        byte[] rawData, Map<String, String> httpHeaders) {
                        showToast(R.string.requesterror);
                    }
                });
    }


    /**
     * Reads the field again rather than taking checkUser's value, so a number edited while the
     * check was in flight is validated afresh before the SMS request.
     */
    protected void getCode() {
        final String phoneStr = etUname.getText().toString().trim();
        if (Utils.isEmpty(phoneStr)) {
            showToast("请输入手机号码");
            return;
        }
        if (!Utils.isMobileNO(phoneStr)) {
            showToast("请输入有效的手机号码");
            return;
        }
        if (!phoneStr.equals(localGet("phone"))) {
            showToast("请输入当前登录的手机号码");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        // Unlike the check, the number is sent in the parameter map under "phone", not in the
        // path.
        map.put("phone", phoneStr);
        AsynHttpRequest.httpGet(pd, this, "http://api.mall.example/api/v1/sendSms/code", map,
                GetCodeResponse.class, new JsonHttpRepSuccessListener<GetCodeResponse>() {
                    @Override
                    public void onRequsetSuccess(GetCodeResponse obj, String descript) {
                        showToast(descript);
                        // The button is handed to the timer only after a successful send; a
                        // failure leaves it untouched.
                        Utils.timerCount(PwdSetNoActivity.this, btnGet);
                    }

                    @Override
                    public void onRequestFail(int status, String descript) {
                        showToast(descript);
                    }
                }, new JsonHttpRepFailListener() {
                    @Override
                    public void onError(boolean isNoNet, int httpStatusCode,
                                        byte[] rawData, Map<String, String> httpHeaders) {
                        showToast(R.string.requesterror);
                    }
                });
    }

    private void goNext(){
        // Here the phone is only checked for emptiness and is not forwarded; SetNewPwdActivity
        // receives just the code.
        final String phoneStr = etUname.getText().toString().trim();
        if (Utils.isEmpty(phoneStr)) {
            showToast("请输入手机号码");
            return;
        }
        String codeStr = etCode.getText().toString().trim();
        if (Utils.isEmpty(codeStr)) {
            showToast("请输入验证码");
            return;
        }
        // the server checks the code with the new pay password
        startActivityForResult(new Intent(PwdSetNoActivity.this, SetNewPwdActivity.class).putExtra("code", codeStr), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the only one this screen uses, so RESULT_OK from SetNewPwdActivity
        // ends this screen as well.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ped_set_no_get_code:
                // Goes through checkUser rather than getCode, so no SMS is requested until the
                // server confirms registration.
                checkUser();
                break;
            case R.id.btn_ped_set_no_next:
                goNext();
                break;
        }
    }
}
