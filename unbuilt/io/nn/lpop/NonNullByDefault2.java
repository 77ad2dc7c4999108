/*
 * Marks a type so that, under the JSR-305 TypeQualifierDefault rule, its fields, method returns
 * and parameters default to non-null, and it is kept at runtime.
 */
package io.nn.lpop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.annotation.Nonnull;
import javax.annotation.meta.TypeQualifierDefault;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Nonnull
@TypeQualifierDefault({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@NullabilityQualifier
public @interface NonNullByDefault2 {
}
