/*
 * An Android activity that shows a web page inside a pull-to-refresh layout, with an optional
 * extra container placed above or below it. onCreate runs parseParams, initView, setListener,
 * initData and loadData in that order. Intent extras decide whether refresh is allowed and which
 * URL loads. A broadcast receiver reloads the page on a dek update, and if the activity is stopped
 * it sets shouldRefresh so onResume reloads instead. It also lets the page drive title bar buttons
 * and back handling through window function names, and it shows a picker popup and returns image
 * picks from onActivityResult.
 */
package com.evlalor.framework.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.R;
import com.evlalor.framework.dekupgrade.IDekUpdate;
import com.evlalor.framework.dekupgrade.dek.DekUpdateReceiver;
import com.evlalor.framework.kerkeeapi.KCApiClientUi;
import com.evlalor.framework.utils.ImageChooserUtil;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.load.DefaultLoadView;
import com.evlalor.gui.widget.load.IRetryListener;
import com.evlalor.gui.widget.load.LoadState;
import com.evlalor.gui.widget.popselector.SelectState;
import com.evlalor.gui.widget.popselector.Selector;
import com.evlalor.gui.widget.popselector.SelectorCreator;
import com.evlalor.gui.widget.popselector.SingleSelector;
import com.evlalor.gui.widget.refreshlayout.IRefreshLayout;
import com.evlalor.gui.widget.refreshlayout.PullToRefreshLayout;
import com.evlalor.gui.widget.refreshlayout.RefreshLayout;
import com.kercer.kercore.debug.KCLog;
import com.kercer.kercore.io.KCUtilFile;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerkee.bridge.KCJSCompileExecutor;
import com.kercer.kerkee.browser.KCJSBridge;
import com.kercer.kerkee.webview.KCWebPath;
import com.kercer.kernet.uri.KCURI;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class H5BaseActivity extends NormalActivity {

    public static final String TAG = "H5BaseActivity";

    /**
     * Int extra key: when a returned result carries 1 here, onActivityResult calls
     * window.loadData(0) in the page.
     */
    public static final String IS_LOAD = "isLoad";
    /**
     * String extra parsed by parseParams with Boolean.parseBoolean, so only "true" in any letter
     * case enables pull-to-refresh.
     */
    public static final String CAN_REFRESH_KEY = "canrefresh";
    /**
     * 自定义界面配置之一 DefaultWebView RefreshLayout OtherContainer的位置
     */
    private OtherPosition currentOtherPosition = OtherPosition.BOTTOM;
    private DefaultWebView mWebView;
    private PullToRefreshLayout mRefreshLayout;

    /**
     * Returns the layout held by guiProxy, which initView sets to mRefreshLayout when that view
     * exists.
     */
    public IRefreshLayout getRefreshLayout() {
        return guiProxy.getRefreshLayout();
    }
    private RelativeLayout mOtherContainer;
    protected boolean canRefresh = false;

    /**
     * Registered in setListener and unregistered and nulled in onDestroy.
     */
    DekUpdateReceiver dekUpdateReceiver;
    private ContentLoadingProgressBar mProgressBar;
    /**
     * Popup built by showPicker; finish and onBackPressed cancel it while it is showing.
     */
    private Selector selector;
    private String mUrl;
    /**
     * Set by a dek update that arrives while stopped; onResume clears it after one reload.
     */
    private boolean shouldRefresh = false;

    /**
     * Once setTitleText is called, later page titles no longer replace the title bar text.
     */
    protected boolean isUserSetTitle = false;

    /**
     * When true, the refresh layout is not placed above or below the container, so the container
     * overlaps the web content.
     */
    private boolean isFloating = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views. parseParams must run before
        // setListener, because setListener reads canRefresh.
        setContentLayoutId(R.layout.content_h5_base);
        parseParams();
        initView();
        setListener();
        initData();
        loadData();
    }

    protected void parseParams() {
        String refresh = getIntent().getStringExtra(CAN_REFRESH_KEY);
        if (!TextUtils.isEmpty(refresh)) {
            // Any non-empty value other than "true" gives false.
            canRefresh = Boolean.parseBoolean(refresh);
        } else {
            canRefresh = false;
        }
    }

    public void setRefreshEnable(boolean enable) {
        // Does nothing when the layout view is missing.
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnabled(enable);
        }
    }

    protected void setListener() {

        // initView always disables the layout, so it is enabled again only when the intent asked
        // for it.
        setRefreshEnable(canRefresh);

        if (getRefreshLayout() != null) {
            getRefreshLayout().setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Rereads the URL from the intent and reloads after the same 300 ms delay. The
                    // spinner stops in the OnDataDownloadFinished listener below.
                    loadData();
                }
            });
        }

        if (mWebView != null) {
            // The web view reports its loading state through the same handler the retry listener
            // uses.
            mWebView.setLoadHandler(getLoadHandler());
        }

        if (getLoadHandler() != null) {
            // The retry listener sets this same LoadState before calling loadData again.
            getLoadHandler().updateLoadState(new LoadState(1001));
            getLoadHandler().setRetryListener(new IRetryListener() {
                @Override
                public void onRetry(View view) {
                    getLoadHandler().updateLoadState(new LoadState(1001));
                    loadData();
                }
            });
        }

        if (dekUpdateReceiver != null) {
            // Unregisters any earlier receiver, so calling setListener again leaves only one
            // registered.
            unregisterReceiver(dekUpdateReceiver);
        }
        dekUpdateReceiver = new DekUpdateReceiver(new IDekUpdate() {
            @Override
            public void onDekUpdate() {
                if (mWebView != null) {
                    // while stopped, defer the reload until onResume
                    if (mIsStopped) {
                        shouldRefresh = true;
                    } else {
                        // Reloads the page's original URL, which is not necessarily mUrl.
                        mWebView.loadUrl(mWebView.getOriginalUrl());
                    }
                }
            }
        });
        registerReceiver(dekUpdateReceiver, new IntentFilter("com.evlalor.framework.dekupdate"));
        if (getWebView() != null) {
            getWebView().setOnTitleChanged(new DefaultWebView.OnTitleChanged() {
                @Override
                public void onTitleChanged(String title) {
                    if (!isUserSetTitle && getTitleBar() != null && !TextUtils.isEmpty(title)) {
                        // Titles of 15 characters or fewer are shown whole. A 20-character title
                        // keeps its first 14 characters plus "...", which is 17 characters.
                        if (title.length() <= 15) {
                            getTitleBar().setTitle(title);
                        } else {
                            String tmp = title.substring(0, 14);
                            getTitleBar().setTitle(tmp + "...");
                        }
                    }
                }
            });

            getWebView().setOnDataDownloadFinished(new DefaultWebView.OnDataDownloadFinished() {
                @Override
                public void onDataDownloadFinished(WebView aWebView, String aUrl) {
                    // The spinner is stopped only when refresh is enabled.
                    if (canRefresh && getRefreshLayout() != null) {
                        getRefreshLayout().setRefreshing(false);
                    }
                }
            });
        }
    }

    @Override
    public void setTitleText(String titleText) {
        super.setTitleText(titleText);
        // Marks the title as set in code, so the title listener stops overwriting it.
        isUserSetTitle = true;
    }

    protected void initView() {
        // These views come from content_h5_base and can be null. Most later uses check for null
        // first.
        mWebView = (DefaultWebView) findViewById(R.id.mWebView);
        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mRefreshLayout);
        mOtherContainer = (RelativeLayout) findViewById(R.id.mOtherContainer);
        mProgressBar = (ContentLoadingProgressBar) findViewById(R.id.mContentLoadingProgressBar);

        if (getTitleBar() != null) {
            // Shows the back image and hides both text buttons until updateTextButton shows them.
            getTitleBar().setBackImageHide(false);
            getTitleBar().setRightTextButtonVisible(false);
            getTitleBar().setLeftTextButtonVisible(false);
        }

        if (mWebView != null) {
            mWebView.setHandleHttp(true);
            mWebView.setBackgroundColor(getResources().getColor(R.color.web_view_bg_color));
        }

        if (mRefreshLayout != null) {
            // Starts disabled; setListener enables it when canRefresh is true.
            mRefreshLayout.setEnabled(false);

            // Registers the layout with guiProxy so getRefreshLayout returns it.
            guiProxy.setRefreshLayout(mRefreshLayout);
        }

        if (mOtherContainer != null) {
            // Stays hidden until one of the setOtherLayout methods fills it.
            mOtherContainer.setVisibility(View.GONE);
        }
    }

    public DefaultWebView getWebView() {
        return mWebView;
    }

    public String getLoadUrl() {
        // Returns "" when there is no intent and null when the "extraLoadUrl" extra is missing.
        // loadData skips both.
        Intent intent = getIntent();
        return intent != null ? intent.getStringExtra("extraLoadUrl") : "";
    }

    /**
     * Empty hook that onCreate calls after setListener and before loadData.
     */
    public void initData() {

    }

    public void loadData() {

        // The URL is read again on every call, including refresh and retry.
        mUrl = getLoadUrl();

        // The load runs on the UI thread after 300 ms. Nothing loads when the web view is missing
        // or the URL is empty.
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
     * 自定义界面配置之一 公共的控件相关方法
     */
    public void setOtherLayoutId(int layoutId) {
        // Resets floating without re-applying layout rules; the value takes effect at the next
        // setOtherContainerPosition call that changes the position.
        isFloating = false;
        // A layout id of 0 is ignored. Otherwise the inflated layout replaces the container's
        // children and the container becomes visible.
        if (mOtherContainer != null && layoutId != 0 && mInflater != null) {
            mOtherContainer.removeAllViews();
            mInflater.inflate(layoutId, mOtherContainer);
            mOtherContainer.setVisibility(View.VISIBLE);

            // Subclass hook, called after the container holds the new content and is visible.
            onOtherChanged(mOtherContainer);
        }
    }

    public void setOtherLayoutView(View view, RelativeLayout.LayoutParams layoutParams) {
        isFloating = false;
        if (mOtherContainer != null && view != null) {
            mOtherContainer.removeAllViews();
            // Same as setOtherLayoutId, but adds a ready view with the given RelativeLayout
            // params.
            mOtherContainer.addView(view, layoutParams);
            mOtherContainer.setVisibility(View.VISIBLE);

            onOtherChanged(mOtherContainer);
        }
    }

    public void setOtherLayoutView(View view) {
        isFloating = false;
        if (mOtherContainer != null && view != null) {
            mOtherContainer.removeAllViews();
            // Adds the view with the container's default params.
            mOtherContainer.addView(view);
            mOtherContainer.setVisibility(View.VISIBLE);

            onOtherChanged(mOtherContainer);
        }
    }

    public void setOtherContainerPosition(OtherPosition position, boolean isFloating) {
        this.isFloating = isFloating;
        // Floating is stored before the layout rules are built, because setOtherContainerImp reads
        // it.
        setOtherContainerImp(position);
    }

    public void setOtherContainerPosition(OtherPosition position) {
        this.isFloating = false;
        setOtherContainerImp(position);
    }

    /**
     * Params are rebuilt only when the position differs from currentOtherPosition. Starting at
     * BOTTOM, a call with (BOTTOM, true) leaves the layout unchanged even though it sets
     * isFloating.
     */
    private void setOtherContainerImp(OtherPosition position) {
        switch (position) {

            case TOP:
                if (currentOtherPosition != position && mOtherContainer != null) {
                    // The container wraps its content at the top, and the refresh layout fills the
                    // parent. When not floating, the refresh layout is placed below the container.
                    RelativeLayout.LayoutParams paramsOther = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramsOther.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                    RelativeLayout.LayoutParams paramsRefresh = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    if (!isFloating) {
                        paramsRefresh.addRule(RelativeLayout.BELOW, R.id.mOtherContainer);
                    }

                    // mRefreshLayout is used here without a null check.
                    mRefreshLayout.setLayoutParams(paramsRefresh);
                    mOtherContainer.setLayoutParams(paramsOther);

                    currentOtherPosition = OtherPosition.TOP;
                }

                if (getLoadHandler() != null) {
                    // Registered on every TOP call, even when the position did not change. On a
                    // failed load it sets the load view's top margin to the container's measured
                    // height. Moving back to BOTTOM does not remove this listener.
                    getLoadHandler().setOnFailedListener(new DefaultLoadView.OnFailedListener() {
                        @Override
                        public void OnLoadFailed() {
                            getLoadHandler().setMarginTop(mOtherContainer.getMeasuredHeight(), false);
                        }
                    });
                }

                break;
            case BOTTOM:
                // Mirrors TOP: the container is aligned to the bottom and, when not floating, the
                // refresh layout sits above it.
                if (currentOtherPosition != position && mOtherContainer != null) {
                    RelativeLayout.LayoutParams paramsOther = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramsOther.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    RelativeLayout.LayoutParams paramsRefresh = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    if (!isFloating) {
                        paramsRefresh.addRule(RelativeLayout.ABOVE, R.id.mOtherContainer);
                    }

                    mRefreshLayout.setLayoutParams(paramsRefresh);
                    mOtherContainer.setLayoutParams(paramsOther);

                    currentOtherPosition = OtherPosition.BOTTOM;
                }
                break;
            default:
                //默认底部
                if (currentOtherPosition != position && mOtherContainer != null) {
                    RelativeLayout.LayoutParams paramsOther = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramsOther.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    RelativeLayout.LayoutParams paramsRefresh = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    if (!isFloating) {
                        paramsRefresh.addRule(RelativeLayout.ABOVE, R.id.mOtherContainer);
                    }

                    mRefreshLayout.setLayoutParams(paramsRefresh);
                    mOtherContainer.setLayoutParams(paramsOther);

                    currentOtherPosition = OtherPosition.BOTTOM;
                }
                break;
        }
    }

    /**
     * Empty hook for subclasses; it receives the container after its content changes.
     */
    public void onOtherChanged(ViewGroup viewGroup) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks on every resume that the loaded module still exists, posted to the UI thread.
        KCTaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkModules(getWebView().getWebPath(), getLoadUrl(), getIntent().getAction());
            }
        });

        // Runs the reload that was deferred while stopped, and only once.
        if (shouldRefresh && mWebView != null) {
            shouldRefresh = false;
            mWebView.loadUrl(mWebView.getOriginalUrl());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        if (mContentContainer != null && mWebView != null) {
            // Removes the web view from its parent before destroying it.
            mContentContainer.removeView(mWebView);
        }

        if (mWebView != null) {
            mWebView.removeAllViews();
            // Passing true also clears the disk cache files.
            mWebView.clearCache(true);
            mWebView.destroy();
        }

        if (dekUpdateReceiver != null) {
            // Setting the field to null keeps a second unregister from happening.
            unregisterReceiver(dekUpdateReceiver);
            dekUpdateReceiver = null;
        }


    }

    /**
     * If the module is gone and the activity was not started with ACTION_MAIN, deletes the
     * resource root and goes back to the launch activity. A null action counts as not ACTION_MAIN,
     * because equalsIgnoreCase returns false for null.
     */
    public static void checkModules(KCWebPath kcWebPath, String moduleFile, String mainifestAction) {
        if (!hasHtmlModule(FrameWorkEnv.application, moduleFile) && !Intent.ACTION_MAIN.equalsIgnoreCase(mainifestAction)) {
            File file = new File(kcWebPath.getResRootPath());
            if (file.exists()) {
                KCUtilFile.deleteRecyle(file);
            }
            FrameWorkEnv.getActivityStack().toLaunchActivity();
            KCLog.e("dek 丢失，需要重建");
        }
    }

    public static boolean hasHtmlModule(Application context, String htmlFilePath) {
        KCWebPath kcWebPath = new KCWebPath(context);
        File file = new File(kcWebPath.getResRootPath());
        if (file.exists()) {
            if (!TextUtils.isEmpty(htmlFilePath)) {
                if (htmlFilePath.toLowerCase().startsWith("file://")) {
                    try {
                        KCURI kcuri = KCURI.parse(htmlFilePath);
                        String fmPath = kcuri.getPath();
                        File htmlFile = new File(fmPath);

                        if (htmlFile.exists()) {
                            return true;
                        } else {
                            return false;
                        }

                    } catch (URISyntaxException e) {
                        KCLog.e(e);
                    }

                }
            }

            return true;


        } else {
            return false;
        }

    }


    protected ProgressBar getProgressBar() {
        return mProgressBar;
    }

    protected void showProgressBar() {

        // mProgressBar is used here without a null check.
        if (mProgressBar.getVisibility() != View.VISIBLE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

    }

    protected void setProgressValue(int progressValue) {
        mProgressBar.setProgress(progressValue);
        // Both tests come down to progressValue < 99. At 98 the bar is shown, and at 99 or 100 it
        // is hidden.
        if (progressValue + 1 < 100 && progressValue - 1 < 99) {
            mProgressBar.show();
        } else {
            mProgressBar.hide();
        }
    }

    /**
     * These hold window function names that the page sets. They are called through
     * KCJSCompileExecutor as "window." + name.
     */
    private String backAction;
    private String leftAction;
    private String rightAction;


    /**
     * 模块，选择弹窗，一些实现
     */
    public void showPicker(final KCApiClientUi.CallbackJS callbackJS, String title, int[] defaultPositions, ArrayList<String>... argumentos) {
        // Selectors of any other type are still shown, but get no default positions and no done
        // callback.
        if (argumentos != null) {
            // The selector kind 1 is passed as is. The argument lists fill the selector's columns.
            selector = SelectorCreator.createSelector(this, 1);
            selector.putList(argumentos);
            if (!TextUtils.isEmpty(title)) {
                selector.setTitle(title);
            }
            if (selector instanceof SingleSelector) {
                if (defaultPositions != null) {
                    ((SingleSelector) selector).setDefaultPosition(defaultPositions);
                }
                ((SingleSelector) selector).setSelectorOnAllDone(new SingleSelector.SelectorOnAllDone() {
                    @Override
                    public void done(SelectState state) {
                        // Returns the selected positions to the page callback.
                        callbackJS.callBackJS(state.getPositions());
                    }
                });
            }
            // The popup is anchored on the window's decor view.
            selector.show(getWindow().getDecorView());
        }
    }


    @Override
    public void finish() {
        // Closes the picker and the dialog so neither outlives the activity.
        if (selector != null && selector.isShowing()) {
            selector.cancel();
        }
        if (h5Dialog != null && h5Dialog.isShowing()) {
            h5Dialog.dismiss();
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back closes the picker first, then the dialog, then calls the page's back function if
        // one is set, and only then falls back to the default back behaviour.
        if (selector != null && selector.isShowing()) {
            selector.cancel();
        } else if (h5Dialog != null && h5Dialog.isShowing()) {
            h5Dialog.dismiss();
        } else if (!TextUtils.isEmpty(backAction)) {
            KCJSCompileExecutor.compileFunction(getWebView(), null, "window." + backAction);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Set by selectImage and cleared after one delivery, so each pick reaches the page once.
     */
    private KCApiClientUi.SelectImageCallbackJS selectImageCallbackJS;

    /**
     * result 添加了onLaine JS 回调 在onActivityResult返回
     */
    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returned intent can ask the page to reload through window.loadData(0), whatever the
        // request code.
        if (data != null && data.getIntExtra(IS_LOAD, 0) == 1) {
            String json = "window." + "loadData" + "(0)";
            KCJSBridge.callJS(getWebView(), json);
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Only results marked RESULT_OK are routed: 1000 goes to getImagePickResult and
                // 1001 goes to getCameraPickResult.
                case 1000:
                    getImagePickResult(data);
                    break;
                case 1001:
                    getCameraPickResult(data);
                    break;
            }
        }

        // When the web view has a pending upload callback, a cancelled or empty result answers it
        // with null.
        if (getWebView().getUploadMessage() != null) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                getWebView().getUploadMessage().onReceiveValue(null);
                return;
            }
        }
    }


    protected void getImagePickResult(Intent data) {
        // The path is resolved from the picker result. An empty path skips the page callback.
        String filePath = ImageChooserUtil.getPickImagePath(this, data);
        if (!TextUtils.isEmpty(filePath)) {
            if (this.selectImageCallbackJS != null) {
                this.selectImageCallbackJS.callBackJS(filePath);
                this.selectImageCallbackJS = null;
            }
            if (getWebView().getUploadMessage() != null) {
                if (filePath.startsWith("/")) {
                    filePath = "file://" + filePath;
                }
                getWebView().getUploadMessage().onReceiveValue(Uri.parse(filePath));
            }
        } else if (getWebView().getUploadMessage() != null) {
            // A failed lookup still answers the pending upload with null.
            getWebView().getUploadMessage().onReceiveValue(null);
        }
    }

    protected void getCameraPickResult(Intent data) {
        // When no bitmap comes back, this method sends nothing to the page or to the upload
        // callback.
        Bitmap bitmap = ImageChooserUtil.getCameraBitmap(data);
        if (bitmap != null) {
            // The file name is "camera" plus the current time in milliseconds, giving each capture
            // its own file.
            String filePath = ImageChooserUtil.saveBitMapToCache(bitmap, "camera" + System.currentTimeMillis());
            if (this.selectImageCallbackJS != null) {
                this.selectImageCallbackJS.callBackJS(filePath);
                this.selectImageCallbackJS = null;
            }
            if (getWebView().getUploadMessage() != null) {
                if (filePath.startsWith("/")) {
                    filePath = "file://" + filePath;
                }
                getWebView().getUploadMessage().onReceiveValue(Uri.parse(filePath));
            }
        }
    }

    public void selectImage(KCApiClientUi.SelectImageCallbackJS images) {
        // The callback is stored before the chooser opens. The result comes back through
        // onActivityResult.
        this.selectImageCallbackJS = images;
        ImageChooserUtil.showImageAndCameraChooser(this);
    }

    public void setRightButtonListener() {
        if (getTitleBar() != null) {
            getTitleBar().setRightTextButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // rightAction is read at click time, so a later setRightAction takes effect
                    // even without a new listener.
                    KCJSCompileExecutor.compileFunction(getWebView(), null, "window." + rightAction);
                }
            });
        }
    }

    public void setLeftButtonListener() {
        if (getTitleBar() != null) {
            getTitleBar().setLeftTextButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // leftAction is read at click time, like the right button.
                    KCJSCompileExecutor.compileFunction(getWebView(), null, "window." + leftAction);
                }
            });
        }
    }

    public void updateTextButton(boolean isLeft, String leftText, boolean isRight, String rightText) {
        if (getTitleBar() != null) {
            // A hidden button keeps its text. Empty text leaves the current label in place.
            if (isLeft) {
                getTitleBar().setLeftTextButtonVisible(true);
                if (!TextUtils.isEmpty(leftText)) {
                    getTitleBar().getLeftTextButton().setText(leftText);
                }
            } else {
                getTitleBar().setLeftTextButtonVisible(false);
            }
            if (isRight) {
                getTitleBar().setRightTextButtonVisible(true);
                if (!TextUtils.isEmpty(rightText)) {
                    getTitleBar().getRightTextButton().setText(rightText);
                }
            } else {
                getTitleBar().setRightTextButtonVisible(false);
            }
        }
    }

    public void setLeftAction(String leftAction) {
        this.leftAction = leftAction;
        // Sets the field first, because the listener reads it when clicked.
        setLeftButtonListener();
    }

    public void setRightAction(String rightAction) {
        this.rightAction = rightAction;
        setRightButtonListener();
    }

    public void setBackAction(final String backAction) {
        this.backAction = backAction;
        // getTitleBar is used here without a null check. The emptiness test uses the parameter,
        // but the call uses the field as it is at click time.
        getTitleBar().setBackImageButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(backAction)) {
                    KCJSCompileExecutor.compileFunction(getWebView(), null, "window." + H5BaseActivity.this.backAction);
                } else {
                    // With no back action set, the back image behaves like the system back key.
                    onBackPressed();
                }
            }
        });
    }

    public String getLeftAction() {
        return leftAction;
    }

    public String getRightAction() {
        return rightAction;
    }

    public String getBackAction() {
        return backAction;
    }

    private Dialog h5Dialog;

    public void setH5Dialog(Dialog h5Dialog) {
        // Stored so finish and onBackPressed can dismiss it while it is showing.
        this.h5Dialog = h5Dialog;
    }

    public Dialog getH5Dialog() {
        return h5Dialog;
    }


}
