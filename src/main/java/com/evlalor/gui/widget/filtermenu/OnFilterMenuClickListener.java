/*
 * Single callback that receives the View clicked in a filter menu.
 */
package com.evlalor.gui.widget.filtermenu;

import android.view.View;

public interface OnFilterMenuClickListener {
    public void onClick(View view);
}
