/*
 * Shows the signed-in user's profile header above a tabbed, paged list of moments, circle posts,
 * followed accounts, fans, lesson tickets or vouchers, and lets the header be dragged up and down
 * over the list. onCreateView loads the profile and the first page of the moments tab, or of the
 * ticket tab when the fragment was built with TAB_TICKET. After that, the radio group switches
 * tabs and a pull on the list asks for further pages. Requests and their reply handlers share
 * page, type and currentTab: these are set before a request goes out and read when its reply
 * arrives. Two touch listeners move the header's top margin within a fixed band, and the top-right
 * icon opens a popup menu leading to other screens.
 */
package com.syvorix.student.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvorix.student.AppMessageListActivity;
import com.syvorix.student.InvitationActivity;
import com.syvorix.student.LessonTicketListActivity;
import com.syvorix.student.R;
import com.syvorix.student.SettingActivity;
import com.syvorix.student.UserInfoSettingActivity;
import com.syvorix.student.adapter.LessonTicketAdapter;
import com.syvorix.student.adapter.MomentAdapter;
import com.syvorix.student.adapter.MyAttentionAdapter;
import com.syvorix.student.adapter.MyFansAdapter;
import com.syvorix.student.adapter.VoucherAdapter;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.entity.AttentionEntity;
import com.syvorix.student.entity.LessonTicketEntity;
import com.syvorix.student.entity.MomentEntity;
import com.syvorix.student.entity.UserEntity;
import com.syvorix.student.entity.VoucherEntity;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.user.OrderDetailActivity;
import com.syvorix.student.user.VouchersActivity;
import com.syvorix.student.utils.ToastUtils;
import com.syvorix.student.utils.Utils;
import com.syvorix.student.utils.XLog;
import com.syvorix.student.widget.factory.PopMenuFactory;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the action-bar icons and the avatar. The tab constants below
 * choose which request and which reply handler a tab switch or a pull uses.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "MineFragment";
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    ImageView titleRight;
    TextView noMoment;
    PullToRefreshListView pullToRefreshListView;
    ListView listView;
    ImageView bgImageView;
    ImageView photoImageView;
    TextView nickTextView;
    TextView introduceTextView;
    RadioGroup radioGroup;
    /**
     * Values held in currentTab. onCreateView, the tab listener and the refresh listener switch on
     * them to choose the request and the handler that parses its rows.
     */
    private final int TAB_MINE_ACTION = 1;
    private final int TAB_MINE_RELATION = 2;
    private final int TAB_MINE_ATTENTION = 3;
    private final int TAB_MINE_FANS = 4;
    /**
     * Public so that a caller can pass it to MineFragment(int) and have onCreateView open on the
     * ticket tab.
     */
    public static final int TAB_TICKET = 5;
    private final int TAB_VOUCHER = 6;

    /**
     * Values of type. REFRESH empties a tab's list and builds a new adapter for it. LOADMORE
     * appends to that list and notifies the adapter already attached.
     */
    final int REFRESH = 0;
    final int LOADMORE = 1;


    /**
     * Set just before a request is sent and read when the response arrives, so a later pull
     * changes how an earlier response is applied. A response for a tab the user has left is
     * dropped.
     */
    int type = REFRESH;
    /**
     * 1-based page of the current tab. A pull raises it once an adapter is shown, and a tab switch
     * resets it to 1. A failed request lowers it again but never below 1.
     */
    int page = 1;
    /**
     * Starts on the moments tab unless the int constructor set another value. Reply handlers
     * compare it with their own tab before touching the list.
     */
    int currentTab = TAB_MINE_ACTION;
    /**
     * Created on the first tap of the right action-bar icon and reused for every later tap.
     */
    PopupWindow mMenu;

    MomentAdapter momentAdapter;
    LessonTicketAdapter lessonTicketAdapter;
    VoucherAdapter voucherAdapter;
    MyFansAdapter myFansAdapter;
    MyAttentionAdapter myAttentionAdapter;

    /**
     * Backing lists given to the adapters. A refresh empties and refills them in place rather than
     * replacing the list objects. momentList serves both the moments and the circle tabs, and
     * attentionList serves both the following and the fans tabs.
     */
    List<MomentEntity> momentList = new ArrayList<>();
    List<LessonTicketEntity> lessonTicketList = new ArrayList<>();
    List<VoucherEntity> voucherList = new ArrayList<>();
    List<AttentionEntity> attentionList = new ArrayList<>();

    LinearLayout linearLayout;
    /**
     * Last profile parsed by UserInfoResponse. onResume draws from the copy kept by
     * SharedPreferencesUtils instead of this field.
     */
    UserEntity userEntity;

    public MineFragment() {
        // Required empty public constructor
    }

    /**
     * The tab is kept only in a field, not in the arguments. A fragment rebuilt by the system
     * through the empty constructor therefore starts on TAB_MINE_ACTION. The annotation silences
     * the lint check about non-default fragment constructors.
     */
    @SuppressLint("ValidFragment")
    public MineFragment(int select) {
        currentTab = select;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MineFragment.
     */
    public static MineFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment came from newInstance, because neither
        // constructor sets any.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ((TextView) view.findViewById(R.id.btn_img_action_bar_textView_middle)).setText("个人中心");
        // The right icon toggles the popup menu and the left icon opens the message list; both are
        // routed through onClick.
        titleRight = view.findViewById(R.id.btn_img_action_bar_imageView_right);
        titleRight.setImageResource(R.mipmap.icon_more);
        titleRight.setOnClickListener(this);
        noMoment = view.findViewById(R.id.moment_empty_textView);
        ImageView titleLeft = view.findViewById(R.id.btn_img_action_bar_imageView_left);
        titleLeft.setImageResource(R.mipmap.icon_nomessage);
        titleLeft.setOnClickListener(this);
        bgImageView = view.findViewById(R.id.mine_photo_bg_imageView);
        linearLayout = view.findViewById(R.id.mine_linearlayout);
        photoImageView = view.findViewById(R.id.mine_user_photo_imageView);
        photoImageView.setOnClickListener(this);
        nickTextView = view.findViewById(R.id.mine_fragment_nick_textView);
        introduceTextView = view.findViewById(R.id.mine_fragment_introduce_textView);
        pullToRefreshListView = view.findViewById(R.id.mine_fragment_pull_listView);
        pullToRefreshListView.setOnRefreshListener(new MineRefreshListener());
        // Item clicks, touches and scrolls are wired to the inner ListView returned by the
        // pull-to-refresh wrapper, and adapters are set on it as well.
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(new MyItemClickListener());
        // The profile is requested on every view creation, whatever the tab. Its reply fills the
        // header and updates the stored user info.
        new HttpHelper().getUserInfo(new UserInfoResponse());//用户信息
        // On first creation page is 1 and type is REFRESH, so this reply builds the ticket
        // adapter. The ticket button is checked before the radio group gets its listener a few
        // lines below, so the change does not fire RadioButtonChangeListener and send a second
        // request.
        if(currentTab == TAB_TICKET) {
            new HttpHelper().getMyTicker(page, new MyTicketResponse());
            RadioButton ticketButton = view.findViewById(R.id.radioButton9);
            RadioButton actionButton = view.findViewById(R.id.radioButton11);
            actionButton.setChecked(false);
            ticketButton.setChecked(true);
        } else {
            new HttpHelper().getMyAction(page, new MyActionResponse());
        }
        radioGroup = view.findViewById(R.id.fragment_mine_radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioButtonChangeListener());
        linearLayout.setOnClickListener(this);
        // Both touch listeners return false, so the header's and the list's own handling of the
        // event, such as clicks and scrolling, still runs after them.
        linearLayout.setOnTouchListener(new HeaderTouchListener());
        listView.setOnTouchListener(new ListTouchListener());
        listView.setOnScrollListener(new ScrollListener());

        return view;
    }

    @Override
    public void onResume() {
        // Redraws the header from the stored profile each time the fragment resumes, so changes
        // saved elsewhere show on return. TextUtils.isEmpty treats a null name like an empty one,
        // and in either case the header is left as drawn.
        super.onResume();
        UserEntity entity = SharedPreferencesUtils.getUserInfo();
        if (!TextUtils.isEmpty(entity.getName())) {
            ImageLoader.getInstance().displayImage(entity.getAvatar(), photoImageView);
            nickTextView.setText(entity.getName());
            introduceTextView.setText(entity.getIntro());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_img_action_bar_imageView_right:
                // Built once with MenuListener as its item handler; later taps show or hide this
                // same window.
                if (mMenu == null) {
                    mMenu = PopMenuFactory.createMenu(getActivity(), new MenuListener());
                }
                if (mMenu.isShowing()) {
                    mMenu.dismiss();
                } else {
                    showMenu();
                }
                break;
            case R.id.mine_user_photo_imageView:
                startActivity(new Intent(getActivity(), UserInfoSettingActivity.class));
                break;
            case R.id.btn_img_action_bar_imageView_left:
                startActivity(new Intent(getActivity(), AppMessageListActivity.class));
                break;
        }
    }

    public void showMenu() {
        // Pinned to the top-right corner of the window holding titleRight, offset 73 dp down.
        // showAtLocation uses titleRight only to find that window.
        mMenu.showAtLocation(titleRight, Gravity.RIGHT | Gravity.TOP, Utils.convertDIP2PX(0), Utils.convertDIP2PX(73));
    }


    /**
     * Applies a page of the user's own moments. The reply is JSON with an error code: 0 means data
     * holds an array of moment objects, and any other code shows msg as a toast.
     */
    class MyActionResponse extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Called first so the pull indicator stops even when the reply is then dropped or
            // fails to parse.
            pullToRefreshListView.onRefreshComplete();
            // A reply that comes after the user switched to another tab is dropped.
            if (currentTab != TAB_MINE_ACTION) return;
            XLog.e(TAG, "我的动态：" + new String(responseBody));
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                // getInt throws JSONException when error is missing or not a number, and the catch
                // below then only logs it.
                if (jsonObject.getInt("error") == 0) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    Gson gson = new Gson();
                    // Rows are collected in tempList first, so momentList changes only after the
                    // whole array has been mapped by Gson. A bad element midway leaves the shown
                    // list untouched.
                    List<MomentEntity> tempList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MomentEntity entity = gson.fromJson(jsonArray.getJSONObject(i).toString(),
                                MomentEntity.class);
                        tempList.add(entity);
                    }
                    // A REFRESH goes through setListEmpty, which attaches the adapter and, when no
                    // moment came back, sets the empty view.
                    if (type == REFRESH) {
                        momentList.clear();
                        momentList.addAll(tempList);
                        // MomentAdapter.MINE is passed only here; the circle tab uses the
                        // two-argument constructor over the same momentList.
                        momentAdapter = new MomentAdapter(momentList, getActivity(), MomentAdapter.MINE);
                        setListEmpty(momentList, momentAdapter);
                    } else {
                        // Relies on momentAdapter already existing, since a pull switches to
                        // LOADMORE only while some adapter is attached to the list.
                        momentList.addAll(tempList);
                        momentAdapter.notifyDataSetChanged();
                    }
                    // Kept current so ListTouchListener knows whether the list is at its first row.
                    firstPosition = listView.getFirstVisiblePosition();
                    XLog.i("mine", "first position:" + firstPosition);
                } else {
                    ToastUtils.showMsg(jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            pullToRefreshListView.onRefreshComplete();
            // Undoes the page++ of a LOADMORE pull, so the next pull asks for the same page again.
            // Example: a pull moves page from 2 to 3, the request fails, page drops back to 2, and
            // the next pull asks for 3 once more. Page 1 stays 1.
            if (page > 1) page--;
            ToastUtils.showNetErrorMsg();
        }
    }


    /**
     * Same reply shape and flow as the moments tab, but for circle posts. It fills the shared
     * momentList and attaches its adapter directly rather than through setListEmpty, so no empty
     * view is set here.
     */
    class MyRelationResponse extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            pullToRefreshListView.onRefreshComplete();
            if (currentTab != TAB_MINE_RELATION) return;
            XLog.i("mine", "圈子：" + new String(responseBody));
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                if (jsonObject.getInt("error") == 0) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    Gson gson = new Gson();
                    List<MomentEntity> tempList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MomentEntity entity = gson.fromJson(jsonArray.getJSONObject(i).toString(),
                                MomentEntity.class);
                        tempList.add(entity);
                    }
                    if (type == REFRESH) {
                        momentList.clear();
                        momentList.addAll(tempList);
                        // A refresh attaches the adapter even when the list is empty.
                        momentAdapter = new MomentAdapter(momentList, getActivity());
                        listView.setAdapter(momentAdapter);
                    } else {
                        momentList.addAll(tempList);
                        momentAdapter.notifyDataSetChanged();
                    }
                    firstPosition = listView.getFirstVisiblePosition();
                } else {
                    ToastUtils.showMsg(jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            pullToRefreshListView.onRefreshComplete();
            if (page > 1) page--;
            ToastUtils.showNetErrorMsg();
        }
    }

    class MyTicketResponse extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Logged before the tab check, so a reply that is then dropped still appears in the
            // log.
            XLog.i("mine", "my ticket:" + new String(responseBody));
            // Fills lessonTicketList for the ticket tab. Its rows are LessonTicketEntity objects,
            // which is what MyItemClickListener looks for to open a ticket.
            pullToRefreshListView.onRefreshComplete();
            if (currentTab != TAB_TICKET) return;
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                if (jsonObject.getInt("error") == 0) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    Gson gson = new Gson();
                    List<LessonTicketEntity> tempList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LessonTicketEntity entity = gson.fromJson(jsonArray.getJSONObject(i).toString(),
                                LessonTicketEntity.class);
                        tempList.add(entity);
                    }
                    if (type == REFRESH) {
                        lessonTicketList.clear();
                        lessonTicketList.addAll(tempList);
                        lessonTicketAdapter = new LessonTicketAdapter(lessonTicketList, getActivity());
                        listView.setAdapter(lessonTicketAdapter);
                    } else {
                        lessonTicketList.addAll(tempList);
                        lessonTicketAdapter.notifyDataSetChanged();
                    }
                    firstPosition = listView.getFirstVisiblePosition();
                } else {
                    ToastUtils.showMsg(jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            pullToRefreshListView.onRefreshComplete();
            if (page > 1) page--;
            ToastUtils.showNetErrorMsg();
        }
    }

    /**
     * Fills voucherList with VoucherEntity rows for TAB_VOUCHER, the only tab whose request is
     * sent solely from the refresh listener.
     */
    class MyVoucherResponse extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            XLog.i("mine", "my voucher:" + new String(responseBody));
            pullToRefreshListView.onRefreshComplete();
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                if (jsonObject.getInt("error") == 0) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    Gson gson = new Gson();
                    List<VoucherEntity> tempList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        VoucherEntity entity = gson.fromJson(jsonArray.getJSONObject(i).toString(),
                                VoucherEntity.class);
                        tempList.add(entity);
                    }
                    if (type == REFRESH) {
                        voucherList.clear();
                        voucherList.addAll(tempList);
                        voucherAdapter = new VoucherAdapter(voucherList, getActivity());
                        listView.setAdapter(voucherAdapter);
                    } else {
                        voucherList.addAll(tempList);
                        voucherAdapter.notifyDataSetChanged();
                    }
                    firstPosition = listView.getFirstVisiblePosition();
                } else {
                    ToastUtils.showMsg(jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            pullToRefreshListView.onRefreshComplete();
            if (page > 1) page--;
            ToastUtils.showNetErrorMsg();
        }
    }

    /**
     * Fills attentionList for the following tab and shows it through MyAttentionAdapter.
     */
    class MyAttentionResponse extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            pullToRefreshListView.onRefreshComplete();
            if (currentTab != TAB_MINE_ATTENTION) return;
            try {
                XLog.i("attention", "response:" + new String(responseBody));
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                if (jsonObject.getInt("error") == 0) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    Gson gson = new Gson();
                    List<AttentionEntity> tempList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AttentionEntity entity = gson.fromJson(jsonArray.getJSONObject(i).toString(),
                                AttentionEntity.class);
                        tempList.add(entity);
                    }
                    if (type == REFRESH) {
                        attentionList.clear();
                        attentionList.addAll(tempList);
                        myAttentionAdapter = new MyAttentionAdapter(attentionList, getActivity());
                        listView.setAdapter(myAttentionAdapter);
                    } else {
                        attentionList.addAll(tempList);
                        myAttentionAdapter.notifyDataSetChanged();
                    }
                    firstPosition = listView.getFirstVisiblePosition();
                } else {
                    ToastUtils.showMsg(jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            pullToRefreshListView.onRefreshComplete();
            if (page > 1) page--;
            ToastUtils.showNetErrorMsg();
        }
    }

    /**
     * Uses the same AttentionEntity rows and attentionList as the following tab but shows them
     * with MyFansAdapter. A refresh therefore clears whatever the following tab left in the shared
     * list.
     */
    class MyFansResponse extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            pullToRefreshListView.onRefreshComplete();
            if (currentTab != TAB_MINE_FANS) return;
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                if (jsonObject.getInt("error") == 0) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    Gson gson = new Gson();
                    List<AttentionEntity> tempList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AttentionEntity entity = gson.fromJson(jsonArray.getJSONObject(i).toString(),
                                AttentionEntity.class);
                        tempList.add(entity);
                    }
                    if (type == REFRESH) {
                        attentionList.clear();
                        attentionList.addAll(tempList);
                        myFansAdapter = new MyFansAdapter(attentionList, getActivity());
                        listView.setAdapter(myFansAdapter);
                    } else {
                        attentionList.addAll(tempList);
                        myFansAdapter.notifyDataSetChanged();
                    }
                    firstPosition = listView.getFirstVisiblePosition();
                } else {
                    ToastUtils.showMsg(jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            pullToRefreshListView.onRefreshComplete();
            if (page > 1) page--;
            ToastUtils.showNetErrorMsg();
        }
    }

    /**
     * Menu rows are maps whose text entry is compared with fixed labels to choose the screen to
     * open. A row whose label matches none of them opens nothing.
     */
    class MenuListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
            if (map.get("text").toString().equals("我的订单")) {
                startActivity(new Intent(getActivity(), OrderDetailActivity.class));
            } else if (map.get("text").toString().equals("我的邀请码")) {
                startActivity(new Intent(getActivity(), InvitationActivity.class));
            } else if (map.get("text").toString().equals("代金券")) {
                startActivity(new Intent(getActivity(), VouchersActivity.class));
            } else if (map.get("text").toString().equals("设置")) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
            // Closes the menu after any row, including one that opened no screen.
            if(mMenu != null && mMenu.isShowing()) {
                mMenu.dismiss();
            }
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Only ticket rows react to a tap: the ticket's course picture URL and order id go as extras
     * to the ticket list screen. A tapped row from any other tab is ignored because its item is
     * not a LessonTicketEntity.
     */
    class MyItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object object = parent.getItemAtPosition(position);
            if (object instanceof LessonTicketEntity) {
                LessonTicketEntity entity = (LessonTicketEntity) object;
                Intent intent = new Intent(getActivity(), LessonTicketListActivity.class);
                intent.putExtra("imgUrl", entity.getCourse_pic());
                intent.putExtra("orderId", entity.getOrder_id());
                startActivity(intent);
            }
        }
    }

    class RadioButtonChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Switching tabs always starts again at page 1 and replaces the list; the previous
            // tab's rows go at once.
            page = 1;
            type = REFRESH;
            // Removing the adapter also makes the first pull on the new tab ask for page 1 again,
            // because MineRefreshListener advances page only while an adapter is attached.
            listView.setAdapter(null);
            // A checked id not listed here leaves currentTab unchanged and sends no request, so
            // the list stays empty.
            switch (checkedId) {
                case R.id.radioButton11: //我的动态
                    currentTab = TAB_MINE_ACTION;
                    new HttpHelper().getMyAction(page, new MyActionResponse());
                    break;
                case R.id.radioButton: //圈子
                    currentTab = TAB_MINE_RELATION;
                    new HttpHelper().getRelation(page, new MyRelationResponse());
                    break;
                case R.id.radioButton7: //关注
                    currentTab = TAB_MINE_ATTENTION;
                    new HttpHelper().getMyAttention(page, new MyAttentionResponse());
                    break;
                case R.id.radioButton8: //粉丝
                    currentTab = TAB_MINE_FANS;
                    new HttpHelper().getMyFans(page, new MyFansResponse());
                    break;
                case R.id.radioButton9: //课打票
                    currentTab = TAB_TICKET;
                    new HttpHelper().getMyTicker(page, new MyTicketResponse());
                    break;
            }
        }
    }

    class MineRefreshListener implements PullToRefreshBase.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // A pull loads the next page of the current tab and appends it to that tab's list.
            // Until the tab's first page has come (no adapter shown), it asks for page 1 again.
            if (listView.getAdapter() != null) {
                // Example: with page 1 of moments shown, a pull sets page to 2 and type to
                // LOADMORE, and MyActionResponse then appends page 2 to momentList.
                page++;
                type = LOADMORE;
            }
            // Each case pairs a request for the current page with the handler that parses its
            // rows.
            switch (currentTab) {
                case TAB_MINE_ACTION: //我的动态
                    new HttpHelper().getMyAction(page, new MyActionResponse());
                    break;
                case TAB_MINE_RELATION: //圈子动态
                    new HttpHelper().getRelation(page, new MyRelationResponse());
                    break;
                case TAB_MINE_ATTENTION: //关注
                    new HttpHelper().getMyAttention(page, new MyAttentionResponse());
                    break;
                case TAB_MINE_FANS: //粉丝
                    new HttpHelper().getMyFans(page, new MyFansResponse());
                    break;
                case TAB_TICKET: //课打票
                    new HttpHelper().getMyTicker(page, new MyTicketResponse());
                    break;
                case TAB_VOUCHER: //代金券
                    new HttpHelper().getMyVoucher(page, new MyVoucherResponse());
                    break;
            }
        }
    }

    /**
     * Parses the profile reply, draws the background, avatar, name and intro into the header, and
     * stores the entity so onResume can redraw from it later.
     */
    class UserInfoResponse extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            XLog.i("mine", "info:" + new String(responseBody));
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                if (jsonObject.getInt("error") == 0) {
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    Gson gson = new Gson();
                    userEntity = gson.fromJson(jsonObject1.toString(), UserEntity.class);
                    ImageLoader.getInstance().displayImage(userEntity.getBack(), bgImageView);
                    ImageLoader.getInstance().displayImage(userEntity.getAvatar(), photoImageView);
                    XLog.i("mine", "name:" + userEntity.getName() + ";invitation:" + userEntity.getInvitation());
                    nickTextView.setText(userEntity.getName());
                    introduceTextView.setText(userEntity.getIntro());
                    // Saved so onResume can show this profile without sending a new request.
                    SharedPreferencesUtils.saveUserInfo(userEntity);
                } else {
                    ToastUtils.showMsg(jsonObject.getString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // On failure the header keeps whatever onResume drew from the stored profile.
            ToastUtils.showNetErrorMsg();
        }
    }

    /**
     * Raw screen coordinates of the last touch point that moved the header; both touch listeners
     * share them and measure a drag from here.
     */
    int lastX, lastY;

    /**
     * Dragging the header moves it by changing its top margin inside its RelativeLayout parent.
     * Returning false lets the view handle the same event afterwards.
     */
    class HeaderTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    XLog.i("mine", "touch down");
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    XLog.i("mine", "touch cancel");
                    break;
                case MotionEvent.ACTION_UP:
                    XLog.i("mine", "touch up");
                    break;
                case MotionEvent.ACTION_MOVE:
                    XLog.i("mine", "touch move");
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;

                    // The header gets new MATCH_PARENT params that carry only the new top margin.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                    int top = lp.topMargin;
                    // Example: if the bounds come out as 96 and 496 px, a top margin of 100 moved
                    // by dy 20 becomes 120 and is applied. A move that would reach 96 or less, or
                    // 496 or more, is ignored.
                    int min = Utils.convertDIP2PX(48);
                    int max = Utils.convertDIP2PX(248);
                    XLog.i("mine", "top start:" + top);
                    top = top + dy;
                    XLog.i("mine", "top:" + top);
                    if (top > min && top < max) {
                        params.topMargin = top;
                        linearLayout.setLayoutParams(params);
                        // The stored point advances only when a move is applied. After a rejected
                        // move the next offset still counts from the last accepted point, so the
                        // header follows again once the finger is back inside the band.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Drags the header like HeaderTouchListener, but from the list, and only while its first row
     * is at the top.
     */
    class ListTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    XLog.i("mine", "touch down");
                    // A down event records the point even when the list is scrolled, so a move
                    // made after reaching the first row measures from this touch.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    XLog.i("mine", "touch cancel");
                    break;
                case MotionEvent.ACTION_UP:
                    XLog.i("mine", "touch up");
                    break;
                case MotionEvent.ACTION_MOVE:
                    XLog.i("mine", "touch move");
                    // Once the list has scrolled past its first row, moves leave the header alone;
                    // returning false still lets the list scroll.
                    if (firstPosition != 0) break;
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                    int top = lp.topMargin;
                    int min = Utils.convertDIP2PX(48);
                    int max = Utils.convertDIP2PX(248);
                    XLog.i("mine", "top start:" + top);
                    top = top + dy;
                    XLog.i("mine", "top:" + top);
                    if (top > min && top < max) {
                        params.topMargin = top;
                        linearLayout.setLayoutParams(params);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * First visible row of the list, read by ListTouchListener and written by ScrollListener and the
     * list responses.
     */
    int firstPosition;

    /**
     * Keeps firstPosition current for ListTouchListener.
     */
    class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Updated only when the scroll state changes, not on every scroll frame, since
            // onScroll does nothing.
            firstPosition = listView.getFirstVisiblePosition();
            XLog.i("mine", "first position:" + firstPosition);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    /**
     * The adapter is attached in both cases, so an empty list does not leave the previous tab's
     * rows in place. An empty list also gets noMoment as the empty view.
     */
    public void setListEmpty(List list, ListAdapter adapter) {
        if (list.size() > 0) {
            listView.setAdapter(adapter);
        } else {
            listView.setAdapter(adapter);
            // setEmptyView makes the ListView hide itself and show noMoment while its adapter has
            // no items. The setting stays on the ListView, so it also applies to adapters attached
            // later by other tabs.
            listView.setEmptyView(noMoment);
        }
    }
}
