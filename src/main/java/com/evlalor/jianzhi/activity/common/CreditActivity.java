/*
 * Runs a points-mall web page inside the app's browser activity and turns its special links and
 * JavaScript calls into native actions. Every instance pushes itself onto a static stack shared by
 * all open instances. Links can open another instance, go back one page, or unwind to the bottom
 * instance and optionally mark it to reload. Login requests start scoreTask, which waits for
 * LoginTask to reach SUCCESS before handleLoginAction fetches URLs from UCenterService. onStop and
 * onResume suspend and resume that task's result checks, and onDestroy stops it and removes the
 * instance from the stack.
 */
package com.evlalor.jianzhi.activity.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.evlalor.framework.base.BrowserActivity;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.kerkeeapi.KCApiSocial;
import com.evlalor.jianzhi.logcollect.LogHelper;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.task.LoginTask;
import com.evlalor.jianzhi.urd.actions.LoginAction;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.evlalor.jianzhi.utils.ToastUtil;
import com.task.kertask.ITask;
import com.task.kertask.KCTask;
import com.task.kertask.KCTaskStatus;

import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditActivity extends BrowserActivity {
	private String url;
	/**
	 * Used both as the request code for pages opened here and as the result code a child returns
	 * to ask this page to load a new URL.
	 */
	private int RequestCode = 100;

	protected String shareUrl, shareThumbnail, shareTitle, shareSubtitle;

	/**
	 * Set when a LoginAction.LOGIN_REQUEST result arrives; while true, onResume skips calling the
	 * page's onDBNewOpenBack hook.
	 */
	public boolean IS_WAKEUP_LOGIN = false;

	/**
	 * When true, the next onResume loads the "extraLoadUrl" extra of this instance's own intent
	 * instead of calling the page hook.
	 */
	protected Boolean ifRefresh = false;

	/**
	 * Shared by all instances: index 0 is the oldest open page and the top is the newest.
	 */
	static private Stack<CreditActivity> activityStack;

	/**
	 * Host of the mall URL from the server, set in handleLoginAction. Until it is set, only
	 * file-scheme pages can start a login.
	 */
	static private String mallHost;

	private DefaultWebView mCreditWebView;
	public static final String DUIBA_VERSION = "1.0.8";

	public static final String INDEX_URI = "/chome/index";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCreditWebView();
		// This starting URL is what shouldOverrideUrlByDuiba compares each navigation against.
		url = getLoadUrl();
		if (activityStack == null){
			activityStack = new Stack<>();
		}
		activityStack.push(this);

		if (getTitleBar() != null) {
			getTitleBar().setRightTextButtonVisible(false);
			// The share button stays hidden until a share link supplies all four share fields.
			getTitleBar().setRightTextButtonText("分享");
			getTitleBar().setRightTextButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onShareClick(mCreditWebView,shareUrl,shareThumbnail,
							shareTitle,shareSubtitle);
				}
			});
		}

		initTask();
        setHasAddPV(true);
        LogHelper.addPV("/jianzhi/jump");
	}

	protected String redirectUrl = null;
    private ITask scoreTask;

    private void initTask(){
         scoreTask = new KCTask() {

            @Override
            public void run() {
                handleLoginAction();
            }
        };

        // scoreTask runs only after the LoginTask taken from the task container reaches SUCCESS,
        // so handleLoginAction runs with the user logged in.
        scoreTask.dependsOn(KCTask.obtainTaskShip(getTaskContainerProxy().getTaskAndAutoCreate(LoginTask.class, -1), KCTaskStatus.SUCCESS));
    }

    @SuppressLint("JavascriptInterface")
    private void initCreditWebView() {
        mCreditWebView = getWebView();
        String userAgent = mCreditWebView.getSettings().getUserAgentString();
        // Appends a fixed name/version token built from DUIBA_VERSION to the existing user agent
        // string.
        userAgent += " Duiba/" + DUIBA_VERSION;
        mCreditWebView.getSettings().setUserAgentString(userAgent);
		// The mall link handler goes first; only URLs it does not handle reach the default client.
		mCreditWebView.setWebViewClient(mCreditWebView.new  DefaultWebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView aWebView, String aUrl) {
				boolean action = shouldOverrideUrlByDuiba(aWebView, aUrl);
				if (!action) {
					action = super.shouldOverrideUrlLoading(aWebView, aUrl);
				}
				return action;
			}
		});
        // The Android bridge calls these methods on a background thread, so each one posts its
        // work to the WebView's thread.
        mCreditWebView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void login() {
                mCreditWebView.post(new Runnable() {

					@Override
					public void run() {
						onLoginClick(mCreditWebView, mCreditWebView.getUrl());
					}
				});
            }

            @JavascriptInterface
            public void copyCode(final String code) {
                mCreditWebView.post(new Runnable() {

					@Override
					public void run() {
						onCopyCode(mCreditWebView, code);
					}
				});
            }

            @JavascriptInterface
            public void localRefresh(final String credits) {
                mCreditWebView.post(new Runnable() {

					@Override
					public void run() {
						onLocalRefresh(mCreditWebView, credits);
					}
				});
            }
        }, "duiba_app");
    }
	/**
	 * Returns result 99 to the caller and closes this page; the back key is routed here as well.
	 */
	protected void onBackClick() {
		Intent intent = new Intent();
		setResult(99, intent);
		finishActivity(this);
	}

	/**
	 * Returns true when the URL was handled here. The "dbbackrootrefresh", "dbbackroot" and
	 * "dbback" checks must keep this order, because each longer marker contains a shorter one.
	 * "dbbackrefresh" also contains "dbback", so it too must be checked before it.
	 */
	protected boolean shouldOverrideUrlByDuiba(WebView view, String url) {
		boolean isChange = false;
		Uri uri = Uri.parse(url);
		DLog.d("haha","this.url is: "+this.url);
		DLog.d("haha", "url is: "+url);
		// Navigating to this instance's own starting URL loads it in place.
		if(this.url.equals(url)) {
			view.loadUrl(url);
			isChange = true;
		} else if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			isChange = true;
		} else if (url.startsWith("http://") || url.startsWith("https://")) {
			// The "content" value must hold four "|"-separated fields: share URL, thumbnail, title
			// and subtitle. For example "u|t|T|S" sets all four and shows the share button. Any
			// other field count is ignored, but the link is still consumed.
			if ("/client/dbshare".equals(uri.getPath())) {
				String content = uri.getQueryParameter("content");
				if (content != null) {
					String[] dd = content.split("\\|");
					if (dd.length == 4) {
						setShareInfo(dd[0], dd[1], dd[2], dd[3]);
						if (getTitleBar() != null) {
							getTitleBar().setRightTextButtonVisible(true);
						}
					}
				}
				isChange = true;
			} else if ("/client/dblogin".equals(uri.getPath())) {
				// Starts login using the page currently shown, not the login link itself.
				mCreditWebView.post(new Runnable() {

					@Override
					public void run() {
						onLoginClick(mCreditWebView, mCreditWebView.getUrl());
					}
				});
				isChange = true;
			} else if (url.contains("dbnewopen")) {
				Intent intent = new Intent();
				intent.setClass(this, getClass());
				String str = url.replace("dbnewopen", "none");
				intent.putExtra("extraLoadUrl", str);
				startActivityForResult(intent, RequestCode);
				isChange = true;
			} else if (url.contains("dbbackrefresh")) {
				String str = url.replace("dbbackrefresh", "none");
				Intent intent = new Intent();
				intent.putExtra("extraLoadUrl", str);
				setResult(RequestCode, intent);
				finishActivity(this);
				isChange = true;
			} else if (url.contains("dbbackrootrefresh")) {
				url.replace("dbbackrootrefresh", "none");
				// With only this instance open it simply closes. Otherwise the bottom instance is
				// marked to reload on resume and every instance above it is finished.
				if (activityStack.size() == 1) {
					finishActivity(this);
				} else {
					activityStack.get(0).ifRefresh = true;
					finishUpActivity();
				}
				isChange = true;
			} else if (url.contains("dbbackroot")) {
				url.replace("dbbackroot", "none");
				if (activityStack.size() == 1) {
					finishActivity(this);
				} else {
					finishUpActivity();
				}
				isChange = true;
			} else if (url.contains("dbback")) {
				url.replace("dbback", "none");
				finishActivity(this);
				isChange = true;
			} else {
				// APK links go to an external viewer; any other http(s) link loads in this view.
				if (url.endsWith(".apk") || url.contains(".apk?")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				isChange = true;
			}
		}
		return isChange;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A child's "dbbackrefresh" result carries the URL to load here.
		if (resultCode==RequestCode) {
			if (intent.getStringExtra("extraLoadUrl")!=null) {
				url=intent.getStringExtra("extraLoadUrl");
				mCreditWebView.loadUrl(url);
				ifRefresh = false;
			}
		} else {
			if (requestCode == LoginAction.LOGIN_REQUEST) {
				IS_WAKEUP_LOGIN = true;
			}
		}
	}

	@Override
	protected void onStop() {
	    super.onStop();

		// Pauses the login task's result checks while the page is not visible; onResume resumes
		// them.
		if(scoreTask!=null){
			scoreTask.getTaskController().suspendCheckResult();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(scoreTask!=null){
			scoreTask.getTaskController().resumeCheckResult();
		}

		// Reloads the extra that handleLoginAction may have written into this instance's intent.
		if(ifRefresh) {
			url = getIntent().getStringExtra("extraLoadUrl");
            mCreditWebView.loadUrl(url);
			ifRefresh = false;
		} else if (!IS_WAKEUP_LOGIN) {
			// evaluateJavascript exists only from KitKat on; older versions run the same script
			// through a javascript: URL. Either way the hook is called only if the page defines
			// it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				 mCreditWebView.evaluateJavascript("if(window.onDBNewOpenBack){onDBNewOpenBack()}",
                            new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String s) {

								}
							});
			} else {
				mCreditWebView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent();
		// Sent on every destroy so that other screens can refresh user info.
		intent.setAction("com.evlalor.action.EVLALOR_UPDATE_USERINFO");
		sendBroadcast(intent);

		if(scoreTask!=null){
			scoreTask.stop();
		}
		if (activityStack != null) {
			activityStack.remove(this);
		}
	}

	protected void setShareInfo(String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle) {
		this.shareUrl = shareUrl;
		this.shareThumbnail = shareThumbnail;
		this.shareSubtitle = shareSubtitle;
		this.shareTitle = shareTitle;
	}

	/**
	 * Pops and finishes size−1 instances from the top, leaving only index 0. For example, a stack
	 * of three finishes the top two.
	 */
	public void finishUpActivity(){
		int i = activityStack.size();
		for(int ii=0;ii<i-1;ii++) {
			CreditActivity activity = activityStack.pop();
			activity.finish();
		}
	}
	
	public void finishActivity(Activity activity){
		if(activity!=null)
			activity.finish();
	}

	@Override
	public void finish() {
		super.finish();
		// The contains check covers instances already popped by finishUpActivity.
		if(activityStack != null&&activityStack.contains(this)){
			activityStack.remove(this);
		}
	}
	
	/**
	 * Adds 0.5 before truncation to round to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5
	 * = 5.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;   
        return (int) (dpValue * scale + 0.5f);   
    }

    /**
     * Builds {"share":[{title, text, url, image, type:0}]} and passes it to KCApiSocial; any JSON
     * error is only logged.
     */
    public void onShareClick(WebView webView, String shareUrl, String shareThumbnail,
			  String shareTitle, String shareSubtitle) {
        try {
            JSONObject tempJason = new JSONObject();
            JSONArray tempList = new JSONArray();
            JSONObject tempBean = new JSONObject();
            tempBean.put("title", shareTitle);
            // A subtitle that is empty or the literal text "null" is sent as a single space.
            if (TextUtils.isEmpty(shareSubtitle) || "null".equals(shareSubtitle)) {
                tempBean.put("text", " ");
            } else {
                tempBean.put("text", shareSubtitle);
            }
            tempBean.put("url", shareUrl);
            tempBean.put("image", shareThumbnail);
            tempBean.put("type", 0);
            tempList.put(tempBean);
            tempJason.put("share", tempList);
            KCApiSocial.showShare(CreditActivity.this, tempJason.toString(), 0);
        }catch (Exception e){
            DLog.e("H5BaseActivity",e);
        }
    }

	public void onLoginClick(WebView webView, String currentUrl) {
		// Only the app's own pages and the mall the server gave start the login.
		Uri page = Uri.parse(currentUrl);
		if (!"file".equals(page.getScheme()) && (mallHost == null || !mallHost.equals(page.getHost()))) {
			return;
		}
		// handleLoginAction reads this later, after LoginTask succeeds.
		redirectUrl = currentUrl;

		if(scoreTask!=null) {
			scoreTask.start();
		}
	}

	public void onCopyCode(WebView webView, String code) {
		// Copying is not supported; the user only gets a toast.
		ToastUtil.showToast(webView.getContext(),"码券暂不支持复制");
	}

	public void onLocalRefresh(WebView mWebView, String credits) {
	}
    /**
     * 处理登录
     */
    private void handleLoginAction(){
        // Makes two requests. The first gets the mall URL for the saved redirectUrl and loads it
        // here. The second, made without the redirect URL, gets a URL for the bottom instance to
        // reload.
        UCenterService uCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        uCenterService.getDuibaUrl(redirectUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                // Waits 1000 ms before loading. It records the URL's host in mallHost first, so
                // later login calls from that host pass onLoginClick's check.
                mCreditWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mallHost = Uri.parse(response.getString("url")).getHost();
                            mCreditWebView.loadUrl(response.getString("url"));
                            if (getTitleBar() != null) {
                                getTitleBar().setRightTextButtonVisible(false);
                            }
                        } catch (Exception e) {
                            DLog.e("H5BaseActivity",e);
                        }
                    }
                },1000);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {
            }
        });
        uCenterService.getDuibaUrl("", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
				mCreditWebView.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							// Applies only when more than one instance is open. It marks the
							// bottom instance and sets its "extraLoadUrl" extra, so that instance
							// reloads that URL on its next onResume.
							if( activityStack!=null&& activityStack.size() > 1) {
								activityStack.get(0).ifRefresh = true;
								activityStack.get(0).getIntent().putExtra("extraLoadUrl",response.getString("url"));
							}
						} catch (Exception e) {
							DLog.e("H5BaseActivity",e);
						}
					}
				},1000);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {
            }
        });

    }

}
