package com.syvorix.student.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.common.io.Files;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syvorix.student.ContentDetailsActivity;
import com.syvorix.student.PicWebDetailsActivity;
import com.syvorix.student.R;
import com.syvorix.student.SendVedioActivity;
import com.syvorix.student.adapter.MomentAdapter;
import com.syvorix.student.entity.MomentEntity;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.plugin.QuPaiPlugin;
import com.syvorix.student.plugin.RecordResult;
import com.syvorix.student.utils.ToastUtils;
import com.syvorix.student.utils.XLog;
import com.syvorix.student.widget.VideoOrPicFragment;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_img_action_bar_imageView_right://摄像机
                new VideoOrPicFragment().show(getFragmentManager(), "select_dialog");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a finished recording is handled, so a cancelled recorder returns here with nothing
        // moved.
        if (requestCode == QuPaiPlugin.QUPAI_RECORD_REQUEST && resultCode == Activity.RESULT_OK) {
            RecordResult r = new RecordResult(data);
            //视频路径
            String videoPath = r.getPath();

            //缩略图路径
            String[] thum = r.getThumbnail();

            Date date = new Date();
            // This is a fourteen-digit timestamp to the second, and it is the only part of the new
            // file name that varies.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            //创建文件夹
            File fileFolder = new File(Environment.getExternalStorageDirectory() + "/syvorix/");
            if (!fileFolder.exists()) {
                // mkdir creates just this one level, which is enough because the external storage
                // root already exists.
                fileFolder.mkdir();
            }
            String newVedioPath = Environment.getExternalStorageDirectory() + "/syvorix/syvorix_" + format.format(date) + ".mp4";
            // The thumbnail takes the video's name with ".jpg" appended, so each pair ends up as
            // syvorix_<stamp>.mp4 and syvorix_<stamp>.mp4.jpg in the same folder.
            String newThumPath = newVedioPath + ".jpg";

            try {
                // Guava's Files.move renames when it can and otherwise copies then deletes the
                // source. Either way a failure surfaces as the IOException handled below.
                Files.move(new File(videoPath), new File(newVedioPath));
                // The video is moved before the thumbnail. If this move throws, the video already
                // sits under its new name and the send screen is never opened. Only the first
                // thumbnail is used.
                Files.move(new File(thum[0]), new File(newThumPath));
                Intent intent = new Intent(getActivity(), SendVedioActivity.class);
                intent.putExtra("path", newVedioPath);
                intent.putExtra("thumbnail", newThumPath);
                startActivity(intent);
                Log.e("myqupai", "图片路径：" + newThumPath + ";视频路径：" + newVedioPath);
            } catch (IOException e) {
                ToastUtils.showMsg("拷贝失败");
                Log.e("myqupai", "拷贝失败");
                e.printStackTrace();
            }

        }
    }


    PullToRefreshListView pullToRefreshListView;
    ListView listView;
    MomentAdapter adapter;
    RadioGroup radioGroup;
    int type = 0;
    final int REFRESH = 0;
    final int LOADMORE = 1;
    int page = 1;

    List<MomentEntity> mList = new ArrayList<>();
    int category = 1;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FriendFragment.
     */
    public static FriendFragment newInstance(String param1, String param2) {
        FriendFragment fragment = new FriendFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FriendFragment() {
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
        View view = inflater.inflate(R.layout.fragment_friend, container, false);
        ImageView titleLeft = (ImageView) view.findViewById(R.id.btn_img_action_bar_imageView_left);
        view.findViewById(R.id.btn_img_action_bar_imageView_right).setOnClickListener(this);
        TextView titleMiddle = (TextView) view.findViewById(R.id.btn_img_action_bar_textView_middle);
        titleMiddle.setText("音悦圈");
        titleLeft.setVisibility(View.GONE);

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.fragment_friend_pull_listView);
        pullToRefreshListView.setOnRefreshListener(new RefreshListener());
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(new MyItemClickListener());
        radioGroup = (RadioGroup) view.findViewById(R.id.fragment_friend_radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioCheckListener());
        // The first load asks for category 1, page 1, matching the field defaults. type is still
        // REFRESH, so the reply creates the adapter.
        new HttpHelper().musicHome(1, page, new Response());

        return view;
    }

    class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Switching tabs restarts paging at page 1 and marks the reply as a refresh, so the
            // new category replaces the old list instead of being appended to it.
            page = 1;
            type = REFRESH;
            switch (checkedId) {
                case R.id.friend_radioButton1:
                    // category is kept so that later pull-down and pull-up requests stay on the
                    // selected tab.
                    category = 1;
                    new HttpHelper().musicHome(1, page, new Response());
                    break;
                case R.id.friend_radioButton2:
                    category = 2;
                    new HttpHelper().musicHome(2, page, new Response());
                    break;
                case R.id.friend_radioButton3:
                    category = 3;
                    new HttpHelper().musicHome(3, page, new Response());
                    break;
                case R.id.friend_radioButton4:
                    category = 4;
                    new HttpHelper().musicHome(4, page, new Response());
                    break;
            }
        }
    }

    class Response extends AsyncHttpResponseHandler {
        // The tab asked for: a reply that comes after another tab was chosen is dropped.
        final int asked = category;

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            if (asked != category) {
                return;
            }
            // The pull indicator is stopped first so it ends even when the body fails to parse or
            // the server reports an error.
            pullToRefreshListView.onRefreshComplete();
            XLog.i("DATA", "MOMENT:" + new String(responseBody));
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                if (jsonObject.getInt("error") == 0) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    Gson gson = new Gson();
                    List<MomentEntity> tempList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MomentEntity momentEntity = gson.fromJson(jsonArray.getJSONObject(i).toString(), MomentEntity.class);
                        tempList.add(momentEntity);
                    }
                    // type is set by whichever listener fired last. A refresh replaces the list
                    // and builds a fresh adapter. A load-more appends and relies on the adapter
                    // from an earlier refresh: a pull-up asks for a refresh while there is none.
                    if (type == REFRESH) {
                        mList.clear();
                        mList.addAll(tempList);
                        adapter = new MomentAdapter(mList, getActivity());
                        listView.setAdapter(adapter);
                    } else {
                        mList.addAll(tempList);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showMsg(jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if (asked != category) {
                return;
            }
            pullToRefreshListView.onRefreshComplete();
            if (page > 1) {
                page--;
            }
            ToastUtils.showNetErrorMsg();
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
            XLog.i("moment", "click item");
            MomentEntity entity = (MomentEntity) parent.getItemAtPosition(position);
            int pv = entity.getPicOrVie();
            String url = entity.getPost_url();
            XLog.i("moment", "url" + url);

            // Value 1 opens the picture detail with the first attachment as its image (none when
            // the entry has no attachment). Value 2 opens the content detail with the video
            // picture. Any other value does nothing.
            if (pv == 1) {
                Intent webIntent = new Intent(getActivity(), PicWebDetailsActivity.class);
                webIntent.putExtra("url", url);
                webIntent.putExtra("title", entity.getTitle());
                webIntent.putExtra("content", entity.getContent());
                webIntent.putExtra("img", entity.getAttach().length > 0 ? entity.getAttach()[0] : null);
                startActivity(webIntent);
            } else if (pv == 2) {
                Intent webIntent = new Intent(getActivity(), ContentDetailsActivity.class);
                webIntent.putExtra("url", url);
                webIntent.putExtra("title", entity.getTitle());
                webIntent.putExtra("content", entity.getContent());
                webIntent.putExtra("img", entity.getViePic());
                startActivity(webIntent);
            }
        }
    }

    class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = 1;
            type = REFRESH;
            new HttpHelper().musicHome(category, page, new Response());
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Nothing shown yet (the first load failed): a pull-up loads the first page.
            if (adapter == null) {
                onPullDownToRefresh(refreshView);
                return;
            }
            // page is advanced before the request, so the reply is treated as the next page and
            // appended.
            page++;
            type = LOADMORE;
            new HttpHelper().musicHome(category, page, new Response());
        }
    }
}
