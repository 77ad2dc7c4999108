/*
 * Runs one job off the main thread. execute calls onPreExecute on the calling thread, hands
 * doInBackground to a shared cached pool, then posts the result to the main looper for
 * onPostExecute.
 */
package lib.net.request;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread between onPreExecute and onPostExecute, which run on the
 * main thread.
 */
public abstract class BackgroundTask<Params, Result> {
    /**
     * HttpRequest runs its network calls on this same pool and posts back through MAIN.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(Params... params) {
        onPreExecute();
        EXECUTOR.execute(() -> {
            Result result = doInBackground(params);
            MAIN.post(() -> onPostExecute(result));
        });
    }
}
