/*
 * Binds completed orders to list rows: shop logo and name, spent amount, pending reward, meal
 * time, reward progress, and two buttons for evaluating and for the lottery. Each button's label
 * and enabled state come from the order's is_comment, is_lottery and is_draw flags. The progress
 * block is shown or collapsed according to is_queue. Rows are recycled through the ViewHolder, so
 * every branch below sets text, state and size explicitly to overwrite whatever an earlier order
 * left on the row.
 */
package com.solnovo.guguxiong.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.order.EvaluateActivity;
import com.solnovo.guguxiong.response.GetDoneOrderResponse;
import com.solnovo.guguxiong.tools.Utils;
import com.solnovo.guguxiong.view.SquareImage;

import java.util.List;

/**
 * 已完成 商户列表&奖励进度 适配器
 * 
 */
public class AdapterDone extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GetDoneOrderResponse.Data> list;

	private Context context;

	public AdapterDone(Context context, List<GetDoneOrderResponse.Data> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public GetDoneOrderResponse.Data getItem(int position) {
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
			convertView = inflater.inflate(R.layout.adapter_done, null);
			holder = new ViewHolder();
			// Container of the reward-progress bar and its label; its height is rewritten on every
			// bind.
			holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_adapter_done_layout1);

			holder.ivHead = (SquareImage) convertView.findViewById(R.id.iv_adapter_done_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_adapter_done_name);

			holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_adapter_done_amount);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_adapter_done_money);

			// 积分消费提示，id 为 10
			holder.tvMsg = new TextView(context);
			holder.tvMsg.setId(10);
			holder.tvMsg.setGravity(Gravity.CENTER);
			holder.tvMsg.setTextColor(Color.RED);
			holder.tvMsg.setTextSize(12);
			holder.tvMsg.setText("积分消费不享受奖励");

			holder.rbProgress = (ProgressBar) convertView.findViewById(R.id.pb_adapter_done_fanxian);
			holder.tvProgress = (TextView) convertView.findViewById(R.id.tv_adapter_done_fanxian);

			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_adapter_done_time);
			holder.btnEvaluate = (Button) convertView.findViewById(R.id.btn_adapter_done_evaluate);
			holder.btnReward = (Button) convertView.findViewById(R.id.btn_adapter_done_reward);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null) {
			final GetDoneOrderResponse.Data data = getItem(position);
			Utils.showImage(context, data.shop_logo, R.drawable.ic_launcher, holder.ivHead);
			holder.tvName.setText(data.merchant_name);

			// Built as HTML and parsed with Html.fromHtml, so a single TextView can show grey
			// labels around a red amount.
			holder.tvAmount.setText(Html
					.fromHtml("<font color=\"#666666\">消费金额：￥</font><font color=\"#FF0000\">" + data.totalsum + "</font><font color=\"#666666\">元</font>"));
			String actual_money_string = data.award_cash;
			// A missing award_cash is shown as 0 instead of the text "null".
			if (actual_money_string == null) {
				actual_money_string = 0 + "";
			}
			holder.tvMoney.setText(Html.fromHtml("<font color=\"#666666\">待返金额：￥</font><font color=\"#666666\">" + actual_money_string + "</font><font color=\"#666666\">元</font>"));
			holder.tvTime.setText("就餐时间：" + data.time);
			// The same int value drives both the label and the bar. For example, 45 shows
			// "奖励进度(45%)" and sets the bar to 45.
			holder.tvProgress.setText("奖励进度(" + (int) data.award_progress + "%)");
			holder.rbProgress.setProgress((int) data.award_progress);

			// An order not yet commented opens EvaluateActivity with its order_number under "id".
			// Once commented, the button is disabled and relabelled, so the old listener cannot
			// fire.
			if (data.is_comment == false) {
				holder.btnEvaluate.setEnabled(true);
				holder.btnEvaluate.setText("评价");
				holder.btnEvaluate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context, EvaluateActivity.class).putExtra("id", data.order_number));
					}
				});
			} else {
				holder.btnEvaluate.setEnabled(false);
				holder.btnEvaluate.setText("已评论");
			}
			// Three outcomes: not eligible (disabled), eligible and not yet drawn (enabled),
			// eligible and already drawn (disabled).
			if (data.is_lottery) {
				if (data.is_draw == false) {
					holder.btnReward.setEnabled(true);
					holder.btnReward.setText("抽奖");
					holder.btnReward.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

								}
							});
				} else {
					holder.btnReward.setEnabled(false);
					holder.btnReward.setText("已抽奖");
				}
			} else {
				holder.btnReward.setEnabled(false);
				holder.btnReward.setText("无抽奖资格");
			}

			// A null is_queue or the value 1 shows the progress block at wrapped height. Any other
			// number hides it and sets the height to 0, so the block takes no space.
			// Integer.valueOf needs a numeric string here.
			String is_queue = data.is_queue;
			ViewGroup.LayoutParams lp = holder.layout.getLayoutParams();
			// The params object is reused across binds, so the width is set again each time along
			// with the height chosen below.
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			if (is_queue != null) {
				if (Integer.valueOf(is_queue) == 1) {
					holder.rbProgress.setVisibility(View.VISIBLE);
					holder.tvProgress.setVisibility(View.VISIBLE);
					lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					holder.rbProgress.setVisibility(View.INVISIBLE);
					holder.tvProgress.setVisibility(View.INVISIBLE);
					lp.height = 0;
				}
			} else {
				holder.rbProgress.setVisibility(View.VISIBLE);
				holder.tvProgress.setVisibility(View.VISIBLE);
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			// Reassigning the params makes the layout apply the changed height.
			holder.layout.setLayoutParams(lp);

			int childCount = holder.layout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View view = holder.layout.getChildAt(i);
				if (R.id.pb_adapter_done_fanxian == view.getId()) {// 返现进度

				}
				if (R.id.tv_adapter_done_fanxian == view.getId()) {// 返现进度

				}
				if (10 == view.getId()) {// 积分消费提示

				}
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row is rebound without new lookups.
	 */
	class ViewHolder {
		LinearLayout layout;// 布局
		SquareImage ivHead;
		TextView tvName;
		TextView tvAmount;
		TextView tvMoney;
		TextView tvMsg;
		ProgressBar rbProgress;
		TextView tvProgress;
		TextView tvTime;
		Button btnEvaluate;
		Button btnReward;
	}
}
