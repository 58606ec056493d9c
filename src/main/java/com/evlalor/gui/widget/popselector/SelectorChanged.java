package com.evlalor.gui.widget.popselector;

/**
 * Hears a selector: a change of one column, done (once per column) and cancel.
 */
public interface SelectorChanged {

    void onSelectedChanged(SelectState value);

    void onSelectedDone(SelectState value);

    void onSelectedCancel();
}
