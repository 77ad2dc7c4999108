package com.ixsalin.iptv.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Receives a reminder's alarm (a PendingIntent.getBroadcast keyed by the reminder's uid) and
 * tells the user the programme ("name" extra) is starting.
 */
public class MyIntentService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra is read as a String; any other type yields null.
        String name = intent.getStringExtra("name");
        // An alarm without a "name" extra shows nothing.
        if (name != null) Toast.makeText(context, name, Toast.LENGTH_LONG).show();
    }
}
