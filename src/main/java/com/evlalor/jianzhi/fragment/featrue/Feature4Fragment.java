/*
 * Last welcome page: the inherited layout setup plus an enter button.
 */
package com.evlalor.jianzhi.fragment.featrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.activity.tab.MainTabActivity;

/**
 * 欢迎页最后一页：“立即进入”打开主页并关闭欢迎页
 */
public class Feature4Fragment extends Feature1Fragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feature4;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The base call sets the content layout before the button is looked up.
        super.onActivityCreated(savedInstanceState);
        // A missing container or button leaves the page without a click handler rather than
        // throwing.
        View enter = mContentContainer != null ? mContentContainer.findViewById(R.id.mEnterBtn) : null;
        if (enter != null) {
            enter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment may already be detached when clicked; then the click does
                    // nothing.
                    if (getParentActivity() != null) {
                        startActivity(new Intent(getParentActivity(), MainTabActivity.class));
                        // Finishing the welcome activity keeps Back from returning to it.
                        getParentActivity().finish();
                    }
                }
            });
        }
    }
}
