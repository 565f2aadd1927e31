/*
 * Shows the user's own page. The layout is inflated once and cached, and every onResume
 * re-requests both the profile and the score total, so the nick, avatar and score text refresh
 * after returning from any screen opened here. The profile is kept in userInfo and the cashScores
 * string in cashScoresString; checktTixian reads both and will not continue until they are loaded.
 * Conversion is two posts in sequence: checkScore asks the server what would be converted, and
 * after the user confirms in a dialog, switchScore performs it and then calls getScore again. Most
 * other clicks just start an activity.
 */
package com.solnovo.guguxiong.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnovo.guguxiong.BaseFragment;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.activity.RegistRuleActivity;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.response.CheckScoreResponse;
import com.solnovo.guguxiong.response.SwitchScoreResponse;
import com.solnovo.guguxiong.response.UserInfoResponse;
import com.solnovo.guguxiong.tools.Utils;
import com.solnovo.guguxiong.view.CircularImage;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MineFragment extends BaseFragment {
	private CircularImage ivHead;
	private TextView tvNick;
	private TextView tvGWScore;
	private TextView tvXJScore;
	/**
	 * Cached root view, kept across onCreateView calls so the layout and its listeners are set up
	 * only once per fragment instance.
	 */
	private View view;
	/**
	 * Raw cashScores value from the last successful getScore, or null until one arrives.
	 * checktTixian parses it as a double.
	 */
	private String cashScoresString;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The two requests run independently and can complete in either order; each one updates
		// only its own fields and views.
		getUserInfo();
		getScore();
	}
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (view== null) {
			// With a null parent, the root element's layout_ attributes from the XML are not
			// applied. The SuppressLint on the class covers this inflate call.
			view=inflater.inflate(R.layout.activity_mine, null);
			findViewsInit(view);
		}
		return view;
	}
	/**
	 * 初始化界面
	 */
	private void findViewsInit(View view) {
		setStatusBarHeight(view,R.id.llayout_mine_root);
		
		ivHead=(CircularImage) view.findViewById(R.id.iv_mine_head);
		tvNick=(TextView) view.findViewById(R.id.tv_mine_nick);
		tvGWScore=(TextView) view.findViewById(R.id.tv_mine_score);
		tvXJScore=(TextView) view.findViewById(R.id.tv_mine_tixian);
		
		// Both score labels double as buttons: the first opens ScoreActivity and the second runs
		// the check in checktTixian.
		tvGWScore.setOnClickListener(this);
		tvXJScore.setOnClickListener(this);
		view.findViewById(R.id.tv_mine_sign).setOnClickListener(this);
		view.findViewById(R.id.flayout_mine_notice).setOnClickListener(this);
		view.findViewById(R.id.tv_mine_info).setOnClickListener(this);
		view.findViewById(R.id.tv_mine_invate).setOnClickListener(this);
		view.findViewById(R.id.tv_mine_about).setOnClickListener(this);
		view.findViewById(R.id.btn_mine_switch).setOnClickListener(this);
		view.findViewById(R.id.tv_mine_rule).setOnClickListener(this);
		view.findViewById(R.id.tv_mine_call).setOnClickListener(this);
	}
	
	/**
	 * 用户信息
	 */
	private UserInfoResponse userInfo;
	protected void getUserInfo() {
		Map<String, String> map = new HashMap<String, String>();
		// Passes null as the first argument, where InvateActivity passes pd, and uses the
		// fragment's host activity as the context.
		AsynHttpRequest.httpGet(null, activity, "http://api.shop.example/api/v1/user_info/" + localGet("user_id"), map,
				UserInfoResponse.class, new JsonHttpRepSuccessListener<UserInfoResponse>() {

					@Override
					public void onRequsetSuccess(final UserInfoResponse obj, String descript) {
						if (obj != null) {
							// The response is stored before rendering because checktTixian later
							// needs its pay_pwd_status.
							userInfo=obj;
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
					}
				}, new JsonHttpRepFailListener() {

					@Override
					public void onError(boolean isNoNet, int httpStatusCode, byte[] rawData,
							Map<String, String> httpHeaders) {
						showToast(R.string.requesterror);
					}
				});
	}
	
	/**
	 * 获取当前积分
	 */
	protected void getScore() {
		Map<String, String> map = new HashMap<String, String>();
		// The body is parsed as a raw JSONObject, and only its cashScores field is used.
		AsynHttpRequest.httpGet(null, activity, "http://api.shop.example/api/v1/user/sum-score/" + localGet("user_id"), map,
				JSONObject.class, new JsonHttpRepSuccessListener<JSONObject>() {
			
			@Override
			public void onRequsetSuccess(final JSONObject obj, String descript) {
				if (obj != null) {
					new Handler().post(new Runnable() {
						public void run() {
							try {
								// getString throws if cashScores is absent, and the catch then
								// leaves both the field and the label as they were from the
								// previous load. A numeric value comes back in its string form;
								// for example, 12.5 becomes "12.5".
								cashScoresString=obj.getString("cashScores");
								tvGWScore.setText("积分："+obj.getString("cashScores"));
							} catch (Exception e) {
								e.printStackTrace();
							}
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
			public void onError(boolean isNoNet, int httpStatusCode, byte[] rawData,
					Map<String, String> httpHeaders) {
				showToast(R.string.requesterror);
			}
		});
	}
	
	/**
	 * 展示数据
	 */
	private void showData(UserInfoResponse obj) {
		try {
			Utils.showImage(activity, obj.head, R.drawable.def_pic,ivHead);
			tvNick.setText(obj.name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
		@Override
		protected Drawable doInBackground(String... urls) {
			// Only the first URL is fetched. The result is null if the stream could not be opened
			// or decoded.
			return loadImageFromNetwork(urls[0]);
		}
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Drawable result) {
			try {
				// head_meng is decoded only to read its height. That height then fixes the height
				// of the background view, whichever image ends up set on it.
				Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.head_meng);
				int height=bitmap.getHeight();
				view.findViewById(R.id.iv_mine_head_bg).getLayoutParams().height=height;
				
				// Falls back to def_pic when the download produced no drawable.
				if(result!=null){
					view.findViewById(R.id.iv_mine_head_bg).setBackground(result);
				}else {
					view.findViewById(R.id.iv_mine_head_bg).setBackgroundResource(R.drawable.def_pic);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private Drawable loadImageFromNetwork(String imageUrl) {
		Drawable drawable = null;
		try {
			// This is a blocking network read, so it has to run off the main thread, as it does
			// from doInBackground. An IOException makes it return null.
			drawable = Drawable.createFromStream(new URL(imageUrl).openStream(), "image.jpg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_mine_sign:
			startActivity(new Intent(activity,SignActivity.class));
			break;
		case R.id.flayout_mine_notice:
			startActivity(new Intent(activity,MsgActivity.class));
			break;
		case R.id.tv_mine_score:
			startActivity(new Intent(activity,ScoreActivity.class));
			break;
		case R.id.tv_mine_tixian:
			checktTixian();
			break;
		case R.id.tv_mine_info:
			startActivity(new Intent(activity,PersonalInfoActivity.class));
			break;
		case R.id.tv_mine_invate:
			startActivity(new Intent(activity,InvateActivity.class));
			break;
			
		case R.id.btn_mine_switch:
			checkScore();
			break;
		case R.id.tv_mine_about:
			startActivity(new Intent(activity, AboutActivity.class));
			break;
		case R.id.tv_mine_rule:
			startActivity(new Intent(activity, RegistRuleActivity.class));
			break;
		case R.id.tv_mine_call:
			// The call is placed only after the user confirms. ACTION_CALL dials directly instead
			// of opening the dialer.
			showAskDialog("是否拨打客服电话？\n02812345678", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new  Intent(Intent.ACTION_CALL,Uri.parse("tel:" + "02812345678"));  
					startActivity(intent);
				}
			});
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提现
	 */
	private void checktTixian() {
		// Decision order: with no score loaded yet, a retry toast is shown. A parsed value of zero
		// or less, such as "0.00", gives a nothing-to-withdraw toast. Otherwise, once the profile
		// is loaded, pay_pwd_status chooses between TXActivity and a dialog offering
		// PwdSetActivity. If the score is positive but userInfo is still null, the tap does
		// nothing.
		if (cashScoresString!=null) {
			if(Double.valueOf(cashScoresString)<=0){
				showToast("您没有可提现的现金积分");
			}else if(userInfo!=null){
				boolean pay_pwd_status=userInfo.pay_pwd_status;
				if (pay_pwd_status) {
					startActivity(new Intent(activity, TXActivity.class));
				}else{
					AlertDialog alert = new AlertDialog.Builder(getContext()).create();  
					alert.setTitle("提示");  
					alert.setMessage("你还未设置提现密码");  
					alert.setButton(DialogInterface.BUTTON_NEGATIVE, "取消" , new OnClickListener() {  
					    // The negative button only dismisses the dialog.
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					    	
					    }
					});  
					alert.setButton(DialogInterface.BUTTON_POSITIVE, "去设置" , new OnClickListener() {  
					    @Override
					    public void onClick(DialogInterface dialog, int which) {  
					    	startActivity(new Intent(activity, PwdSetActivity.class));
					    }
					});  
					alert.show();
				}
			}
			
		}else {
			showToast("未能获取数据，请重新刷新该页面");
		}
	}
	
	/**
	 * 积分转化
	 */
	protected void checkScore() {
		Map<String, String> map = new HashMap<String, String>();
		// Both conversion posts send only the uid form field, filled with the value localGet
		// returns for user_id.
		map.put("uid", localGet("user_id"));
		
		AsynHttpRequest.httpPost("post", pd, activity, "http://api.shop.example/api/v1/user/check", map,
				CheckScoreResponse.class, new JsonHttpRepSuccessListener<CheckScoreResponse>() {

					@Override
					public void onRequsetSuccess(final CheckScoreResponse obj, String descript) {
						new Handler().post(new Runnable() {
							public void run() {
								// If needshopscores is below 1, for example 0, the flow stops with
								// a toast. Otherwise the dialog shows tocashscores, and
								// switchScore runs only if the user confirms, so no conversion
								// happens without that confirmation.
								if (obj.needshopscores<1) {
									showToast("积分不足");
								}else{
									showAskDialog("您转化的消费积分为" + obj.tocashscores + "分", new OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											switchScore();
										}
									});
								}
							}
						});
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
	 * 积分转为现金积分
	 */
	protected void switchScore() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", localGet("user_id"));
		
		AsynHttpRequest.httpPost("post", pd, activity, "http://api.shop.example/api/v1/user/sctocash", map,
				SwitchScoreResponse.class, new JsonHttpRepSuccessListener<SwitchScoreResponse>() {
					
					@Override
					public void onRequsetSuccess(SwitchScoreResponse obj, String descript) {
						new Handler().post(new Runnable() {
							public void run() {
								// The response body is ignored; success shows up only as the
								// refreshed score label from another getScore.
								getScore();
							}
						});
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
}
