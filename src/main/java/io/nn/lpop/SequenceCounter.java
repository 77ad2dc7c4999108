/*
 * Hands out increasing long values from one shared counter: each nextValue call atomically adds
 * one to the volatile field through the field updater, so the first call returns 2.
 */
package io.nn.lpop;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import org.jetbrains.annotations.NotNull;

public final class SequenceCounter {
    public static final AtomicLongFieldUpdater numberUpdater = AtomicLongFieldUpdater.newUpdater(SequenceCounter.class, "number");
    @NotNull
    private volatile long number = 1L;

    public final long nextValue() {
        return numberUpdater.incrementAndGet(this);
    }
}
