// Stand-in for the task-chain library's task interface (com.task.kertask.ITask), written from the app's callers.
package com.task.kertask;

public interface ITask
{
    KCTaskController getTaskController();

    void start();

    void stop();

    void dependsOn(KCTaskShip aShip);

    void dependsOnForResult(KCTaskShip aShip);
}
