package com.ixsalin.iptv.android.activities;

import io.nn.lpop.BaseActivity;

/**
 * The movies / series screen (the sort dialog shows its "recently added" row there).
 */
public class MovieSeriesActivity extends BaseActivity {

    /** The profile shown, the grid's content ("movie", "series" or "episodes") and the parental passcode. */
    public com.ixsalin.iptv.android.models.ConnectionInfoModel connectionInfo;
    public String mediaType;
    public String passcode;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.watch.it.purple.R.layout.activity_movie_series_detail);
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        mediaType = getIntent().getStringExtra("media_type");
        // Read once at creation; a passcode changed later is not seen until the activity is
        // recreated.
        passcode = com.ixsalin.iptv.android.MyApplication.getInstance().getPrefManager().getParentalPassword();
        // On recreation the fragment manager restores the list fragment, so replacing it again
        // would reset it. commit() is asynchronous, so the list is not attached yet when onCreate
        // returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(com.watch.it.purple.R.id.fragment_container,
                    com.ixsalin.iptv.android.fragments.MovieSeriesListFragment.newInstance(mediaType,
                            getIntent().getStringExtra("category_name"))).commit();
        }
    }
}
