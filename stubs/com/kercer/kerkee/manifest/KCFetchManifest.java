// Stand-in for the kerkee framework's manifest fetcher (com.kercer.kerkee.manifest.KCFetchManifest),
// written from the app's callers.
package com.kercer.kerkee.manifest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads an H5 package manifest over HTTP, or from a file: URL (blocking). The manifest is JSON: one object
 * {"version": "...", "requiredVersion": "...", "downloadUrl": "..."} or an array of them. A relative
 * downloadUrl is taken against the manifest's URL. The map is keyed by download URL; an entry without one
 * (the manifest an installed package carries) is kept under the manifest's own URL with an empty download
 * URL. The map is empty when the manifest cannot be read.
 */
public class KCFetchManifest
{
    private static final int TIMEOUT_MS = 15000;

    public static Map<String, KCManifestObject> fetchServerManifests(String aUrl)
    {
        Map<String, KCManifestObject> result = new LinkedHashMap<String, KCManifestObject>();
        if (aUrl == null || aUrl.length() == 0)
            return result;
        URLConnection conn = null;
        try
        {
            URL url = new URL(aUrl);
            conn = url.openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (conn instanceof HttpURLConnection && ((HttpURLConnection) conn).getResponseCode() / 100 != 2)
                return result;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream())
            {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1)
                    bytes.write(buf, 0, n);
            }
            Object json = new JSONTokener(bytes.toString("UTF-8")).nextValue();
            if (json instanceof JSONObject)
            {
                add(result, url, (JSONObject) json);
            }
            else if (json instanceof JSONArray)
            {
                JSONArray array = (JSONArray) json;
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null)
                        add(result, url, item);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (conn instanceof HttpURLConnection)
                ((HttpURLConnection) conn).disconnect();
        }
        return result;
    }

    private static void add(Map<String, KCManifestObject> aMap, URL aBase, JSONObject aItem) throws Exception
    {
        String download = aItem.optString("downloadUrl", "");
        if (download.length() > 0)
            download = new URL(aBase, download).toString();
        aMap.put(download.length() > 0 ? download : aBase.toString(), new KCManifestObject(
                aItem.optString("version", ""), aItem.optString("requiredVersion", ""), download));
    }
}
