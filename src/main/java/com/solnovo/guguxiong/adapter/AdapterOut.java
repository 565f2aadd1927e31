/*
 * Lists spending records as title, time and the score with a leading minus sign, in
 * AdapterRecord's three lines.
 */
package com.solnovo.guguxiong.adapter;

import android.content.Context;

import com.solnovo.guguxiong.model.OutCome;

import java.util.List;

/**
 * 我的-支出记录
 */
public class AdapterOut extends AdapterRecord<OutCome> {

	public AdapterOut(Context context, List<OutCome> list) {
		super(context, list);
	}

	@Override
	protected String[] texts(OutCome item) {
		return new String[] { item.title, item.time, "-" + item.score };
	}
}
