/*
 * Shows an order to pay and starts its payment. The activity is opened either with a PayOrder
 * under payOrder, as OrderConfirmActivity does, or with a MyOrder under myOrder. onCreate fills
 * the views from whichever extra is present, and the submit button picks the payment path. A
 * myOrder pays through AliTools; a payOrder whose useBalance is no goes through
 * OrderBSPayUseBalance, and any other payOrder goes through AliTools with its actual price. Each
 * successful path sends the ORDER_PAY_SUCCESS notification through NotificationCenter.
 */
package com.syvorix.student.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.myideaway.easyapp.core.lib.service.Service;
import com.syvorix.student.R;
import com.syvorix.student.model.alipay.AliTools;
import com.syvorix.student.model.entity.MyOrder;
import com.syvorix.student.model.entity.PayOrder;
import com.syvorix.student.model.service.OrderBSPayUseBalance;
import com.syvorix.student.notification.NotificationCenter;

import roboguice.inject.InjectView;

public class OrderPayActivity extends BaseActivity {

	@InjectView(R.id.payOrderTextView)
	private TextView payOrderTextView;
	@InjectView(R.id.payTextView)
	private TextView payTextView;
	@InjectView(R.id.submitButton)
	private Button submitButton;
	@InjectView(R.id.realPayTextView)
	private TextView realPayTextView;
	@InjectView(R.id.payRadioGroup)
	private RadioGroup payRadioGroup;
	@InjectView(R.id.aliPayRadioButton)
	private RadioButton aliPayRadioButton;
	@InjectView(R.id.wxPayRadioButton)
	private RadioButton wxPayRadioButton;
	@InjectView(R.id.paymentContainer)
	private LinearLayout paymentContainer;
	private PayOrder payOrder;
	private String title;
	private String teacherName;
	private MyOrder myOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		Intent intent = getIntent();

		payOrder = (PayOrder) intent.getSerializableExtra("payOrder");
		myOrder = (MyOrder) intent.getSerializableExtra("myOrder");
		// With no payOrder the intent must carry myOrder; realPayTextView is left unset on this
		// path.
		if(payOrder==null){
			title = myOrder.getTitle();
			teacherName = myOrder.getTeacherName();
			payOrderTextView.setText(myOrder.getCourse());
			payTextView.setText(myOrder.getPrice());
		}else{
			title = intent.getStringExtra("title");
			teacherName = intent.getStringExtra("teacherName");
		
			payOrderTextView.setText(payOrder.getOrderNumber());
			payTextView.setText("￥"+payOrder.getActualPrice());
			realPayTextView.setText(payOrder.getPayMoney());
			// getUseBalance must be non-null since equals is called on it; the value no hides
			// paymentContainer, and the submit handler then pays through the balance service.
			if(payOrder.getUseBalance().equals("no")){
				paymentContainer.setVisibility(View.GONE);
			}
		}
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// This checks myOrder first, while onCreate checks payOrder first, so if both
				// extras are present the screen shows payOrder but payment uses myOrder.
				if(myOrder!=null){
					new AliTools(OrderPayActivity.this, myOrder.getPrice(), myOrder.getId(), new AliTools.OnPayResultsListener() {

						@Override
						public void payResults(boolean isSuccess) {

							if (isSuccess) {
								NotificationCenter.getInstance().sendNotification("com.syvorix.student.ORDER_PAY_SUCCESS");
							}
						}
					}, title, teacherName);
				}else{
					if(payOrder.getUseBalance().equals("no")){
						OrderBSPayUseBalance orderBSPayUseBalance = new OrderBSPayUseBalance(OrderPayActivity.this);
						orderBSPayUseBalance.setOrderId(payOrder.getId());
						showProgressDialog(OrderPayActivity.this, "支付中");
						runBizService(orderBSPayUseBalance, new Service.OnCompleteHandler() {
							
							@Override
							public void onComplete(Service service) {
								hideProgressDialog();		
							}
						}, new Service.OnSuccessHandler() {
							
							@Override
							public void onSuccess(Service service, Object data) {
								OrderBSPayUseBalance.ServiceResult serviceResult = (OrderBSPayUseBalance.ServiceResult) data;
								// The result is unboxed from Boolean; true shows a success toast
								// and broadcasts, while false only shows a failure toast.
								boolean result = (Boolean) serviceResult.getData();
								if(result){
									showShortToast("支付成功");
									NotificationCenter.getInstance().sendNotification("com.syvorix.student.ORDER_PAY_SUCCESS");
								}else{
									showShortToast("支付失败");
								}
							}
						});
					}else{
						// Passes getActualPrice, the amount shown in payTextView, together with
						// the order id and the title and teacher name taken in onCreate.
						new AliTools(OrderPayActivity.this, payOrder.getActualPrice(), payOrder.getId(), new AliTools.OnPayResultsListener() {

							@Override
							public void payResults(boolean isSuccess) {

								if (isSuccess) {
									NotificationCenter.getInstance().sendNotification("com.syvorix.student.ORDER_PAY_SUCCESS");
								}
							}
						}, title, teacherName);
					}
					
				}
			}
		});
	}

}
