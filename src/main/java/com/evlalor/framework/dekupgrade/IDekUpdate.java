/*
 * Callback that is run when a dek file update broadcast arrives.
 */
package com.evlalor.framework.dekupgrade;

public interface IDekUpdate {
    void onDekUpdate();
}
