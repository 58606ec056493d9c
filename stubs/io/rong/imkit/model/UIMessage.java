// Stand-in for the IM kit's io.rong.imkit.model.UIMessage (a message as a row shows it).
package io.rong.imkit.model;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class UIMessage extends Message {
    private UserInfo userInfo;

    private UIMessage(Message message) {
        super(message);
    }

    public static UIMessage obtain(Message message) {
        return new UIMessage(message);
    }

    /** The sender as the user-info provider gave it, or null. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
