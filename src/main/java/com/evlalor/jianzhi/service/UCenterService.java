/*
 * Declares the user center contract: account registration, login, password reset and logout, IM
 * push status, tokens and discussion groups, resume, wallet and cash withdrawal, WeChat binding,
 * identity verification and invite codes. Most calls are asynchronous and deliver a typed result
 * or JSONObject to a Response listener or an ErrorListener. A few helpers return directly:
 * isLogin, resolveTags, getNetErrorMessage and the month and year list builders.
 */
package com.evlalor.jianzhi.service;

import com.evlalor.jianzhi.domain.ucenter.ApplyCash;
import com.evlalor.jianzhi.domain.ucenter.IMPushStatus;
import com.evlalor.jianzhi.domain.ucenter.LogInData;
import com.evlalor.jianzhi.domain.ucenter.PutUserResume;
import com.evlalor.jianzhi.domain.ucenter.Tags;
import com.evlalor.jianzhi.domain.ucenter.UserResume;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.http.error.ServerError;

import io.rong.imkit.model.DiscussionInfo;
import io.rong.imkit.model.MessageStatus;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public interface UCenterService extends BaseService {

    /**
     * Sets the IM push status for the given cell number and answers with an IMPushStatus.
     */
    void setIMPushStatus(String imPushStaus, String cellNumber, Response.Listener<IMPushStatus> listener, Response.ErrorListener errorListener);

    void getIMPushStatus(String cellNumber, Response.Listener<JSONObject> jsonObjectListener, Response.ErrorListener errorListener);

    /**
     * Fetches the IM token for a user id, delivered as a plain String.
     */
    void getIMToken(String uid, Response.Listener<String> listener, Response.ErrorListener errorListener);


    /**
     * Takes mobile, verification code, password and refcode, and answers with LogInData, as logIn
     * and reset also do.
     */
    void register(String mobile, String code, String password, String refcode,
                  Response.Listener<LogInData> successListener, Response.ErrorListener errorListener);

    void getMobileCode(String mobile,
                       Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener);

    /**
     * Besides account and password, login sends the cell number, an extra JSONObject param and a
     * source string.
     */
    void logIn(String account, String password, String cellNumber, JSONObject param, String source,
               Response.Listener<LogInData> listener,
               Response.ErrorListener errorListener);

    void reset(String mobile, String code, String pwd, String source,
               Response.Listener<LogInData> successListener,
               Response.ErrorListener errorListener);

    /**
     * The discussion calls exchange the IM kit's DiscussionInfo: lookup by uid, tid and name,
     * creation, and details by discussion id.
     */
    void isDiscussionExist(String uid, String tid, String name,
                           Response.Listener<DiscussionInfo> discussionInfoListener,
                           Response.ErrorListener errorListener);

    void createDiscussion(String uid, String dEntity, String dContent, String type, Response.Listener<DiscussionInfo> discussionInfoListener, Response.ErrorListener errorListener);

    void getDiscussionInfo(String did, Response.Listener<DiscussionInfo> discussionInfoListener, Response.ErrorListener errorListener);

    /**
     * Card receipt state for a discussion is read and written as the IM kit's MessageStatus.
     */
    void getCardReceiptMsg(String uid, String did, Response.Listener<MessageStatus> messageStatusListener, Response.ErrorListener errorListener);

    void setCardReceiptMsg(String did, String giveNotReg, Response.Listener<MessageStatus> messageStatusListener, Response.ErrorListener errorListener);

    void getUserInfoWithInviteCode(String refcode, Response.Listener<JSONObject> jsonObjectListener, Response.ErrorListener errorListener);

    void postLogOut(Response.Listener<JSONObject> jsonObjectListener, Response.ErrorListener errorListener);

    void getUCenterResume(Response.Listener<UserResume> userResumeListener, Response.ErrorListener errorListener);

    /**
     * isLogin and logOut take no listener and return immediately.
     */
    boolean isLogin();

    void logOut();

    void putUCenterResume(PutUserResume putUserResume, Response.Listener<JSONObject> jsonObjectListener, Response.ErrorListener errorListener);

    /**
     * Returns a String built from the tag list synchronously, with needProfession as an extra
     * switch.
     */
    String resolveTags(boolean needProfession, ArrayList<Tags> tagsList);

    /**
     * Converts a NetError into a ServerError synchronously.
     */
    ServerError getNetErrorMessage(NetError error);

    void getInviteCode(Response.Listener<String> stringListener, Response.ErrorListener errorListener);

    void getWxFollowStatus(Response.Listener<JSONObject> jsonObjectListener, Response.ErrorListener errorListener);

    /**
     * Requests a cash withdrawal with amount, type, account, name and a record id.
     */
    void postApplyCash(String cashNum, String type, String account, String name, String recordId, Response.Listener<JSONObject> jsonObjectListener, Response.ErrorListener errorListener);

    /**
     * getApplyList and getCashRecord both take a page number and return the response as a raw
     * String.
     */
    void getApplyList(int page, Response.Listener<String> stringListener, Response.ErrorListener errorListener);

    void getApplyCash(Response.Listener<ApplyCash> applyCashListener, Response.ErrorListener errorListener);

    void getUCenterIndex(Response.Listener<String> stringResponseListener, Response.ErrorListener errorListener);

    /**
     * The month and year builders return String lists for the range between the begin and end
     * values, synchronously.
     */
    ArrayList<String> getMonthArray(int beginMonth, int endMonth);

    ArrayList<String> getYearArray(int beginYear, int endYear);

    void getCashRecord(int currentPage, Response.Listener<String> stringResponseListener, Response.ErrorListener errorListener);

    void getUserWallet(Response.Listener<String> stringResponseListener, Response.ErrorListener errorListener);

    /**
     * WeChat unbind and bind; binding sends a caller-supplied JSONObject.
     */
    void unbindWeixin(Response.Listener<JSONObject> jsonObjectListener, Response.ErrorListener errorListener);

    void bindWeixin(JSONObject jsonObject, Response.Listener<JSONObject> jsonObjectListener, Response.ErrorListener errorListener);

    void getUserAuth(Response.Listener<String> stringResponseListener, Response.ErrorListener errorListener);

    /**
     * Submits name, ID card number and mobile for identity verification.
     */
    void postUserAuth(String name, String idCard, String mobile, Response.Listener<JSONObject> jsonObjectListener, Response.ErrorListener errorListener);

    /**
     * Takes a cell number and answers with the IM kit's UserInfo.
     */
    void getUserInfoByUserId(String cellNumber, final Response.Listener<UserInfo> userInfoListener, Response.ErrorListener errorListener);

    void getDuibaUrl(String uid, Response.Listener<JSONObject> jsonObjectListener, Response.ErrorListener errorListener);


    /**
     * WeChat and Alipay type strings; as interface fields they are implicitly public static final.
     */
    String WEIXIN_TYPE_TEXT = "weixin";
    String ALIPAY_TYPE_TEXT = "alipay";
}
