/*
 * Shows one page of interest checkboxes and a row of six tab headers; pressing another header
 * swaps a new fragment for that tab into R.id.enjoy_container. The choices are kept in the static
 * UpdateEnjoyActivity.enjoyList, not in the fragment. Each checkbox is ticked on creation when its
 * text is in the list, and ticking or unticking writes back by that text. So choices survive tab
 * switches and view rebuilds.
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

/**
 * The first of six tabs of the interest picker (乐器), the one UpdateEnjoyActivity opens on. Its
 * checkboxes read and write the static UpdateEnjoyActivity.enjoyList, keyed by checkbox text.
 */
public class EnjoyFragment1 extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    /**
     * Header views in tab order. Index 0 is this page and onClick has no case for it, so clicking
     * it does nothing.
     */
    int[] tabId = new int[]{R.id.fragment1_tab1, R.id.fragment1_tab2, R.id.fragment1_tab3, R.id.fragment1_tab4, R.id.fragment1_tab5, R.id.fragment1_tab6};
    /**
     * Nine checkboxes; the label text of each is the key stored in enjoyList.
     */
    int[] checkId = new int[]{R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4, R.id.checkBox5, R.id.checkBox6, R.id.checkBox7, R.id.checkBox8, R.id.checkBox33};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enjoy_fragment1, container, false);

        //设置标题监听事件
        for (int i=0;i<tabId.length;i++){
            view.findViewById(tabId[i]).setOnClickListener(this);
        }
        //设置CheckBox内容
        CheckBox checkBox;
        for (int i=0; i<checkId.length; i++){
            checkBox = (CheckBox) view.findViewById(checkId[i]);
            // State is restored before the listener is attached, so this setChecked does not run
            // onCheckedChanged.
            if (UpdateEnjoyActivity.enjoyList.contains(checkBox.getText().toString())){
                checkBox.setChecked(true);
            }
            checkBox.setOnCheckedChangeListener(this);
        }
        return view;
    }

    /**
     * 切换Fragment
     */
    private void replaceView(Fragment fragment){
        // replace drops whatever tab fragment sits in the container. The transaction is not added
        // to the back stack, so Back does not step through earlier tabs.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.enjoy_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            // Adding only when the label is absent keeps this method from creating duplicates, so
            // a single remove on untick takes the label out.
            if (!UpdateEnjoyActivity.enjoyList.contains(buttonView.getText().toString())){
                UpdateEnjoyActivity.enjoyList.add(buttonView.getText().toString());
            }
        }else {
            UpdateEnjoyActivity.enjoyList.remove(buttonView.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment1_tab2:
                replaceView(new EnjoyFragment2());
                break;
            case R.id.fragment1_tab3:
                replaceView(new EnjoyFragment3());
                break;
            case R.id.fragment1_tab4:
                replaceView(new EnjoyFragment4());
                break;
            case R.id.fragment1_tab5:
                replaceView(new EnjoyFragment5());
                break;
            case R.id.fragment1_tab6:
                replaceView(new EnjoyFragment6());
                break;
        }
    }
}
