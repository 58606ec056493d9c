// Stand-in for the kerkee framework's JS evaluator (com.kercer.kerkee.bridge.KCJSCompileExecutor),
// written from the app's callers.
package com.kercer.kerkee.bridge;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerkee.bridge.type.KCCallback;
import com.kercer.kerkee.bridge.type.KCReturnCallback;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Evaluates JS in a WebView on the UI thread; the value reaches the callback as a JSONObject or JSONArray
 * (objects, arrays), a String, Number or Boolean, or null.
 */
public class KCJSCompileExecutor
{
    public static void compileJS(WebView aWebView, String aJS, KCCallback aCallback)
    {
        evaluate(aWebView, aJS, aCallback);
    }

    public static void compileJS(WebView aWebView, KCCallback aCallback, String aJS)
    {
        evaluate(aWebView, aJS, aCallback);
    }

    /**
     * Calls a page function and returns its value. aFunction is a full call ("window.loadData()") or a
     * bare name ("jobInfo"): a bare name is called when it names a function, else its value is returned.
     */
    public static void compileFunction(WebView aWebView, KCReturnCallback aCallback, String aFunction)
    {
        if (aFunction == null)
            return;
        String fn = aFunction.trim();
        if (fn.endsWith(";"))
            fn = fn.substring(0, fn.length() - 1).trim();
        String js;
        if (fn.endsWith(")"))
            js = fn;
        else
            js = "(function(){try{var f=" + fn + ";return typeof f==='function'?f():f;}catch(e){return null;}})()";
        evaluate(aWebView, js, aCallback);
    }

    private static void evaluate(final WebView aWebView, final String aJS, final KCCallback aCallback)
    {
        if (aWebView == null || aJS == null)
            return;
        KCTaskExecutor.runTaskOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                aWebView.evaluateJavascript(aJS, new ValueCallback<String>()
                {
                    @Override
                    public void onReceiveValue(String aValue)
                    {
                        if (aCallback != null)
                            aCallback.callback(toJava(aValue));
                    }
                });
            }
        });
    }

    /** Turns the JSON text evaluateJavascript gives into a Java value. */
    static Object toJava(String aJson)
    {
        if (aJson == null)
            return null;
        try
        {
            Object value = new JSONTokener(aJson).nextValue();
            return value == JSONObject.NULL ? null : value;
        }
        catch (Exception e)
        {
            return aJson;
        }
    }
}
