package com.evlalor.framework.kerkeeapi;

import android.widget.Toast;

import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.webview.KCWebView;

/**
 * JS object "widget": small native widgets for the page.
 */
public class KCApiWidget {

    /**
     * Shows the text of argument "info" as a short toast.
     */
    public static void toast(final KCWebView aWebView, KCArgList aArgList) {
        final String info = aArgList.getString("info");
        aWebView.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(aWebView.getContext(), info, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
