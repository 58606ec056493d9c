// Stand-in for the kerkee framework's asset copier (com.kercer.kerkee.util.KCAssetTool), written from the app's callers.
package com.kercer.kerkee.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KCAssetTool
{
    private final Context mContext;

    public KCAssetTool(Context aContext)
    {
        mContext = aContext;
    }

    public void createDir(File aDir)
    {
        if (aDir != null && !aDir.exists())
            aDir.mkdirs();
    }

    /** Copies one file of the app's assets to a path, creating its folder. */
    public void copyAssetFile(String aAssetName, String aDestPath) throws IOException
    {
        File dest = new File(aDestPath);
        if (dest.getParentFile() != null)
            createDir(dest.getParentFile());
        try (InputStream in = mContext.getAssets().open(aAssetName);
             OutputStream out = new FileOutputStream(dest))
        {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1)
                out.write(buf, 0, n);
        }
    }
}
