package com.evlalor.gui.widget.popselector;

import android.app.Activity;

/**
 * Makes selectors by type; 1 is the single-choice selector, the only type there is.
 */
public class SelectorCreator {

    public static final int TYPE_SINGLE = 1;

    /**
     * Null for an unknown type.
     */
    public static Selector createSelector(Activity activity, int type) {
        switch (type) {
            case TYPE_SINGLE:
                return new SingleSelector(activity);
            default:
                return null;
        }
    }
}
