/*
 * Shared list adapter that inflates one three-line row layout and fills the lines from the strings
 * a subclass's texts returns for each item. Rows are recycled through a ViewHolder kept as the
 * view's tag. The list is held by reference, so callers change it and then call
 * notifyDataSetChanged.
 */
package com.solnovo.guguxiong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnovo.guguxiong.R;

import java.util.List;

/**
 * 记录列表：每行自上而下三行文字
 */
public abstract class AdapterRecord<T> extends BaseAdapter {
	private LayoutInflater inflater;
	private List<T> list;

	public AdapterRecord(Context context, List<T> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/** 该行自上而下的三行文字 */
	protected abstract String[] texts(T item);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_record, null);
			holder = new ViewHolder();
			holder.tvLine1 = (TextView) convertView.findViewById(R.id.tv_adapter_record_line1);
			holder.tvLine2 = (TextView) convertView.findViewById(R.id.tv_adapter_record_line2);
			holder.tvLine3 = (TextView) convertView.findViewById(R.id.tv_adapter_record_line3);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so the three findViewById lookups run
			// once per row view.
			holder = (ViewHolder) convertView.getTag();
		}
		String[] texts = texts(getItem(position));
		holder.tvLine1.setText(texts[0]);
		holder.tvLine2.setText(texts[1]);
		holder.tvLine3.setText(texts[2]);
		return convertView;
	}

	class ViewHolder {
		TextView tvLine1;
		TextView tvLine2;
		TextView tvLine3;
	}
}
