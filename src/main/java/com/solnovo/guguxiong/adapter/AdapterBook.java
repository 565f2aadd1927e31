/*
 * Binds reservation records to adapter_book rows. Each row shows the shop logo loaded through
 * Utils.showImage with ic_launcher as placeholder, the shop name, and labelled lines for contact,
 * party size, time, room choice and note. The list is held by reference and only read, and a null
 * list yields zero rows.
 */
package com.solnovo.guguxiong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.response.GetBookResponse;
import com.solnovo.guguxiong.tools.Utils;
import com.solnovo.guguxiong.view.SquareImage;

import java.util.List;

public class AdapterBook extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<GetBookResponse.Data> list;

	public AdapterBook(Context context, List<GetBookResponse.Data> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public GetBookResponse.Data getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_book, null);
			holder = new ViewHolder();
			holder.ivHead = (SquareImage) convertView.findViewById(R.id.iv_adapter_book_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_adapter_book_name);
			holder.tvContact = (TextView) convertView.findViewById(R.id.tv_adapter_book_contact);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_adapter_book_num);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_adapter_book_time);
			holder.tvRoom = (TextView) convertView.findViewById(R.id.tv_adapter_book_room);
			holder.tvNote = (TextView) convertView.findViewById(R.id.tv_adapter_book_mark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This mirrors the null handling in getCount and getItem; with a null list no row is
		// requested.
		if (list != null) {
			final GetBookResponse.Data data = getItem(position);
			Utils.showImage(context, data.shop_logo, R.drawable.ic_launcher, holder.ivHead);
			holder.tvName.setText(data.shop_name);
			holder.tvContact.setText("点餐人：" + data.contact_name);
			holder.tvNum.setText("就餐人数：" + data.people_number);
			holder.tvTime.setText("就餐时间：" + data.time);
			// room 1 gives "是否需要包房：需要"; any other value inserts 不, giving "是否需要包房：不需要".
			holder.tvRoom.setText("是否需要包房：" + (data.room == 1 ? "" : "不") + "需要");
			// A null note or other null field prints as "null" because of string concatenation.
			holder.tvNote.setText("备注：" + data.note);
		}

		return convertView;
	}

	class ViewHolder {
		SquareImage ivHead;
		TextView tvName, tvContact, tvNum, tvTime, tvRoom, tvNote;
	}
}
