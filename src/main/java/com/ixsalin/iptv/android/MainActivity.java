package com.ixsalin.iptv.android;

import android.content.Intent;
import android.os.Bundle;

import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;

import io.nn.lpop.BaseActivity;

/**
 * Where the account and device logins land: the profiles of the signed-in user.
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, PlaylistLoginActivity.class));
        // finish() takes this screen off the back stack, so Back from the login screen never
        // returns here.
        finish();
    }
}
