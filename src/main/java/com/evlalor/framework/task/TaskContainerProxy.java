package com.evlalor.framework.task;

import com.task.kertask.KCTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A screen's tasks. Tasks cross screens: one screen creates a task and passes its id (URI param
 * "taskid"), and the next screen finds the same task by that id. Every task created here is known
 * to all proxies until the proxy that created it finishes.
 */
public class TaskContainerProxy {

    private static final Map<Integer, KCTask> allTasks = new ConcurrentHashMap<Integer, KCTask>();

    private final List<KCTask> tasks = new ArrayList<KCTask>();
    private final List<KCTask> createdTasks = new ArrayList<KCTask>();

    public TaskContainerProxy() {
    }

    /**
     * The live task with this id when it is of the given class; otherwise a new one (id -1 always
     * gives a new one). Returns null when the class cannot be created with its no-arg constructor.
     */
    public synchronized <T extends KCTask> T getTaskAndAutoCreate(Class<T> clazz, int id) {
        KCTask found = id != -1 ? allTasks.get(id) : null;
        if (clazz.isInstance(found)) {
            if (!tasks.contains(found)) {
                tasks.add(found);
            }
            return clazz.cast(found);
        }
        T task;
        try {
            task = clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        tasks.add(task);
        createdTasks.add(task);
        allTasks.put(task.getTaskController().getTcb().getId(), task);
        return task;
    }

    /**
     * The screen is finishing: its tasks are dropped, and those it created can no longer be found.
     */
    public synchronized void finish() {
        for (KCTask task : createdTasks) {
            allTasks.remove(task.getTaskController().getTcb().getId());
        }
        createdTasks.clear();
        tasks.clear();
    }
}
