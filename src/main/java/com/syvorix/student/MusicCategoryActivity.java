/*
 * Shows a horizontal strip of instrument categories loaded from the server, and under it a
 * pull-to-refresh list that mixes lessons and teachers for the selected instrument. onCreate
 * requests the categories; that reply marks the first one selected, stores its name in
 * instrumentName and calls getLessonTeacher, whose reply fills lessonList and teacherList and
 * merges them into adapterDataList, the one list LessonTeacherAdapter reads. Tapping the trailing
 * placeholder row loads the next lesson page, pulling up loads the next teacher page, and the
 * popup filter reloads teachers from page one with sex and teaching-age codes. The lists, page
 * counters, filter values and type are shared fields that the response handlers change when
 * replies arrive.
 */
package com.syvorix.student;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvorix.student.adapter.CategoryAdapter;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.entity.CategoryEntity;
import com.syvorix.student.entity.LessonEntity;
import com.syvorix.student.entity.TeacherEntity;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.ToastUtils;
import com.syvorix.student.utils.Utils;
import com.syvorix.student.utils.XLog;
import com.syvorix.student.widget.RadioGroup;

import cz.msebera.android.httpclient.Header;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicCategoryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built in the category reply over mCategoryDataList; CategoryItemClick calls
     * notifyDataSetChanged on it after moving the selected flag.
     */
    CategoryAdapter categoryAdapter;
    /**
     * Categories in server order; the entry at lastPosition is the one whose states flag is true.
     */
    List<CategoryEntity> mCategoryDataList = new ArrayList<>();
    /**
     * Index of the selected category; it starts at 0 because the category reply marks entry 0 as
     * selected.
     */
    int lastPosition = 0;
    HListView mHListView;
    PullToRefreshListView pullToRefreshListView;
    ListView listView;

    PopupWindow mMenu;
    RadioGroup ageGroup;
    List<RadioButton> agesRadioBtns;    //个人筛选的年龄选项
    android.widget.RadioGroup sexGroup;
    List<RadioButton> sexRadioBtns;     //个人筛选的性别选项

    ImageView titleLeft;

    Button filterSubmitBtn;
    /**
     * filterSex and filterAge are 1-based choices read from the checked buttons' tags, where 1
     * means no filter; showMenu re-checks button n - 1 from them, and the request code is derived
     * from them, e.g. filterSex 3 is sent as "2" and filterAge 4 as "c".
     */
    int filterSex = 1;
    int filterAge = 1;
    /**
     * Page numbers of the last requested pages; each is raised before a next-page request and
     * stepped back when that request fails.
     */
    int teacherPage = 1;
    int lessonPage = 1;

    /**
     * Name of the selected category, sent as the search key with every lesson and teacher request.
     */
    String instrumentName;

    LessonTeacherAdapter lessonTeacherAdapter;

    /**
     * REFRESH or LOADMORE; LessonTeacherResponse reads it to choose between setAdapter and
     * notifyDataSetChanged. It starts at 0, which is REFRESH.
     */
    int type = 0;
    final int REFRESH = 0;
    final int LOADMORE = 1;

    /**
     * Backing list of lessonTeacherAdapter, shared by reference: lessonList first, then
     * teacherList, so changing it and notifying the adapter updates the screen.
     */
    List adapterDataList = new ArrayList();
    /**
     * Lessons from the server, followed by one LessonEntity without a course id that is drawn and
     * handled as the load-more row.
     */
    List lessonList = new ArrayList();
    /**
     * Every teacher page loaded so far, in order; kept apart so teacher rows can be swapped out
     * without touching lessons.
     */
    List teacherList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_category);

        titleLeft = (ImageView) findViewById(R.id.btn_img_action_bar2_imageView_left);
        ImageView titleRight = (ImageView) findViewById(R.id.btn_img_action_bar2_imageView_right);
        ImageView titleRight2 = (ImageView) findViewById(R.id.btn_img_action_bar2_imageView_right2);
        TextView titleMiddle = (TextView) findViewById(R.id.btn_img_action_bar2_textView_middle);
        titleMiddle.setText("学音悦");

        titleLeft.setOnClickListener(this);
        titleRight.setImageResource(R.mipmap.icon_search);
        titleRight.setOnClickListener(this);
        titleRight2.setOnClickListener(this);

        mHListView = (HListView) findViewById(R.id.hListView1);
        mHListView.setOnItemClickListener(new CategoryItemClick());

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.music_category_pull_listView);
        pullToRefreshListView.setOnRefreshListener(new RefreshListener());
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(new MyItemClickListener());
        // The list has its adapter before any reply, so a teacher page that comes first has one.
        lessonTeacherAdapter = new LessonTeacherAdapter(adapterDataList, context);
        listView.setAdapter(lessonTeacherAdapter);

        // A missing "type" extra gives -1, which is passed as it is to the category request.
        int tag = getIntent().getIntExtra("type", -1);

        // Lessons and teachers are only requested once this category reply arrives, since they
        // need instrumentName.
        getCategoryData(tag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_img_action_bar2_imageView_left:
                finish();
                break;
            case R.id.btn_img_action_bar2_imageView_right:
                Intent intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_img_action_bar2_imageView_right2:
                // The popup is built on first use; it must exist before showMenu, which indexes
                // the radio-button lists initMenu fills.
                if (mMenu == null) {
                    initMenu();
                }

                if (mMenu.isShowing()) {
                    mMenu.dismiss();
                } else {
                    showMenu();
                }
                break;
        }
    }

    /**
     * Inflates the filter layout, collects its three sex buttons and five age buttons, wires the
     * submit button and wraps the view in mMenu. showMenu checks the button at index n - 1 for
     * value n, so the order of sexIds and ageIds must match the buttons' tag values.
     */
    private void initMenu() {
        final View view = LayoutInflater.from(context).inflate(R.layout.music_filter, null);
        sexRadioBtns = new ArrayList<>();
        agesRadioBtns = new ArrayList<>();

        int[] sexIds = new int[]{R.id.filter_sex_radioButton1, R.id.filter_sex_radioButton2, R.id.filter_sex_radioButton3};
        int[] ageIds = new int[]{R.id.filter_teach_age_radioButton1, R.id.filter_teach_age_radioButton2, R.id.filter_teach_age_radioButton3, R.id.filter_teach_age_radioButton4, R.id.filter_teach_age_radioButton5};

        int i = 0;
        for (i = 0; i < sexIds.length; i++) {
            RadioButton radioButton = (RadioButton) view.findViewById(sexIds[i]);
            sexRadioBtns.add(radioButton);
        }

        sexGroup = (android.widget.RadioGroup) view.findViewById(R.id.filter_sex_radioGroup);
        // ageGroup is the app's own RadioGroup widget; the submit handler finds the checked age by
        // scanning agesRadioBtns, while the sex choice comes from the platform group's
        // getCheckedRadioButtonId.
        ageGroup = (RadioGroup) view.findViewById(R.id.filter_age_radioGroup);

        for (i = 0; i < ageIds.length; i++) {
            RadioButton radioButton = (RadioButton) view.findViewById(ageIds[i]);
            agesRadioBtns.add(radioButton);
        }

        filterSubmitBtn = (Button) view.findViewById(R.id.filter_submit_button);
        filterSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the first checked age button in list order.
                RadioButton ageCheckBtn = null;
                for (RadioButton radioButton : agesRadioBtns) {
                    if (radioButton.isChecked()) {
                        ageCheckBtn = radioButton;
                        break;
                    }
                }
                RadioButton sexCheckBtn = (RadioButton) view.findViewById(sexGroup.getCheckedRadioButtonId());
                // The button tags hold the choice number as text, so they are parsed with
                // Integer.parseInt.
                filterSex = Integer.parseInt(sexCheckBtn.getTag().toString());
                filterAge = Integer.parseInt(ageCheckBtn.getTag().toString());

                // Choice 1 sends null, 2 sends "1" and 3 sends "2".
                String sex = null;
                switch (filterSex) {
                    case 2:
                        sex = String.valueOf(1);
                        break;
                    case 3:
                        sex = String.valueOf(2);
                        break;
                }

                // Choice 1 sends null and choices 2 to 5 send "a" to "d".
                String teacherAge = null;
                switch (filterAge) {
                    case 2:
                        teacherAge = "a";
                        break;
                    case 3:
                        teacherAge = "b";
                        break;
                    case 4:
                        teacherAge = "c";
                        break;
                    case 5:
                        teacherAge = "d";
                        break;
                }

                // Back to page 1 so TeacherResponse clears teacherList and replaces the shown
                // teachers instead of appending; lessons are left as they are.
                teacherPage = 1;
                HttpHelper helper = new HttpHelper();
                helper.searchRecommendTeacher(instrumentName, teacherPage, sex, teacherAge, new TeacherResponse());

                mMenu.dismiss();
            }
        });

        mMenu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMenu.setFocusable(true);
        // A touch that reaches the popup's root view itself closes the popup and is consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mMenu != null && mMenu.isShowing()) {
                    mMenu.dismiss();
                }
                return true;
            }
        });
    }

    /**
     * Re-checks the buttons from the last submitted filter, so choices changed but not submitted
     * are dropped when the popup opens again. Every age button is unchecked first so only the one
     * for filterAge stays checked; the popup opens 24dp from the left and 73dp from the top,
     * converted to pixels.
     */
    private void showMenu() {
        sexRadioBtns.get(filterSex - 1).setChecked(true);
        for (RadioButton button : agesRadioBtns) {
            button.setChecked(false);
        }
        agesRadioBtns.get(filterAge - 1).setChecked(true);

        mMenu.showAtLocation(titleLeft, Gravity.TOP | Gravity.LEFT, Utils.convertDIP2PX(24), Utils.convertDIP2PX(73));
    }

    private void getCategoryData(int type) {
        HttpHelper httpHelper = new HttpHelper();

        // The reply is JSON with an "error" code, where 0 means success, and a "data" array of
        // categories; any other code shows the server's "msg".
        httpHelper.searchInstrument(type, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getInt("error") == 0) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        Gson gson = new Gson();

                        for (int i = 0; i < array.length(); i++) {
                            CategoryEntity entity = gson.fromJson(array.getJSONObject(i).toString(), CategoryEntity.class);
                            // Marking entry 0 matches lastPosition starting at 0.
                            if (i == 0) {
                                entity.setStates(true);
                            }
                            mCategoryDataList.add(entity);
                        }

                        // The first category is loaded by default; an empty data array loads
                        // nothing.
                        if (!mCategoryDataList.isEmpty()) {
                            instrumentName = mCategoryDataList.get(0).getName();
                            XLog.i("DATA", "当前乐器：" + instrumentName);
                            getLessonTeacher();
                        }

                        categoryAdapter = new CategoryAdapter(mCategoryDataList, context);

                        mHListView.setAdapter(categoryAdapter);
                    } else {
                        showShortMsg(jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    // A parse error is only printed and the strip stays empty.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure leaves the strip and the list empty.
                showNetError();
            }
        });
    }

    class MyItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row's item is taken from parent.getItemAtPosition, resolved through the list
            // view's own adapter.
            Object object = parent.getItemAtPosition(position);
            // A lesson with a course id opens its details; a lesson without one is the load-more
            // row and asks for the next lesson page with no filter; any other item is taken to be
            // a teacher.
            if (object instanceof LessonEntity) {
                LessonEntity entity = (LessonEntity) object;
                if (!TextUtils.isEmpty(entity.getCourse_id())) {
                    Intent webIntent = new Intent(context, ContentDetailsActivity.class);
                    webIntent.putExtra("url", entity.getInfo_url());
                    XLog.i("details", "lesson url:" + entity.getInfo_url());
                    webIntent.putExtra("shareUrl", entity.getShareUrl());
                    webIntent.putExtra("title", entity.getTitle());
                    webIntent.putExtra("content", entity.getIntro());
                    webIntent.putExtra("img", entity.getImg());
                    startActivity(webIntent);
                } else {
                    // Raised before the request; LessonResponse lowers it again if the request
                    // fails.
                    lessonPage++;
                    HttpHelper httpHelper = new HttpHelper();
                    httpHelper.searchRecommendLesson(instrumentName, lessonPage, null, null, new LessonResponse());
                }
            } else {
                TeacherEntity entity = (TeacherEntity) object;
                // Teachers fill the same detail extras as lessons, taken from link, name and
                // avatar instead of info_url, title and img.
                Intent webIntent = new Intent(context, ContentDetailsActivity.class);
                webIntent.putExtra("url", entity.getLink());
                webIntent.putExtra("shareUrl", entity.getShareUrl());
                webIntent.putExtra("title", entity.getName());
                webIntent.putExtra("content", entity.getIntro());
                webIntent.putExtra("img", entity.getAvatar());
                startActivity(webIntent);
            }
        }
    }

    /**
     * A single request fetches both courses and teachers for instrumentName; LessonTeacherResponse
     * then replaces all three lists.
     */
    private void getLessonTeacher() {
        // A full reload brings the teachers unfiltered, so the filter goes back to 不限 too and
        // pull-up pages stay unfiltered.
        filterSex = 1;
        filterAge = 1;
        HttpHelper helper = new HttpHelper();
        helper.searchRecommend(instrumentName, null, null, new LessonTeacherResponse());
    }

    /**
     * Handles teacher pages from the filter submit (page 1) and from pull-up (page 2 and on). It
     * takes the old teacher rows out of adapterDataList, clears teacherList only on page 1,
     * appends the new page and puts the whole teacherList back at the end, so lessons stay in
     * front. Example: 10 teachers shown, page 2 brings 10 more; all 10 are removed, teacherList
     * grows to 20 and the list shows the lessons followed by 20 teachers.
     */
    class TeacherResponse extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Stops the pull indicator first, so it stops whether or not the body parses.
            pullToRefreshListView.onRefreshComplete();
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));

                if (jsonObject.getInt("error") == 0) {
                    // optJSONArray gives null when "data" is missing or not an array.
                    JSONArray arrayTeacher = jsonObject.optJSONArray("data");
                    Gson gson = new Gson();

                    adapterDataList.removeAll(teacherList);

                    if (teacherPage == 1) {
                        teacherList.clear();
                    }

                    for (int i = 0; i < arrayTeacher.length(); i++) {
                        TeacherEntity entity = gson.fromJson(arrayTeacher.getJSONObject(i).toString(), TeacherEntity.class);

                        teacherList.add(entity);
                    }

                    adapterDataList.addAll(teacherList);

                    lessonTeacherAdapter.notifyDataSetChanged();
                } else {
                    // On page 2 or later the counter steps back so the next pull-up asks for the
                    // same page again; page 1 is never lowered.
                    if (teacherPage > 1) {
                        teacherPage--;
                    }
                    showShortMsg(jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            pullToRefreshListView.onRefreshComplete();
            ToastUtils.showNetErrorMsg();

            // Same step-back as for a server error, so teacherPage never drops below 1 here.
            if (teacherPage > 1) {
                teacherPage--;
            }
        }
    }

    /**
     * Handles the next lesson page requested from the load-more row. The placeholder is removed,
     * the new lessons are appended, a fresh placeholder is added, and adapterDataList is rebuilt
     * as lessons then teachers. Example: 5 lessons plus placeholder make 6 rows; a page of 5 gives
     * 5, then 10, then 11 with the new placeholder.
     */
    class LessonResponse extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            pullToRefreshListView.onRefreshComplete();
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                XLog.i("Data", "lesson data:" + new String(responseBody));
                if (jsonObject.getInt("error") == 0) {
                    JSONArray arrayLesson = jsonObject.optJSONArray("data");
                    Gson gson = new Gson();

                    // drop the trailing "load more" placeholder before appending
                    lessonList.remove(lessonList.size() - 1);

                    for (int i = 0; i < arrayLesson.length(); i++) {
                        LessonEntity entity = gson.fromJson(arrayLesson.getJSONObject(i).toString(), LessonEntity.class);

                        lessonList.add(entity);
                    }

                    // A placeholder is added again even when the page is empty, so the load-more
                    // row stays at the end of the lessons.
                    LessonEntity entity = new LessonEntity();

                    lessonList.add(entity);

                    adapterDataList.clear();
                    adapterDataList.addAll(lessonList);
                    adapterDataList.addAll(teacherList);

                    lessonTeacherAdapter.notifyDataSetChanged();
                } else {
                    // lessonPage steps back on a server error and on a network failure, so the
                    // next tap asks for the same page again.
                    lessonPage--;
                    showShortMsg(jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            pullToRefreshListView.onRefreshComplete();
            ToastUtils.showNetErrorMsg();

            lessonPage--;
        }
    }

    /**
     * Handles a full reload after the first category reply, a category tap or a pull-down. On
     * error 0 it clears all three lists and rebuilds them from data.course and data.teacher; with
     * any other code nothing on screen changes.
     */
    class LessonTeacherResponse extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            pullToRefreshListView.onRefreshComplete();
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));

                XLog.i("Data", "lesson teacher data:" + new String(responseBody));

                if (jsonObject.getInt("error") == 0) {
                    lessonList.clear();
                    teacherList.clear();
                    adapterDataList.clear();

                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    JSONArray arrayLesson = dataJson.optJSONArray("course");
                    JSONArray arrayTeacher = dataJson.optJSONArray("teacher");
                    Gson gson = new Gson();

                    // optJSONArray gives null when a key is missing, and that part is then
                    // skipped.
                    if (arrayLesson != null) {
                        for (int i = 0; i < arrayLesson.length(); i++) {
                            LessonEntity entity = gson.fromJson(arrayLesson.getJSONObject(i).toString(), LessonEntity.class);

                            lessonList.add(entity);
                        }

                        // With no courses there is no load-more row, so the list shows teachers
                        // only.
                        if (lessonList.size() > 0) {
                            // an entity without course id is shown as the "load more" item
                            LessonEntity entity = new LessonEntity();

                            lessonList.add(entity);

                            adapterDataList.addAll(lessonList);
                        }
                    }

                    if (arrayTeacher != null) {
                        for (int i = 0; i < arrayTeacher.length(); i++) {
                            TeacherEntity entity = gson.fromJson(arrayTeacher.getJSONObject(i).toString(), TeacherEntity.class);

                            teacherList.add(entity);
                        }

                        adapterDataList.addAll(teacherList);
                    }

                    // Category taps and pull-down set type to REFRESH before reloading; it stays
                    // LOADMORE only when the last pull gesture was a pull-up, and then the change
                    // is announced with notifyDataSetChanged.
                    if (type == REFRESH) {
                        // The adapter is built once, in onCreate, and reused on later reloads;
                        // setAdapter reattaches it to the list view.
                        listView.setAdapter(lessonTeacherAdapter);
                    } else {
                        lessonTeacherAdapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            pullToRefreshListView.onRefreshComplete();
            ToastUtils.showNetErrorMsg();
        }
    }

    /**
     * OnRefreshListener2 gives separate pull-down and pull-up callbacks. Pull-down resets both
     * pages and reloads everything; pull-up only fetches the next teacher page with the current
     * filter, because lessons page through the load-more row.
     */
    class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            teacherPage = 1;
            lessonPage = 1;
            type = REFRESH;
            getLessonTeacher();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            teacherPage++;
            type = LOADMORE;

            // Same mapping as the filter submit: e.g. filterSex 2 sends "1" and filterAge 1 sends
            // null.
            String sex = null;
            switch (filterSex) {
                case 2:
                    sex = String.valueOf(1);
                    break;
                case 3:
                    sex = String.valueOf(2);
                    break;
            }

            String teacherAge = null;
            switch (filterAge) {
                case 2:
                    teacherAge = "a";
                    break;
                case 3:
                    teacherAge = "b";
                    break;
                case 4:
                    teacherAge = "c";
                    break;
                case 5:
                    teacherAge = "d";
                    break;
            }

            HttpHelper helper = new HttpHelper();
            helper.searchRecommendTeacher(instrumentName, teacherPage, sex, teacherAge, new TeacherResponse());
        }
    }

    /**
     * Reads the list it is given by reference, so changes the handlers make to adapterDataList
     * show after notifyDataSetChanged. getView never reuses convertView; each call inflates one of
     * three layouts: lesson, load-more or teacher.
     */
    class LessonTeacherAdapter extends BaseAdapter {
        List list;
        Context context;

        public LessonTeacherAdapter(List dataList, Context context) {
            this.list = dataList;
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
            // The row id is the position itself.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Rows are chosen by the item's class; a lesson with an empty course id is drawn with
            // the load-more layout.
            if (list.get(position) instanceof LessonEntity) {
                LessonEntity entity = (LessonEntity) list.get(position);
                if (!TextUtils.isEmpty(entity.getCourse_id())) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_lesson, null);
                    ImageView img = (ImageView) view.findViewById(R.id.item_lesson_imageView);
                    TextView title = (TextView) view.findViewById(R.id.item_lesson_title);
                    TextView intro = (TextView) view.findViewById(R.id.item_lesson_intro);
                    TextView priceNow = (TextView) view.findViewById(R.id.item_lesson_price_now);
                    TextView priceOld = (TextView) view.findViewById(R.id.item_lesson_price_old);
                    TextView modeText = (TextView) view.findViewById(R.id.item_lesson_one_to_one);
                    // The original price is drawn struck through.
                    priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                    // Only mode "私教" shows the one-to-one badge; every other mode hides it.
                    if (entity.getMode().equals("私教")) {
                        modeText.setVisibility(View.VISIBLE);
                    } else {
                        modeText.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(entity.getImg())) {
                        ImageLoader.getInstance().displayImage(entity.getImg(), img);
                    } else {
                        ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.default_course, img);
                    }
                    title.setText(entity.getTitle());
                    intro.setText(entity.getIntro());
                    // Both prices are shown with a "￥" prefix.
                    priceNow.setText("￥" + entity.getPrice());
                    priceOld.setText("￥" + entity.getOriginal_price());
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.item_press_load_more, null);
                }
            } else {
                TeacherEntity entity = (TeacherEntity) list.get(position);
                view = LayoutInflater.from(context).inflate(R.layout.item_teacher, null);
                ImageView img = (ImageView) view.findViewById(R.id.user_photo_imageView);
                TextView name = (TextView) view.findViewById(R.id.item_user_name);
                TextView intro = (TextView) view.findViewById(R.id.item_user_intro);
                TextView experience = (TextView) view.findViewById(R.id.experience_textView);
                TextView professionalsTextView = (TextView) view.findViewById(R.id.professionals_textView);
                TextView distance = (TextView) view.findViewById(R.id.distance_textView);

                if (!TextUtils.isEmpty(entity.getAvatar())) {
                    ImageLoader.getInstance().displayImage(entity.getAvatar(), img);
                } else {
                    ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.default_avatar, img);
                }
                name.setText(entity.getName());
                intro.setText(entity.getIntro());
                // The teaching age is shown with the suffix "年经验".
                experience.setText(entity.getTeacherAge() + "年经验");
                distance.setText(entity.getDistance());

                // Instruments are joined with commas and the last comma is cut off: {"钢琴","小提琴"}
                // gives "钢琴,小提琴," and then "钢琴,小提琴". An empty array leaves the field as the layout
                // sets it.
                String[] temps = entity.getInstrument();
                if (temps.length > 0) {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < temps.length; i++) {
                        buffer.append(temps[i] + ",");
                    }
                    String professionals = buffer.toString().substring(0, buffer.toString().length() - 1);
                    professionalsTextView.setText("专业:" + professionals);
                }
            }
            return view;
        }
    }

    /**
     * Marks the tapped category as selected; when it differs from lastPosition, the old flag is
     * cleared, the strip redrawn, instrumentName switched, both pages reset to 1 and everything
     * reloaded. Tapping the selected category only sets its flag again.
     */
    class CategoryItemClick implements it.sephiroth.android.library.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id) {
            CategoryEntity entity = (CategoryEntity) parent.getItemAtPosition(position);
            entity.setStates(true);
            if (position != lastPosition) {
                mCategoryDataList.get(lastPosition).setStates(false);
                lastPosition = position;
                categoryAdapter.notifyDataSetChanged();
                instrumentName = entity.getName();
                teacherPage = 1;
                lessonPage = 1;
                type = REFRESH;
                getLessonTeacher();
            }
        }
    }
}
