package io.nn.lpop;

import java.util.concurrent.Callable;

/**
 * A callable that returns a value.
 *
 * @param <T> Value the callable returns.
 */
public interface ValueCallable<T> extends Callable<T> {

  /**
   * Calls the callable, returning some value.
   */
  @Override
  T call();
}
