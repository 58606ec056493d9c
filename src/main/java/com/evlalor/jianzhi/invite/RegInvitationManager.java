package com.evlalor.jianzhi.invite;

import android.text.TextUtils;

import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.utils.DLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉新活动：注册邀请机制。
 * 注册邀请关系维持兼职端用户的一次注册邀请信。
 * 这个注册邀请信仅包含此次邀请码。
 */

public class RegInvitationManager {
  private final String TAG = getClass().getSimpleName();

  private static RegInvitationManager mInstance;
  private RegistrationRelation mRelation;

  public static final String INVITE_CODE = "invite_code";
  public static final String INVITE_TIME = "invite_time";


  public static RegInvitationManager getInstance() {
    if (mInstance == null) {
      mInstance = new RegInvitationManager();
    }
    return mInstance;
  }

  private RegInvitationManager() {
    load();
  }

  /**
   * 设置注册邀请关系。
   *
   * @param inviteCode 邀请码。
   *
   * @return true-操作成功；false-失败。
   */
  public boolean setRegistrationRelation(String inviteCode) {
    boolean result = true;

    // Unlike the job manager, an empty code is also rejected.
    if (inviteCode == null || inviteCode.length() == 0) {
      result = false;  // Must provide valid params.
    } else {
      // One PT-User will only keep ONE registration invitation relation.
      // If there was ANY invitation existed already,
      // replace it with the new one, and reset invite time.
      if (mRelation == null) {  // No invitation existed.
        mRelation = new RegistrationRelation(inviteCode);
        save();
      }
      else {  // Replace the existed invitation with the new one.
        mRelation.setInviteCode(inviteCode);
        mRelation.resetInviteTime();
        save();  // Save the update.
      }
    }

    return result;
  }

  /**
   * 判断当前是否有可用的注册邀请关系。
   * 如果当前的注册邀请关系过期了，则清空。
   *
   * @return true-有；false-无
   */
  public boolean hasOngoingInvitation() {
    // An expired relation is cleared and the cleared state is persisted. Later calls then return
    // false at once.
    boolean result = true;

    do {
      if (mRelation == null) {
        result = false;
        break;
      }
      if (!mRelation.isValid()) {
        mRelation = null;
        save();
        result = false;
        break;
      }

      result = true;
    } while (false);

    return result;
  }

  /**
   * 注册完成后删除邀请信。
   */
  public void accept() {
    if (mRelation != null) {
      mRelation = null;
      save();
    }
  }

  /**
   * 获取邀请码。
   *
   * @return 如果当前存在有效的注册邀请关系，则返回邀请码。
   *         否则返回null。
   */
  public String getInviteCode() {
    // Returns the code only while the relation is valid. An expired relation is cleared by
    // hasOngoingInvitation().
    String result = null;
    if (hasOngoingInvitation()) {
      result = mRelation.getInviteCode();
    }
    return result;
  }

  public void load() {
    do {
      String json = UCenterDataManger.getInstance().getRegInvitation();
      if (TextUtils.isEmpty(json)) {
        mRelation = null;
        break;
      }

      // getLong also accepts the quoted number that save() writes. Any parse failure leaves no
      // relation.
      try {
        JSONObject jsonObject = new JSONObject(json);

        mRelation = new RegistrationRelation();
        mRelation.setInviteCode(jsonObject.getString(INVITE_CODE));
        mRelation.setInviteTime(jsonObject.getLong(INVITE_TIME));

      } catch (JSONException e) {
        mRelation = null;
        DLog.e(TAG, e);
      }
    } while (false);
  }

  public void save() {
    String json;
    if (mRelation == null) {
      // Clearing writes empty fields rather than removing the entry. On load, the empty time fails
      // getLong, so no relation is restored.
      json = "{\"" + INVITE_CODE + "\":\"" + "\",\"" + INVITE_TIME + "\": \"" + "\"}";
    } else {
      // Example output: {"invite_code":"abc","invite_time": "1700000000000"}. The time is written
      // as a quoted string.
      json = String.format("{\"" + INVITE_CODE + "\":\"%s\",\"" + INVITE_TIME + "\": \"%d\"}", mRelation.getInviteCode(), mRelation.getInviteTime());
    }

    UCenterDataManger.getInstance().setRegInvitation(json);
  }
}
