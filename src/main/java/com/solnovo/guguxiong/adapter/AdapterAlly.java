/*
 * Shows each ally as name, phone and time in the three lines of an AdapterRecord row.
 */
package com.solnovo.guguxiong.adapter;

import android.content.Context;

import com.solnovo.guguxiong.model.Ally;

import java.util.List;

/**
 * 我的-我的盟友
 */
public class AdapterAlly extends AdapterRecord<Ally> {

	public AdapterAlly(Context context, List<Ally> list) {
		super(context, list);
	}

	@Override
	protected String[] texts(Ally item) {
		return new String[] { item.name, item.phone, item.time };
	}
}
