package com.evlalor.gui.widget.filtermenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evlalor.gui.R;
import com.evlalor.gui.widget.filtermenu.adapter.MFilterBaseAdapter;

/**
 * Popup content of a two-column menu: parents on the left, the picked parent's children on the
 * right.
 */
public class FilterMenuTwoListContent extends FrameLayout {

    private final ListView mParentListView;
    private final ListView mChildrenListView;
    private MFilterBaseAdapter mParentAdapter;
    private MFilterBaseAdapter mChildrenAdapter;

    public FilterMenuTwoListContent(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.filter_menutwo_listview, this);
        mParentListView = (ListView) findViewById(R.id.parent_listview);
        mChildrenListView = (ListView) findViewById(R.id.children_listview);
    }

    public void setParentAdapter(MFilterBaseAdapter adapter) {
        mParentAdapter = adapter;
        mParentListView.setAdapter(adapter);
    }

    public void setChildrenAdapter(MFilterBaseAdapter adapter) {
        mChildrenAdapter = adapter;
        mChildrenListView.setAdapter(adapter);
    }

    /**
     * Scrolls both lists back to their selected rows (or the top), as the menu opens.
     */
    public void restoreScrollPosition() {
        if (mParentAdapter != null) {
            mParentListView.setSelection(Math.max(mParentAdapter.getSelectedPosition(), 0));
        }
        if (mChildrenAdapter != null) {
            mChildrenListView.setSelection(Math.max(mChildrenAdapter.getSelectedPosition(), 0));
        }
    }
}
