// Stand-in for the kerkee framework's SDK helper (com.kercer.kerkeesdk.KCAssistant): unpacks the H5
// package zip, written from the app's callers.
package com.kercer.kerkeesdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class KCAssistant
{
    /** Unzips aZipPath into the folder aDestDir (created when missing). False when the zip cannot be read. */
    public static boolean unZipH5Model(String aZipPath, String aDestDir)
    {
        File destDir = new File(aDestDir);
        destDir.mkdirs();
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(aZipPath)))
        {
            String destCanonical = destDir.getCanonicalPath() + File.separator;
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null)
            {
                File out = new File(destDir, entry.getName());
                // entries may not leave the destination folder
                if (!out.getCanonicalPath().startsWith(destCanonical))
                    continue;
                if (entry.isDirectory())
                {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out))
                {
                    int n;
                    while ((n = zin.read(buf)) != -1)
                        os.write(buf, 0, n);
                }
            }
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
