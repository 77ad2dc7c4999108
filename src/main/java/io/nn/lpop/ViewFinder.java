package io.nn.lpop;

import android.view.View;
import android.view.ViewGroup;

/**
 * View lookups of the *Binding classes.
 */
public class ViewFinder {
    /** The view with the id below the root (the root itself excluded), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            // findViewById also checks the child itself, so each child's whole subtree is searched
            // in child order, and the first match wins. A wrong T fails at the caller.
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) return (T) view;
        }
        return null;
    }
}
