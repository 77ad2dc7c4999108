package io.nn.lpop;

/**
 * Build constants of the view binding library.
 */

public final class BuildConfig {

 public static final boolean DEBUG = false;
 


public static final java.lang.String LIBRARY_PACKAGE_NAME = "androidx.viewbinding";
 


public static final java.lang.String BUILD_TYPE = "release";
}
