package com.evlalor.jianzhi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evlalor.gui.widget.filtermenu.adapter.MFilterBaseAdapter;
import com.evlalor.jianzhi.domain.District;
import com.evlalor.jianzhi.domain.Street;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域筛选的第一列（区县），第二列为其街道，见 StreetAdapter
 */
public class DistrictAdapter extends MFilterBaseAdapter<District> {

    public DistrictAdapter(Activity context, List<District> datas, int normalBg, int pressBg) {
        super(context, datas);
        initParams(normalBg, pressBg);
    }

    /**
     * A copy of the first district's streets, for the street column before any district is
     * picked. Empty when there is no district or it has no streets.
     */
    public List<Street> copyFirstChild() {
        List<Street> streets = new ArrayList<Street>();
        if (datas != null && !datas.isEmpty() && datas.get(0) != null && datas.get(0).streets != null) {
            streets.addAll(datas.get(0).streets);
        }
        return streets;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getTextItemView(position, convertView);
    }

    /**
     * 区域菜单为两列：区县 + 街道
     */
    @Override
    public int getColumnType() {
        return 2;
    }

    @Override
    public int getChoiceType() {
        return 1;
    }

    @Override
    public String getText(int position) {
        Object item = getItem(position);
        return item instanceof District ? ((District) item).name : " ";
    }
}
