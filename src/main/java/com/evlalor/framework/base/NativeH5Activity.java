package com.evlalor.framework.base;

/**
 * Screen for a local module page of the H5 package (route NativeBrowser, and the screens built on
 * one module page). Everything it does comes from H5BaseActivity.
 */
public class NativeH5Activity extends H5BaseActivity {
}
