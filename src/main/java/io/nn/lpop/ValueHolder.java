/*
 * Declares a mutable slot holding one untyped Object, read with getValue and replaced with
 * setValue.
 */
package io.nn.lpop;

public interface ValueHolder {

    Object getValue();

    void setValue(Object obj);
}
