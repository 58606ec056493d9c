package com.evlalor.gui.widget.filtermenu.adapter;

import java.util.List;

/**
 * The adapters of one filter menu: a parent list, and for a two-column menu the children list.
 */
public class FilterMenuListAdapter {

    public MFilterBaseAdapter parentAdapter;
    public MFilterBaseAdapter childrenAdapter;

    /**
     * 2 when there is a children list, otherwise the parent's column type.
     */
    public int getColumnType() {
        return childrenAdapter != null ? 2 : parentAdapter.getColumnType();
    }

    public int getChoiceType() {
        return parentAdapter.getChoiceType();
    }

    /**
     * The children of the parent item at this position.
     */
    public List<?> getChildren(int position) {
        return parentAdapter.getChildren(position);
    }
}
