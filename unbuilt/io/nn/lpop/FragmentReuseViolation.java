package io.nn.lpop;

import androidx.fragment.app.Fragment;

public final class FragmentReuseViolation extends FragmentViolation {

    @NonNull
    private final String previousFragmentId;

    public FragmentReuseViolation(@NonNull Fragment fragment, @NonNull String previousFragmentId) {
        super(fragment, "Attempting to reuse fragment " + fragment + " with previous ID " + previousFragmentId);
        ArgChecks.checkNotNullParameter(fragment, "fragment");
        ArgChecks.checkNotNullParameter(previousFragmentId, "previousFragmentId");
        this.previousFragmentId = previousFragmentId;
    }

    @NonNull
    public final String getPreviousFragmentId() {
        return this.previousFragmentId;
    }
}
