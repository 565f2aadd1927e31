// Stand-in for the Umeng share SDK (a share service, not to be had here). open() shows the display list as a choice; a pick calls onStart and onResult with that
// platform, a cancel calls onCancel.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
	private UMShareListener listener;
	private UMWeb web;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public void open() {
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = platforms[i].toString();
		}
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, (dialog, which) -> {
			listener.onStart(platforms[which]);
			listener.onResult(platforms[which]);
		}).setOnCancelListener(dialog -> listener.onCancel(null)).show();
	}
}
