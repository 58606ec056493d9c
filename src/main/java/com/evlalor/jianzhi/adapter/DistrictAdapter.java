package com.evlalor.jianzhi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.gui.widget.filtermenu.adapter.MFilterBaseAdapter;
import com.evlalor.jianzhi.R;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.filter_menu_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mFilterMenuListItem = (RelativeLayout) view.findViewById(R.id.mFilterMenuListItem);
            viewHolder.mFilterItemName = (TextView) view.findViewById(R.id.mFilterItemName);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        District district = (District) getItem(position);
        viewHolder.mFilterItemName.setText(district != null ? district.name : "");
        boolean pressed = position == selection;
        viewHolder.mFilterMenuListItem.setBackgroundResource(pressed ? pressBg : normalBg);
        viewHolder.mFilterItemName.setSelected(pressed);

        final View clickView = view;
        viewHolder.mFilterMenuListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListenerAdapterView != null) {
                    mOnItemClickListenerAdapterView.onItemClick(clickView, position, getItem(position));
                }
            }
        });
        return view;
    }

    @Override
    public void setPressPosition(int position) {
        this.selection = position;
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

    @Override
    public Object getSelectedData(int position) {
        return getItem(position);
    }

    class ViewHolder {
        RelativeLayout mFilterMenuListItem;
        TextView mFilterItemName;
    }
}
