/*
 * Shows Order entries as rows of a filter menu list, each with the order name. The row at the
 * stored selection index gets the pressed background and every other row gets the normal one. A
 * tap on a row forwards the row view, its position and its Order to the inherited item-click
 * listener. The two background resources are passed to the base class once, through initParams.
 */
package com.evlalor.jianzhi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.domain.Order;
import com.evlalor.jianzhi.widget.filtermenu.adapter.MBaseAdapter;

import java.util.List;

public class OrderAdapter extends MBaseAdapter<Order> {

    public OrderAdapter(Activity context, List<Order> datas, int normalBg, int pressBg) {
        super(context, datas);
        initParams(normalBg, pressBg);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Order jobType = (Order) getItem(position);
        View rootView;
        // Inflates and caches the two child views in a ViewHolder on the first use of each row
        // view. Recycled rows reuse the holder from their tag.
        if (convertView == null) {
            rootView = mInflater.inflate(R.layout.filter_menu_listview_item, null);
            holder = new ViewHolder();
            holder.mFilterMenuListItem = (RelativeLayout) rootView.findViewById(R.id.mFilterMenuListItem);
            holder.mFilterItemName = (TextView) rootView.findViewById(R.id.mFilterItemName);
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (ViewHolder) rootView.getTag();
        }
        holder.mFilterItemName.setText(jobType.name);
        // Backgrounds are set on every bind, so a recycled row never keeps the pressed look it had
        // at another position.
        if (position == selection) {
            holder.mFilterMenuListItem.setBackgroundResource(pressBg);
        } else {
            holder.mFilterMenuListItem.setBackgroundResource(normalBg);
        }
        final View finalRootView = rootView;
        // The listener is replaced on each bind because it captures this call's position. Reusing
        // an old listener would report the position where the view was first shown.
        holder.mFilterMenuListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListenerAdapterView.onItemClick(finalRootView,
                        position, (Order) getItem(position));
            }
        });
        return rootView;
    }

    @Override
    public void setPressPostion(int position) {
        // Only stores the index. The highlight changes when getView next runs for the affected
        // rows.
        this.selection = position;
    }

    @Override
    public String getText(int pos) {
        // Returns the name of the Order at pos, as shown in the row.
        Order jobType = (Order) getItem(pos);
        return jobType.name;
    }

    @Override
    public Object getSelectedData(int pos) {
        return getItem(pos);
    }

    class ViewHolder {
        RelativeLayout mFilterMenuListItem;
        TextView mFilterItemName;
    }
}
