package com.solnovo.guguxiong.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solnovo.guguxiong.net.AsynHttpRequest;

import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**@Description 工具类
 */
public class Utils {

	/** null 或空白 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 11 位手机号，1 开头，第二位 3-9 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/** 获取验证码按钮倒计时 60 秒，期间不可点击 */
	public static void timerCount(Activity activity, final Button button) {
		final CharSequence text = button.getText();
		button.setEnabled(false);
		new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				button.setText(millisUntilFinished / 1000 + "秒后重发");
			}

			@Override
			public void onFinish() {
				button.setText(text);
				button.setEnabled(true);
			}
		}.start();
	}

	/** 本机 IPv4 地址，取不到时为空 */
	public static String getHostIP() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 先显示默认图，后台下载成功后替换 */
	public static void showImage(Context context, final String url, int defaultPic, final ImageView imageView) {
		imageView.setImageResource(defaultPic);
		if (isEmpty(url)) {
			return;
		}
		imageView.setTag(url);
		final Handler handler = new Handler(Looper.getMainLooper());
		AsynHttpRequest.execute(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = AsynHttpRequest.open(url);
					final Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
					if (bitmap != null) {
						handler.post(new Runnable() {
							public void run() {
								// 列表复用时只显示当前条目的图片
								if (url.equals(imageView.getTag())) {
									imageView.setImageBitmap(bitmap);
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 生成二维码图片，失败时为 null */
	public static Bitmap createQRImage(String text, int width, int height) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 延时跳转 */
	public static void timeJumpActivity(final Activity activity, long delay, final Class<?> cls, final boolean isFinish) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				activity.startActivity(new Intent(activity, cls));
				if (isFinish) {
					activity.finish();
				}
			}
		}, delay);
	}
}
