package com.solnovo.guguxiong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.model.Ally;

import java.util.List;

/**
 * 我的-我的盟友
 */
public class AdapterAlly extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Ally> list;

	public AdapterAlly(Context context, List<Ally> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Ally getItem(int position) {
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
			convertView = inflater.inflate(R.layout.adapter_ally, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_adapter_ally_name);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_adapter_ally_phone);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_adapter_ally_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Ally item = getItem(position);
		holder.tvName.setText(item.name);
		holder.tvPhone.setText(item.phone);
		holder.tvTime.setText(item.time);
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvPhone;
		TextView tvTime;
	}
}
