/*
 * Shows one job's detail page: an H5 page in the WebView renders the job, while a native bottom
 * bar offers contact, favorite and apply actions. When the page finishes downloading, the JS
 * function jobInfo is compiled and mJobInfoCallback parses its JSON into the fields that drive the
 * buttons, the address list and the IM group id. Each user action is a KCTask chain whose
 * dependencies must report SUCCESS before its own run() posts work to the main thread: login for
 * share and favorite, and login, mini resume, page reload, confirm dialog and IM group for apply.
 * A reload step either succeeds at once when the login or resume screens returned fast, or reloads
 * the page and is completed by setLoadTaskResult, chosen by mCurrentAction, once fresh job info is
 * parsed. onStop suspends the running chain and detaches the WebView, and onResume and onRestart
 * undo both.
 */
package com.evlalor.jianzhi.activity.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlalor.framework.base.H5BaseActivity;
import com.evlalor.framework.base.OtherPosition;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.SimpleDialog;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.data.ucenter.UCenterDataManger;
import com.evlalor.jianzhi.http.Response;
import com.evlalor.jianzhi.http.error.NetError;
import com.evlalor.jianzhi.invite.JobInvitationManager;
import com.evlalor.jianzhi.invite.JobRelation;
import com.evlalor.jianzhi.invite.RegInvitationManager;
import com.evlalor.jianzhi.kerkeeapi.KCApiSocial;
import com.evlalor.jianzhi.service.CityService;
import com.evlalor.jianzhi.service.JobService;
import com.evlalor.jianzhi.service.UCenterService;
import com.evlalor.jianzhi.task.LoginTask;
import com.evlalor.jianzhi.task.MiniResumeTask;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.ScoreUtil;
import com.evlalor.jianzhi.utils.ServiceFactory;
import com.evlalor.jianzhi.utils.ToastUtil;
import com.evlalor.jianzhi.utils.event.EventManager;
import com.evlalor.jianzhi.widget.ApplyConfirmDialog;
import com.kercer.kerkee.bridge.KCJSCompileExecutor;
import com.kercer.kerkee.bridge.KCJSError;
import com.kercer.kerkee.bridge.type.KCReturnCallback;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.kercer.kernet.http.KCHttpRequest;
import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.base.KCHeaderGroup;
import com.kercer.kernet.http.base.KCStatusLine;
import com.kercer.kernet.http.error.KCNetError;
import com.kercer.kernet.http.listener.KCHttpListener;
import com.task.kertask.KCTask;
import com.task.kertask.KCTaskResult;
import com.task.kertask.KCTaskStatus;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.DiscussionInfo;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobDetailActivity extends H5BaseActivity {
    /**
     * Intent extra key for the invite code. handleInviteCode reads it on every resume, and
     * onNewIntent copies it onto the current intent.
     */
    public static final String URD_KEY_INVITE_CODE = "register";

	/**
	 * Name of the JS function that getJobInfo compiles in the page. Its return value reaches
	 * mJobInfoCallback.
	 */
	private static final String JS_FUNCTION_GET_JOB_INFO = "jobInfo";
	private static final String TAG = "JobDetailActivity";

	/**
	 * Static, so it is shared by every instance and set from outside through setApplyStep.
	 * eventApplyJob reports it and then resets it to None.
	 */
	private static ApplyJobStep applyStep = ApplyJobStep.None;

	private JobService mJobService;
	private UCenterService mUCenterService;

	private String mJobId;
    private String mInviteCode;
	private JobType mJobType = JobType.UNDEFINED;

	private String mContactNumber;
	private String mPreferredNumber;
	private ArrayList<String> mPostAddressList;
    private ArrayList<String> mPostAddressIdList;
	private ApplyStatus mApplyStatus;
	/**
	 * Compared with mApplyStatus in onBackPressed. A difference, for example 1 at load and -104
	 * after applying, triggers the apply-list refresh broadcast.
	 */
	private ApplyStatus mFirstApplyStatus; // 从服务端获取的报名信息
	/**
	 * Defaults to 3 when unApplyCount is absent. It is decremented 400 ms after a successful
	 * apply, and cancelJob uses it to choose between ACCEPT_APPLY and TOO_MANY_APPLY.
	 */
	private int mRemainingApplies;
	private String mJobDate;
	/**
	 * Filled from tab_demand_tags without entries that read "null". getJobRequirementText joins it
	 * for the confirm dialog.
	 */
	private List<String> mJobRequirements = new ArrayList<String>();
	private String mJobTitle;
	private boolean mIsFavorite;
	private ContactType mPreferredContactType;

	/**
	 * Null or empty means no IM discussion yet, as isDiscussionExist checks. It is set from the
	 * page's im_group_id or from the server reply in createDiscussionInfo.
	 */
	private String mImGroupId;
    /**
     * Second member of the discussion built in createDiscussion. It is "" when the page has no
     * user_id, and then createDiscussionInfo skips the server binding.
     */
    private String mMerchantId; // 提供工作的商家的id

    private void setDiscussionId(String id) {
        mImGroupId = id;
    }

	private View mApplyButtonDivider;

	/**
	 * Last non-null share JSON from getShareInfo. startShare downloads it again when it is still
	 * null.
	 */
	private JSONObject mShareInfo;
	private View mBottomBar;
	private View mCallButton;
	private ImageView mCallButtonImage;
	private TextView mCallButtonText;
	private View mCallButtonDivider;
	private View mFavoriteButton;
	private ImageView mFavoriteButtonImage;
	private TextView mFavoriteButtonText;
	private Button mApplyButton;
	private ApplyConfirmDialog mConfirmApplyDialog;

	/**
	 * Static, so the static getter returns whatever the most recent parse by any instance stored.
	 * It is null when consulting is missing.
	 */
	private static JSONObject mAllContact;
	private int cityId;
	private String job_type;
	/**
	 * Static for the same reason as mAllContact. It is cleared to null when contact_person cannot
	 * be read.
	 */
	private static String mContactPerson;
	/**
	 * Sent with mJobId to getDetailCacheStatus in getCacheStatus. It is null when the page JSON
	 * has no hash.
	 */
	private String mHash;

	private KCTask mContactImTask;
	private KCTask mAddFavoriteLoadTask; // webview load task
	private KCTask mShareLoadTask; // webview load task
	private KCTask mApplyJobLoadTask;
	private KCTask mShareTask;
	private KCTask mFavoriteTask;
	private KCTask mApplyJobTask;
	private LoginTask mApplyJobLoginTask;
	/**
	 * Built at field initialization because both the apply chain and the contact chain depend on
	 * this one instance. Each click handler resets it before starting so it can run again.
	 */
	private KCTask mCreateImGroupTask = new CreateImGroupTask();
	MiniResumeTask mMiniResumeTask;

	private KCTask mShowConfirmDialogTask;

	/**
	 * Set from the fast_return extra of the login task's result. Each click handler clears it
	 * first, so a chain reloads the page unless the login step reports a fast return.
	 */
	boolean mIsLoginTaskFastReturn;
	/**
	 * Set from the fast_return extra of the mini-resume task's result. The apply chain skips the
	 * reload only when this flag and the login flag are both true.
	 */
	boolean mIsResumeTaskFastReturn;


	/**
	 * Guards dialog creation so nothing is shown after onDestroy.
	 */
	private boolean isActivityRunning = false; // 标志：当前JobDetail是否正在运行
	/**
	 * Parent the WebView was removed from in onStop. It is non-null only between onStop and
	 * onRestart.
	 */
	private ViewGroup view;
    // {{ 定义action相关常量 和方法
	enum ActionType {
		SHARE, ADD_FAVORITE, APPLY_JOB, NONE,
	}

	/**
	 * Records which chain was started last, so setLoadTaskResult knows which reload step a fresh
	 * page load should complete. NONE completes nothing.
	 */
	private ActionType mCurrentAction = ActionType.NONE;

	private ActionType getCurrentAction() {
		return mCurrentAction;
	}

	private void setCurrentAction(ActionType actionType) {
		mCurrentAction = actionType;
	}
	// }}

	// 报名步骤
	public static enum ApplyJobStep {
		/**
		 * Which screens the user passed through before confirming an application. It only selects
		 * the label eventApplyJob reports.
		 */
		None, Login, LoginAndResume, Resume
	}

	public static ApplyJobStep getApplyStep() {
		return applyStep;
	}

	public static void setApplyStep(ApplyJobStep step) {
		applyStep = step;
	}

    /**
     * An applied job opens a cancel confirmation that calls cancelJob. Any other status prepares
     * the shared tasks and starts the apply chain.
     */
    private View.OnClickListener mApplyButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mUCenterService.isLogin()) {
                EventManager.event("职位详情页_报名", "报名按钮点击量", "点击报名", "已登录");
            } else {
                EventManager.event("职位详情页_报名", "报名按钮点击量", "点击报名", "未登录");
            }

            // ALREADY_APPLIED is also the status updateApplyButton shows as a "cancel" button, so
            // the same button toggles between applying and cancelling.
            if (mApplyStatus == ApplyStatus.ALREADY_APPLIED) {
                if (isActivityRunning) {
                    android.app.Dialog cancelDialog = new SimpleDialog.Builder(
                            JobDetailActivity.this)
                            .setDialogTopImg(
                                    R.drawable.simple_dialog_topimg_cancellations)
                            .setType(SimpleDialog.CONFIRM)
                            .setTitle(
                                    getString(R.string.confirm_cancel_apply_job))
                            .setPositiveButtonListener(
                                    getString(R.string.confirm_ok),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            cancelJob(mJobId);
                                        }
                                    }
                            ).create();
                    cancelDialog.show();
                }
            } else {
                // Hands the invite code read in handleInviteCode to the login step of this chain.
                mApplyJobLoginTask.setInviteCode(mInviteCode);
                mIsLoginTaskFastReturn = false;
                mIsResumeTaskFastReturn = false;
                setCurrentAction(ActionType.APPLY_JOB);
                // Rebuilt on every click so the resume step gets the job_type and job_id from the
                // latest parse.
                initMiniResumeTask();
                // 创建IM group
                mCreateImGroupTask.reset();
                // The confirm and apply steps are reset along with the IM group task, so a chain
                // that ended earlier, such as one whose confirm step reported FAILED on cancel,
                // can run again.
                mShowConfirmDialogTask.reset();
                mApplyJobTask.reset();
                //启动报名任务链
                mApplyJobTask.start();
            }
        }
    };

	private View.OnClickListener mCallButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            EventManager.event("IM_职位详情页_在线咨询按钮", "点击量");
			// Unactivated scraped jobs are dialed by phone: consulting_info first, then the number
			// of the preferred contact type. When both are empty, only an error is logged.
			if (mJobType == JobType.ZHUA_QU_UNACTIVATED) {
				// 抓取型未激活帖子
				if (!TextUtils.isEmpty(mContactNumber)) {
					showDialDialog(mContactNumber);
				} else if (!TextUtils.isEmpty(mPreferredNumber)) {
                    showDialDialog(mPreferredNumber);
				} else {
					DLog.e(TAG, "抓取帖子无法获得联系电话");
				}
			} else {
				// 普招 代招 已激活抓取 都是联系IM，这里不再区分
                mCreateImGroupTask.reset();
				// The group task succeeds at once when a group id is already known, so the chat
				// opens immediately in that case.
				mContactImTask.start();
			}
		}
	};
	/**
	 * 分享
	 */
	private View.OnClickListener mShareButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DLog.d(TAG, "mShareButtonListener clicked");
			// Clearing the flag forces a page reload before sharing unless the login step reports
			// a fast return.
			mIsLoginTaskFastReturn = false;
			setCurrentAction(ActionType.SHARE);
			mShareTask.start();
		}
	};
	/**
	 * 收藏按钮
	 */
	private View.OnClickListener mFavoriteButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            // mIsFavorite still holds the state before the toggle here, so the event reports the
            // action the tap will perform.
            if (!mIsFavorite)
                EventManager.event("职位详情页_点击收藏按钮", "点击收藏", "点击收藏", mUCenterService.isLogin()?"已登录":"未登录");
            else
                EventManager.event("职位详情页_点击收藏按钮", "取消收藏", "详情页", "取消收藏");

            mIsLoginTaskFastReturn = false;
			setCurrentAction(ActionType.ADD_FAVORITE);

			// The favorite chain reads mIsFavorite when it runs to decide whether to add or
			// remove.
			mFavoriteTask.start();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bottom bar comes from this layout, placed at the bottom by the next call. Its views
		// are bound in onOtherChanged.
		setOtherLayoutId(R.layout.activity_job_detail);
		setOtherContainerPosition(OtherPosition.BOTTOM);

		setTitleText(getResources().getString(R.string.job_detail_title));
		isActivityRunning = true;

	}

	@Override
	public void initData() {
		super.initData();
		// May be null or non-numeric. In that case Integer.valueOf throws, the error is logged and
		// the scan score is posted with job id 0.
		mJobId = getIntent().getStringExtra("job_id");

		CityService cityService = (CityService) ServiceFactory
				.getService(ServiceFactory.CITY_SERVICE);
		// Captured once. Favorite requests and the collect broadcast both use it.
		cityId = cityService.getCurrentCity().id;

		mPostAddressList = new ArrayList<String>();
        mPostAddressIdList = new ArrayList<String>();
		mJobService = (JobService) ServiceFactory
				.getService(ServiceFactory.JOB_SERVICE);

		mUCenterService = (UCenterService) ServiceFactory
				.getService(ServiceFactory.UCENTER_SERVICE);

		int jobid = 0;
		try {
			jobid = Integer.valueOf(mJobId);
		} catch (Exception e) {
			DLog.e(TAG, e);
		}

		ScoreUtil.getScoreUtilInstance().postScore(ScoreUtil.SCAN_ACTION, jobid);

		// suspendTasks, resumeTasks and the click handlers dereference the tasks created here.
		initTaskDependency();
	}

	/**
	 * Binds the bottom bar views and their click listeners when the container's view group
	 * changes. Each listener is attached only when its view exists.
	 */
	@Override
	public void onOtherChanged(ViewGroup viewGroup) {
		super.onOtherChanged(viewGroup);
		if (viewGroup != null) {
			mCallButton = viewGroup.findViewById(R.id.button_call);
			mCallButtonImage = (ImageView) viewGroup
					.findViewById(R.id.button_call_image);
			mCallButtonText = (TextView) viewGroup
					.findViewById(R.id.contact_company_tv);
			mCallButtonDivider = viewGroup
					.findViewById(R.id.button_divider);
			mFavoriteButton = viewGroup.findViewById(R.id.button_favorite);
			mFavoriteButtonImage = (ImageView) viewGroup
					.findViewById(R.id.button_favorite_image);
			mFavoriteButtonText = (TextView) viewGroup
					.findViewById(R.id.button_favorite_text);
			mApplyButtonDivider = viewGroup.findViewById(R.id.button_divider2);
			mApplyButton = (Button) viewGroup
					.findViewById(R.id.button_apply_job);
			mBottomBar = viewGroup.findViewById(R.id.job_detail_bottom_bar);

			if (null != mCallButton) {
				mCallButton.setOnClickListener(mCallButtonListener);
			}
			if (null != mFavoriteButton) {
				mFavoriteButton.setOnClickListener(mFavoriteButtonListener);
			}
			if (null != mApplyButton) {
				mApplyButton.setOnClickListener(mApplyButtonListener);
			}
			// Kept hidden until mJobInfoCallback parses a complete job and calls
			// showBottomBar(true).
			showBottomBar(false);
		}

		// The share button lives in the title bar, so it is wired even when viewGroup is null.
		getTitleBar().setRightTextButtonOnClickListener(mShareButtonListener);
		getTitleBar().setRightTextButtonText(
				getResources().getString(R.string.share));
		getTitleBar().setRightTextButtonVisible(true);
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
		isActivityRunning = false;
	}

	/**
	 * Puts back the WebView that onStop removed, then clears the saved parent so a second restart
	 * does not add it twice.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (view != null)
			view.addView(getWebView());
		view = null;
	}

	/**
	 * A hidden confirm dialog stays hidden, the invite code is read again from an intent
	 * onNewIntent may have updated, share info is refreshed, and a chain suspended in onStop
	 * continues.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		hideConfirmDialogIfShowing();
		handleInviteCode();
        downloadShareInfo();
        resumeTasks();
	}

    /**
     * The WebView is detached from the refresh layout and the parent is remembered for onRestart.
     * The running chain's result checking is suspended.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // 移除WebView，在onRestart中重新加回
        view = (ViewGroup) findViewById(R.id.mRefreshLayout);
        view.removeView(getWebView());
        suspendTasks();
        hideConfirmDialogIfShowing();
    }

    /**
     * At most one chain is suspended, checked in the order apply, share, favorite. The contact
     * chain is not checked.
     */
    private void suspendTasks() {
        if (mApplyJobTask.getTaskController().isTaskChainRunning()) {
            mApplyJobTask.getTaskController().suspendCheckResult();
        } else if (mShareTask.getTaskController().isTaskChainRunning()) {
            mShareTask.getTaskController().suspendCheckResult();
        } else if (mFavoriteTask.getTaskController().isTaskChainRunning()) {
            mFavoriteTask.getTaskController().suspendCheckResult();
        }
    }

    /**
     * Uses the same order as suspendTasks, so the chain suspended there is the one resumed here.
     */
    private void resumeTasks() {
        if (mApplyJobTask.getTaskController().isTaskChainRunning()) {
            mApplyJobTask.getTaskController().resumeCheckResult();
        } else if (mShareTask.getTaskController().isTaskChainRunning()) {
            mShareTask.getTaskController().resumeCheckResult();
        } else if (mFavoriteTask.getTaskController().isTaskChainRunning()) {
            mFavoriteTask.getTaskController().resumeCheckResult();
        }
    }

	/**
	 * The collect broadcast is sent only when the job ends unfavorited, so isCollected is false.
	 * The apply-list refresh is sent when the status differs from the one first parsed.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (!mIsFavorite) {
			// 发送广播更新Job收藏的状态
			Intent intent = new Intent();
			intent.setAction("com.evlalor.action.EVLALOR_JOB_COLLECT_ACTION");
			intent.putExtra("jobId", mJobId);
            intent.putExtra("cityId", String.valueOf(cityId));
			intent.putExtra("isCollected", mIsFavorite);
			sendBroadcast(intent);
		}
		if (mApplyStatus != null && !mApplyStatus.equals(mFirstApplyStatus)) {
			// 发送广播更新报名列表
			Intent intent = new Intent();
			intent.setAction("com.evlalor.action.EVLALOR_REFRESH_APPLY_LIST_ACTION");
			sendBroadcast(intent);
		}
	}

	/**
	 * On SDK below 5, a non-repeated back press returns true and does nothing. Otherwise, back
	 * with the confirm dialog visible hides it and reports FAILED for the confirm step, as its
	 * cancel button does.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (Build.VERSION.SDK_INT < 5 && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK && mConfirmApplyDialog != null
					&& mConfirmApplyDialog.isShowing()) {
				mConfirmApplyDialog.hide();
				if (mShowConfirmDialogTask.getTaskController().isTaskChainRunning()) {
					mShowConfirmDialogTask.getTaskController().setCurrentTaskResult(
							KCTaskStatus.FAILED, null);
				}
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}

	/**
	 * Every reload hides the bottom bar, and mJobInfoCallback shows it again after parsing the new
	 * page.
	 */
	@Override
	public void loadData() {
		super.loadData();
		showBottomBar(false);
	}



    /**
     * getIntent keeps returning the first intent, so only non-empty job_id and invite code values
     * from the new one are copied onto it. handleInviteCode picks up the invite code in the
     * following onResume.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 更新jobId, inviteCode到尚未被覆盖的新Intent上
        Intent originIntent = getIntent();
        String jobId = intent.getStringExtra("job_id");
        if (!TextUtils.isEmpty(jobId)) {
            originIntent.putExtra("job_id", jobId);
        }
        String inviteCode = intent.getStringExtra(URD_KEY_INVITE_CODE);
        if (!TextUtils.isEmpty(inviteCode)) {
            originIntent.putExtra(URD_KEY_INVITE_CODE, inviteCode);
        }
    }

    /**
     * Appends the job id as a query parameter: with mJobId "123" the result is the base URL plus
     * "?job_id=123".
     */
    @Override
	public String getLoadUrl() {
		return super.getLoadUrl() + "?" + "job_id" + "=" + mJobId;
	}

	/**
	 * 保存邀请码和职位的关系
	 */
	private void handleInviteCode() {
        // Re-read on every resume. A null value skips saving, and a non-null one stores both the
        // job relation and the registration relation.
        mInviteCode = getIntent().getStringExtra(URD_KEY_INVITE_CODE);
		if (mInviteCode != null) {
			JobInvitationManager invitationMgr = JobInvitationManager.getInstance();
			invitationMgr.setJobRelation(mInviteCode, mJobId);
            RegInvitationManager regInvitationManager = RegInvitationManager.getInstance();
            regInvitationManager.setRegistrationRelation(mInviteCode);
		}
	}

	/**
	 * 初始化依赖关系
	 */
	private void initTaskDependency() {
		// Builds the apply, share, favorite and contact chains. The apply chain comes first
		// because it creates mShowConfirmDialogTask, which stopAllTasks also uses.
		initApplyTaskDependency();
		initShareTaskDependency();
		initFavoriteTaskDependency();
		initCallTaskDependency();
	}

	/**
	 * 意外中断所有task
	 */
	private void stopAllTasks() {
		// Called when the page JSON lacks the fields needed to type the job or its apply status.
		// It stops the confirm step of the apply chain and the share, favorite and contact chains.
		mShowConfirmDialogTask.stop();
		mShareTask.stop();
		mFavoriteTask.stop();
		mContactImTask.stop();
	}

	/**
	 * 初始化报名task
	 */
	private void initApplyTaskDependency() {

		// The login and mini-resume tasks come from the activity's task container with the ID -1.
		mApplyJobLoginTask = getTaskContainerProxy().getTaskAndAutoCreate(
				LoginTask.class, -1);

        mMiniResumeTask = getTaskContainerProxy()
                .getTaskAndAutoCreate(MiniResumeTask.class, -1);

		// Final step of the apply chain. It reads the address picked in the confirm dialog and
		// sends the application with any stored invite code.
		mApplyJobTask = new KCTask() {

			@Override
			public void run() {
				// The dialog and the views are touched, so the work is posted to the UI thread.
				JobDetailActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						DLog.d(TAG, "mApplyJobTask run(), dependency tasks are SUCCESS.");
						// A null dialog means no confirmed selection, so nothing is sent. Clearing
						// the field stops a second run from reusing the same selection.
						if (mConfirmApplyDialog != null) {
							int selectedItem = mConfirmApplyDialog.getSelectedItem();
							// The dialog lists mPostAddressList, which setAddressList fills in
							// step with mPostAddressIdList, so the selected index picks the
							// matching post id.
							String addressId = mPostAddressIdList.get(selectedItem);
							mConfirmApplyDialog = null;

                            eventApplyJob(true);
							String invitationCode = null;
							JobInvitationManager jobInvitationMgr = JobInvitationManager
									.getInstance();
							// The code comes from the job relation stored by handleInviteCode, so
							// an invite code from an earlier launch for the same job still
							// applies.
							JobRelation relation = jobInvitationMgr.getJobRelationByJob(mJobId);
							if (relation != null) {
								invitationCode = relation.getInviteCode();
							}
							applyJob(mJobId, addressId, invitationCode, null);
						}
					}
				});

			}

			// Records whether the login and resume screens returned fast. A missing result Intent
			// counts as false for either step, and the base class still receives every result.
			@Override
			public boolean onDependencyTaskResult(KCTaskStatus taskResult,
												  KCTaskResult result) {
				Intent resultData = result.getResult();

				if (taskResult == KCTaskStatus.SUCCESS
						&& result.getTaskId() == mApplyJobLoginTask
								.getTaskController().getTcb().getId()) {
					if (resultData != null) {
						// fast return
						mIsLoginTaskFastReturn = resultData.getBooleanExtra(
								"fast_return", false);
					} else {
						mIsLoginTaskFastReturn = false;
					}
				}
                else if (taskResult == KCTaskStatus.SUCCESS
                        && result.getTaskId() == mMiniResumeTask
                        .getTaskController().getTcb().getId()) {
                    if (resultData != null) {
                        // fast return
                        mIsResumeTaskFastReturn = resultData.getBooleanExtra(
                                "fast_return", false);
                    } else {
                        mIsResumeTaskFastReturn = false;
                    }
                }

				return super.onDependencyTaskResult(taskResult, result);
			}

		};

		// Confirm step: it reports FAILED when the apply button is disabled, for example for
		// TOO_MANY_APPLY. Otherwise it shows the address dialog, whose OK and Cancel buttons
		// report the result.
		mShowConfirmDialogTask = new KCTask() {

			@Override
			public void run() {

				DLog.d(TAG, "mShowConfirmDialogTask run(), dependency tasks are SUCCESS.");

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (!mApplyButton.isEnabled()) {
							DLog.d("KCTask",
									"ShowConfirmDialogtask failed, button is disabled!");
							mShowConfirmDialogTask.getTaskController()
									.setCurrentTaskResult(KCTaskStatus.FAILED, null);
						} else {
							// confirm dialog
							showAddressListPopWindow();
						}
					}
				});
			}
		};

		// Reload step. With both flags true it succeeds at once. Otherwise it reloads the page and
		// stays pending until mJobInfoCallback calls setLoadTaskResult.
		mApplyJobLoadTask = new KCTask() {

			@Override
			public void run() {
                DLog.d(TAG, String.format("mIsLoginTaskFastReturn: %b, mIsResumeTaskFastReturn: %b",
                        mIsLoginTaskFastReturn,mIsResumeTaskFastReturn));
                // 只要任意一个Activity返回类型为正常返回，就执行loadData重新加载数据
                if (mIsLoginTaskFastReturn && mIsResumeTaskFastReturn) {
                    // Example: the login step returned fast (true) but the resume step did not
                    // (false), so this branch is skipped and the page reloads.
                    getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
                } else {
                    loadDataInMainThread();
                }
			}
		};

		// Every one of the five dependencies must end in SUCCESS for mApplyJobTask.run to send the
		// application.
		mApplyJobTask.dependsOnForResult(KCTask.obtainTaskShip(mApplyJobLoginTask, KCTaskStatus.SUCCESS)
                .and(mMiniResumeTask, KCTaskStatus.SUCCESS)
                .and(mApplyJobLoadTask, KCTaskStatus.SUCCESS)
                .and(mShowConfirmDialogTask, KCTaskStatus.SUCCESS)
                .and(mCreateImGroupTask, KCTaskStatus.SUCCESS));
	}

	/**
	 * 分享task依赖
	 */
	private void initShareTaskDependency() {

        // The share and favorite chains each fetch their login task from the container with ID -1,
        // the same call the apply chain uses.
        final LoginTask loginTask = getTaskContainerProxy().getTaskAndAutoCreate(
                LoginTask.class, -1);

		mShareTask = new KCTask() {

			@Override
			public void run() {
				DLog.d(TAG, "shareTask run(), dependency tasks are SUCCESS.");
                EventManager.event("职位详情页_点击分享按钮", "按钮总点击数", "点击数", "点击数");
                // startShare shows UI, so it is queued on the main looper whatever thread run() is
                // on.
                new Handler(getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						startShare();
					}
				});
			}

			@Override
			public boolean onDependencyTaskResult(KCTaskStatus taskResult, KCTaskResult result) {
                DLog.d(TAG, "ShareTask:onDependencyTaskResult: " + result.toString());
                // Unlike the apply chain, a null result Intent leaves the flag as it is. The click
                // handler has already set it to false.
                if (taskResult == KCTaskStatus.SUCCESS
                        && loginTask.getTaskController().getTcb().getId() == result
                        .getTaskId()) {

                    Intent resultData = result.getResult();
                    if (null != resultData) {
                        // fast return
                        mIsLoginTaskFastReturn = resultData.getBooleanExtra(
                                "fast_return", false);
                    }
                }

				return super.onDependencyTaskResult(taskResult, result);
			}

		};

		// Share reload step. A fast login return succeeds at once; otherwise the page reloads and
		// setLoadTaskResult completes the step for SHARE.
		mShareLoadTask = new KCTask() {

			@Override
			public void run() {
                DLog.d(TAG, "ShareLoadTask:run()");
				if (mIsLoginTaskFastReturn) {
					getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
				} else {
					loadDataInMainThread();
				}
			}
		};

        // Sharing needs a successful login followed by this reload step.
        mShareTask.dependsOnForResult(KCTask.obtainTaskShip(loginTask, KCTaskStatus.SUCCESS)
                .and(mShareLoadTask, KCTaskStatus.SUCCESS));
	}

    /**
     * 在线咨询（联系商家）Task。
     */
	private void initCallTaskDependency() {
		// Opens the chat once the group step succeeds. createDiscussion and createDiscussionInfo
		// report SUCCESS even on failure, so this run can find no group id and only logs an error.
		mContactImTask = new KCTask() {

			@Override
			public void run() {
                if (isDiscussionExist()) {
                    startDiscussionChat(mImGroupId, mJobTitle);
                } else {
                    DLog.e("KCTask", "IM group未建立, 无法跳转至IM聊天页面");
                }
            }
		};
        // Depends only on the shared IM group task, which the contact listener resets before each
        // start.
        mContactImTask.dependsOnForResult(KCTask.obtainTaskShip(mCreateImGroupTask, KCTaskStatus.SUCCESS));
	}

	/**
	 * webview load
	 */
	private void loadDataInMainThread() {
		// Task callbacks may come from other threads, so loadData is posted to the main looper.
		new Handler(getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				loadData();
			}
		});
	}

	private void initFavoriteTaskDependency() {

		// Same container lookup as the other chains. The favorite chain needs a successful login
		// and its own reload step.
		final LoginTask loginTask = getTaskContainerProxy().getTaskAndAutoCreate(
				LoginTask.class, -1);

		// The toggle runs after login and reload, so mIsFavorite reflects the state the freshly
		// parsed page reported.
		mFavoriteTask = new KCTask() {

			@Override
			public void run() {
				DLog.d(TAG, "favoriteTask run(), dependency tasks are SUCCESS.");

				new Handler(getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						// Disabled while the request is in flight so repeated taps cannot send
						// overlapping toggles. Both the success and the error callbacks enable it
						// again.
						mFavoriteButton.setEnabled(false);
						// True removes the favorite and false adds it. The icon, text and flag
						// change only in the success callback.
						if (mIsFavorite) {
							mJobService.removeFavorite(mJobId, Integer.toString(cityId),
									new KCHttpResult.KCHttpResultListener<JSONObject>() {

										@Override
										public void onHttpResult(KCHttpResponse aResponse,
																 JSONObject aResult) {
											Toast.makeText(JobDetailActivity.this,
                                                    getString(R.string.confirm_remove_favorite),
													Toast.LENGTH_SHORT).show();

											mFavoriteButtonImage
													.setImageResource(R.drawable.icon_favorite_not_added);
											mFavoriteButtonText
													.setText(getString(R.string.add_favorite));
											// Flipped only after the server confirms, so a failed
											// request leaves the old state in place.
											mIsFavorite = !mIsFavorite;

											mFavoriteButton.setEnabled(true);
										}
									}, new KCHttpListener() {

										@Override
										public void onResponseHeaders(KCStatusLine aStatusLine,
												KCHeaderGroup aHeaderGroup) {

										}

										@Override
										public void onHttpError(KCNetError aError) {
											Toast.makeText(JobDetailActivity.this, "取消收藏失败",
													Toast.LENGTH_SHORT).show();

											mFavoriteButton.setEnabled(true);
										}

										@Override
										public void onHttpComplete(
												KCHttpRequest<?> aRequest,
												KCHttpResponse aResponse) {

										}
									});
						} else {
							mJobService.addFavorite(mJobId, Integer.toString(cityId),
									new KCHttpResult.KCHttpResultListener<JSONObject>() {

										@Override
										public void onHttpResult(KCHttpResponse aResponse,
																 JSONObject aResult) {
											Toast.makeText(JobDetailActivity.this,
                                                    getString(R.string.confirm_add_favorite),
													Toast.LENGTH_SHORT).show();

											mFavoriteButtonImage
													.setImageResource(R.drawable.icon_favorite_added);
											mFavoriteButtonText
													.setText(getString(R.string.already_add_favorite));
											mIsFavorite = !mIsFavorite;

											mFavoriteButton.setEnabled(true);
										}
									}, new KCHttpListener() {

										@Override
										public void onResponseHeaders(KCStatusLine aStatusLine,
												KCHeaderGroup aHeaderGroup) {

										}

										@Override
										public void onHttpError(KCNetError aError) {
											Toast.makeText(JobDetailActivity.this, "收藏失败",
													Toast.LENGTH_SHORT).show();
											mFavoriteButton.setEnabled(true);
										}

										@Override
										public void onHttpComplete(
												KCHttpRequest<?> aRequest,
												KCHttpResponse aResponse) {

										}
									});
						}
					}
				});

			}

			@Override
			public boolean onDependencyTaskResult(KCTaskStatus taskResult, KCTaskResult result) {

                // A null result Intent leaves the flag as the click handler set it, which is
                // false.
                if (taskResult == KCTaskStatus.SUCCESS
                        && loginTask.getTaskController().getTcb().getId() == result.getTaskId()) {

                    Intent resultData = result.getResult();
                    if (null != resultData) {
                        // fast return
                        mIsLoginTaskFastReturn = resultData.getBooleanExtra(
                                "fast_return", false);
                    }
                }

				return super.onDependencyTaskResult(taskResult, result);
			}

		};

		// Favorite reload step. A fast login return succeeds at once; otherwise the page reloads
		// and setLoadTaskResult completes the step for ADD_FAVORITE.
		mAddFavoriteLoadTask = new KCTask() {

			@Override
			public void run() {
                if (mIsLoginTaskFastReturn) {
                    getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
                } else {
                    loadDataInMainThread();
                }
			}
		};

        // Favoriting needs a successful login followed by this reload step.
        mFavoriteTask.dependsOnForResult(KCTask.obtainTaskShip(loginTask, KCTaskStatus.SUCCESS)
                .and(mAddFavoriteLoadTask, KCTaskStatus.SUCCESS));
	}

    /**
     * Any non-empty group id counts as an existing discussion.
     */
    private boolean isDiscussionExist() {
        return !TextUtils.isEmpty(mImGroupId);
    }

    /**
     * Builds the RongIM discussion without opening it. Its members are the current user and the
     * merchant, and the job title is its name. On success the group is bound on the server; on
     * error the task still reports SUCCESS so the waiting chains continue.
     */
    private void createDiscussion(final String userId, final KCTask task) {
        List<String> userIds = new ArrayList<String>();
        userIds.add(userId);
        userIds.add(String.valueOf(mMerchantId));
        RongIM.getInstance().createDiscussionChatWithoutStart(
                JobDetailActivity.this, userIds, mJobTitle,
                new RongIMClient.CreateDiscussionCallback() {
                    @Override
                    public void onSuccess(final String groupId) {
                        DLog.i(TAG, "调用rongIM创建group成功: groupId = " + groupId);
                        createDiscussionInfo(groupId, userId, task);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        DLog.e(TAG, "调用rongIM创建group失败:errorCode = " + errorCode);
                        task.getTaskController()
                                .setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
                    }
                }
        );
    }

    /**
     * An empty group id is ignored, so nothing opens.
     */
    public void startDiscussionChat(final String groupId, String title) {
        if (!TextUtils.isEmpty(groupId)) {
            RongIM.getInstance().startDiscussionChat(this, groupId, title);
        }
    }

    /**
     * The group id stored is the one the server returns, not the groupId argument. Every branch,
     * failures included, reports SUCCESS to the task, so a missing user id or merchant id leaves
     * mImGroupId unchanged.
     */
    public void createDiscussionInfo(final String groupId, final String userId, final KCTask task) {
        if (!TextUtils.isEmpty(groupId)
                && !TextUtils.isEmpty(userId)
                && !TextUtils.isEmpty(mMerchantId)) {
            mUCenterService.createDiscussion(userId, mJobId, mMerchantId, groupId,
                    new Response.Listener<DiscussionInfo>() {
                        @Override
                        public void onResponse(DiscussionInfo discussionInfo) {
                            DLog.i(TAG, "创建IM/group/user 绑定成功: " + discussionInfo.toString());
                            setDiscussionId(discussionInfo.group_id);
                            task.getTaskController()
                                    .setCurrentTaskResult(KCTaskStatus.SUCCESS, null);

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(NetError error) {
                            // 绑定失败时同样让任务链继续
                            DLog.e(TAG, "绑定IM/group/user 失败:  " + error.toString());
                            task.getTaskController()
                                    .setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
                        }
                    });

        } else {
            task.getTaskController()
                    .setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
        }

    }

    /**
     * Each finished page download, from the first load or from a chain's loadData, triggers a
     * fresh jobInfo parse.
     */
    @Override
	public void setListener() {
		super.setListener();
		if (getWebView() != null) {
			getWebView()
					.setOnDataDownloadFinished(new DefaultWebView.OnDataDownloadFinished() {

						@Override
						public void onDataDownloadFinished(WebView aWebView,
								String aUrl) {
							getJobInfo();
						}
					});
		}
	}

	/**
	 * Only failures react, with a toast; the other callbacks are empty.
	 */
	private KCHttpListener mShareErrorListener = new KCHttpListener() {

		@Override
		public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

		}

		@Override
		public void onHttpError(KCNetError aError) {
			Toast.makeText(JobDetailActivity.this,
					getString(R.string.get_share_info_failure),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse) {

		}
	};

	/**
	 * A null result keeps the previously downloaded share info.
	 */
	private KCHttpResult.KCHttpResultListener<JSONObject> mShareResultListener = new KCHttpResult.KCHttpResultListener<JSONObject>() {

		@Override
		public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {

			if (aResult != null) {
				mShareInfo = aResult;
			}
		}
	};

	/**
	 * Called from onResume and again from startShare when no share info has arrived yet.
	 */
	private void downloadShareInfo() {
		mJobService.getShareInfo(mJobId, mShareResultListener, mShareErrorListener);
	}

	/**
	 * Requires mJobId to be numeric, since Integer.valueOf throws otherwise. Without share info it
	 * shows a failure toast and starts another download.
	 */
	private void startShare() {

		if (mShareInfo != null) {
			String shareInfo = mShareInfo.toString();
			KCApiSocial.showShare(this, shareInfo, Integer.valueOf(mJobId));
		} else {
			Toast.makeText(JobDetailActivity.this,
					getString(R.string.share_failure),
					Toast.LENGTH_LONG).show();
			downloadShareInfo();
		}
	}

	/**
	 * Completes the reload step of the chain named by mCurrentAction, and only while that chain is
	 * running. Page loads that no chain started change no task.
	 */
	private void setLoadTaskResult() {
		KCTask loadTask = null;
		switch (getCurrentAction()) {
		case SHARE:
			loadTask = mShareLoadTask;
			break;
		case ADD_FAVORITE:
			loadTask = mAddFavoriteLoadTask;
			break;
		case APPLY_JOB:
			loadTask = mApplyJobLoadTask;
			break;
		default:
			break;
		}

		if (loadTask != null && loadTask.getTaskController().isTaskChainRunning()) {
			loadTask.getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
		}
	}

	/**
	 * Parses the page's job JSON in order. Fields read before a failed source, cooperation_type or
	 * can_apply stay set, all chains except the apply step itself are stopped, and the bar stays
	 * hidden. A failed job_type returns without stopping chains. Only a full parse shows the bar
	 * and completes the pending reload step.
	 */
	KCReturnCallback mJobInfoCallback = new KCReturnCallback() {
		@Override
		public void returnCallback(Object returnParam, KCJSError KCJSError) {
			if (returnParam != null && returnParam instanceof JSONObject) {
				JSONObject job = (JSONObject) returnParam;

				DLog.i(TAG, job.toString());

				try {
					// A missing postList clears both address lists. A malformed entry raises
					// IllegalArgumentException from setAddressList and keeps the entries parsed
					// before it.
					JSONArray postArray = job.getJSONArray("postList");
					setAddressList(postArray);

				} catch (JSONException e) {
					DLog.e(TAG, "解析工作地址信息失败");

					mPostAddressIdList.clear();
					mPostAddressList.clear();
					DLog.e(TAG, e);

				} catch (IllegalArgumentException e) {
					DLog.e(TAG, "解析工作地址信息失败");
				}
				try {
					// Both reads share one try, so a missing contact_person also skips
					// consulting_info and leaves mContactNumber with its previous value.
					setContactPerson(job.getString("contact_person"));
					mContactNumber = job.getString("consulting_info");
				} catch (JSONException e) {
					DLog.e(TAG, "error parsing 'contact_phone' + 'contact_person'");
					setContactPerson(null);
				}
				try {
					mHash = job.getString("hash");
				} catch (JSONException e) {
					DLog.e(TAG, "error parsing 'hash'");
					mHash = null;
				}

                try {
                    mMerchantId = job.getString("user_id");
                } catch (JSONException e) {
                    DLog.e(TAG, "error getting company user_id");
                    mMerchantId = "";
                }

				try {
					// Stored statically for getAllContact and read just below for the preferred
					// number.
					setAllContact(job.getJSONObject("consulting"));
				} catch (JSONException e) {
					DLog.e(TAG, "error parsing 'consulting'");
					setAllContact(null);
				}
				try {
					// One string serves as the enum code and as the key into the consulting
					// object: "0" gives PHONE and reads consulting_no from the "0" entry. A failed
					// lookup leaves mPreferredNumber as it was.
					String preferredType = job.getString("consulting_display");
					mPreferredContactType = ContactType
							.stringToMediaType(preferredType);
					if (mAllContact != null) {
						JSONObject preferredContact = mAllContact
								.getJSONObject(preferredType);
						mPreferredNumber = preferredContact
								.getString("consulting_no");
					}
				} catch (JSONException e) {
					DLog.e(TAG, "error parsing 'consulting_display'");
					mPreferredContactType = ContactType.UNDEFINED;
				}

				// optInt returns 3 when unApplyCount is missing or not numeric.
				mRemainingApplies = job.optInt("unApplyCount", 3);

				try {
					mJobDate = job.getString("date");
				} catch (JSONException e) {
					DLog.e(TAG, "error parsing 'date'");
					mJobDate = null;
				}

				try {
					mJobRequirements.clear();
					JSONArray tagsArray = job.getJSONArray("tab_demand_tags");
					int size = tagsArray.length();
					for (int i = 0; i < size; i++) {
						String requirement = tagsArray.getString(i);
						// JSON nulls come back from getString as the text "null", so those tags
						// are dropped.
						if (!"null".equals(requirement)) {
							mJobRequirements.add(requirement);
						}
					}
				} catch (JSONException e) {
					DLog.e(TAG, "error parsing 'tab_demand_tags'");
					mJobRequirements.clear();
				}

				try {
					mIsFavorite = job.getBoolean("isCollectedPost");
				} catch (JSONException e) {
					DLog.e(TAG, "error parsing 'isCollectedPost'");
					mIsFavorite = false;
				}

				try {
					mJobTitle = job.getString("title");
				} catch (JSONException e) {
					DLog.e(TAG, "error parsing 'title'");
					mJobTitle = "";
				}

                try {
                    // A missing id leaves no discussion, and CreateImGroupTask creates one when a
                    // chain runs.
                    setDiscussionId(job.getString("im_group_id"));
                } catch (JSONException e) {
                    DLog.e(TAG, "error parsing 'im_group_id'" + e);
                    setDiscussionId(null);
                }

				try {
					// All three ints are required. Example: source 2, cooperation_type 1,
					// company_is_active 1 gives ZHUA_QU_ACTIVATED.
					int source = job.getInt("source");
					int cooperation_type = job.getInt("cooperation_type");
					int company_is_active = job.getInt("company_is_active");
					mJobType = getJobType(source, cooperation_type,
							company_is_active);
					DLog.d(TAG, "JobType = " + String.valueOf(mJobType));

				} catch (JSONException e) {
					DLog.e(TAG, "error parsing 'source' + 'cooperation_type'");
					mJobType = JobType.UNDEFINED;
					DLog.e(TAG, e);
					stopAllTasks();
					return;
				}

				try {
					// 整理报名信息
					String canApplyStr = job.getString("can_apply");
					// Example: "-104" gives ALREADY_APPLIED, and updateApplyButton turns the
					// button into an enabled cancel button.
					ApplyStatus applyStatus = ApplyStatus
							.stringToApplyStatus(canApplyStr);
					// Kept as the baseline that onBackPressed compares against.
					mFirstApplyStatus = applyStatus;
					updateApplyButton(applyStatus);
				} catch (JSONException e) {
					DLog.e(TAG, "error parsing 'can_apply'");
					mApplyStatus = ApplyStatus.UNDEFINED;

					DLog.e(TAG, e);
					stopAllTasks();
					return;
				}
				try {
					// Feeds the mini-resume parameters and the ApplySuccess URI.
					job_type = job.getString("job_type");
				} catch (JSONException e) {
					DLog.e(TAG, "error parsing 'job_type'");
					DLog.e(TAG, e);
					return;
				}
				// Reached only when job type, apply status and job_type all parsed.
				configButtons();
				showBottomBar(true);
				// Completes the reload step the running chain is waiting on, letting it move to
				// its next dependency.
				setLoadTaskResult();
			} else {
				// A null or non-object result leaves the bar hidden and completes no pending
				// reload step.
				DLog.e(TAG, "ERROR get job detail info from H5");
				mApplyStatus = ApplyStatus.UNDEFINED;
				mJobType = JobType.UNDEFINED;
			}
		}
	};

	private void getJobInfo() {
		// The result arrives asynchronously in mJobInfoCallback.
		KCJSCompileExecutor.compileFunction(getWebView(), mJobInfoCallback, JS_FUNCTION_GET_JOB_INFO);
	}

	/**
	 * Only a can_apply of -104 in the reply counts as success; any other value changes nothing. On
	 * an error, the code in the response body sets the button.
	 */
	private void applyJob(String jobId, String postId, String invitationCode,
			String caSource) {
		mJobService.applyJob(jobId, postId, invitationCode, caSource,
				new KCHttpResult.KCHttpResultListener<JSONObject>() {

					@Override
					public void onHttpResult(KCHttpResponse aResponse, final JSONObject aResult) {

						DLog.i(TAG, "applyJob Ok: " + aResult.toString());
						try {
							String status = aResult.getString("can_apply");
							if (ApplyStatus.stringToApplyStatus(status) == ApplyStatus.ALREADY_APPLIED) {
								// 报名成功，切换按钮状态及样式
								ToastUtil.showToast(JobDetailActivity.this,
                                        getString(R.string.apply_success));
								updateApplyButton(ApplyStatus.ALREADY_APPLIED);
                                // Marks the invitation for this job as accepted.
                                JobInvitationManager.getInstance().accept(jobId);
								// Unactivated scraped jobs go to the ApplySuccess URI with job_id
								// and job_type; other jobs open the IM chat when a group exists.
								if (mJobType == JobType.ZHUA_QU_UNACTIVATED) {
									String url = "evlalor://ApplySuccess"
											+ "?job_id=" + mJobId + "&" + "job_type=" + job_type;

									KCUriDispatcher.dispatcher(url);
								}
								else if (isDiscussionExist()) {
                                    startDiscussionChat(mImGroupId, mJobTitle);
                                }
                                else {
                                    DLog.e(TAG, "apply job OK but no IM chat to use, eh??");
                                }

								// 延迟刷新联系商家按钮、按钮布局及剩余报名次数
								Handler handler = new Handler();
								// After 400 ms the call button and layout are refreshed, now
								// showing the call button for ALREADY_APPLIED, and the count
								// drops, for example from 3 to 2.
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {

										configCallButton();
										configButtonLayout();
										mRemainingApplies--;
									}
								}, 400);
							}
						} catch (JSONException e) {
							DLog.e(TAG, e);
						}
					}
				}, new KCHttpListener() {

					@Override
					public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

					}

					@Override
					public void onHttpError(KCNetError error) {
						if (error != null) {
							DLog.e(TAG, "applyJob failure: " + error.toString());
							// The body is decoded as UTF-8 JSON with name, message and code. Any
							// failure is logged and leaves the button as it was.
							if (error.networkResponse != null) {
								try {
									String jsonString = new String(
											error.networkResponse.getContent(),
											"utf-8");
									JSONObject err = new JSONObject(jsonString);
									String name = err.getString("name");
									String message = err.getString("message");
									String code = err.getString("code");
									DLog.i(TAG, "applyJob() name:" + name + " message:" + message + " code:" + code);
									// Example: code "-106" gives TOO_MANY_APPLY with a disabled
									// button, while an unknown code such as "-200" gives UNDEFINED
									// and an enabled apply button.
									updateApplyButton(code);
								} catch (Exception e) {
									DLog.e(TAG, e);
								}
							}
						}
					}

					@Override
					public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse) {

					}
				});
	}

	/**
	 * A can_apply of "1" means the cancellation went through. Other values, parse errors and HTTP
	 * errors re-enable the button.
	 */
	private void cancelJob(String id) {
		mJobService.cancelJob(id, new KCHttpResult.KCHttpResultListener<JSONObject>() {

			@Override
			public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
				DLog.i(TAG, "cancelJob ok: " + aResult.toString());
				try {
					String canApply = aResult.getString("can_apply");
					if ("1".equals(canApply)) {
						ToastUtil.showToast(JobDetailActivity.this, getString(R.string.cancel_job_success));

						// Example: with 0 applies left the button shows TOO_MANY_APPLY and is
						// disabled; with 2 left it returns to ACCEPT_APPLY.
						if (mRemainingApplies > 0) {
							updateApplyButton(ApplyStatus.ACCEPT_APPLY);
						} else {
							updateApplyButton(ApplyStatus.TOO_MANY_APPLY);
						}
						// 取消报名后,再重新设置按钮
						configButtonLayout();
						configCallButton();

					} else {
						mApplyButton.setEnabled(true);
					}
				} catch (JSONException e) {
					DLog.e(TAG, e);
					mApplyButton.setEnabled(true);
				}

			}
		}, new KCHttpListener() {

			@Override
			public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

			}

			@Override
			public void onHttpError(KCNetError aError) {
				DLog.e(TAG, "cancelJob Failure: " + aError.toString());
				mApplyButton.setEnabled(true);
			}

			@Override
			public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse) {

			}
		});
	}

	private String getJobDateText() {
		// Null and empty both become "".
		return TextUtils.isEmpty(mJobDate) ? "" : mJobDate;
	}

	private String getJobRequirementText() {
		// Each tag is followed by a space: ["A", "B"] gives "A B ", and an empty list gives "".
		StringBuilder result = new StringBuilder();
		for (String tag : mJobRequirements) {
			result.append(tag);
			result.append(" ");
		}
		return result.toString();
	}

	private void showAddressListPopWindow() {
		// A new dialog is built on every call, anchored to the bottom bar. mApplyJobTask later
		// reads its selected index.
		mConfirmApplyDialog = new ApplyConfirmDialog(this, mBottomBar);

		// Example: with mRemainingApplies 3, the count 3 is formatted into the remaining-applies
		// text.
		String remaining = String.format(
                getString(R.string.remaining_applies_of_the_day),
                mRemainingApplies);
        mConfirmApplyDialog.setParam(mPostAddressList, remaining,
                getJobDateText(), getJobRequirementText());
        // OK reports SUCCESS for the confirm step, so the apply chain can reach mApplyJobTask.
        mConfirmApplyDialog.setOkButtonListener(new View.OnClickListener() {

            @Override
			public void onClick(View v) {
				mShowConfirmDialogTask.getTaskController()
						.setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
			}
		});
        // Cancel reports FAILED, so the apply chain does not reach mApplyJobTask.
        mConfirmApplyDialog.setCancelButtonListener(new View.OnClickListener() {

            @Override
			public void onClick(View v) {
				mShowConfirmDialogTask.getTaskController()
						.setCurrentTaskResult(KCTaskStatus.FAILED, null);
			}
		});
		// When the activity is gone, no dialog is shown and the confirm step is left without a
		// result.
		if (isActivityRunning) {
			mConfirmApplyDialog.show();
		}

	}

	/**
	 * hide() keeps the instance, so mApplyJobTask can still read the selection after a resume.
	 */
	private void hideConfirmDialogIfShowing() {
		// 当前Activityadd 了一个 confirm dialog时, 需要hide
		if (mConfirmApplyDialog != null && mConfirmApplyDialog.isShowing()) {
			mConfirmApplyDialog.hide();
		}
	}

	/**
	 * Only called with true in this class. LoginAndResume and Resume report the same label.
	 */
	private void eventApplyJob(boolean ok) {
		// 按报名步骤上报事件
        String s;
        if (ok) {
            s = "确认";
        } else {
            s = "取消";
        }
		switch (applyStep) {
            case Login:
                EventManager.event("职位详情页_确认报名界面", "登录界面", "报名状态", s);
			break;
            case LoginAndResume:
                EventManager.event("职位详情页_确认报名界面", "简历界面", "报名状态", s);
			break;
            case Resume:
                EventManager.event("职位详情页_确认报名界面", "简历界面", "报名状态", s);
			break;
            case None:
                EventManager.event("职位详情页_确认报名界面", "点击报名按钮", "报名状态", s);
                break;
		}
        // Reset so a later application reports None unless the step is set again.
        applyStep = ApplyJobStep.None;
	}

    /**
     * Empty numbers get a toast. Otherwise a confirm dialog titled with the number dials on
     * confirm, and both buttons report an event.
     */
    private void showDialDialog(final String tel) {
		if (isActivityRunning) {
            if (TextUtils.isEmpty(tel)) {
                Toast.makeText(JobDetailActivity.this, "获取不到联系方式", Toast.LENGTH_SHORT).show();
            } else {
                android.app.Dialog confirmDialog = new SimpleDialog.Builder(
                        JobDetailActivity.this)
                        .setType(SimpleDialog.CONFIRM)
                        .setDialogTopImg(
                                R.drawable.simple_dialog_topimg_contact_business)
                        .setTitle(tel)
                        .setPositiveButtonListener(getString(R.string.dial),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        makePhoneCall(tel);
                                        EventManager.event("职位详情页_点击拨打电话按钮", "登录用户", getString(R.string.dial), getString(R.string.confirm_ok));
                                    }
                                }
                                )
                        .setNegativeButtonListener(getString(R.string.confirm_cancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EventManager.event("职位详情页_点击拨打电话按钮", "登录用户", getString(R.string.dial), getString(R.string.confirm_cancel));
                                    }
                                }).create();
                confirmDialog.show();
            }
		}
	}

	private void makePhoneCall(String tel) {
		// ACTION_CALL dials directly, and any exception from starting it is logged.
		try {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                    + tel));
			startActivity(callIntent);
		} catch (Exception e) {
			DLog.e(TAG, e);
		}
	}

	private void updateApplyButton(ApplyStatus applyStatus) {
		// Stored before the switch so configButtonLayout sees the new status.
		mApplyStatus = applyStatus;

		switch (applyStatus) {
		case ALREADY_APPLIED:
			mApplyButton.setText(getString(R.string.cancel_apply_job));
            // 已报名时可取消报名
            mApplyButton.setEnabled(true);
			break;
		case TOO_MANY_APPLY:
			mApplyButton.setText(getString(R.string.apply_job_too_many));
			mApplyButton.setEnabled(false);
			break;
		case APPLY_FULL:
			mApplyButton.setText(getString(R.string.apply_job_full));
			mApplyButton.setEnabled(false);
			break;
		case JOB_OUTDATED:
			mApplyButton.setText(getString(R.string.apply_job_outdated));
			mApplyButton.setEnabled(false);
			break;
		case ACCEPT_APPLY:
			mApplyButton.setText(getString(R.string.apply_job));
			mApplyButton.setEnabled(true);
			break;
		case BOY_ONLY:
			mApplyButton.setText(getString(R.string.apply_job_boy_only));
			mApplyButton.setEnabled(false);
			break;
		case GIRL_ONLY:
			mApplyButton.setText(getString(R.string.apply_job_girl_only));
			mApplyButton.setEnabled(false);
			break;
		case STUDENT_ONLY:
			mApplyButton.setText(getString(R.string.apply_job_student_only));
			mApplyButton.setEnabled(false);
			break;
		case NON_STUDENT:
			mApplyButton.setText(getString(R.string.apply_job_non_student));
			mApplyButton.setEnabled(false);
			break;
		case INCOMPLETE_RESUME:
			mApplyButton.setText(getString(R.string.apply_job));
			mApplyButton.setEnabled(true);
			break;
		// Covers NOT_LOGIN, JOB_NOT_FOUND, DB_FAILURE, APPLY_CANCELLED, REJECTED,
		// WRONG_INVITATION_CODE and UNDEFINED, which all leave the apply button enabled.
		default:
			mApplyButton.setText(getString(R.string.apply_job));
			mApplyButton.setEnabled(true);
			break;
		}

		// 已报名时"取消报名"按钮样式
        if (applyStatus == ApplyStatus.ALREADY_APPLIED) {
            mApplyButton.setBackgroundResource(R.drawable.cancel_button_background_selector_no_radius);
            mApplyButtonDivider.setVisibility(View.VISIBLE);
        } else {
			mApplyButton.setBackgroundResource(R.drawable.apply_job_button_selector);
			mApplyButtonDivider.setVisibility(View.GONE);
		}
	}

	private void updateApplyButton(String status) {
		// Example: "-107" gives APPLY_FULL, which disables the button.
		ApplyStatus applyStatus = ApplyStatus.stringToApplyStatus(status);
		updateApplyButton(applyStatus);
	}

	private void getCacheStatus() {

		// Sends the job id and the page hash and logs the reply. Errors are only logged.
		mJobService.getDetailCacheStatus(mJobId, mHash,
				new KCHttpResult.KCHttpResultListener<String>() {

					@Override
					public void onHttpResult(KCHttpResponse aResponse, String aResult) {
						if (aResult != null) {
							try {
								JSONObject json = new JSONObject(aResult);
								json.getBoolean("is_old");
							} catch (JSONException e) {
								DLog.e(TAG, e);
							}
							DLog.i(TAG, "getCacheStatus() : " + aResult);
						}
					}

				}, new KCHttpListener() {

					@Override
					public void onHttpComplete(KCHttpRequest<?> aRequest, KCHttpResponse aResponse) {

					}

					@Override
					public void onHttpError(KCNetError aError) {
						DLog.e(TAG, "getCacheStatus() " + "couldn't get cache status");
					}

					@Override
					public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {

					}
				});

	}

	/**
	 * 各种各样的按钮初始化状态
	 */
	private void configButtons() {
		// Runs after updateApplyButton and getJobType have set the status and type these methods
		// read.
		configButtonLayout();
        configFavoriteButton();
        configCallButton();
	}

	/**
	 * 初始化按钮的布局
	 */
	private void configButtonLayout() {
        // Each known job type uses the same rules. ALREADY_APPLIED shows call and favorite,
        // JOB_OUTDATED hides both, and any other status shows favorite only. UNDEFINED leaves
        // visibility as it was.
        switch (mJobType) {
            case DAI_ZHAO:
            case BAO_ZHAO:
                // 代招
                switch (mApplyStatus) {
                    case ALREADY_APPLIED:
                        showCallButton(true);
                        showFavoriteButton(true);
                        break;
                    case JOB_OUTDATED:
                        showCallButton(false);
                        showFavoriteButton(false);
                        break;
                    default:
                        showCallButton(false);
                        showFavoriteButton(true);
                        break;
                }
                break;
            case PU_ZHAO:
                // 普招
            case ZHUA_QU_ACTIVATED:
                // 抓取型（已激活）
                switch (mApplyStatus) {
                    case ALREADY_APPLIED:
                        showCallButton(true);
                        showFavoriteButton(true);
                        break;
                    case JOB_OUTDATED:
                        showCallButton(false);
                        showFavoriteButton(false);
                        break;
                    default:
                        showCallButton(false);
                        showFavoriteButton(true);
                        break;
                }
                break;
            case ZHUA_QU_UNACTIVATED:
                // 抓取型（未激活）
                switch (mApplyStatus) {
                    case ALREADY_APPLIED:
                        showCallButton(true);
                        showFavoriteButton(true);
                        break;
                    case JOB_OUTDATED:
                        showCallButton(false);
                        showFavoriteButton(false);
                        break;
                    default:
                        showCallButton(false);
                        showFavoriteButton(true);
                        break;
                }
                break;
            default:
                break;
        }
    }

	private void configFavoriteButton() {
		// Checks the button and image for null, then sets the icon and text from mIsFavorite.
		if (null != mFavoriteButton && mFavoriteButtonImage != null) {
			if (mIsFavorite) {
				mFavoriteButtonImage
						.setImageResource(R.drawable.icon_favorite_added);
				mFavoriteButtonText.setText(getString(R.string.already_add_favorite));
			} else {
				mFavoriteButtonImage
						.setImageResource(R.drawable.icon_favorite_not_added);
				mFavoriteButtonText.setText(getString(R.string.add_favorite));
			}
		} else {
			DLog.e(TAG, "configFavoriteButton() 收藏按钮widget指针为null");
		}
	}

	private void initMiniResumeTask() {
		// job_type stays null until the page JSON provides it.
		Map<String, String> map = new HashMap<String, String>();
		map.put("job_type", job_type);
		map.put("job_id", mJobId);
		mMiniResumeTask.setParam(map);
	}

	private void configCallButton() {
		// Only unactivated scraped jobs show the phone style, which matches the dialing branch in
		// mCallButtonListener.
		if (mJobType == JobType.ZHUA_QU_UNACTIVATED) {
			// 抓取未激活帖子联系电话呼叫
			mCallButtonImage.setImageResource(R.drawable.icon_call);
            mCallButtonText.setText(getString(R.string.contact_company_by_phone));
        } else {
			// 其他情况都是IM联系商家
			mCallButtonImage.setImageResource(R.drawable.icon_consult);
            mCallButtonText.setText(getString(R.string.contact_company_by_im));
		}
	}

	/**
	 * The divider follows the button, so hiding the call button also hides its separator.
	 */
	private void showCallButton(boolean show) {
		int visibility;
        if (show) {
            visibility = View.VISIBLE;
        } else {
			visibility = View.GONE;
		}
		mCallButton.setVisibility(visibility);
		mCallButtonDivider.setVisibility(visibility);
	}

	private void showFavoriteButton(boolean show) {
		int visibility;
        if (show) {
            visibility = View.VISIBLE;
        } else {
			visibility = View.GONE;
		}
		mFavoriteButton.setVisibility(visibility);
	}

	private JobType getJobType(int source, int cooperation_type,
			int tizhuapost_recruitment_status) {
		JobType retval = JobType.UNDEFINED;

        // A non-zero source with cooperation_type 1 means a scraped post. Examples: source 0, type
        // 2 gives DAI_ZHAO; source 0, type 4 gives UNDEFINED; source 3, type 3 gives BAO_ZHAO.
        if (source != 0 && cooperation_type == 1) {
			// 抓取类型帖子
            if (tizhuapost_recruitment_status == 1) {
                retval = JobType.ZHUA_QU_ACTIVATED;
			} else {
                retval = JobType.ZHUA_QU_UNACTIVATED;
            }
        } else {
			switch (cooperation_type) {
			case 1:
				// 普招类型帖子
				retval = JobType.PU_ZHAO;
				break;
			case 2:
				// 代招类型帖子
				retval = JobType.DAI_ZHAO;
				break;
			case 3:
				// 包招类型帖子
				retval = JobType.BAO_ZHAO;
				break;
			}
		}
		return retval;
	}

    /**
	 * 设置工作地址列表
	 * 
	 * @param address
	 *            地址列表
	 * @throws IllegalArgumentException 地址列表为空或解析失败
	 */
	private void setAddressList(JSONArray address)
			throws IllegalArgumentException {
        // A null array is rejected before the lists are cleared, so the old addresses survive it.
        if (address == null) {
            throw new IllegalArgumentException("获取工作地址信息失败！");
        }

		// Both lists are cleared and filled together, so index i names the same post in each.
		mPostAddressIdList.clear();
		mPostAddressList.clear();
		try {
			JSONObject currentAddress;

			for (int i = 0; i < address.length(); i++) {
				// A bad entry stops the loop; entries added before it remain and
				// IllegalArgumentException is thrown.
				currentAddress = address.getJSONObject(i);
                String postId = currentAddress.getString("postId");
				String postName = currentAddress.getString("name");
                mPostAddressIdList.add(postId);
				mPostAddressList.add(postName);
			}
		} catch (JSONException e) {
			DLog.e(TAG, "解析工作地址信息失败");
			DLog.e(TAG, e);
			throw new IllegalArgumentException("解析工作地址信息失败！");
		}
	}

	/**
	 * Built only by getJobType from the page's source, cooperation_type and company_is_active. The
	 * codes are returned only through code().
	 */
	private enum JobType {
		PU_ZHAO(0), // 普招
		DAI_ZHAO(1), // 代招
		BAO_ZHAO(2), // 包招
		ZHUA_QU_UNACTIVATED(3), // 未激活抓取帖子
		ZHUA_QU_ACTIVATED(4), // 激活抓取帖子
		UNDEFINED(-1); // 未知抓取帖子

		private int mCode;

		JobType(int code) {
			mCode = code;
		}

		public int code() {
			return mCode;
		}
	}

	/**
	 * The codes match the can_apply values the server sends, which stringToApplyStatus maps to
	 * these constants.
	 */
	private enum ApplyStatus {
		NOT_LOGIN(-100), // 没有登录
		INCOMPLETE_RESUME(-101), // 简历信息不完整
		JOB_NOT_FOUND(-102), // 没有找到职位
		DB_FAILURE(-103), // 操作数据库出错
		ALREADY_APPLIED(-104), // 已经报过名
		APPLY_CANCELLED(-105), // 取消报名
		TOO_MANY_APPLY(-106), // 超过报名次数
		APPLY_FULL(-107), // 报名人数满
		REJECTED(-108), // 拒绝此人报名
        JOB_OUTDATED(-122), // 职位已过期
		WRONG_INVITATION_CODE(-123), // 邀请码-不匹配
		BOY_ONLY(-124), // 职位要求：男生
		GIRL_ONLY(-125), // 职位要求：女生
		STUDENT_ONLY(-126), // 职位要求：学生
		NON_STUDENT(-127), // 职位要求：社会人士
		ACCEPT_APPLY(1), // 可以报名
		UNDEFINED(-999); // 未知可报名状态

		private int mCode;

		ApplyStatus(int code) {
			mCode = code;
		}

		public int code() {
			return mCode;
		}

		/**
		 * Null or empty gives UNDEFINED, and non-numeric text makes Integer.parseInt throw
		 * NumberFormatException. Example: "-124" gives BOY_ONLY, and "7" gives UNDEFINED.
		 */
		public static ApplyStatus stringToApplyStatus(String status) {
			ApplyStatus retval;

			if (!TextUtils.isEmpty(status)) {
				switch (Integer.parseInt(status)) {
					case 1:
						retval = ACCEPT_APPLY;
						break;
					// 服务端返回负数错误码
					case -100:
						retval = ACCEPT_APPLY;
						break;
					case -101:
						retval = INCOMPLETE_RESUME;
						break;
					case -102:
						retval = JOB_NOT_FOUND;
						break;
					case -103:
						retval = DB_FAILURE;
						break;
					case -104:
						retval = ALREADY_APPLIED;
						break;
					case -105:
						retval = APPLY_CANCELLED;
						break;
					case -106:
						retval = TOO_MANY_APPLY;
						break;
					case -107:
						retval = APPLY_FULL;
						break;
					case -108:
						retval = REJECTED;
						break;
                    case -122:
                        retval = JOB_OUTDATED;
                        break;
					case -123:
						retval = WRONG_INVITATION_CODE;
						break;
					case -124:
						retval = BOY_ONLY;
						break;
					case -125:
						retval = GIRL_ONLY;
						break;
					case -126:
						retval = STUDENT_ONLY;
						break;
					case -127:
						retval = NON_STUDENT;
						break;
					default:
						retval = UNDEFINED;
						break;
				}
			} else {
				retval = UNDEFINED;
			}

			return retval;
		}

	}

	/**
	 * Parsed from consulting_display into mPreferredContactType.
	 */
	private enum ContactType {
		PHONE(0), // 电话
		WECHAT(1), // 微信
		QQ(2), // QQ
		UNDEFINED(-1);

		private int mCode;

		ContactType(int code) {
			mCode = code;
		}

		public int code() {
			return mCode;
		}

		/**
		 * Only "0", "1" and "2" map to a type; empty or other numbers give UNDEFINED.
		 */
		public static ContactType stringToMediaType(String status) {
			ContactType retval;

			if (!TextUtils.isEmpty(status)) {
				switch (Integer.parseInt(status)) {
				case 0:
					retval = PHONE;
					break;
				case 1:
					retval = WECHAT;
					break;
				case 2:
					retval = QQ;
					break;
				default:
					retval = UNDEFINED;
					break;
				}
			} else {
				retval = UNDEFINED;
			}

			return retval;
		}

		/**
		 * Labels by code, so UNDEFINED with -1 falls to the unknown label.
		 */
		@Override
		public String toString() {
			String retval = null;

			switch (mCode) {
			case 0:
				retval = "电话";
				break;
			case 1:
				retval = "微信";
				break;
			case 2:
				retval = "QQ";
				break;
			default:
				retval = "未知";
				break;
			}

			return retval;
		}
	}

	/**
	 * Does nothing until onOtherChanged has bound the bar.
	 */
	private void showBottomBar(boolean show) {
		if (mBottomBar != null) {
			int visibility;
            if (show) {
                visibility = View.VISIBLE;
            } else {
				visibility = View.GONE;
			}
			mBottomBar.setVisibility(visibility);
		}
	}

	/**
	 * Returns the contact person from the latest parse by any instance, or null.
	 */
	public static String getContactPerson() {
		return mContactPerson;
	}

	private static void setContactPerson(String contactPerson) {
		mContactPerson = contactPerson;
	}

	/**
	 * Returns the consulting object from the latest parse by any instance, or null.
	 */
	public static JSONObject getAllContact() {
		return mAllContact;
	}

	private static void setAllContact(JSONObject allContact) {
		mAllContact = allContact;
	}

    /**
     * Shared group step of the apply and contact chains. A known group id succeeds at once;
     * otherwise it creates a discussion for the logged-in user.
     */
    private class CreateImGroupTask extends KCTask {
        @Override
        public void run() {
            if (isDiscussionExist()) {
                getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
            } else {
                // With an empty user id no result is set here, and the waiting chain keeps
                // waiting.
                String userId = UCenterDataManger.getInstance().getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    // 创建IM group，并完成与“工作-用户”的绑定
                    createDiscussion(userId, this);
                }
            }
        }
    }
}
