/*
 * Gives each install a stable id. The first call to id() writes a random UUID to the file if it is
 * absent, reads the file back and keeps the text in a static field, so later calls skip the file.
 */
package com.evlalor.framework.devicefactory;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A random id made at the first call and kept in the file INSTALLATION of the app's files folder,
 * so it stays the same until the app's data is cleared.
 */
public class Installation {

    private static final String FILE_NAME = "INSTALLATION";
    private static String sID = null;

    public static synchronized String id(Context context) {
        if (sID == null) {
            File file = new File(context.getFilesDir(), FILE_NAME);
            try {
                // Only a missing file gets a new id, so every later run reads the id written the
                // first time.
                if (!file.exists()) {
                    write(file, UUID.randomUUID().toString());
                }
                sID = read(file);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed read or write caches nothing, so the next call tries the file again.
                return "";
            }
        }
        return sID;
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Only the bytes actually read are decoded, so a file shorter than length() reported
            // gives no trailing zero chars.
            return new String(bytes, 0, read, "UTF-8");
        } finally {
            in.close();
        }
    }

    private static void write(File file, String id) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(id.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
