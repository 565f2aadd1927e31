/*
 * Shows score records as note, time and score. The score gets a plus sign when key equals the
 * income label, and a minus sign for any other key, including null.
 */
package com.solnovo.guguxiong.adapter;

import android.content.Context;

import com.solnovo.guguxiong.model.Spend;

import java.util.List;

/**
 * 我的-积分记录（收入/消费）
 */
public class AdapterSpend extends AdapterRecord<Spend> {
	private String key;

	public AdapterSpend(Context context, List<Spend> list) {
		super(context, list);
	}

	/** 收入或消费，由调用者刷新 */
	public void setKey(String key) {
		this.key = key;
	}

	@Override
	protected String[] texts(Spend item) {
		return new String[] { item.note, item.time, ("收入".equals(key) ? "+" : "-") + item.score };
	}
}
