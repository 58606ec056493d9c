package com.evlalor.gui.widget.filtermenu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlalor.gui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the filter menu's list adapters. It keeps the items, the pressed (selected) position,
 * a preselected item, the row backgrounds and the FilterMenuBar's tag and click listener.
 * Subclasses draw the rows; multi-choice ones also keep the checks (getCheckeds, clearChecks,
 * resetChecks, finishCheckeds, which do nothing here).
 */
public abstract class MFilterBaseAdapter<T> extends BaseAdapter {

    /**
     * Row click of a filter list: the row, its position and its item.
     */
    public interface OnItemClickListenerAdapterView {
        void onItemClick(View view, int position, Object data);
    }

    protected LayoutInflater mInflater;
    protected List<T> datas;
    /**
     * The pressed position, -1 for none.
     */
    protected int selection = -1;
    protected T selectedItem;
    protected int normalBg;
    protected int pressBg;
    protected OnItemClickListenerAdapterView mOnItemClickListenerAdapterView;
    private int adapterType = 1;
    private Object tag;

    public MFilterBaseAdapter(Activity context, List<T> datas) {
        this.mInflater = LayoutInflater.from(context);
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    /**
     * Row backgrounds (drawable ids) of normal and pressed rows.
     */
    public void initParams(int normalBg, int pressBg) {
        this.normalBg = normalBg;
        this.pressBg = pressBg;
    }

    /**
     * The choice type when no other is known: 1 single, 2 multi.
     */
    public void setAdatperType(int adapterType) {
        this.adapterType = adapterType;
    }

    /**
     * Replaces the items; null empties the list.
     */
    @SuppressWarnings("unchecked")
    public void setDatas(List<?> datas) {
        this.datas = datas != null ? (List<T>) datas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    public void clear() {
        datas = new ArrayList<T>();
        selection = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The text the menu button shows for this position.
     */
    public String getText(int position) {
        Object item = getItem(position);
        return item != null ? item.toString() : "";
    }

    /**
     * A one-line row (filter_menu_listview_item) showing getText(position), pressed when it is the
     * selection; a tap goes to the click listener.
     */
    protected View getTextItemView(final int position, View convertView) {
        final View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.filter_menu_listview_item, null);
        View item = view.findViewById(R.id.mFilterMenuListItem);
        TextView name = (TextView) view.findViewById(R.id.mFilterItemName);
        boolean pressed = position == selection;
        name.setText(getText(position));
        name.setSelected(pressed);
        item.setBackgroundResource(pressed ? pressBg : normalBg);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListenerAdapterView != null) {
                    mOnItemClickListenerAdapterView.onItemClick(view, position, getItem(position));
                }
            }
        });
        return view;
    }

    /**
     * What FilterMenuBar reports for this position.
     */
    public Object getSelectedData(int position) {
        return getItem(position);
    }

    public void setSelectedItem(T selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setPressPosition(int position) {
        this.selection = position;
    }

    public int getSelectedPosition() {
        return selection;
    }

    /**
     * The child items of the item at this position, for a two-column menu; null when it has
     * none.
     */
    public List<?> getChildren(int position) {
        return null;
    }

    /**
     * 1: one list, 2: parent and children lists.
     */
    public int getColumnType() {
        return 1;
    }

    /**
     * 1: single choice, 2: multi choice.
     */
    public int getChoiceType() {
        return adapterType;
    }

    public Map<Integer, T> getCheckeds() {
        return new HashMap<Integer, T>();
    }

    public void clearChecks() {
    }

    public void resetChecks() {
    }

    public void finishCheckeds() {
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setOnItemClickListenerAdapterView(OnItemClickListenerAdapterView listener) {
        this.mOnItemClickListenerAdapterView = listener;
    }
}
