// Stand-in for the kerkee framework's file helper (com.kercer.kercore.io.KCUtilFile), written from the app's callers.
package com.kercer.kercore.io;

import java.io.File;

public class KCUtilFile
{
    /** Deletes a file, or a directory with everything in it. */
    public static boolean deleteRecyle(File aFile)
    {
        if (aFile == null || !aFile.exists())
            return false;
        File[] children = aFile.listFiles();
        if (children != null)
        {
            for (File child : children)
                deleteRecyle(child);
        }
        return aFile.delete();
    }
}
