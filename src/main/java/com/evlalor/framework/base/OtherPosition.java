package com.evlalor.framework.base;

/**
 * Where an H5 screen places its other container: above or below the web view.
 */
public enum OtherPosition {
    TOP,
    BOTTOM
}
