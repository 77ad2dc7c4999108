package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.watch.it.purple.R;

import io.nn.lpop.BaseActivity;

/**
 * The settings page named by the "req_name" extra ("req_tag" is its number); without one, the Settings page.
 */
public class SettingsFragmentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        String name = getIntent().getStringExtra("req_name");
        // Without req_name the title is the Settings string; req_tag is not read here.
        title.setText(name != null ? name : getString(R.string.str_settings));
        setContentView(title);
    }
}
