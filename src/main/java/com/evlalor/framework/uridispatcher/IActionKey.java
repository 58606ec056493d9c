/*
 * Contract for objects that supply a string key through getKey.
 */
package com.evlalor.framework.uridispatcher;

public interface IActionKey {
    String getKey();
}
