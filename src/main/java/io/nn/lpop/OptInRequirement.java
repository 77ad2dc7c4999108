/*
 * Declares a meta-annotation that can only be placed on other annotation types in both Java and
 * Kotlin and is dropped after compilation; it carries a boolean flag that defaults to false and a
 * string array that defaults to empty.
 */
package io.nn.lpop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@kotlin.annotation.Target(allowedTargets = AnnotationTarget.ANNOTATION_CLASS)
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface OptInRequirement {
	boolean open() default false;

	String[] value() default {};
}
