/*
 * Callback that DekUpdateReceiver runs when a dek update broadcast arrives.
 */
package com.evlalor.jianzhi.upgrade;

/**
 *  Dek 更新
 */

public interface IDekUpdate {

    public void onDekUpdate();
}
