/*
 * Three connectivity states: no network, mobile network or wifi.
 */
package com.evlalor.framework.log;

public enum NetState {
    NET_NONE,
    NET_MOBILE,
    NET_WIFI
}
