/*
 * Study tab: shows a title bar with a search icon and seven category tiles. Each tile opens
 * MusicCategoryActivity with an integer type extra, and the search icon opens SearchActivity. The
 * newInstance factory puts two strings into the arguments Bundle, and onCreate copies them into
 * mParam1 and mParam2, so the values come back when the system re-creates the fragment from its
 * arguments.
 */
package com.syvorix.student.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvorix.student.MusicCategoryActivity;
import com.syvorix.student.R;
import com.syvorix.student.SearchActivity;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link StudyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StudyFragment extends Fragment implements View.OnClickListener{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same strings.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * The framework re-creates fragments through this no-argument constructor, which is why
     * parameters travel through setArguments and not through constructor arguments.
     */
    public StudyFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment StudyFragment.
     */
    public static StudyFragment newInstance(String param1, String param2) {
        StudyFragment fragment = new StudyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made with the plain constructor, and both
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study, container, false);
        ImageView left = (ImageView) view.findViewById(R.id.btn_img_action_bar_imageView_left);
        ImageView right = (ImageView) view.findViewById(R.id.btn_img_action_bar_imageView_right);

        ((TextView)view.findViewById(R.id.btn_img_action_bar_textView_middle)).setText("学音悦");

        view.findViewById(R.id.relative_hot).setOnClickListener(this);
        view.findViewById(R.id.relative_1).setOnClickListener(this);
        view.findViewById(R.id.relative_2).setOnClickListener(this);
        view.findViewById(R.id.relative_3).setOnClickListener(this);
        view.findViewById(R.id.relative_4).setOnClickListener(this);
        view.findViewById(R.id.relative_5).setOnClickListener(this);
        view.findViewById(R.id.relative_6).setOnClickListener(this);

        // The left icon is hidden, and the right one becomes a search button handled in onClick.
        left.setVisibility(View.GONE);
        right.setImageResource(R.mipmap.icon_search);
        right.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // One Intent is built up front, and only the type extra differs per tile. The ids do not
        // map to the type values in order: relative_hot sends 7, relative_4 sends 6 and relative_6
        // sends 4, while tiles 1, 2, 3 and 5 send their own number.
        Intent intent = new Intent(getActivity(), MusicCategoryActivity.class);
        switch (v.getId()) {
            case R.id.relative_hot:
                intent.putExtra("type", 7);
                startActivity(intent);
                break;
            case R.id.relative_1:
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.relative_2:
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.relative_3:
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.relative_4:
                intent.putExtra("type", 6);
                startActivity(intent);
                break;
            case R.id.relative_5:
                intent.putExtra("type", 5);
                startActivity(intent);
                break;
            case R.id.relative_6:
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            case R.id.btn_img_action_bar_imageView_right:
                // Search starts a separate Intent with no extras.
                Intent intent1 = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent1);
                break;
        }
    }
    /**
     * Callback contract with a single method taking a Uri.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
