// Stand-in for the task-chain library's task result (com.task.kertask.KCTaskResult), written from the app's callers.
package com.task.kertask;

import android.content.Intent;

/** What a dependency reported: its task id and the Intent it passed (may be null). */
public class KCTaskResult
{
    private final int mTaskId;
    private final Intent mResult;

    public KCTaskResult(int aTaskId, Intent aResult)
    {
        mTaskId = aTaskId;
        mResult = aResult;
    }

    public int getTaskId()
    {
        return mTaskId;
    }

    public Intent getResult()
    {
        return mResult;
    }

    @Override
    public String toString()
    {
        return "KCTaskResult{taskId=" + mTaskId + ", result=" + mResult + "}";
    }
}
