/*
 * Hosts an H5 page in a DefaultWebView inside a pull-to-refresh layout, with an optional extra
 * container placed above or below it. When useDefaultLayout is true, onActivityCreated inflates
 * the content layout and then runs initView, setListener, initData and loadData in that order,
 * because setListener wires listeners onto the views that initView looks up. The URL comes from
 * the host activity's intent and is loaded after a delay. Pull-to-refresh and the retry button
 * load it again. A broadcast receiver reloads the page when an update is announced, and defers
 * that reload to onResume while the fragment is stopped. onDestroy detaches and destroys the web
 * view and unregisters the receiver.
 */
package com.evlalor.framework.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.R;
import com.evlalor.framework.dekupgrade.IDekUpdate;
import com.evlalor.framework.dekupgrade.dek.DekUpdateReceiver;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.common.fragment.BaseFragment;
import com.evlalor.gui.widget.load.DefaultLoadView;
import com.evlalor.gui.widget.load.IRetryListener;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.gui.widget.refreshlayout.IRefreshLayout;
import com.evlalor.gui.widget.refreshlayout.PullToRefreshLayout;
import com.evlalor.gui.widget.refreshlayout.RefreshLayout;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerkee.bridge.KCJSCompileExecutor;
import com.kercer.kerkee.browser.KCJSBridge;

public class H5BaseFragment extends BaseFragment {

	/**
	 * 加载的url
	 */
	private String mUrl;
	/**
	 * These view fields are assigned by initView and stay null until it runs, or if the layout
	 * lacks the id.
	 */
	protected DefaultWebView mWebView;
	protected RelativeLayout mOtherContainer;
	protected PullToRefreshLayout mRefreshLayout;
	/**
	 * 记录当前需要放其他布局的位置
	 */
	protected OtherPosition currentOtherPosition = OtherPosition.BOTTOM;
	/**
	 * When true, the refresh layout gets no BELOW/ABOVE rule, so it fills the parent and the extra
	 * container overlaps it.
	 */
	protected boolean isFloating = false;// 是不是悬浮的view

	/**
	 * Registered in setListener and removed by destroyReceiver, which onDestroy calls.
	 */
	DekUpdateReceiver dekUpdateReceiver;
	/**
	 * Set by setTitleText; once true, titles reported by the web page no longer replace the title
	 * bar text.
	 */
	private boolean isUserSetTitle;

	/**
	 * Set when an update broadcast arrives while the fragment is stopped; onResume consumes it and
	 * reloads.
	 */
	private boolean shouldRefresh = false;

	/**
	 * guiProxy receives mRefreshLayout in initView, so this returns null before initView or when
	 * the layout has no refresh view.
	 */
	public IRefreshLayout getRefreshLayout() {
		return guiProxy.getRefreshLayout();
	}

	public DefaultWebView getWebView() {
		return mWebView;
	}

	/**
	 * Subclasses set this to false before super.onActivityCreated so they can run the setup
	 * sequence against their own layout.
	 */
	private boolean useDefaultLayout = true;

	protected boolean isUseDefaultLayout() {
		return useDefaultLayout;
	}

	protected void setUseDefaultLayout(boolean useDefaultLayout) {
		this.useDefaultLayout = useDefaultLayout;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The content layout must be set before initView, since initView looks views up inside
		// mContentContainer.
		if (useDefaultLayout) {
			setContentLayoutId(R.layout.content_h5_base);
			initView(mContentContainer);
			setListener();
			initData();
			loadData();
		}

	}

	public void setRefreshEnable(boolean b) {
		if (getRefreshLayout() != null) {
			getRefreshLayout().setEnabled(b);
		}
	}

	protected void setListener() {
		if (getRefreshLayout() != null) {
			getRefreshLayout().setOnRefreshListener(new RefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					loadData();
				}
			});
		}

		if (mWebView != null) {
			// HTTP handling is turned off while remote debugging is enabled; initView applies the
			// same setting.
			mWebView.setHandleHttp(!FrameWorkEnv.isRemoteDebugEnable());
			mWebView.setLoadHandler(getLoadHandler());
		}

		if (getLoadHandler() != null) {
			getLoadHandler().setRetryListener(new IRetryListener() {
				@Override
				public void onRetry(View v) {
					// Switches the load view to a loading state before the reload starts.
					getLoadHandler().updateLoadState(new LoadState(1001));
					loadData();
				}
			});
		}

		if (getWebView() != null) {
			getWebView().setOnTitleChanged(new DefaultWebView.OnTitleChanged() {
				@Override
				public void onTitleChanged(String title) {
					if (!isUserSetTitle) {// 如果用户没有自己设置title
						if (getTitleBar() != null && !TextUtils.isEmpty(title)) {
							getTitleBar().setTitle(title);
						}

					}
				}
			});

			// Stops the pull-to-refresh spinner once the page reports its data has finished
			// downloading.
			this.getWebView().setOnDataDownloadFinished(new DefaultWebView.OnDataDownloadFinished() {
				@Override
				public void onDataDownloadFinished(WebView webView, String url) {
					if (getRefreshLayout() != null) {
						getRefreshLayout().setRefreshing(false);
					}

				}
			});
		}

		// Unregisters any earlier receiver so that calling setListener again leaves only one
		// registered.
		if (dekUpdateReceiver != null && getParentActivity() != null) {
			getParentActivity().unregisterReceiver(dekUpdateReceiver);
			dekUpdateReceiver = null;
		}
		dekUpdateReceiver = new DekUpdateReceiver(new IDekUpdate() {
			@Override
			public void onDekUpdate() {
				if (mWebView != null) {
					if (mIsStopped) {//当前页面是停止状态时下次进来要刷新
						shouldRefresh = true;
					} else {
						if (getLoadHandler() != null) {
							getLoadHandler().updateLoadState(new LoadState(1001));
						}
						// Reloads the web view's original URL for its current page, not mUrl.
						mWebView.loadUrl(mWebView.getOriginalUrl());
					}
				}
			}
		});
		if (getParentActivity() != null) {
			// The receiver only hears broadcasts carrying this action string.
			getParentActivity().registerReceiver(dekUpdateReceiver, new IntentFilter("com.evlalor.framework.dekupdate"));
		}

	}

	protected void initView(View view) {
		if (view != null) {
			mWebView = (DefaultWebView) view.findViewById(R.id.mWebView);
			mOtherContainer = (RelativeLayout) view.findViewById(R.id.mOtherContainer);
			mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mRefreshLayout);
		}
		if (getTitleBar() != null) {
			// Hides the back image and both text buttons of the title bar.
			getTitleBar().setBackImageHide(true);
			getTitleBar().setRightTextButtonVisible(false);
			getTitleBar().setLeftTextButtonVisible(false);
		}

		if (mWebView != null) {
			mWebView.setHandleHttp(!FrameWorkEnv.isRemoteDebugEnable());
			mWebView.setBackgroundColor(getResources().getColor(R.color.web_view_bg_color));
		}

		if (mRefreshLayout != null) {
			// Handing the layout to guiProxy makes getRefreshLayout return it; pull-to-refresh
			// stays disabled until setRefreshEnable(true).
			guiProxy.setRefreshLayout(mRefreshLayout);
			mRefreshLayout.setEnabled(false);
		}
		if (mOtherContainer != null) {
			// Hidden until setOtherLayoutId or setOtherLayoutView fills it.
			mOtherContainer.setVisibility(View.GONE);
		}
	}

	public void setTitleText(String aText) {
		super.setTitleText(aText);
		isUserSetTitle = true;// 如果用户设置过了后面的webviewOnTitleChange将不在起作用
	}

	/**
	 * Returns null when the intent lacks the extra, and "" when there is no activity or intent;
	 * loadData skips both cases.
	 */
	public String getLoadUrl() {
		if (getParentActivity() != null) {
			Intent i = getParentActivity().getIntent();
			if (i != null) {
				return i.getStringExtra("extraLoadUrl");
			}
		}
		return "";
	}

	public String getH5RootPath() {

		// With remote debugging on, pages come from the debug host under /html; otherwise they
		// come from a local file URL built from the web view's resource root, which requires a
		// non-null web view.
		if (FrameWorkEnv.isRemoteDebugEnable()) {
			return FrameWorkEnv.getRemoteDebugHttp() + "/html";
		} else {
			return "file://" + getWebView().getWebPath().getResRootPath();
		}
	}

	public void initData() {

	}

	/**
	 * The URL is re-read from the intent on every call, including refresh and retry.
	 */
	public void loadData() {
		mUrl = getLoadUrl();
		// The load runs 300 ms later on the UI thread, and the null and empty checks are made at
		// that time.
		KCTaskExecutor.scheduleTaskOnUiThread(300, new Runnable() {
			@Override
			public void run() {
				if (mWebView != null && !TextUtils.isEmpty(mUrl)) {
					mWebView.loadUrl(mUrl);
				}
			}
		});
	}

	/**
	 * 设置放其他布局的位置
	 */
	public void setOtherContainerPosition(OtherPosition op, boolean isFloating) {
		// The two-argument form lets the container float; the one-argument form always lays it out
		// non-floating.
		this.isFloating = isFloating;
		setOtherContainerImp(op);
	}

	public void setOtherContainerPosition(OtherPosition op) {
		this.isFloating = false;
		setOtherContainerImp(op);
	}


	/**
	 * TOP aligns the container to the parent top and places the refresh layout below it; BOTTOM
	 * and any other value align it to the bottom with the refresh layout above. Params are rebuilt
	 * only when the position changes, so after setOtherContainerPosition(TOP, true), a later
	 * setOtherContainerPosition(TOP, false) changes no layout.
	 */
	void setOtherContainerImp(OtherPosition op) {
		switch (op) {
			case TOP:
				if (currentOtherPosition != op) {// 和之前不一样才改变参数
					if (mOtherContainer != null) {
						RelativeLayout.LayoutParams otherLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						otherLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						RelativeLayout.LayoutParams refreshLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						if (!isFloating){
							refreshLp.addRule(RelativeLayout.BELOW, R.id.mOtherContainer);
						}
						mRefreshLayout.setLayoutParams(refreshLp);
						mOtherContainer.setLayoutParams(otherLp);
						currentOtherPosition = OtherPosition.TOP;
					}
				}

				// Registered on every TOP request. On load failure it pushes the failed view down
				// by the container's measured height so the container does not cover it.
				if (getLoadHandler() != null) {
					getLoadHandler().setOnFailedListener(new DefaultLoadView.OnFailedListener() {
						@Override
						public void OnLoadFailed() {
							getLoadHandler().setMarginTop(mOtherContainer.getMeasuredHeight(), false);
						}
					});
				}
				break;
			case BOTTOM:
				if (currentOtherPosition != op) {// 和之前不一样才改变参数
					if (mOtherContainer != null) {
						RelativeLayout.LayoutParams otherLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						otherLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						RelativeLayout.LayoutParams refreshLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						if (!isFloating) {
							refreshLp.addRule(RelativeLayout.ABOVE, R.id.mOtherContainer);
						}
						mRefreshLayout.setLayoutParams(refreshLp);
						mOtherContainer.setLayoutParams(otherLp);
						currentOtherPosition = OtherPosition.BOTTOM;
					}
				}
				break;
			// Any value other than TOP is laid out the same as BOTTOM.
			default:
				if (currentOtherPosition != op) {// 和之前不一样才改变参数
					if (mOtherContainer != null) {
						RelativeLayout.LayoutParams otherLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						otherLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						RelativeLayout.LayoutParams refreshLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						if (!isFloating) {
							refreshLp.addRule(RelativeLayout.ABOVE, R.id.mOtherContainer);
						}
						mRefreshLayout.setLayoutParams(refreshLp);
						mOtherContainer.setLayoutParams(otherLp);
						currentOtherPosition = OtherPosition.BOTTOM;
					}
				}
				break;
		}
	}

	/**
	 * 通过布局id设置其他布局
	 */
	public void setOtherLayoutId(int resource) {
		// A resource id of 0 is ignored; otherwise the container's previous children are replaced.
		if (mOtherContainer != null && resource != 0 && mInflater != null) {
			mOtherContainer.removeAllViews();
			mInflater.inflate(resource, mOtherContainer);
			mOtherContainer.setVisibility(View.VISIBLE);
			onOtherChanged(mOtherContainer);
		}
	}

	/**
	 * 通过view设置其他布局
	 */
	public void setOtherLayoutView(View resource, RelativeLayout.LayoutParams aova) {
		if (mOtherContainer != null && resource != null) {
			mOtherContainer.removeAllViews();
			mOtherContainer.addView(resource, aova);
			mOtherContainer.setVisibility(View.VISIBLE);
			onOtherChanged(mOtherContainer);
		}
	}

	/**
	 * 通过view设置其他布局
	 */
	public void setOtherLayoutView(View resource) {
		if (mOtherContainer != null && resource != null) {
			mOtherContainer.removeAllViews();
			mOtherContainer.addView(resource);
			mOtherContainer.setVisibility(View.VISIBLE);
			onOtherChanged(mOtherContainer);
		}
	}

	/**
	 * Hook called after the container's content is replaced; it does nothing here.
	 */
	public void onOtherChanged(ViewGroup aOther) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs the module check on the UI thread, passing the web path, the intent URL and the
		// intent action.
		KCTaskExecutor.runTaskOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getWebView() != null) {
					H5BaseActivity.checkModules(getWebView().getWebPath(), getLoadUrl(), getParentActivity().getIntent().getAction());
				}
			}
		});
		// Performs a reload deferred by an update broadcast that arrived while the fragment was
		// stopped.
		if(shouldRefresh && mWebView!=null){
			shouldRefresh = false;
			mWebView.loadUrl(mWebView.getOriginalUrl());
		}
	}

	public void destroyReceiver() {
		if (dekUpdateReceiver != null && getParentActivity() != null) {
			getParentActivity().unregisterReceiver(dekUpdateReceiver);
			dekUpdateReceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The web view is detached from its container before it is cleared and destroyed.
		if (mContentContainer != null && mWebView != null) {
			mContentContainer.removeView(mWebView);
		}
		if (mWebView != null) {
			mWebView.removeAllViews();
			mWebView.clearCache(true);
			mWebView.destroy();
		}
		destroyReceiver();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// A missing extra yields -1; only the value 1 makes the page run its
			// window.loadData().
			int resultCodeExtra = data.getIntExtra("isLoad", -1);
			if (resultCodeExtra == 1) {
				KCJSCompileExecutor.compileFunction(getWebView(), null, "window.loadData()");
			}
		}
	}

	/**
	 * 刷新单个页面
	 **/
	public void refreshPage() {
		// Shows the spinner only if it is not already refreshing; the data-download-finished
		// listener set in setListener turns it off.
		IRefreshLayout refreshLayout = getRefreshLayout();
		if (refreshLayout != null && !refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(true);
		}
		KCJSBridge.callJS(getWebView(), "window.loadData()");
	}

}
