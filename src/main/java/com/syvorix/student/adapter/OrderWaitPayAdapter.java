/*
 * Shows unpaid orders as rows with an image, a title, the payable amount in two places and a pay
 * button that opens the order's link in WebDetailsActivity. setCanCheck switches a selection mode:
 * each row then shows a checkbox that writes its entity's delete flag, and the pay button is
 * disabled. delete() sends a request for every flagged order and redraws the list without them.
 * Selection is held on the entities, not the views, so it survives recycling.
 */
package com.syvorix.student.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.syvorix.student.WebDetailsActivity;
import com.syvorix.student.entity.OrderEntity;
import com.syvorix.student.net.HttpHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表－－代付款
 */
public class OrderWaitPayAdapter extends BaseAdapter{
	List<OrderEntity> list;
	Context context;
	/**
	 * Drives both checkbox visibility and the pay button's enabled state, so a row never has
	 * selection and payment active at once.
	 */
	boolean canCheck = false;
	
	public OrderWaitPayAdapter(List<OrderEntity> data,Context context){
		this.list = data;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Rows are inflated only when no recycled view is offered; otherwise the child views
			// come from the holder stored in the tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wait_pay, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.imageView15);
			viewHolder.title = (TextView) convertView.findViewById(R.id.textView41);
			viewHolder.price1 = (TextView) convertView.findViewById(R.id.textView42);
			viewHolder.price2 = (TextView) convertView.findViewById(R.id.textView45);
			viewHolder.toPay = (TextView) convertView.findViewById(R.id.textView46);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox58);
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
		// price1 carries the total-price label and price2 the bare amount, both from getPayable.
		viewHolder.price1.setText("总价：￥" + list.get(position).getPayable());
		viewHolder.price2.setText("￥" + list.get(position).getPayable());
		if(canCheck){
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		}else{
			viewHolder.checkBox.setVisibility(View.GONE);
		}
		
		// Bound before setChecked, so the resulting callback stores this position's own value;
		// binding afterwards would let the recycled view's previous listener change another
		// entity's flag.
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				list.get(position).setIsDelete(isChecked);
			}
		});
		// A recycled row's box shows this row's flag, not the last row's.
		viewHolder.checkBox.setChecked(list.get(position).isDelete());
		if(canCheck){
			viewHolder.toPay.setEnabled(false);
		}else{
			viewHolder.toPay.setEnabled(true);
		}
		
		// Rebound on every call so that a recycled view opens the link of the position it now
		// shows. FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the given context is not
		// an Activity.
		viewHolder.toPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent orderintent = new Intent(context, WebDetailsActivity.class);
				orderintent.putExtra("text", "订单详情");
				orderintent.putExtra("url", list.get(position).getLink());
				orderintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(orderintent);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		public TextView title;
		public ImageView img;
		public TextView price1;
		public TextView price2;
		public TextView toPay;
		public CheckBox checkBox;
	}

	/**
	 * Requests deletion of each flagged order and keeps the others in a new list. The screen
	 * updates before any server reply, and the caller's original list keeps all its entries.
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
	 * Empty callbacks: the outcome of a delete request changes nothing on screen.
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
