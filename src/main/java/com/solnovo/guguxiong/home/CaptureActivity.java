/*
 * Opens the camera in onResume once camera permission is granted, and starts the preview only when
 * the surface also exists, whichever of the two comes last. Each preview frame is decoded with
 * ZXing's QRCodeReader. The first readable code either opens RegistActivity with the text after
 * the Const.QR prefix as tj_id, or is shown as a toast, and then the screen closes. onPause stops
 * the preview and releases the camera, so it is reopened on the next resume.
 */
package com.solnovo.guguxiong.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.activity.RegistActivity;
import com.solnovo.guguxiong.net.Const;
import com.solnovo.guguxiong.tools.Utils;

/**@Description 扫一扫：相机预览逐帧识别二维码
 */
public class CaptureActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private Camera camera;
	/**
	 * Limits the permission prompt to one request per activity instance.
	 */
	private boolean asked;
	/**
	 * Once a code has been acted on, later frames are ignored, because the callback keeps firing
	 * until the camera is released.
	 */
	private boolean handled;
	/** 预览界面是否已创建（surfaceCreated 置位，surfaceDestroyed 清除） */
	private boolean hasSurface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_capture);

		setTitles("扫一扫");
		holder = ((SurfaceView) findViewById(R.id.sv_capture)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// 只申请一次，拒绝后不再反复弹出
			if (!asked) {
				asked = true;
				requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
			}
			// Returns without a camera. The next onResume, for example after the permission dialog
			// closes, checks again.
			return;
		}
		try {
			camera = Camera.open();
		} catch (Exception e) {
			showToast("无法打开相机");
			return;
		}
		startPreview();
	}

	/** 相机已打开且预览界面已创建时开始预览 */
	private void startPreview() {
		// Called from both onResume and surfaceCreated; this check lets whichever runs second
		// start the preview.
		if (camera == null || !hasSurface) {
			return;
		}
		try {
			// Rotates only the displayed preview for a portrait screen; the frame bytes passed to
			// onPreviewFrame stay unrotated.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before release so that no frames arrive for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (handled) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Crops nothing, using the whole frame, and reads luminance from the Y plane at the start
		// of the default NV21 preview data.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		String text;
		try {
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return; // 未识别到，等下一帧
		}
		handled = true;
		// An empty Const.QR skips the prefix test, so any decoded text goes to the toast.
		if (!Utils.isEmpty(Const.QR) && text.startsWith(Const.QR)) {
			startActivity(new Intent(this, RegistActivity.class).putExtra("tj_id", text.substring(Const.QR.length()))
					.putExtra("tj_type", "1"));
		} else {
			showToast(text);
		}
		finish();
	}
}
