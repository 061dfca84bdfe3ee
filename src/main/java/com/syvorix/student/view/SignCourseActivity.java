/*
 * Shows one course card and lets the user sign in to its lessons. onCreate reads the card from the
 * serializable "myCourse" extra, fills the header and calls getAttendanceData, which loads the
 * attendance records into signCourseData and only then creates the adapter. Tapping a row whose
 * sign-in flag is "0" opens a confirmation dialog, and its positive button calls getSign. On a
 * successful sign-in, getSign marks the record "1", shows the signed image in the tapped row and
 * moves one lesson from remaining to used, both on screen and in myCourses.
 */
package com.syvorix.student.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.myideaway.easyapp.core.lib.service.Service;
import com.syvorix.student.R;
import com.syvorix.student.model.entity.Attendance;
import com.syvorix.student.model.entity.MyCourses;
import com.syvorix.student.model.service.AttendanceBSGetAll;
import com.syvorix.student.model.service.SignBSDoAttendance;

import java.util.List;

import roboguice.inject.InjectView;

public class SignCourseActivity extends BaseActivity {

    @InjectView(R.id.timeTextView)
    private TextView timeTextView;
    @InjectView(R.id.titleTextView)
    private TextView titleTextView;
    @InjectView(R.id.usedTextView)
    private TextView usedTextView;
    @InjectView(R.id.notUsedTextView)
    private TextView notUsedTextView;
    @InjectView(R.id.courseTextView)
    private TextView courseTextView;

    @InjectView(R.id.signCourseListView)
    private ListView signCourseListView;

    // 课程卡序号
    private TextView orderIdTextView;

    // 签到图片
    private ImageView signImage;

    /**
     * Rebuilt on every showAlertDialog call.
     */
    private AlertDialog.Builder alertDialog;

    private SignCourseAdapter signCourseAdapter;

    /**
     * Attendance records; null until the fetch succeeds, so the adapter is created only after this
     * is assigned.
     */
    private List<Attendance> signCourseData;

    /**
     * Holds the used and remaining counts as strings, which getSign parses to update them.
     */
    private MyCourses myCourses;

    /**
     * Reply of the last sign-in request.
     */
    private SignBSDoAttendance.ServiceResult result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("课程签到");
        setContentView(R.layout.activity_sign_course);

        // 获取课程卡信息
        myCourses = (MyCourses) getIntent().getSerializableExtra("myCourse");

        // 给课程卡信息赋值
        timeTextView.setText(myCourses.getCourseTime());
        titleTextView.setText(myCourses.getTitle());
        // Shows the used count exactly as the card's string holds it.
        usedTextView.setText("已上：" + myCourses.getYetHaveCourse());
        courseTextView.setText(myCourses.getType());
        notUsedTextView.setText("未上：" + myCourses.getRemainingCourse());

        getAttendanceData();
    }

    private void getAttendanceData() {

        showProgressDialog(this, "正在努力加载中");

        AttendanceBSGetAll attendanceBSGetAll = new AttendanceBSGetAll(this);
        // Attendance is requested by the id of the course card passed in.
        attendanceBSGetAll.setId(myCourses.getId());

        runBizService(attendanceBSGetAll, new Service.OnCompleteHandler() {
            public void onComplete(Service service) {
                hideProgressDialog();
            }
        }, new Service.OnSuccessHandler() {
            public void onSuccess(Service service, Object result) {

                AttendanceBSGetAll.ServiceResult serviceResult = (AttendanceBSGetAll.ServiceResult) result;
                signCourseData = serviceResult.getArrayList();

                // The adapter is created after signCourseData is assigned, because getCount reads
                // its size.
                signCourseAdapter = new SignCourseAdapter(getBaseContext());
                signCourseListView.setAdapter(signCourseAdapter);
            }
        });
    }

    /**
     * position indexes signCourseData, and view is the tapped row, where the signed image is set
     * on success.
     */
    private void getSign(final int position, final View view) {
        SignBSDoAttendance signBSDoAttendance = new SignBSDoAttendance(getBaseContext());
        // The request carries the id of the attendance record at position, not the course card id.
        signBSDoAttendance.setId(signCourseData.get(position).getId());

        showProgressDialog(SignCourseActivity.this, "正在签到哦");
        runBizService(signBSDoAttendance, new Service.OnCompleteHandler() {
            public void onComplete(Service service) {
                hideProgressDialog();
            }
        }, new Service.OnSuccessHandler() {
            public void onSuccess(Service service, Object result) {

                SignCourseActivity.this.result = (SignBSDoAttendance.ServiceResult) result;

                // Nothing changes unless the reply says the sign-in happened.
                if (SignCourseActivity.this.result.isSign()) {
                    signImage = (ImageView) view.findViewById(R.id.signImage);
                    signImage.setBackgroundResource(R.mipmap.sign_already);

                    // 设置已经签到课程数量 其他数量自减
                    signCourseData.get(position).setIsSignIn("1");
                    // Each text is computed from the stored count before the setter below updates
                    // it; with "3" used and "7" remaining the screen shows 4 and 6. The counts
                    // must be decimal integer strings, since parseInt throws on anything else.
                    usedTextView.setText("已上：" + (Integer.parseInt(myCourses.getYetHaveCourse()) + 1));
                    myCourses.setYetHaveCourse("" + (Integer.parseInt(myCourses.getYetHaveCourse()) + 1));
                    notUsedTextView.setText("剩余：" + (Integer.parseInt(myCourses.getRemainingCourse()) - 1));
                    myCourses.setRemainingCourse("" + (Integer.parseInt(myCourses.getRemainingCourse()) - 1));
                }
            }
        });
    }

    class SignCourseAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public SignCourseAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return signCourseData.size();
        }

        @Override
        public Object getItem(int i) {
            return signCourseData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            // Rows are recycled, so the else branch below clears the image that a reused row may
            // still show from an earlier record.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_sign_course, viewGroup, false);
            }
            // These fields point at the views of the last row bound; getSign also reassigns
            // signImage.
            orderIdTextView = (TextView) convertView.findViewById(R.id.orderIdTextView);
            signImage = (ImageView) convertView.findViewById(R.id.signImage);

            orderIdTextView.setText(signCourseData.get(position).getOrderNumber());
            if (signCourseData.get(position).getIsSignIn().equals("1")) {
                signImage.setBackgroundResource(R.mipmap.sign_already);
            } else {
                signImage.setBackgroundResource(0);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Only a record flagged "0" opens the dialog; taps on any other value, such as
                    // "1", are ignored.
                    if (signCourseData.get(position).getIsSignIn().equals("0")) {
                        showAlertDialog(position,view);
                    }
                }
            });
            return convertView;

        }
    }

    /**
     * The positive button runs getSign for the tapped row before dismissing; the negative button
     * only dismisses.
     */
    public void showAlertDialog(final int position,final View view) {
        alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("确认签到");
        alertDialog.setMessage("妈妈说每周签到的孩子，都是好孩子哦");
        alertDialog.setPositiveButton(
                "签到",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        getSign(position,view);
                        dialog.dismiss();
                    }
                });
        alertDialog.setNegativeButton(
                "取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
        alertDialog.setCancelable(true);
        alertDialog.create().setCanceledOnTouchOutside(true);
    }
}
