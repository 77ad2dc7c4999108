/*
 * Shows a movie or series detail screen by hosting one NetflixMovieSeriesDetailFragment. onCreate
 * sets the layout and window, then readIntentExtras reads the connection, media model and adapter
 * position from the intent and calls loadDetailFragment, which swaps the fragment into the
 * container. Key presses go to that fragment first, and only keys it does not handle reach the
 * base activity.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.microsoft.appcenter.analytics.Analytics;
import com.ixsalin.iptv.android.fragments.NetflixMovieSeriesDetailFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.watch.it.purple.R;

import io.nn.lpop.AnalyticsHelper;
import io.nn.lpop.BaseActivity;

public class NetflixMovieSeriesDetailActivity extends BaseActivity {
    public static final String TAG = "NFMovieSeriesDetailActi";
    public ConnectionInfoModel connectionInfo;
    public BaseModel mediaModel;
    /**
     * Adapter position from the intent extra "adapterpos", or -1 when that extra is absent.
     */
    public int cpos;
    public Fragment currentFragment;
    public FragmentManager fragmentManager;
    public NetflixMovieSeriesDetailActivity activityRef;
    /** Where a favourite change came from, told with the change. */
    public String favouriteSource = "detail";
    /** No ad SDK is in this build: stays null, as on the dashboard. */
    public Object rewardedAd;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_series_detail);
        UtilMethods.setupWindow(this);
        activityRef = this;
        initEmptyHook();
        readIntentExtras();
        AnalyticsHelper.getInstance().logScreenView("ACTIVITY ", "NetflixMovieSeriesDetail");
    }

    public final void initEmptyHook() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e(TAG, "onKeyDown: called");
        if (currentFragment != null && currentFragment instanceof NetflixMovieSeriesDetailFragment) {

            // A true result means the fragment consumed the key, so the activity returns without
            // passing it to the base handler.
            boolean b = ((NetflixMovieSeriesDetailFragment) currentFragment)
                    .handleKeyDown(keyCode, event);
            if (b)
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void loadDetailFragment() {
        Analytics.trackEvent("Movie Series Screen");
        // The media model from the intent is passed as read, so a missing "media_model" extra
        // reaches the fragment as null.
        currentFragment = NetflixMovieSeriesDetailFragment.newInstance(mediaModel, "");

        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment's class name is used as its tag, so the current fragment can be looked up
        // by that name later.
        transaction.replace(R.id.fragment_container, currentFragment, currentFragment.getClass().getName());
        transaction.commit();
    }

    public final void readIntentExtras() {
        // Must be set before loadDetailFragment runs, since that method begins its transaction on
        // this manager and would fail while it is still null.
        fragmentManager = getSupportFragmentManager();
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        mediaModel = getIntent().getParcelableExtra("media_model");
        cpos = getIntent().getIntExtra("adapterpos", -1);
        loadDetailFragment();
    }
}
