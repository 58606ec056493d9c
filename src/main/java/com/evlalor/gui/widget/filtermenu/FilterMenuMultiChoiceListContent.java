/*
 * Inflates the list-and-buttons layout into itself, keeps the list, and lets the menu attach the
 * adapter and the reset and finish actions.
 */
package com.evlalor.gui.widget.filtermenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evlalor.gui.R;
import com.evlalor.gui.widget.filtermenu.adapter.MFilterBaseAdapter;

/**
 * Popup content of a multi-choice menu: a list of check rows above reset and finish buttons.
 */
public class FilterMenuMultiChoiceListContent extends FrameLayout {

    private final ListView mListView;

    public FilterMenuMultiChoiceListContent(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.filter_menu_multi_choice_listview, this);
        mListView = (ListView) findViewById(R.id.lv);
    }

    public void setAdapter(MFilterBaseAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    /**
     * Each call looks the button up again and replaces its previous listener; the inflated layout
     * must hold this id.
     */
    public void setOnResetClickListener(OnClickListener listener) {
        findViewById(R.id.mResetBtn).setOnClickListener(listener);
    }

    public void setOnFinishClickListener(OnClickListener listener) {
        findViewById(R.id.mFinishBtn).setOnClickListener(listener);
    }
}
