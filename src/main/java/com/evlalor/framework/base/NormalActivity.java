/*
 * A base activity that adds itself to the framework activity stack on create and removes itself in
 * finish, where it also finishes its TaskContainerProxy. It reads two intent extras: a follow-up
 * URI that invokeAfterUrd dispatches later, and a flag saying a page view was already counted. It
 * tracks whether it is stopped, ignores back presses while stopped, and provides helpers that find
 * visible or URL-matched fragments and forward activity results to visible fragments.
 */
package com.evlalor.framework.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.task.TaskContainerProxy;
import com.evlalor.gui.common.activity.BaseActivity;
import com.kercer.kercore.task.KCTaskExecutor;
import com.kercer.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;

import java.util.List;

public class NormalActivity extends BaseActivity {

	public static final String AFTER_URD = "afterUrd";
	public static final String PV_KEY = "hasAddPV";
	/**
	 * True from onStop until the next onResume.
	 */
	private boolean isSaved = false;
	private TaskContainerProxy taskContainerProxy;
	/**
	 * Starts from the PV_KEY intent extra, defaulting to false.
	 */
	private boolean hasAddPV = false; // 是否添加过PV了
	private String mAfter_Urd;// 跳转到这一页完后的跳转链接

	public boolean isHasAddPV() {
		return hasAddPV;
	}

	public void setHasAddPV(boolean hasAddPV) {
		this.hasAddPV = hasAddPV;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskContainerProxy = new TaskContainerProxy();//默认容器初始化
		mAfter_Urd = getIntent().getStringExtra(NormalActivity.AFTER_URD);
		FrameWorkEnv.getActivityStack().addActivity(this);
		hasAddPV = getIntent().getBooleanExtra(PV_KEY, false);
	}

	public TaskContainerProxy getTaskContainerProxy() {
		return taskContainerProxy;
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityStack.onResume();
		isSaved = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityStack.onStop();
		isSaved = true;
	}

	@Override
	public void finish() {
		FrameWorkEnv.getActivityStack().removeActivity(this);
		taskContainerProxy.finish();
		super.finish();
	}

	public boolean isSaved() {
		return isSaved;
	}

	@Override
	public void onBackPressed() {
		// Back presses are ignored between onStop and onResume.
		if (!isSaved) super.onBackPressed();
	}

	/**
	 * 调用页面跳转链接
	 * @return boolean
	 */
	public boolean invokeAfterUrd() {
		// Returns true when a dispatch was scheduled. The URI is dispatched 200 ms later and then
		// cleared, so later calls return false once it has run.
		if (!TextUtils.isEmpty(mAfter_Urd)) {
			KCTaskExecutor.scheduleTaskOnUiThread(200, new Runnable() {
				@Override
				public void run() {
					Log.d("H5BaseActivity", "mAfter_Urd = " + mAfter_Urd);
					KCUriDispatcher.dispatcher(mAfter_Urd);
					mAfter_Urd = "";
				}
			});
			return true;
		} else {
			return false;
		}
	}

	public Fragment getCurrentShowingFragment() {
		if (getSupportFragmentManager() == null || getSupportFragmentManager().getFragments() == null) {
			return null;
		}
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		// Returns the first fragment, in the fragment manager's list order, that is not hidden.
		for (Fragment f : fragments) {
			if (!f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	/**
	 * 根据url获取fragment
	 */
	public Fragment getCurrentFragment(String aUrl) {
		if (getSupportFragmentManager() == null || getSupportFragmentManager().getFragments() == null) {
			return null;
		}
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment f : fragments) {
			if (f instanceof H5BaseFragment) {
				H5BaseFragment h5f = (H5BaseFragment) f;
				// Matches only on exact string equality with the web view's original URL; non-H5
				// fragments are skipped.
				if (h5f.getWebView() != null && h5f.getWebView().getOriginalUrl() != null && h5f.getWebView().getOriginalUrl().equals(aUrl)) {
					return f;
				}
			}

		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (getSupportFragmentManager() == null || getSupportFragmentManager().getFragments() == null) {
			return ;
		}
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		// Only fragments that are not hidden receive the result.
		for (Fragment f : fragments) {
			if (!f.isHidden()) {
				f.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * 是否有跳转链接
	 */
	public boolean hasAfterUrd() {
		return !TextUtils.isEmpty(mAfter_Urd);
	}
}
