/*
 * Switches four tabs inside one container. The "select" extra, from onCreate or onNewIntent,
 * checks a radio button; the group's listener maps that button id back to an index; and show()
 * hides the current tab and adds or reveals the chosen one. Each tab's fragment is made on first
 * use and then kept in tabs. current tracks which one is visible, so activity results can be
 * passed to it.
 */
package com.syvorix.student;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.fragment.FriendFragment;
import com.syvorix.student.fragment.HomeFragment;
import com.syvorix.student.fragment.MineFragment;
import com.syvorix.student.fragment.StudyFragment;

/**
 * 主界面: 首页, 音悦圈, 学音悦, 个人中心 over one fragment container.
 * The int extra "select" picks the tab, 1 to 4 (4 = 个人中心).
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, HomeFragment.OnFragmentInteractionListener {

    /**
     * Order matters: index i here is tab i+1 in the extra and case i in newTab.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_friend, R.id.main_tab_study, R.id.main_tab_mine};
    private final Fragment[] tabs = new Fragment[TAB_IDS.length];
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup group = (RadioGroup) findViewById(R.id.main_tabs);
        group.setOnCheckedChangeListener(this);
        select(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent just received.
        setIntent(intent);
        select(intent);
    }

    private void select(Intent intent) {
        int select = intent.getIntExtra("select", 1);
        // Out-of-range values fall back to the first tab. For example, 4 checks TAB_IDS[3], the
        // mine tab, while 0 or 5 check the home tab.
        if (select < 1 || select > TAB_IDS.length) {
            select = 1;
        }
        ((RadioGroup) findViewById(R.id.main_tabs)).check(TAB_IDS[select - 1]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                show(i);
            }
        }
    }

    private void show(int index) {
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        // newTab returns null only for an index outside 0 to 3, which onCheckedChanged never
        // passes, so each tab is added once and only shown after that.
        if (tabs[index] == null) {
            tabs[index] = newTab(index);
            if (tabs[index] != null) {
                transaction.add(R.id.main_container, tabs[index]);
            }
        } else {
            transaction.show(tabs[index]);
        }
        current = tabs[index];
        transaction.commit();
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new FriendFragment();
            case 2:
                return new StudyFragment();
            case 3:
                return new MineFragment();
            default:
                return null;
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 录像等结果交给当前显示的页面
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }
}
