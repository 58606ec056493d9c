package com.evlalor.jianzhi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.adapter.base.MBaseAdapter;
import com.evlalor.jianzhi.domain.NotificationMsgCategory;

import java.util.List;

public class NotificationMsgCategoryAdapter extends MBaseAdapter<NotificationMsgCategory> {
    public NotificationMsgCategoryAdapter(Activity context, List<NotificationMsgCategory> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_message_type_item, null);
            viewHolder.mMessageIcon = (ImageView) convertView.findViewById(R.id.mMessageIcon);
            viewHolder.mMessageTypeName = (TextView) convertView.findViewById(R.id.mMessageTypeName);
            viewHolder.mMessageDetail = (TextView) convertView.findViewById(R.id.mMessageDetail);
            viewHolder.mPushTime = (TextView) convertView.findViewById(R.id.mPushTime);
            viewHolder.mMessageUnreadCount = (TextView) convertView.findViewById(R.id.mMessageUnReadCount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        NotificationMsgCategory notificationMsgType = (NotificationMsgCategory) getItem(position);
        viewHolder.mMessageTypeName.setText(notificationMsgType.title);
        viewHolder.mMessageDetail.setText(notificationMsgType.description);
        viewHolder.mPushTime.setText(notificationMsgType.business_date);
        if (notificationMsgType.message_type == 1) {
            viewHolder.mMessageIcon.setImageResource(R.drawable.job_notice_icon);
        } else if (notificationMsgType.message_type == 2) {
            viewHolder.mMessageIcon.setImageResource(R.drawable.operations_notice_icon);
        }
        if (notificationMsgType.count > 0) {
            viewHolder.mMessageUnreadCount.setVisibility(View.VISIBLE);
            viewHolder.mMessageUnreadCount.setText(Integer.toString(notificationMsgType.count));
        } else {
            viewHolder.mMessageUnreadCount.setBackgroundResource(R.drawable.notice_unread_count_icon2);
            viewHolder.mMessageUnreadCount.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {

        public ImageView mMessageIcon;
        public TextView mMessageTypeName;
        public TextView mMessageDetail;
        public TextView mPushTime;
        public TextView mMessageUnreadCount;

    }

}
