/*
 * Renders card messages in a conversation as a horizontally centered item, without portrait or
 * progress indicator, as the ProviderTag declares. newView inflates the card layout and caches its
 * six text views in a ViewHolder stored as the view's tag. bindView reads that tag back and fills
 * each field from the CardMessage getters. getContentSummary builds a one-line preview from the
 * title and job title. A tap is forwarded to the RongContext event bus rather than handled here,
 * and long presses do nothing.
 */
package io.rong.imkit.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.message.CardMessage;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = CardMessage.class, centerInHorizontal = true, showPortrait = false, showProgress = false, showSummaryWithName = false)
public class CardMessageItemProvider extends IContainerItemProvider.MessageProvider<CardMessage> {
    private static final String TAG = CardMessageItemProvider.class.getSimpleName();
    /**
     * Holds the context from the most recent newView call.
     */
    Context mContext;


    /**
     * Caches the child views so that binding a recycled row avoids repeated findViewById lookups.
     */
    class ViewHolder {
        TextView title;

        TextView jobTitle;

        TextView location;

        TextView tags;

        TextView salary;

        TextView salary_type;

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        mContext = context;
        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied against the group.
        View view = LayoutInflater.from(context).inflate(R.layout.im_item_card_message, null);

        ViewHolder holder = new ViewHolder();
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.jobTitle = (TextView) view.findViewById(R.id.job_title);
        holder.location = (TextView) view.findViewById(R.id.location);
        holder.tags = (TextView) view.findViewById(R.id.tags);
        holder.salary = (TextView) view.findViewById(R.id.salary);
        holder.salary_type = (TextView) view.findViewById(R.id.salary_type);

        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View v, int position, CardMessage content, UIMessage message) {
        // The cast holds only for views made by newView, because that is where the tag is set.
        ViewHolder holder = (ViewHolder) v.getTag();

        holder.title.setText(content.getTitle());
        holder.jobTitle.setText(content.getJob_title());
        holder.location.setText(content.getLocation());
        holder.tags.setText(content.getTagText());
        holder.salary.setText(content.getSalary());
        holder.salary_type.setText(content.getSalary_type());

    }

    @Override
    public Spannable getContentSummary(CardMessage data) {
        // For example, title "A" and job title "B" give "A B"; if a getter returns null, the text
        // "null" appears in its place.
        return new SpannableString(data.getTitle() + " " + data.getJob_title());
    }

    @Override
    public void onItemClick(View view, int position, CardMessage content, UIMessage message) {
        Log.d(TAG," 跳转至我的兼职");
        // Subscribers on the shared event bus get the view, position, card and message, and decide
        // what happens on the tap.
        RongContext.getInstance().getEventBus().post(new Event.OnCardMessageOnItemClickEvent(view, position, content, message));
    }


    @Override
    public void onItemLongClick(View view, int position, CardMessage content, UIMessage message) {

    }




}
