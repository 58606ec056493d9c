/*
 * Inflates the single-list layout into itself and keeps its ListView; the menu supplies the rows
 * through setAdapter.
 */
package com.evlalor.gui.widget.filtermenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evlalor.gui.R;
import com.evlalor.gui.widget.filtermenu.adapter.MFilterBaseAdapter;

/**
 * Popup content of a single-choice menu: one list. Its rows handle their own clicks.
 */
public class FilterMenuListContent extends FrameLayout {

    private final ListView mListView;

    public FilterMenuListContent(Context context) {
        super(context);
        // Inflating with this view as root attaches the layout, so it must run before findViewById
        // can find the list.
        LayoutInflater.from(context).inflate(R.layout.filter_menu_listview, this);
        mListView = (ListView) findViewById(R.id.lv);
    }

    public void setAdapter(MFilterBaseAdapter adapter) {
        mListView.setAdapter(adapter);
    }
}
