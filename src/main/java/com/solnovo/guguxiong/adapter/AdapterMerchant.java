/*
 * Binds category-filtered merchants to rows with a circular image, name, district, distance,
 * address and shop type. Row views are recycled through the ViewHolder, and every text field is
 * rewritten on each bind.
 */
package com.solnovo.guguxiong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.model.Merchant;
import com.solnovo.guguxiong.tools.Utils;
import com.solnovo.guguxiong.view.CircularImage;

import java.util.List;

/**
 * 分类商家列表
 * 
 */
public class AdapterMerchant extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Merchant> list;

	private Context context;

	public AdapterMerchant(Context context, List<Merchant> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list never asks getView for a row.
		return list == null ? 0 : list.size();
	}

	@Override
	public Merchant getItem(int position) {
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
			convertView = inflater.inflate(R.layout.adapter_merchant, null);
			holder = new ViewHolder();
			holder.ivHead = (CircularImage) convertView.findViewById(R.id.iv_adapter_merchant_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_adapter_merchant_name);
			holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_adapter_merchant_info);
			holder.tvAddr = (TextView) convertView.findViewById(R.id.tv_adapter_merchant_addr);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_adapter_merchant_distance);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_adapter_merchant_type);
			convertView.setTag(holder);
		} else {
			// A recycled row brings back its holder from the tag instead of repeating the lookups.
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null) {
			Merchant data = getItem(position);
			holder.tvName.setText(data.title);
			holder.tvInfo.setText(data.district);
			// Divides by 1000.0 without rounding: 2345 shows "2.345km" and 500 shows "0.5km".
			holder.tvDistance.setText(data.distance / (1000.0) + "km");
			holder.tvAddr.setText("地址：" + data.address);
			// Passes ic_launcher as the resource argument of Utils.showImage for the head view.
			Utils.showImage(context, data.big, R.drawable.ic_launcher, holder.ivHead);
			holder.tvType.setText(data.shop_type);
		}
		return convertView;
	}

	class ViewHolder {
		CircularImage ivHead;
		TextView tvName;
		TextView tvInfo;
		TextView tvType;
		TextView tvDistance;
		TextView tvAddr;
	}
}
