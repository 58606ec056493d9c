/*
 * Gives each screen shared behaviour: open and close transitions chosen from intent extras,
 * TCAgent page tracking, title bar and state-container setup, a loading-state switch, toasts, a
 * share board built from JSON, and a delayed dispatch of a URI string passed in the intent.
 * onCreate reads the intent once for the open transition and the deferred URI, while the close
 * transition is read again when back is pressed. Subclasses must call initView after setting their
 * layout before updateLoadState or setTitleText can change anything. Small overridable hooks steer
 * the title bar and the retry button.
 */
package com.evlalor.jianzhi.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evlalor.framework.uridispatcher.UriDispatcher;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.http.ResultState;
import com.evlalor.jianzhi.share.ShareList;
import com.evlalor.jianzhi.share.widget.CustomShareBoard;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.widget.TitleBar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.kercer.kercore.task.KCTaskExecutor;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Type;
import java.util.LinkedList;

/**
 * 所有Activity的基类，处理有公共的逻辑
 */
abstract public class BaseActivity extends FragmentActivity {
    /**
     * Filled by initView and null until then; updateLoadState shows at most one of them at a time.
     */
    protected LinearLayout mContentContainer;
    protected LinearLayout mLoadingConainer;
    protected LinearLayout mLoadFailedContainer;
    protected TitleBar mTitleBar;

    /**
     * Intent extras holding animation resource ids; -1 as the open in-animation or the close
     * out-animation turns that transition override off, and missing extras fall back to the
     * defaults below.
     */
    public static final String EXTRA_OPEN_ANIM_OUT = "extra_open_anim_out";
    public static final String EXTRA_OPEN_ANIM_IN = "extra_open_anim_in";

    public static final String EXTRA_CLOSE_ANIM_OUT = "extra_close_anim_out";
    public static final String EXTRA_CLOSE_ANIM_IN = "extra_close_anim_in";

    /**
     * Intent extra read once in onCreate into afterUrd and handed to UriDispatcher by
     * invokeAfterUrd.
     */
    public static final String AFTER_URD = "AfterUrd";

    /**
     * Open in-animation used when the intent has no EXTRA_OPEN_ANIM_IN, also read by
     * configCloseAnimation to pick the matching close animation; it is read in onCreate, so a
     * subclass must change it before super.onCreate runs.
     */
    protected int mDefaultOpenAnimationIn = R.anim.activity_slide_in_right;

    protected LayoutInflater mInflater;
    /**
     * True from onStop until the next onResume; showShare checks it so the share board is not
     * shown on a stopped screen.
     */
    private boolean mIsStopped = false;
    
	private String afterUrd;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPageEnd and onPause calls in onPause, both keyed by the package name,
        // so every screen is tracked under the same page name.
        TCAgent.onPageStart(this, this.getPackageName());
        TCAgent.onResume(this);

        mIsStopped = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInflater = LayoutInflater.from(this);

        // Set here, during creation, so it applies to the transition that opened this screen.
        setActivityAnimation();
        
        afterUrd = getIntent().getStringExtra(AFTER_URD);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, this.getPackageName());
        TCAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsStopped = true;
    }

    /**
     * 设置activity的进出动画
     */
    private void setActivityAnimation() {
        // Example: with no extras the in-animation is slide_in_right and the out-animation is
        // activity_no_anim; an EXTRA_OPEN_ANIM_IN of -1 skips the override and keeps the system
        // transition.
        int animIn = getIntent().getIntExtra(EXTRA_OPEN_ANIM_IN, mDefaultOpenAnimationIn);

        // 如果动画不是-1
        if (animIn != -1) {
            // 设置空白动画
            int animOut = getIntent().getIntExtra(EXTRA_OPEN_ANIM_OUT, R.anim.activity_no_anim);

            overridePendingTransition(animIn, animOut);
        }
    }

    /**
     * 初始化公共视图
     */
    protected void initView() {
        // Looks up views in the layout the subclass has already set, so the base class never calls
        // this itself; any id absent from the layout leaves its field null, which the null checks
        // here and in updateLoadState allow for.
        mTitleBar = (TitleBar) findViewById(R.id.mTitleBar);
        mLoadingConainer = (LinearLayout) findViewById(R.id.mLoadingConainer);
        mLoadFailedContainer = (LinearLayout) findViewById(R.id.mLoadFailedContainer);
        mContentContainer = (LinearLayout) findViewById(R.id.mContentContainer);
        if (isHideTitle() && mTitleBar != null) {
            mTitleBar.setVisibility(View.GONE);
        }
        if (mTitleBar != null) {
            mTitleBar.setBackImageHide(isHideBackImage());
            mTitleBar.setCityHide(isHideCity());
            // Sends the title bar's back button through onBackPressed so the close animation from
            // configCloseAnimation runs as well.
            mTitleBar.setBackImageButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * These hooks are read only by initView, so overriding them changes the title bar only if
     * initView runs afterwards.
     */
    protected boolean isHideTitle() {
        return false;
    }

    protected boolean isHideBackImage() {
        return false;
    }

    /**
     * Unlike the other two hooks this one defaults to hiding, so the city control stays hidden
     * unless a subclass returns false.
     */
    protected boolean isHideCity() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the override comes after the call that may finish the
        // activity.
        configCloseAnimation();
    }

    private void configCloseAnimation() {
        // An explicit close extra wins; otherwise the out-animation is derived from the open
        // in-animation. Example: opened with the default slide_in_right and no close extras gives
        // slide_out_right out and activity_no_anim in, while an open animation outside the three
        // paired ones leaves -1 and no override is made.
        int animOut = getIntent().getIntExtra(EXTRA_CLOSE_ANIM_OUT, -1);

        if (animOut == -1) {
            int animIn = getIntent().getIntExtra(EXTRA_OPEN_ANIM_IN, mDefaultOpenAnimationIn);

            if (animIn != -1) {
                if (animIn == R.anim.activity_push_up_in) {
                    animOut = R.anim.activity_push_down_out;
                } else if (animIn == R.anim.activity_scale_in) {
                    animOut = R.anim.activity_scale_out;
                } else if (animIn == R.anim.activity_slide_in_right) {
                    animOut = R.anim.activity_slide_out_right;
                }
            }
        }

        // 如果动画不是-1
        if (animOut != -1) {
            // 设置空白动画
            int animIn = getIntent().getIntExtra(EXTRA_CLOSE_ANIM_IN, R.anim.activity_no_anim);

            overridePendingTransition(animIn, animOut);
        }
    }

    public void toast(String string) {
        toast(string, Toast.LENGTH_SHORT);
    }

    /**
     * Null or empty text shows nothing. The duration is clamped to 0..1: -3 becomes LENGTH_SHORT
     * (0) and 5 becomes 1 (LENGTH_LONG), so only those two values reach makeText.
     */
    public void toast(String string, int duration) {
        if (TextUtils.isEmpty(string)) {
            return;
        }

        if (duration < 0) {
            duration = Toast.LENGTH_SHORT;
        }

        Toast.makeText(this, string, duration > 1 ? 1 : duration).show();
    }

    public void setTitleText(String title) {
        // Ignored before initView, when the layout has no title bar, or for an empty title, so a
        // blank string never clears an existing title.
        if (mTitleBar == null || TextUtils.isEmpty(title)) {
            return;
        }

        mTitleBar.setTitle(title);
    }

    /**
     * Switches containers by state.resultState: 1000 shows only loading, 1002 only the failed
     * view, 1001 only content, and 1003 hides all three; any other value changes nothing. A null
     * state, or a missing loading or failed container, does nothing, while the content container
     * is optional.
     */
    public void updateLoadState(final ResultState state) {
        if (state == null) {
            return;
        }

        // 防止这里的方法并不在主线程中
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadFailedContainer == null || mLoadingConainer == null) {
                    return;
                }

                switch (state.resultState) {
                    case 1000:
                        if (mContentContainer != null) {
                            mContentContainer.setVisibility(View.GONE);
                        }

                        mLoadFailedContainer.setVisibility(View.GONE);
                        mLoadingConainer.setVisibility(View.VISIBLE);
                        break;
                    case 1002:
                        if (mContentContainer != null) {
                            mContentContainer.setVisibility(View.GONE);
                        }

                        mLoadingConainer.setVisibility(View.GONE);
                        mLoadFailedContainer.setVisibility(View.VISIBLE);

                        // Looked up each time the failed state is shown; the retry listener goes
                        // on this child, not on the container.
                        final LinearLayout btn = (LinearLayout) mLoadFailedContainer.findViewById(R.id.mLoadFailed);

                        if (mLoadFailedContainer != null) {
                            // The empty click listener and the touch listener returning true make
                            // the failed container consume taps, so views it covers cannot be
                            // clicked while it is shown.
                            mLoadFailedContainer.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            });
                            mLoadFailedContainer.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // 拦截触摸事件，使下层视图不能点击
                                    return true;
                                }
                            });
                        }

                        // A null listener from the hook leaves the button's existing listener in
                        // place.
                        View.OnClickListener listener = getReTryListener();

                        if (listener != null) {
                            btn.setOnClickListener(listener);
                        }

                        break;
                    case 1001:
                        mLoadingConainer.setVisibility(View.GONE);
                        mLoadFailedContainer.setVisibility(View.GONE);

                        if (mContentContainer != null) {
                            mContentContainer.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1003:
                        if (mContentContainer != null) {
                            mContentContainer.setVisibility(View.GONE);
                        }

                        mLoadingConainer.setVisibility(View.GONE);
                        mLoadFailedContainer.setVisibility(View.GONE);
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 加载失败时重试按钮的点击监听，子类可覆盖
     * 
     * @return
     */
    protected View.OnClickListener getReTryListener() {
        return null;
    }

    public void showShare(String data) {
        // Empty or null data shows a short toast and builds no board.
        if(TextUtils.isEmpty(data)) {
            Toast.makeText(getApplicationContext(), "\u83b7\u53d6\u5206\u4eab\u8bed\u5931\u8d25", Toast.LENGTH_SHORT).show();
        } else {
            Gson gson = new Gson();

            // The JSON is parsed as a ShareList; a syntax error is caught and logged, and a result
            // with no share list is logged the same way, so bad input never shows the board.
            Type listType = new TypeToken<ShareList>(){}.getType();
            try {
                // Every platform gets the same logo path under the app's private files directory;
                // the file is not checked here.
                String logoImage = getApplicationContext().getFilesDir() + "/html/images/logo_app.png";
                ShareList shareList = gson.fromJson(data,listType);
                if(shareList != null && shareList.share != null){
                    final CustomShareBoard shareBoard = new CustomShareBoard(this);
                    LinkedList<Integer> tmpList = new LinkedList<Integer>();

                    // tmpList starts as 0 to 5, the indices a type 0 entry can fill.
                    for (int i = 0; i < 6; i++) {
                        tmpList.add(i);
                    }


                    // Entries are handled in order, and each calls remove on tmpList with its
                    // type. A type 0 entry then gives its text, url and title to every index still
                    // in tmpList and clears the list, while any other type sets content for that
                    // one platform only.
                    for (ShareList.ShareData shareData : shareList.share) {
                        tmpList.remove(shareData.type);

                        if(shareData.type == 0) {
                            for (int index : tmpList) {
                                shareBoard.setShareContentWithPlatform(index, logoImage, shareData.text, shareData.url, shareData.title);
                            }
                            tmpList.clear();
                            continue;
                        }

                        shareBoard.setShareContentWithPlatform(shareData.type, logoImage, shareData.text, shareData.url,
                                shareData.title);
                    }

                    // The board is still built while stopped, only not shown.
                    if(!mIsStopped) {
                        shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    }

                } else {
                    DLog.e("", "\u89e3\u6790\u5206\u4eab\u8bedjson\u5931\u8d25!");
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                DLog.e("", "\u89e3\u6790\u5206\u4eab\u8bedjson\u5931\u8d25!");
            }
        }
    }
    
    /**
	 * 执行延迟跳转
	 */
	public boolean invokeAfterUrd(){
		// Returns true only when a non-empty afterUrd was read, meaning a dispatch is scheduled to
		// run 200 ms later on the UI thread; afterUrd is not cleared, so each call schedules
		// another dispatch.
		boolean isInvoked = false;
		if(!TextUtils.isEmpty(afterUrd)){
			KCTaskExecutor.scheduleTaskOnUiThread(200L, new Runnable() {
				@Override
				public void run() {
					DLog.e("", "afterUrd = " + afterUrd);
					UriDispatcher.dispatcher(afterUrd);
				}
			});
			isInvoked = true;
		}
		return isInvoked;
	}
}
