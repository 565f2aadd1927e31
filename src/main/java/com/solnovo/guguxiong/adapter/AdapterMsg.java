package com.solnovo.guguxiong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.model.Msg;

import java.util.List;

/**
 * 我的-消息
 */
public class AdapterMsg extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Msg> list;

	public AdapterMsg(Context context, List<Msg> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Msg getItem(int position) {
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
			convertView = inflater.inflate(R.layout.adapter_msg, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_adapter_msg_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_adapter_msg_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_adapter_msg_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Msg item = getItem(position);
		holder.tvTitle.setText(item.title);
		holder.tvContent.setText(item.content);
		holder.tvTime.setText(item.time);
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvContent;
		TextView tvTime;
	}
}
