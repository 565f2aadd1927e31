/*
 * Fills merchant rows with the name, the average cost per person, the number of orders sold, a
 * fixed distance text, a head image and a type tag read from JSON. The caller's Merchant list is
 * held by reference, and getView reads the item at each position. A ViewHolder kept in the row's
 * tag lets recycled rows skip findViewById. The image field and a launcher drawable are handed to
 * Utils.showImage together with the row's CircularImage.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页商家适配器
 */
public class AdapterSearchMerchant extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null; then getCount is 0 and getItem returns null.
     */
    private List<Merchant> list;

    public AdapterSearchMerchant(Context context, List<Merchant> list) {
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
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its six views are looked up once; later binds of a recycled
        // row take them from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_home_merchant, null);
            holder = new ViewHolder();
            holder.ivHead = (CircularImage) convertView
                    .findViewById(R.id.iv_adapter_merchant_head);
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.tv_adapter_merchant_name);
            holder.tvPer = (TextView) convertView
                    .findViewById(R.id.tv_adapter_merchant_per);
            holder.tvDistance = (TextView) convertView
                    .findViewById(R.id.tv_adapter_merchant_distance);
            holder.tvType = (TextView) convertView
                    .findViewById(R.id.tv_adapter_merchant_type);
            holder.tvSaleNum = (TextView) convertView
                    .findViewById(R.id.tv_adapter_merchant_sale_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (list != null) {
            // getItem returns null only when list is null, which the check above excludes.
            Merchant data = getItem(position);
            holder.tvName.setText(data.title);
            // For example, avg_cost 35 shows as 人均：￥35/人, and order_sum 12 shows as 已售：12笔.
            holder.tvPer.setText("人均：￥" + data.avg_cost
                    + "/人");
            holder.tvSaleNum.setText("已售：" + data.order_sum
                    + "笔");
            holder.tvDistance.setText("距离0km");
            Utils.showImage(context, data.big, R.drawable.ic_launcher,
                    holder.ivHead);
            try {
                // shop_type is parsed as JSON text whose tags field is the shown type. Text that
                // is not valid JSON or lacks tags makes the org.json calls throw JSONException,
                // and the row shows 未知.
                JSONObject jsonObject = new JSONObject(data.shop_type);
                holder.tvType.setText(jsonObject.getString("tags"));
            } catch (JSONException e) {
                e.printStackTrace();
                holder.tvType.setText("未知");
            }
        }
        return convertView;
    }

    /**
     * Caches a row's views; it is set as the row's tag when the row is inflated.
     */
    class ViewHolder {
        CircularImage ivHead;
        TextView tvName, tvPer, tvDistance, tvType, tvSaleNum;
    }
}
