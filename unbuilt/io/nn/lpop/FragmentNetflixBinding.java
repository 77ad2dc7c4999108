package io.nn.lpop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.Guideline;

import com.watch.it.purple.R;

/**
 * View binding for the fragment_netflix layout.
 */
public final class FragmentNetflixBinding implements ViewBinding {
    @NonNull2
    public final FrameLayout rootView;

    @NonNull2
    public final Guideline frameTopNavGuideline;

    @NonNull2
    public final ProgressBar progressBar;

    @NonNull2
    public final ImageView topLogo;

    public FragmentNetflixBinding(@NonNull2 FrameLayout rootView,
            @NonNull2 Guideline frameTopNavGuidelineLogo, @NonNull2 ProgressBar progressBar,
            @NonNull2 ImageView topLogo) {
        this.rootView = rootView;
        this.frameTopNavGuideline = frameTopNavGuidelineLogo;
        this.progressBar = progressBar;
        this.topLogo = topLogo;
    }

    @Override
    @NonNull2
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull2
    public static FragmentNetflixBinding inflate(@NonNull2 LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull2
    public static FragmentNetflixBinding inflate(@NonNull2 LayoutInflater inflater,
            @Nullable2 ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_netflix, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull2
    public static FragmentNetflixBinding bind(@NonNull2 View rootView) {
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
                    return new FragmentNetflixBinding((FrameLayout) rootView,
                            frameTopNavGuidelineLogo, progressBar, topLogo);
                }
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
