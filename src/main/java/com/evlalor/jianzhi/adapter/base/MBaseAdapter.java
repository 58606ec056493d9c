/*
 * Base for list adapters that keeps the activity, a LayoutInflater built from it and the data
 * list. It answers count, item and id from that list, and subclasses supply getView.
 */
package com.evlalor.jianzhi.adapter.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：保存数据列表和布局加载器，子类只需实现 getView
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {

    protected Activity mContext;
    protected LayoutInflater mInflater;
    protected List<T> datas;

    /**
     * A null list is replaced by an empty one, so subclasses may add to datas directly.
     */
    public MBaseAdapter(Activity context, List<T> datas) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing. For example, position 3 in a
        // list of 3 items gives null.
        return position >= 0 && position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }
}
