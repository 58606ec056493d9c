/*
 * Plain data holder for one discussion record, using public mutable fields that callers read and
 * write directly, with no validation and Java's zero or null defaults until set, plus a debug
 * string form.
 */
package io.rong.imkit.model;

public class DiscussionInfo {
    public int id;
    public String group_id;
    public String post_id;
    public String client_user_id;
    public String biz_user_id;
    public int city_id;
    public String portrait_uri;
    public String ext_values;
    public String name;
    public long create_at;
    public long modify_at;
    public int status;

    @Override
    public String toString() {
        // Concatenates every field except status into one line; string fields appear in single
        // quotes, and a null prints as null.
        return "DiscussionInfo{" +
                "id=" + id +
                ", group_id='" + group_id + '\'' +
                ", post_id='" + post_id + '\'' +
                ", client_user_id='" + client_user_id + '\'' +
                ", biz_user_id='" + biz_user_id + '\'' +
                ", city_id=" + city_id +
                ", portrait_uri='" + portrait_uri + '\'' +
                ", ext_values='" + ext_values + '\'' +
                ", name='" + name + '\'' +
                ", create_at=" + create_at +
                ", modify_at=" + modify_at +
                '}';
    }
}
