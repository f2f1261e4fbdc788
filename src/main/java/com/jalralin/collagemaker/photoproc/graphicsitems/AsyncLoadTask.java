/*
 * Runs a task in three phases across threads, with a cancel flag that stops the later phases.
 * status moves from PENDING to RUNNING on execute, and to FINISHED only on the main thread after
 * the background work. Tasks started with execute share one single-thread pool, made on first use,
 * so they run one at a time in the order they were submitted.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Background task in the manner of AsyncTask: onPreExecute runs on the calling thread,
 * doInBackground on the executor, and onPostExecute on the main thread, unless the task was
 * cancelled meanwhile. A task runs once.
 */
public abstract class AsyncLoadTask<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    /**
     * Shared by every task; onPostExecute and the FINISHED status are always delivered through it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService defaultExecutor;

    private volatile Status status = Status.PENDING;
    private volatile boolean cancelled;

    /**
     * Threads are daemons, so a pool never keeps the process alive.
     */
    public static ExecutorService createExecutor(int threadCount) {
        return Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "AsyncLoadTask");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    public final void execute(Params... params) {
        // The class lock keeps two threads from each making a default pool.
        synchronized (AsyncLoadTask.class) {
            if (defaultExecutor == null) {
                defaultExecutor = createExecutor(1);
            }
        }
        executeOnExecutor(defaultExecutor, params);
    }

    public final void executeOnExecutor(Executor executor, final Params... params) {
        // A second execute, even after the task has finished, throws, because status never returns
        // to PENDING.
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + status);
        }
        status = Status.RUNNING;
        onPreExecute();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                // A cancel before the work starts skips doInBackground; a cancel made during it
                // does not stop it.
                try {
                    if (!cancelled) {
                        result = doInBackground(params);
                    }
                } finally {
                    final Result finalResult = result;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Status becomes FINISHED whether or not the task was cancelled.
                            status = Status.FINISHED;
                            if (!cancelled) {
                                onPostExecute(finalResult);
                            }
                        }
                    });
                }
            }
        });
    }

    public final void cancel() {
        cancelled = true;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final Status getStatus() {
        return status;
    }
}
