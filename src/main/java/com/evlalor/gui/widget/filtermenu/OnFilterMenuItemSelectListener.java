/*
 * Callback that receives an item selection with its AdapterView, position, item view and a second
 * selected view.
 */
package com.evlalor.gui.widget.filtermenu;

import android.view.View;
import android.widget.AdapterView;

public interface OnFilterMenuItemSelectListener {
    public void onItemSelect(AdapterView<?> parent, int position, View view, View selectedView);
}
