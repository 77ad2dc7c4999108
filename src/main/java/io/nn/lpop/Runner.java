package io.nn.lpop;

import androidx.annotation.WorkerThread;

/**
 * Runs a task synchronously and returns its result.
 */
@WorkerThread
public interface Runner {
    <T> T run(Task<T> task);

    /**
     * The unit of work that a Runner executes synchronously.
     */
    interface Task<T> {
        T execute();
    }
}
