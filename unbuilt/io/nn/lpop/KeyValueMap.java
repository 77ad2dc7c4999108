/*
 * Abstract generic map type that declares no members; all behavior comes from BaseMap.
 */
package io.nn.lpop;

@Keep
@NullabilityQualifier
public abstract class KeyValueMap<K, V> extends BaseMap<K, V> {
}
