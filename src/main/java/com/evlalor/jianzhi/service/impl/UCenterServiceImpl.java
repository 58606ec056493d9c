/*
 * Runs the user-account, wallet, WeChat-binding and chat network calls as one shared instance.
 * Each call takes its URL from JZUrlConfig, sends it through a request helper inherited from
 * BaseServiceImpl, and turns the KerNet callbacks into the caller's Response listener or error
 * listener. logIn, register and reset keep the value of the Set-Cookie header that holds the
 * evlalor_melon cookie in UCenterDataManger. getHeadersForRequest returns that stored value as a
 * Cookie header, while isLogin and logOut check its expiry and clear it. Several chat lookups read
 * a local DAO cache first and write what they fetch back into it. The shared cookie parser is
 * created only inside getInstance, so the cookie code depends on getInstance having run first.
 */
package com.evlalor.jianzhi.service.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.config.JZUrlConfig;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.domain.ucenter.ApplyCash;
import com.evlalor.jianzhi.domain.ucenter.IMPushStatus;
import com.evlalor.jianzhi.domain.ucenter.LogInData;
import com.evlalor.jianzhi.domain.ucenter.PutUserResume;
import com.evlalor.jianzhi.domain.ucenter.Tags;
import com.evlalor.jianzhi.domain.ucenter.UserResume;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.http.error.ParseError;
import com.evlalor.jianzhi.http.error.ServerError;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.kercer.kernet.http.KCHttpRequest;
import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.base.KCHeader;
import com.kercer.kernet.http.base.KCHeaderGroup;
import com.kercer.kernet.http.base.KCStatusLine;
import com.kercer.kernet.http.cookie.KCCookie;
import com.kercer.kernet.http.cookie.KCCookieManager;
import com.kercer.kernet.http.cookie.KCCookieOrigin;
import com.kercer.kernet.http.cookie.KCCookieSpec;
import com.kercer.kernet.http.error.KCNetError;
import com.kercer.kernet.http.listener.KCHttpListener;
import com.kercer.kernet.uri.KCURI;

import io.rong.imkit.db.DaoFactory;
import io.rong.imkit.db.dao.impl.DiscussionInfoDao;
import io.rong.imkit.db.dao.impl.MessageStatusDao;
import io.rong.imkit.db.dao.impl.UserDao;
import io.rong.imkit.model.DiscussionInfo;
import io.rong.imkit.model.MessageStatus;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most request methods have the same shape: build a URL, call an inherited request helper, and
 * pass either the result or transformError's mapping of a KCNetError to the caller's listeners.
 * Most callbacks skip null listeners, but the ones noted below call them without a check.
 */
public class UCenterServiceImpl extends BaseServiceImpl implements UCenterService {
    private static final String TAG = UCenterServiceImpl.class.getSimpleName();

    private static UCenterServiceImpl instance;
    /**
     * The cookie manager and the spec taken from it are static and are set only inside
     * getInstance. kcCookieSpec parses the Set-Cookie headers after login, register and reset, and
     * it also parses the stored cookie in isExpiredCookie, so those paths need getInstance to have
     * run.
     */
    private static KCCookieManager kcCookieManager;
    private static KCCookieSpec kcCookieSpec;

    /**
     * The constructor is private, so getInstance is the only way to get an object, and it also
     * sets up the cookie statics.
     */
    private UCenterServiceImpl() {
    }

    /**
     * Creation is lazy and synchronized. The first call builds the cookie manager and spec before
     * the instance, and every later call returns that same object, so all callers share one set of
     * cookie statics.
     */
    public static synchronized UCenterServiceImpl getInstance() {
        if (instance == null) {
            kcCookieManager = new KCCookieManager();
            kcCookieSpec = kcCookieManager.getCookieSpec();
            instance = new UCenterServiceImpl();
        }

        return instance;
    }

    @Override
    public void getMobileCode(String mobileNumber, final Response.Listener<JSONObject> aResultListener,
                              final Response.ErrorListener aListener) {
        final Uri url = Uri.parse(JZUrlConfig.getMobileUrl());

        // An empty number with an error listener is rejected here and no request is sent. With a
        // null error listener this check is skipped and the request is sent even for an empty
        // number.
        if (TextUtils.isEmpty(mobileNumber) && aListener != null) {
            aListener.onErrorResponse(new NetError("mobile number should not be null"));
        } else {
            JSONObject jsonObject = null;
            // A literal key with a String value gives put nothing to reject, so jsonObject is
            // normally non-null at the check below. Any failure is only logged.
            try {
                jsonObject = new JSONObject();
                jsonObject.put("mobile", mobileNumber);
            } catch (JSONException e) {
                DLog.e(TAG, e);
            }
            if (jsonObject != null) {
                // requestByPost passes the parsed JSON body to the result listener unchanged.
                // Transport and HTTP failures arrive through onHttpError and are mapped by the
                // inherited transformError.
                requestByPost(url.toString(), jsonObject,
                        new KCHttpResult.KCHttpResultListener<JSONObject>() {
                            @Override
                            public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                                if (aResultListener != null) {
                                    aResultListener.onResponse(aResult);
                                }
                            }
                        }, new KCHttpListener() {
                            // This call needs neither the response headers nor the completion
                            // callback, so these overrides stay empty. The same holds wherever
                            // they are empty below.
                            @Override
                            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

                            }

                            @Override
                            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

                            }

                            @Override
                            public void onHttpError(KCNetError error) {
                                if (aListener != null) {
                                    aListener.onErrorResponse(transformError(error));
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void logIn(String verifyCode, String mobileNumber, String password, JSONObject json, String inviteCode,
                      final Response.Listener<LogInData> listener,
                      final Response.ErrorListener aListener) {
        final Uri url = Uri.parse(JZUrlConfig.getLoginUrl());
        // mobile is always put in the body. code, invite_code and password are added only when
        // non-empty, so a call may carry a verify code, a password or both.
        HashMap<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("mobile", mobileNumber);
        if (!TextUtils.isEmpty(verifyCode)) {
            jsonMap.put("code", verifyCode);
        }
        if (!TextUtils.isEmpty(inviteCode)) {
            jsonMap.put("invite_code", inviteCode);
        }
        if (!TextUtils.isEmpty(password)) {
            jsonMap.put("password", password);
        }

        // Each key of the extra json is copied as a string when its value is non-empty. It is
        // copied after the fixed fields, so it can overwrite them. For example,
        // {"mobile":"","device":"x"} keeps the mobile argument and adds device, while
        // {"mobile":"m2"} replaces it. A key whose value cannot be read is logged and skipped.
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    String value = json.getString(key);
                    if (!TextUtils.isEmpty(value)) {
                        jsonMap.put(key, value);
                    }
                } catch (JSONException e) {
                    DLog.e(TAG, e);
                }
            }
        }

        JSONObject jsonObject = new JSONObject(jsonMap);
        StringBuilder sb = new StringBuilder(url.toString());

        // The separator depends on whether the URL already has a query. A URL without one gets
        // ?platform=android&token=, and one that already has a ? gets &platform=android&token=.
        // The token parameter is always sent with an empty value.
        if (!url.toString().contains("?")) {
            sb.append("?");
        } else {
            sb.append("&");
        }
        sb.append("platform=android&token=");

        requestByPost(sb.toString(), jsonObject,
                new KCHttpResult.KCHttpResultListener<JSONObject>() {

                    @Override
                    public void onHttpResult(KCHttpResponse aResponse,
                                             JSONObject aResult) {
                        // Logs the raw body, which Gson then parses again from its text form.
                        DLog.d(TAG, aResult.toString());
                        // Parsing, storing the login data and fetching the IM token all sit inside
                        // this check. A caller that passes a null listener therefore gets no
                        // stored login data and no token request.
                        if (listener != null) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<LogInData>() {
                            }.getType();

                            try {
                                LogInData logInData = gson.fromJson(aResult.toString(), type);
                                // The login data is stored before the caller is notified, so the
                                // listener can already read it from UCenterDataManger. getIMToken
                                // then runs with null callbacks only to fill the token cache, and
                                // it returns at once if a token is already cached.
                                UCenterDataManger.getInstance().setUserLoginData(logInData);
                                listener.onResponse(logInData);
                                getIMToken(logInData.getUserId(), null, null);
                            } catch (JsonSyntaxException e) {
                                DLog.e(TAG, e);
                                if (aListener != null) {
                                    aListener.onErrorResponse(new ParseError());
                                }
                            }
                        }
                    }

                }, new KCHttpListener() {

                    @Override
                    public void onHttpComplete(KCHttpRequest<?> request,
                                               KCHttpResponse response) {

                    }

                    @Override
                    public void onHttpError(KCNetError error) {
                        if (aListener != null) {
                            aListener.onErrorResponse(transformError(error));
                        }
                    }

                    @Override
                    public void onResponseHeaders(KCStatusLine aStatusLine,
                                                  KCHeaderGroup aHeaderGroup) {
                        // 取出cookie
                        if (aStatusLine != null	&& aStatusLine.getStatusCode() == 200 && aHeaderGroup != null) {
                            KCHeader[] kcHeaders = aHeaderGroup.getHeaders("Set-Cookie");
                            if (kcHeaders != null && kcHeaders.length > 0) {
                                try {
                                    // The Set-Cookie headers are parsed against an origin built
                                    // from getHttpUrl. The first header that carries a cookie
                                    // named evlalor_melon wins.
                                    KCURI kcuri = KCURI.parse(JZUrlConfig.getHttpUrl());
                                    KCCookieOrigin kcCookieOrigin = new KCCookieOrigin(kcuri);

                                    for (KCHeader kcHeader : kcHeaders) {
                                        List<KCCookie> kcCookies = kcCookieSpec.parse(kcHeader, kcCookieOrigin);
                                        for (KCCookie kcCookie : kcCookies) {
                                            if (kcCookie.getName().equals("evlalor_melon")) {
                                                // The whole header value is stored, including
                                                // attributes such as an expiry, not just the
                                                // name=value pair. isExpiredCookie later parses this
                                                // text again, and getHeadersForRequest sends it back
                                                // as the Cookie header.
                                                final String logInCookie = kcHeader.getValue();
                                                UCenterDataManger.getInstance().setCookie(logInCookie);
                                                // Returning here leaves both loops after the first
                                                // match, so later headers cannot replace it.
                                                return;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // A parsing failure is only logged, and the previously stored
                                    // cookie stays.
                                    DLog.e(TAG, e);
                                }
                            }
                        }

                        if (listener != null) {
                        }
                    }

                });
    }

	@Override
	public void getUCenterIndex(final Response.Listener<String> aResultListener, final Response.ErrorListener aListener) {
		Uri.Builder builder = Uri.parse(JZUrlConfig.getUCenterIndex()).buildUpon();

        // The cast selects the requestByGet overload that takes a Map, with null as its argument.
        // The body is passed to the caller as a raw, unparsed String.
        requestByGet(builder.toString(), (Map<String, String>)null, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                if (aResultListener != null) {
                    aResultListener.onResponse(aResult);
                }
            }
        }, new KCHttpListener() {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

            }

            @Override
            public void onHttpError(KCNetError error) {
                if (aListener != null) {
                    aListener.onErrorResponse(transformError(error));
                }
            }
        });
    }

    @Override
    public void getUserInfoWithInviteCode(String inviteCode, final Response.Listener<JSONObject> aResultListener, final Response.ErrorListener aListener) {
        Uri.Builder builder = Uri.parse(JZUrlConfig.getInviteUser()).buildUpon();

        // Only a non-empty invite code is posted, as {"invite_code": code}. An empty code goes
        // straight to the error listener as a NetError, or is dropped silently when there is no
        // error listener.
        if (!TextUtils.isEmpty(inviteCode)) {
            HashMap<String, String> jsonMap = new HashMap<String, String>();
            jsonMap.put("invite_code", inviteCode);

            requestByPost(builder.toString(), new JSONObject(jsonMap), new KCHttpResult.KCHttpResultListener<JSONObject>() {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                    if (aResultListener != null) {
                        aResultListener.onResponse(aResult);
                    }
                }
            }, new KCHttpListener() {
                @Override
                public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

                }

                @Override
                public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

                }

                @Override
                public void onHttpError(KCNetError error) {
                    if (aListener != null) {
                        aListener.onErrorResponse(transformError(error));
                    }
                }
            });
        } else {
            if (aListener != null) {
                aListener.onErrorResponse(new NetError("邀请码不能未空"));
            }
        }
    }

    @Override
	public void getUCenterResume(final Response.Listener<UserResume> aResultListener, final Response.ErrorListener aListener) {
		Uri.Builder builder = Uri.parse(JZUrlConfig.getResumeUrl()).buildUpon();

        requestByGet(builder.toString(), (Map<String, String>)null, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                DLog.d(TAG, aResult.toString());
                if (aResultListener != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<UserResume>(){}.getType();

                    try {
                        // Gson maps the raw body to UserResume.
                        UserResume userResume = gson.fromJson(aResult, type);
                        aResultListener.onResponse(userResume);
                    } catch (JsonSyntaxException e) {
                        DLog.e(TAG, e);
                        // A mismatch is reported as a plain NetError rather than ParseError. With
                        // the network up, getNetErrorMessage therefore gives its generic fallback
                        // text for it instead of its parse message.
                        if (aListener != null) aListener.onErrorResponse(new NetError("简历数据解析失败"));
                    }
                }
            }
        }, new KCHttpListener() {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

            }

            @Override
            public void onHttpError(KCNetError error) {
                if (aListener != null) {
                    aListener.onErrorResponse(transformError(error));
                }
            }
        });
    }

    @Override
    public void putUCenterResume(PutUserResume userResume, final Response.Listener<JSONObject> aResultListener, final Response.ErrorListener aListener) {
        Uri.Builder builder = Uri.parse(JZUrlConfig.getResumeUrl()).buildUpon();

        // The resume is converted with Gson to text and then back into a JSONObject for
        // requestByPut. By default Gson leaves out null fields, so unset resume fields are missing
        // from the body rather than sent as null.
        Gson gson = new Gson();
        String putStr = gson.toJson(userResume);
        JSONObject jsonObject = null;
        // If the text cannot be read back, jsonObject stays null, and requestByPut receives that
        // null.
        try {
             jsonObject = new JSONObject(putStr);
        } catch (JSONException e) {
            DLog.e(TAG, e);
        }

        requestByPut(builder.toString(), jsonObject, new KCHttpResult.KCHttpResultListener<JSONObject>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                if (aResultListener != null) {
                    aResultListener.onResponse(aResult);
                }
            }
        }, new KCHttpListener() {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

            }

            @Override
            public void onHttpError(KCNetError error) {
                if (aListener != null) {
                    aListener.onErrorResponse(transformError(error));
                }
            }
        });
    }

    @Override
	public ServerError getNetErrorMessage(NetError error) {
		// The checks run in a fixed order: no network first, regardless of error type, then
		// ParseError, then ServerError, then everything else. An offline parse failure therefore
		// still shows the connection message.
		ServerError serverError = new ServerError();
		if (!NetworkUtil.isNetworkAvailable(JZApplication.getInstance())) {
            String str = JZApplication.getInstance().getResources().getString(R.string.connect_net_error);
            serverError.message = str;
			serverError.name = "error";
		} else if (error instanceof ParseError) {
			serverError.message = "数据解析出错";
			serverError.name = "error";
		} else if (error instanceof ServerError) {
			try {
				// A ServerError body is read as UTF-8 JSON with the keys message, code and name.
				// getString and getInt throw on a missing key, and a null or non-JSON body also
				// ends up in the catch.
				String str = new String(error.getContent(), "utf-8");
				JSONObject jsonObject = new JSONObject(str);
				serverError.message = jsonObject.getString("message").trim();
				serverError.code = jsonObject.getInt("code");
				serverError.name = jsonObject.getString("name");

				// Code 0 is rewritten to -1. A message that is blank after trimming, or an empty
				// name, gets fixed text. For example, {"message":"  busy ","code":0,"name":""}
				// yields message busy, code -1 and the fallback name.
				if (serverError.code == 0) {
					serverError.code = -1;
				}

				if (TextUtils.isEmpty(serverError.message)) {
					serverError.message = "请求出错";
				}

				if (TextUtils.isEmpty(serverError.name)) {
					serverError.name = "错误";
				}
			} catch (Exception e) {
				// Fields set before the failure survive unless they are overwritten. With
				// {"message":"x","code":5} and no name, getString for name throws, the catch
				// replaces name and message, and code keeps 5.
				DLog.e(TAG, e);
				serverError.name = "错误";
				serverError.message = "请求出错";
			}
		} else {
			// Any other type, including a plain NetError, gets a fixed generic name and message.
			// Its code is left as the new ServerError holds it.
			serverError.name = "请求出错";
			serverError.message = "网络请求出错";
		}

		return serverError;
	}

	@Override
	public String resolveTags(boolean isForUi, ArrayList<Tags> tags) {
		// A null list, or an empty one, gives an empty string.
		String tagStr ="";
		if (tags == null) {

		} else {
			// UI mode shows at most two names plus a marker when there are more. With names A, B,
			// C, D the loop appends A and a comma, then B, then ..., which gives A,B... and
			// indexes past 2 add nothing. One tag gives A with no comma, and two tags give A,B.
			if (isForUi) {

				for (int i =0;i<tags.size();i++) {
					if (i == 0) {
						if (tags.size() == 1) {
							tagStr += tags.get(i).getName();
						} else {
							tagStr += tags.get(i).getName()+",";
						}
					} else if (i == 1) {
						tagStr += tags.get(i).getName();
					} else if (i == 2) {
						tagStr += "...";
					}
				}

			} else {
				// Otherwise all ids are joined with commas and no trailing comma, so ids 3, 7, 9
				// give 3,7,9.
				for (int i =0;i<tags.size();i++) {
					if (i == tags.size()-1) {
						tagStr += tags.get(i).getId();
					} else {
						tagStr += tags.get(i).getId()+",";
					}
				}
			}

		}
		return tagStr;
	}

	@Override
	public void getInviteCode(final Response.Listener<String> aResultListener, final Response.ErrorListener aListener) {
		Uri.Builder builder = Uri.parse(JZUrlConfig.getInviteCode()).buildUpon();

        requestByGet(builder.toString(), (Map<String, String>)null, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                if (aResultListener != null) {
                    aResultListener.onResponse(aResult);
                }
            }
        }, new KCHttpListener() {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

            }

            @Override
            public void onHttpError(KCNetError error) {
                if (aListener != null) {
                    aListener.onErrorResponse(transformError(error));
                }
            }
        });
    }

	@Override
	public void getApplyList(int page, final Response.Listener<String> aResultListener, final Response.ErrorListener aListener) {
		Uri.Builder builder = Uri.parse(JZUrlConfig.getApplyList()).buildUpon();
		// appendQueryParameter encodes the value and places it after any query already in the
		// configured URL, so page 2 adds page=2.
		builder.appendQueryParameter("page", String.valueOf(page));

        requestByGet(builder.toString(), (Map<String, String>)null, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                if (aResultListener != null) {
                    aResultListener.onResponse(aResult);
                }
            }
        }, new KCHttpListener() {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

            }

            @Override
            public void onHttpError(KCNetError error) {
                if (aListener != null) {
                    aListener.onErrorResponse(transformError(error));
                }
            }
        });
    }

    @Override
	public void getUserWallet(final Response.Listener<String> aResultListener, final Response.ErrorListener aListener) {
		Uri.Builder builder = Uri.parse(JZUrlConfig.getUserWallet()).buildUpon();
		
		 requestByGet(builder.toString(), (Map<String, String>)null, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                if (aResultListener != null) {
                    aResultListener.onResponse(aResult);
                }
            }
        }, new KCHttpListener() {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

            }

            @Override
            public void onHttpError(KCNetError error) {
                if (aListener != null) {
                    aListener.onErrorResponse(transformError(error));
                }
            }
        });
    }

    @Override
	public void getCashRecord(int page, final Response.Listener<String> aResultListener, final Response.ErrorListener aListener) {
		// Paging works as in getApplyList: the page number goes into the query, and the body is
		// passed on as raw text.
		Uri.Builder builder = Uri.parse(JZUrlConfig.getCashRecord()).buildUpon();
		builder.appendQueryParameter("page", String.valueOf(page));

		 requestByGet(builder.toString(), (Map<String, String>)null, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                if (aResultListener != null) {
                    aResultListener.onResponse(aResult);
                }
            }
        }, new KCHttpListener() {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

            }

            @Override
            public void onHttpError(KCNetError error) {
                if (aListener != null) {
                    aListener.onErrorResponse(transformError(error));
                }
            }
        });
    }

	@Override
	public void getApplyCash(final Response.Listener<ApplyCash> aResultListener, final Response.ErrorListener aListener) {
		Uri.Builder builder = Uri.parse(JZUrlConfig.getApplyCash()).buildUpon();

         // Unlike most plain GETs here, the body is mapped to ApplyCash with Gson. A mismatch is
         // reported as ParseError.
         requestByGet(builder.toString(), (Map<String, String>)null, new KCHttpResult.KCHttpResultListener<String>() {

        	 @Override
        	 public void onHttpResult(KCHttpResponse aResponse, String aResult) {
        		 DLog.d(TAG, aResult.toString());
        		 if (aResultListener != null) {
        			 Gson gson = new Gson();
        			 Type type = new TypeToken<ApplyCash>(){}.getType();
        			 
        			 try {
        				 ApplyCash applyCash = gson.fromJson(aResult, type);
        				 aResultListener.onResponse(applyCash);
        			 } catch (JsonSyntaxException e) {
        				 DLog.e(TAG, e);
        				 if (aListener != null) {
        					 aListener.onErrorResponse(new ParseError());
        				 }
        			 }
        		 }
        	 }
        	 
         }, new KCHttpListener() {

        	 @Override
        	 public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

        	 }

        	 @Override
        	 public void onHttpError(KCNetError error) {
        		 if (aListener != null) {
        			 aListener.onErrorResponse(transformError(error));
        		 }
        	 }

			@Override
			public void onResponseHeaders(KCStatusLine aStatusLine,
					KCHeaderGroup aHeaderGroup) {
			}
         });
    }

	@Override
	public void postApplyCash(String account, String name, String amount, String code,String type,
			final Response.Listener<JSONObject> aResultListener, final Response.ErrorListener aListener) {
		
		// Uses the same URL as getApplyCash, but posts to it instead of fetching.
		Uri.Builder builder = Uri.parse(JZUrlConfig.getApplyCash()).buildUpon();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("amount", amount);
			jsonObject.put("code", code);
			jsonObject.put("type", type);
			// amount, code and type are always sent, and amount stays a string. account and name
			// are added only when type is alipay, so weixin or any other type is posted with just
			// the three common fields.
			if ("alipay".equals(type)) {
				jsonObject.put("account", account);
				jsonObject.put("name", name);
			} else if ("weixin".equals(type)) {
				
			}
		} catch (JSONException e) {
			DLog.e(TAG, e);
		}
		
        requestByPost(builder.toString(), jsonObject, new KCHttpResult.KCHttpResultListener<JSONObject>() {

            @Override
            public void onHttpResult(KCHttpResponse aResponse,
                                     JSONObject aResult) {
            	if (aResultListener != null) {
                aResultListener.onResponse(aResult);
            	}
            }

        }, new KCHttpListener() {

            @Override
            public void onHttpComplete(KCHttpRequest<?> request,
                                       KCHttpResponse response) {

            }

            @Override
            public void onHttpError(KCNetError error) {
                if (aListener != null) {
                    aListener.onErrorResponse(transformError(error));
                }
            }

            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine,
                                          KCHeaderGroup aHeaderGroup) {
            }
        });
		
	}

	@Override
	public void getUserAuth(final Response.Listener<String> aResultListener, final Response.ErrorListener aListener) {
		Uri.Builder builder = Uri.parse(JZUrlConfig.getUserAuth()).buildUpon();
		
		 // Returns the verification data as raw text. postUserAuth posts to this same URL.
		 requestByGet(builder.toString(), (Map<String, String>)null, new KCHttpResult.KCHttpResultListener<String>() {
             @Override
             public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                 if (aResultListener != null) {
                     aResultListener.onResponse(aResult);
                 }
             }
         }, new KCHttpListener() {
             @Override
             public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

             }

             @Override
             public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

             }

             @Override
             public void onHttpError(KCNetError error) {
                 if (aListener != null) {
                     aListener.onErrorResponse(transformError(error));
                 }
             }
         });
         
	}

	@Override
	public void postUserAuth(String certificate_num, String imageFrontUrl, String imageBackUrl,
			final Response.Listener<JSONObject> aResultListener, final Response.ErrorListener aListener) {
		Uri.Builder builder = Uri.parse(JZUrlConfig.getUserAuth()).buildUpon();
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("image_back", imageBackUrl);
		map.put("image_front", imageFrontUrl);
		map.put("certificate_num", certificate_num);
        // The three values go into the body under image_back, image_front and certificate_num. The
        // image arguments are whatever the caller passes in.
        JSONObject jsonObject = new JSONObject(map);
        
        requestByPost(builder.toString(), jsonObject, new KCHttpResult.KCHttpResultListener<JSONObject>() {

            @Override
            public void onHttpResult(KCHttpResponse aResponse,
                                     JSONObject aResult) {
            	if (aResultListener != null) {
                aResultListener.onResponse(aResult);
            	}
            }

        }, new KCHttpListener() {

            @Override
            public void onHttpComplete(KCHttpRequest<?> request,
                                       KCHttpResponse response) {

            }

            @Override
            public void onHttpError(KCNetError error) {
                if (aListener != null) {
                    aListener.onErrorResponse(transformError(error));
                }
            }

            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine,
                                          KCHeaderGroup aHeaderGroup) {
            }
        });
        
	}

    /**
     * 判断cookie的有效性
     */
    public boolean isExpiredCookie(final String cookie) {
		// 先判断cookie的有效性
		if (!TextUtils.isEmpty(cookie)) {
			// The stored cookie text is parsed with the shared spec against a fixed origin. The
			// result is true as soon as any parsed cookie is past its expiry. An empty cookie, a
			// parsing failure or a list with no expired entry all give false.
			try {
				KCURI httpKCURI = KCURI.parse("http://www.jobs.example");
				List<KCCookie> kcCookies = kcCookieSpec.parse(new KCHeader("cookie", cookie), new KCCookieOrigin(httpKCURI));

				// One timestamp is taken, so every cookie is judged against the same instant.
				Date now = new Date();
				for (KCCookie coo : kcCookies) {
					if (coo.isExpired(now)) {
						return true;
					}
				}
			} catch (Exception e) {
				DLog.e(TAG, e);
			}
		}

		return false;
	}

    @Override
    public boolean isLogin() {
		// 先判断cookie的有效性
		final String cookie = UCenterDataManger.getInstance().getCookie();
		// An expired cookie triggers a full logOut, including its network call, and isLogin
		// returns false. A non-empty cookie that isExpiredCookie could not parse still counts as
		// logged in.
		if (isExpiredCookie(cookie)) {
			logOut();
		} else if (!TextUtils.isEmpty(cookie)) {
			return true;
		}

		return false;
    }

    @Override
    public void logOut() {
		// The order matters. postLogOut reads the stored login data to build its body, so it must
		// run before setUserLoginData(null); otherwise its userId and mobile checks fail and
		// nothing is sent. The IM token is removed as well, so the next login's getIMToken call
		// fetches a new token instead of returning the cached one.
		UCenterDataManger.getInstance().setCookie(null);
		postLogOut(null, null);
		UCenterDataManger.getInstance().setUserLoginData(null);
		UCenterDataManger.getInstance().removeUserId();
		UCenterDataManger.getInstance().removeIMToken();
	}
    
    @Override
	protected Map<String, String> getHeadersForRequest() {
		// Starts from the base headers, or from a fresh map when the base gives none. The stored
		// cookie is added as Cookie only when it is non-empty, so once logOut clears it this map
		// has no Cookie entry.
		Map<String, String> headers = super.getHeadersForRequest();
        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        String cookie = UCenterDataManger.getInstance().getCookie();
		if (TextUtils.isEmpty(cookie)) {
			cookie = UCenterDataManger.getInstance().getCookie();
		}

        if (!TextUtils.isEmpty(cookie)) {
			headers.put("Cookie", cookie);
		}
        return headers;
	}

    @Override
    public ArrayList<String> getYearArray(int from, int to) {
        ArrayList<String> array = new ArrayList<String>();

        for (int i = from; i <= to; i++) {
            // Each year is inserted at the front, so the list runs newest first. From 2015 to 2017
            // gives 2017年, 2016年, 2015年, and a from greater than to gives an empty list.
            array.add(0, String.valueOf(i) + "年");
        }

        return array;
    }

    @Override
    public ArrayList<String> getMonthArray(int from, int to) {
        ArrayList<String> array = new ArrayList<String>();

        for (int i = from; i <= to; i++) {
            // Months are appended in order, so 1 to 3 gives 1月, 2月, 3月.
            array.add(String.valueOf(i) + "月");
        }

        return array;
    }

	@Override
	public void getWxFollowStatus(final Response.Listener<JSONObject> aResultListener, final Response.ErrorListener aListener) {
		String url = JZUrlConfig.getWxBindStatus();

		// The cast selects the requestByGet overload that takes a JSONObject, and its listener
		// receives a parsed JSONObject. That object may be null, and it is passed to the listener
		// either way.
		requestByGet(url, (JSONObject)null, new KCHttpResult.KCHttpResultListener<JSONObject>() {
			@Override
			public void onHttpResult(KCHttpResponse kcHttpResponse, JSONObject jsonObject) {
				if (jsonObject != null) {
					DLog.i(TAG, "getWxBindStatus(onHttpResult): " + jsonObject.toString());
				}

				if (aResultListener != null) {
					aResultListener.onResponse(jsonObject);
				}
			}
		}, new KCHttpListener() {
			@Override
			public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

			}

			@Override
			public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

			}

			@Override
			public void onHttpError(KCNetError kcNetError) {
				// Logs the raw error body, decoded with the platform's default charset, before the
				// error is mapped.
				if (kcNetError != null && kcNetError.networkResponse != null && kcNetError.networkResponse.getContent() != null) {
					DLog.i(TAG, "getWxBindStatus(onHttpError): " + new String(kcNetError.networkResponse.getContent()));
				}

				if (aListener != null) {
					aListener.onErrorResponse(transformError(kcNetError));
				}
			}
		});
	}

	@Override
	public void unbindWeixin(final Response.Listener<JSONObject> aResultListener, final Response.ErrorListener aListener) {
		String url = JZUrlConfig.unbindWx();

		// Sent as an HTTP DELETE with a null body argument. Results and errors are handled as in
		// getWxFollowStatus.
		requestByDeletet(url, null, new KCHttpResult.KCHttpResultListener<JSONObject>() {
			@Override
			public void onHttpResult(KCHttpResponse kcHttpResponse, JSONObject jsonObject) {
				if (jsonObject != null) {
					DLog.i(TAG, "getWxBindStatus(onHttpResult): " + jsonObject.toString());
				}

				if (aResultListener != null) {
					aResultListener.onResponse(jsonObject);
				}
			}
		}, new KCHttpListener() {
			@Override
			public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

			}

			@Override
			public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

			}

			@Override
			public void onHttpError(KCNetError kcNetError) {
				if (kcNetError != null && kcNetError.networkResponse != null && kcNetError.networkResponse.getContent() != null) {
					DLog.i(TAG, "getWxBindStatus(onHttpError): " + new String(kcNetError.networkResponse.getContent()));
				}

				if (aListener != null) {
					aListener.onErrorResponse(transformError(kcNetError));
				}
			}
		});
	}

	@Override
	public void bindWeixin(JSONObject content, final Response.Listener<JSONObject> aResultListener, final Response.ErrorListener aListener) {

		// A null content object sends nothing and calls neither listener.
		if (content != null) {
			String url = JZUrlConfig.bindWx();

			requestByPost(url, content, new KCHttpResult.KCHttpResultListener<JSONObject>() {
				@Override
				public void onHttpResult(KCHttpResponse kcHttpResponse, JSONObject jsonObject) {
					if (jsonObject != null) {
						DLog.i(TAG, "bindWeixin(onHttpResult): " + jsonObject.toString());
					}

					if (aResultListener != null) {
						aResultListener.onResponse(jsonObject);
					}
				}
			}, new KCHttpListener() {
				@Override
				public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

				}

				@Override
				public void onHttpComplete(KCHttpRequest<?> kcHttpRequest, KCHttpResponse kcHttpResponse) {

				}

				@Override
				public void onHttpError(KCNetError kcNetError) {
					if (kcNetError != null && kcNetError.networkResponse != null && kcNetError.networkResponse.getContent() != null) {
						DLog.i(TAG, "bindWeixin(onHttpError): " + new String(kcNetError.networkResponse.getContent()));
					}

					if (aListener != null) {
						aListener.onErrorResponse(transformError(kcNetError));
					}
				}
			});
		}
	}

    @Override
    public void postLogOut(final Response.Listener<JSONObject> aResultListener, final Response.ErrorListener aListener) {
        String url = JZUrlConfig.getLogOut();

        final LogInData logInData = UCenterDataManger.getInstance().getUserLoginData();
        // A logout request is sent only when the stored login data has a non-empty userId and
        // mobile. It is posted with null callbacks, so neither of this method's listeners is ever
        // called and failures go unreported.
        if (logInData != null && !TextUtils.isEmpty(logInData.getUserId()) && !TextUtils.isEmpty(logInData.getMobile())) {
            Map<String, String>jsonMap = new HashMap<String, String>();
            jsonMap.put("userId", logInData.getUserId());
            jsonMap.put("mobile", logInData.getMobile());

            requestByPost(url, new JSONObject(jsonMap), null, null);
        }
    }

    @Override
    public void getDuibaUrl(String redirectUrl, final Response.Listener<JSONObject> listener,
                            final Response.ErrorListener aListener) {
        String url = JZUrlConfig.getDuibaUrl();
        StringBuilder sb = new StringBuilder(url.toString());

        // The query is built by hand and always starts with ?, so the configured URL must not
        // already contain one. userId and credit (the stored score for that user) go in unencoded,
        // and only the redirect is URL-encoded, with a space becoming +. So userId 42, credit 100
        // and redirect a b give ?userId=42&credit=100&dbredirect=a+b.
        sb.append("?")
                .append("userId")
                .append("=")
                .append(UCenterDataManger.getInstance().getUserId());
        sb.append("&")
                .append("credit")
                .append("=")
                .append(UCenterDataManger.getInstance().getUserScore(UCenterDataManger.getInstance().getUserId()));

        try {
            sb.append("&")
                    .append("dbredirect")
                    .append("=")
                    .append(URLEncoder.encode(redirectUrl, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            DLog.e(TAG, e);
        }

            requestByGet(sb.toString(), (Map<String, String>)null, new KCHttpResult.KCHttpResultListener<String>() {
                @Override
                public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                    // The listener is called without a null check, so callers must pass one. A
                    // non-JSON body is only logged. aListener is never used, so HTTP errors are
                    // dropped.
                    if (aResult != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(aResult);
                            listener.onResponse(jsonObject);
                        } catch (JSONException e) {
                            DLog.e(TAG, e);
                        }
                    }
                }
            }, new KCHttpListener() {
                @Override
                public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

                }

                @Override
                public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

                }

                @Override
                public void onHttpError(KCNetError error) {

                }
            });
    }

    /**
     * This follows the same flow as logIn, including storing the evlalor_melon cookie from a 200
     * response. Unlike logIn, a successful register does not request the IM token.
     */
    @Override
    public void register(String mobile, String code, String password, String inviteCode,
                         final Response.Listener<LogInData> listener,
                         final Response.ErrorListener aListener) {
        final Uri url = Uri.parse(JZUrlConfig.getRegisterUrl());
        // The request goes ahead when mobile and code are both non-empty, or when there is no
        // error listener to report to. So an empty mobile with code 123 gives a NetError when
        // there is an error listener, but is posted anyway without one. Unlike logIn, no extra
        // JSON fields are merged.
        if ((!TextUtils.isEmpty(mobile)&&!TextUtils.isEmpty(code))||aListener == null) {
            HashMap<String, String> jsonMap = new HashMap<String, String>();
            jsonMap.put("mobile", mobile);
            jsonMap.put("code", code);

            if (!TextUtils.isEmpty(inviteCode)) {
                jsonMap.put("invite_code", inviteCode);
            }

            if (!TextUtils.isEmpty(password)) {
                jsonMap.put("password", password);
            }

            JSONObject jsonObject = new JSONObject(jsonMap);

            StringBuilder sb = new StringBuilder(url.toString());

            if (!url.toString().contains("?")) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            sb.append("platform=android&token=");

            requestByPost(sb.toString(), jsonObject,
                    new KCHttpResult.KCHttpResultListener<JSONObject>() {

                        @Override
                        public void onHttpResult(KCHttpResponse aResponse,
                                                 JSONObject aResult) {
                            DLog.d(TAG, aResult.toString());
                            if (listener != null) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<LogInData>() {
                                }.getType();

                                try {
                                    LogInData logInData = gson.fromJson(aResult.toString(), type);
                                    // As in logIn, the login data is stored before the listener is
                                    // notified, and only when a listener is given.
                                    UCenterDataManger.getInstance().setUserLoginData(logInData);
                                    listener.onResponse(logInData);
                                } catch (JsonSyntaxException e) {
                                    DLog.e(TAG, e);
                                    if (aListener != null) {
                                        aListener.onErrorResponse(new ParseError());
                                    }
                                }
                            }
                        }

                    }, new KCHttpListener() {

                        @Override
                        public void onHttpComplete(KCHttpRequest<?> request,
                                                   KCHttpResponse response) {

                        }

                        @Override
                        public void onHttpError(KCNetError error) {
                            if (aListener != null) {
                                aListener.onErrorResponse(transformError(error));
                            }
                        }

                        @Override
                        public void onResponseHeaders(KCStatusLine aStatusLine,
                                                      KCHeaderGroup aHeaderGroup) {
                            // 取出cookie
                            if (aStatusLine != null	&& aStatusLine.getStatusCode() == 200 && aHeaderGroup != null) {
                                KCHeader[] kcHeaders = aHeaderGroup.getHeaders("Set-Cookie");
                                if (kcHeaders != null && kcHeaders.length > 0) {
                                    try {
                                        KCURI kcuri = KCURI.parse(JZUrlConfig.getHttpUrl());
                                        KCCookieOrigin kcCookieOrigin = new KCCookieOrigin(kcuri);

                                        for (KCHeader kcHeader : kcHeaders) {
                                            List<KCCookie> kcCookies = kcCookieSpec.parse(kcHeader, kcCookieOrigin);
                                            for (KCCookie kcCookie : kcCookies) {
                                                if (kcCookie.getName().equals("evlalor_melon")) {
                                                    final String logInCookie = kcHeader.getValue();
                                                    UCenterDataManger.getInstance().setCookie(logInCookie);
                                                    return;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        DLog.e(TAG, e);
                                    }
                                }
                            }

                            if (listener != null) {
                            }
                        }

                    });
        } else {
            aListener.onErrorResponse(new NetError("mobile number and verify code should not be null"));
        }
    }

    @Override
    public void reset(String mobile, String code, String password, String inviteCode,
                      final Response.Listener<LogInData> listener,
                      final Response.ErrorListener aListener) {
        // Uses the reset URL but otherwise mirrors register: the same guard, body fields and
        // platform query, and the same storing of login data and the evlalor_melon cookie.
        final Uri url = Uri.parse(JZUrlConfig.getResetUrl());
        if ((!TextUtils.isEmpty(mobile)&&!TextUtils.isEmpty(code))||aListener == null) {
            HashMap<String, String> jsonMap = new HashMap<String, String>();
            jsonMap.put("mobile", mobile);
            jsonMap.put("code", code);

            if (!TextUtils.isEmpty(inviteCode)) {
                jsonMap.put("invite_code", inviteCode);
            }

            if (!TextUtils.isEmpty(password)) {
                jsonMap.put("password", password);
            }

            JSONObject jsonObject = new JSONObject(jsonMap);

            StringBuilder sb = new StringBuilder(url.toString());

            if (!url.toString().contains("?")) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            sb.append("platform=android&token=");

            requestByPost(sb.toString(), jsonObject,
                    new KCHttpResult.KCHttpResultListener<JSONObject>() {

                        @Override
                        public void onHttpResult(KCHttpResponse aResponse,
                                                 JSONObject aResult) {
                            DLog.d(TAG, aResult.toString());
                            if (listener != null) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<LogInData>() {
                                }.getType();

                                try {
                                    LogInData logInData = gson.fromJson(aResult.toString(), type);
                                    UCenterDataManger.getInstance().setUserLoginData(logInData);
                                    listener.onResponse(logInData);
                                } catch (JsonSyntaxException e) {
                                    DLog.e(TAG, e);
                                    if (aListener != null) {
                                        aListener.onErrorResponse(new ParseError());
                                    }
                                }
                            }
                        }

                    }, new KCHttpListener() {

                        @Override
                        public void onHttpComplete(KCHttpRequest<?> request,
                                                   KCHttpResponse response) {

                        }

                        @Override
                        public void onHttpError(KCNetError error) {
                            if (aListener != null) {
                                aListener.onErrorResponse(transformError(error));
                            }
                        }

                        @Override
                        public void onResponseHeaders(KCStatusLine aStatusLine,
                                                      KCHeaderGroup aHeaderGroup) {
                            // 取出cookie
                            if (aStatusLine != null	&& aStatusLine.getStatusCode() == 200 && aHeaderGroup != null) {
                                KCHeader[] kcHeaders = aHeaderGroup.getHeaders("Set-Cookie");
                                if (kcHeaders != null && kcHeaders.length > 0) {
                                    try {
                                        KCURI kcuri = KCURI.parse(JZUrlConfig.getHttpUrl());
                                        KCCookieOrigin kcCookieOrigin = new KCCookieOrigin(kcuri);

                                        for (KCHeader kcHeader : kcHeaders) {
                                            List<KCCookie> kcCookies = kcCookieSpec.parse(kcHeader, kcCookieOrigin);
                                            for (KCCookie kcCookie : kcCookies) {
                                                if (kcCookie.getName().equals("evlalor_melon")) {
                                                    final String logInCookie = kcHeader.getValue();
                                                    UCenterDataManger.getInstance().setCookie(logInCookie);
                                                    return;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        DLog.e(TAG, e);
                                    }
                                }
                            }

                            if (listener != null) {
                            }
                        }

                    });
        } else {
            aListener.onErrorResponse(new NetError("mobile number and verify code should not be null"));
        }
    }

    @Override
    public void getIMToken(final String userId, final Response.Listener<String> aResultListener,
                           final Response.ErrorListener errorListener) {
        String url = JZUrlConfig.getIMTokenUrl();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("uid", userId);

        final String IMToken = UCenterDataManger.getInstance().getIMToken();
        // A cached token ends the call early. The listener gets it at once, synchronously, and no
        // request is made; logOut's removeIMToken is what forces a fresh fetch.
        if (!TextUtils.isEmpty(IMToken)) {
            if (aResultListener != null) {
                aResultListener.onResponse(IMToken);
            }

            return;
        }

        requestByGet(builder.toString(), (Map<String, String>)null, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                DLog.d(TAG, "getIMToken->onHttpResult()");
                try {
                    JSONObject jsonObject = new JSONObject(aResult);
                    int code = jsonObject.optInt("code");
                    // optInt gives 0 for a missing or non-numeric code, so only an explicit code
                    // of 1 counts as success, and the token is cached before the listener runs.
                    // Any other code, or a body that is not JSON, becomes a ParseError.
                    if (code == 1) {
                        final String IMToken = jsonObject.optString("token");
                        UCenterDataManger.getInstance().saveIMToken(IMToken);
                        if (aResultListener != null) {
                            aResultListener.onResponse(IMToken);
                        }
                    } else {
                        ParseError parseError = new ParseError();
                        if (errorListener != null) {
                            errorListener.onErrorResponse(parseError);
                        }
                    }
                } catch (Exception e) {
                    DLog.e(TAG, e);
                    ParseError parseError = new ParseError();
                    if (errorListener != null) {
                        errorListener.onErrorResponse(parseError);
                    }
                }
            }
        }, new KCHttpListener() {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

            }

            @Override
            public void onHttpError(KCNetError error) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(transformError(error));
                }
            }
        });
    }

    @Override
    public void getUserInfoByUserId(final String userId, final Response.Listener<UserInfo> aResultListener,
                                    final Response.ErrorListener errorListener) {
        String url = JZUrlConfig.getIMUserInfoUrl();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("uid", userId);

        final UserDao userDao = (UserDao)DaoFactory.getDao(DaoFactory.USER_DAO);
        // The local user table is checked first, and a hit is delivered at once without a request.
        // aResultListener is called without a null check here and below, so callers must supply
        // it.
        UserInfo userInfo = userDao.getUserInfoByUserId(userId);
        if (userInfo != null) {
            aResultListener.onResponse(userInfo);
            return;
        }

        requestByGet(builder.toString(), (Map<String, String>)null, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                try {
                    if (!TextUtils.isEmpty(aResult)) {
                        JSONObject jsonObject = new JSONObject(aResult);
                        // optString yields an empty string for a missing field, so a sparse reply
                        // still builds a UserInfo. The listener is notified before the user is
                        // saved, and after the save the next lookup for this id is answered from
                        // the cache.
                        String userId = jsonObject.optString("user_id");
                        String userName = jsonObject.optString("user_name");
                        String portraitUri = jsonObject.optString("portrait_uri");
                        UserInfo userInfo = new UserInfo(userId, userName, Uri.parse(portraitUri));
                        aResultListener.onResponse(userInfo);

                        userDao.addUserInfo(userInfo);
                    }
                } catch (Exception e) {
                    DLog.e(TAG, e);
                }
            }
        }, new KCHttpListener() {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

            }

            // errorListener is never called. HTTP errors, empty bodies and parse failures all end
            // with no callback.
            @Override
            public void onHttpError(KCNetError error) {

            }
        });
    }

    @Override
    public void getDiscussionInfo(String discussionId, final Response.Listener<DiscussionInfo> aResultListener,
                                         final Response.ErrorListener errorListener) {
        // The id is appended as a path segment without any encoding.
        String url = JZUrlConfig.getDiscussionUrl() + "/" + discussionId;

        requestByGet(url, (Map<String, String>)null, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                try {
                    JSONObject jsonObject = new JSONObject(aResult);
                    int code = jsonObject.optInt("code");
                    String data = jsonObject.optString("data");

                    if (aResultListener != null) {
                        // Success here means code 0 with non-empty data. data holds the nested
                        // value as text, which Gson maps to DiscussionInfo. The listener is
                        // notified before the result is cached, and any other reply delivers null.
                        if (code == 0 && !TextUtils.isEmpty(data)) {
                            Gson gson = new Gson();
                            DiscussionInfo discussionInfo = gson.fromJson(data, DiscussionInfo.class);

                            aResultListener.onResponse(discussionInfo);

                            if (discussionInfo != null) {
                                DiscussionInfoDao discussionInfoDao = (DiscussionInfoDao)DaoFactory.getDao(DaoFactory.DISCUSSION_INFO_DAO);
                                discussionInfoDao.addDiscussionInfo(discussionInfo);
                            }
                        } else {
                            aResultListener.onResponse(null);
                        }
                    }
                } catch (Exception e) {
                    DLog.e(TAG, e);
                    if (errorListener != null) {
                        errorListener.onErrorResponse(new ParseError());
                    }
                }
            }
        }, new KCHttpListener() {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

            }

            @Override
            public void onHttpError(KCNetError error) {
                // HTTP errors also deliver null to the result listener instead of going to
                // errorListener, so callers cannot tell a failed request from a missing
                // discussion.
                if (aResultListener != null) {
                    aResultListener.onResponse(null);
                }
            }
        });
    }

    @Override
    public void isDiscussionExist(final String userId, String jobId, String bUserId,
                                         final Response.Listener<DiscussionInfo> aResultListener,
                                         final Response.ErrorListener errorListener) {
        String url = JZUrlConfig.getDiscussionUrl();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // The three ids are sent as query parameters, and appendQueryParameter encodes each one.
        builder.appendQueryParameter("client_user_id", userId);
        builder.appendQueryParameter("post_id", jobId);
        builder.appendQueryParameter("biz_user_id", bUserId);

        requestByGet(builder.toString(), (Map<String, String>)null, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                try {
                    JSONObject jsonObject = new JSONObject(aResult);
                    int code = jsonObject.optInt("code");
                    String data = jsonObject.optString("data");

                    if (aResultListener != null) {
                        // This endpoint signals success with code 1, not the 0 used by
                        // getDiscussionInfo and createDiscussion. Apart from that it is handled
                        // the same way, including null for any other reply.
                        if (code == 1 && !TextUtils.isEmpty(data)) {
                            Gson gson = new Gson();
                            DiscussionInfo discussionInfo = gson.fromJson(data, DiscussionInfo.class);

                            aResultListener.onResponse(discussionInfo);
                            if (discussionInfo != null) {
                                DiscussionInfoDao discussionInfoDao = (DiscussionInfoDao)DaoFactory.getDao(DaoFactory.DISCUSSION_INFO_DAO);
                                discussionInfoDao.addDiscussionInfo(discussionInfo);
                            }

                        } else {
                            aResultListener.onResponse(null);
                        }
                    }
                } catch (Exception e) {
                    DLog.e(TAG, e);

                    ParseError parseError = new ParseError();
                    if (errorListener != null) {
                        errorListener.onErrorResponse(parseError);
                    }
                }
            }
        }, new KCHttpListener() {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

            }

            @Override
            public void onHttpError(KCNetError error) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(transformError(error));
                }
            }
        });
    }

    @Override
    public void createDiscussion(final String userId, String jobId, String bUserId, String discussionId,
                                 final Response.Listener<DiscussionInfo> aResultListener,
                                 final Response.ErrorListener errorListener) {
        String url = JZUrlConfig.getDiscussionUrl();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Map<String, String> param = new HashMap<String, String>();
        param.put("client_user_id", userId);
        param.put("post_id", jobId);
        param.put("biz_user_id", bUserId);
        param.put("group_id", discussionId);

        // The parameters are posted as a map through the Map overload of requestByPost. Its result
        // arrives as text and is parsed as JSON below.
        requestByPost(builder.toString(), param, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {
                try {
                    JSONObject jsonObject = new JSONObject(aResult);
                    int code = jsonObject.optInt("code");
                    String data = jsonObject.optString("data");

                    if (aResultListener != null) {
                        // Success is code 0 with non-empty data, as in getDiscussionInfo. The
                        // created discussion is cached after the listener is notified.
                        if (code == 0 && !TextUtils.isEmpty(data)) {
                            Gson gson = new Gson();
                            DiscussionInfo discussionInfo = gson.fromJson(data, DiscussionInfo.class);

                            aResultListener.onResponse(discussionInfo);
                            if (discussionInfo != null) {
                                DiscussionInfoDao discussionInfoDao = (DiscussionInfoDao)DaoFactory.getDao(DaoFactory.DISCUSSION_INFO_DAO);
                                discussionInfoDao.addDiscussionInfo(discussionInfo);
                            }
                        } else {
                            aResultListener.onResponse(null);
                        }
                    }
                } catch (Exception e) {
                    DLog.e(TAG, e);

                    ParseError parseError = new ParseError();
                    if (errorListener != null) {
                        errorListener.onErrorResponse(parseError);
                    }
                }
            }
        }, new KCHttpListener() {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

            }

            @Override
            public void onHttpError(KCNetError error) {
                // errorListener is called without a null check here, so callers must pass one.
                errorListener.onErrorResponse(transformError(error));
            }
        });
    }

    @Override
    public void setIMPushStatus(final String userId, String status,
                                       final Response.Listener<IMPushStatus> aResultListener,
                                       final Response.ErrorListener errorListener) {
        String url = JZUrlConfig.setIMPushStatus();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // The user id goes into the uids parameter and status is passed as given, both as query
        // parameters of a GET.
        builder.appendQueryParameter("uids", userId);
        builder.appendQueryParameter("status", status);

        requestByGet(builder.toString(), (JSONObject)null, new KCHttpResult.KCHttpResultListener<JSONObject>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                if (aResult != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<IMPushStatus>() {
                    }.getType();

                    try {
                        // The whole reply is mapped to IMPushStatus. aResultListener is called
                        // without a check, so it must be non-null, and a null body produces no
                        // callback.
                        IMPushStatus pushStatus = gson.fromJson(aResult.toString(), type);
                        aResultListener.onResponse(pushStatus);
                    } catch (JsonSyntaxException e) {
                        DLog.e(TAG, e);
                        if (errorListener != null) {
                            errorListener.onErrorResponse(new ParseError());
                        }
                    }
                }
            }
        }, new KCHttpListener() {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

            }

            @Override
            public void onHttpError(KCNetError error) {
                if (errorListener != null) {
                    // HTTP errors are reported as ParseError rather than through transformError.
                    // With the network up, getNetErrorMessage therefore shows its parse message
                    // for them.
                    errorListener.onErrorResponse(new ParseError());
                }
            }
        });
    }

    @Override
    public void getIMPushStatus(final String userId, final Response.Listener<JSONObject> aResultListener,
                                       final Response.ErrorListener errorListener) {
        String url = JZUrlConfig.getIMPushStatus();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("uids", userId);

        requestByGet(builder.toString(), (JSONObject)null, new KCHttpResult.KCHttpResultListener<JSONObject>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                if (aResult != null) {
                    try {
                        // The reply is delivered only when it has a code key whose value is empty.
                        // {"code":""} reaches the listener, {"code":"1"} produces no callback, and
                        // a reply without code throws here and becomes a ParseError.
                        String code = aResult.getString("code");
                        if (TextUtils.isEmpty(code)) {
                            aResultListener.onResponse(aResult);
                        }
                    } catch (JSONException e) {
                        DLog.e(TAG, e);
                        if (errorListener != null) {
                            errorListener.onErrorResponse(new ParseError());
                        }
                    }
                }
            }
        }, new KCHttpListener() {
            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request, KCHttpResponse response) {

            }

            @Override
            public void onHttpError(KCNetError error) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(new ParseError());
                }
            }
        });
    }

    @Override
    public void setCardReceiptMsg(final String msgId, String userId, final Response.Listener<MessageStatus> listener,
                                  final Response.ErrorListener errorListener) {
        // The DAO is fetched up front, so the success callback can record the acknowledged status.
        final MessageStatusDao messageStatusDao = (MessageStatusDao)DaoFactory.getDao(DaoFactory.MESSAGE_STATUS_DAO);

        String url = JZUrlConfig.getCardAckUrl();
        Uri.Builder builder = Uri.parse(url).buildUpon();

        Map<String, String> params = new HashMap<String, String>();
        // Sent as the form parameters grid and tuid through the Map overload of requestByPost.
        params.put("grid", msgId);
        params.put("tuid", userId);

        requestByPost(builder.toString(), params, new KCHttpResult.KCHttpResultListener<String>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, String aResult) {

                DLog.d(TAG, aResult.toString());
                try {
                    JSONObject jsonObject = new JSONObject(aResult);
                    int code = jsonObject.optInt("code");
                    // Only code 1 counts, and any other code produces no callback. The status is
                    // built locally with msg_status 1 rather than read from the reply, and it is
                    // delivered and written to the DAO only when a listener is given. msgId must
                    // be a decimal integer string, because Integer.parseInt's
                    // NumberFormatException is not among the caught exceptions.
                    if (code == 1) {
                        if (listener != null) {
                            MessageStatus messageStatus = new MessageStatus();
                            messageStatus.msg_id = Integer.parseInt(msgId);
                            messageStatus.msg_status = 1;
                            listener.onResponse(messageStatus);
                            messageStatusDao.updateMessageStatus(messageStatus);
                        }
                    }
                } catch (JsonSyntaxException | JSONException e) {
                    DLog.e(TAG, e);
                    if (errorListener != null) {
                        errorListener.onErrorResponse(new ParseError());
                    }
                }
            }

        }, new KCHttpListener() {

            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine,
                                          KCHeaderGroup aHeaderGroup) {
            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> request,
                                       KCHttpResponse response) {

            }

            @Override
            public void onHttpError(KCNetError error) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(transformError(error));
                }
            }

        });
    }

    @Override
    public void getCardReceiptMsg(final String msgId, String userId, final Response.Listener<MessageStatus> aResultListener,
                                  final Response.ErrorListener errorListener) {

        final MessageStatusDao messageStatusDao = (MessageStatusDao)DaoFactory.getDao(DaoFactory.MESSAGE_STATUS_DAO);
        MessageStatus messageStatus = messageStatusDao.getMessageStatus(msgId);
        // A cached status is returned at once without a request, and only a cache miss goes to the
        // network.
        if (messageStatus != null) {
            aResultListener.onResponse(messageStatus);
        } else {
            String url = JZUrlConfig.getCardMsgUrl();
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("grid", msgId);
            builder.appendQueryParameter("tuid", userId);

            requestByGet(builder.toString(), (Map<String, String>)null, new KCHttpResult.KCHttpResultListener<String>() {

                @Override
                public void onHttpResult(KCHttpResponse aResponse,
                                         String aResult) {
                    try {
                        JSONObject jsonObject = new JSONObject(aResult);
                        int code = jsonObject.optInt("code");
                        // Only code 1 is handled, and any other code produces no callback. The
                        // data is mapped to MessageStatus. A null result is turned into a
                        // JsonSyntaxException so that it takes the same ParseError path as a
                        // malformed body.
                        if (code == 1) {
                            if (aResult != null) {
                                String data = jsonObject.optString("data");
                                Gson gson = new Gson();
                                MessageStatus messageStatus = gson.fromJson(data, MessageStatus.class);
                                if (messageStatus == null) {
                                    throw new JsonSyntaxException("empty data");
                                }
                                // msg_id is taken from the argument rather than the reply, so the
                                // status that is delivered and cached carries the requested id.
                                messageStatus.msg_id = Integer.parseInt(msgId);
                                aResultListener.onResponse(messageStatus);
                                // A status of 0 is not cached, so the next call for that id asks
                                // the server again. Any other status is stored, and later calls
                                // for that id are answered from the DAO.
                                if (messageStatus.msg_status != 0) {
                                    messageStatusDao.addMessageStatus(messageStatus);
                                }
                            }
                        }

                    } catch (JsonSyntaxException | JSONException e) {
                        DLog.e(TAG, e);
                        if (errorListener != null) {
                            errorListener.onErrorResponse(new ParseError());
                        }
                    }
                }

            }, new KCHttpListener() {

                @Override
                public void onResponseHeaders(KCStatusLine aStatusLine,
                                              KCHeaderGroup aHeaderGroup) {
                }

                @Override
                public void onHttpComplete(KCHttpRequest<?> request,
                                           KCHttpResponse response) {

                }

                @Override
                public void onHttpError(KCNetError error) {
                    if (errorListener != null) {
                        // HTTP errors are reported as ParseError, as in the push status calls.
                        errorListener.onErrorResponse(new ParseError());
                    }

                }
            });
        }
    }
}
