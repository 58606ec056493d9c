/*
 * Empty marker interface that the app's service interfaces extend as a common type.
 */
package com.evlalor.jianzhi.service;

public interface BaseService {

}
