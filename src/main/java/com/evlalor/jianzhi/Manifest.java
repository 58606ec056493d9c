/*
 * Holds the app's push-receive permission name as a constant.
 */
package com.evlalor.jianzhi;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.evlalor.jianzhi.permission.MIPUSH_RECEIVE";
    }
}
