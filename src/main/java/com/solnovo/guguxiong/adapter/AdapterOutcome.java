/*
 * Lists withdrawal records from GetTXRecordResponse.Data as bank, time and amount. The amount is
 * shown with a leading minus sign, in AdapterRecord's three-line layout.
 */
package com.solnovo.guguxiong.adapter;

import android.content.Context;

import com.solnovo.guguxiong.response.GetTXRecordResponse;

import java.util.List;

/**
 * 我的-提现记录
 */
public class AdapterOutcome extends AdapterRecord<GetTXRecordResponse.Data> {

	public AdapterOutcome(Context context, List<GetTXRecordResponse.Data> list) {
		super(context, list);
	}

	@Override
	protected String[] texts(GetTXRecordResponse.Data item) {
		return new String[] { item.bank, item.time, "-" + item.money };
	}
}
