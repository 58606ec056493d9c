/*
 * Serializable account result whose fields are read only through getters; every field, including
 * the nested score_rate, has to stay serializable for the whole object to be serialized.
 */
package com.evlalor.jianzhi.domain.ucenter;

import java.io.Serializable;

/**
 * 登录、注册、找回密码的返回数据. isReg 为 1 表示新注册用户, inviteState 为 "1" 表示邀请码已生效.
 */
public class LogInData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String mobile;
    private int isReg;
    private String inviteState;
    private String inviteStateMessage;
    /**
     * UserScore implements Serializable, which is what lets a LogInData holding a non-null
     * score_rate be serialized.
     */
    private UserScore score_rate;

    public String getUserId() {
        return userId;
    }

    public String getMobile() {
        return mobile;
    }

    public int getIsReg() {
        return isReg;
    }

    public String getInviteState() {
        return inviteState;
    }

    public String getInviteStateMessage() {
        return inviteStateMessage;
    }

    public UserScore getScore_rate() {
        return score_rate;
    }
}
