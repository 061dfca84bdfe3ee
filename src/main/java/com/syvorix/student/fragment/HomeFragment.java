/*
 * Shows the home feed as a pull-to-refresh list of image rows, fetched page by page for the city
 * shown in the location label, and sends a tapped row to a detail or list screen chosen by its
 * numeric type. onCreateView wires the views and asks for page 1. RefreshListener sets the shared
 * page and type fields before each request, and Response reads them when the reply arrives to
 * either replace or extend mListData, which MyAdapter holds by reference. The city picker result
 * rewrites the label, so later requests use the new city. Host activities must implement
 * OnFragmentInteractionListener or onAttach throws.
 */
package com.syvorix.student.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvorix.student.ContentDetailsActivity;
import com.syvorix.student.R;
import com.syvorix.student.SearchActivity;
import com.syvorix.student.SelectCityActivity;
import com.syvorix.student.StandardLessonActivity;
import com.syvorix.student.TeachersListActivity;
import com.syvorix.student.base.App;
import com.syvorix.student.entity.HomeEntity;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.Constant;
import com.syvorix.student.utils.ToastUtils;
import com.syvorix.student.utils.XLog;
import com.syvorix.student.vr.VrVideoListActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link HomeFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    TextView mLocationTextView;//地址
    PullToRefreshListView pullToRefreshListView;
    ListView homeListView;
    MyAdapter myAdapter;
    /**
     * Page number of the last request sent. It starts at 1, goes up on each pull-up and is reset
     * to 1 on pull-down. It is stepped back when a page beyond the first fails or is refused, so
     * the next pull-up asks for the same page again.
     */
    int page = 1;
    /**
     * Starts at 0, equal to REFRESH, so the first reply, from onCreateView, replaces the list.
     * RefreshListener sets it before each request and Response reads it when a reply arrives, so
     * it reflects the latest pull, not necessarily the request that reply belongs to.
     */
    int type = 0;
    final int REFRESH = 0;
    final int LOADMORE = 1;
    /**
     * Backing list shared by reference with MyAdapter; new rows appear by changing this list and
     * then calling notifyDataSetChanged on the adapter.
     */
    List<HomeEntity> mListData = new ArrayList<>();

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed forwards only while the fragment
     * is attached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();

        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);


        fragment.setArguments(args);
        return fragment;
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        mLocationTextView = (TextView) view.findViewById(R.id.location_textView);
        // The label starts from App.LOCATION, and its text, not a separate field, is the city sent
        // with every request.
        mLocationTextView.setText(App.LOCATION);
        XLog.i("WelcomeActivity", "设置城市名：" + App.LOCATION);
        mLocationTextView.setOnClickListener(this);
        view.findViewById(R.id.search_input_imageView).setOnClickListener(this);
        view.findViewById(R.id.search_btn).setOnClickListener(this);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.home_pull_listView);
        pullToRefreshListView.setOnRefreshListener(new RefreshListener());
        homeListView = pullToRefreshListView.getRefreshableView();
        homeListView.setOnItemClickListener(new MyItemClickListener());
        // The list has its adapter before any reply, so a load-more page that comes first has one.
        myAdapter = new MyAdapter(mListData, getActivity());
        homeListView.setAdapter(myAdapter);
        // Passes the field page, still 1 here, together with the label text as the city.
        getData(mLocationTextView.getText().toString(), page);
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time with a
        // RuntimeException rather than later on a null listener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_textView:
                Intent intent = new Intent(getActivity(), SelectCityActivity.class);
                startActivityForResult(intent, Constant.SELECT_CITY);
                break;
            case R.id.search_input_imageView:
                Intent intents = new Intent(getActivity(), SearchActivity.class);
                startActivity(intents);
                break;
            case R.id.search_btn:
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                startActivity(searchIntent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked. If the picker returns with no Intent, data is null,
        // getStringExtra throws, the catch prints it, and the label and App.CURRENT_LOCATION keep
        // their old value. The list is not reloaded here; the next pull sends the new city.
        if (requestCode == Constant.SELECT_CITY) {
            try {
                mLocationTextView.setText(data.getStringExtra("city"));
                App.CURRENT_LOCATION = data.getStringExtra("city");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The parameter shadows the field page; every caller passes the field, so the request and the
     * field agree at the moment it is sent.
     */
    private void getData(String city, int page) {
        new HttpHelper().getHome(city, page, new Response());
    }

    class Response extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Stops the pull indicator first, whatever the body holds, so an error reply or a bad
            // body does not leave it spinning.
            pullToRefreshListView.onRefreshComplete();
            XLog.i("HOMEDATA", "网络数据响应成功:" + new String(responseBody));
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                if (jsonObject.getInt("error") == 0) {
                    // getJSONArray throws when data is missing or not an array, which lands in the
                    // JSONException catch below and steps the page back.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    List<HomeEntity> temp = parseData(jsonArray);
                    // A refresh replaces the list and builds a fresh adapter. A load-more appends
                    // to the current adapter, built in onCreateView or by the last refresh.
                    if (type == REFRESH) {
                        mListData.clear();
                        mListData.addAll(temp);
                        myAdapter = new MyAdapter(mListData, getActivity());
                        homeListView.setAdapter(myAdapter);
                    } else if (type == LOADMORE) {
                        if (temp.size() > 0) {
                            mListData.addAll(temp);
                            myAdapter.notifyDataSetChanged();
                        } else {
                            // An empty load-more page means there is nothing further. Page is
                            // stepped back, e.g. an empty page 3 leaves page at 2, so another
                            // pull-up asks for page 3 again.
                            page--;
                            ToastUtils.showMsg("没有啦！");
                        }
                    }

                } else {
                    ToastUtils.showMsg(jsonObject.getString("msg"));
                    // A refused load-more steps page back, as onFailure does.
                    if (page > 1) {
                        page--;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // An unparseable body gets the same step-back as a refused page, but no message is
                // shown to the user.
                if (page > 1) {
                    page--;
                }
            }
        }

        /**
         * Copies a fixed set of fields from each element. The opt getters give an empty string for
         * a missing text field and 0 for a missing type, and type 0 matches no branch in
         * MyItemClickListener, so such a row opens nothing.
         */
        private List<HomeEntity> parseData(JSONArray jsonArray) throws JSONException {
            List<HomeEntity> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HomeEntity entity = new HomeEntity();
                entity.setId(jsonObject.optString("id"));
                entity.setModel_img(jsonObject.optString("model_img"));
                entity.setType(jsonObject.optInt("type"));
                entity.setDescinfo(jsonObject.optString("descinfo"));
                entity.setLink(jsonObject.optString("link"));
                entity.setTitle(jsonObject.optString("title"));
                entity.setShareImg(jsonObject.optString("shareImg"));
                entity.setShareUrl(jsonObject.optString("shareUrl"));
                list.add(entity);
            }
            return list;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            XLog.i("HOMEDATA", "FAILE:" + statusCode);
            pullToRefreshListView.onRefreshComplete();
            // Only pages above 1 step back. For example, a pull-up to page 2 that fails returns
            // page to 1, while a failed first page stays at 1.
            if (page > 1) {
                page--;
            }
            ToastUtils.showNetErrorMsg();
        }
    }

    class MyAdapter extends BaseAdapter {

        List<HomeEntity> list;
        Context context;

        /**
         * Keeps the caller's list itself rather than a copy, so later appends to mListData show
         * after notifyDataSetChanged.
         */
        public MyAdapter(List<HomeEntity> data, Context context) {
            this.list = data;
            Log.e("myHome", "list size:" + list.size());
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
            // The row id is just the position, so it changes whenever a refresh replaces the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call without reusing convertView, and shows only the
            // item's model_img through the shared ImageLoader; the other HomeEntity fields are not
            // drawn.
            View view = LayoutInflater.from(context).inflate(R.layout.home_item, null);
            ImageView img = (ImageView) view.findViewById(R.id.home_item_imageView);
            ImageLoader.getInstance().displayImage(list.get(position).getModel_img(), img);
            Log.e("HOMEDATA", "img:" + list.get(position).getModel_img());
            return view;
        }

        class ViewHolder {
            public ImageView img;
        }
    }

    class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down always starts again from page 1 and marks the coming reply as a
            // replacement of the whole list.
            page = 1;
            type = REFRESH;
            getData(mLocationTextView.getText().toString(), page);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page is advanced before the reply arrives; Response steps it back on a failure,
            // a refusal, a bad body or an empty page.
            page++;
            type = LOADMORE;
            getData(mLocationTextView.getText().toString(), page);
        }
    }

    class MyItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Callback method to be invoked when an item in this AdapterView has
         * been clicked.
         * <p/>
         * Implementers can call getItemAtPosition(position) if they need
         * to access the data associated with the selected item.
         *
         * @param parent   The AdapterView where the click happened.
         * @param view     The view within the AdapterView that was clicked (this
         *                 will be a view provided by the adapter)
         * @param position The position of the view in the adapter.
         * @param id       The row id of the item that was clicked.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HomeEntity entity = (HomeEntity) parent.getItemAtPosition(position);
            // Types 1, 2, 3, 5 and 7 all open the content detail with the same extras; 4, 6 and 8
            // open a list screen keyed by the entry id as modelId; any other type does nothing.
            if (entity.getType() == 1 || entity.getType() == 2 || entity.getType() == 3) {
                Intent webIntent = new Intent(getActivity(), ContentDetailsActivity.class);
                webIntent.putExtra("url", entity.getLink());
                webIntent.putExtra("shareUrl", entity.getShareUrl());
                webIntent.putExtra("title", entity.getTitle());
                webIntent.putExtra("content", entity.getDescinfo());
                webIntent.putExtra("img", entity.getShareImg());
                startActivity(webIntent);

            } else if (entity.getType() == 4) {
                Intent teacherListIntent = new Intent(getActivity(), TeachersListActivity.class);
                teacherListIntent.putExtra("modelId",entity.getId());
                startActivity(teacherListIntent);
            } else if (entity.getType() == 5) {
                Intent webIntent = new Intent(getActivity(), ContentDetailsActivity.class);
                webIntent.putExtra("url", entity.getLink());
                webIntent.putExtra("shareUrl", entity.getShareUrl());
                webIntent.putExtra("title", entity.getTitle());
                webIntent.putExtra("content", entity.getDescinfo());
                webIntent.putExtra("img", entity.getShareImg());
                startActivity(webIntent);
            } else if (entity.getType() == 6) {
                Intent lessonListIntent = new Intent(getActivity(), StandardLessonActivity.class);
                lessonListIntent.putExtra("modelId",entity.getId());
                startActivity(lessonListIntent);
            }else if(entity.getType()==7){
                Intent webIntent = new Intent(getActivity(), ContentDetailsActivity.class);
                webIntent.putExtra("url", entity.getLink());
                webIntent.putExtra("shareUrl", entity.getShareUrl());
                webIntent.putExtra("title", entity.getTitle());
                webIntent.putExtra("content", entity.getDescinfo());
                webIntent.putExtra("img", entity.getShareImg());
                startActivity(webIntent);
            }else if(entity.getType() == 8){
                Intent vrListIntent = new Intent(getActivity(), VrVideoListActivity.class);
                vrListIntent.putExtra("modelId",entity.getId());
                startActivity(vrListIntent);
            }
        }
    }

}
