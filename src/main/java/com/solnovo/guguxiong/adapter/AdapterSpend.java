package com.solnovo.guguxiong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.model.Spend;

import java.util.List;

/**
 * 我的-积分记录（收入/消费）
 */
public class AdapterSpend extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Spend> list;
	private String key;

	public AdapterSpend(Context context, List<Spend> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/** 收入或消费，由调用者刷新 */
	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Spend getItem(int position) {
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
		Spend item = getItem(position);
		holder.tvTitle.setText(item.note);
		holder.tvTime.setText(item.time);
		holder.tvScore.setText(("收入".equals(key) ? "+" : "-") + item.score);
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvTime;
		TextView tvScore;
	}
}
