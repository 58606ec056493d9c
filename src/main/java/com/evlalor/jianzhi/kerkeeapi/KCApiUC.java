/*
 * Static handlers that a kerkee JS bridge calls from pages in a KCWebView, each taking the web
 * view and the page's KCArgList, for the user center: SMS codes, login, register, password reset,
 * logout, login status, user and score data, wallet and cash lists. Every request goes through the
 * shared UCenterService in `service`. Results go back to the page through KCJSBridge.callbackJS
 * under the page's "callbackId" argument. Failures go back either through errorCallback or as a
 * toast built by getErrorMessage. UI side effects depend on which Activity hosts the web view,
 * found by checking or casting its context.
 */
package com.evlalor.jianzhi.kerkeeapi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.evlalor.framework.base.NormalActivity;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.tab.MainTabActivity;
import com.evlalor.jianzhi.activity.tab.Tab4Fragment;
import com.evlalor.jianzhi.activity.ucenter.LogInActivity;
import com.evlalor.jianzhi.activity.ucenter.UserListActivity;
import com.evlalor.jianzhi.activity.ucenter.UserListFragment;
import com.evlalor.jianzhi.activity.ucenter.UserRegisterActivity;
import com.evlalor.jianzhi.activity.ucenter.UserResetActivity;
import com.evlalor.jianzhi.config.H5Config;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.domain.ucenter.IMPushStatus;
import com.evlalor.jianzhi.domain.ucenter.LogInData;
import com.evlalor.jianzhi.domain.ucenter.UserScore;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.http.error.ServerError;
import com.evlalor.jianzhi.push.MiPushCollectController;
import com.evlalor.jianzhi.push.XiaoMiPushReceiver;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.task.LoginTask;
import com.evlalor.jianzhi.task.UserRegisterTask;
import com.evlalor.jianzhi.task.UserResetTask;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.DeviceUtil;
import com.evlalor.jianzhi.utils.NetworkUtil;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.kercer.kerkee.bridge.KCArg;
import com.kercer.kerkee.bridge.KCArgList;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebView;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KCApiUC {

	private static final String TAG = "KCAPIUC";

	/**
	 * One UCenterService, fetched once when the class loads and shared by every handler and
	 * listener below.
	 */
	public static final UCenterService service = (UCenterService) ServiceFactory
			.getService(ServiceFactory.UCENTER_SERVICE);

	/**
	 * Shared by all web views. It is set only once a login request is actually sent, and cleared
	 * by either login callback and by logOut. While it is true, further logIn calls return at
	 * once, so repeated taps never start parallel logins.
	 */
	private static boolean isLogIning = false; // 登陆状态

	/**
	 * 获取短信验证码
	 * 
	 * @param aWebView
	 * @param aArgList
	 */
	public static void mobileCode(final KCWebView aWebView, KCArgList aArgList) {
		String phoneNumber = aArgList.getString("phoneNumber");
		// If phoneNumber is missing, nothing is sent and the page gets no callback. The success
		// listener is null, so only a failure is shown, as a short toast of the service's error
		// message.
		if (phoneNumber != null) {
			service.getMobileCode(phoneNumber, null,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(NetError error) {
							Toast.makeText(
									aWebView.getContext(),
									service.getNetErrorMessage(error).message,
									Toast.LENGTH_SHORT).show();
						}
					});
		}

	}

	public static void setUserInfo(KCWebView aWebView, KCArgList aArgList) {

		String userId = aArgList.getString("userId");

		JSONObject scoreRate = (JSONObject) aArgList.getObject("score_rate");

		// The rate is stored before the score. A missing "rate" key jumps to the catch, which
		// skips the score update too. Float.valueOf parses the rate string, for example "1.5"
		// becomes 1.5f.
		try {
			String rate = scoreRate.getString("rate");
			UCenterDataManger.getInstance().setUserScoreRate(userId,
					Float.valueOf(rate));

			String score = aArgList.getString("score");
			UCenterDataManger.getInstance().setUserScore(userId, score);
		} catch (JSONException e) {
			DLog.e(TAG, e);
		}

	}

	/**
	 * 登陆
	 * 
	 * @param aWebView
	 * @param aArgList
	 */
	public static void logIn(final KCWebView aWebView, final KCArgList aArgList) {
		if (isLogIning) {
			return;
		}
		LogInActivity activity = null;
		// Only a LogInActivity host shows the loading state. For any other host, activity stays
		// null and the check below sends no request at all.
		if (aWebView.getContext() instanceof LogInActivity) {
			activity = (LogInActivity) aWebView.getContext();
			activity.loginStatusChanged(LogInActivity.LoginStatus.LOADING);
		}

		final String phoneNumber = aArgList.getString("mobile");
		final String verifyCode = aArgList.getString("code");
		final String password = aArgList.getString("psw");
		// The "json" argument goes to the login task unchanged, as extra request parameters.
		final JSONObject extroParams = (JSONObject) aArgList.getObject("json");

		final LogInActivity finalActivity = activity;
		if (activity != null && activity.getLoginTask() != null) {
			isLogIning = true;
			final LoginTask loginTask = activity.getLoginTask();
			loginTask.logIn(verifyCode, phoneNumber, password, extroParams,
					new Response.Listener<LogInData>() {
						@Override
						public void onResponse(LogInData aResponse) {
							isLogIning = false;
							// After success the activity leaves only if it holds an after-login
							// URD. In that case it sets load state 1001 (the state
							// hideLoadingState uses), then finishes, then invokes the URD.
							// Otherwise the page stays as it is.
							if (finalActivity.hasAfterUrd()) {
								finalActivity.getLoadHandler().updateLoadState(
										new LoadState(1001));
								finalActivity.finish();
								finalActivity.invokeAfterUrd();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(NetError aError) {
							isLogIning = false;
							// The task handles the activity's own reaction to the error first.
							// errorCallback then sends the message and code to the page's
							// callback.
							loginTask.handleLoginError(finalActivity, aError,
									phoneNumber);
							errorCallback(aWebView, aArgList, aError);
						}
					});
		}

	}

	/**
	 * 注册
	 * 
	 * @param aWebView
	 * @param aArgList
	 */
	public static void register(final KCWebView aWebView,
			final KCArgList aArgList) {

		// The loading overlay is shown before the request is built. A failure reports the server
		// message and code back to the page through errorCallback.
		showLoadingState(aWebView);
		final String mobile = aArgList.getString("mobile");
		final String verifyCode = aArgList.getString("code");
		final String password = aArgList.getString("password");
		// register needs its web view hosted in a UserRegisterActivity, because the context is
		// cast without a check.
		final UserRegisterActivity activity = (UserRegisterActivity) aWebView
				.getContext();
		if (activity != null && activity.getUserRegisterTask() != null) {
			final UserRegisterTask registerTask = activity
					.getUserRegisterTask();
			registerTask.register(mobile, verifyCode, password,
					new Response.Listener<LogInData>() {
						@Override
						public void onResponse(LogInData aResponse) {

							activity.handleSucessAction();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(NetError aError) {

							registerTask.handleRegisterError(activity, aError,
									mobile);
							errorCallback(aWebView, aArgList, aError);
						}
					});
		}

	}

	/**
	 * 更新密码
	 * 
	 * @param aWebView
	 * @param aArgList
	 */
	public static void reset(final KCWebView aWebView, final KCArgList aArgList) {
		showLoadingState(aWebView);
		final String mobile = aArgList.getString("mobile");
		final String verifyCode = aArgList.getString("code");
		final String password = aArgList.getString("password");
		// reset needs its web view hosted in a UserResetActivity, because the context is cast
		// without a check.
		final UserResetActivity activity = (UserResetActivity) aWebView
				.getContext();
		if (activity != null && activity.getUserResetTask() != null) {
			final UserResetTask resetTask = activity.getUserResetTask();
			resetTask.userReset(mobile, verifyCode, password,
					new Response.Listener<LogInData>() {
						@Override
						public void onResponse(LogInData aResponse) {

							activity.handleSucessAction();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(NetError aError) {

							resetTask.handleResetError(activity, aError, mobile);
							errorCallback(aWebView, aArgList, aError);
						}
					});
		}

	}

	/**
	 * Post-login steps, run in this order: report the push registration, broadcast the user status
	 * and user-info update, store the score data from the login result, then fetch the IM push
	 * status asynchronously.
	 */
	public static void actionAfterLogin(LogInData aResult) {

		String token = XiaoMiPushReceiver.getRegId();
		String deviceToken = DeviceUtil
				.getDeviceId(JZApplication.getInstance());
		final String userId = UCenterDataManger.getInstance().getUserId();
		UCenterDataManger.getInstance().saveUserId(userId);

		// Reports the push registration id together with the device id, user id and app version
		// code. logOut sends the same report after service.logOut().
		MiPushCollectController.getInstance().requestCollectPushRegId(token,
				deviceToken, userId, JZAppConfig.getVersionCode());

		// 广播
		Intent intent = new Intent();
		intent.setAction("com.evlalor.action.USER_STATUS");
		// On the action "com.evlalor.action.USER_STATUS", userStatus 1 is sent here. logOut sends
		// 2 on the same action.
		intent.putExtra("userStatus", 1);
		JZApplication.getInstance().sendBroadcast(intent);

		Intent intentLogin = new Intent();
		intentLogin.setAction("com.evlalor.action.EVLALOR_UPDATE_USERINFO");
		JZApplication.getInstance().sendBroadcast(intentLogin);

		final UserScore userScore = aResult.getScore_rate();
		// Scores are stored only when the login result carries score_rate. The base scores use the
		// keys "resume", "signin", "share", "posts" and "register".
		if (userScore != null) {
			// 积分相关
			UCenterDataManger.getInstance().setUserScoreRate(userId,
					Float.valueOf(userScore.getRate().floatValue()));

			// 基本积分
			UCenterDataManger.getInstance().setUserBaseScore("resume",
					userScore.getBase_score().getResume());
			UCenterDataManger.getInstance().setUserBaseScore("signin",
					userScore.getBase_score().getSignin());
			UCenterDataManger.getInstance().setUserBaseScore("share",
					userScore.getBase_score().getShare());
			UCenterDataManger.getInstance().setUserBaseScore("posts",
					userScore.getBase_score().getPosts());
			UCenterDataManger.getInstance().setUserBaseScore("register",
					userScore.getBase_score().getRegister());


		}

		// 获取IM推送
		service.getIMPushStatus(userId, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					JSONObject data = response.getJSONObject("data");
					// The expected response shape is {"data": {"<userId>": status}}. Only "on"
					// maps to 1; any other value maps to 0. A missing key throws a JSONException,
					// which is logged and leaves the IM status unchanged. Network errors are
					// ignored.
					String statusStr = data.getString(userId);
					int status;
					if ("on".equals(statusStr)) {
						status = 1;
					} else {
						status = 0;
					}
					UCenterDataManger.getInstance().setIMStatus(status);
				} catch (JSONException e) {
					DLog.e(TAG, e);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(NetError error) {

			}
		});
	}

	/** 回调通用方法 */
	public static void errorCallback(KCWebView aWebView, KCArgList aArgList,
			NetError aError) {
		// The payload sent to the page is {"message": ..., "code": ...}, with the code as a
		// string, for example 500 becomes "500".
		String callbackId = aArgList.getString("callbackId");
		HashMap<String, String> callMap = new HashMap<String, String>();

		ServerError error = service.getNetErrorMessage(aError);

		callMap.put("message", error.message);

		callMap.put("code", String.valueOf(error.code));

		KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(callMap));

	}

	/**
	 * 显示加载中状态
	 * 
	 * @param aWebView
	 */
	public static void showLoadingState(KCWebView aWebView) {
		// Only NormalActivity hosts have a load handler. For any other context this does nothing.
		if (aWebView.getContext() instanceof NormalActivity) {
			// 传统的NormalActivity界面都有{@code LoadHandler}，加载中,和错误状态可通过更新LoadState切换
			NormalActivity activity = (NormalActivity) aWebView.getContext();

			final LoadState mLoadState = new LoadState(1000);
			// The loading container's background is made transparent before the state switches to
			// 1000.
			activity.findViewById(R.id.mLoadingContainer).setBackgroundResource(
					R.color.transparent);
			activity.getLoadHandler().updateLoadState(mLoadState);

		}
	}

	/**
	 * 隐藏加载中状态
	 * 
	 * @param aActivity
	 */
	public static void hideLoadingState(Activity aActivity) {
		if (aActivity instanceof NormalActivity) {
			// 传统的NormalActivity界面都有{@code LoadHandler}，加载中,和错误状态可通过更新LoadState切换
			NormalActivity activity = (NormalActivity) aActivity;

			final LoadState mLoadState = new LoadState(1001);
			activity.getLoadHandler().updateLoadState(mLoadState);

		}
	}

	/**
	 * 刷新页面数据
	 * 
	 * @param aWebView
	 * @param aArgList
	 */
	public static void refreshPage(final KCWebView aWebView,
			final KCArgList aArgList) {
		// The two checks are independent. Inside MainTabActivity, the current fragment is cast to
		// Tab4Fragment and refreshed. Inside UserListActivity, the fragment is picked by the web
		// view's original URL, and a null result is skipped.
		if (aWebView.getContext() instanceof MainTabActivity) {
			MainTabActivity tabActivity = (MainTabActivity) aWebView
					.getContext();

			Tab4Fragment tab4Fragment = (Tab4Fragment) tabActivity
					.getCurrentFragment();
			tab4Fragment.refreshPage();
		}
		if (aWebView.getContext() instanceof UserListActivity) {

			UserListActivity activity = (UserListActivity) aWebView
					.getContext();
			UserListFragment currentFragment = activity
					.getCurrentFragment(aWebView.getOriginalUrl());
			if (currentFragment != null) {
				currentFragment.refreshPage();
			}
		}
	}

	/**
	 * 获取登录状态
	 * 
	 * @param aWebView
	 * @param aArgList
	 */
	public static void userStatus(final KCWebView aWebView,
			final KCArgList aArgList) {
		String callbackId = aArgList.getString("callbackId");

		Map<String, Object> json = new HashMap<String, Object>();
		// 读取用户登录信息
		if (service.isLogin()) {
			json.put("status", true);
			json.put("cookie", UCenterDataManger.getInstance().getCookie());
		} else {
			json.put("status", false);
			json.put("cookie", "");
		}
		KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(json));

	}

	/**
	 * 退出登录
	 * 
	 * @param aWebView
	 * @param aArgList
	 */
	public static void logOut(final KCWebView aWebView,
			final KCArgList aArgList) {

		// Clearing the flag here means a later logIn is never blocked by a login that was still
		// pending.
		isLogIning = false;

		int imStatus = UCenterDataManger.getInstance().getIMStatus();
		String status = "";
		// Maps the stored IM status to the string the service expects. 0 becomes "off"; 1 and any
		// other value become "on". The user id is read before service.logOut() runs.
		switch (imStatus) {
		case 1:
			status = "on";
			break;
		case 0:
			status = "off";
			break;
		default:
			status = "on";
			break;

		}

		service.setIMPushStatus(UCenterDataManger.getInstance().getUserId(),
				status, new Response.Listener<IMPushStatus>() {
					@Override
					public void onResponse(IMPushStatus response) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(NetError error) {
					}
				});

		service.logOut();

		final Tab4Fragment[] tab4 = new Tab4Fragment[1];
		// Inside MainTabActivity, the current tab fragment reloads in place. For any other
		// Activity host, Tab4Fragment.shouldUpdate is set, the activity finishes, and the main
		// screen opens through the URI with main_index=3.
		if (aWebView.getContext() instanceof MainTabActivity) {
			MainTabActivity tabActivity = (MainTabActivity) aWebView
					.getContext();
			tab4[0] = (Tab4Fragment) tabActivity.getCurrentFragment();
		}
		if (tab4[0] != null) {
			tab4[0].loadData();
		} else {
			// 需要刷新
			if (aWebView.getContext() instanceof Activity) {
				Activity activity = (Activity) aWebView.getContext();
				if (activity != null) {
					Tab4Fragment.shouldUpdate = true;
					activity.finish();
					String url = "evlalor://JianZhiMain?main_index=3";
					KCUriDispatcher.dispatcher(url, activity);
				}
			}

		}

		// The push registration is reported again after logout, with whatever user id
		// UCenterDataManger returns now.
		String token = XiaoMiPushReceiver.getRegId();
		String deviceToken = DeviceUtil.getDeviceId(aWebView.getContext());
		String userId = UCenterDataManger.getInstance().getUserId();
		MiPushCollectController.getInstance().requestCollectPushRegId(token,
				deviceToken, userId, JZAppConfig.getVersionCode());

		// 发送登录状态广播
		Activity activity = (Activity) aWebView.getContext();
		Intent intent = new Intent();
		intent.setAction("com.evlalor.action.USER_STATUS");
		intent.putExtra("userStatus", 2);
		activity.sendBroadcast(intent);

	}

	/**
	 * 个人中心
	 * 
	 * @param aWebView
	 * @param aArgList
	 */
	public static void userInfo(final KCWebView aWebView,
			final KCArgList aArgList) {

		// userInfo needs its KCWebView to be a DefaultWebView, because its load handler is used in
		// the offline branch.
		final DefaultWebView defaultWebView = (DefaultWebView) aWebView;
		service.getUCenterIndex(getDefaultListener(aWebView, aArgList),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(NetError error) {

						// With the network available, any error logs the user out, loads the login
						// page and toasts the error message. Without network, the load state
						// becomes 1002 and a connection-error toast is shown.
						if (NetworkUtil.isNetworkAvailable(JZApplication
								.getInstance())) {
							service.logOut();
							aWebView.loadUrl(H5Config.isH5NativeTest ? (H5Config.APP_H5_TEST + "/modules/login/login.html")
									: ("file://" + aWebView.getWebPath()
											.getResRootPath() + "/modules/login/login.html"));
							KCApiWidget.toast(aWebView, getErrorMessage(error));
						} else {
							if (defaultWebView != null
									&& defaultWebView.getLoadHandler() != null) {
								defaultWebView.getLoadHandler().updateLoadState(new LoadState(1002));
							}
							Toast.makeText(
									aWebView.getContext(),
									aWebView.getResources().getString(R.string.connect_net_error),
									Toast.LENGTH_SHORT).show();
						}

					}
				});

	}
	
	/**
	 * 获取用户信息
	 * @param aWebView
	 * @param aArgList
	 */
	public static void getUserInfo(final KCWebView aWebView,
			final KCArgList aArgList) {
		String callbackId = aArgList.getString("callbackId");
		JSONObject jsonObject = new JSONObject();
		String userId = UCenterDataManger.getInstance().getUserId();
		try {
			// A null userId or phone number leaves that key out, because org.json's put with a
			// null value removes the mapping.
			jsonObject.put("userId", userId);
			jsonObject.put("phoneNumber", UCenterDataManger.getInstance()
					.getPhoneNumber());
		} catch (JSONException e) {
			DLog.e(TAG, e);
		}
		KCJSBridge.callbackJS(aWebView, callbackId, jsonObject);
	}
	
	/**
	 * 余额
	 * 
	 * @param aWebView
	 * @param aArgList
	 */
	public static void userBalance(final KCWebView aWebView,
			final KCArgList aArgList) {
		// userBalance, cashList, applyList and inviteCode share one listener pair. Success goes to
		// the page's callback, and failure is shown as a toast.
		service.getUserWallet(getDefaultListener(aWebView, aArgList),
				getDefaultErrorListener(aWebView, aArgList));
	}

	/**
	 * 提现记录 - 列表
	 * 
	 * @param aWebView
	 * @param aArgList
	 */
	public static void cashList(final KCWebView aWebView,
			final KCArgList aArgList) {
		// The page arrives as a string. A missing or non-numeric value throws
		// NumberFormatException before any request is sent.
		int page = Integer.parseInt(aArgList.getString("page"));
		service.getCashRecord(page, getDefaultListener(aWebView, aArgList),
				getDefaultErrorListener(aWebView, aArgList));
	}

	/**
	 * 提现申请记录 - 列表
	 * 
	 * @param aWebView
	 * @param aArgList
	 */
	public static void applyList(final KCWebView aWebView,
			final KCArgList aArgList) {
		int page = Integer.parseInt(aArgList.getString("page"));
		service.getApplyList(page, getDefaultListener(aWebView, aArgList),
				getDefaultErrorListener(aWebView, aArgList));
	}

	/**
	 * 邀请码
	 * 
	 * @param aWebView
	 * @param aArgList
	 */
	public static void inviteCode(final KCWebView aWebView,
			final KCArgList aArgList) {
		service.getInviteCode(getDefaultListener(aWebView, aArgList),
				getDefaultErrorListener(aWebView, aArgList));
	}

	/**
	 * 申请提现
	 * 
	 * @param aWebView
	 * @param aArgList
	 */
	@Deprecated
	public static void applyCash(final KCWebView aWebView,
			final KCArgList aArgList) {
		// Opens the native ApplyCash screen through the URI dispatcher, using the web view's
		// context.
		KCUriDispatcher.dispatcher("evlalor://ApplyCash",
				aWebView.getContext());
	}

	/**
	 * 绑定银行卡
	 * 
	 * @param aWebView
	 * @param aArgList
	 */
	public static void bindBankCard(final KCWebView aWebView,
			final KCArgList aArgList) {
		KCUriDispatcher.dispatcher("evlalor://ApplyCash");
	}

	/**
	 * Builds the success listener. It first sets load state 1001 when the web view has a load
	 * handler, then parses the response as a JSON object for the page's callback. A response that
	 * is not a JSON object is only logged, so the page's callback never fires.
	 */
	public static Response.Listener<String> getDefaultListener(
			final KCWebView aWebView, final KCArgList aArgList) {
		final DefaultWebView defaultWebView = (DefaultWebView) aWebView;
		final String callbackId = aArgList.getString("callbackId");
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String aResult) {
				if (defaultWebView != null
						&& defaultWebView.getLoadHandler() != null) {
					defaultWebView.getLoadHandler().updateLoadState(
							new LoadState(1001));
				}
				try {
					KCJSBridge.callbackJS(aWebView, callbackId, new JSONObject(
							aResult));
				} catch (JSONException e) {
					DLog.e(TAG, e);
				}
			}
		};
	}

	/**
	 * The error listener only shows a toast. It does not call the page's callback, so a page
	 * waiting on callbackId gets no answer on failure.
	 */
	public static Response.ErrorListener getDefaultErrorListener(
			final KCWebView aWebView, final KCArgList aArgList) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(NetError error) {
				KCApiWidget.toast(aWebView, getErrorMessage(error));
			}
		};
	}

	/**
	 * Returns a KCArgList with a single "info" arg. For a ServerError it is the "message" field of
	 * the UTF-8 body, for example {"message":"x"} gives "x". It falls back to "请求失败" when that
	 * message is empty or the body cannot be decoded or parsed. For other errors it is the
	 * connection-error string when offline, else the same fallback.
	 */
	public static KCArgList getErrorMessage(NetError error) {
		KCArgList argList = new KCArgList();
		KCArg info = null;
		if (error instanceof ServerError) {
			try {
				String errData = new String(error.getContent(), "utf-8");
				errData = new JSONObject(errData).getString("message");
				if (TextUtils.isEmpty(errData)) {
					errData = "请求失败";
				}
				info = new KCArg("info", errData);
			} catch (Exception e) {
				DLog.e(TAG, e);
				info = new KCArg("info", "请求失败");
			}
		} else if (!NetworkUtil.isNetworkAvailable(JZApplication.getInstance())) {
			info = new KCArg("info", JZApplication.getInstance().getResources().getString(R.string.connect_net_error));
		} else {
			info = new KCArg("info", "请求失败");
		}
		argList.addArg(info);
		return argList;
	}

}
