package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.widget.TextView;

import io.nn.lpop.BaseActivity;

/**
 * The settings page named by the "req_name" extra ("req_tag" is its number).
 */
public class SettingsFragmentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("req_name"));
        setContentView(title);
    }
}
