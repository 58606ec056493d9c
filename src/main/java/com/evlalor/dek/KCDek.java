package com.evlalor.dek;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric cipher for headers, logs, the device token and the H5 package: AES/CBC with PKCS5
 * padding. The SHA-256 digest of the key bytes gives the AES key (first 16 bytes) and the IV (last
 * 16 bytes), so any key length works and the same data and key always give the same bytes.
 */
public class KCDek {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * @return the encrypted bytes, or null when data or key is null or the cipher fails
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        return doFinal(Cipher.ENCRYPT_MODE, data, key);
    }

    /**
     * @return the plain bytes, or null when data or key is null, or the key is wrong
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        return doFinal(Cipher.DECRYPT_MODE, data, key);
    }

    /**
     * Decrypts the whole of src into dst, replacing dst. Returns false, leaving no dst, when src
     * cannot be read or does not decrypt with the key.
     */
    public static boolean decryptFile(File src, File dst, byte[] key) {
        if (src == null || dst == null || !src.isFile()) {
            return false;
        }
        byte[] plain = decrypt(readAll(src), key);
        if (plain == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            out.write(plain);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            dst.delete();
            return false;
        } finally {
            close(out);
        }
    }

    private static byte[] doFinal(int mode, byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"), new IvParameterSpec(digest, 16, 16));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readAll(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
