/*
 * Renders receipt card messages as a text body, a status button and a bottom status view, without
 * portrait or progress indicator, as the ProviderTag declares. newView inflates the layout and
 * stores a ViewHolder in the view's tag, and bindView reads it back. On each bind the button shows
 * the message's confirm text. It becomes clickable only when that text matches a fixed label, and
 * a click then posts a set-receipt event. Every bind also posts a receipt event carrying the
 * button and bottom view for bus subscribers. Item taps and long presses are ignored.
 */
package io.rong.imkit.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.message.CardReceiptMessage;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = CardReceiptMessage.class, centerInHorizontal = false, showPortrait = false, showProgress = false, showSummaryWithName = false)
public class CardReceiptMsgItemProvider extends IContainerItemProvider.MessageProvider<CardReceiptMessage> {


    class ViewHolder {
        TextView mContent;
        TextView mStatusBtn;

        View mReceiptCardBottomStatus;

        boolean mLongClick;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_item_receipt_message, null);

        ViewHolder holder = new ViewHolder();
        holder.mContent = (TextView) view.findViewById(R.id.mReceiptContent);
        holder.mStatusBtn = (TextView) view.findViewById(R.id.mReceiptStatusBtn);
        holder.mReceiptCardBottomStatus = view.findViewById(R.id.mReceiptCardBottomStatus);

        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View v, int position, final CardReceiptMessage content, UIMessage message) {
        // Declared final so the anonymous click listener below can capture it together with
        // content.
        final ViewHolder holder = (ViewHolder) v.getTag();

        holder.mContent.setText(content.getContent());
        holder.mStatusBtn.setText(content.getConfirmText());
        // The match ignores case. When it fails, the button is explicitly disabled, because a
        // recycled view may still be enabled from an earlier bind.
        if (content.getConfirmText().equalsIgnoreCase("确认")) {
            holder.mStatusBtn.setEnabled(true);
            holder.mStatusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the message with the button and bottom status view so the subscriber
                    // can act on those views after the confirm click.
                    RongContext.getInstance().getEventBus().post(new Event.OnSetCardReceiptMessageEvent(content, holder.mStatusBtn, holder.mReceiptCardBottomStatus));
                }
            });

        } else {
            holder.mStatusBtn.setEnabled(false);
        }

        // Posted on every bind, whichever branch ran above, so subscribers see each bound receipt
        // along with its views.
        RongContext.getInstance().getEventBus().post(new Event.OnCardReceiptMessageEvent(content, holder.mStatusBtn, holder.mReceiptCardBottomStatus));


    }

    @Override
    public Spannable getContentSummary(CardReceiptMessage data) {
        // The preview is the content alone, with no sender name, in line with showSummaryWithName
        // being false.
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, CardReceiptMessage content, UIMessage message) {

    }


    @Override
    public void onItemLongClick(View view, int position, CardReceiptMessage content, UIMessage message) {
    }


}
