/*
 * Builds its two children in code, icon first and then label, and lets setButtonData fill them and
 * set the row's height.
 */
package com.ixsalin.iptv.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A focusable button of the start screens: an icon beside a label.
 */
public class SplashSubBtnTextView extends LinearLayout {
    public final TextView textView;
    public final ImageView imageView;

    public SplashSubBtnTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setFocusable(true);
        setClickable(true);
        imageView = new ImageView(context);
        textView = new TextView(context);
        addView(imageView);
        addView(textView);
    }

    public void setButtonData(String text, int gravity, int iconRes, int height) {
        textView.setText(text);
        setGravity(gravity);
        imageView.setImageResource(iconRes);
        // Layout params exist only once the view has been given some, for example by being added
        // to a parent. A call before that applies the text, gravity and icon but leaves the height
        // unchanged.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }
}
