/*
 * Extends OptionsBase with getters for a Params object, an integer limit and an enabled flag.
 */
package io.nn.lpop;

public interface OptionsParams extends OptionsBase {
  Params getParams();
  int getLimit();
  boolean isEnabled();
}
