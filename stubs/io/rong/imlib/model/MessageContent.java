// Stand-in for the IM SDK's io.rong.imlib.model.MessageContent.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Body of a message. A type names itself with {@link io.rong.imlib.MessageTag}, writes itself
 * with {@link #encode()} and is read back through a constructor taking those bytes, which the
 * in-process store calls for every message it hands out.
 */
public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;

    protected MessageContent() {
    }

    protected MessageContent(byte[] data) {
    }

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
