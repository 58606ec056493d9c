/*
 * Supplies the rows of the street column in the area filter. Each row is drawn with the base
 * class's text item view and shows the street name, or a single space when the position holds no
 * Street.
 */
package com.evlalor.jianzhi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evlalor.gui.widget.filtermenu.adapter.MFilterBaseAdapter;
import com.evlalor.jianzhi.domain.Street;

import java.util.List;

/**
 * 区域筛选的第二列：所选区县的街道，第 0 项代表整个区县
 */
public class StreetAdapter extends MFilterBaseAdapter<Street> {

    public StreetAdapter(Activity context, List<Street> datas, int normalBg, int pressBg) {
        super(context, datas);
        initParams(normalBg, pressBg);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getTextItemView(position, convertView);
    }

    @Override
    public String getText(int position) {
        Object item = getItem(position);
        return item instanceof Street ? ((Street) item).name : " ";
    }
}
