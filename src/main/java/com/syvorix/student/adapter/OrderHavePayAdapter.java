/*
 * Shows paid orders as list rows: image, title, total price, and then either a validity date with
 * a remaining count (when type is 2) or the order's status text. setCanCheck turns on a selection
 * mode that shows a checkbox on each row, and each checkbox writes straight into its entity's
 * delete flag. delete() sends a request for every flagged order and drops those orders from the
 * list. The flag lives on the entity, so a selection survives row recycling.
 */
package com.syvorix.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvorix.student.R;
import com.syvorix.student.entity.OrderEntity;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class OrderHavePayAdapter extends BaseAdapter{
	List<OrderEntity> list;
	Context context;
	/**
	 * Picks the row variant in getView: 2 shows the validity date and remaining count, and any
	 * other value hides the time view and shows the status string.
	 */
	int type;
	/**
	 * Shows or hides every row's checkbox on the next redraw; delete() resets it to false.
	 */
	boolean canCheck = false;
	
	public OrderHavePayAdapter(int type,List<OrderEntity> data,Context context){
		this.list = data;
		this.context = context;
		this.type = type;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_have_pay, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.have_pay_imageView15);
			viewHolder.title = (TextView) convertView.findViewById(R.id.have_pay_textView41);
			viewHolder.price = (TextView) convertView.findViewById(R.id.have_pay_textView42);
			viewHolder.status = (TextView) convertView.findViewById(R.id.have_pay_textView43);
			viewHolder.time = (TextView) convertView.findViewById(R.id.textView47);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.have_pay_checkBox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if(!TextUtils.isEmpty(list.get(position).getPic())){
			ImageLoader.getInstance().displayImage(list.get(position).getPic(), viewHolder.img);
		}else{
			ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.default_course, viewHolder.img);
		}
		
		viewHolder.title.setText(list.get(position).getTitle());
		viewHolder.price.setText("总价：￥" + list.get(position).getPayable());
		if(type == 2){
			viewHolder.time.setVisibility(View.VISIBLE);
			// expire is multiplied by 1000L, so the product is a long and does not wrap: 3600
			// becomes 3600000.
			viewHolder.time.setText(Utils.formatString(R.string.validity,Utils.formatTime(list.get(position).getExpire()*1000L)));
			// A positive count shows the unused number, so 3 gives "3张未使用"; zero or less shows the
			// used label.
			if(list.get(position).getRemain() > 0){
				viewHolder.status.setText(list.get(position).getRemain()+"张未使用"); 
			}else{
				viewHolder.status.setText("已使用");
			}
			
		}else{
			viewHolder.time.setVisibility(View.GONE);
			viewHolder.status.setText(list.get(position).getStatus());
		}
		if(canCheck){
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		}else{
			viewHolder.checkBox.setVisibility(View.GONE);
		}
		
		// Attached before setChecked below, so that call fires this row's own listener and writes
		// back the same flag; in the reverse order, a recycled view's old listener would fire and
		// overwrite another position's flag.
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				list.get(position).setIsDelete(isChecked);
			}
		});
		// A recycled row's box shows this row's flag, not the last row's.
		viewHolder.checkBox.setChecked(list.get(position).isDelete());
		return convertView;
	}

	class ViewHolder {
		public TextView title;
		public ImageView img;
		public TextView price;
		public TextView status;
		public TextView time;
		public CheckBox checkBox;
	}

	/**
	 * One delete request is sent per flagged entity, and the rest go into a fresh list. The rows
	 * disappear at once, without waiting for any response, and the list given to the constructor
	 * is not changed.
	 */
	public void delete(){
		List<OrderEntity> temp = new ArrayList<OrderEntity>();
		for(OrderEntity entity : list){
			if(entity.isDelete()){
				new HttpHelper().deleteOrder(entity.getOrder_id(), new Response());
			}else{
				temp.add(entity);
			}
		}
		canCheck = false;
		list = temp;
		notifyDataSetChanged();
	}
	
	public void setCanCheck(boolean canCheck){
		this.canCheck = canCheck;
		notifyDataSetChanged();
		
	}
	
	/**
	 * Handler for the delete requests; both callbacks are empty, so the response has no effect on
	 * what the list shows.
	 */
	class Response extends AsyncHttpResponseHandler{

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			
		}
		
	}
}
