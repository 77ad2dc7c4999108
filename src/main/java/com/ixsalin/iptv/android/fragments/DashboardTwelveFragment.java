/*
 * Static helper that opens the dashboard activity as a new task, closing any activities stacked
 * above an existing dashboard.
 */
package com.ixsalin.iptv.android.fragments;

import android.content.Context;
import android.content.Intent;

import com.ixsalin.iptv.android.activities.DashBoardActivity;

/**
 * Opens the dashboard afresh (from the channel report dialog).
 */
public class DashboardTwelveFragment {
    public static void openDashboard(Context context) {
        Intent intent = new Intent(context, DashBoardActivity.class);
        // NEW_TASK lets a context that is not an activity start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
