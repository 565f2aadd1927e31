/*
 * Binds each rotary record to a four-column row showing the phone, the amount with 元, the
 * proportion with %, and the date part of the order time. RotaryFragment owns the list and passes
 * it in by reference, and the adapter reads it on every call. Rows change once the fragment edits
 * that list and calls notifyDataSetChanged. Each inflated row keeps a ViewHolder in its tag, so a
 * recycled row skips the view lookups.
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
import com.solnovo.guguxiong.response.GetRotaryResponse;

import java.util.List;

/**
 * 轮牌公告
 */
public class AdapterRotary extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Shared with RotaryFragment and may be null; with null the adapter reports zero rows and
     * getItem returns null.
     */
    private List<GetRotaryResponse.Data> list;

    public AdapterRotary(Context context, List<GetRotaryResponse.Data> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public GetRotaryResponse.Data getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the id of a record changes when rows are inserted
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Only a fresh inflation looks up the four TextViews; a recycled convertView already
        // carries its holder as its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_rotary, null);
            holder = new ViewHolder();

            holder.tvPhone = (TextView) convertView
                    .findViewById(R.id.tv_adapter_rotary_phone);
            holder.tvSum = (TextView) convertView
                    .findViewById(R.id.tv_adapter_rotary_sum);
            holder.tvProportion = (TextView) convertView
                    .findViewById(R.id.tv_adapter_rotary_proportion);
            holder.tvTime = (TextView) convertView
                    .findViewById(R.id.tv_adapter_rotary_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(list != null) {
            GetRotaryResponse.Data data = getItem(position);
            if (data != null) {

                // Every field is set on each bind, with empty text for nulls, so a recycled row
                // never keeps text from the record it showed before.
                holder.tvPhone.setText(data.user_phone != null ? data.user_phone : "");
                if (data.sum != null) {
                    // RotaryFragment's label row at index 0 uses this same literal, and Java
                    // interns string literals, so this reference check matches that row and shows
                    // the label without a unit. A data row with sum "150" shows "150元".
                    if (data.sum == "订单金额") {
                        holder.tvSum.setText(data.sum);
                    } else {
                        holder.tvSum
                                .setText(data.sum != null ? data.sum
                                        + "元"
                                        : "");
                    }
                } else {
                    holder.tvSum.setText("");
                }
                if (data.proportion != null) {
                    // The same check applies to the label 比例; a data row with proportion "5" shows
                    // "5%".
                    if (data.proportion == "比例") {
                        holder.tvProportion.setText(data.proportion);
                    } else {
                        holder.tvProportion
                                .setText(data.proportion != null ? data.proportion
                                        + "%"
                                        : "");
                    }
                } else {
                    holder.tvProportion.setText("");
                }
                String str = data.order_time;
                if (str != null) {
                    // Only the first 10 characters are kept, so a yyyy-MM-dd HH:mm:ss value
                    // becomes yyyy-MM-dd. The label 发放日期 is shorter than 10 characters and is
                    // shown whole.
                    if (str.length() >= 10) {
                        holder.tvTime.setText(str
                                .substring(0, 10));
                    } else {
                        holder.tvTime.setText(str);
                    }
                } else {
                    holder.tvTime.setText("");
                }
            }
        }
        return convertView;
    }

    /**
     * Holds one row's views and is stored as that row's tag in getView.
     */
    class ViewHolder {
        TextView tvPhone, tvSum, tvProportion, tvTime;
        TableLayout layout;
    }

}
