/*
 * File and network helpers for the log classes. Every path is built by joining getLogFileRoot with
 * a relative path such as /.DMLog/BeLog_1500.log. As a result, writes, reads, deletes and the
 * startup scan all resolve against the same root. The directory, write, read and scan helpers
 * catch their exceptions and print them, answering with false, null or by deleting the offending
 * file.
 */
package com.evlalor.framework.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.evlalor.framework.FrameWorkEnv;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;

public class LogFileUtil {

    public static void checkAndCreateDir(String destPath) {

        try {
            String root = getLogFileRoot();
            File destDir = new File(root + destPath);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses shared external storage when it is mounted, otherwise the app's external files
     * directory. If that lookup throws, the root stays an empty string.
     */
    public static String getLogFileRoot() {
        String root = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = (Environment.getExternalStorageDirectory()).getAbsolutePath();
        } else {
            try {
                root = FrameWorkEnv.getApplication().getExternalFilesDir(null).getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return root;
    }

    public static boolean writeLog2File(String logName, String log) {

        boolean ret = false;
        try {
            String root = getLogFileRoot();
            File f = new File(root + logName);
            // An existing file is left untouched and false is returned, so a second write for the
            // same first time doesn't overwrite it.
            if (!f.exists()) {
                f.createNewFile();
                FileWriter fw = new FileWriter(f, false);
                BufferedWriter bw = new BufferedWriter(fw);
                try {
                    bw.write(log);
                    bw.flush();
                } finally {
                    bw.close();
                    fw.close();
                }
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String readLogString(String logName) {
        String ret = null;
        try {
            String root = getLogFileRoot();
            File f = new File(root + logName);
            if (f.exists()) {
                FileReader fr = new FileReader(f);
                BufferedReader br = new BufferedReader(fr);
                String logStr = "";
                String tmp;
                try {
                    // readLine strips line ends, so each line gets a \n added back. A file holding
                    // one line abc yields abc\n, and an existing empty file yields an empty
                    // string.
                    do
                    {
                        tmp = br.readLine();
                        if(tmp != null) {
                            logStr += tmp + "\n";
                        }
                    }
                    while(tmp!=null);
                } finally {
                    fr.close();
                    br.close();
                }

                ret = logStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean deleteLogFile(String logName) {
        String root = getLogFileRoot();
        File f = new File(root + logName);
        // Returns true when the file is already gone, so callers can treat missing and deleted
        // alike.
        return !f.exists() || f.delete();
    }

    //获取目录下log文件名称
    public static HashMap<String, Long> getLogFilesName(String rootPath, DeleteFilter filter) {

        // This scans under the same root that the log writes use.
        String root = getLogFileRoot();
        HashMap<String, Long> fileLogList = new HashMap<String, Long>();
        File rootFolder = new File(root + rootPath);

        // list() returns null when the folder is missing or unreadable, and the method then
        // returns null rather than an empty map.
        if(rootFolder != null && rootFolder.list() != null) {
            for (String filePath :  rootFolder.list()) {

                try {
                    if(filter != null && filter.shouldDelete(filePath)) {
                        File file = new File(root + rootPath + filePath);
                        if(file.exists()) {
                            file.delete();
                        }
                    } else {

                        // The part after the first underscore, minus .log, must parse as a long.
                        // BeLog_1500.log gives 1500. BeLog_x.log makes Long.valueOf throw, and the
                        // catch deletes the file; a name with no underscore leaves time null,
                        // which throws and is deleted the same way.
                        String[] pars = filePath.split("_");
                        String time = null;
                        if(pars.length >= 2) {
                            time = pars[1].replace(Log.logExtName,"");
                        }
                        Long fileLogTime = Long.valueOf(time);
                        fileLogList.put(filePath, fileLogTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    File file = new File(root + rootPath + filePath);
                    if(file.exists()) {
                        file.delete();
                    }
                }
            }
        } else {
            fileLogList = null;
        }

        return fileLogList;
    }
    public static NetState getNetState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = cm
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Wifi wins: when both are connected NET_WIFI is returned. Only these two network types
        // are looked at.
        if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
            return NetState.NET_WIFI;
        } else if (mobile != null
                && mobile.getState() == NetworkInfo.State.CONNECTED) {
            return NetState.NET_MOBILE;
        } else {
            return NetState.NET_NONE;
        }
    }

    /**
     * Returning true deletes the scanned file instead of listing it.
     */
    public interface DeleteFilter {
        boolean shouldDelete(String filePath);
    }
}
