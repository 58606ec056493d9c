/*
 * Receipt card the receiver is asked to confirm, registered as counted under "JZ:CardReceiptMsg".
 * It is encoded as UTF-8 JSON with the keys msg_id, content and confirm_text and decoded from the
 * same keys. msg_id is kept as a string here, while MessageStatusDao stores it in an integer
 * column.
 */
package io.rong.imkit.message;

import com.evlalor.jianzhi.utils.DLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 需要确认的回执卡片消息. confirm_text 为 "确认" 时可以点确认. 以 JSON 编码.
 */
@MessageTag(value = "JZ:CardReceiptMsg", flag = MessageTag.ISCOUNTED)
public class CardReceiptMessage extends MessageContent {

    private static final String TAG = "CardReceiptMessage";

    private String msg_id;
    private String content;
    private String confirm_text;

    public CardReceiptMessage() {
    }

    public CardReceiptMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // Missing keys decode to empty strings, and a parse failure leaves all three fields
            // null after logging.
            msg_id = json.optString("msg_id");
            content = json.optString("content");
            confirm_text = json.optString("confirm_text");
        } catch (JSONException e) {
            DLog.e(TAG, e);
        }
    }

    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // Null fields are left out of the JSON, so they come back as empty strings when
            // decoded.
            json.put("msg_id", msg_id);
            json.put("content", content);
            json.put("confirm_text", confirm_text);
        } catch (JSONException e) {
            DLog.e(TAG, e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getMsgId() {
        return msg_id;
    }

    public String getContent() {
        return content;
    }

    public String getConfirmText() {
        return confirm_text;
    }
}
