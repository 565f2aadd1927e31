/*
 * Binds home-page merchants to rows showing an image, name, district, sales count, distance,
 * category, industry tags and a reward badge. Row views are recycled through the ViewHolder, and
 * the badge text is picked from the merchant's casper value on each bind.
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
import com.solnovo.guguxiong.view.SquareImage;

import java.util.List;

/**
 * 首页商家列表
 * 
 */
public class AdapterHomeMerchant extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Merchant> list;

	private Context context;

	public AdapterHomeMerchant(Context context, List<Merchant> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Merchant getItem(int position) {
		// Positions come from getCount, so get is only asked for indexes inside the list.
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
			convertView = inflater.inflate(R.layout.adapter_home_merchant, null);
			holder = new ViewHolder();
			holder.ivHead = (SquareImage) convertView.findViewById(R.id.iv_adapter_merchant_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_adapter_merchant_name);
			holder.tvPer = (TextView) convertView.findViewById(R.id.tv_adapter_merchant_per);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_adapter_merchant_distance);

			holder.tvBigType = (TextView) convertView.findViewById(R.id.tv_adapter_merchant_big_type);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_adapter_merchant_type);
			holder.tvSaleNum = (TextView) convertView.findViewById(R.id.tv_adapter_merchant_sale_num);

			holder.tvCasper = (TextView) convertView.findViewById(R.id.tv_adapter_merchant_casper);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses the holder stored on its tag, so every field below is
			// overwritten on each bind.
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null) {
			Merchant data = getItem(position);
			holder.tvName.setText(data.title);
			holder.tvPer.setText(data.district);
			holder.tvSaleNum.setText("已售：" + data.order_sum + "笔");
			// Dividing by 1000.0 keeps the fraction: a distance of 1500 shows "距离1.5km", where
			// integer division would have shown 1.
			holder.tvDistance.setText("距离" + data.distance / (1000.0) + "km");
			Utils.showImage(context, data.big, R.drawable.ic_launcher, holder.ivHead);

			holder.tvType.setText("所属品类:" + data.shop_type);
			holder.tvBigType.setText("所属行业:" + data.tags);
			// Going through toString and Integer.valueOf accepts casper whether it holds a number
			// or a numeric string; casper must be non-null and numeric.
			Integer casper = Integer.valueOf(data.casper.toString());
			// The value 1 gives a 100% badge and 2 gives 50%. Any other value clears the text, so
			// a recycled row does not keep an old badge.
			if (casper == 1) {
				holder.tvCasper.setText("奖励100%");
			} else if (casper == 2) {
				holder.tvCasper.setText("奖励50%");
			} else {
				holder.tvCasper.setText("");
			}
		}
		return convertView;
	}

	class ViewHolder {
		SquareImage ivHead;
		TextView tvName;
		TextView tvPer;
		TextView tvDistance;
		TextView tvSaleNum;
		TextView tvBigType;
		TextView tvType;
		TextView tvCasper;
	}
}
