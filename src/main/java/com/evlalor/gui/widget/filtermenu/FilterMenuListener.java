/*
 * Callback pair for reacting to a filter menu being shown or hidden.
 */
package com.evlalor.gui.widget.filtermenu;

public interface FilterMenuListener {

    public void onShow();

    public void onHide();

}
