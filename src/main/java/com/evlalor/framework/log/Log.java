/*
 * Collects log lines in memory and moves them to a server or to local files. Lines go into one of
 * two LogBuffer objects. When a batch is sent or saved, switchBuffer makes the other buffer
 * current, so new lines keep arriving while the old batch is turned into a string. check asks the
 * subclass's three policy methods, in order, whether to post the buffer, write it to a file, and
 * post each saved file; file writes and file uploads run on the shared single-thread executor.
 * fileBuffer maps saved file names to the time of their first line; it is filled at construction
 * from files already on disk and kept current as files are written and uploaded. In-memory
 * payloads are gzipped, Base64-encoded, encrypted and Base64-encoded again by getEncodeLogStr, and
 * files are written in that encoded form.
 */
package com.evlalor.framework.log;

import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;

import com.evlalor.dek.KCDek;
import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.nativeutil.NativeUtil;
import com.evlalor.framework.utils.GZipUtil;
import com.kercer.kernet.KerNet;
import com.kercer.kernet.http.KCHttpRequest;
import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.base.KCHeader;
import com.kercer.kernet.http.base.KCHeaderGroup;
import com.kercer.kernet.http.base.KCStatusLine;
import com.kercer.kernet.http.error.KCAuthFailureError;
import com.kercer.kernet.http.error.KCNetError;
import com.kercer.kernet.http.listener.KCHttpListener;
import com.kercer.kernet.http.request.KCStringRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 *  ** user behavior log **
 *
 *  实现思路:
 *      log 信息缓存在前后两个buffer中交替使用，log文件读写在独立线程中处理:
 *          log 顺序插入当前缓存buffer中，当log达到上传数量或间隔时长且有网络时上传log,
 *          没网时写入本地文件，之后有网时再上传本地log文件。
 */
public abstract class Log {

    public static final String Tag = "LogCollect";
    /**
     * Joined onto the storage root from LogFileUtil.getLogFileRoot, so files land in a hidden
     * folder under that root.
     */
    public static final String basePath = "/.DMLog/";
    public static final String POST_KEY = "data";
    /**
     * File names take the form BeLog_<first time>.log. The constructor's filter deletes any file
     * in the folder that lacks this prefix, the extension or an underscore.
     */
    static final String logFilePrefix = "BeLog";
    static final String logExtName = ".log";
    /**
     * This one thread is shared by all Log instances, so lines are added, checked, written to
     * files and their uploads started one at a time, in the order they were queued.
     */
    static ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);

    //log 文件上传失败次数
    private AtomicInteger logFileFailTime = new AtomicInteger(0);
    /**
     * Set once failed file uploads outnumber the saved files; together with failedTime it pauses
     * file uploads for FAILED_DURATION.
     */
    private AtomicBoolean isServerFailed = new AtomicBoolean(false);
    /**
     * -1 means no pause is active; otherwise it holds the time in ms when the pause started.
     */
    private AtomicLong failedTime = new AtomicLong(-1);
    static final long FAILED_DURATION = 10*60*1000;//10分钟出错后，暂不上传log文件

    /**
     * Needed to read the network state; check takes the application from FrameWorkEnv when this is
     * still null.
     */
    private Application context;

    /**
     * 获取log类型
     */
    abstract LogType getType();
    /**
     * 判断log是否应该上传服务器
     * @param durationTime 最后一条log与第一条log时间差
     * @param count    当前buffer log 数目
     * @param state    当前联网状态
     * @return  如果为true,就上传当前buffer的log
     */
    abstract boolean shouldPostLog(long durationTime, int count, NetState state);

    /**
     * 判断log是否应该写到本地文件
     * @param durationTime 最后一条log与第一条log时间差
     * @param count    当前buffer log 数目
     * @param state    当前联网状态
     * @return  如果为true,就把当前buffer的log写入文件
     */
    abstract boolean shouldWriteFile(long durationTime, int count, NetState state);

    /**
     * 判断log是否应该上传，log存在文件中
     * @param durationTime 当前时间与该文件第一条log时间差
     * @param fileCount    文件日志总数
     * @param state    当前联网状态
     * @return  如果为true,就上传log文件
     */
    abstract boolean shouldPostFileLog(long durationTime, int fileCount, NetState state);

    public void setContext(Application context) {
        this.context = context;
    }

    protected LogBuffer getCurrentBuffer() {
        return currentBuffer;
    }

    /** log缓存队列 **/
    private LogBuffer frontBuffer = new LogBuffer();
    private LogBuffer backBuffer  = new LogBuffer();
    private LogBuffer currentBuffer = frontBuffer;

    /**
     * Counts checks in a row that found nothing to do; addLog and any check that handles work
     * reset it to 0.
     */
    private int checkTimes = 0;

    //log记忆文件map
    private ConcurrentHashMap<String, Long> fileBuffer = new ConcurrentHashMap<>();

    /**
     * Loads files left by earlier runs so they are retried by check. Files that fail the filter,
     * or whose part after the underscore is not a number, are deleted by getLogFilesName. Example:
     * BeLog_1500.log is kept with time 1500, while notes.txt is deleted.
     */
    public Log() {
        //获取本地log文件集合，根据第一条插入log file的时间扔到内存buffer中
        HashMap<String, Long> re =  LogFileUtil.getLogFilesName(basePath, new LogFileUtil.DeleteFilter() {
            @Override
            public boolean shouldDelete(String filePath) {
                boolean ret = true;
                if(!TextUtils.isEmpty(filePath) && filePath.startsWith(logFilePrefix) && filePath.endsWith(logExtName)
                        && filePath.contains("_")) {
                    ret = false;
                } else {
                    LogInfo.d(Tag, "文件不匹配，删除log文件:" + filePath);
                }
                return ret;
            }
        });

        // getLogFilesName returns null when the folder can't be listed, which leaves fileBuffer
        // empty.
        if(re != null && re.size()>0) {
            Iterator<Map.Entry<String, Long>> iterator = re.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Long> entry = iterator.next();
                String fileName = entry.getKey();
                if(fileName.startsWith(logFilePrefix)) {
                    fileBuffer.put(fileName, entry.getValue());
                }
            }
        }
    }

    /**
     * Path relative to the storage root; for example, firstTime 1500 gives /.DMLog/BeLog_1500.log.
     * The same name without basePath is the key used in fileBuffer.
     */
    private String getLogFileName(long firstTime) {
        return basePath+logFilePrefix+"_"+String.valueOf(firstTime)+logExtName;
    }

    /**
     * Switches buffers first, so the returned text is the finished batch and later addLog calls go
     * to the emptied other buffer.
     */
    private String getBufferStr() {
        LogBuffer preBuffer = switchBuffer();
        return preBuffer.toString();
    }

    /**
     * @return  连续无log可处理的检查次数，有log处理时返回0
     */
    protected int check() {
        // Without a context the network state can't be read. This call therefore only stores the
        // application for next time, drops any buffered lines and counts an idle check.
        if(context == null) {
            context = FrameWorkEnv.getApplication();
            android.util.Log.e("LogMgr", "please initLogMgr with application");

            ++checkTimes;

            if(currentBuffer.getCount() >0) {
                currentBuffer.clear();
            }

            return checkTimes;
        }

        //log文件读写 异步线程, log Buffer线程同步
        currentBuffer.setLastTime(System.currentTimeMillis());
        if(currentBuffer.getCount() == 0 && fileBuffer.size() == 0) {
            ++checkTimes;
            LogInfo.d(Tag, "checkTimes:" + checkTimes);
            return checkTimes;
        }
        if(currentBuffer.getCount()>0) {
            // Posting is tried before writing. For BehaviorLog the write branch can only succeed
            // with NET_NONE, so the two never both apply.
            if(shouldPostLog(currentBuffer.getDurationTime(), currentBuffer.getCount(), LogFileUtil.getNetState(context))) {
                postLogStr();
            } else if(shouldWriteFile(currentBuffer.getDurationTime(),currentBuffer.getCount(), LogFileUtil.getNetState(context))) {
                //写文件log
                long firstInsertTime = currentBuffer.getFirstTime();
                // getBufferStr switches buffers on this thread, before the file write is queued,
                // so the batch text is fixed here and new lines go to the other buffer.
                writeLogAsync(firstInsertTime, getBufferStr());
            }
        }

        //上传之前没有上传成功的log文件
        if(fileBuffer.size() >0 && LogFileUtil.getNetState(context) != NetState.NET_NONE) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // One timestamp serves the whole pass, so every file's age is measured from
                    // the same moment. Example: a file first written at 1,000,000 and checked at
                    // 2,300,000 has age 1,300,000 ms.
                    long checkTime = System.currentTimeMillis();
                    Iterator<Map.Entry<String, Long>> iterator = fileBuffer.entrySet().iterator();
                    LogInfo.d(Tag, "文件log数量:" + fileBuffer.size());
                    while (iterator.hasNext()) {
                        Map.Entry<String, Long> entry = iterator.next();
                        // Iterating a ConcurrentHashMap while postLogFileStr or HTTP callbacks
                        // remove entries does not throw; the count passed in is the map size at
                        // that moment.
                        if (shouldPostFileLog(checkTime - entry.getValue(), fileBuffer.size(), LogFileUtil.getNetState(context))) {
                            postLogFileStr(entry.getKey());
                        }
                    }
                }
            });
        }
        // Reached whenever there was buffered data or a saved file, so the idle streak ends.
        checkTimes = 0;
        return checkTimes;
    }

    //把buffer中的缓存写入文件
    private void writeLogAsync(final long firstInsertTime, final String data) {
        // Runs on the shared thread to keep file I/O off the caller. The name is added to
        // fileBuffer only after the write call, so an upload pass queued later on the same thread
        // finds the file.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                LogFileUtil.checkAndCreateDir(basePath);
                LogFileUtil.writeLog2File(getLogFileName(firstInsertTime), getEncodeLogStr(data));

                //记录写入的本地文件集合信息
                fileBuffer.put(logFilePrefix+"_"+String.valueOf(firstInsertTime)+logExtName, firstInsertTime);
            }
        });
    }
    //把buffer中的缓存写入文件
    private void writeLogSync(final long firstInsertTime, final String data) {
        // Same as writeLogAsync but on the calling thread, so the write has finished when
        // saveLogSync returns.
        LogFileUtil.checkAndCreateDir(basePath);
        LogFileUtil.writeLog2File(getLogFileName(firstInsertTime), getEncodeLogStr(data));
        //记录写入的本地文件集合信息
        fileBuffer.put(logFilePrefix+"_"+String.valueOf(firstInsertTime)+logExtName, firstInsertTime);
    }

    //切换正在用的buffer
    private LogBuffer switchBuffer() {

        LogBuffer preBuffer = null;
        // Clears the buffer that is about to become current, not the one handed back, so the
        // caller can still read the old batch. Example: front is current with 5 lines, so back is
        // cleared and made current, and front is returned with its 5 lines.
        if(currentBuffer.equals(frontBuffer)) {
            backBuffer.clear();
            currentBuffer = backBuffer;
            preBuffer = frontBuffer;
        } else {
            frontBuffer.clear();
            currentBuffer = frontBuffer;
            preBuffer = backBuffer;
        }
        return preBuffer;
    }

    /***
     * 添加log item
     * @param logStr log 记录字符串
     */
    public void addLog(String logStr) {
        //第一条log入buffer时记录
        if(currentBuffer.getCount() == 0) {
            // The first line's time is later used as the file name if this batch is saved.
            currentBuffer.setFirstTime(System.currentTimeMillis());
        }
        // A new line means the next idle check counts from zero again.
        checkTimes = 0;
        currentBuffer.addLog(logStr);
    }

    /**
     * 保存log到写入本地文件
     */
    public void saveLogAsync() {
        // Saves regardless of network state and without asking the policy methods; an empty buffer
        // writes nothing.
        if(currentBuffer.getCount() >0) {
            long firstInsertTime = currentBuffer.getFirstTime();
            writeLogAsync(firstInsertTime, getBufferStr());
        }
    }

    /**
     * 保存log到写入本地文件
     */
    public void saveLogSync() {
        if(currentBuffer.getCount() >0) {
            long firstInsertTime = currentBuffer.getFirstTime();
            writeLogSync(firstInsertTime, getBufferStr());
        }
    }

    /**
     * 获取log上传地址
     */
    public String getRequestUrl() {
        // Falls back to a loopback address when LogMgr has no metadata or its URL is empty.
        return (LogMgr.getInstance().getLogMetaData() != null && !TextUtils.isEmpty(LogMgr.getInstance().getLogMetaData().getRequestUrl()))
                ? LogMgr.getInstance().getLogMetaData().getRequestUrl() : "http://127.0.0.1";
    }

    private void postLog2Server(KCStringRequest stringRequest) {
        if (stringRequest != null) {
            // Copies every header from the LogMgr metadata onto the request before it is started
            // asynchronously; results arrive only through the request's listener.
            if (LogMgr.getInstance().getLogMetaData() != null && LogMgr.getInstance().getLogMetaData().getHeaders() != null && LogMgr.getInstance().getLogMetaData().getHeaders().size() > 0) {
                Iterator<Map.Entry<String, String>> iterator = LogMgr.getInstance().getLogMetaData().getHeaders().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    stringRequest.addHeader(KCHeader.header(entry.getKey(), entry.getValue()));
                }
            }
            KerNet.newRequestRunner(null).startAsyn(stringRequest);
        }
    }

    private void logFileTimePlus() {
        // Each failure adds one. Once failures exceed the number of saved files (for example 4
        // failures with 3 files), uploads pause and the pause start is recorded.
        logFileFailTime.set(logFileFailTime.get() + 1);
        if( logFileFailTime.get() > fileBuffer.size()) {
            isServerFailed.set(true);
            failedTime.set(System.currentTimeMillis());
        }
    }

    /**
     * Any successful file upload clears the counter and lifts the pause.
     */
    private void releaseLogFileTime() {
        logFileFailTime.set(0);
        isServerFailed.set(false);
        failedTime.set(-1);
    }

    /**
     * 上传没有传输成功的log文件
     */
    private void postLogFileStr(final String fileName) {
        // A null or empty read means the file is gone or unreadable, so only the map entry is
        // dropped.
        final String data = LogFileUtil.readLogString(basePath+fileName);
        if(TextUtils.isEmpty(data)) {
            LogInfo.d(Tag, "log文件已不存在，删除内存文件路劲");
            fileBuffer.remove(fileName);
        } else {
            // Example: a pause starts at 1,000,000. At 1,400,000 the duration is 400,000, below
            // 600,000, so the file is skipped; from 1,600,000 on, uploads resume. While failedTime
            // is -1, that test alone rules out a pause.
            long failedDuration = System.currentTimeMillis() - failedTime.get();
            if(isServerFailed.get() && failedTime.get() != -1 && failedDuration < FAILED_DURATION) {
                LogInfo.d(Tag, "log 文件传输异常，已暂停上传log文件");
            } else {
                LogInfo.d(Tag, "上传文件log:" + fileName);
                // 1: POST
                KCStringRequest stringRequest = new KCStringRequest(1, getRequestUrl(),
                        null, new KCHttpListener() {
                    @Override
                    public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {
                        LogInfo.d(Tag, "删除本地文件log" + fileName);
                        // The file leaves the map and the disk only after the server answers, so a
                        // failed upload keeps it for the next check.
                        fileBuffer.remove(fileName);
                        LogFileUtil.deleteLogFile(basePath + fileName);
                        releaseLogFileTime();
                    }

                    @Override
                    public void onHttpError(KCNetError error) {
                        LogInfo.d(Tag, "上传本地log失败,log继续文件保留" + fileName);
                        logFileTimePlus();
                    }

                    @Override
                    public void onResponseHeaders(KCStatusLine statusLine, KCHeaderGroup headers) {

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws KCAuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        // File contents were encoded by getEncodeLogStr when written, so they are
                        // sent as read.
                        params.put(POST_KEY, data);
                        return params;
                    }
                };
                postLog2Server(stringRequest);
            }
        }
    }

    /**
     * 发送buffer方式
     */
    private void postLogStr() {
        //首条log记录时间, 用做log写文件时文件名
        final long firstInsertTime = currentBuffer.getFirstTime();
        // The first time is read before getBufferStr switches buffers, because after the switch
        // currentBuffer is the emptied other one.
        final String data = getBufferStr();

        if(!TextUtils.isEmpty(data)) {
            LogInfo.d(Tag, "上传内存log");
            // 1: POST
            KCStringRequest stringRequest = new KCStringRequest(1, getRequestUrl(),
                    null, new KCHttpListener() {
                @Override
                public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {
                    LogInfo.d(Tag, "上传内存log成功!");
                }

                @Override
                public void onHttpError(KCNetError error) {
                    LogInfo.d(Tag, "postLogStr上传失败,写入文件");
                    // On failure the batch is saved to a file named from its first time, so a
                    // later check with a network can retry it through fileBuffer.
                    writeLogAsync(firstInsertTime, data);
                }

                @Override
                public void onResponseHeaders(KCStatusLine statusLine, KCHeaderGroup headers) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws KCAuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    // The data is encoded only when the request asks for its parameters, not when
                    // this method returns.
                    params.put(POST_KEY, getEncodeLogStr(data));
                    return params;
                }
            };
            postLog2Server(stringRequest);
        }
    }

    /**
     * 立即上传一条log，失败时放入内存缓存
     */
    public void postLogStrNow(final String data) {
        // Sends one line outside the buffers. If the send fails, the line goes into the current
        // buffer through addLog, which in BehaviorLog may start a check.
        if(!TextUtils.isEmpty(data)) {
            LogInfo.d(Tag, "上传即时log");
            // 1: POST
            KCStringRequest stringRequest = new KCStringRequest(1, getRequestUrl(),
                    null, new KCHttpListener() {
                @Override
                public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {
                    LogInfo.d(Tag, "即时log上传成功");
                }

                @Override
                public void onHttpError(KCNetError error) {
                    LogInfo.d(Tag, "即时log上传失败放入内存缓存");
                    addLog(data);
                }

                @Override
                public void onResponseHeaders(KCStatusLine statusLine, KCHeaderGroup headers) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws KCAuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put(POST_KEY, getEncodeLogStr(data));
                    return params;
                }
            };
            postLog2Server(stringRequest);
        }
    }

    /***
     * 马上上传当前未上传的log，没网时写入本地文件
     */
    public void flushLogBuffer() {
        if(currentBuffer.getCount()>0) {

            // Unlike check, no policy method is consulted: any network means post, and no network
            // means write to a file.
            if(LogFileUtil.getNetState(context) != NetState.NET_NONE) {
                postLogStr();
            } else {
                //以首条log时间作为log文件名写入文件
                final long firstInsertTime = currentBuffer.getFirstTime();
                LogInfo.d(Tag, "flush write to file log");
                writeLogAsync(firstInsertTime, getBufferStr());
            }
        } else {
            LogInfo.d(Tag, "buffer is null ，flush fail!");
        }
    }

    /**
     * Returns an empty string for empty input, or when compression or encryption returns null. The
     * chain is gzip, Base64 without line breaks, KCDek encryption with a key from NativeUtil, then
     * Base64 again, so the result is one line of Base64 text.
     */
    public static String getEncodeLogStr(String data) {
        String result = "";
        if (!TextUtils.isEmpty(data)) {
            byte[] resultArray = GZipUtil.gzipCompressToBytes(data);
            if (resultArray != null) {
                String zipped64Str = Base64.encodeToString(resultArray, Base64.NO_WRAP);

                byte[] encrytArray = KCDek.encrypt(zipped64Str.getBytes(), NativeUtil.getRemoteString("evlalor").getBytes());
                if (encrytArray != null) {
                    result = Base64.encodeToString(encrytArray, Base64.NO_WRAP);
                }
            }
        }
        return result;
    }
}
