// Stand-in for the kerkee framework's task executor (com.kercer.kercore.task.KCTaskExecutor):
// background pool, UI-thread posting and delayed runs, written from the app's callers.
package com.kercer.kercore.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class KCTaskExecutor
{
    private static final AtomicInteger sThreadCount = new AtomicInteger();
    private static final ThreadFactory sThreadFactory = new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable aRunnable)
        {
            Thread thread = new Thread(aRunnable, "KCTaskExecutor-" + sThreadCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    };
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(sThreadFactory);
    private static final ScheduledExecutorService sScheduler = Executors.newSingleThreadScheduledExecutor(sThreadFactory);
    private static Handler sUiHandler;

    private static synchronized Handler getUiHandler()
    {
        if (sUiHandler == null)
            sUiHandler = new Handler(Looper.getMainLooper());
        return sUiHandler;
    }

    /** Runs the task on a background thread. */
    public static void executeTask(Runnable aTask)
    {
        if (aTask != null)
            sExecutor.execute(aTask);
    }

    /** Runs the task on the UI thread: at once when already there, otherwise posted. */
    public static void runTaskOnUiThread(Runnable aTask)
    {
        if (aTask == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper())
            aTask.run();
        else
            getUiHandler().post(aTask);
    }

    /** Runs the task on the UI thread after the delay in milliseconds. */
    public static void scheduleTaskOnUiThread(long aDelayMillis, Runnable aTask)
    {
        if (aTask != null)
            getUiHandler().postDelayed(aTask, aDelayMillis);
    }

    /** Runs the task on a background thread after the delay in milliseconds. */
    public static void scheduleTask(long aDelayMillis, final Runnable aTask)
    {
        if (aTask == null)
            return;
        sScheduler.schedule(new Runnable()
        {
            @Override
            public void run()
            {
                executeTask(aTask);
            }
        }, aDelayMillis, TimeUnit.MILLISECONDS);
    }
}
