/*
 * Lets the user pick a class card and start an order for it. onCreate reads the form and id
 * extras, shows the teacher radio group only when form is "teacher", and loads the cards. Each
 * radio button reloads the cards with a teacher way of 1, 2 or 3. When the adapter draws the
 * selected row, it copies that card's fields into activity fields, and the buy button sends those
 * fields to OrderBSGetData before opening OrderConfirmActivity.
 */
package com.syvorix.student.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.myideaway.easyapp.core.lib.service.Service;
import com.syvorix.student.ApplicationContext;
import com.syvorix.student.R;
import com.syvorix.student.model.entity.Card;
import com.syvorix.student.model.entity.User;
import com.syvorix.student.model.service.OrderBSGetData;
import com.syvorix.student.model.service.SmallClassCardBSGetAll;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class BuySmallClassCardsActivity extends BaseActivity {
    /**
     * Intent extra that picks the card source and is also passed to SmallClassCardBSGetAll. Only
     * the value "teacher" shows the radio group.
     */
    private String form;
    private String id;
    @InjectView(R.id.detailsTimeTextView)
    private TextView detailsTimeTextView;
    @InjectView(R.id.teacherRadioGroup)
    private RadioGroup teacherRadioGroup;
    @InjectView(R.id.teacherRadioButton)
    private RadioButton teacherRadioButton;
    @InjectView(R.id.studentRadioButton)
    private RadioButton studentRadioButton;
    @InjectView(R.id.consulRadioButton)
    private RadioButton consulRadioButton;
    @InjectView(R.id.smallClassCardsItems)
    private ListView smallClassCardsItems;
    @InjectView(R.id.timeTextView)
    private TextView timeTextView;
    @InjectView(R.id.totalPriceTextView)
    private TextView totalPriceTextView;
    @InjectView(R.id.buyNowButton)
    private Button buyNowButton;
    /**
     * The logged-in user, or null. It is read again in onResume, so a login finished in
     * LoginActivity is seen when this screen returns.
     */
    private User user;
    private SmallClassCardsAdapter smallClassCardsAdapter;
    /**
     * Index of the highlighted card, which getView compares with each row position.
     */
    private int selectedPosition;
    private ArrayList<Card>cards;
    /**
     * Fields of the selected card. getView writes them and getOrderData reads them, and they stay
     * null until the selected row has been drawn.
     */
    private String aid;
    private String teacherName;
    private String title;
    private String time;
    private String price;
    private String orderNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("购买课时");
        setContentView(R.layout.activity_buy_small_class_card);
        user= ApplicationContext.getInstance().getLoginUser();
        Intent intent=this.getIntent();
        form=intent.getStringExtra("form");
        id=intent.getStringExtra("id");
        // form is dereferenced directly, so the intent must carry the form extra.
        if (form.equals("teacher")){
            detailsTimeTextView.setVisibility(View.GONE);
            teacherRadioGroup.setVisibility(View.VISIBLE);
        }else{
            teacherRadioGroup.setVisibility(View.GONE);
            detailsTimeTextView.setVisibility(View.VISIBLE);
        }
        // The first load leaves the teacher way unset; only the radio buttons set it.
        getCardsData(null);
        teacherRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCardsData("1");
            }
        });
        studentRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCardsData("2");
            }
        });
        consulRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCardsData("3");
            }
        });
        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Without a login no order is requested. The user is sent to LoginActivity instead,
               // and onResume picks up the new login on return.
               if (user!=null){
                   getOrderData();
               }else{
                   showShortToast("请登录");
                   Intent intent=new Intent(getBaseContext(), LoginActivity.class);
                   startActivity(intent);
               }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        user= ApplicationContext.getInstance().getLoginUser();
    }

    /**
     * A null teacherWay leaves setTeacherWay uncalled. Each call builds a new service and, on
     * success, a new adapter, so a reload replaces the list rather than merging into it.
     */
    private void getCardsData(String teacherWay){
        showProgressDialog(this, "正在努力加载中");
        SmallClassCardBSGetAll smallClassCardBSGetAll=new SmallClassCardBSGetAll(getBaseContext(),form);
        smallClassCardBSGetAll.setId(id);
        if (teacherWay!=null){
            smallClassCardBSGetAll.setTeacherWay(teacherWay);
        }
        runBizService(smallClassCardBSGetAll, new Service.OnCompleteHandler() {
            @Override
            public void onComplete(Service service) {
                hideProgressDialog();
            }
        }, new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object data) {
                // The success data is the service's own ServiceResult, cast back so its card list
                // can be read.
                SmallClassCardBSGetAll.ServiceResult smallClassCardBSGetAllServiceResult=(SmallClassCardBSGetAll.ServiceResult)data;
                // The adapter and cards hold the same list object, and getView reads the selected
                // card from cards. Both must point at the same list.
                // A new list starts with its first card selected.
                selectedPosition=0;
                smallClassCardsAdapter=new SmallClassCardsAdapter(getBaseContext(),smallClassCardBSGetAllServiceResult.getArrayList());
                smallClassCardsItems.setAdapter(smallClassCardsAdapter);
                cards=smallClassCardBSGetAllServiceResult.getArrayList();
                // An empty or missing list disables buying, because no card can be selected to
                // fill the order fields; a list with cards enables it again.
                if (cards==null||cards.size()==0){
                    buyNowButton.setEnabled(false);
                    buyNowButton.setBackgroundResource(R.mipmap.bg_login_gray_normal);
                }else{
                    buyNowButton.setEnabled(true);
                    buyNowButton.setBackgroundColor(Color.rgb(0xf3, 0x98, 0x01));
                }

            }
        });
    }
    //获取订单数据
    private void getOrderData(){
        // Sends the selected card's fields that getView captured, together with the user, to build
        // the order.
        showProgressDialog(this, "正在努力加载中");
        OrderBSGetData orderBSGetData=new OrderBSGetData(getBaseContext());
        orderBSGetData.setId(aid);
        orderBSGetData.setTime(time);
        orderBSGetData.setTeacherName(teacherName);
        orderBSGetData.setMoney(price);
        orderBSGetData.setTitle(title);
        orderBSGetData.setOrderNumber(orderNumber);
        orderBSGetData.setUser(user);
        runBizService(orderBSGetData, new Service.OnCompleteHandler() {
            @Override
            public void onComplete(Service service) {
                hideProgressDialog();
            }
        }, new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object data) {
                // The returned order is passed on to the confirmation screen as it is.
                OrderBSGetData.ServiceResult orderBSGetDataServiceResult=(OrderBSGetData.ServiceResult)data;
                Intent intent=new Intent(BuySmallClassCardsActivity.this,OrderConfirmActivity.class);
                //teacherName,time,order,title,teacher
                intent.putExtra("teacherName",teacherName);
                intent.putExtra("time",time);
                Bundle bundle=new Bundle();
                bundle.putSerializable("order",orderBSGetDataServiceResult.getOrder());
                intent.putExtras(bundle);
                intent.putExtra("title",title);
                intent.putExtra("teacher",teacherName);
                startActivity(intent);
            }
        });
    }

    /**
     * Row adapter over the card list. Besides drawing rows, it pushes the selected card into the
     * activity's order fields and total labels.
     */
    class SmallClassCardsAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<Card> arrayList;
        /**
         * These views are shared across rows and reassigned on every getView call, so they refer
         * only to the row being drawn at that moment.
         */
        private TextView typeTextView;
        private TextView payTextView;
        private TextView timesTextView;

        public SmallClassCardsAdapter(Context context, ArrayList<Card> arrayList) {
            inflater = LayoutInflater.from(context);
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, and only the texts, colors, background and click
            // listener are reset below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_small_calss_card, parent, false);
            }
            timesTextView = (TextView) convertView.findViewById(R.id.timesTextView);
            typeTextView = (TextView) convertView.findViewById(R.id.typeTextView);
            payTextView = (TextView) convertView.findViewById(R.id.payTextView);
            timesTextView.setText(arrayList.get(position).getTime() + "次");
            typeTextView.setText(arrayList.get(position).getTitle());
            payTextView.setText("￥"+arrayList.get(position).getPrice());
            //监听事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only moves the selection and redraws the list. Drawing the newly
                    // selected row is what then updates the order fields.
                    selectedPosition=position;
                    smallClassCardsAdapter.notifyDataSetChanged();
                }
            });
            // The order fields and totals change only when the selected row is drawn.
            if (position==selectedPosition){
                convertView.findViewById(R.id.cardsItemsLinearLayout).setBackgroundResource(R.mipmap.class_card_bg_pressed);
                // For example, a card with time 10 and price 200 shows 总次数:10次 and 总    价:200元.
                timeTextView.setText("总次数:" + cards.get(position).getTime() + "次");
                totalPriceTextView.setText("总    价:"+cards.get(position).getPrice()+"元");
                payTextView.setTextColor(Color.WHITE);
                timesTextView.setTextColor(Color.WHITE);
                typeTextView.setTextColor(Color.WHITE);
                aid=cards.get(position).getId();
                teacherName=cards.get(position).getTeacherName();
                title=cards.get(position).getTitle();
                price=cards.get(position).getPrice();
                orderNumber=cards.get(position).getOrderNumber();
                time=cards.get(position).getTime();

            }else{
                convertView.findViewById(R.id.cardsItemsLinearLayout).setBackgroundResource(R.mipmap.class_card_bg_normal);
                // Unselected rows use the same orange as the enabled buy button.
                payTextView.setTextColor(Color.rgb(0xf3, 0x98, 0x01));
                timesTextView.setTextColor(Color.rgb(0xf3, 0x98, 0x01));
                typeTextView.setTextColor(Color.rgb(0xf3, 0x98, 0x01));
            }
            return  convertView;
        }
    }
}
