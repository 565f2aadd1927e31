/*
 * Splits one flat list of Model categories across several grids. Each adapter instance shows the
 * slice starting at curIndex*pageSize, and each cell shows a name and an image loaded through
 * Utils.showImage.
 */
package com.solnovo.guguxiong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.model.Model;
import com.solnovo.guguxiong.tools.Utils;

import java.util.List;

/**@Description 首页分类格子：一页显示 curIndex*pageSize 起最多 pageSize 个
 */
public class GridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Model> mDatas;
	private Context context;
	private int curIndex;
	private int pageSize;

	public GridViewAdapter(Context context, List<Model> mDatas, int curIndex, int pageSize) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		this.curIndex = curIndex;
		this.pageSize = pageSize;
	}

	/** 最后一页可能不满 */
	@Override
	public int getCount() {
		// The items left after the earlier pages, capped at pageSize. For example, 18 items with
		// pageSize 8 and curIndex 2 give min(8, 18-16) = 2.
		return Math.min(pageSize, mDatas.size() - curIndex * pageSize);
	}

	@Override
	public Model getItem(int position) {
		// Maps a grid position back to the full list. With pageSize 8 on page 1, position 3 reads
		// item 11.
		return mDatas.get(position + curIndex * pageSize);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_grid, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_adapter_grid);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_adapter_grid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Model model = getItem(position);
		holder.tvName.setText(model.getName());
		// The image is set again on every call, because a recycled cell still shows its previous
		// item's image.
		Utils.showImage(context, model.getImg(), R.drawable.ic_launcher, holder.ivIcon);
		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
	}
}
