/*
 * Lists the user's orders, switches between two order sets with a pair of radio buttons, and lets
 * an order from the unpaid set be opened for payment. Each button sets the unPay flag and calls
 * getMyOrderData with a type string: "1" for the unpaid button and "0" for the paid one. The first
 * load uses "0". A successful load replaces arrayList and attaches a new MyOrderAdapter, whose
 * rows read that list and check unPay on click to decide whether to open OrderPayActivity. A
 * payment-success notification registered in onCreate relaunches this activity, and onDestroy
 * removes that registration.
 */
package com.syvorix.student.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.myideaway.easyapp.core.lib.service.Service;
import com.syvorix.student.R;
import com.syvorix.student.model.entity.MyOrder;
import com.syvorix.student.model.service.MyOrderBSGetAll;
import com.syvorix.student.notification.Notification;
import com.syvorix.student.notification.NotificationCenter;
import com.syvorix.student.notification.NotificationListener;
import com.syvorix.student.notification.NotificationObserver;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class MyOrderActivity extends BaseActivity {
    private String username;
    @InjectView(R.id.unpaidRadioButton) private RadioButton unpaidRadioButton;
    @InjectView(R.id.paidRadioButton) private RadioButton paidRadioButton;
    @InjectView(R.id.myOrderListView) private ListView myOrderListView;

    private MyOrderAdapter myOrderAdapter;
    /**
     * Starting false matches the initial "0" load; rows open the pay screen only while this is
     * true, and the two button handlers set it.
     */
    private boolean unPay = false;
    private ArrayList<MyOrder> arrayList;
    /**
     * Kept so onDestroy can unregister by id; it is assigned in onCreate, so onDestroy relies on
     * onCreate having reached the register call.
     */
    private NotificationObserver notificationObserver;

    private TextView titleTextView;
    private TextView numberTextView;
    private TextView courseTextView;
    private TextView priceTextView;
    private TextView infoTextView;
    private TextView timeTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);

        this.username = this.getIntent().getStringExtra("username");

        unpaidRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unPay = true;
                getMyOrderData("1");
            }
        });
        paidRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unPay = false;
                getMyOrderData("0");
            }
        });

        // The first load uses the same type as the paid button, which agrees with unPay starting
        // false.
        getMyOrderData("0");

        // Listens for the order-pay-success name. The handler starts this activity class with
        // FLAG_ACTIVITY_CLEAR_TOP, which closes any activities stacked above an existing instance
        // in the task, such as a pay screen.
        notificationObserver = NotificationCenter.getInstance().register(
                new String[] { "com.syvorix.student.ORDER_PAY_SUCCESS" },
                new NotificationListener() {
                    @Override
                    public void handleNotification(Notification notification) {
                        Intent intent = new Intent(MyOrderActivity.this,
                                MyOrderActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getMyOrderData("1");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering here keeps the center from holding a listener that would go on starting
        // activities from a destroyed one.
        NotificationCenter.getInstance().unregister(notificationObserver.getId());
    }

    /**
     * Each call builds its own service with the given type and shows the progress dialog before
     * running it; only the completion handler hides the dialog.
     */
    private void getMyOrderData(String payType){
        this.showProgressDialog(this, "正在努力加载中");
        MyOrderBSGetAll myOrderBSGetAll = new MyOrderBSGetAll(getBaseContext(), payType);
        myOrderBSGetAll.setUsername(this.username);
        runBizService(myOrderBSGetAll, new Service.OnCompleteHandler() {
            @Override
            public void onComplete(Service service) {
                hideProgressDialog();
            }
        }, new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                MyOrderBSGetAll.ServiceResult serviceResult = (MyOrderBSGetAll.ServiceResult) result;
                arrayList = serviceResult.getArrayList();
                // Each success replaces both the list and the adapter, so rows from the previously
                // loaded type are not mixed in.
                myOrderAdapter = new MyOrderAdapter(getBaseContext());
                myOrderListView.setAdapter(myOrderAdapter);
            }
        });
    }

    class MyOrderAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        public MyOrderAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return arrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Inflated without a parent, so the list view does not supply layout params for
                // the item layout's root.
                view = inflater.inflate(R.layout.item_my_order, null);
            }

            titleTextView = (TextView)view.findViewById(R.id.titleTextView);
            numberTextView = (TextView)view.findViewById(R.id.numberTextView);
            courseTextView = (TextView)view.findViewById(R.id.courseTextView);
            priceTextView = (TextView)view.findViewById(R.id.priceTextView);
            infoTextView = (TextView)view.findViewById(R.id.infoTextView);
            timeTextView = (TextView)view.findViewById(R.id.timeTextView);

            titleTextView.setText(arrayList.get(i).getTitle());
            numberTextView.setText(arrayList.get(i).getNumber() + "次");
            courseTextView.setText(arrayList.get(i).getCourse());
            priceTextView.setText(arrayList.get(i).getPrice() + "元");
            infoTextView.setText(arrayList.get(i).getInformation());
            timeTextView.setText(arrayList.get(i).getTime());

            // Copies the index for the listener. The listener reads unPay when tapped, not when
            // the row is bound, so a tap follows whichever type was chosen last.
            final int j = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap does nothing unless unPay is true; when it is true, the tapped MyOrder
                    // goes to OrderPayActivity as the serializable "myOrder" extra.
                    if(unPay) {
                        Intent intent = new Intent(getBaseContext(), OrderPayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("myOrder", arrayList.get(j));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

            return view;
        }
    }
}
