/*
 * Holds a single outcome for a task (a result, an exception or a cancellation) and fans it out to
 * queued listeners and continuations. The completed flag, result and exception change only inside
 * blocks synchronized on lock, while canceled is volatile so isCanceled can read it without
 * locking. Every add or continue method queues a dispatch object and then calls
 * dispatchIfComplete, so a listener registered after completion is still handed the outcome. Every
 * set or trySet method records the outcome under the lock and then dispatches outside it; the set
 * methods throw on a second completion, the trySet methods return false.
 */
package io.nn.lpop;

import android.app.Activity;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

public final class ResultTask<TResult> extends Task<TResult> {

    public final Object lock = new Object();
    /**
     * Queue of pending dispatch objects; dispatch(this) is called after each completion and after
     * each registration on an already completed task.
     */
    public final CallbackQueue callbacks = new CallbackQueue();
    @GuardedBy("mLock")
    public boolean completed;
    /**
     * Written under the lock, but volatile so isCanceled can read it without taking the lock.
     */
    public volatile boolean canceled;
    @Nullable
    @GuardedBy("mLock")
    public Object result;
    @GuardedBy("mLock")
    public Exception exception;

    @Override
    @NonNull
    public final Task<TResult> addOnSuccessListener(@NonNull Executor executor, @NonNull SuccessListener<? super TResult> successListener) {
        // Queue first, then check completion: a listener added before completion is dispatched by
        // the later set call, one added after is dispatched here.
        callbacks.add(new SuccessDispatch(executor, successListener));
        dispatchIfComplete();
        return this;
    }

    @Override
    @NonNull
    public final Task<TResult> addOnFailureListener(@NonNull Activity activity, @NonNull FailureListener failureListener) {
        // Activity overloads always run on the main thread and also register the dispatch with the
        // lifecycle fragment obtained for that activity.
        FailureDispatch failure = new FailureDispatch(TaskExecutors.MAIN_THREAD, failureListener);
        callbacks.add(failure);
        LifecycleFragment.getOrCreate(activity).addCallback(failure);
        dispatchIfComplete();
        return this;
    }

    public final void dispatchIfComplete() {
        // Only the completed flag is read under the lock; the dispatch runs after the lock is
        // released, so listener code does not run while this task's lock is held.
        synchronized (lock) {
            if (!completed) {
                return;
            }
        }

        callbacks.dispatch(this);
    }

    @Override
    @NonNull
    public final <TContinuationResult> Task<TContinuationResult> continueWithTask(@NonNull Executor executor, @NonNull Continuation<TResult, Task<TContinuationResult>> continuation) {
        // The returned task starts incomplete and is handed to the queued dispatch with the
        // continuation, so callers can chain on it before this task finishes.
        ResultTask<TContinuationResult> resultTask = new ResultTask<>();

        callbacks.add(new ChainedContinuationDispatch<>(executor, continuation, resultTask));
        dispatchIfComplete();
        return resultTask;
    }

    @Override
    @NonNull
    public final Task<TResult> addOnCompleteListener(@NonNull Executor executor, @NonNull CompleteListener<TResult> completeListener) {
        callbacks.add(new CompleteDispatch(executor, completeListener));
        dispatchIfComplete();
        return this;
    }

    @Override
    @NonNull
    public final Task<TResult> addOnCanceledListener(@NonNull Activity activity, @NonNull CancelListener cancelListener) {
        CancelDispatch cancelDispatch = new CancelDispatch(TaskExecutors.MAIN_THREAD, cancelListener);
        callbacks.add(cancelDispatch);
        LifecycleFragment.getOrCreate(activity).addCallback(cancelDispatch);
        dispatchIfComplete();
        return this;
    }

    @Override
    @NonNull
    public final Task<TResult> addOnCompleteListener(@NonNull Activity activity, @NonNull CompleteListener<TResult> completeListener) {
        CompleteDispatch completeDispatch = new CompleteDispatch(TaskExecutors.MAIN_THREAD, completeListener);
        callbacks.add(completeDispatch);
        LifecycleFragment.getOrCreate(activity).addCallback(completeDispatch);
        dispatchIfComplete();
        return this;
    }

    @Override
    @NonNull
    public final <TContinuationResult> Task<TContinuationResult> continueWith(@NonNull Executor executor, @NonNull Continuation<TResult, TContinuationResult> continuation) {
        ResultTask<TContinuationResult> resultTask = new ResultTask<>();
        callbacks.add(new ContinuationMapDispatch(executor, continuation, resultTask));
        dispatchIfComplete();
        return resultTask;
    }

    public final void setException(@NonNull Exception exception) {
        // A null exception is rejected up front, because isSuccessful and getResult treat a null
        // exception field as success.
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (lock) {
            // Unlike trySetException, completing an already completed task here throws instead of
            // returning false.
            throwIfCompleted();
            completed = true;
            this.exception = exception;
        }

        callbacks.dispatch(this);
    }

    @Override
    @NonNull
    public final Task<TResult> addOnFailureListener(@NonNull Executor executor, @NonNull FailureListener failureListener) {
        FailureDispatch failureDispatch = new FailureDispatch(executor, failureListener);
        callbacks.add(failureDispatch);
        dispatchIfComplete();
        return this;
    }

    @Override
    @NonNull
    public final <TContinuationResult> Task<TContinuationResult> onSuccessTask(@NonNull SuccessContinuation<TResult, TContinuationResult> successContinuation) {
        // Overloads without an executor default to the main thread.
        Executor executor = TaskExecutors.MAIN_THREAD;
        ResultTask<TContinuationResult> resultTask = new ResultTask<>();
        callbacks.add(new SuccessChainDispatch<>(executor, successContinuation, resultTask));
        dispatchIfComplete();
        return resultTask;
    }

    /**
     * A null result is allowed; completion is tracked by the completed flag, not by whether result
     * is null.
     */
    public final void setResult(@Nullable Object result) {
        synchronized (lock) {
            throwIfCompleted();
            completed = true;
            this.result = result;
        }

        callbacks.dispatch(this);
    }

    @Override
    @NonNull
    public final Task<TResult> addOnCompleteListener(@NonNull CompleteListener<TResult> completeListener) {
        Executor executor = TaskExecutors.MAIN_THREAD;
        callbacks.add(new CompleteDispatch(executor, completeListener));
        dispatchIfComplete();
        return this;
    }

    @Override
    public final boolean isComplete() {
        synchronized (lock) {
            return completed;
        }
    }

    @Override
    @NonNull
    public final Task<TResult> addOnSuccessListener(@NonNull Activity activity, @NonNull SuccessListener<? super TResult> successListener) {
        SuccessDispatch successDispatch = new SuccessDispatch(TaskExecutors.MAIN_THREAD, successListener);
        callbacks.add(successDispatch);
        LifecycleFragment.getOrCreate(activity).addCallback(successDispatch);
        dispatchIfComplete();
        return this;
    }

    public final boolean trySetException(@NonNull Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (lock) {
            // A second completion attempt is ignored and reported as false, leaving the first
            // outcome in place.
            if (completed) {
                return false;
            }

            completed = true;
            this.exception = exception;
        }

        callbacks.dispatch(this);
        return true;
    }

    @Override
    @NonNull
    public final <TContinuationResult> Task<TContinuationResult> onSuccessTask(Executor executor, SuccessContinuation<TResult, TContinuationResult> successContinuation) {
        ResultTask<TContinuationResult> resultTask = new ResultTask<>();
        callbacks.add(new SuccessChainDispatch<>(executor, successContinuation, resultTask));
        dispatchIfComplete();
        return resultTask;
    }

    @Override
    public final boolean isSuccessful() {
        synchronized (lock) {
            // Example: after trySetCanceled, completed and canceled are true and exception is
            // null, so this returns false; after setResult(null) it returns true.
            return completed && !canceled && exception == null;
        }
    }

    @Nullable
    @Override
    public final Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /**
     * Returns true only for the call that actually completed the task, so competing producers can
     * tell which one won.
     */
    public final boolean trySetResult(@Nullable Object result) {
        synchronized (lock) {
            if (completed) {
                return false;
            }

            completed = true;
            this.result = result;
        }

        callbacks.dispatch(this);
        return true;
    }

    public final boolean trySetCanceled() {
        synchronized (lock) {
            if (completed) {
                return false;
            }

            completed = true;
            // Cancellation leaves both result and exception null; canceled alone tells it apart
            // from a successful null result.
            canceled = true;
        }

        callbacks.dispatch(this);

        return true;
    }

    @Override
    public final TResult getResult() {
        synchronized (lock) {
            // Order matters: an incomplete task fails the state check first, then a canceled one
            // throws CancellationException, and only then is a stored exception wrapped in
            // ExecutionFailure.
            ensureComplete();
            throwIfCanceled();
            if (exception != null) {
                throw new ExecutionFailure(exception);
            } else {
                // Unchecked cast, since setResult and trySetResult store the result as Object.
                return (TResult) result;
            }
        }
    }

    @Override
    public final <X extends Throwable> TResult getResult(@NonNull Class<X> exceptionType) throws X {
        synchronized (lock) {
            ensureComplete();
            throwIfCanceled();
            // isInstance is false for a null exception, so a successful task falls through to the
            // result. Example: with exceptionType IOException, a stored FileNotFoundException is
            // rethrown as is, while an IllegalArgumentException is wrapped in ExecutionFailure.
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            } else if (exception != null) {
                throw new ExecutionFailure(exception);
            } else {
                return (TResult) result;
            }
        }
    }

    @Override
    @NonNull
    public final Task<TResult> addOnCanceledListener(@NonNull Executor executor, @NonNull CancelListener cancelListener) {
        callbacks.add(new CancelDispatch(executor, cancelListener));
        dispatchIfComplete();

        return this;
    }

    /**
     * Caller must hold lock; setResult and setException use this to reject a second completion.
     */
    @GuardedBy("mLock")
    public final void throwIfCompleted() {
        if (completed) {
            throw TaskExceptions.forCompleted(this);
        }
    }

    @Override
    @NonNull
    public final <TContinuationResult> Task<TContinuationResult> continueWith(@NonNull Continuation<TResult, TContinuationResult> continuation) {
        // Runs the continuation on the main thread.
        return continueWith(TaskExecutors.MAIN_THREAD, continuation);
    }

    @Override
    public final boolean isCanceled() {
        // Read without locking; relies on canceled being volatile.
        return canceled;
    }

    @Override
    @NonNull
    public final <TContinuationResult> Task<TContinuationResult> continueWithTask(@NonNull Continuation<TResult, Task<TContinuationResult>> continuation) {
        return continueWithTask(TaskExecutors.MAIN_THREAD, continuation);
    }

    @Override
    @NonNull
    public final Task<TResult> addOnFailureListener(@NonNull FailureListener failureListener) {
        addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);
        return this;
    }

    @Override
    @NonNull
    public final Task<TResult> addOnSuccessListener(@NonNull SuccessListener<? super TResult> successListener) {
        addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
        return this;
    }

    @GuardedBy("mLock")
    public final void ensureComplete() {
        // Caller must hold lock; fails through Preconditions.checkState while the task has no
        // outcome yet.
        Preconditions.checkState(completed, "Task is not yet complete");
    }

    @Override
    @NonNull
    public final Task<TResult> addOnCanceledListener(@NonNull CancelListener cancelListener) {
        addOnCanceledListener(TaskExecutors.MAIN_THREAD, cancelListener);
        return this;
    }

    @GuardedBy("mLock")
    public final void throwIfCanceled() {
        // Caller must hold lock; the getResult methods call this before looking at exception, so a
        // canceled task never returns a result.
        if (canceled) {
            throw new CancellationException("Task is already canceled.");
        }
    }
}
