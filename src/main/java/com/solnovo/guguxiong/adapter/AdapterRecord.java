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
 * 积分/提现记录列表：每行标题、时间、数额
 */
public abstract class AdapterRecord<T> extends BaseAdapter {
	private LayoutInflater inflater;
	private List<T> list;

	public AdapterRecord(Context context, List<T> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/** 该行的标题、时间、数额 */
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
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_adapter_record_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_adapter_record_time);
			holder.tvScore = (TextView) convertView.findViewById(R.id.tv_adapter_record_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String[] texts = texts(getItem(position));
		holder.tvTitle.setText(texts[0]);
		holder.tvTime.setText(texts[1]);
		holder.tvScore.setText(texts[2]);
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvTime;
		TextView tvScore;
	}
}
