/*
 * Callback that receives an item click with its AdapterView, item view, position and row id.
 */
package com.evlalor.gui.widget.filtermenu;

import android.view.View;
import android.widget.AdapterView;

public interface OnFilterMenuItemClickListener {
    public void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
