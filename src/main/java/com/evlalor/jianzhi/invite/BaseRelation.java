/*
 * Holds an invite code and the time it was stamped, and treats the relation as valid for seven
 * days from that stamp.
 */
package com.evlalor.jianzhi.invite;

public class BaseRelation {
    /**
     * 7*24*60*60*1000 = 604,800,000 ms, which is computed in int and fits within its range.
     */
    public static final int EXPIRATION_RANGE = 7 * 24 * 60 * 60 * 1000;  // 7 days before expiration.

    protected String mInviteCode;  // The invite code.
    protected long mInviteTime;  // Invite time.

    /**
     * Both constructors stamp the current time, so the seven-day window starts at creation unless
     * setInviteTime overwrites the stamp later.
     */
    public BaseRelation() {
        mInviteTime = System.currentTimeMillis();
    }

    public BaseRelation(String inviteCode) {
        mInviteTime = System.currentTimeMillis();
        mInviteCode = inviteCode;
    }

    /**
     * Elapsed time is now minus the stamp. A stamp in the future gives a negative difference and
     * so counts as valid.
     */
    public boolean isValid() {
        return (System.currentTimeMillis() - mInviteTime) < EXPIRATION_RANGE;
    }

    public String getInviteCode() {
        return mInviteCode;
    }

    public void setInviteCode(String inviteCode) {
        mInviteCode = inviteCode;
    }

    public long getInviteTime() {
        return mInviteTime;
    }

    public void setInviteTime(long inviteTime) {
        mInviteTime = inviteTime;
    }

    public void resetInviteTime() {
        mInviteTime = System.currentTimeMillis();
    }
}
