// Stand-in for the kerkee framework's small key-value DB (com.kercer.kerdb.KCDB): string keys and
// values kept in one file, written from the app's callers.
package com.kercer.kerdb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class KCDB
{
    private final File mFile;
    private final Properties mValues = new Properties();

    /** Opens (or starts) the store kept in the given file. */
    public KCDB(File aFile)
    {
        mFile = aFile;
        if (mFile.exists())
        {
            try (InputStream in = new FileInputStream(mFile))
            {
                mValues.load(in);
            }
            catch (IOException e)
            {
                mValues.clear();
            }
        }
    }

    /** The value stored under the key, or null. */
    public synchronized String getString(String aKey)
    {
        return aKey == null ? null : mValues.getProperty(aKey);
    }

    /** Stores the value (null removes the key) and writes the file. */
    public synchronized void putString(String aKey, String aValue)
    {
        if (aKey == null)
            return;
        if (aValue == null)
            mValues.remove(aKey);
        else
            mValues.setProperty(aKey, aValue);
        File dir = mFile.getParentFile();
        if (dir != null && !dir.exists())
            dir.mkdirs();
        try (OutputStream out = new FileOutputStream(mFile))
        {
            mValues.store(out, null);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
