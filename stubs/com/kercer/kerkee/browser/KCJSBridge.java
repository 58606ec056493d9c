// Stand-in for the kerkee framework's JS bridge (com.kercer.kerkee.browser.KCJSBridge), written from
// the app's callers: the registry of JS objects, the native side of page calls, and native-to-JS calls.
package com.kercer.kerkee.browser;

import android.util.Log;
import android.webkit.WebView;

import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerkee.bridge.KCArg;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.bridge.KCJSObject;
import com.kercer.kerkee.webview.KCWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A page calls native code with prompt(JSON) where JSON is {"clz" (or "object"): name, "method": m,
 * "args": {...}}; KCWebChromeClient hands it to callNative. The named JS object is a class given to
 * registClass or a KCJSObject given to registObject (the later registration of a name wins). The method
 * is the public m(KCWebView, KCArgList) of that class, inherited ones included: a static one is called
 * with no receiver, an instance one on the registered object. Answers go back with callbackJS, which calls
 * the page's callback registered under args.callbackId.
 */
public class KCJSBridge
{
    private static final String TAG = "KCJSBridge";

    private static final Map<String, Class<?>> sClasses = new LinkedHashMap<String, Class<?>>();
    private static final Map<String, Object> sObjects = new LinkedHashMap<String, Object>();
    private static boolean sLog = false;

    /** Page side: window.__kcBridge, and one JS object per registered name (see pageScript). */
    private static final String BRIDGE_JS =
            "(function(){if(window.__kcBridge)return;var b=window.__kcBridge={seq:0,cbs:{}};"
            + "b.call=function(clz,method,args,cb){var a={};args=args||{};"
            + "for(var k in args){if(typeof args[k]==='function'){var id='kccb'+(++b.seq);b.cbs[id]=args[k];a[k]=id;}else{a[k]=args[k];}}"
            + "if(typeof cb==='function'){var cid='kccb'+(++b.seq);b.cbs[cid]=cb;a.callbackId=cid;}"
            + "return prompt(JSON.stringify({clz:clz,method:method,args:a}),'');};"
            + "b.onCallback=function(id,data){var f=b.cbs[id];if(f){delete b.cbs[id];}else{f=window[id];}"
            + "if(typeof f==='function'){f(data);}};"
            + "b.define=function(clz,methods){var o=window[clz]=window[clz]||{};methods.forEach(function(m){"
            + "o[m]=function(args,cb){return b.call(clz,m,args,cb);};});};})();";

    public static void openGlobalJSLog(boolean aOpen)
    {
        sLog = aOpen;
    }

    /** Registers a class's static (KCWebView, KCArgList) methods under a JS object name. */
    public static synchronized void registClass(String aJSObjectName, Class<?> aClass)
    {
        if (aJSObjectName == null || aClass == null)
            return;
        sObjects.remove(aJSObjectName);
        sClasses.put(aJSObjectName, aClass);
    }

    /** Registers an object under its getJSObjectName(); its instance methods are called on it. */
    public static synchronized void registObject(KCJSObject aObject)
    {
        if (aObject == null || aObject.getJSObjectName() == null)
            return;
        sObjects.put(aObject.getJSObjectName(), aObject);
        sClasses.put(aObject.getJSObjectName(), aObject.getClass());
    }

    /**
     * The native side of a page's call: aJson as the page's prompt sends it. Returns the method's return
     * value as text, or null (also when the call cannot be made).
     */
    public static String callNative(KCWebView aWebView, String aJson)
    {
        String clzName;
        String methodName;
        KCArgList args = new KCArgList();
        try
        {
            JSONObject call = new JSONObject(aJson);
            clzName = call.has("clz") ? call.getString("clz") : call.getString("object");
            methodName = call.getString("method");
            JSONObject jsonArgs = call.optJSONObject("args");
            if (jsonArgs != null)
            {
                Iterator<String> keys = jsonArgs.keys();
                while (keys.hasNext())
                {
                    String key = keys.next();
                    args.addArg(new KCArg(key, jsonArgs.get(key)));
                }
            }
        }
        catch (JSONException e)
        {
            Log.e(TAG, "bad bridge call: " + aJson);
            return null;
        }
        return callNative(aWebView, clzName, methodName, args);
    }

    /** Calls aClzName.aMethodName(aWebView, aArgs) as a page would. */
    public static String callNative(KCWebView aWebView, String aClzName, String aMethodName, KCArgList aArgs)
    {
        Class<?> clz;
        Object receiver;
        synchronized (KCJSBridge.class)
        {
            clz = sClasses.get(aClzName);
            receiver = sObjects.get(aClzName);
        }
        if (sLog)
            Log.d(TAG, "callNative " + aClzName + "." + aMethodName + " " + aArgs);
        if (clz == null)
        {
            Log.e(TAG, "no JS object " + aClzName);
            return null;
        }
        try
        {
            Method method = clz.getMethod(aMethodName, KCWebView.class, KCArgList.class);
            boolean isStatic = Modifier.isStatic(method.getModifiers());
            if (!isStatic && receiver == null)
            {
                Log.e(TAG, aClzName + "." + aMethodName + " is not static and no object is registered");
                return null;
            }
            Object result = method.invoke(isStatic ? null : receiver, aWebView, aArgs);
            return result == null ? null : result.toString();
        }
        catch (NoSuchMethodException e)
        {
            Log.e(TAG, "no method " + aClzName + "." + aMethodName + "(KCWebView, KCArgList)");
        }
        catch (IllegalAccessException e)
        {
            Log.e(TAG, "cannot call " + aClzName + "." + aMethodName, e);
        }
        catch (InvocationTargetException e)
        {
            Log.e(TAG, aClzName + "." + aMethodName + " threw", e.getCause());
        }
        return null;
    }

    /** The page-side script: the bridge plus one JS object per registered name with its methods. */
    public static synchronized String pageScript()
    {
        StringBuilder js = new StringBuilder(BRIDGE_JS);
        for (Map.Entry<String, Class<?>> entry : sClasses.entrySet())
        {
            List<String> names = new ArrayList<String>();
            for (Method method : entry.getValue().getMethods())
            {
                Class<?>[] params = method.getParameterTypes();
                if (params.length == 2 && params[0] == KCWebView.class && params[1] == KCArgList.class
                        && !names.contains(method.getName()))
                    names.add(method.getName());
            }
            js.append("__kcBridge.define(").append(JSONObject.quote(entry.getKey())).append(',')
                    .append(new JSONArray(names)).append(");");
        }
        return js.toString();
    }

    public static void callbackJS(WebView aWebView, String aCallbackId, JSONObject aResult)
    {
        callback(aWebView, aCallbackId, aResult == null ? "null" : aResult.toString());
    }

    public static void callbackJS(WebView aWebView, String aCallbackId, JSONArray aResult)
    {
        callback(aWebView, aCallbackId, aResult == null ? "null" : aResult.toString());
    }

    public static void callbackJS(WebView aWebView, String aCallbackId, String aResult)
    {
        callback(aWebView, aCallbackId, aResult == null ? "null" : JSONObject.quote(aResult));
    }

    private static void callback(WebView aWebView, String aCallbackId, String aJsonValue)
    {
        if (aWebView == null || aCallbackId == null)
            return;
        callJS(aWebView, "window.__kcBridge&&__kcBridge.onCallback(" + JSONObject.quote(aCallbackId) + "," + aJsonValue + ")");
    }

    /** Runs a script in the page, on the UI thread. */
    public static void callJS(final WebView aWebView, final String aJS)
    {
        if (aWebView == null || aJS == null)
            return;
        KCTaskExecutor.runTaskOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                aWebView.evaluateJavascript(aJS, null);
            }
        });
    }

    public static void callJSOnMainThread(WebView aWebView, String aJS)
    {
        callJS(aWebView, aJS);
    }
}
