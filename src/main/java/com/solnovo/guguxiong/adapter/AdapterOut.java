package com.solnovo.guguxiong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.model.OutCome;

import java.util.List;

/**
 * 我的-支出记录
 */
public class AdapterOut extends BaseAdapter {
	private LayoutInflater inflater;
	private List<OutCome> list;

	public AdapterOut(Context context, List<OutCome> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OutCome getItem(int position) {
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
		OutCome item = getItem(position);
		holder.tvTitle.setText(item.title);
		holder.tvTime.setText(item.time);
		holder.tvScore.setText("-" + item.score);
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvTime;
		TextView tvScore;
	}
}
