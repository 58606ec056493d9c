package com.evlalor.framework.log;

import java.util.ArrayList;
import java.util.List;

/**
 * Log lines waiting to be posted or written, with the time of the first line and of the last
 * check. toString() gives the lines joined by newlines.
 */
public class LogBuffer {

    private final List<String> logs = new ArrayList<String>();
    private long firstTime;
    private long lastTime;

    public LogBuffer() {
    }

    public synchronized void addLog(String log) {
        logs.add(log);
    }

    public synchronized int getCount() {
        return logs.size();
    }

    public synchronized void clear() {
        logs.clear();
        firstTime = 0;
        lastTime = 0;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Time from the first line to the last check, in ms; 0 while empty.
     */
    public synchronized long getDurationTime() {
        return logs.isEmpty() || lastTime < firstTime ? 0 : lastTime - firstTime;
    }

    @Override
    public synchronized String toString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < logs.size(); i++) {
            if (i > 0) {
                builder.append('\n');
            }
            builder.append(logs.get(i));
        }
        return builder.toString();
    }
}
