/*
 * Builds a three-page introduction pager in code. Each page is a coloured full-screen panel with
 * centred white text, and only the last page carries a start button. Pressing it stores isFirst as
 * "1", opens MainActivity and closes this screen.
 */
package com.solnovo.guguxiong.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnovo.guguxiong.App;
import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**@Description 首次启动引导页
 */
public class ApagerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.activity_apager);

		String[] texts = {"欢迎使用沽沽熊", "附近商家", "消费奖励"};
		// ARGB colours with full alpha, matched to texts by index, so both arrays must keep the
		// same length.
		int[] colors = {0xFFFF9933, 0xFF33AADD, 0xFF66BB66};
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < texts.length; i++) {
			LinearLayout page = new LinearLayout(this);
			page.setOrientation(LinearLayout.VERTICAL);
			page.setGravity(Gravity.CENTER);
			page.setBackgroundColor(colors[i]);
			TextView tv = new TextView(this);
			tv.setText(texts[i]);
			tv.setTextSize(30);
			tv.setTextColor(Color.WHITE);
			tv.setGravity(Gravity.CENTER);
			page.addView(tv);
			if (i == texts.length - 1) {
				Button btn = new Button(this);
				btn.setText("立即体验");
				btn.setOnClickListener(this);
				page.addView(btn);
			}
			views.add(page);
		}
		((ViewPager) findViewById(R.id.vp_apager)).setAdapter(new ViewPagerAdapter(views));
	}

	/** 立即体验 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// super.onClick reacts only to the title back id, so this click is handled by saving the
		// flag and moving on.
		localSave("isFirst", "1");
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
