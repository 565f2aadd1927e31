/*
 * Shows queue entries as rows of phone, reward amount, proportion and time, with a fallback for
 * each null field. A sum equal to the label "奖励金额" or a proportion equal to "比例" is shown
 * verbatim, without a unit. Row views are recycled through the ViewHolder.
 */
package com.solnovo.guguxiong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.response.GetLineupResponse;

import java.util.List;

/**
 * 排队列表
 * 
 */
public class AdapterLineup extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GetLineupResponse.Data> list;

	private Context context;

	public AdapterLineup(Context context, List<GetLineupResponse.Data> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public GetLineupResponse.Data getItem(int position) {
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
			convertView = inflater.inflate(R.layout.adapter_lineup, null);
			holder = new ViewHolder();

			holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_adapter_rotary_phone);
			holder.tvSum = (TextView) convertView.findViewById(R.id.tv_adapter_rotary_sum);
			holder.tvProportion = (TextView) convertView.findViewById(R.id.tv_adapter_rotary_proportion);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_adapter_rotary_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null) {
			final GetLineupResponse.Data data = getItem(position);
			// A null phone shows as empty text rather than "null".
			holder.tvPhone.setText(data.user_phone != null ? data.user_phone : "");// 手机号
			if (data.sum != null) {
				// The label text passes through unchanged. Any other amount gets the 元 suffix, so
				// "12.5" shows as "12.5元".
				if (data.sum.equals("奖励金额")) {
					holder.tvSum.setText(data.sum);
				} else {
					holder.tvSum.setText(data.sum != null ? data.sum + "元" : "");// 奖励金额
				}
			} else {
				holder.tvSum.setText("");
			}

			if (data.proportion != null) {
				if (data.proportion.equals("比例")) {
					holder.tvProportion.setText(data.proportion);
				} else {
					// For example, "30" shows as "30%".
					holder.tvProportion.setText(data.proportion != null ? data.proportion + "%" : "");// 比例
				}
			} else {
				// A missing proportion shows as "100%" rather than empty.
				holder.tvProportion.setText("100%");
			}

			String time = data.order_time;// 时间
			if (time != null) {
				// A time string of 10 or more characters is cut to its first 10, so a 19-character
				// value shows only its first 10 characters. Shorter strings are shown whole.
				if (time.length() >= 10) {
					holder.tvTime.setText(time.substring(0, 10));
				} else {
					holder.tvTime.setText(time);
				}
			} else {
				holder.tvTime.setText("");
			}
		}
		return convertView;
	}

	class ViewHolder {
		TableLayout layout;
		TextView tvPhone;
		TextView tvSum;
		TextView tvProportion;
		TextView tvTime;
	}
}
