/*
 * Shows the user's courses as a list and opens a detail screen when a row is tapped. onCreate
 * reads the "username" extra, then getMyCourseData runs a MyCourseBSGetAll service for that name
 * while a progress dialog is shown. On success the result list is stored in myCoursesArrayList and
 * a fresh MyCourseAdapter is attached to the list view. The adapter reads that shared list for
 * every count, item and row, and each row's click passes its MyCourses entry to SignCourseActivity
 * as a serializable extra.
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
import android.widget.TextView;

import com.myideaway.easyapp.core.lib.service.Service;
import com.syvorix.student.R;
import com.syvorix.student.model.entity.MyCourses;
import com.syvorix.student.model.service.MyCourseBSGetAll;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class MyCourseActivity extends BaseActivity {
    /**
     * Read from the launching intent and passed unchanged to the service; getStringExtra gives
     * null when the extra is absent.
     */
    private String username;

    @InjectView(R.id.myCourseListView) private ListView myCourseListView;
    /**
     * Stays null until the first successful load; the adapter is only built after this is
     * assigned, so getCount never reads a null list.
     */
    private ArrayList<MyCourses> myCoursesArrayList;
    private MyCourseAdapter myCourseAdapter;
    private TextView titleTextView;
    private TextView usedTextView;
    private TextView courseTextView;
    private TextView timeTextView;
    private TextView notUsedTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的课程");
        setContentView(R.layout.activity_my_course);

        this.username = this.getIntent().getStringExtra("username");

        // Loading starts on every creation, so a recreated activity fetches the list again instead
        // of restoring it.
        getMyCourseData();
    }

    private void getMyCourseData(){
        MyCourseBSGetAll myCourseBSGetAll = new MyCourseBSGetAll(getBaseContext());
        myCourseBSGetAll.setUsername(this.username);
        this.showProgressDialog(this, "正在努力加载中");
        // The dialog is hidden in the completion handler rather than in onSuccess, so hiding it
        // does not depend on the success path.
        runBizService(myCourseBSGetAll, new Service.OnCompleteHandler() {
            @Override
            public void onComplete(Service service) {
                hideProgressDialog();
            }
        }, new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {
                MyCourseBSGetAll.ServiceResult serviceResult = (MyCourseBSGetAll.ServiceResult) result;
                myCoursesArrayList = serviceResult.getArrayList();
                // A new adapter is built on each success instead of notifying the old one;
                // setAdapter makes the list view query the new list from scratch.
                myCourseAdapter = new MyCourseAdapter(getBaseContext());
                myCourseListView.setAdapter(myCourseAdapter);
            }
        });
    }

    class MyCourseAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        public MyCourseAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return myCoursesArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return myCoursesArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses a recycled row when the list view offers one; passing parent with
            // attachToRoot false applies the row root's layout params without adding the view to
            // the parent.
            if (view == null) {
                view = inflater.inflate(R.layout.item_my_course, parent, false);
            }

            titleTextView = (TextView)view.findViewById(R.id.titleTextView);
            usedTextView = (TextView)view.findViewById(R.id.usedTextView);
            courseTextView = (TextView)view.findViewById(R.id.courseTextView);
            timeTextView = (TextView)view.findViewById(R.id.timeTextView);
            notUsedTextView = (TextView)view.findViewById(R.id.notUsedTextView);

            titleTextView.setText(myCoursesArrayList.get(position).getTitle());
            usedTextView.setText("已上：" + myCoursesArrayList.get(position).getYetHaveCourse() + "次");
            courseTextView.setText(myCoursesArrayList.get(position).getType());
            timeTextView.setText(myCoursesArrayList.get(position).getCourseTime());
            notUsedTextView.setText("未上：" + myCoursesArrayList.get(position).getRemainingCourse() + "次");

            // The position is copied into a final local so the listener can capture it; because
            // the listener is replaced on every bind, a recycled row opens the course it currently
            // shows.
            final int i = position;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getBaseContext(), SignCourseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("myCourse", myCoursesArrayList.get(i));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return view;
        }
    }
}
