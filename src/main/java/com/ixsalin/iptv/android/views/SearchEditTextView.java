/*
 * Turns every edit of the text into one onSearch call with the whole current text, through a text
 * watcher added in the constructor.
 */
package com.ixsalin.iptv.android.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The search field of the list headers: reports each change of its text to a SearchListener.
 */
public class SearchEditTextView extends AppCompatEditText {

    public interface SearchListener {
        void onSearch(CharSequence text);
    }

    private SearchListener searchListener;

    public SearchEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                // afterTextChanged fires for programmatic setText as well as for typing, so
                // clearing the field reports an empty string. Edits made before a listener is set,
                // or while it is null, are dropped.
                if (searchListener != null) searchListener.onSearch(s.toString());
            }
        });
    }

    public void setSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }
}
