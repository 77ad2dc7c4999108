/*
 * Holds typed references to the views of the fragment_netflix layout: inflate builds the view tree
 * from the layout resource, then bind looks up the guideline, progress bar and logo by id and
 * wraps them with the root. Once construction succeeds, every field is non-null, because bind
 * throws rather than return a partial binding.
 */
package io.nn.lpop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;

import com.watch.it.purple.R;

/**
 * View binding for the fragment_netflix layout.
 */
public final class FragmentNetflixBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final Guideline frameTopNavGuideline;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ImageView topLogo;

    public FragmentNetflixBinding(@NonNull FrameLayout rootView,
            @NonNull Guideline frameTopNavGuidelineLogo, @NonNull ProgressBar progressBar,
            @NonNull ImageView topLogo) {
        this.rootView = rootView;
        this.frameTopNavGuideline = frameTopNavGuidelineLogo;
        this.progressBar = progressBar;
        this.topLogo = topLogo;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNetflixBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout params declared on the XML root are not applied to the
        // inflated view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNetflixBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The tree is always inflated unattached, so the parent only supplies layout params, and
        // attaching is done explicitly by addView.
        View root = inflater.inflate(R.layout.fragment_netflix, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNetflixBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so after a failed lookup it holds the id of the
        // first missing view; for example, if the progress bar is absent, the error names
        // progress_bar and top_logo is never searched.
        int id;
        id = R.id.frame_top_nav_guideline_logo;
        Guideline frameTopNavGuidelineLogo = ViewFinder.findChildViewById(rootView, id);
        if (frameTopNavGuidelineLogo != null) {
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewFinder.findChildViewById(rootView, id);
            if (progressBar != null) {
                id = R.id.top_logo;
                ImageView topLogo = ViewFinder.findChildViewById(rootView, id);
                if (topLogo != null) {
                    // rootView must be a FrameLayout, otherwise this cast throws
                    // ClassCastException.
                    return new FragmentNetflixBinding((FrameLayout) rootView,
                            frameTopNavGuidelineLogo, progressBar, topLogo);
                }
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
