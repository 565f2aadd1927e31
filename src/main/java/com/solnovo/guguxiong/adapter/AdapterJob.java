/*
 * Lists home-page merchant categories as single-text rows, highlighting the one position chosen
 * through setLocal with a different text colour and background.
 */
package com.solnovo.guguxiong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.model.HomeType;

import java.util.List;

/**
 * 首页商家分类
 * 
 */
public class AdapterJob extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HomeType> list;
	/**
	 * Index of the highlighted row. -1 matches no position, so nothing is highlighted until
	 * setLocal is called.
	 */
	private int local = -1;

	private Context context;

	public AdapterJob(Context context, List<HomeType> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Only stores the index. The highlight appears once the list rebinds its rows, for example
	 * after notifyDataSetChanged.
	 */
	public void setLocal(int position) {
		this.local = position;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public HomeType getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_location, null);
			holder = new ViewHolder();
			holder.tvArea = (TextView) convertView.findViewById(R.id.tv_adapter_location);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null) {
			HomeType data = getItem(position);
			holder.tvArea.setText(data.indTab_name);

			// Both colours are set in each branch, so a recycled row that was highlighted goes
			// back to the normal text colour and a white background.
			if (local == position) {
				holder.tvArea.setTextColor(context.getResources().getColor(R.color.top));
				convertView.setBackgroundColor(context.getResources().getColor(R.color.bg));
			} else {
				holder.tvArea.setTextColor(context.getResources().getColor(R.color.six));
				convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvArea;
	}
}
