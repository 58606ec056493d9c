// Stand-in for the kerkee framework's H5 package manifest entry (com.kercer.kerkee.manifest.KCManifestObject),
// written from the app's callers.
package com.kercer.kerkee.manifest;

public class KCManifestObject
{
    private final String mVersion;
    private final String mRequiredVersion;
    private final String mDownloadUrl;

    public KCManifestObject(String aVersion, String aRequiredVersion, String aDownloadUrl)
    {
        mVersion = aVersion;
        mRequiredVersion = aRequiredVersion;
        mDownloadUrl = aDownloadUrl;
    }

    /** Version of the H5 package. */
    public String getVersion()
    {
        return mVersion;
    }

    /** Lowest app version that can use the package. */
    public String getRequiredVersion()
    {
        return mRequiredVersion;
    }

    /** Where the package is downloaded from. */
    public String getDownloadUrl()
    {
        return mDownloadUrl;
    }
}
