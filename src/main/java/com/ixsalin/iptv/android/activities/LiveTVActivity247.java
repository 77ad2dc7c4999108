package com.ixsalin.iptv.android.activities;

import io.nn.lpop.BaseActivity;

/**
 * The 24/7 channels screen.
 */
public class LiveTVActivity247 extends BaseActivity {
}
