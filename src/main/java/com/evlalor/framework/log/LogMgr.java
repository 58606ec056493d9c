/*
 * Keeps one Log object per LogType and routes adding, posting, flushing and saving to it, running
 * most of this work on Log.executorService. Logs sit in an active list, and a fixed-rate task
 * moves those whose check() returns 3 or more into a ready list, cancelling itself once none are
 * active. Asking for a type again pulls its log back from the ready list and restarts the task.
 * initLogMgr supplies the Application that new logs receive.
 */
package com.evlalor.framework.log;

import android.app.Application;

import com.evlalor.framework.FrameWorkEnv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LogMgr {


    /**
     * Active logs scanned by the periodic task; both lists are synchronized wrappers because
     * executor tasks and callers reach them from different threads.
     */
    private List<Log> logList;
    /**
     * Logs set aside by the periodic task; hasExistence moves one back into logList when its type
     * is requested again.
     */
    private List<Log> prepareLogList;
    private Application context;


    //管理器周期检查
    private ScheduledFuture scheduledFuture;
    /**
     * Used both as the initial delay source and as the period, in seconds, of the fixed-rate
     * check.
     */
    private static long checkLogPeriod = 10;

    private LogMetaData logMetaData;


    private Runnable fixedRateCheck = new FixedRun();

    class FixedRun implements Runnable {
        @Override
        public void run() {

            //检测log是否就绪
            for (int i = 0; i < logList.size(); i++) {
                // The i-- after removal keeps the next log from being skipped: removing index 1 of
                // three shifts the old index 2 down to 1, which is checked next.
                if (logList.get(i).check() >= 3) {
                    prepareLogList.add(logList.get(i));
                    logList.remove(i);
                    i--;
                    LogInfo.d("LogCollect", "放入就绪队列");
                }
            }

            // With nothing active the task stops itself; getLogObject schedules it again on the
            // next request.
            if (logList.size() == 0) {
                LogInfo.d("LogCollect", "取消log容器监听");
                if (scheduledFuture != null && !scheduledFuture.isCancelled()) {
                    scheduledFuture.cancel(true);
                }
            }

        }
    }

    /**
     * Schedules the check to run at once and then every checkLogPeriod seconds when the future is
     * missing or cancelled; a running future is left as it is.
     */
    private void runFixedCheck() {
        if(scheduledFuture != null && scheduledFuture.isCancelled()) {
            LogInfo.d("LogCollect", "取消的任务，重新调度");
            scheduledFuture = Log.executorService.scheduleAtFixedRate(fixedRateCheck, 0, checkLogPeriod, TimeUnit.SECONDS);
        }
        if (scheduledFuture == null) {
            LogInfo.d("LogCollect", "log任务调度开始");
            scheduledFuture = Log.executorService.scheduleAtFixedRate(fixedRateCheck, 0, checkLogPeriod, TimeUnit.SECONDS);
        }
    }

    private LogMgr() {
        logList = Collections.synchronizedList(new ArrayList<>());
        prepareLogList = Collections.synchronizedList(new ArrayList<>());
    }

    private static LogMgr instance;
    /**
     * Synchronized so that concurrent first calls create only one manager.
     */
    public static synchronized LogMgr getInstance() {
        if (instance == null) {
            instance = new LogMgr();
        }
        return instance;
    }


    /**
     * True if the type is active; if it is only in the ready list, that log is moved back into
     * logList so the caller finds it there, and the break ends the loop right after the removal.
     */
    private boolean hasExistence(LogType logType) {
        boolean isHas = false;
        for (int i = 0; i < logList.size(); i++) {
            if (logList.get(i).getType() == logType) {
                isHas = true;
            }
        }
        for (Log log : prepareLogList) {
            if (log.getType() == logType) {
                logList.add(log);
                prepareLogList.remove(log);
                LogInfo.d("LogCollect", "就绪队列取出");
                isHas = true;
                break;
            }
        }
        return isHas;
    }

    /**
     * Only BehaviorLog is built; any other type yields null. The context falls back to
     * FrameWorkEnv's Application when initLogMgr has not set one.
     */
    private static Log createLog(LogType type) {
        Log rt = null;
        switch (type) {
            case BehaviorLog:
                LogInfo.d("LogCollect", "创建行为log");
                rt = new BehaviorLog();
                if(getInstance().context == null) {
                    getInstance().context = FrameWorkEnv.getApplication();
                }
                rt.setContext(getInstance().context);
                break;
        }
        return rt;
    }


    /**
     * Synchronized so that two executor tasks asking for the same type cannot both create a log;
     * reuses an active or ready log, otherwise creates and registers one, then makes sure the
     * periodic check is scheduled.
     */
    private synchronized Log getLogObject(LogType type) {
        Log rt = null;
        if (hasExistence(type)) {
            for (int i = 0; i < logList.size(); i++) {
                if (logList.get(i).getType() == type) {
                    rt = logList.get(i);
                    break;
                }
            }
        } else {
            rt = createLog(type);
            logList.add(rt);
        }

        if (scheduledFuture == null || scheduledFuture.isCancelled()) {
            LogInfo.d("LogCollect", "注册容器监听");
            runFixedCheck();
        }
        return rt;
    }


    /**
     * The context is stored before the creation task is queued because createLog reads it on the
     * executor thread.
     */
    public void initLogMgr(Application context, LogMetaData logMetaData) {
        this.context = context;
        initLog(LogType.BehaviorLog);
        LogInfo.d("LogCollect", "初始化LogMgr");
        this.logMetaData = logMetaData;
    }

    public LogMetaData getLogMetaData() {
        return logMetaData;
    }

    public void initLog(final LogType type) {
        Log.executorService.execute(new Runnable() {
            @Override
            public void run() {
                getLogObject(type);
            }
        });
    }

    public void saveLogAsync() {
        Log.executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (logList != null) {
                    for (int i = 0; i < logList.size(); i++) {
                        logList.get(i).saveLogAsync();
                    }
                }
            }
        });
    }

    public void saveLogSync() {
        if (logList != null) {
            // Runs on the calling thread over a copy of the active list, so executor tasks may add
            // or move logs meanwhile without disturbing this loop.
            for (Log log : new ArrayList<>(logList)) {
                log.saveLogSync();
            }
        }
    }

    public void flushLog() {
        Log.executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (logList != null) {
                    for (int i = 0; i < logList.size(); i++) {
                        logList.get(i).flushLogBuffer();
                    }
                }
            }
        });
    }

    public void addLog(final LogType type, final String logStr) {
        // Without initLogMgr this logs an error and falls back to FrameWorkEnv's Application
        // instead of failing.
        if (context == null) {
            android.util.Log.e("LogMgr", "please initLogMgr with application");
            context = FrameWorkEnv.getApplication();
        }
        Log.executorService.execute(new Runnable() {
            @Override
            public void run() {
                Log log = getLogObject(type);
                log.addLog(logStr);
            }
        });
    }

    /**
     * Same path as addLog, but calls postLogStrNow on the log instead of addLog.
     */
    public void postLogNow(final LogType type, final String logStr) {
        Log.executorService.execute(new Runnable() {
            @Override
            public void run() {
                Log log = getLogObject(type);
                log.postLogStrNow(logStr);
            }
        });
    }


    /**
     * Only stops the periodic check; any later getLogObject call schedules it again.
     */
    public void shutDownLogCollector() {
        if (scheduledFuture != null && !scheduledFuture.isCancelled()) {
            scheduledFuture.cancel(true);
        }
    }
}
