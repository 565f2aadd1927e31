/*
 * Runs the launch screen. It first hashes the app's signing certificate with MD5 and compares the
 * digest with two fixed values; on a mismatch it shows a toast and finishes. On a match it
 * requests missing runtime permissions, fetches a QR base path into the shared Const.QR, and posts
 * the installed version name to the version endpoint. The version reply, or null after a failure,
 * goes to opertionVersionInfo. That method shows a blocking maintenance dialog or a blocking
 * update dialog, or after two seconds opens ApagerActivity or MainActivity depending on the stored
 * isFirst flag.
 */
package com.solnovo.guguxiong.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.Const;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.response.VersionResponse;
import com.solnovo.guguxiong.tools.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult does not check it and
	 * only delegates to the superclass.
	 */
	private final int SDK_PERMISSION_REQUEST = 127;
	// 下载地址
	private String appUpdateUrl;
	private String permissionInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_welcome);
		setStatusBarHeight(R.id.llayout_welcome_root);

		// The signature check gates everything else: when it fails, no permission request or
		// network call is made and the activity closes.
		Boolean success = validationSignature();// 防盗版验证
		if (success) {
			// The two requests start right after the permission prompt is issued, without waiting
			// for its result, and both run asynchronously, so the version reply may arrive before
			// Const.QR is set.
			getPersimmions();
			getQR();// 获取二维码路径
			getVersion();
		} else {
			showToast("您的软件有盗版风险，请卸载后从正规渠道重新下载！");
			finish();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void getPersimmions() {
		// Below Android 6.0 permissions are granted at install time, so nothing is requested
		// there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Location permissions are queued whenever they are not granted, so the prompt repeats
			// on every launch until they are. Storage and phone state go through addPermission,
			// which does not queue them again once a rationale is due.
			ArrayList<String> permissions = new ArrayList<String>();
			// 定位权限，未授权时每次进入都会申请
			// 定位精确位置
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
			}
			if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
				permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
			}
			// An empty list means every permission is granted or skipped, and no system dialog
			// appears.
			if (permissions.size() > 0) {
				requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
			}
		}
	}

	/**
	 * Queues the permission and returns false only when it is not granted and no rationale is due.
	 * It returns true without queuing both when the permission is already granted and when the
	 * user has declined it before.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private boolean addPermission(ArrayList<String> permissionsList, String permission) {
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			if (shouldShowRequestPermissionRationale(permission)) {
				return true;
			} else {
				permissionsList.add(permission);
				return false;
			}

		} else {
			return true;
		}
	}

	/**
	 * Sends a GET with no parameters and stores the wxUrl of the first array element plus a
	 * trailing slash in Const.QR; for example, a wxUrl of "x" becomes "x/".
	 */
	protected void getQR() {
		Map<String, String> map = new HashMap<String, String>(); // 请求参数
		AsynHttpRequest.httpGet(null, this, "http://api.appserver.example/api/v1/global/wxUrl", map, JSONArray.class, new JsonHttpRepSuccessListener<JSONArray>() {

			@Override
			public void onRequsetSuccess(final JSONArray obj, String descript) {
				if (obj != null) {
					// The assignment is posted to a Handler bound to the calling thread's looper.
					// A parse error such as an empty array is printed, and Const.QR keeps its
					// previous value.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject jsonObject = obj.getJSONObject(0);
								Const.QR = jsonObject.getString("wxUrl") + "/";
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}

			@Override
			public void onRequestFail(int status, String descript) {
				// Failures here only show a toast and do not affect navigation, unlike getVersion.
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
	 * Posts type "0" and the installed version name. A success with a body, a business failure and
	 * a transport error all end in opertionVersionInfo, the last two with null.
	 */
	protected void getVersion() {
		String version = getVersionCode();
		Map<String, String> map = new HashMap<String, String>(); // 请求参数
		map.put("type", "0");
		map.put("version", version); // 当前程序版本号
		AsynHttpRequest.httpPost("post", pd, this, "https://api.appserver.example/api/v1/global/version", map, VersionResponse.class,
				new JsonHttpRepSuccessListener<VersionResponse>() {

					@Override
					public void onRequsetSuccess(final VersionResponse obj, String descript) {
						if (obj != null) {
							new Handler().post(new Runnable() {
								@Override
								public void run() {
									opertionVersionInfo(obj);
								}
							});
						}
					}

					// A business-level failure shows its descript and moves on like a network error.
					@Override
					public void onRequestFail(int status, String descript) {
						showToast(descript);
						// Unlike the success and error paths, this call runs directly instead of
						// being posted to a Handler.
						opertionVersionInfo(null);
					}
				}, new JsonHttpRepFailListener() {

					@Override
					public void onError(boolean isNoNet, int httpStatusCode, byte[] rawData, Map<String, String> httpHeaders) {
						showToast(R.string.requesterror);
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								opertionVersionInfo(null);
							}
						});
					}
				});
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Returns the versionName string, not a numeric code, falling back to "1.0.0" if the package
	 * lookup throws.
	 */
	public String getVersionCode() {
		String version_name = "1.0.0";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			// Concatenating with "" turns a null versionName into the text "null".
			version_name = packInfo.versionName+"";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version_name;
	}

	/**
	 * Decides where launch goes. With null it proceeds normally. If maintain equals 1, it shows a
	 * non-cancelable dialog whose only button exits the app. Otherwise, if update equals 0, it
	 * shows a non-cancelable update dialog; any other value proceeds. Proceeding waits 2000 ms and
	 * opens ApagerActivity when isFirst is empty, else MainActivity.
	 */
	private void opertionVersionInfo(VersionResponse obj) {
		String isFirst = localGet("isFirst");
		if (obj == null) {
			Utils.timeJumpActivity(this, 2000, Utils.isEmpty(isFirst) ? ApagerActivity.class : MainActivity.class, true);
		} else {
			final String maintain = obj.maintain;// 是否维护
			// Integer.valueOf throws NumberFormatException if maintain is not numeric; the same
			// applies to update below.
			if (obj.maintain != null && Integer.valueOf(maintain) == 1) {
				String maincontent = obj.maincontent;
				if (maincontent == null) {
					maincontent = "";
				}
				// 维护退出
				AlertDialog.Builder builder = new AlertDialog.Builder(App.getInstance().getActivity());
				builder.setTitle("系统维护").setMessage(maincontent).setCancelable(false)// 设置点击屏幕Dialog不消失
						// 设置按钮的点击事件
						.setPositiveButton("退出应用", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								App.getInstance().exit();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				String update = obj.update;// 是否更新
				if (update != null && Integer.valueOf(update) == 0) {
					String content = obj.content;
					if (content == null) {
						content = "";
					}
					// Kept in a field because updateAppPackage reads it only after the button is
					// tapped.
					appUpdateUrl = obj.url;
					// 更新Dialog
					AlertDialog.Builder builder = new AlertDialog.Builder(App.getInstance().getActivity());
					builder.setTitle("版本更新").setMessage(content).setCancelable(false)// 设置点击屏幕Dialog不消失
							// 设置按钮的点击事件
							.setPositiveButton("更新", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									new Handler().post(new Runnable() {
										@Override
										public void run() {
											updateAppPackage();
										}
									});
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					Utils.timeJumpActivity(this, 2000, Utils.isEmpty(isFirst) ? ApagerActivity.class : MainActivity.class, true);
				}
			}
		}
	}

	/**
	 * 更新软件
	 */
	private void updateAppPackage() {
		// Hands the download URL to whichever app handles ACTION_VIEW, then exits the whole app
		// through App.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(appUpdateUrl));
		startActivity(intent);
		App.getInstance().exit();
	}

	/**
	 * 验证签名
	 */
	private Boolean validationSignature() {
		// Passes only if the certificate digest equals one of two fixed 32-character hex strings.
		// The empty string that getSignMd5Str returns on a lookup failure matches neither, so that
		// case fails.
		String str = "99a8950868a29ad384b3d59720f683d7";
		String str1 = "b629a7bf0667d2bdd4b242040eaafc83";
		String tempStr = getSignMd5Str();
		if (str.equals(tempStr) || str1.equals(tempStr)) {
			Log.d("debug", "validationSignature:正版");
			return true;
		}
		tempStr = "validationSignature:" + "您的软件有盗版风险，请卸载后从正规渠道重新下载！";
		Log.d("debug", tempStr);
		return false;
	}

	public String getSignMd5Str() {
		try {
			// Only the first signing certificate of this package is hashed, and the digest is
			// written to the debug log.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			Signature sign = signs[0];
			String pubKey = encryptionMD5(sign.toByteArray());
			Log.d("debug", "pubKey = " + pubKey);
			return pubKey;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	// MD5摘要，32位十六进制
	public String encryptionMD5(byte[] byteStr) {
		MessageDigest messageDigest = null;
		StringBuffer md5StrBuff = new StringBuffer();

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();

			messageDigest.update(byteStr);

			byte[] byteArray = messageDigest.digest();

			for (int i = 0; i < byteArray.length; i++) {
				// Each byte is masked to 0..255 and padded to two hex digits, so 0x0A becomes "0a"
				// rather than "a". The 16-byte digest therefore always yields 32 lowercase
				// characters.
				if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
					md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
				else
					md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// If MD5 is unavailable the buffer stays empty, and an empty string is returned.
		return md5StrBuff.toString();
	}
}
