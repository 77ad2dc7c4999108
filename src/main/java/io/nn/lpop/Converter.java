/*
 * Converts a value of type T into type D, given the Kotlin property involved.
 */
package io.nn.lpop;

import kotlin.SinceKotlin;
import kotlin.reflect.KProperty;
import org.jetbrains.annotations.NotNull;

@SinceKotlin(version = "1.4")
public interface Converter <T , D>{
    D convert(T value, @NotNull KProperty<?> property);
}
