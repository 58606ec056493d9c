package com.evlalor.jianzhi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.gui.widget.filtermenu.adapter.MFilterBaseAdapter;
import com.evlalor.jianzhi.R;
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

        Street street = (Street) getItem(position);
        viewHolder.mFilterItemName.setText(street != null ? street.name : "");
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

    @Override
    public String getText(int position) {
        Object item = getItem(position);
        return item instanceof Street ? ((Street) item).name : " ";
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
