/*
 * Callback that receives a map from integer keys to the currently selected filter values.
 */
package com.evlalor.gui.widget.filtermenu;

import java.util.Map;

public interface OnFilterMenusSelectedListener {
    public void onFilterMenuSelect(Map<Integer, Object> mapSelectedFilterParams);
}
