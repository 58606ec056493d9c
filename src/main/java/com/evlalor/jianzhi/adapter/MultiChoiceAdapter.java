/*
 * Multi-choice filter list with a checkbox per row. Three maps keyed by position hold the state.
 * mCheckedData holds the checked items, mCheckBoxs the boxes checked in the current edit, and
 * mCheckBoxsWhenClickFinish the boxes confirmed at the last finishCheckeds. clearChecks rolls the
 * current edit back to the confirmed set. resetChecks unchecks every box, and finishCheckeds makes
 * the current checks the new confirmed set. getView inflates a new row each time and restores its
 * check state from these maps. The checkbox listener keeps the first two maps in step.
 */
package com.evlalor.jianzhi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.gui.widget.filtermenu.OnFilterMenuItemSelectListener;
import com.evlalor.gui.widget.filtermenu.adapter.MFilterBaseAdapter;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.domain.Filter;
import com.evlalor.jianzhi.domain.FilterItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通用多选列表
 * 
 */
public class MultiChoiceAdapter extends MFilterBaseAdapter<FilterItem> {
    /**
     * Items whose boxes are checked, by position. getCheckeds and getSelectedData return this map
     * itself.
     */
    private Map<Integer, FilterItem> mCheckedData = new HashMap<Integer, FilterItem>();
    /**
     * This map is concurrent because clearChecks removes keys while iterating it, and unchecking a
     * box also removes entries through the listener. A plain HashMap iterator would throw in that
     * case.
     */
    private Map<Integer, CheckBox> mCheckBoxs = new ConcurrentHashMap<Integer, CheckBox>();
    /**
     * The confirmed set, rebuilt only by finishCheckeds, which clearChecks restores.
     */
    private Map<Integer, CheckBox> mCheckBoxsWhenClickFinish = new HashMap<Integer, CheckBox>();
    private Filter mFilter;
    private OnFilterMenuItemSelectListener mOnFilterMenuItemSelectListener;
    
    public MultiChoiceAdapter(Activity context, List<FilterItem> datas) {
        super(context, datas);
        setAdatperType(2);
    }
    
    public MultiChoiceAdapter(Activity context, Filter filter) {
        this(context, filter.filter_items);
        this.mFilter = filter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       ViewHolder viewHolder = new ViewHolder();
        // convertView is ignored, so every call inflates a new row, and the boxes stored in the
        // maps are replaced as rows are redrawn.
        View view = mInflater.inflate(R.layout.filter_menu_multichoice_listview_item, null);
        viewHolder.tv = (TextView) view.findViewById(R.id.tv);
        viewHolder.mCheckBtn = (CheckBox) view.findViewById(R.id.mCheckBtn);
        viewHolder.mFilterMenuMultiChoiceListItem = (RelativeLayout) view.findViewById(R.id.mFilterMenuMultiChoiceListItem);
        view.setTag(viewHolder);
        
        final ViewHolder holder = (ViewHolder) view.getTag();
        final CheckBox checkBox = holder.mCheckBtn;
        
        FilterItem s = (FilterItem) getItem(position);
        holder.tv.setText(s.name);
        // The listener is attached before the setChecked calls below. Checking the new box
        // therefore also runs it and adds the row to the maps.
        holder.mCheckBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    holder.tv.setSelected(true);
                    mCheckedData.put(position, (FilterItem) getItem(position));
                    mCheckBoxs.put(position, checkBox);
                }else {
                    mCheckedData.remove(position); 
                    mCheckBoxs.remove(position);
                    holder.tv.setSelected(false);
                }

            }
        });
        
        // A preset selectedItem that matches this row is checked and counted as confirmed. It is
        // then cleared, so it applies only once.
        if (selectedItem != null && selectedItem.value.equals(s.value)) {
            holder.mCheckBtn.setChecked(true);
            mCheckedData.put(position, (FilterItem) getItem(position));
            mCheckBoxs.put(position, checkBox);
            mCheckBoxsWhenClickFinish.put(position, checkBox);
            selectedItem = null;
        }else {
            // Otherwise the state confirmed at the last finish, or checked in the current edit, decides the box.
            if (mCheckBoxsWhenClickFinish.containsKey(position) || mCheckBoxs.containsKey(position)) {
                holder.mCheckBtn.setChecked(true);
                mCheckedData.put(position, (FilterItem) getItem(position));
                mCheckBoxs.put(position, checkBox);
            }else {
                holder.mCheckBtn.setChecked(false);
            }
        }
        
        holder.mFilterMenuMultiChoiceListItem.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // performClick toggles the box, which runs the change listener.
                holder.mCheckBtn.performClick();
            }
        });
        
        int dividerVisibility = View.VISIBLE;
        // The last row hides its divider.
        if (position == getDatas().size() - 1) {
            dividerVisibility = View.GONE;
        }
        View divider = view.findViewById(R.id.filter_menu_listview_divider);
        if (divider != null) {
            divider.setVisibility(dividerVisibility);
        }
        return view;
    }
    
    public void setOnFilterMenuItemSelectListener(OnFilterMenuItemSelectListener onFilterMenuItemSelectListener) {
        this.mOnFilterMenuItemSelectListener = onFilterMenuItemSelectListener;
    }
    
    class ViewHolder {
        TextView tv;
        CheckBox mCheckBtn;
        RelativeLayout mFilterMenuMultiChoiceListItem;
    }

    @Override
    public Map<Integer, FilterItem> getCheckeds() {
        return mCheckedData;
    }

    @Override
    public void clearChecks() {
        // Example: with 1 confirmed and 3 checked in the edit, box 3 is unchecked and dropped from
        // both maps, while box 1 stays. The second loop re-checks any confirmed box that was
        // unchecked during the edit and restores its item.
        Iterator<Integer> keys = mCheckBoxs.keySet().iterator();
        while (keys.hasNext()) {
            Integer key = keys.next();
            if (!mCheckBoxsWhenClickFinish.containsKey(key)) {
                mCheckBoxs.get(key).setChecked(false);
                mCheckBoxs.remove(key);
                mCheckedData.remove(key);
            }else {
                mCheckBoxs.get(key).setChecked(true);
            }
        }
        for (Map.Entry<Integer, CheckBox> entry : mCheckBoxsWhenClickFinish.entrySet()) {
            if (!mCheckBoxs.containsKey(entry.getKey())) {
                entry.getValue().setChecked(true);
                mCheckedData.put(entry.getKey(), (FilterItem) getItem(entry.getKey()));
                mCheckBoxs.put(entry.getKey(), entry.getValue());
            }
        }
    }
    
    @Override
    public void resetChecks() {
        // Unchecking fires the listener, which empties mCheckBoxs and mCheckedData. The confirmed
        // map keeps its boxes, now unchecked, so the next finishCheckeds drops them.
        Iterator<CheckBox> mCheckBoxsIterator = mCheckBoxs.values().iterator();
        while (mCheckBoxsIterator.hasNext()) {
            CheckBox checkBox = mCheckBoxsIterator.next();
            checkBox.setChecked(false);
        }
        
        Iterator<CheckBox> mCheckBoxsWhenClickFinishIterator = mCheckBoxsWhenClickFinish.values().iterator();
        while (mCheckBoxsWhenClickFinishIterator.hasNext()) {
            CheckBox checkBox = mCheckBoxsWhenClickFinishIterator.next();
            checkBox.setChecked(false);
        }
    }
    
    @Override
    public void finishCheckeds() {
        // Items are removed for confirmed boxes that are no longer checked. The confirmed set is
        // then replaced by the boxes in mCheckBoxs.
        Iterator<Map.Entry<Integer, CheckBox>> mCheckBoxsWhenClickFinishIterator = mCheckBoxsWhenClickFinish.entrySet().iterator();
        while (mCheckBoxsWhenClickFinishIterator.hasNext()) {
            Map.Entry<Integer, CheckBox> entry = mCheckBoxsWhenClickFinishIterator.next();
            if (!entry.getValue().isChecked()) {
                mCheckedData.remove(entry.getKey());
            }
        }
        mCheckBoxsWhenClickFinish.clear();
        
        Iterator<Map.Entry<Integer, CheckBox>> mCheckBoxsIterator = mCheckBoxs.entrySet().iterator();
        while (mCheckBoxsIterator.hasNext()) {
            Map.Entry<Integer, CheckBox> entry = mCheckBoxsIterator.next();
            entry.getValue().setChecked(true);
            mCheckBoxsWhenClickFinish.put(entry.getKey(), entry.getValue());
        }
    }
    
    @Override
    public int getColumnType() {
        return mFilter != null ? mFilter.column_type : super.getColumnType();
    }
    
    @Override
    public int getChoiceType() {
        // Without a Filter, the choice type defaults to 2, whereas the column type falls back to
        // the base class.
        return mFilter != null ? mFilter.choice_type : 2;
    }
    
    @Override
    public String getText(int position) {
        // The header text is the same fixed label at every position.
        return "筛选";
    }
    
    @Override
    public Object getSelectedData(int position) {
        // The live map is returned, so later check changes show up in it.
        return getCheckeds();
    }

}
