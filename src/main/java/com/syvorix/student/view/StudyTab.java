/*
 * Shows a paged list of small classes, recommended courses or teachers in a fragment, with one of
 * the three chosen by radio buttons, plus a city picker and three header menus that sort or filter
 * the list. Every list load goes through buildSmallClassData, buildRecommendData or
 * getTeacherData. Each sends the shared page and nowCity with at most one of a sort order, a price
 * order or a type, and page 1 replaces the list while later pages append to it. The fields
 * clickRadioButton, whichSpinner, typeId and typeName hold the current tab and menu choice, so a
 * pull from the end can repeat that choice for the next page. On creation the city list is fetched
 * and the device location then picks nowCity, the recommend tab loads with its first sort, and the
 * header menus stay inert until the tab's type list arrives.
 */
package com.syvorix.student.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.myideaway.easyapp.core.lib.service.Service;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.syvorix.student.ApplicationContext;
import com.syvorix.student.R;
import com.syvorix.student.model.entity.City;
import com.syvorix.student.model.entity.Recommend;
import com.syvorix.student.model.entity.SmallClass;
import com.syvorix.student.model.entity.Teacher;
import com.syvorix.student.model.location.Location;
import com.syvorix.student.model.location.LocationManager;
import com.syvorix.student.model.service.CityBSGetAll;
import com.syvorix.student.model.service.OrderTypeBSGetType;
import com.syvorix.student.model.service.RecommendBSGetAll;
import com.syvorix.student.model.service.SmallClassBSGetAll;
import com.syvorix.student.model.service.TeacherBSGetAll;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Extends BaseFragment, which supplies the layout through getViewId and the runBizService,
 * progress dialog and toast helpers called here without qualification.
 */
public class StudyTab extends BaseFragment{
    @InjectView(R.id.syntheticallyOrderTextView)
    private TextView syntheticallyOrderTextView;
    @InjectView(R.id.priceOrderTextView)
    private TextView priceOrderTextView;
    @InjectView(R.id.typeOrderTextView)
    private TextView typeOrderTextView;
    @InjectView(R.id.studyRadioGroup)
    private RadioGroup studyRadioGroup;
    @InjectView(R.id.smallClassRadioButton)
    private RadioButton smallClassRadioButton;
    @InjectView(R.id.recommendRadioButton)
    private RadioButton recommendRadioButton;
    @InjectView(R.id.customRadioButton)
    private RadioButton customRadioButton;
    @InjectView(R.id.studyListView)
    private PullToRefreshListView studyListView;
    @InjectView(R.id.addressTextView)
    private TextView addressTextView;

    /**
     * Size of the first header in pixels, read once after layout. Popups take this width and use
     * the height as the height of one row; both stay 0 until that layout pass.
     */
    private int width;
    private int height;
    private ListPopupWindowAdapter listPopupWindowAdapter;
    private ListPopupWindow listPopupWindow;
    /**
     * Cities from getCityData, also published to ApplicationContext where the city dialog and
     * getLocation read them.
     */
    private ArrayList<City> cityArrayList;
    /**
     * Type labels for the current tab, filled by getOrderTypeData. Being static, it is shared by
     * every instance of this class, and because only a successful reply replaces it, it holds the
     * last list received.
     */
    private static String []typeOrder;
    /**
     * Rows of the first header menu. It is static and switched between the plain pair and the
     * distance pair by the two change methods; the build methods' parameter of the same name
     * shadows it.
     */
    private static String synthetically[]={"正序","倒序"};
    /**
     * Choosing the first row sends price "1" and the second sends "2", because the popup sends
     * position+1.
     */
    private static String price[]={"由低到高","由高到低"};
    /**
     * Current tab: 1 small classes, 2 recommended (the starting tab), 3 teachers. displayClass
     * numbers the same tabs differently.
     */
    private int clickRadioButton=2;
    /**
     * One-based page of the current list. Every reload and menu choice resets it to 1, each pull
     * raises it, and an empty or failed later page lowers it again.
     */
    private int page=1;
    /**
     * Which header menu the list was last chosen from: 1 first (synthetic/distance), 2 price, 3
     * type. It decides which request argument the selection fills.
     */
    private int whichSpinner=1;
    /**
     * Zero-based position last picked in the popup (0 after a reload with the first sort), reused
     * by onPullToRefresh.
     */
    private int typeId=0;
    /**
     * The type the list is filtered by while whichSpinner is 3 (a type menu row, or the keyword
     * of displayClass), reused by onPullToRefresh.
     */
    private String typeName;

    //默认城市
    private final String DEFAULT_CITY="西安";
    /**
     * Sent with every list request and put into each detail screen's intent; a location match or
     * the city dialog changes it.
     */
    private String nowCity=DEFAULT_CITY;

    /**
     * Views of the row bound most recently, reassigned by each adapter's getView; they keep no
     * per-row state.
     */
    private TextView smallTitleTextView,smallClassCityTextView,smallClassOldPriceTextView,smallClassNowPriceTextView,smallClassTypeTextView;
    private ImageView smallClassImageView;
    private TextView recommendTitleTextView,recommendCityTextView,recommendOldPriceTextView,recommendNowPriceTextView,recommendTypeTextView;
    private ImageView recommendImageView;
    private TextView customTitleTextView,customYearTextView,customInfoTextView,customNowPriceTextView,customCertificateTextView,customDistanceTextView,customTypeTextView;
    private ImageView customIconImageView;

    /**
     * Rows of each tab. The adapters read these fields on every call, so a page-1 load swaps in a
     * new list and a new adapter, and later pages append to the existing list. Each new* list
     * holds an appended page only until it is copied in.
     */
    List<SmallClass>smallClassData;
    ArrayList<SmallClass>newSmallClassData;
    SmallClassAdapter smallClassAdapter;
    List<Recommend>recommendData;
    ArrayList<Recommend>newRecommendData;
    RecommendAdapter recommendAdapter;
    List<Teacher>teacherData;
    ArrayList<Teacher>newTeacherData;
    CustomAdapter customAdapter;
    /**
     * A failed list load ends a pull and steps its page back, as an empty page does, so the next
     * pull asks for the same page again.
     */
    private final Service.OnFaultHandler pageFault=new Service.OnFaultHandler() {
        @Override
        public void onFault(Service service, Exception e) {
            // On page 1 nothing is undone: pulls always ask for page 2 or later, and the complete
            // handler closes the progress dialog.
            if(page!=1){
                page=page-1;
                studyListView.onRefreshComplete();
            }
        }
    };
    @Override
    public int getViewId() {
        return R.layout.tab_study;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cities come first; their success handler goes on to ask for the device location.
        getCityData();

        //默认加载推荐课程
        buildRecommendData("1", null, null);
        // Requested for the starting tab 2. The reply fills typeOrder, and the header taps below
        // stay inert until it does.
        getOrderTypeData(clickRadioButton);

        //上拉下拉加载监听
        studyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // PULL_FROM_END makes every pull a load-more gesture at the bottom; the labels below are
        // set for both ends of the list.
        studyListView.getLoadingLayoutProxy().setTextTypeface(Typeface.DEFAULT_BOLD);
        // Set text for pull label
        studyListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        studyListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新资源...");
        studyListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");

        // Set text for pull label
        studyListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多...");
        studyListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        studyListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        // Each pull from the end requests the next page with the current sort or filter. The
        // success handlers step page back if it comes back empty, and pageFault if it fails.
        studyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request so the build methods send the new page.
                page=page+1;
                onPullToRefresh();
            }
        });

        //获取下拉菜单宽高
        ViewTreeObserver viewTreeObserver = syntheticallyOrderTextView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so the size is read only once; later layout changes to
                // the header don't update width and height.
                syntheticallyOrderTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Read here and not directly in onViewCreated, because the view has no size before
                // its first layout pass.
                width = syntheticallyOrderTextView.getWidth();
                height = syntheticallyOrderTextView.getHeight();
            }
        });

        syntheticallyOrderTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header taps do nothing until getOrderTypeData has filled typeOrder, even for
                // menus that don't use it. The menu and page change only when a row is chosen.
                if (typeOrder!=null){
                    // The third argument tells the popup which menu it belongs to, and the tab is
                    // passed as it stands at tap time.
                    init(synthetically,clickRadioButton,1);
                    // Anchoring to the tapped header makes the popup drop below it at the header's
                    // width.
                    listPopupWindow.setAnchorView(v);
                    listPopupWindow.show();
                }

            }
        });

        priceOrderTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeOrder!=null){
                    init(price,clickRadioButton,2);
                    listPopupWindow.setAnchorView(v);
                    listPopupWindow.show();
                }

            }
        });

        typeOrderTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeOrder!=null){
                    // Type rows come from the server, so their number varies, and that number sets
                    // the popup height in init.
                    init(typeOrder,clickRadioButton,3);
                    listPopupWindow.setAnchorView(v);
                    listPopupWindow.show();
                }

            }
        });

        smallClassRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reloads the tab's default list even when that tab is already checked.
                reloadSmallClassDefaultData();
            }
        });

        recommendRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadRecommendDefaultData();
            }
        });

        customRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadCustomDefaultData();
            }
        });

        addressTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers the cities stored by getCityData; while that list is still null the tap
                // opens nothing.
                AlertDialog.Builder customerDialog = new AlertDialog.Builder(getActivity());
                List<City> cityList = ApplicationContext.getInstance().getCityList();
                if (cityList != null){
                    // Labels are copied into an array for setItems, and the dialog's which index
                    // points back into it.
                    final String address[] = new String[cityList.size()];
                    for (int i=0; i<cityList.size(); i++){
                        address[i] = cityList.get(i).getCity();
                    }
                    customerDialog.setItems(address, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            addressTextView.setText(address[which]);
                            // The city is stored app-wide as well as in nowCity, which the next
                            // request sends.
                            ApplicationContext.getInstance().setCity(address[which]);
                            nowCity = address[which];
                            showShortToast("当前城市切换为"+address[which]);
                            // Each branch reloads the current tab from page 1 with the first sort
                            // row and fetches its types again; the header label stays as the tab
                            // set it.
                            if (clickRadioButton==1){
                                page=1;
                                whichSpinner=1;
                                typeId=0;
                                buildSmallClassData("1", null, null);
                                getOrderTypeData(clickRadioButton);
                            }else if (clickRadioButton==2){
                                page=1;
                                whichSpinner=1;
                                typeId=0;
                                buildRecommendData("1", null, null);
                                getOrderTypeData(clickRadioButton);
                            }else {
                                page=1;
                                whichSpinner=1;
                                typeId=0;
                                getTeacherData("1", null, null);
                                getOrderTypeData(clickRadioButton);
                            }
                        }
                    });
                    customerDialog.show();
                }
            }
        });
    }
    /**
     * Switches to a tab and filters it by a type keyword. Here type 1 means recommended, 2 small
     * classes and 3 teachers, unlike clickRadioButton's numbering, and any other value does
     * nothing. A null or empty keyword falls back to the tab's default load.
     */
    public void displayClass(int type,String orderType){
        if (type==1){
            // setChecked only changes the check state and doesn't run the radio buttons' click
            // listeners, so the reload on the next line is the only one.
            recommendRadioButton.setChecked(true);
            reloadRecommendDataBy(orderType);
        }else if (type==2){
            smallClassRadioButton.setChecked(true);
            reloadSmallClassDataBy(orderType);
        }else if (type==3){
            customRadioButton.setChecked(true);
            reloadCustomDataBy(orderType);
        }
    }
    /**
     * On the teacher tab the first menu sorts by distance, so its label and rows change. The
     * request still sends the chosen row number as the synthetically argument.
     */
    private void changeDefaultSortNameToDistance(){
        syntheticallyOrderTextView.setText("距离排序");
        synthetically=new String[]{"由近到远","由远到近"};
    }
    /**
     * Puts back the first menu's plain label and rows for the small class and recommend tabs.
     */
    private void changeDistanceSortNameToDefault(){
        syntheticallyOrderTextView.setText("默认排序");
        synthetically=new String[]{"正序","倒序"};
    }
    /**
     * Default load of the recommend tab: page 1, first menu, first row, so synthetically "1". This
     * is the same request a pull repeats, since whichSpinner 1 with typeId 0 sends typeId+1 = 1.
     */
    private void reloadRecommendDefaultData(){
        changeDistanceSortNameToDefault();
        clickRadioButton=2;
        page=1;
        whichSpinner=1;
        typeId=0;
        buildRecommendData("1", null, null);
        getOrderTypeData(clickRadioButton);
    }
    /**
     * Same reset as reloadRecommendDefaultData, for tab 1.
     */
    private void reloadSmallClassDefaultData(){
        changeDistanceSortNameToDefault();
        clickRadioButton=1;
        page=1;
        whichSpinner=1;
        typeId=0;
        buildSmallClassData("1", null, null);
        getOrderTypeData(clickRadioButton);
    }
    /**
     * Same reset for the teacher tab, after switching the first menu to distance.
     */
    private void reloadCustomDefaultData(){
        changeDefaultSortNameToDistance();
        clickRadioButton=3;
        page=1;
        whichSpinner=1;
        typeId=0;
        getTeacherData("1", null, null);
        getOrderTypeData(clickRadioButton);
    }
    /**
     * With a keyword, whichSpinner 3 makes later pulls send typeName. typeId is left as it was,
     * because the type branches never read it.
     */
    private void reloadRecommendDataBy(String orderType){
        changeDistanceSortNameToDefault();
        clickRadioButton=2;
        page=1;
        whichSpinner=1;
        // An empty keyword is treated like null.
        if (orderType!=null && !orderType.equals("")){
            whichSpinner=3;
            typeName=orderType;
            buildRecommendData(null, null, orderType);
        }else {
            // The default reload repeats the tab setup, including its own type request.
            reloadRecommendDefaultData();
        }
        // Runs after either branch, so a default reload leads to a second type request for the
        // same tab.
        getOrderTypeData(clickRadioButton);
    }
    /**
     * Tab 1 version of reloadRecommendDataBy.
     */
    private void reloadSmallClassDataBy(String orderType){
        changeDistanceSortNameToDefault();
        clickRadioButton=1;
        page=1;
        whichSpinner=1;
        if (orderType!=null && !orderType.equals("")){
            whichSpinner=3;
            typeName=orderType;
            buildSmallClassData(null, null, orderType);
        }else {
            reloadSmallClassDefaultData();
        }
        getOrderTypeData(clickRadioButton);
    }
    /**
     * Teacher-tab version; the first menu is switched to distance even when a keyword filters the
     * list.
     */
    private void reloadCustomDataBy(String orderType){
        changeDefaultSortNameToDistance();
        clickRadioButton=3;
        page=1;
        whichSpinner=1;
        if (orderType!=null && !orderType.equals("")){
            whichSpinner=3;
            typeName=orderType;
            getTeacherData(null, null, orderType);
        }else {
            reloadCustomDefaultData();
        }
        getOrderTypeData(clickRadioButton);
    }
    /**
     * Loads page `page` of small classes for nowCity. Callers pass one non-null argument; if
     * several were non-null, the later blocks would win, so price beats synthetically and
     * synthetically beats type. With all three null, none of the setters below is called.
     */
    private void buildSmallClassData(String synthetically,String price,String orderType){
        SmallClassBSGetAll smallClassBSGetAll=new SmallClassBSGetAll(getActivity());
        smallClassBSGetAll.setPage(page);
        smallClassBSGetAll.setCity(nowCity);
        // Shown for every load, pulls included; the complete handler closes it when the request
        // ends either way.
        showProgressDialog("正在努力加载中");
        if(orderType!=null){
            smallClassBSGetAll.setType(orderType);
            smallClassBSGetAll.setSynthetically(null);
            smallClassBSGetAll.setPriceOrder(null);
        }
        if(synthetically!=null){
            smallClassBSGetAll.setType(null);
            smallClassBSGetAll.setSynthetically(synthetically);
            smallClassBSGetAll.setPriceOrder(null);
        }
        if (price!=null){
            smallClassBSGetAll.setType(null);
            smallClassBSGetAll.setSynthetically(null);
            smallClassBSGetAll.setPriceOrder(price);
        }
        runBizService(smallClassBSGetAll, new Service.OnCompleteHandler() {
            @Override
            public void onComplete(Service service) {
                hideProgressDialog();
            }
        }, new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object response) {
                SmallClassBSGetAll.ServiceResult serviceResult=(SmallClassBSGetAll.ServiceResult) response;
                // Decides by the page field as it is when the reply arrives.
                if(page!=1){
                    // An empty later page marks the end. For example, when page 3 comes back
                    // empty, page drops to 2, and the next pull asks for 3 again.
                    if(serviceResult.getList().size()==0) {
                        showShortToast("已经到底啦→_→");
                        page=page-1;
                    }
                    else{
                        newSmallClassData=serviceResult.getList();
                        smallClassData.addAll(newSmallClassData);
                        // addAll has already copied the references, so clearing the reply list
                        // leaves smallClassData intact.
                        newSmallClassData.clear();
                        smallClassAdapter.notifyDataSetChanged();
                    }
                    // Ends the pull animation whether rows were added or not.
                    studyListView.onRefreshComplete();
                }
                else {
                    // Page 1 adopts the reply list itself as the data and binds a new adapter to
                    // it; later pages append into this same list.
                    smallClassData=serviceResult.getList();
                    smallClassAdapter=new SmallClassAdapter(getActivity());
                    studyListView.setAdapter(smallClassAdapter);
                }
            }
        }, pageFault);
    }
    /**
     * Same flow as buildSmallClassData, for recommended courses.
     */
    private void buildRecommendData(String synthetically,String price,String orderType){
        RecommendBSGetAll recommendBSGetAll=new RecommendBSGetAll(getActivity());
        recommendBSGetAll.setPage(page);
        recommendBSGetAll.setCity(nowCity);
        showProgressDialog("正在努力加载中");
        if(orderType!=null){
            recommendBSGetAll.setType(orderType);
            recommendBSGetAll.setSynthetically(null);
            recommendBSGetAll.setPriceOrder(null);
        }
        if(synthetically!=null){
            recommendBSGetAll.setType(null);
            recommendBSGetAll.setSynthetically(synthetically);
            recommendBSGetAll.setPriceOrder(null);
        }
        if (price!=null){
            recommendBSGetAll.setType(null);
            recommendBSGetAll.setSynthetically(null);
            recommendBSGetAll.setPriceOrder(price);
        }
        runBizService(recommendBSGetAll, new Service.OnCompleteHandler() {
            @Override
            public void onComplete(Service service) {
                hideProgressDialog();
            }
        }, new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object response) {
                RecommendBSGetAll.ServiceResult serviceResult=(RecommendBSGetAll.ServiceResult) response;
                // The reply list is read once into data, which page 1 adopts and a later page
                // appends.
                ArrayList<Recommend> data=serviceResult.getList();
                if(page!=1){
                    if(serviceResult.getList().size()==0) {
                        showShortToast("已经到底啦→_→");
                        page=page-1;
                    }
                    else{
                        newRecommendData=data;
                        recommendData.addAll(newRecommendData);
                        newRecommendData.clear();
                        recommendAdapter.notifyDataSetChanged();
                    }
                    studyListView.onRefreshComplete();
                }
                else {
                    recommendData=data;
                    recommendAdapter=new RecommendAdapter(getActivity());
                    studyListView.setAdapter(recommendAdapter);
                }
            }
        }, pageFault);
    }
    /**
     * Fetches the type labels for tab `type`, numbered as in clickRadioButton, into the static
     * typeOrder. No fault handler is passed, and only success writes typeOrder, so a failed
     * request leaves the previous list in place.
     */
    private void getOrderTypeData(int type){
        OrderTypeBSGetType orderTypeBSGetType=new OrderTypeBSGetType(getActivity(),type);
        runBizService(orderTypeBSGetType, new Service.OnCompleteHandler() {
            @Override
            public void onComplete(Service service) {

            }
        }, new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object response) {
                OrderTypeBSGetType.ServiceResult serviceResult=(OrderTypeBSGetType.ServiceResult) response;
                typeOrder=serviceResult.getType();
            }
        });
    }
    /**
     * Like buildSmallClassData but for teachers. It also sends the device's last known latitude
     * and longitude, each turned into a string by concatenation, and it shows the progress dialog
     * before building the request.
     */
    private void getTeacherData(String synthetically,String price,String orderType){
        showProgressDialog("正在努力加载中");
        TeacherBSGetAll teacherBSGetAll=new TeacherBSGetAll(getActivity());
        // A new LocationManager for each request; here only its last known location is read.
        LocationManager locationManager=new LocationManager(getActivity());
        teacherBSGetAll.setPage(page);
        teacherBSGetAll.setCity(nowCity);
        teacherBSGetAll.setLatitude(""+locationManager.getLastLocation().getLatitude());
        teacherBSGetAll.setLongitude(""+locationManager.getLastLocation().getLongitude());
        if(orderType!=null){
            teacherBSGetAll.setType(orderType);
            teacherBSGetAll.setSynthetically(null);
            teacherBSGetAll.setPriceOrder(null);
        }
        if(synthetically!=null){
            teacherBSGetAll.setType(null);
            teacherBSGetAll.setSynthetically(synthetically);
            teacherBSGetAll.setPriceOrder(null);
        }
        if (price!=null){
            teacherBSGetAll.setType(null);
            teacherBSGetAll.setSynthetically(null);
            teacherBSGetAll.setPriceOrder(price);
        }
        runBizService(teacherBSGetAll, new Service.OnCompleteHandler() {
            @Override
            public void onComplete(Service service) {
                hideProgressDialog();
            }
        }, new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object response) {
                TeacherBSGetAll.ServiceResult serviceResult=(TeacherBSGetAll.ServiceResult)response;
                if(page!=1){
                    if(serviceResult.getList().size()==0){
                        showShortToast("已经到底啦→_→");
                        page=page-1;
                    }
                    else {
                        newTeacherData=serviceResult.getList();
                        teacherData.addAll(newTeacherData);
                        newTeacherData.clear();
                        customAdapter.notifyDataSetChanged();
                    }
                    studyListView.onRefreshComplete();
                }
                else {
                    teacherData=serviceResult.getList();
                    customAdapter=new CustomAdapter(getActivity());
                    studyListView.setAdapter(customAdapter);
                }

            }
        }, pageFault);
    }
    /**
     * A new popup and adapter are built on every header tap. The clickRadioButton parameter
     * shadows the field and is fixed when the popup is built; spinner is the header's menu number.
     */
    private void init(final String[] strings, final int clickRadioButton, final int spinner){
        // A new popup and adapter are made on every tap, so each one reflects the rows and tab
        // passed in.
        listPopupWindow=new ListPopupWindow(getActivity());
        listPopupWindowAdapter=new ListPopupWindowAdapter(strings,getActivity());
        listPopupWindow.setAdapter(listPopupWindowAdapter);

        listPopupWindow.setWidth(width);
        // Long menus are capped at six rows of height and scroll. For example, 3 types give
        // height*3, while 10 types give height*6; a menu of exactly 6 rows is the same height as
        // one of 7 or more.
        if (strings.length>=7){
            listPopupWindow.setHeight(height*6);
        }else {
            listPopupWindow.setHeight(height*strings.length);
        }
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closed first, so it is gone before the request shows its progress dialog.
                listPopupWindow.dismiss();
                // The chosen sort replaces the list instead of appending to it.
                whichSpinner=spinner;
                page=1;
                // Rows are one-based in requests: the second price row sends price "2".
                int typeNumber=position+1;
                // typeId keeps the zero-based position, and typeName the label, so that
                // onPullToRefresh can repeat this choice.
                typeId=position;
                typeName=strings[position];
                // Branches on the tab captured when this popup was built.
                if(clickRadioButton==1){
                    //第一个spinner
                    if (whichSpinner==1){
                        // First menu: the row number goes out as the synthetically order.
                        buildSmallClassData(""+typeNumber,null,null);
                    }
                    //第二个spinner
                    else if(whichSpinner==2){
                        // Price menu: the row number goes out as the price order.
                        buildSmallClassData(null,""+typeNumber,null);
                    }
                    //第三个spinner
                    else {
                        // Type menu: the row's label text itself goes out as the type.
                        buildSmallClassData(null,null,strings[position]);
                    }

                }
                else if(clickRadioButton==2){
                    //推荐课程第一个
                    if (whichSpinner==1){
                        buildRecommendData(""+typeNumber,null,null);
                    }
                    //推荐课程第二个
                    else if(whichSpinner==2){
                        buildRecommendData(null,""+typeNumber,null);
                    }
                    //推荐课程第三个
                    else {
                        buildRecommendData(null,null,strings[position]);
                    }
                }
                else {
                    //老师第一个
                    if (whichSpinner==1){
                        // On this tab the first menu shows the distance rows, but the request
                        // carries the row number all the same.
                        getTeacherData(""+typeNumber,null,null);
                    }
                    //老师第二个
                    else if(whichSpinner==2){
                        getTeacherData(null,""+typeNumber,null);
                    }
                    //老师第三个
                    else {
                        getTeacherData(null,null,strings[position]);
                    }
                }

            }
        });
    }


    /**
     * Repeats the current menu choice for the page the refresh listener has just incremented. The
     * first two menus send typeId+1 as the popup did, and the type menu sends typeName.
     */
    private void onPullToRefresh(){
        // Example: after the second price row on the teacher tab, whichSpinner is 2 and typeId is
        // 1, so a pull sends price "2" for the raised page.
        if (clickRadioButton==1){
            if(whichSpinner==1){
                buildSmallClassData(""+(typeId+1),null,null);
            }else if(whichSpinner==2){
                buildSmallClassData(null,""+(typeId+1),null);
            }else {
                // typeName is either the type row last picked or the keyword given to
                // displayClass.
                buildSmallClassData(null,null,typeName);
            }
        }
        else if (clickRadioButton==2){
            if(whichSpinner==1){
                buildRecommendData(""+(typeId+1),null,null);
            }else if(whichSpinner==2){
                buildRecommendData(null,""+(typeId+1),null);
            }else {
                buildRecommendData(null,null,typeName);
            }
        }
        else {
            if(whichSpinner==1){
                getTeacherData(""+(typeId+1),null,null);
            }else if(whichSpinner==2){
                getTeacherData(null,""+(typeId+1),null);
            }else {
                getTeacherData(null,null,typeName);
            }
        }

    }

    /**
     * Loads the cities and only then requests the location, because matching a location needs the
     * city list.
     */
    private void getCityData(){
        CityBSGetAll cityBSGetAll = new CityBSGetAll(getActivity());
        runBizService(cityBSGetAll, new Service.OnCompleteHandler() {
            @Override
            public void onComplete(Service service) {
                // Closes the shared progress dialog when this request ends.
                hideProgressDialog();
            }
        }, new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object response) {
                CityBSGetAll.ServiceResult serviceResult = (CityBSGetAll.ServiceResult) response;
                cityArrayList = serviceResult.getArrayList();
                // Stored app-wide for the city dialog and for getLocation's matching.
                ApplicationContext.getInstance().setCityList(cityArrayList);
                // Reached only on success, so if the city list fails to load, no location is
                // requested.
                getLocation();
            }
        });
    }

    /**
     * Requests a location and maps its city onto a served city, falling back to the default city
     * with a toast.
     */
    private void getLocation(){
        LocationManager locationManager = new LocationManager(getActivity());
        locationManager.requestLocation(new LocationManager.LocationManagerListener() {
            @Override
            public void onReceiveLocation(Location location) {
                // A non-null location first stores its raw city name; the checks below may replace
                // that with a listed name or the default.
                if (location != null) ApplicationContext.getInstance().setCity(location.getCity());
                List<City> cityList = ApplicationContext.getInstance().getCityList();
                boolean isOpen=false;
                // With an empty city list the loop body never runs, so even a null location ends
                // in the not-served branch below.
                for (int i=0 ; i<cityList.size() ; i++){
                    // Checked inside the loop, so it only runs when the list has at least one
                    // city; the early return skips the not-served message.
                    if (location == null || location.getCity() == null){
                        showShortToast("无法获取您的位置信息,请手动选择");
                        addressTextView.setText(DEFAULT_CITY);
                        ApplicationContext.getInstance().setCity(DEFAULT_CITY);
                        return;
                    }

                    // Prefix match: a reported name that begins with a listed name counts, for
                    // example the listed name with a suffix after it. The loop doesn't break, so
                    // when several listed names match, the last one wins.
                    if (location.getCity().startsWith(cityList.get(i).getCity())){
                        isOpen = true;
                        addressTextView.setText(cityList.get(i).getCity());
                        // nowCity changes only on a match. The list already on screen isn't
                        // reloaded, so the new city applies from the next request.
                        nowCity = cityList.get(i).getCity();
                        ApplicationContext.getInstance().setCity(cityList.get(i).getCity());
                    }
                }
                // The fallback updates the label and the app-wide city but leaves nowCity
                // unchanged.
                if (!isOpen){
                    showShortToast("您所在的城市暂未开通此服务,请手动选择");
                    addressTextView.setText(DEFAULT_CITY);
                    ApplicationContext.getInstance().setCity(DEFAULT_CITY);
                }
            }
        });
    }
    /**
     * Binds smallClassData to rows and opens the small class screen on a tap; the field is read on
     * each call, so the adapter always shows the list as it is now.
     */
    class SmallClassAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private DisplayImageOptions options;
        public SmallClassAdapter(Context context){
            inflater=LayoutInflater.from(context);
            // Memory cache only, a default drawable while loading, for a missing URL and on
            // failure, and corners rounded with radius 20.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_default)
                    .showImageForEmptyUri(R.drawable.ic_default)
                    .showImageOnFail(R.drawable.ic_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(20))
                    .build();
        }
        @Override
        public int getCount() {
            return smallClassData.size();
        }

        @Override
        public Object getItem(int position) {
            return smallClassData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id; it has no link to the item's own id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A row view is inflated only when there is none to recycle, but its child views are
            // looked up again on every call.
            if(convertView==null){
                convertView=inflater.inflate(R.layout.item_study_smallclass, parent, false);
            }
            smallTitleTextView=(TextView)convertView.findViewById(R.id.smallTitleTextView);
            smallClassCityTextView=(TextView)convertView.findViewById(R.id.smallClassCityTextView);
            smallClassOldPriceTextView=(TextView)convertView.findViewById(R.id.smallClassOldPriceTextView);
            smallClassNowPriceTextView=(TextView)convertView.findViewById(R.id.smallClassNowPriceTextView);
            smallClassImageView=(ImageView)convertView.findViewById(R.id.smallClassImageView);
            smallClassTypeTextView=(TextView)convertView.findViewById(R.id.smallClassTypeTextView);
            // Draws the old price struck through, beside the current one.
            smallClassOldPriceTextView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            smallTitleTextView.setText(smallClassData.get(position).getTitle());
            smallClassCityTextView.setText("  "+smallClassData.get(position).getCity());
            smallClassNowPriceTextView.setText("￥"+smallClassData.get(position).getNowPrice());
            smallClassOldPriceTextView.setText("￥"+smallClassData.get(position).getOldPrice());
            smallClassTypeTextView.setText("  "+smallClassData.get(position).getType());
            ImageLoader.getInstance().displayImage(smallClassData.get(position).getPictureUrl(),smallClassImageView,options);
            // A final copy of the position for the click listener.
            final int i=position;
            // Set on every bind, so a recycled row opens the item it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), SmallClassActivity.class);
                    // Sends the item id as a string, and the city as it is at tap time.
                    intent.putExtra("id",""+smallClassData.get(i).getId());
                    intent.putExtra("city",nowCity);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Binds recommendData and opens the recommend screen on a tap, in the same way as
     * SmallClassAdapter.
     */
    class RecommendAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private DisplayImageOptions options;
        RecommendAdapter(Context context){
            inflater=LayoutInflater.from(context);
            // Same image options as the small class rows.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_default)
                    .showImageForEmptyUri(R.drawable.ic_default)
                    .showImageOnFail(R.drawable.ic_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(20))
                    .build();
        }
        @Override
        public int getCount() {
            return recommendData.size();
        }

        @Override
        public Object getItem(int position) {
            return recommendData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position as id, as in SmallClassAdapter.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates only when there is no row to reuse; the lookups below run on each call.
            if(convertView==null){
                convertView=inflater.inflate(R.layout.item_study_recommend, parent, false);
            }
            recommendTitleTextView=(TextView)convertView.findViewById(R.id.recommendTitleTextView);
            recommendCityTextView=(TextView)convertView.findViewById(R.id.recommendCityTextView);
            recommendOldPriceTextView=(TextView)convertView.findViewById(R.id.recommendOldPriceTextView);
            recommendNowPriceTextView=(TextView)convertView.findViewById(R.id.recommendNowPriceTextView);
            recommendImageView=(ImageView)convertView.findViewById(R.id.recommendImageView);
            recommendTypeTextView=(TextView)convertView.findViewById(R.id.recommendTypeTextView);
            // Old price struck through.
            recommendOldPriceTextView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            recommendTitleTextView.setText(recommendData.get(position).getTitle());
            recommendCityTextView.setText("  "+recommendData.get(position).getCity());
            recommendCityTextView.setText("  "+recommendData.get(position).getCity());
            recommendNowPriceTextView.setText("￥"+recommendData.get(position).getNowPrice());
            recommendOldPriceTextView.setText("￥"+recommendData.get(position).getOldPrice());
            recommendTypeTextView.setText("  "+recommendData.get(position).getType());
            final int i=position;
            // Loads the picture into the image view just found in this row.
            ImageLoader.getInstance().displayImage(recommendData.get(position).getPictureUrl(),recommendImageView,options);
            // Replaced on each bind so the recycled row opens its current item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), RecommendActivity.class);
                    // The id is sent as a string, and the city as it is at tap time.
                    intent.putExtra("id",""+recommendData.get(i).getId());
                    intent.putExtra("city",nowCity);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Binds teacherData and opens the teacher screen on a tap.
     */
    class CustomAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private  DisplayImageOptions options;
        public CustomAdapter(Context context){
            inflater=LayoutInflater.from(context);
            // As the other adapters, but with the square default drawable.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_default_square)
                    .showImageForEmptyUri(R.drawable.ic_default_square)
                    .showImageOnFail(R.drawable.ic_default_square)
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(20))
                    .build();
        }
        @Override
        public int getCount() {
            return teacherData.size();
        }

        @Override
        public Object getItem(int position) {
            return teacherData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; the lookups below repeat on each call.
            if(convertView==null){
                convertView=inflater.inflate(R.layout.item_study_custom, parent, false);
            }
            customIconImageView=(ImageView)convertView.findViewById(R.id.customIconImageView);
            customTitleTextView=(TextView)convertView.findViewById(R.id.customTitleTextView);
            customYearTextView=(TextView)convertView.findViewById(R.id.customYearTextView);
            customInfoTextView=(TextView)convertView.findViewById(R.id.customInfoTextView);
            customNowPriceTextView=(TextView)convertView.findViewById(R.id.customNowPriceTextView);
            customCertificateTextView=(TextView)convertView.findViewById(R.id.customCertificateTextView);
            customDistanceTextView=(TextView)convertView.findViewById(R.id.customDistanceTextView);
            customTypeTextView=(TextView)convertView.findViewById(R.id.customTypeTextView);
            // Teacher picture, using the options built in the constructor.
            ImageLoader.getInstance().displayImage(teacherData.get(position).getPicUrl(),customIconImageView,options);
            customTitleTextView.setText(teacherData.get(position).getTeacherName());
            customYearTextView.setText(teacherData.get(position).getSchoolAge());
            customInfoTextView.setText(teacherData.get(position).getDescribe());
            customNowPriceTextView.setText("￥"+teacherData.get(position).getTeacherVisterPrice());
            // Wraps the certification count in fixed text, so a count of 3 reads 独立老师3项认证.
            customCertificateTextView.setText("独立老师"+teacherData.get(position).getSertification()+"项认证");
            // Distance is shown as returned, with km appended.
            customDistanceTextView.setText(""+teacherData.get(position).getDistance()+"km");
            customTypeTextView.setText(teacherData.get(position).getType());
            final int i=position;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), CustomActivity.class);
                    // Unlike the other adapters, the id goes into the intent as getId returns it,
                    // without being turned into a string.
                    intent.putExtra("id",teacherData.get(i).getId());
                    intent.putExtra("city",nowCity);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

}
