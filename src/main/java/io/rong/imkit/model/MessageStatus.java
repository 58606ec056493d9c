/*
 * Bare holder pairing a message's id, content and status with a post title.
 */
package io.rong.imkit.model;

public class MessageStatus {
    public int msg_id;
    public String msg_content;
    public int msg_status;
    public String post_title;
}
