package com.evlalor.framework.uridispatcher;

import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;

/**
 * Older entry to URD dispatch; hands on to KCUriDispatcher.
 */
public class UriDispatcher {

    public static void dispatcher(String urd) {
        KCUriDispatcher.dispatcher(urd);
    }

    public static boolean isUrdProtocol(String url) {
        return KCUriDispatcher.isUrdProtocol(url);
    }
}
