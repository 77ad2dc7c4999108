package io.nn.lpop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Source retention only, and only on annotation types, so it is absent from compiled classes.
 */
@io.nn.lpop.Retention(AnnotationRetention.SOURCE)
@io.nn.lpop.Target(allowedTargets = AnnotationTarget.ANNOTATION_CLASS)
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface OptInRequirement {
	boolean open() default false;

	String[] value() default {};
}
