/*
 * Lists InCome items as spending: title, time, and the score always shown with a minus sign, in
 * AdapterRecord's rows.
 */
package com.solnovo.guguxiong.adapter;

import android.content.Context;

import com.solnovo.guguxiong.model.InCome;

import java.util.List;

/**
 * 我的-商城积分消费记录
 */
public class AdapterOutcome2 extends AdapterRecord<InCome> {

	public AdapterOutcome2(Context context, List<InCome> list) {
		super(context, list);
	}

	@Override
	protected String[] texts(InCome item) {
		return new String[] { item.title, item.time, "-" + item.score };
	}
}
