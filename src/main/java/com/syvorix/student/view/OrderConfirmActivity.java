/*
 * Confirms a lesson order before payment. onCreate fills the summary from the Order serialized
 * under the extra order and from the teacherName and time extras, and the radio buttons set
 * userBalance. Submit sends the order id, userBalance and the logged-in username through
 * PayOrderBSGetData. On success the returned PayOrder is forwarded, with the order's teacher name
 * and title, to OrderPayActivity.
 */
package com.syvorix.student.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.myideaway.easyapp.core.lib.service.Service;
import com.syvorix.student.ApplicationContext;
import com.syvorix.student.R;
import com.syvorix.student.model.entity.Order;
import com.syvorix.student.model.entity.PayOrder;
import com.syvorix.student.model.service.PayOrderBSGetData;

import roboguice.inject.InjectView;

public class OrderConfirmActivity extends BaseActivity {

	@InjectView(R.id.phoneEditText)
	private EditText phoneEditText;
	@InjectView(R.id.teacherNameTextView)
	private TextView teacherNameTextView;
	@InjectView(R.id.timeTexView)
	private TextView timeTexView;
	@InjectView(R.id.titleTextView)
	private TextView titleTextView;
	@InjectView(R.id.totalPriceTextView)
	private TextView totalPriceTextView;
	@InjectView(R.id.timesTextView)
	private TextView timesTextView;
	@InjectView(R.id.balanceTextView)
	private TextView balanceTextView;
	@InjectView(R.id.totalPayTextView)
	private TextView totalPayTextView;
	@InjectView(R.id.submitButton)
	private Button submitButton;
	@InjectView(R.id.usePurseRadioButton)
	private RadioButton usePurseRadioButton;
	@InjectView(R.id.notUsePurseRadioButton)
	private RadioButton notUsePurseRadioButton;
	private String id;
	private String balance;
	private String userName;
	private Order order;
	/**
	 * Balance flag sent with the pay request: -1 once usePurseRadioButton is checked, and 1 by
	 * default and once notUsePurseRadioButton is checked.
	 */
	private String userBalance = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPayOrder();
			}
		});
		Intent intent = getIntent();
		teacherNameTextView.setText(intent.getStringExtra("teacherName"));
		// The intent must carry a non-null order extra, since its getters are called straight
		// away.
		order = (Order) intent.getSerializableExtra("order");
		id = order.getId();
		balance = order.getBalance();
		// Requires a logged-in user; the name is read once here and reused by getPayOrder.
		userName = ApplicationContext.getInstance().getLoginUser().getUsername();
		phoneEditText.setHint(order.getTelPhoneNumber());
		// The same time extra feeds both timeTexView and timesTextView, with different unit
		// suffixes.
		timeTexView.setText(intent.getStringExtra("time") + "次");
		titleTextView.setText(order.getTitle());
		totalPriceTextView.setText(String.valueOf(order.getTotalPay()) + "元");
		timesTextView.setText(intent.getStringExtra("time") + "节");
		// A missing balance is shown as zero.
		if(order.getBalance()==null){
			balanceTextView.setText("0元");
		}else{
			balanceTextView.setText(order.getBalance() + "元");
		}
		totalPayTextView.setText(String.valueOf(order.getTotalPay()) + "元");
	
		usePurseRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Acting only when isChecked is true keeps an uncheck event from overwriting the
				// flag set by the other button.
				if (isChecked) userBalance = "-1";
				
			}
		});
		
		notUsePurseRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) userBalance = "1";
			}
		});
	}


	private void getPayOrder() {

		showProgressDialog(this, "正在努力加载中");
		PayOrderBSGetData payOrderBSGetData = new PayOrderBSGetData(getBaseContext());
		payOrderBSGetData.setId(id);
		payOrderBSGetData.setBalance(userBalance);
		payOrderBSGetData.setUserName(userName);
		runBizService(payOrderBSGetData, new Service.OnCompleteHandler() {

			@Override
			public void onComplete(Service service) {
				hideProgressDialog();
			}
		}, new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Service service, Object data) {
				PayOrderBSGetData.ServiceResult result = (PayOrderBSGetData.ServiceResult) data;
				PayOrder payOrder = result.getPayOrder();
				Intent intent = new Intent(OrderConfirmActivity.this,OrderPayActivity.class);
				Bundle bundle = new Bundle();
				// The PayOrder goes in as a Serializable under payOrder, which OrderPayActivity
				// reads to take its payOrder path instead of the myOrder path.
				bundle.putSerializable("payOrder", payOrder);
				intent.putExtra("teacherName", order.getTeacherName());
				intent.putExtra("title", order.getTitle());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

}
