// Stand-in for the task-chain library's task status (com.task.kertask.KCTaskStatus), written from the app's callers.
package com.task.kertask;

public enum KCTaskStatus
{
    SUCCESS,
    FAILED
}
