/*
 * Wraps a single-thread executor, so submitted tasks run one at a time in submission order. It
 * also keeps a public counter that callers raise and lower under the instance lock, and each
 * change is logged.
 */
package com.ralvivio.service;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadSingleManager
{
    private static final String TAG = ThreadSingleManager.class.getName ();

    private ExecutorService executorService;

    public ThreadSingleManager ()
    {
        executorService = Executors.newSingleThreadExecutor ();
    }

    public Future<?> submit (Runnable task)
    {
        // Stays null when the executor is shut down or terminated, or when the task is null, so
        // callers must check for a null result.
        Future<?> future = null;
        if (!executorService.isTerminated () && !executorService.isShutdown () && task != null)
        {
            future = executorService.submit (task);
        }
        return future;
    }
    
    public int count=0;
    public void increase ()
    {
        synchronized (this)
        {
            count++;
            Log.d(TAG, "Incremented task count to " + count);
        }
    }

    public void decrease ()
    {
        synchronized (this)
        {
            count--;
            Log.d(TAG, "Decremented task count to " + count);
        }
    }

}
