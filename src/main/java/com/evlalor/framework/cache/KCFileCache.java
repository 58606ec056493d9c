package com.evlalor.framework.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Strings kept as files in one folder, one file per key. The file name is the MD5 of the key, so
 * any key is a safe name.
 */
public class KCFileCache {

    private final File dir;

    public KCFileCache(File dir) {
        this.dir = dir;
    }

    /**
     * Replaces the entry. Returns false when the folder or file cannot be written.
     */
    public boolean putString(String key, String value) {
        if (key == null || value == null) {
            return false;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(getFile(key));
            out.write(value.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean exist(String key) {
        return key != null && getFile(key).isFile();
    }

    /**
     * The file that holds (or would hold) the entry.
     */
    public File getFile(String key) {
        return new File(dir, fileName(key));
    }

    public void remove(String key) {
        if (key != null) {
            getFile(key).delete();
        }
    }

    private static String fileName(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(key.hashCode());
        }
    }
}
