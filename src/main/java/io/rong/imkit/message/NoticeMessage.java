/*
 * Notice with a date string and body text, registered as counted under "JZ:NoticeMsg" and carried
 * as UTF-8 JSON. NoticeMessageItemProvider draws it, and its content doubles as the conversation
 * summary.
 */
package io.rong.imkit.message;

import com.evlalor.jianzhi.utils.DLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 报名状态通知消息: 时间和内容, 点开进入"我的兼职". 以 JSON 编码.
 */
@MessageTag(value = "JZ:NoticeMsg", flag = MessageTag.ISCOUNTED)
public class NoticeMessage extends MessageContent {

    private static final String TAG = "NoticeMessage";

    private String date;
    private String content;

    public NoticeMessage() {
    }

    public NoticeMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // The date is kept as the raw string that was sent and is not parsed. Absent keys give
            // empty strings, and a parse error leaves both fields null.
            date = json.optString("date");
            content = json.optString("content");
        } catch (JSONException e) {
            DLog.e(TAG, e);
        }
    }

    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("date", date);
            json.put("content", content);
        } catch (JSONException e) {
            DLog.e(TAG, e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }
}
