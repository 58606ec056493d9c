/*
 * Sets the upload policy for behavior logs. A buffer is posted once its span reaches the post
 * interval or its count reaches the cap, provided a network is present. Under the same conditions
 * with no network it is written to a file instead, and saved files are posted once they are at
 * least one interval old. The interval and the cap are static, so one setting applies to every
 * BehaviorLog instance. addLog runs the base class check early when the cap is reached.
 */
package com.evlalor.framework.log;

/**
 * 行为轨迹 log
 */
public class BehaviorLog extends Log {

    /**
     * Default is 20 minutes (20*60*1000 = 1,200,000 ms). It is compared with both the buffer span
     * and the age of a saved file.
     */
    private static long postDuration = 20*60*1000;
    private static int maxLogCount = 100;

    /**
     * 获取log 定时上传 时长， 单位毫秒
     */
    public static long getPostDuration() {
        return postDuration;
    }

    /**
     * 设置 定时上传间隔（毫秒)
     * @param postDuration 最小精度为毫秒
     */
    public static void setPostDuration(long postDuration) {
        BehaviorLog.postDuration = postDuration;
    }

    /**
     * 获取 触发上传的log 最大数目
     */
    public static int getMaxLogCount() {
        return maxLogCount;
    }

    /**
     * 设置 触发上传 的log数目
     */
    public static void setMaxLogCount(int maxLogCount) {
        BehaviorLog.maxLogCount = maxLogCount;
    }

    /**
     * @param durationTime  计算时长
     * @param count         当前buffer消息数目
     * @param state         网络状态
     * @return              是否上传
     */
    @Override
    boolean shouldPostLog(long durationTime, int count, NetState state) {
        boolean result = false;
        // Example with the defaults: durationTime 1,300,000 with count 3 on wifi posts by time,
        // and durationTime 5,000 with count 100 on mobile posts by the cap. With NET_NONE this
        // always returns false, which leaves the case to shouldWriteFile.
        if(((durationTime >= postDuration && count >=0) && state != NetState.NET_NONE)
                || (count >= maxLogCount) && state != NetState.NET_NONE) {
            LogInfo.d(Tag, "上传log "+String.format("postDuration = %s, count = %s", durationTime, count));
            result = true;
        } else {
            LogInfo.d(Tag, "不丫的上传log "+String.format("postDuration = %s, count = %s", durationTime, count));
        }
        return result;
    }

    @Override
    boolean shouldWriteFile(long durationTime, int count, NetState state) {
        boolean result = false;
        // Mirrors shouldPostLog but only when state is NET_NONE, so for a given call at most one
        // of the two returns true.
        if(((durationTime >= postDuration && count > 0) && state == NetState.NET_NONE)
                || (count >= maxLogCount) && state == NetState.NET_NONE) {
            LogInfo.d(Tag, "没网,写log文件 "+String.format("postDuration = %s, count = %s", durationTime, count));
            result = true;
        }
        return result;
    }

    @Override
    boolean shouldPostFileLog(long durationTime, int count, NetState state) {
        boolean result = false;
        // The file count is ignored here; only the file's age and a working network decide.
        if((durationTime >= postDuration) && state != NetState.NET_NONE) {
            result = true;
            LogInfo.d(Tag, "有网,上传log文件 ");
        } else {
            LogInfo.d(Tag, "不传log文件 ");
        }
        return result;
    }

    /**
     * log 入buffer 并检查 log是否需要上传
     */
    @Override
    public void addLog(String logStr) {
        super.addLog(logStr);
        // Below the cap no check happens here, so time-based uploads depend on check being called
        // from outside this method.
        if(getCurrentBuffer().getCount() >= maxLogCount) {
            check();
        }
    }

    @Override
    LogType getType() {
        return LogType.BehaviorLog;
    }
}
