package com.evlalor.framework.log;

/**
 * The kinds of log LogMgr keeps, one Log each.
 */
public enum LogType {
    BehaviorLog
}
