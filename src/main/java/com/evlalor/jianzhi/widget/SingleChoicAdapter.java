/*
 * Backs a list in which one row at a time is marked. The chosen index lives in the adapter, and
 * each row's checkbox only shows whether its position equals that index. A tap on a row moves the
 * index and redraws every row. Row text is String.valueOf(item), so items show through their
 * toString, and a null item shows as "null". The owner reads the choice back with getSelectItem.
 */
package com.evlalor.jianzhi.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evlalor.jianzhi.R;

import java.util.List;

/**
 * 单选列表：每行一段文字和一个勾选框，点击一行即选中该行
 */
public class SingleChoicAdapter<T> extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<T> mList;
    /**
     * Drawable used as the checkbox button. With 0 the button is never set, so a row keeps the
     * layout's look, or the drawable a recycled row was given earlier.
     */
    private int mCheckBoxResourceId;
    /**
     * The first row is selected until the user taps another one.
     */
    private int mSelectItem = 0;

    public SingleChoicAdapter(Context context, List<T> list, int checkBoxResourceId) {
        mInflater = LayoutInflater.from(context);
        mList = list;
        mCheckBoxResourceId = checkBoxResourceId;
    }

    /**
     * Calls notifyDataSetChanged so that rows already on screen are bound again with the new
     * drawable.
     */
    public void setCheckBoxResource(int resId) {
        mCheckBoxResourceId = resId;
        notifyDataSetChanged();
    }

    /**
     * Still returns 0 when the list is empty, even though no row exists.
     */
    public int getSelectItem() {
        return mSelectItem;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no positions exist for getItem to be asked about.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout params of the item layout's root are not
            // applied.
            convertView = mInflater.inflate(R.layout.adapter_single_choice_item, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tv);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(String.valueOf(getItem(position)));
        if (mCheckBoxResourceId != 0) {
            holder.checkBox.setButtonDrawable(mCheckBoxResourceId);
        }
        // Not clickable, so taps go to the row's listener rather than toggling the box by itself.
        // Its checked state always comes from mSelectItem.
        holder.checkBox.setClickable(false);
        holder.checkBox.setChecked(position == mSelectItem);
        // A new listener is set on every bind, because a recycled row may now stand for another
        // position. It captures the position being bound. Tapping the row that is already selected
        // only redraws.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectItem = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView tv;
        CheckBox checkBox;
    }
}
