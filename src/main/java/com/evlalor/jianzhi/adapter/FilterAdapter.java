/*
 * Single-choice list of FilterItems for a filter menu. The chosen row is tracked in selection,
 * which is found by comparing item values. That row gets the pressed background and the selected
 * text state, and every other row gets the normal background. Column and choice types come from
 * the Filter when one was given, or from the base class otherwise. getText supplies the menu label
 * from the selected item, or from the item at the given position when nothing is selected.
 */
package com.evlalor.jianzhi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.gui.widget.filtermenu.adapter.MFilterBaseAdapter;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.domain.Filter;
import com.evlalor.jianzhi.domain.FilterItem;

import java.util.List;

/**
 * 通用单选列表
 */
public class FilterAdapter extends MFilterBaseAdapter<FilterItem> {

    private Filter mFilter;

    public FilterAdapter(Activity context, Filter filter, int normalBg, int pressBg) {
        this(context, filter.filter_items, normalBg, pressBg);
        // mFilter is set only by this constructor. The list-only constructor leaves it null, so
        // the type getters fall back to the base class.
        this.mFilter = filter;
    }

    public FilterAdapter(Activity context, List<FilterItem> datas, int normalBg, int pressBg) {
        super(context, datas);
        initParams(normalBg, pressBg);
    }

    @Override
    public void setSelectedItem(FilterItem selectedItem) {
        super.setSelectedItem(selectedItem);
        // The last item whose value matches, ignoring case, becomes the selection. A null item, or
        // no match, leaves selection as it was.
        for (int i = 0; i < getCount(); i++) {
            FilterItem item = datas.get(i);
            if (selectedItem != null && selectedItem.value.equalsIgnoreCase(item.value)) {
                selection = i;
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        FilterItem filterItem = (FilterItem) getItem(position);
        View view;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.filter_menu_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mFilterMenuListItem = (RelativeLayout) view.findViewById(R.id.mFilterMenuListItem);
            viewHolder.mFilterItemName = (TextView) view.findViewById(R.id.mFilterItemName);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        viewHolder.mFilterItemName.setText(filterItem.name);
        // An explicit selection wins. Otherwise a row whose value equals the selected item's
        // value, with case counted, takes over selection while it is drawn.
        if (position == selection) {
            viewHolder.mFilterMenuListItem.setBackgroundResource(pressBg);
            viewHolder.mFilterItemName.setSelected(true);
        } else if (selectedItem != null && selectedItem.value.equals(filterItem.value)) {
            selection = position;
            viewHolder.mFilterMenuListItem.setBackgroundResource(pressBg);
            viewHolder.mFilterItemName.setSelected(true);
        } else {
            viewHolder.mFilterMenuListItem.setBackgroundResource(normalBg);
            viewHolder.mFilterItemName.setSelected(false);
        }
        
        final View clickView = view;
        viewHolder.mFilterMenuListItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click passes the row view, its position and its item to the listener from
                // the base class, which must be set before any click.
                mOnItemClickListenerAdapterView.onItemClick(clickView, position, (FilterItem) getItem(position));
            }
        });

        return view;
    }

    @Override
    public void setPressPosition(int position) {
        this.selection= position;
    }
    
    @Override
    public int getColumnType() {
        return mFilter != null ? mFilter.column_type : super.getColumnType();
    }
    
    @Override
    public int getChoiceType() {
        return mFilter != null ? mFilter.choice_type : super.getChoiceType();
    }
    
    @Override
    public String getText(int position) {
        // With selection 3 on an item whose field is "job_type", position 0 gets
        // filter_category_name and any other position gets the item's name. With no selection, the
        // item at position is used. A non-FilterItem gives a single space.
        if (selection >= 0) {
            if (getItem(selection) instanceof FilterItem){
                FilterItem filterItem = (FilterItem) getItem(selection);
                return position == 0 && "job_type".equalsIgnoreCase(filterItem.field) ? filterItem.filter_category_name : filterItem.name;
            }
        }else {
            if (getItem(position) instanceof FilterItem) {
                FilterItem filterItem = (FilterItem) getItem(position);
                return filterItem.name;
            }
        }
        
        return " ";
    }
    
    @Override
    public Object getSelectedData(int position) {
        return getItem(position);
    }

    class ViewHolder {
        RelativeLayout mFilterMenuListItem;
        TextView mFilterItemName;
    }
}
