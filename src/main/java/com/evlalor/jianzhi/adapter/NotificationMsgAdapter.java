/*
 * Binds a list of NotificationMsg items to list rows that show each message's title, push time and
 * content, and reuses recycled rows through a ViewHolder kept in the row's tag.
 */
package com.evlalor.jianzhi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.adapter.base.MBaseAdapter;
import com.evlalor.jianzhi.domain.NotificationMsg;

import java.util.List;

public class NotificationMsgAdapter extends MBaseAdapter<NotificationMsg> {

    public NotificationMsgAdapter(Activity context, List<NotificationMsg> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated with
        // the inflater inherited from the base adapter, and its three text views are looked up
        // once here.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_message_item, null);
            viewHolder.mMessageTitle = (TextView) convertView.findViewById(R.id.mMessageTitle);
            viewHolder.mMessageTime = (TextView) convertView.findViewById(R.id.mMessageTime);
            viewHolder.mMessageContext = (TextView) convertView.findViewById(R.id.mMessageContext);
            // The holder is stored as the tag so that the else branch can skip findViewById when
            // this row is reused.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All three text fields are set again below on every call, so text from a row's earlier
        // position never stays visible after reuse.
        NotificationMsg msg = (NotificationMsg) getItem(position);
        viewHolder.mMessageTitle.setText(msg.title);
        viewHolder.mMessageTime.setText(msg.push_time);
        viewHolder.mMessageContext.setText(msg.content);
        return convertView;
    }

    class ViewHolder {

        public TextView mMessageTitle;
        public TextView mMessageTime;
        public TextView mMessageContext;

    }
}
