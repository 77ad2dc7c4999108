/*
 * Presents two login choices and hands the chosen one to the host activity. onCreate casts the
 * host to PlaylistLoginActivity and keeps it, so this fragment only works inside that activity.
 * onCreateView inflates the layout, and initViews gives both buttons a label, icon, font and a
 * height taken from a dimension resource, then registers the fragment as their click listener. A
 * click is mapped by view id to a step number passed to switchToStep.
 */
package com.ixsalin.iptv.android.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.views.SplashSubBtnTextView;
import com.watch.it.purple.R;

public class LoginOptionsFragments extends Fragment  implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private PlaylistLoginActivity activity;
    private String mParam1,mParam2;

    //XML
    private SplashSubBtnTextView m3uButton,xstreamButton;
    private ImageView logoView;

    public LoginOptionsFragments() {
    }


    /**
     * Stores both strings in the argument bundle so they are restored with the fragment; onCreate
     * copies them back into mParam1 and mParam2.
     */
    public static LoginOptionsFragments newInstance(String param1, String param2) {
        LoginOptionsFragments fragment = new LoginOptionsFragments();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached activity is needed before onCreateView, since initViews reads strings,
        // resources and the font through it.
        activity =  (PlaylistLoginActivity)getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_login_options_fragments, container, false);
        initViews(view);
        return view;
    }



    private void initViews(View view) {
        m3uButton = view.findViewById(R.id.text_btn_m3u);
        xstreamButton = view.findViewById(R.id.text_btn_xstream);
        logoView = view.findViewById(R.id.app_logo_main);

        m3uButton.setButtonData(activity.getString(R.string.fragment_live_load_playlist_from_url),17, R.drawable.ic_person_black_24dp, (int) activity.getResources().getDimension(R.dimen.teqiq_dashboard_btn_height));
        // Gives the first option initial focus so key navigation starts there.
        m3uButton.requestFocus();
        // One typeface is loaded once and shared by both buttons.
        Typeface iconfont = ResourcesCompat.getFont(activity, R.font.roboto_medium_500);
        m3uButton.textView.setTypeface(iconfont);

        xstreamButton.textView.setTypeface(iconfont);
        xstreamButton.setButtonData(activity.getString(R.string.fragment_live_login_with_xstream_url),17, R.drawable.ic_person_black_24dp, (int) activity.getResources().getDimension(R.dimen.teqiq_dashboard_btn_height));

        m3uButton.setOnClickListener(this);
        xstreamButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Any other view id reaches the empty default and is ignored.
        switch (view.getId()){
            case R.id.text_btn_m3u:
                activity.switchToStep(3);
                break;
            case R.id.text_btn_xstream:
                activity.switchToStep(4);
                break;
            default:
        }
    }



}
