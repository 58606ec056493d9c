/*
 * Job card content for the IM library. The MessageTag registers it under "JZ:CardMsg" as a counted
 * message. The byte[] constructor rebuilds a card from received bytes, and encode turns it into
 * UTF-8 JSON. Both directions use the same seven keys, so a key renamed on one side must be
 * renamed on the other. There are no setters, so apart from decoding the fields stay null, and a
 * card made with the no-argument constructor encodes as an empty JSON object.
 */
package io.rong.imkit.message;

import com.evlalor.jianzhi.utils.DLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 职位卡片消息: 标题、职位、地点、标签、薪资. 点开进入职位详情. 以 JSON 编码.
 */
@MessageTag(value = "JZ:CardMsg", flag = MessageTag.ISCOUNTED)
public class CardMessage extends MessageContent {

    private static final String TAG = "CardMessage";

    private String title;
    private String job_id;
    private String job_title;
    private String location;
    private String tags;
    private String salary;
    private String salary_type;

    public CardMessage() {
    }

    public CardMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // optString gives an empty string for a missing key, so after a successful parse no
            // field is null. A parse error leaves every field null and is only logged.
            title = json.optString("title");
            job_id = json.optString("job_id");
            job_title = json.optString("job_title");
            location = json.optString("location");
            tags = json.optString("tags");
            salary = json.optString("salary");
            salary_type = json.optString("salary_type");
        } catch (JSONException e) {
            DLog.e(TAG, e);
        }
    }

    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // put with a null value leaves the key out, so a null field here decodes on the
            // receiving side as an empty string.
            json.put("title", title);
            json.put("job_id", job_id);
            json.put("job_title", job_title);
            json.put("location", location);
            json.put("tags", tags);
            json.put("salary", salary);
            json.put("salary_type", salary_type);
        } catch (JSONException e) {
            DLog.e(TAG, e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getTitle() {
        return title;
    }

    public String getJob_id() {
        return job_id;
    }

    public String getJob_title() {
        return job_title;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Returns the tags field as received, as a single unsplit string.
     */
    public String getTagText() {
        return tags;
    }

    public String getSalary() {
        return salary;
    }

    public String getSalary_type() {
        return salary_type;
    }
}
