package com.ixsalin.iptv.android.activities;

import io.nn.lpop.BaseActivity;

/**
 * The movies / series screen (the sort dialog shows its "recently added" row there).
 */
public class MovieSeriesActivity extends BaseActivity {
}
