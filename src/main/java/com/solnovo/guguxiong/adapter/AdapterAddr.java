/*
 * Supplies a fixed list of ten address rows built from adapter_addr, caching view lookups in a
 * ViewHolder stored as each row's tag. No data is bound to the text fields or checkbox; only the
 * edit control is wired, and it opens EditAddrActivity from the adapter's context.
 */
package com.solnovo.guguxiong.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.mine.EditAddrActivity;

public class AdapterAddr extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	public AdapterAddr(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The row count is fixed at ten, and getItem returns null, so rows have no backing data.
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means layout parameters declared on the row's root are
			// not applied.
			convertView = inflater.inflate(R.layout.adapter_addr, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_adapter_addr_name);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_adapter_addr_phone);
			holder.tvAddr = (TextView) convertView.findViewById(R.id.tv_adapter_addr_addr);
			holder.cbDefault = (CheckBox) convertView.findViewById(R.id.cb_adapter_addr_default);
			holder.tvEdit = (TextView) convertView.findViewById(R.id.tv_adapter_addr_edit);
			holder.tvDel = (TextView) convertView.findViewById(R.id.tv_adapter_addr_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The listener is set again on every bind, so a recycled row also gets one.
		holder.tvEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, EditAddrActivity.class));
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvName, tvPhone, tvAddr, tvEdit, tvDel;
		CheckBox cbDefault;
	}
}
