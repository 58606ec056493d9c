// Stand-in for the task-chain library's task control block (com.task.kertask.KCTcb), written from the app's callers.
package com.task.kertask;

import java.util.concurrent.atomic.AtomicInteger;

/** Holds the task's id, unique in the process (ids start at 1). */
public class KCTcb
{
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final int mId = sNextId.getAndIncrement();

    public int getId()
    {
        return mId;
    }
}
