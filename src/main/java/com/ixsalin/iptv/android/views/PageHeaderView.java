/*
 * Inflates one header layout into this LinearLayout and exposes its parts as public fields, so
 * screens reach the title, subtitle, search field and buttons directly. The back button is the
 * only control wired here: it calls onBackPressed on the hosting activity.
 */
package com.ixsalin.iptv.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.watch.it.purple.R;

/**
 * The header of the list screens: back button, title, subtitle and a search field.
 */
public class PageHeaderView extends LinearLayout {
    public final View btnBack;
    public final TextView txtTitle;
    public final TextView txtSubtitle;
    public final SearchEditTextView header_search;

    public PageHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this header itself, and
        // the findViewById calls below search among them.
        LayoutInflater.from(context).inflate(R.layout.view_page_header, this, true);
        btnBack = findViewById(R.id.header_back);
        txtTitle = findViewById(R.id.header_title);
        txtSubtitle = findViewById(R.id.header_subtitle);
        header_search = findViewById(R.id.header_search);
        titleContainer = findViewById(R.id.header_title_container);
        searchContainer = findViewById(R.id.header_search_container);
        addButton = findViewById(R.id.header_add);
        sortButton = findViewById(R.id.header_sort);
        filterButton = findViewById(R.id.header_filter);
        rightButton = findViewById(R.id.header_right);
        menuButton = findViewById(R.id.header_menu);
        btnBack.setOnClickListener(v -> {
            // When the view's context is not an Activity, such as a wrapped theme context, the
            // click does nothing.
            if (context instanceof android.app.Activity) ((android.app.Activity) context).onBackPressed();
        });
    }

    /** The title block and the search block (search field and its buttons), shown one at a time. */
    public View titleContainer, searchContainer;
    public View addButton, sortButton, filterButton, rightButton, menuButton;
}
