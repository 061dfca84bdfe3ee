/*
 * Sixth page of the interest picker, with eight CheckBoxes tied by label text to the static
 * UpdateEnjoyActivity.enjoyList shared by every page. onCreateView ticks boxes whose labels are
 * already stored, then listens for changes that add or remove labels. Clicking any other page's
 * tab replaces R.id.enjoy_container with a new instance of that page.
 */
package com.syvorix.student.user.enjoy.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.syvorix.student.R;
import com.syvorix.student.user.UpdateEnjoyActivity;

public class EnjoyFragment6 extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    /**
     * Tabs in page order. fragment6_tab6 is this page and has no case in onClick.
     */
    int[] tabId = new int[]{R.id.fragment6_tab1, R.id.fragment6_tab2, R.id.fragment6_tab3, R.id.fragment6_tab4, R.id.fragment6_tab5, R.id.fragment6_tab6};
    /**
     * Eight boxes, checkBox17 to checkBox24; their texts are the values stored in enjoyList.
     */
    int[] checkId = new int[]{R.id.checkBox17, R.id.checkBox18, R.id.checkBox19, R.id.checkBox20, R.id.checkBox21, R.id.checkBox22, R.id.checkBox23,R.id.checkBox24};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enjoy_fragment6, container, false);

        //设置标题监听事件
        for (int i=0;i<tabId.length;i++){
            view.findViewById(tabId[i]).setOnClickListener(this);
        }
        //设置CheckBox内容
        CheckBox checkBox;
        for (int i=0; i<checkId.length; i++){
            checkBox = (CheckBox) view.findViewById(checkId[i]);
            // A box is ticked only if its label string matches an entry exactly.
            if (UpdateEnjoyActivity.enjoyList.contains(checkBox.getText().toString())){
                checkBox.setChecked(true);
            }
            // Set after the possible setChecked, so the restore does not pass through
            // onCheckedChanged.
            checkBox.setOnCheckedChangeListener(this);
        }
        return view;
    }

    /**
     * 切换Fragment
     */
    private void replaceView(Fragment fragment){
        // The replace is committed without a back-stack entry, so back leaves the host screen.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.enjoy_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A tick adds the label unless present, and an untick removes it if present, so enjoyList
        // holds each label once.
        if (isChecked){
            if (!UpdateEnjoyActivity.enjoyList.contains(buttonView.getText().toString())){
                UpdateEnjoyActivity.enjoyList.add(buttonView.getText().toString());
            }
        }else {
            if (UpdateEnjoyActivity.enjoyList.contains(buttonView.getText().toString())){
                UpdateEnjoyActivity.enjoyList.remove(buttonView.getText().toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Each tab builds a new page, which rebuilds its ticks from enjoyList.
            case R.id.fragment6_tab1:
                replaceView(new EnjoyFragment1());
                break;
            case R.id.fragment6_tab2:
                replaceView(new EnjoyFragment2());
                break;
            case R.id.fragment6_tab3:
                replaceView(new EnjoyFragment3());
                break;
            case R.id.fragment6_tab4:
                replaceView(new EnjoyFragment4());
                break;
            case R.id.fragment6_tab5:
                replaceView(new EnjoyFragment5());
                break;
        }
    }
}
