/*
 * Declares notification message calls: fetching a page of messages, fetching unread messages
 * grouped by category, and marking messages read either by id list or in bulk. All of them answer
 * through a Response success listener or an error listener.
 */
package com.evlalor.jianzhi.service;

import com.evlalor.jianzhi.domain.NotificationMsg;
import com.evlalor.jianzhi.domain.NotificationMsgCategory;
import com.evlalor.jianzhi.domain.Page;
import com.evlalor.jianzhi.domain.ResponseResult;
import com.evlalor.jianzhi.http.Response;

import java.util.List;

public interface MessageService extends BaseService {

    void getMessages(String pointer, Response.Listener<Page<NotificationMsg>> listener,
                     Response.ErrorListener errorListener);

    /**
     * Marks the listed message ids as read for the given user id and answers with a
     * ResponseResult.
     */
    void setMessagesReaded(String uid, List<String> ids, Response.Listener<ResponseResult> listener,
                           Response.ErrorListener errorListener);


    /**
     * Takes a pointer plus an nids string and answers with a list of NotificationMsgCategory
     * instead of a Page.
     */
    void getUnReadMessages(String pointer, String nids, Response.Listener<List<NotificationMsgCategory>> listener,
                     Response.ErrorListener errorListener);

    /**
     * 更新一组消息为已读
     *
     * @param category 所有标示符 0, 指定列表标志符传入 nid
     */
    void setAllMessagesReaded(String nidTime, int stick, String category, Response.Listener<ResponseResult> listener,
                              Response.ErrorListener errorListener);

    /**
     * 处理全部已读接口(已过期)
     */
    @Deprecated
    void setAllMessagesReaded(String nidTime,
                              Response.Listener<ResponseResult> listener,
                              Response.ErrorListener errorListener);
}
