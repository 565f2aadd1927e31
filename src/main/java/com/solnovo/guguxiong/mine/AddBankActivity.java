/*
 * Collects a bank card's details and posts them to the server to bind a withdrawal account, then
 * returns RESULT_OK to the caller and closes. onCreate requests the bank list, and setBankData
 * fills two parallel lists: names for the picker dialog and response objects for the IDs. Because
 * the lists share positions, the index chosen in showBanks gives both the shown name and bankID.
 * The code button asks the server to send an SMS code and passes btnGet to Utils.timerCount. bind
 * checks each field in order and sends them together with the chosen bank ID. checkUser asks
 * whether the phone is registered and requests a code only if it is.
 */
package com.solnovo.guguxiong.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.response.GetBankResponse;
import com.solnovo.guguxiong.response.GetCodeResponse;
import com.solnovo.guguxiong.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：给钱包添加银行卡
 * */
public class AddBankActivity extends BaseActivity {
	// 选择银行卡
	private TextView tvBank;
	// 点击获取验证码
	private Button btnGet;
	private EditText etName;
	private EditText etAccount;
	private EditText etPhone;
	private EditText etCode;
	// 获取银行名称
	private ArrayList<String> bankList;
	// 得到银行ID
	private ArrayList<GetBankResponse> bankLists;
	
	//银行对应的ID
	private String bankID;
	/**
	 * Holds the opening-branch name typed by the user; bind sends it under the key "bank".
	 */
	private EditText etNameDetail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_add_bank);
		findViewsInit();
		// The bank list is requested up front so the picker has items. Until it is parsed,
		// bankList is null and showBanks shows a failure toast.
		getBank();
	}
	
	/**
	 * 功能：初始化控件
	 * */
	private void findViewsInit(){
		//获取验证码
		btnGet=(Button)this.findViewById(R.id.btn_add_bank_get_code);
		// This activity is the click listener for all three controls, and onClick dispatches on
		// the view id.
		btnGet.setOnClickListener(this);
		
		setTitles("新增银行账号");
		tvBank=(TextView)this.findViewById(R.id.tv_add_bank_select);
		tvBank.setOnClickListener(this);
		
		findViewById(R.id.btn_add_bank_submit).setOnClickListener(this);
		
		etName=(EditText)this.findViewById(R.id.et_add_bank_name);
		etAccount=(EditText)this.findViewById(R.id.et_add_bank_account);
		etPhone=(EditText)this.findViewById(R.id.et_add_bank_phone);
		etCode=(EditText)this.findViewById(R.id.et_add_bank_code);
		etNameDetail=(EditText)this.findViewById(R.id.et_add_bank_name_detail);
	}
	
	/**
	 * Built on the first showBanks call and reused afterwards, so its items are the bank names
	 * present when it was created.
	 */
	private Dialog alertDialog;
	/**
	 * 显示银行
	 * */
	private void showBanks(){
		// bankList stays null while getBank is pending, after it fails, or if it returned a null
		// array.
		if(bankList!=null){
			if(alertDialog==null){
				alertDialog=new AlertDialog.Builder(this).setTitle("请选择银行").setItems(bankList.toArray(new String[bankList.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvBank.setText(bankList.get(which));
						// which indexes both parallel lists, e.g. tapping the third bank sets the
						// text to bankList.get(2) and bankID to bankLists.get(2).id.
						bankID = bankLists.get(which).id;
						alertDialog.dismiss();
					}
				}).create();
			}
			alertDialog.show();
		}else{
			showToast("获取银行列表失败");
		}
	}
	
	/**
	 * 验证用户是否注册
	 * */
	protected void checkUser(){
		final String phone=etPhone.getText().toString().trim();
		if(Utils.isEmpty(phone)){
			showToast("请输入手机号码");
			return;
		}
		if(!Utils.isMobileNO(phone)){
			showToast("请输入有效的手机号码");
			return;
		}
		
		Map<String, String> map=new HashMap<String, String>();
		// The phone goes into the URL path, so the parameter map is empty.
		AsynHttpRequest.httpGet(pd, this, "http://api.shop.example/api/v1/user/check/"+phone, map, JSONObject.class, new JsonHttpRepSuccessListener<JSONObject>() {

			@Override
			public void onRequsetSuccess(JSONObject obj, String descript) {
				try {
					// Reads a boolean under the key "static". A missing or non-boolean value
					// throws, and the catch only prints the trace without a toast.
					boolean isRegisted=obj.getBoolean("static");
					if(isRegisted){
						// getCode reads and validates the phone field again rather than using the
						// captured value.
						getCode();
					}else{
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
			public void onError(boolean isNoNet, int httpStatusCode, byte[] rawData, Map<String, String> httpHeaders) {
				showToast(R.string.requesterror);
			}
		});
	}
	
	/**
	 * 功能：获取银行卡的列表名称
	 * */
	protected void getBank(){
		Map<String, String> map=new HashMap<String, String>();
		AsynHttpRequest.httpGet(pd, this, "http://api.shop.example/api/v1/getbanks", map, JSONArray.class, new JsonHttpRepSuccessListener<JSONArray>() {

			@Override
			public void onRequsetSuccess(final JSONArray obj, String descript) {
				if(obj!=null){
					// Parsing is posted as a later message on the looper of the thread running
					// this callback.
					new Handler().post(new Runnable() {
						public void run() {
							setBankData(obj);
						}
					});
				}
			}

			// A server-side failure is silent here and leaves bankList null.
			@Override
			public void onRequestFail(int status, String descript) {
				
			}
		}, new JsonHttpRepFailListener() {
			@Override
			public void onError(boolean isNoNet, int httpStatusCode, byte[] rawData, Map<String, String> httpHeaders) {
				showToast(R.string.requesterror);
			}
		});
	}
	
	/**
	 * 转化数据
	 * */
	private void setBankData(JSONArray jsonArray){
		// Re-serialises the org.json array and parses it with Gson's parser so each element can be
		// mapped onto GetBankResponse.
		String jstring = jsonArray.toString();
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		JsonArray banks = parser.parse(jstring).getAsJsonArray();
		// Each call builds fresh lists, replacing any earlier ones as a pair so their indexes stay
		// aligned.
		bankList=new ArrayList<String>();
		bankLists=new ArrayList<GetBankResponse>();
		for (JsonElement obj : banks) {
			GetBankResponse bank = gson.fromJson(obj, GetBankResponse.class);
			bankList.add(bank.bank_name);
			bankLists.add(bank);
		}
	}
	
	/**
	 * 功能：获取验证码
	 * */
	protected void getCode(){		
		String phone=etPhone.getText().toString().trim();
		if(Utils.isEmpty(phone)){
			showToast("请输入手机号码");
			return;
		}
		if(!Utils.isMobileNO(phone)){
			showToast("请输入有效的手机号码");
			return;
		}
		Map<String, String> map=new HashMap<String, String>();
		// Unlike checkUser, the phone is sent as the query parameter "phone".
		map.put("phone", phone);
		AsynHttpRequest.httpGet(pd, this, "http://api.shop.example/api/v1/sendSms/code", map, GetCodeResponse.class, new JsonHttpRepSuccessListener<GetCodeResponse>() {

			@Override
			public void onRequsetSuccess(GetCodeResponse obj, String descript) {
				showToast(descript);
				// The button is handed to the timer only after the server reports a successful
				// send.
				Utils.timerCount(AddBankActivity.this, btnGet);
			}

			@Override
			public void onRequestFail(int status, String descript) {
				showToast(descript);
			}
		}, new JsonHttpRepFailListener() {
			@Override
			public void onError(boolean isNoNet, int httpStatusCode, byte[] rawData, Map<String, String> httpHeaders) {
				showToast(R.string.requesterror);
			}
		});
	}
	
	
	/**
	 * 功能：绑银卡
	 * */
	protected void bind(){
		final String nameBank=tvBank.getText().toString().trim();
		// tvBank shows this prompt until a bank is picked, so matching it means no selection was
		// made.
		if("请选择银行".equals(nameBank)){
			showToast("请选择银行");
			return;
		}
		
		// Checks run in field order; the first empty one shows its toast and stops. The phone is
		// only checked for emptiness here, not for a mobile format.
		final String name=etName.getText().toString().trim();
		if(Utils.isEmpty(name)){
			showToast("请输入真实姓名");
			return;
		}
		
		final String account=etAccount.getText().toString().trim();
		if(Utils.isEmpty(account)){
			showToast("请输入账户名");
			return;
		}
		
		final String nameDetail=etNameDetail.getText().toString().trim();
		if(Utils.isEmpty(nameDetail)){
			showToast("请输入开户行名称");
			return;
		}
		
		String phone=etPhone.getText().toString().trim();
		if(Utils.isEmpty(phone)){
			showToast("请输入预留电话");
			return;
		}
		
		String code=etCode.getText().toString().trim();
		if(Utils.isEmpty(code)){
			showToast("请输入验证码");
			return;
		}
		
		Map<String, String> map=new HashMap<String, String>();
		// user_id is read from local storage through localGet.
		map.put("user_id", localGet("user_id"));
		map.put("name", name);
		// The typed branch name goes under "bank", and the picked bank's display name goes under
		// "bank_name".
		map.put("bank", nameDetail);
		map.put("bank_account", account);
		map.put("bank_name", nameBank);
		map.put("bank_id", bankID);		
		map.put("phone", phone);
		map.put("code", code);
		// Posted over https, and the success body is typed as a JSONArray.
		AsynHttpRequest.httpPost("post", pd, this, "https://api.shop.example/api/v1/user/bind_account", map, JSONArray.class, new JsonHttpRepSuccessListener<JSONArray>() {

			@Override
			public void onRequsetSuccess(JSONArray obj, String descript) {
				showToast(descript);
				// BankActivity started this activity with request code 0 and reloads its list when
				// it sees RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onRequestFail(int status, String descript) {
				showToast(descript);
			}
		}, new JsonHttpRepFailListener() {
			@Override
			public void onError(boolean isNoNet, int httpStatusCode, byte[] rawData, Map<String, String> httpHeaders) {
				showToast(R.string.requesterror);
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id=v.getId();
		switch (id) {
		case R.id.tv_add_bank_select:
			showBanks();
			break;
		case R.id.btn_add_bank_get_code:
			// The code button calls getCode directly, so no registration check runs on this path.
			getCode();
			break;
		case R.id.btn_add_bank_submit:
			  bind();
			break;
		default:
			break;
		}
	}
}
