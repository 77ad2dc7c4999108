/*
 * Holds two constant string keys, each equal to its lowercase name.
 */
package io.nn.lpop;

import org.jetbrains.annotations.NotNull;

public final class ParamKeys {
  @NotNull
public static final String PARAM1 = "param1";

  @NotNull
public static final String PARAM2 = "param2";

}
