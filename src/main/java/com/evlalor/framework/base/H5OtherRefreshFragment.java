/*
 * A variant of H5BaseFragment that uses the fragment_other layout and, when placing the extra
 * container, positions the web view itself rather than the refresh layout. It turns off the base
 * class's default setup before calling super.onActivityCreated, then runs the same initView,
 * setListener, initData and loadData sequence once against its own layout.
 */
package com.evlalor.framework.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evlalor.framework.R;

public class H5OtherRefreshFragment extends H5BaseFragment {

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// Must come before super.onActivityCreated, or the base class would also inflate its
		// default layout and load the page.
		setUseDefaultLayout(false);
		super.onActivityCreated(savedInstanceState);
		setContentLayoutId(R.layout.fragment_other);
		initView(mContentContainer);

		setListener();

		initData();
		loadData();


	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		if (mRefreshLayout!=null) {
			// Marks the refresh layout as wrapping a web view.
			mRefreshLayout.setIsWebViewWrapper(true);
		}

	}

	@Override
	public void setRefreshEnable(boolean b) {
		if (getRefreshLayout() != null) {
			getRefreshLayout().setEnabled(b);
		}
	}


	@Override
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
						mWebView.setLayoutParams(refreshLp);
						mOtherContainer.setLayoutParams(otherLp);
						currentOtherPosition = OtherPosition.TOP;
					}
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
						mWebView.setLayoutParams(refreshLp);
						mOtherContainer.setLayoutParams(otherLp);
						currentOtherPosition = OtherPosition.BOTTOM;
					}
				}
				break;
			default:
				// Any value other than TOP is laid out the same as BOTTOM.
				if (currentOtherPosition != op) {// 和之前不一样才改变参数
					if (mOtherContainer != null) {
						RelativeLayout.LayoutParams otherLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						otherLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						RelativeLayout.LayoutParams refreshLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						if (!isFloating) {
							refreshLp.addRule(RelativeLayout.ABOVE, R.id.mOtherContainer);
						}
						mWebView.setLayoutParams(refreshLp);
						mOtherContainer.setLayoutParams(otherLp);
						currentOtherPosition = OtherPosition.BOTTOM;
					}
				}
				break;
		}
	}

}
