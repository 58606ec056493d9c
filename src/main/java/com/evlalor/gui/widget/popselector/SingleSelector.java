package com.evlalor.gui.widget.popselector;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlalor.gui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One choice per column. Tapping a row selects it and reports the change; done reports each
 * column, then all positions at once to SelectorOnAllDone.
 */
public class SingleSelector extends Selector {

    public interface SelectorOnAllDone {
        void done(SelectState state);
    }

    private final List<Column> mColumns = new ArrayList<Column>();
    private SelectorOnAllDone mSelectorOnAllDone;

    public SingleSelector(Activity activity) {
        super(activity);
    }

    @Override
    public void putList(ArrayList<String>... lists) {
        mColumns.clear();
        mSelectorContainer.removeAllViews();
        if (lists == null) {
            return;
        }
        for (int i = 0; i < lists.length; i++) {
            Column column = new Column(i, lists[i] != null ? lists[i] : new ArrayList<String>());
            ListView listView = (ListView) mInflater.inflate(R.layout.widget_multi_selector, mSelectorContainer, false);
            listView.setLayoutParams(new LinearLayout.LayoutParams(0, listView.getLayoutParams().height, 1));
            listView.setAdapter(column);
            listView.setOnItemClickListener(column);
            mSelectorContainer.addView(listView);
            mColumns.add(column);
        }
    }

    /**
     * The selected position of each column, in column order; positions out of a column's range
     * select nothing there.
     */
    public void setDefaultPosition(int[] positions) {
        for (int i = 0; i < mColumns.size(); i++) {
            Column column = mColumns.get(i);
            column.selected = positions != null && i < positions.length
                    && positions[i] >= 0 && positions[i] < column.items.size() ? positions[i] : -1;
            column.notifyDataSetChanged();
        }
    }

    public void setSelectorOnAllDone(SelectorOnAllDone selectorOnAllDone) {
        mSelectorOnAllDone = selectorOnAllDone;
    }

    @Override
    protected void onDone() {
        if (mSelectorChanged != null) {
            for (Column column : mColumns) {
                mSelectorChanged.onSelectedDone(new SelectState(column.index, column.selected, getPositions()));
            }
        }
        if (mSelectorOnAllDone != null) {
            mSelectorOnAllDone.done(new SelectState(0, mColumns.isEmpty() ? -1 : mColumns.get(0).selected, getPositions()));
        }
    }

    private ArrayList<Integer> getPositions() {
        ArrayList<Integer> positions = new ArrayList<Integer>();
        for (Column column : mColumns) {
            positions.add(column.selected);
        }
        return positions;
    }

    private class Column extends BaseAdapter implements AdapterView.OnItemClickListener {
        final int index;
        final List<String> items;
        int selected = -1;

        Column(int index, List<String> items) {
            this.index = index;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : mInflater.inflate(R.layout.widget_multi_selector_item, parent, false);
            TextView text = (TextView) view.findViewById(R.id.mKeyTextView);
            CheckBox check = (CheckBox) view.findViewById(R.id.mKeyCheckBox);
            text.setText(items.get(position));
            check.setChecked(position == selected);
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selected = position;
            notifyDataSetChanged();
            if (mSelectorChanged != null) {
                mSelectorChanged.onSelectedChanged(new SelectState(index, position, getPositions()));
            }
        }
    }
}
