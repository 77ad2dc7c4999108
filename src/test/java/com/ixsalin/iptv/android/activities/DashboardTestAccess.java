package com.ixsalin.iptv.android.activities;

import android.content.Intent;

import com.ixsalin.iptv.android.AppTestSupport;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import org.robolectric.Robolectric;

/** Opens the dashboard from the app's start for tests of other packages. */
public class DashboardTestAccess {
    /** Through a saved panel profile of the stub's user alice. */
    public static DashBoardActivity open(String stubUrl) {
        // openDashboard takes the stub URL from this static field.
        DashboardTest.stubUrl = stubUrl;
        return DashboardTest.openDashboard();
    }

    /** Through a saved M3U playlist profile (no panel login) of the stub's playlist and guide. */
    public static DashBoardActivity openPlaylist(String stubUrl) {
        ConnectionInfoModel c = new ConnectionInfoModel();
        c.setFriendly_name("List");
        c.setType("playlist");
        c.setDomain_url(stubUrl + "/get.php?username=alice&password=secret&type=m3u_plus");
        c.setEpg_url(stubUrl + "/xmltv.php?username=alice&password=secret");
        // Same expire date as FetchDataTest.seed uses.
        c.setExpire_date(-1);
        AppDatabase.getInstance(MyApplication.getContext()).insertConnection(c);
        // openProfile clicks the first profile in the list, so this profile should be the only one
        // saved.
        Intent next = AppTestSupport.nextStarted(FetchDataTest.openProfile());
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, next).setup().get();
        AppTestSupport.waitFor(() -> dashboard.browserViewModel.getHomeContent().getValue() != null);
        return dashboard;
    }
}
