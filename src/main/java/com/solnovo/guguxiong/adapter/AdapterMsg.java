/*
 * Lists messages as title, content and time, using AdapterRecord's three-line row layout.
 */
package com.solnovo.guguxiong.adapter;

import android.content.Context;

import com.solnovo.guguxiong.model.Msg;

import java.util.List;

/**
 * 我的-消息
 */
public class AdapterMsg extends AdapterRecord<Msg> {

	public AdapterMsg(Context context, List<Msg> list) {
		super(context, list);
	}

	@Override
	protected String[] texts(Msg item) {
		return new String[] { item.title, item.content, item.time };
	}
}
