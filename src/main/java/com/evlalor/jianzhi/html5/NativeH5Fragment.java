/*
 * Once the host activity exists, loads the address passed in its intent extra "extra_urd", and
 * repeats that load when the retry control is tapped.
 */
package com.evlalor.jianzhi.html5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evlalor.jianzhi.http.ResultState;

public class NativeH5Fragment extends H5BaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadUrl();
    }

    @Override
    public void loadUrl() {
        String uri = mParentActivity.getIntent().getStringExtra("extra_urd");
        // A missing or empty extra loads nothing and leaves the web view as it was.
        if (!TextUtils.isEmpty(uri)) {
            mWebView.loadUrl(uri);
        }
    }

    @Override
    protected boolean isHideTitle() {
        return false;
    }

    @Override
    protected View.OnClickListener getReTryListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes load state 1003 first, then repeats the same intent-driven load.
                NativeH5Fragment.this.updateLoadState(new ResultState(1003));
                loadUrl();
            }
        };
    }
}
