// Stand-in for the task-chain library's task (com.task.kertask.KCTask), written from the app's callers.
package com.task.kertask;

/**
 * A step of work. Without dependencies, start() calls run(). With dependencies (dependsOn /
 * dependsOnForResult), start() starts them one after the other in the listed order; each must report its
 * status with getTaskController().setCurrentTaskResult(...), and when all reported the asked status this
 * task's run() is called. A dependency that already reported the asked status (and was not reset since)
 * counts at once without running again. A different status, or false from onDependencyTaskResult (asked
 * only with dependsOnForResult), ends the chain.
 */
public abstract class KCTask implements ITask
{
    private final String mName;
    private final KCTaskController mController;

    public KCTask()
    {
        this(null);
    }

    public KCTask(String aName)
    {
        mName = aName;
        mController = new KCTaskController(this);
    }

    /** The task's work. A task that others wait for ends by calling getTaskController().setCurrentTaskResult. */
    public abstract void run();

    public static KCTaskShip obtainTaskShip(ITask aTask, KCTaskStatus aStatus)
    {
        return new KCTaskShip().and(aTask, aStatus);
    }

    @Override
    public KCTaskController getTaskController()
    {
        return mController;
    }

    @Override
    public void start()
    {
        mController.start();
    }

    @Override
    public void stop()
    {
        mController.stop();
    }

    /** Forgets the reported result and any chain in progress. */
    public void reset()
    {
        mController.reset();
    }

    @Override
    public void dependsOn(KCTaskShip aShip)
    {
        mController.setDependencies(aShip, false);
    }

    @Override
    public void dependsOnForResult(KCTaskShip aShip)
    {
        mController.setDependencies(aShip, true);
    }

    /** Told each dependency's result (dependsOnForResult only); false ends the chain. */
    public boolean onDependencyTaskResult(KCTaskStatus aStatus, KCTaskResult aResult)
    {
        return true;
    }

    @Override
    public String toString()
    {
        return "KCTask{" + (mName != null ? mName : getClass().getName()) + ", id=" + mController.getTcb().getId() + "}";
    }
}
