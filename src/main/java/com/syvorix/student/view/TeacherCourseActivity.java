/*
 * Lists the courses of one teacher: onCreate reads the "teacherNumber" extra and passes it as the
 * user to the course service. On success the result list is stored in the activity field
 * arrayList, and only then is an adapter set, since the adapter reads that field directly. Tapping
 * a row opens the purchase screen marked as coming from a teacher, with that course's id.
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
import com.syvorix.student.model.entity.TeacherCourse;
import com.syvorix.student.model.service.TeacherCourseBSGetAll;

import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * 名师的老师所有的课程
 */
public class TeacherCourseActivity extends BaseActivity {

	private String teacherNumber;// 传递过来的名师number
	/**
	 * These four fields are reassigned on every getView call, so they only ever point at the views
	 * of the row built last.
	 */
	private TextView titleTextView;
	private TextView teacherDoorPriceTextView;
	private TextView studentDoorPriceTextView;
	private TextView consultPriceTextView;
	/**
	 * Null until the course request succeeds; the adapter reads this field rather than keeping its
	 * own list.
	 */
	private ArrayList<TeacherCourse> arrayList;

	@InjectView(R.id.teacherCourseListView)
	private ListView teacherCourseListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_course);
		setTitle("名师课程");

		// 获取从名师页面传递过来的数据
		Intent intent = getIntent();
		teacherNumber = intent.getStringExtra("teacherNumber");

		// 获取老师的所有套餐
		getTeacherCourses();

	}

	public void getTeacherCourses() {

		showProgressDialog(this, "正在努力加载中");

		TeacherCourseBSGetAll bs = new TeacherCourseBSGetAll(
				getBaseContext());
		// The number read in onCreate is sent as the service's user parameter.
		bs.setUser(teacherNumber);
		runBizService(bs, new Service.OnCompleteHandler() {
			@Override
			public void onComplete(Service service) {
				hideProgressDialog();
			}
		}, new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				TeacherCourseBSGetAll.ServiceResult serviceResult = (TeacherCourseBSGetAll.ServiceResult) result;

				// 获取ArrayList
				arrayList = serviceResult.getArrayList();
				// Created after arrayList is assigned, so getCount and getView see the new list.
				TeacherCourseAdapter adapter = new TeacherCourseAdapter(
						getBaseContext());
				teacherCourseListView.setAdapter(adapter);
			}

		});
	}

	/**
	 * 适配器
	 */
	class TeacherCourseAdapter extends BaseAdapter {
		// 填充布局的成员变量
		private LayoutInflater inflater;

		public TeacherCourseAdapter(Context context) {
			inflater = LayoutInflater.from(context);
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
		public View getView(final int position, View view, ViewGroup viewGroup) {
			// Recycled row views are reused; only their texts and click listener are replaced.
			if (view == null) {
				view = inflater.inflate(R.layout.item_teacher_course,
						viewGroup, false);
			}

			// 进行声明
			titleTextView = (TextView) view.findViewById(R.id.titleTextView);
			teacherDoorPriceTextView = (TextView) view
					.findViewById(R.id.teacherDoorPriceTextView);
			studentDoorPriceTextView = (TextView) view
					.findViewById(R.id.studentDoorPriceTextView);
			consultPriceTextView = (TextView) view
					.findViewById(R.id.consultPriceTextView);

			// 设定布局
			titleTextView.setText(arrayList.get(position).getTitle());
			teacherDoorPriceTextView.setText(arrayList.get(position)
					.getTeacherDoorPrice());
			studentDoorPriceTextView.setText(arrayList.get(position)
					.getStudentDoorPrice());
			consultPriceTextView.setText(arrayList.get(position)
					.getConsultPrice());

			// 创建监听器
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getBaseContext(),
							BuySmallClassCardsActivity.class);
					intent.putExtra("form", "teacher");// 标识是从名师界面还是从小课界面过来
					// Prefixing "" turns the course id into its string form, so an id of 12 is
					// passed as "12".
					intent.putExtra("id", "" + arrayList.get(position).getId());
					startActivity(intent);
				}
			});

			return view;
		}

	}
}
