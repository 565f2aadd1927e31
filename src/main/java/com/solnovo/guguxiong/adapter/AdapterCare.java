/*
 * Feeds a list view of followed merchants from a caller-supplied list of Care records. Each row
 * shows the logo, name, average cost, order count and area. Tapping a row opens the merchant
 * detail screen for that shop id. Tapping the cancel icon asks for confirmation, and then
 * cancelCareMerchant posts the user and shop ids; only a success reply removes the record from the
 * list and refreshes the rows. The context must be a BaseActivity, because the dialog, the toasts
 * and the stored user id all come through that cast.
 */
package com.solnovo.guguxiong.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.home.MerchantDetailsActivity;
import com.solnovo.guguxiong.model.Care;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;
import com.solnovo.guguxiong.tools.Utils;
import com.solnovo.guguxiong.view.CircularImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 我的-我的关注商家
 * 
 */
public class AdapterCare extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Kept by reference rather than copied, so a removal in cancelCareMerchant also shrinks the
	 * list the caller passed in.
	 */
	private List<Care> list;

	private Context context;

	public AdapterCare(Context context, List<Care> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before any data exists.
		return list == null ? 0 : list.size();
	}

	@Override
	public Care getItem(int position) {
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
			convertView = inflater.inflate(R.layout.adapter_care, null);
			holder = new ViewHolder();
			holder.ivHead = (CircularImage) convertView.findViewById(R.id.iv_adapter_care_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_adapter_care_name);
			holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_adapter_care_info);
			holder.tvAddr = (TextView) convertView.findViewById(R.id.tv_adapter_care_addr);
			holder.ivCancel = (ImageView) convertView.findViewById(R.id.iv_adapter_care_cancel);
			// The holder rides on the row's tag, so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null) {
			// Final because both click listeners capture it; each bind installs fresh listeners
			// that replace those left on a recycled row.
			final Care care = getItem(position);
			Utils.showImage(context, care.shop_logo, R.drawable.ic_launcher, holder.ivHead);
			holder.tvName.setText(care.name);
			holder.tvInfo.setText("￥" + care.avg_cost + "/人　已消费：" + care.cost_order_sum + "单");
			holder.tvAddr.setText(care.city + care.district);

			holder.ivCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((BaseActivity) context).showAskDialog("温馨提示", "是否取消关注？", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The request is sent only from the confirm dialog's callback, never
							// directly from the icon tap.
							cancelCareMerchant(care);
						}
					});
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, MerchantDetailsActivity.class).putExtra("id", care.shop_id));
				}
			});
		}
		return convertView;
	}

	/**
	 * Sends the unfollow request for one record. user_id is read from the activity's local store,
	 * so it must have been saved there beforehand.
	 */
	protected void cancelCareMerchant(final Care care) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", ((BaseActivity) context).localGet("user_id"));
		map.put("shop_id", care.shop_id);
		AsynHttpRequest.httpPost("post", null, context, "http://api.shop.example/api/v1/attention/cancle", map, JSONArray.class,
				new JsonHttpRepSuccessListener<JSONArray>() {

					@Override
					public void onRequsetSuccess(JSONArray obj, String descript) {
						((BaseActivity) context).showToast(descript);
						// Removes the record by equality from the shared list, then notifies so
						// the row disappears. On a failed reply or a network error the list is
						// untouched and only a toast is shown.
						list.remove(care);
						notifyDataSetChanged();
					}

					@Override
					public void onRequestFail(int status, String descript) {
						((BaseActivity) context).showToast(descript);
					}
				}, new JsonHttpRepFailListener() {

					@Override
					public void onError(boolean isNoNet, int httpStatusCode, byte[] rawData, Map<String, String> httpHeaders) {
						((BaseActivity) context).showToast(R.string.requesterror);
					}
				});
	}

	class ViewHolder {
		CircularImage ivHead;
		TextView tvName;
		TextView tvInfo;
		TextView tvAddr;
		ImageView ivCancel;
	}
}
