/*
 * Builds the invite screen. onCreate binds the views and then requests the current user's profile;
 * its success callback fills in the avatar, the greeting name and a QR code encoding Const.QR
 * followed by the stored user_id. Long-pressing the QR opens a share panel for a web link to that
 * same string. The panel reuses the greeting under tvName as the description, so the share text
 * depends on the profile having loaded first. Clicks on the title's right menu and on the
 * explanatory text open other screens, and request failures and share results are reported only as
 * toasts.
 */
package com.solnovo.guguxiong.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;
import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.activity.RegistRuleActivity;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.Const;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.response.UserInfoResponse;
import com.solnovo.guguxiong.tools.Utils;
import com.solnovo.guguxiong.view.CircularImage;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives clicks through BaseActivity's onClick, which it overrides, and receives the QR's long
 * press through OnLongClickListener.
 */
public class InvateActivity extends BaseActivity implements OnLongClickListener {
	private CircularImage ivHead;
	private TextView tvName;
	private ImageView ivQr;

	/**
	 * 生命周期
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_invate);
		
		// Views must be bound before the request starts, because the success callback writes into
		// ivHead, tvName and ivQr.
		findViewsInit();
		getUserInfo();
	}

	/**
	 * 初始化界面
	 */
	private void findViewsInit() {
		setTitles("邀请好友");
		setRightMenu("盟友");
		
		ivHead = (CircularImage) findViewById(R.id.iv_invate_head);
		tvName = (TextView) findViewById(R.id.tv_invate_name);
		ivQr = (ImageView) findViewById(R.id.iv_invate_qr);
		findViewById(R.id.tv_invate_other).setOnClickListener(this);
		ivQr.setOnLongClickListener(this);
	}

	/**
	 * 用户信息
	 */
	protected void getUserInfo() {
		Map<String, String> map = new HashMap<String, String>();
		// The user id is appended to the path and the map stays empty, so no query parameters are
		// sent. Only a non-null parsed response reaches showData. onRequestFail shows the server's
		// description and onError shows a generic string resource.
		AsynHttpRequest.httpGet(pd, this, "http://api.shop.example/api/v1/user_info/" + localGet("user_id"), map,
				UserInfoResponse.class, new JsonHttpRepSuccessListener<UserInfoResponse>() {

					@Override
					public void onRequsetSuccess(final UserInfoResponse obj, String descript) {
						if (obj != null) {
							// A new Handler uses the looper of the thread running this callback,
							// so showData runs on a later turn of that looper rather than inline.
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
	 * 展示数据
	 */
	@SuppressLint("NewApi")
	private void showData(UserInfoResponse obj) {
		// Any exception is caught and printed, including a ClassCastException if ivQr's parent is
		// not a LinearLayout. Whatever was already set before the failing step stays in place.
		try {
			Utils.showImage(InvateActivity.this, obj.head, R.drawable.def_pic,ivHead);
			tvName.setText("hi, 我是"+obj.name);
			int width=Utils.getScreenWidth(InvateActivity.this);
			// The QR side is 250/640 of the screen width in integer arithmetic. A 1080-pixel-wide
			// screen gives 1080*250/640 = 421 pixels, with 421.875 truncated.
			int wh=width*250/640;
			Bitmap bitmap=Utils.createQRImage(Const.QR+localGet("user_id"), wh,wh);
			// The bitmap is generated at exactly wh by wh. The view's layout params are then set
			// to the same size and centred, so the image is shown at that size in its LinearLayout
			// parent.
			ivQr.setImageBitmap(bitmap);
			((LinearLayout.LayoutParams) ivQr.getLayoutParams()).gravity = Gravity.CENTER;
			ivQr.getLayoutParams().height=wh;
			ivQr.getLayoutParams().width=wh;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_invate_other:// 其他人如何邀请
			startActivity(new Intent(InvateActivity.this,RegistRuleActivity.class));
			break;
		case R.id.tv_view_title_menu:
			startActivity(new Intent(InvateActivity.this, AllyActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// The thumbnail is the launcher icon decoded from resources, not the generated QR bitmap.
		UMImage image = new UMImage(InvateActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
		
		// The shared link is the same string that the QR code encodes.
		String urls=Const.QR+localGet("user_id");
		UMWeb web = new UMWeb(urls);
		web.setTitle("沽沽熊");//标题
		web.setThumb(image);  //缩略图
		// tvName's text is read at press time. It holds the greeting with the name only after
		// showData has run; before that it holds whatever the layout defines.
		web.setDescription(tvName.getText()+", 我为沽沽熊代言");//描述
		new ShareAction(InvateActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, 
				SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QQ)
				.setCallback(umShareListener)
				.withMedia(web)
				.open();
		// Returning false reports the long press as not consumed.
		return false;
	}
	/**
	 * Callback for the share panel: onStart does nothing, and the other three callbacks only toast
	 * and log.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			showToast( " 分享成功啦");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			showToast( " 分享失败啦");
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			showToast( " 分享取消了");
		}
	};
}
