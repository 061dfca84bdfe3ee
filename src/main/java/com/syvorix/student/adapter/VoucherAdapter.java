/*
 * Binds VoucherEntity rows with the view-holder pattern. Each bind shows the amount with a "￥"
 * prefix, the title, and the validity formatted through R.string.validity. A status text is
 * derived from the numeric status, and every field is set on each bind, so recycled rows carry
 * nothing over.
 */
package com.syvorix.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvorix.student.R;
import com.syvorix.student.entity.VoucherEntity;
import com.syvorix.student.utils.Utils;

import java.util.List;

/**
 * 代金券列表适配类
 */
public class VoucherAdapter extends BaseAdapter {

    List<VoucherEntity> list;
    Context context;

    public VoucherAdapter(List<VoucherEntity> mList, Context context) {
        this.list = mList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_voucher, null);
            viewHolder.money = (TextView) convertView.findViewById(R.id.item_voucher_money);
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_voucher_title);
            viewHolder.expire = (TextView) convertView.findViewById(R.id.item_voucher_expire);
            viewHolder.status = (TextView) convertView.findViewById(R.id.item_voucher_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        VoucherEntity entity = list.get(position);
        // The amount is shown as delivered; for example, money 50 gives "￥50".
        viewHolder.money.setText("￥" + entity.getMoney());
        viewHolder.title.setText(entity.getTitle());
        viewHolder.expire.setText(Utils.formatString(R.string.validity, entity.getExpire()));
        // Only status 0 counts as unused; any other value, such as 1 or 2, shows "已使用".
        viewHolder.status.setText(entity.getStatus() == 0 ? "未使用" : "已使用");
        return convertView;
    }

    /**
     * The four text views of one voucher row, found once per inflated row.
     */
    class ViewHolder {
        public TextView money;
        public TextView title;
        public TextView expire;
        public TextView status;
    }
}
