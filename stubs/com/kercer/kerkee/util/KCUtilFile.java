// Stand-in for the kerkee framework's file helper (com.kercer.kerkee.util.KCUtilFile), written from the app's callers.
package com.kercer.kerkee.util;

import java.io.File;

public class KCUtilFile
{
    /** Deletes a file, or a directory with everything in it. */
    public static boolean deleteRecyle(File aFile)
    {
        return com.kercer.kercore.io.KCUtilFile.deleteRecyle(aFile);
    }

    /** Renames (moves) a file; false when the source is missing or the move fails. */
    public static boolean rename(String aFrom, String aTo)
    {
        File from = new File(aFrom);
        return from.exists() && from.renameTo(new File(aTo));
    }
}
