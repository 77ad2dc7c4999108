/*
 * Declares a read-only key-to-value lookup with get, an untyped fetchValue, and asView returning a
 * LookupView with the same key and value types.
 */
package io.nn.lpop;

public interface Lookup<T, V> extends ReadOnly<V>, Mapping<T, V> {

    public interface LookupView<T, V> extends ReadOnlyView<V>, Mapping<T, V> {
    }

    V get(T t);

    @NotNull
    LookupView<T, V> asView();

    @Since(version = "1.1")
    @Experimental
    Object fetchValue(T key);
}
