// Stand-in for the task-chain library's dependency list (returned by com.task.kertask.KCTask.obtainTaskShip),
// written from the app's callers.
package com.task.kertask;

import java.util.ArrayList;
import java.util.List;

/** Dependencies in order, each with the status it must report. */
public class KCTaskShip
{
    final List<ITask> mTasks = new ArrayList<ITask>();
    final List<KCTaskStatus> mStatuses = new ArrayList<KCTaskStatus>();

    KCTaskShip()
    {
    }

    public KCTaskShip and(ITask aTask, KCTaskStatus aStatus)
    {
        if (aTask != null)
        {
            mTasks.add(aTask);
            mStatuses.add(aStatus);
        }
        return this;
    }
}
