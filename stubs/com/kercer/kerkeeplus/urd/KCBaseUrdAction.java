// Stand-in for the kerkee framework's URD action base (com.kercer.kerkeeplus.urd.KCBaseUrdAction),
// written from the app's callers: opens screen T for a dispatched URI.
package com.kercer.kerkeeplus.urd;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.kercer.kerkee.webview.KCWebPath;
import com.kercer.kernet.uri.KCNameValuePair;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The dispatcher calls accept(host, path, params) and, when it answers true, invokeAction(params, extra)
 * on the UI thread. execAction/execActionForResult start T with an intent carrying every query parameter
 * as a String extra and "extraLoadUrl": the URI's path (an absolute URL as it is, else a file under the H5
 * root) or else the H5 root + defaultH5Path(); unless shouldRedirect says the URI went elsewhere.
 */
public abstract class KCBaseUrdAction<T extends Activity>
{
    public static final String EXTRA_LOAD_URL = "extraLoadUrl";

    protected KCUrdMetaData kcUrdMetaData;

    private String mKey;
    private String mUrdString;
    private Object[] mExtra;

    public KCBaseUrdAction()
    {
    }

    /** Called by the dispatcher before accept: the URI, the key it is tried under (null for the default action) and the extra arguments. */
    public void prepare(String aUrdString, String aKey, Object[] aExtra)
    {
        mUrdString = aUrdString;
        mKey = aKey;
        mExtra = aExtra;
    }

    /** Keeps the URI's parts in kcUrdMetaData; true when the host is the key this action was tried under. */
    public boolean accept(String aHost, String aPath, List<KCNameValuePair> aParams)
    {
        kcUrdMetaData = new KCUrdMetaData(mUrdString, aHost, aPath, aParams, mExtra);
        return mKey == null || mKey.equals(aHost);
    }

    /** By default opens the screen. */
    public void invokeAction(List<KCNameValuePair> aParams, Object... aExtra)
    {
        execAction();
    }

    /** Path of the screen's page under the H5 root, e.g. "/modules/detail/detail.html" ("" for none). */
    public abstract String defaultH5Path();

    /** Starts T from the application as a new task. */
    public void execAction()
    {
        if (shouldRedirect(kcUrdMetaData))
            return;
        Application app = KCUrdEnv.getApplication();
        Intent intent = buildIntent(app);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    /** Starts T for a result from aActivity, with the given intent flags added. */
    public void execActionForResult(Activity aActivity, int aRequestCode, int... aFlags)
    {
        if (shouldRedirect(kcUrdMetaData))
            return;
        Intent intent = buildIntent(aActivity);
        if (aFlags != null)
        {
            for (int flag : aFlags)
                intent.addFlags(flag);
        }
        aActivity.startActivityForResult(intent, aRequestCode);
    }

    /** Last change to the intent before it is used. */
    protected void onBuildIntent(Intent aIntent)
    {
    }

    /** True when the URI was sent elsewhere (e.g. to a login screen) and T must not open. */
    protected boolean shouldRedirect(KCUrdMetaData aMetaData)
    {
        return false;
    }

    private Intent buildIntent(android.content.Context aContext)
    {
        Intent intent = new Intent(aContext, targetClass());
        KCUrdMetaData meta = kcUrdMetaData;
        if (meta != null)
        {
            for (KCNameValuePair pair : meta.getParams())
                intent.putExtra(pair.mKey, pair.mValue);
        }
        intent.putExtra(EXTRA_LOAD_URL, loadUrl(aContext, meta));
        onBuildIntent(intent);
        return intent;
    }

    private String loadUrl(android.content.Context aContext, KCUrdMetaData aMeta)
    {
        String resRoot = new KCWebPath(aContext).getResRootPath();
        if (aMeta != null && aMeta.isHasPath())
        {
            String path = Uri.decode(aMeta.getPath().substring(1));
            if (path.matches("^[A-Za-z][A-Za-z0-9+.-]*://.*"))
                return path;
            return "file://" + resRoot + "/" + path;
        }
        String defaultPath = defaultH5Path();
        return "file://" + resRoot + (defaultPath == null ? "" : defaultPath);
    }

    @SuppressWarnings("unchecked")
    private Class<T> targetClass()
    {
        Class<?> clz = getClass();
        while (clz != null && clz != KCBaseUrdAction.class)
        {
            Type type = clz.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == KCBaseUrdAction.class)
            {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class)
                    return (Class<T>) arg;
                if (arg instanceof ParameterizedType)
                    return (Class<T>) ((ParameterizedType) arg).getRawType();
            }
            clz = clz.getSuperclass();
        }
        throw new IllegalStateException(getClass().getName() + " does not name its screen class");
    }
}
