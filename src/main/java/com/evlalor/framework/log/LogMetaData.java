package com.evlalor.framework.log;

import java.util.HashMap;

/**
 * Where and with which headers the logs are posted; given by the app to LogMgr.initLogMgr.
 */
public interface LogMetaData {

    HashMap<String, String> getHeaders();

    String getRequestUrl();
}
