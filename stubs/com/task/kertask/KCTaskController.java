// Stand-in for the task-chain library's task controller (com.task.kertask.KCTaskController), written from the
// app's callers: runs a task's dependency chain and takes its result.
package com.task.kertask;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class KCTaskController
{
    private final KCTask mTask;
    private final KCTcb mTcb = new KCTcb();

    private final List<ITask> mDeps = new ArrayList<ITask>();
    private final List<KCTaskStatus> mDepStatuses = new ArrayList<KCTaskStatus>();
    private boolean mForResult;

    private volatile boolean mRunning;
    private int mNextDep;
    private KCTaskStatus mStatus;
    private Intent mResult;
    /** The chain waiting for this task's result, if any. */
    private KCTaskController mWaiter;

    private boolean mSuspended;
    private final List<Object[]> mPending = new ArrayList<Object[]>();

    KCTaskController(KCTask aTask)
    {
        mTask = aTask;
    }

    public KCTcb getTcb()
    {
        return mTcb;
    }

    /** True from start() until the task reports a result, its chain ends or breaks, or it is stopped. */
    public boolean isTaskChainRunning()
    {
        return mRunning;
    }

    /** Reports this task's result; the chain waiting for it (if any) goes on. */
    public void setCurrentTaskResult(KCTaskStatus aStatus, Intent aResult)
    {
        KCTaskController waiter;
        synchronized (this)
        {
            mStatus = aStatus;
            mResult = aResult;
            mRunning = false;
            waiter = mWaiter;
            mWaiter = null;
        }
        if (waiter != null)
            waiter.onDependencyResult(this, aStatus, aResult);
    }

    /** Results of dependencies are held back until resumeCheckResult. */
    public void suspendCheckResult()
    {
        synchronized (this)
        {
            mSuspended = true;
        }
    }

    /** Handles the results held back since suspendCheckResult, in order. */
    public void resumeCheckResult()
    {
        List<Object[]> pending;
        synchronized (this)
        {
            mSuspended = false;
            pending = new ArrayList<Object[]>(mPending);
            mPending.clear();
        }
        for (Object[] item : pending)
            handleDependencyResult((KCTaskController) item[0], (KCTaskStatus) item[1], (Intent) item[2]);
    }

    void setDependencies(KCTaskShip aShip, boolean aForResult)
    {
        synchronized (this)
        {
            mDeps.clear();
            mDepStatuses.clear();
            if (aShip != null)
            {
                mDeps.addAll(aShip.mTasks);
                mDepStatuses.addAll(aShip.mStatuses);
            }
            mForResult = aForResult;
        }
    }

    void start()
    {
        synchronized (this)
        {
            mRunning = true;
            mStatus = null;
            mResult = null;
            mNextDep = 0;
            mPending.clear();
        }
        proceed();
    }

    void stop()
    {
        KCTaskController awaited = null;
        synchronized (this)
        {
            if (mRunning && mNextDep < mDeps.size())
                awaited = mDeps.get(mNextDep).getTaskController();
            mRunning = false;
            mPending.clear();
        }
        if (awaited != null)
            awaited.detach(this);
    }

    void reset()
    {
        synchronized (this)
        {
            mRunning = false;
            mStatus = null;
            mResult = null;
            mNextDep = 0;
            mWaiter = null;
            mPending.clear();
        }
    }

    private synchronized void detach(KCTaskController aWaiter)
    {
        if (mWaiter == aWaiter)
        {
            mWaiter = null;
            mRunning = false;
        }
    }

    /** Starts the next dependency, or runs the task when none is left. */
    private void proceed()
    {
        while (true)
        {
            ITask dep;
            KCTaskStatus wanted;
            synchronized (this)
            {
                if (!mRunning)
                    return;
                if (mNextDep >= mDeps.size())
                    break;
                dep = mDeps.get(mNextDep);
                wanted = mDepStatuses.get(mNextDep);
            }
            KCTaskController depController = dep.getTaskController();
            KCTaskStatus reported;
            Intent reportedResult;
            boolean depRunning;
            synchronized (depController)
            {
                reported = depController.mStatus;
                reportedResult = depController.mResult;
                depRunning = depController.mRunning;
                if (reported != wanted || depRunning)
                    depController.mWaiter = this;
            }
            if (reported == wanted && !depRunning)
            {
                // reported earlier: counts without running again
                if (!takeResult(depController, reported, reportedResult))
                    return;
                continue;
            }
            dep.start();
            return;
        }
        mTask.run();
        synchronized (this)
        {
            // a task nobody waits for is done once its work ran (unless it reported itself)
            if (mWaiter == null && mStatus == null)
                mRunning = false;
        }
    }

    private void onDependencyResult(KCTaskController aDep, KCTaskStatus aStatus, Intent aResult)
    {
        synchronized (this)
        {
            if (!mRunning)
                return;
            if (mSuspended)
            {
                mPending.add(new Object[]{aDep, aStatus, aResult});
                return;
            }
        }
        handleDependencyResult(aDep, aStatus, aResult);
    }

    private void handleDependencyResult(KCTaskController aDep, KCTaskStatus aStatus, Intent aResult)
    {
        synchronized (this)
        {
            if (!mRunning || mNextDep >= mDeps.size() || mDeps.get(mNextDep).getTaskController() != aDep)
                return;
        }
        if (takeResult(aDep, aStatus, aResult))
            proceed();
    }

    /** Asks the task about the dependency's result; moves past it, or ends the chain. */
    private boolean takeResult(KCTaskController aDep, KCTaskStatus aStatus, Intent aResult)
    {
        boolean goOn = true;
        if (mForResult)
            goOn = mTask.onDependencyTaskResult(aStatus, new KCTaskResult(aDep.getTcb().getId(), aResult));
        KCTaskStatus wanted;
        synchronized (this)
        {
            wanted = mDepStatuses.get(mNextDep);
            if (!goOn || aStatus != wanted)
            {
                mRunning = false;
                return false;
            }
            mNextDep++;
        }
        return true;
    }
}
