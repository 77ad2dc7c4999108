/*
 * Describes a strict-mode violation for a fragment being reused, and keeps the ID the fragment
 * held before. The message is built from the fragment's string form and that ID before the null
 * checks run.
 */
package io.nn.lpop;

import androidx.fragment.app.Fragment;
import androidx.annotation.NonNull;
import androidx.fragment.app.strictmode.Violation;
import kotlin.jvm.internal.Intrinsics;

public final class FragmentReuseViolation extends Violation {

    @NonNull
    private final String previousFragmentId;

    /**
     * Intrinsics checks both arguments for null after super has already used them in the message.
     */
    public FragmentReuseViolation(@NonNull Fragment fragment, @NonNull String previousFragmentId) {
        super(fragment, "Attempting to reuse fragment " + fragment + " with previous ID " + previousFragmentId);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(previousFragmentId, "previousFragmentId");
        this.previousFragmentId = previousFragmentId;
    }

    @NonNull
    public final String getPreviousFragmentId() {
        return this.previousFragmentId;
    }
}
