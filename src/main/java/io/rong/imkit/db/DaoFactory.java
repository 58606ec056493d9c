/*
 * Hands out one lazily created DAO per type code, and every DAO shares the IMKitDB singleton.
 * IMKitDB.init must therefore have run before the first request for each type, or getInstance
 * throws. Callers cast the returned Object to the DAO class that matches the code they passed.
 */
package io.rong.imkit.db;

import io.rong.imkit.db.dao.impl.DiscussionInfoDao;
import io.rong.imkit.db.dao.impl.MessageStatusDao;
import io.rong.imkit.db.dao.impl.UserDao;

/**
 * 按编号取 IM 缓存的 DAO: 1 讨论组信息, 2 用户信息, 3 回执卡片状态; 其他编号为 null.
 */
public class DaoFactory {

    public static final int DISCUSSION_INFO_DAO = 1;
    public static final int USER_DAO = 2;
    public static final int MESSAGE_STATUS_DAO = 3;

    private static DiscussionInfoDao discussionInfoDao;
    private static UserDao userDao;
    private static MessageStatusDao messageStatusDao;

    private DaoFactory() {
    }

    /**
     * Synchronized, so two threads asking for the same type at once get the same instance. Unknown
     * codes such as 0 or 4 return null rather than throwing.
     */
    public static synchronized Object getDao(int type) {
        switch (type) {
            case DISCUSSION_INFO_DAO:
                if (discussionInfoDao == null) {
                    discussionInfoDao = new DiscussionInfoDao(IMKitDB.getInstance());
                }
                return discussionInfoDao;
            case USER_DAO:
                if (userDao == null) {
                    userDao = new UserDao(IMKitDB.getInstance());
                }
                return userDao;
            case MESSAGE_STATUS_DAO:
                if (messageStatusDao == null) {
                    messageStatusDao = new MessageStatusDao(IMKitDB.getInstance());
                }
                return messageStatusDao;
            default:
                return null;
        }
    }
}
