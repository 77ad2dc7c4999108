/*
 * Predicate that casts its argument to Uri and tests it with UriFilter's shared matcher. negate,
 * and, and or delegate to PredicateUtils.
 */
package io.nn.lpop;

import android.net.Uri;

public final class UriPredicate implements Predicate {
    @Override
    public Predicate negate() {
        return PredicateUtils.negate(this);
    }

    @Override
    public final boolean test(Object o) {
        // A non-Uri argument throws ClassCastException.
        return UriFilter.matcher.matches((Uri) o);
    }

    @Override
    public Predicate and(Predicate other) {
        return PredicateUtils.and(this, other);
    }

    @Override
    public Predicate or(Predicate other) {
        return PredicateUtils.or(this, other);
    }
}
