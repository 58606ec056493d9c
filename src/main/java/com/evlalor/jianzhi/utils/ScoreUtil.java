/*
 * Awards user points for registering, sharing, daily sign-in, completing a résumé and browsing
 * jobs by posting an action type as JSON to the score endpoint, after checking login and network.
 * postScore is the entry point. Per-day records in the score database, stored as "_"-joined
 * strings under keys built from a prefix, the user id and today's date, decide whether a share,
 * sign-in or scan earns a post. A failed post appends its type to a retry queue keyed by user id
 * and date. handlePostScore resends that queue after a delay, and removeQueuedItem drops each type
 * once its resend succeeds.
 */
package com.evlalor.jianzhi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.config.JZUrlConfig;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.db.DataBaseUtil;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.service.impl.BaseServiceImpl;
import com.evlalor.jianzhi.service.impl.UCenterServiceImpl;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerdb.KCDB;
import com.kercer.kernet.http.KCHttpRequest;
import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.base.KCHeaderGroup;
import com.kercer.kernet.http.base.KCStatusLine;
import com.kercer.kernet.http.error.KCNetError;
import com.kercer.kernet.http.listener.KCHttpListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreUtil extends BaseServiceImpl {

	public static final String TAG = "ScoreUtil";

	/**
	 * Lazily built single instance, which the static scan path uses to reach the instance method
	 * postScanScore.
	 */
	private static ScoreUtil mScoreUtil;

	public static final int REGISTER_ACTION = 0;
	public static final int SHARE_ACTION = 1;
	public static final int SIGNIN_ACTION = 2;
	public static final int COMPLETE_RESUME_ACTION = 3;
	public static final int SCAN_ACTION = 4;

	private ScoreUtil() {

	}

	/**
	 * The null check has no lock, so the first call creates the instance and later calls return
	 * that same object.
	 */
	public static ScoreUtil getScoreUtilInstance() {

		if (mScoreUtil == null) {
			mScoreUtil = new ScoreUtil();
		}
		return mScoreUtil;
	}

	/**
	 * Runs the action's local bookkeeping, optionally toasts the computed points and posts the
	 * type. Whenever both guards pass, it then broadcasts a user-info update, even when nothing
	 * was posted.
	 */
	public void postScore(final int what, int jobId) {

		if (!UCenterServiceImpl.getInstance().isLogin()) {
			return;
		}

		if (!NetworkUtil.isNetworkAvailable(JZAppConfig.getAppContext())) {
			return;
		}

		boolean isPostScore = true;
		String type = null;
		String userId = UCenterDataManger.getInstance().getUserId();
		Context context = JZAppConfig.getAppContext();
		String toast = null;

		switch (what) {

			case REGISTER_ACTION:

				// 注册
				type = "register";
				toast = context.getString(R.string.sign_in_score);
				handleToast(context, toast, type);

				break;
			case SHARE_ACTION:

				// 分享,本地记录当天分享过的职位
				type = "share";
				toast = context.getString(R.string.share_success_score);
				// The job is recorded first, so the check below sees the updated count. Example:
				// with 10 ids stored, this call appends an 11th, hasAlreadyShared then sees 11 and
				// the post is skipped.
				handleSharedScore(userId, jobId);

				if (hasAlreadyShared(userId)) {
					isPostScore = false;
				} else {
					handleToast(context, toast, type);
				}

				break;

			case SIGNIN_ACTION:

				// 每天签到
				type = "signin";

				// The local flag is set before the request is sent, so a second sign-in the same
				// day stops here without contacting the server.
				if (UCenterDataManger.getInstance().isScoreSignIn(userId)) {

					isPostScore = false;
					ToastUtil.showToast(context, "已签到");

				} else {
					UCenterDataManger.getInstance().setScoreSignIn(userId);
				}

				break;

			case COMPLETE_RESUME_ACTION:

				// 完成简历
				toast = context.getString(R.string.resume_score);
				type = "resume";
				handleToast(context, toast, type);
				break;

			case SCAN_ACTION:

				// 浏览职位，当天浏览满15个职位时提交积分
				// The check runs on the background task right after the current job is recorded. A
				// post happens only when a new job brings today's list to exactly 15 ids.
				isPostScore = false;

				// 浏览职位除了要判断是否为当天浏览，还要判断是否为同一个工作
				handleScanScore(userId, jobId);
				break;
		}

		if (isPostScore) {
			// Runs for register, share under the limit, a first sign-in and résumé completion;
			// scan posts separately from its background task.
			requestScoreByPost(context, JZUrlConfig.getScorePost(), type, jobId);
		}

		// 发送广播通知更新用户信息
		final Intent intentLogin = new Intent();
		intentLogin.setAction("com.evlalor.action.EVLALOR_UPDATE_USERINFO");
		context.sendBroadcast(intentLogin);
	}

	/**
	 * 判断事件是否是当天
	 */
	public static boolean isToday(String time) {

		long currentTime = System.currentTimeMillis();
		if (time.equals(TimeUtil.getDate(currentTime))) {
			return true;
		} else {
			return false;
		}
	}

	// 保存今天已经分享过的职位
	public static synchronized void handleSharedScore(String userId, int jobId) {

		KCDB db = DataBaseUtil.getScoreDB();
		try {
			String value = db.getString("share_" + userId + "_"
					+ TimeUtil.getDate(System.currentTimeMillis()));
			if (!TextUtils.isEmpty(value)) {
				String[] valueArray = value.split("_");
				List<String> valueList = Arrays.asList(valueArray);
				if (valueList.size() > 10) {
					return;
				}
			}

			if (TextUtils.isEmpty(value)) {
				db.putString("share_" + userId + "_"
						+ TimeUtil.getDate(System.currentTimeMillis()),
						String.valueOf(jobId));
			} else {
				db.putString("share_" + userId + "_"
						+ TimeUtil.getDate(System.currentTimeMillis()), value
						+ "_" + String.valueOf(jobId));
			}

		} catch (Exception e) {
			DLog.e(TAG, e);
		}
	}

	/**
	 * True once today's share list has 11 or more ids; an empty or missing record means false.
	 */
	public static boolean hasAlreadyShared(String userId) {

		KCDB db = DataBaseUtil.getScoreDB();
		boolean hasShared = false;
		try {
			String value = db.getString("share_" + userId + "_"
					+ TimeUtil.getDate(System.currentTimeMillis()));
			if (!TextUtils.isEmpty(value)) {

				String[] valueArray = value.split("_");
				List<String> valueList = Arrays.asList(valueArray);
				if (valueList.size() > 10) {
					hasShared = true;
				}
			}

		} catch (Exception e) {
			DLog.e(TAG, e);
		}

		return hasShared;
	}

	// 保存今天已经浏览过的职位
	public static synchronized void handleScanScore(final String userId,
			final int jobId) {

		// synchronized covers only submitting the task. The read and write run later on the
		// executor under the class lock.
		KCTaskExecutor.executeTask(new Runnable() {

			@Override
			public void run() {

				KCDB db = DataBaseUtil.getScoreDB();
				synchronized (ScoreUtil.class) {
					try {

						String value = db.getString("scan_" + userId + "_"
								+ TimeUtil.getDate(System.currentTimeMillis()));
						if (!TextUtils.isEmpty(value)) {
							String[] valueArray = value.split("_");
							List<String> valueList = Arrays.asList(valueArray);
							// A job already seen today returns before any write, so revisiting a
							// job never advances the count toward 15.
							if (valueList.contains(String.valueOf(jobId))) {
								return;
							}
						}

						if (TextUtils.isEmpty(value)) {
							db.putString("scan_" + userId + "_"
									+ TimeUtil.getDate(System.currentTimeMillis()),
									String.valueOf(jobId));
						} else {
							db.putString("scan_" + userId + "_"
									+ TimeUtil.getDate(System.currentTimeMillis()),
									value + "_" + String.valueOf(jobId));
						}

						// Checked only after a new id was written; since repeats return earlier,
						// the exact-15 test fires once per day.
						if (hasAlreadyScaned(userId)) {
							getScoreUtilInstance().postScanScore(jobId);
						}

					} catch (Exception e) {
						DLog.e(TAG, e);
					}
				}

			}
		});

	}

	/**
	 * Switches to the UI thread because handleToast shows a Toast, which needs a looper thread,
	 * and the scan reward is posted there as type "posts".
	 */
	private void postScanScore(final int jobId) {
		final Context context = JZAppConfig.getAppContext();
		KCTaskExecutor.runTaskOnUiThread(new Runnable() {

			@Override
			public void run() {
				handleToast(context, context.getString(R.string.scan_score), "posts");
				requestScoreByPost(context, JZUrlConfig.getScorePost(), "posts", jobId);
			}
		});
	}

	/**
	 * Removes one occurrence of item from today's retry queue and rewrites it. Example:
	 * "share_signin_share" minus "share" becomes "signin_share". The entry is left unchanged when
	 * item is absent.
	 */
	private synchronized void removeQueuedItem(String userId, String item) {
		KCDB db = DataBaseUtil.getScoreDB();
		try {
			String key = userId + "_" + TimeUtil.getDate(System.currentTimeMillis());
			String value = db.getString(key);
			if (!TextUtils.isEmpty(value)) {
				List<String> valueList = new ArrayList<String>(Arrays.asList(value.split("_")));
				if (valueList.remove(item)) {
					db.putString(key, TextUtils.join("_", valueList));
				}
			}
		} catch (Exception e) {
			DLog.e(TAG, e);
		}
	}

	/**
	 * Returns true only when today's scan list holds exactly 15 ids, not 16 or more.
	 */
	public static boolean hasAlreadyScaned(String userId) {

		try {
			KCDB db = DataBaseUtil.getScoreDB();
			String value = db.getString("scan_" + userId + "_"
					+ TimeUtil.getDate(System.currentTimeMillis()));

			if (!TextUtils.isEmpty(value)) {
				String[] valueArray = value.split("_");
				List<String> valueList = Arrays.asList(valueArray);
				if (valueList.size() == 15) {
					return true;
				}
			}
		} catch (Exception e) {
			DLog.e(TAG, e);
		}

		return false;
	}

	/**
	 * Sends {"type": type}; the URL gets no extra query parameters. On success, only sign-in shows
	 * the server's notice field.
	 */
	public void requestScoreByPost(final Context context, String url,
			final String type, int jobId) {
		Uri.Builder builder = Uri.parse(url).buildUpon();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
		} catch (JSONException e) {
			DLog.e(TAG, e);
		}
		requestByPost(builder.toString(), jsonObject,
				new KCHttpResult.KCHttpResultListener<JSONObject>() {

					@Override
					public void onHttpResult(KCHttpResponse aResponse,
							JSONObject aResult) {

						if (aResult != null && "signin".equals(type)) {
							try {
								String message = aResult.getString("notice");
								ToastUtil.showToast(context,
										message);
							} catch (Exception e) {
								DLog.e(TAG, e);
							}
						}
					}
				}, new KCHttpListener() {

					@Override
					public void onResponseHeaders(KCStatusLine aStatusLine,
							KCHeaderGroup aHeaderGroup) {
					}

					@Override
					public void onHttpError(KCNetError error) {
						// The error body is read as UTF-8 JSON. Code "-500" shows the server's
						// message, and any other code queues the type for retry. Any other
						// exception shows a fixed toast, and a queue resend is attempted after
						// every non-null error.
						if (error != null) {
							try {
								String code = new String(
										error.networkResponse.getContent(),
										"utf-8");
								JSONObject jsonObject = new JSONObject(code);
								code = jsonObject.getString("code").trim();
								String message = jsonObject.getString(
										"message").trim();
								if ("-500".equals(code)) {
									ToastUtil.showToast(context, message);
								} else {
									handleScoreRequestError(type);
								}
							} catch (UnsupportedEncodingException e) {
								DLog.e(TAG, e);
							} catch (JSONException e) {
								DLog.e(TAG, e);
							} catch (Exception e) {
								ToastUtil.showToast(context,
										"网络异常");
								DLog.e(TAG, e);
							}

							handlePostScore();
						}
					}

					@Override
					public void onHttpComplete(KCHttpRequest<?> request,
							KCHttpResponse response) {
					}
				});
	}

	/**
	 * A type containing register, share, scan, signin, resume or posts is sent as that word. Any
	 * other type is sent as an empty string.
	 */
	public void requestScoreByPost(String url, final String type,
			KCHttpResult.KCHttpResultListener<JSONObject> aResultListener,
			KCHttpListener aListener) {
		Uri.Builder builder = Uri.parse(url).buildUpon();

		JSONObject jsonObject = new JSONObject();
		try {
			String requestType = "";
			// Checks run in this order and the first substring match wins, so a type containing
			// both "share" and "scan" is sent as "share".
			if (type.contains("register")) {
				requestType = "register";
			} else if (type.contains("share")) {
				requestType = "share";
			} else if (type.contains("scan")) {
				requestType = "scan";
			} else if (type.contains("signin")) {
				requestType = "signin";
			} else if (type.contains("resume")) {
				requestType = "resume";
			} else if (type.contains("posts")) {
				requestType = "posts";
			}
			jsonObject.put("type", requestType);
		} catch (JSONException e) {
			DLog.e(TAG, e);
		}
		requestByPost(builder.toString(), jsonObject, aResultListener, aListener);
	}

	/**
	 * Appends type to today's retry queue under the unprefixed user-id-and-date key. A type other
	 * than share is skipped when it is already queued, and share may repeat. Example:
	 * "signin_share" plus "signin" stays the same, and plus "share" becomes "signin_share_share".
	 */
	private synchronized void handleScoreRequestError(String type) {
		if ("signin".equals(type)) {
			ToastUtil.showToast(JZAppConfig.getAppContext(), "服务器错误");
		}
		String userId = UCenterDataManger.getInstance().getUserId();
		KCDB db = DataBaseUtil.getScoreDB();
		try {
			String value = db.getString(userId
					+ "_"
					+ TimeUtil.getDate(System.currentTimeMillis()));
			if (!TextUtils.isEmpty(value) && !type.equals("share")) {
				String[] valueArray = value.split("_");
				List<String> valueList = Arrays.asList(valueArray);
				if (valueList.contains(String.valueOf(type))) {
					return;
				}
			}

			if (TextUtils.isEmpty(value)) {
				db.putString(userId
						+ "_"
						+ TimeUtil.getDate(System.currentTimeMillis()), type);
			} else {
				db.putString(userId
						+ "_"
						+ TimeUtil.getDate(System.currentTimeMillis()), value
						+ "_" + type);
			}
		} catch (Exception e) {
			DLog.e(TAG, e);
		}
	}

	/**
	 * 拼装提示语
	 */
	private void handleToast(Context context, String toast, String key) {

		float rate = UCenterDataManger.getInstance().getUserScoreRate(
				UCenterDataManger.getInstance().getUserId());
		final int baseScore = UCenterDataManger.getInstance().getUserBaseScore(
				key);

		// 结果按照四舍五入进行
		int actualScore = Math.round(baseScore * rate);

		String toastContent = String.format(toast, actualScore);
		ToastUtil.showToast(context, toastContent);
	}

	/**
	 * Schedules one resend per queued type, all after the same 10-second delay, and rechecks login
	 * and network when each one runs. The queue is written back right after scheduling, before any
	 * request has finished. So entries leave the stored queue only through removeQueuedItem when
	 * their response arrives.
	 */
	public synchronized void handlePostScore() {

		final UCenterService service = (UCenterService) ServiceFactory
				.getService(ServiceFactory.UCENTER_SERVICE);

		if (!service.isLogin()) {
			return;
		}

		if (!NetworkUtil.isNetworkAvailable(JZAppConfig.getAppContext())) {
			return;
		}

		try {

			final String userId = UCenterDataManger.getInstance().getUserId();
			KCDB db = DataBaseUtil.getScoreDB();

			String value = db.getString(userId
					+ "_"
					+ TimeUtil.getDate(System.currentTimeMillis()));

			if (!TextUtils.isEmpty(value)) {

				String[] valueArray = value.split("_");
				final List<String> items = Arrays.asList(valueArray);
				final List<String> itemsBackup = new ArrayList<String>(Arrays.asList(valueArray));

				for (String item : items) {

					KCTaskExecutor.scheduleTask(10000L, new Runnable() {

						@Override
						public void run() {

							if (!service.isLogin()) {
								return;
							}

							if (!NetworkUtil.isNetworkAvailable(JZAppConfig.getAppContext())) {
								return;
							}

							getScoreUtilInstance().requestScoreByPost(
									JZUrlConfig.getScorePost(),
									item,
									new KCHttpResult.KCHttpResultListener<JSONObject>() {

										@Override
										public void onHttpResult(
												KCHttpResponse aResponse,
												JSONObject aResult) {

											// 在回调时再移除挂起的item
											itemsBackup.remove(item);
											// Removing from the database is what stops the next
											// handlePostScore call from sending this type again;
											// itemsBackup was already saved.
											removeQueuedItem(userId, item);
										}

									}, new KCHttpListener() {

										@Override
										public void onResponseHeaders(
												KCStatusLine aStatusLine,
												KCHeaderGroup aHeaderGroup) {
										}

										@Override
										public void onHttpError(KCNetError error) {

										}

										@Override
										public void onHttpComplete(
												KCHttpRequest<?> request,
												KCHttpResponse response) {

										}

									});
						}
					});


				}

				db.putString(userId
						+ "_"
						+ TimeUtil.getDate(System.currentTimeMillis()),
						TextUtils.join("_", itemsBackup));
			}

		} catch (Exception e) {
			DLog.e(TAG, e);
		}

	}
}
