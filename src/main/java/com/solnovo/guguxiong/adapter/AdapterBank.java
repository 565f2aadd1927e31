/*
 * Shows a list of bound bank accounts; each row gives the card number, the bank name and an icon
 * found by looking the name up in a fixed table. The delete control asks for confirmation through
 * the hosting BaseActivity. It then posts an unbind request with the stored user_id and the
 * account id. On success the account is removed from the shared list and the rows redraw. The
 * context must be a BaseActivity, because it is cast for dialogs, toasts, the progress dialog and
 * local storage.
 */
package com.solnovo.guguxiong.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnovo.guguxiong.BaseActivity;
import com.solnovo.guguxiong.R;
import com.solnovo.guguxiong.model.Bank;
import com.solnovo.guguxiong.net.AsynHttpRequest;
import com.solnovo.guguxiong.net.JsonHttpRepFailListener;
import com.solnovo.guguxiong.net.JsonHttpRepSuccessListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AdapterBank extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, so the removal in unBind also changes the caller's list.
	 */
	private List<Bank> list;
	/**
	 * bankArray and bankPics are parallel arrays of 29 entries: name i maps to icon i, so a new
	 * bank must go in both at the same index. Names are compared exactly.
	 */
	private String[] bankArray = { "中国银行", "交通银行", "招商银行", "兴业银行", "广发银行", "浦东发展银行", "光大银行", "民生银行", "中信银行", "深圳发展银行", "华夏银行", "上海银行",
			"东亚银行", "江苏银行", "南京银行", "宁波银行", "大连银行", "成都农商行", "温州银行", "包商银行", "广州银行", "长沙银行", "平安银行", "农业银行", "工商银行", "建设银行",
			"北京银行", "花旗银行", "重庆农商行" };

	private int[] bankPics = { R.drawable.zhongguo, R.drawable.jiaotong, R.drawable.zhaoshang, R.drawable.xingye, R.drawable.guangfa, R.drawable.pufa, R.drawable.guangda, R.drawable.zhongguominsheng,
			R.drawable.zhongxin, R.drawable.shenzhenfazhan, R.drawable.huaxia, R.drawable.shanghai, R.drawable.dongya, R.drawable.jiangsu, R.drawable.nanjing, R.drawable.ningbo, R.drawable.dalian,
			R.drawable.chengdunong, R.drawable.wenzhou, R.drawable.baoshang, R.drawable.guangzhou, R.drawable.changsha, R.drawable.pingan, R.drawable.zhongguonongye, R.drawable.zhongguogongshang,
			R.drawable.zhongguojianshe, R.drawable.beijing, R.drawable.huaqi, R.drawable.chongqingnong };

	public AdapterBank(Context context, List<Bank> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Bank getItem(int position) {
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
			convertView = inflater.inflate(R.layout.adapter_bank, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_adapter_bank_head);
			holder.tvCard = (TextView) convertView.findViewById(R.id.tv_adapter_bank_card);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_adapter_bank_name);
			holder.delete_action = (TextView) convertView.findViewById(R.id.delete_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null) {
			/** 显示相应的图片和信息 */
			final Bank data = getItem(position);
			holder.tvCard.setText("卡号：" + data.bank_account);
			holder.tvName.setText("开户行：" + data.bank);
			holder.ivHead.setImageResource(getIcon(data.bank));

			// The listener is set again on each bind so it captures this row's Bank; a recycled
			// view keeps only the latest one.
			holder.delete_action.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((BaseActivity) context).showAskDialog("确定要删除该银行账户吗？", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							unBind(data);
						}
					});
				}
			});
		}
		return convertView;
	}

	/**
	 * Linear search through bankArray that returns the icon at the first exact match. For example,
	 * 招商银行 at index 2 gives zhaoshang. Unknown names fall back to ic_launcher, and a null name
	 * throws on equals.
	 */
	private int getIcon(String name) {
		for (int i = 0, len = bankArray.length; i < len; i++) {
			if (name.equals(bankArray[i])) {
				return bankPics[i];
			}
		}
		return R.drawable.ic_launcher;
	}

	class ViewHolder {
		ImageView ivHead;
		TextView tvName, tvCard;
		TextView delete_action;// 删除
	}

	/**
	 * 解除绑定
	 */
	protected void unBind(final Bank bank) {
		Map<String, String> map = new HashMap<String, String>(); // 请求参数
		// user_id comes from the activity's local storage, not from the Bank, and account_id comes
		// from the bound entry.
		map.put("user_id", ((BaseActivity) context).localGet("user_id"));
		map.put("account_id", bank.id);
		AsynHttpRequest.httpPost("post", ((BaseActivity) context).pd, context, "http://api.appserver.example/api/v1/user/unbind_account", map, JSONArray.class, new JsonHttpRepSuccessListener<JSONArray>() {

			@Override
			public void onRequsetSuccess(JSONArray obj, String descript) {
				((BaseActivity) context).showToast(descript);
				// Removal matches by Bank.equals. An entry that is already gone is skipped, and
				// the rows redraw either way.
				if (list.contains(bank)) {
					list.remove(bank);
				}
				notifyDataSetChanged();
			}

			// A business failure only shows the server's descript; the list is left unchanged.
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
}
