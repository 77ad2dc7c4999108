package com.ixsalin.iptv.android.activities;

/** Opens the dashboard from the app's start for tests of other packages. */
public class DashboardTestAccess {
    public static DashBoardActivity open(String stubUrl) {
        DashboardTest.stubUrl = stubUrl;
        return DashboardTest.openDashboard();
    }
}
