/*
 * Hosts three tab fragments in R.id.main_tab_container, switched by a RadioGroup. Each tab is
 * created on its first selection and afterwards hidden and shown rather than replaced, with tabs
 * and current tracking them. Two NotificationCenter observers are registered in onCreate and
 * unregistered in onDestroy. They react to a search "more" request and to logout.
 */
package com.syvorix.student.view;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.syvorix.student.R;
import com.syvorix.student.notification.Notification;
import com.syvorix.student.notification.NotificationCenter;
import com.syvorix.student.notification.NotificationListener;
import com.syvorix.student.notification.NotificationName;
import com.syvorix.student.notification.NotificationObserver;

import java.util.Map;

/**
 * 主界面: 学习, 资讯, 我的 三个标签页.
 * 搜索页的 "更多" (SEARCH_MORE) 回到这里在学习页显示; 退出登录 (USER_LOGOUT) 后重建 "我的" 页.
 */
public class MainTabActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final int STUDY = 0;
    private static final int NEWS = 1;
    private static final int MINE = 2;
    private static final int[] TAB_IDS = {R.id.tab_study, R.id.tab_news, R.id.tab_mine};
    /**
     * Indexed by STUDY, NEWS and MINE; a null slot means the tab has not been created yet or was
     * dropped after logout.
     */
    private final Fragment[] tabs = new Fragment[TAB_IDS.length];
    private Fragment current;
    private NotificationObserver searchMoreObserver;
    private NotificationObserver logoutObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        RadioGroup group = (RadioGroup) findViewById(R.id.main_tab_group);
        group.setOnCheckedChangeListener(this);
        // Checking the study tab triggers onCheckedChanged, and so show(STUDY), when that tab was
        // not already checked.
        group.check(TAB_IDS[STUDY]);

        searchMoreObserver = NotificationCenter.getInstance().register(new String[]{NotificationName.SEARCH_MORE}, new NotificationListener() {
            @Override
            public void handleNotification(Notification notification) {
                Map<?, ?> body = (Map<?, ?>) notification.getBody();
                // 关掉上面的搜索页, 回到主界面
                Intent intent = new Intent(MainTabActivity.this, MainTabActivity.class);
                // CLEAR_TOP with SINGLE_TOP finishes the activities above this one and reuses this
                // instance instead of creating a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                ((RadioGroup) findViewById(R.id.main_tab_group)).check(TAB_IDS[STUDY]);
                // Runs the pending tab transaction now, so the study fragment is added before
                // displayClass talks to it.
                getFragmentManager().executePendingTransactions();
                displayClass((Integer) body.get("type"), (String) body.get("keyword"));
            }
        });
        logoutObserver = NotificationCenter.getInstance().register(new String[]{NotificationName.USER_LOGOUT}, new NotificationListener() {
            @Override
            public void handleNotification(Notification notification) {
                // "我的" 页重建后显示未登录的样子
                if (tabs[MINE] != null) {
                    // The removed fragment is dropped from tabs, so selecting the mine tab later
                    // creates a fresh one.
                    getFragmentManager().beginTransaction().remove(tabs[MINE]).commit();
                    boolean shown = current == tabs[MINE];
                    tabs[MINE] = null;
                    if (shown) {
                        // current is cleared so that show() does not try to hide the fragment that
                        // was just removed.
                        current = null;
                        show(MINE);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the center from calling back into this destroyed activity.
        NotificationCenter.getInstance().unregister(searchMoreObserver.getId());
        NotificationCenter.getInstance().unregister(logoutObserver.getId());
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Maps the checked RadioButton id to its tab index by its position in TAB_IDS.
            if (TAB_IDS[i] == checkedId) {
                show(i);
            }
        }
    }

    private void show(int index) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (tabs[index] == null) {
            tabs[index] = newTab(index);
            if (tabs[index] != null) {
                transaction.add(R.id.main_tab_container, tabs[index]);
            }
        } else {
            transaction.show(tabs[index]);
        }
        // If newTab returned null, current becomes null and nothing is added.
        current = tabs[index];
        // 搜索页的 "更多" 在主界面停住 (状态已保存) 时切换标签
        transaction.commitAllowingStateLoss();
    }

    private Fragment newTab(int index) {
        switch (index) {
            case STUDY: return new StudyTab();
            case NEWS: return new NewsTab();
            case MINE: return new MineTab();
            default:
                return null;
        }
    }

    /** 学习页按类型 (1 私教, 2 小班, 3 定制) 显示关键字的课程 */
    private void displayClass(int type, String keyword) {
        if (tabs[STUDY] != null) {
            ((StudyTab) tabs[STUDY]).displayClass(type, keyword);
        }
    }
}
