/*
 * A registration invitation that carries only the base invite code and its seven-day time stamp.
 */
package com.evlalor.jianzhi.invite;

/**
 * 拉新活动。
 * 注册邀请关系。
 * 仅维持一次注册邀请信。
 */

public class RegistrationRelation extends BaseRelation {
  public RegistrationRelation() {
    super();
  }

  public RegistrationRelation(String inviteCode) {
    super(inviteCode);
  }
}
