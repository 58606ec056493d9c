/*
 * Opens the job-address H5 page in a NativeH5Activity and passes the job_id extra through to the
 * page as a URL query parameter.
 */
package com.evlalor.jianzhi.urd.actions;

import android.content.Intent;
import android.net.Uri;

import com.evlalor.framework.base.NativeH5Activity;
import com.kercer.kerkeeplus.urd.KCBaseUrdAction;
import com.kercer.kernet.uri.KCNameValuePair;

import java.util.List;

public class JobAddressAction extends KCBaseUrdAction<NativeH5Activity> {
    private static final String TAG = "JobAddressAction";


    @Override
    public String defaultH5Path() {
        return "/modules/jobaddress/jobaddress.html";
    }

    @Override
    public void invokeAction(List<KCNameValuePair> list, Object[] objects) {
        execAction();
    }

    /**
     * The page reads job_id from its URL's query, so it is appended to extraLoadUrl.
     */
    @Override
    protected void onBuildIntent(Intent intent) {
        String jobId = intent.getStringExtra("job_id");
        // With no job_id extra the load URL is left unchanged. The id is percent-encoded, so a
        // job_id of "12 3" is appended as "?job_id=12%203".
        if (jobId != null) {
            intent.putExtra(EXTRA_LOAD_URL, intent.getStringExtra(EXTRA_LOAD_URL) + "?job_id=" + Uri.encode(jobId));
        }
    }
}
