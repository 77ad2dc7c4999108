package io.nn.lpop;

/**
 * Runs a task synchronously and returns its result.
 */
@RunnerApi
public interface Runner {
    <T> T run(Task<T> task);

    /**
     * The unit of work that a Runner executes synchronously.
     */
    interface Task<T> {
        T execute();
    }
}
