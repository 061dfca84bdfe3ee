/*
 * Builds the "mine" tab from the logged-in user held in ApplicationContext. It shows the username
 * and a rounded head picture. Taps on the profile, courses and orders rows open their screens, or,
 * when nobody is logged in, show a toast and open login. The user field is read again on every
 * resume, so the click handlers see logins and edits made elsewhere. Logout clears stored login
 * data, the shared login user and the push alias, then broadcasts a logout notification.
 */
package com.syvorix.student.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.myideaway.easyapp.core.lib.L;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.fb.FeedbackAgent;
import com.syvorix.student.ApplicationContext;
import com.syvorix.student.R;
import com.syvorix.student.model.entity.User;
import com.syvorix.student.model.service.UserBSRemoveLogin;
import com.syvorix.student.notification.NotificationCenter;
import com.syvorix.student.notification.NotificationName;

import java.util.Set;

import roboguice.inject.InjectView;

public class MineTab extends BaseFragment {

    @InjectView(R.id.headPictureImageView)
    private ImageView headPictureImageView;

    @InjectView(R.id.userPhoneTextView)
    private TextView userPhoneTextView;

    @InjectView(R.id.myCourseTextView)
    private TextView myCourseTextView;

    @InjectView(R.id.myOrderTextView)
    private TextView myOrderTextView;

    @InjectView(R.id.feedbackTextView)
    private TextView feedbackTextView;

    @InjectView(R.id.logoutButton)
    private Button logoutButton;

    @InjectView(R.id.userLinearLayout)
    private LinearLayout userLinearLayout;

    private DisplayImageOptions options;

    /**
     * Copy of the shared login user; null means logged out, and each row handler checks it when
     * clicked.
     */
    private User user;

    @Override
    public int getViewId() {
        // Layout that the base fragment inflates and injects the views from.
        return R.layout.tab_mine;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        user = ApplicationContext.getInstance().getLoginUser();

        // When nobody is logged in, the name and picture are left as the layout defines them.
        if (user != null) {
            userPhoneTextView.setText(user.getUsername());

            // The head picture is cached in memory only and drawn with corners rounded to a
            // 20-pixel radius.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(20))
                    .build();
            ImageLoader.getInstance().displayImage(user.getHeadPicUrl(), headPictureImageView, options);
        }

        userLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    Intent intent = new Intent(getActivity(), UserInforActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole user object is passed to the profile screen as a Serializable
                    // extra.
                    bundle.putSerializable("user", user);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    showShortToast("请先登录");
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        myCourseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    Intent intent = new Intent(getActivity(), MyCourseActivity.class);
                    // The courses screen, and below it the orders screen, gets the username as an
                    // extra.
                    intent.putExtra("username", user.getUsername());
                    startActivity(intent);
                } else {
                    showShortToast("请先登录");
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        myOrderTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("username", user.getUsername());
                    startActivity(intent);
                } else {
                    showShortToast("请先登录");
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        feedbackTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback opens the Umeng feedback screen and needs no login.
                FeedbackAgent agent = new FeedbackAgent(getActivity());
                agent.startFeedbackActivity();
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // Step1：删除自动登录数据
                                                UserBSRemoveLogin userBSRemoveLogin = new UserBSRemoveLogin(getActivity());

                                                try {
                                                    // A failure to remove stored login data is only
                                                    // logged; logout carries on and still clears the
                                                    // in-memory user.
                                                    userBSRemoveLogin.syncExecute();
                                                } catch (Exception e) {
                                                    L.e(e.getMessage(), e);
                                                }

                                                // setuser user = null
                                                ApplicationContext.getInstance().setLoginUser(null);

                                                // Resets the device's push alias; only a result code
                                                // of 0 is logged, and other codes are ignored.
                                                JPushInterface.setAlias(getActivity(), "", new TagAliasCallback() {
                                                    @Override
                                                    public void gotResult(int code, String alias, Set<String> tags) {
                                                        if (code == 0) {
                                                            L.d("别名清空");
                                                        }
                                                    }
                                                });
                                                // Sent last, after both stored and in-memory login
                                                // data are cleared, so listeners see the logged-out
                                                // state.
                                                NotificationCenter.getInstance().sendNotification(NotificationName.USER_LOGOUT);
                                            }
                                        }
        );
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on each resume, so a login or profile edit made on another screen shows here and
        // in the click handlers.
        user = ApplicationContext.getInstance().getLoginUser();

        if (user != null) {
            userPhoneTextView.setText(user.getUsername());

            // Same options as in onViewCreated: memory cache only, with corners rounded to 20
            // pixels.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(20))
                    .build();
            ImageLoader.getInstance().displayImage(user.getHeadPicUrl(), headPictureImageView, options);
        }
    }
}
