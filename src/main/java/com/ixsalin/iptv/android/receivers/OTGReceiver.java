package com.ixsalin.iptv.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the USB (OTG) permission answer; the recording dialogs only keep a reference to it.
 */
public class OTGReceiver extends BroadcastReceiver {
    /**
     * Does nothing on receive; the answer it gets is dropped.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
