/*
 * Renders job list rows from one layout with a single view type. Each row shows the title, area,
 * salary with its type, date range and apply status of its Job. The row image loads
 * asynchronously. The holder remembers which job it is showing, so a late bitmap is applied only
 * if the recycled row still shows the same job. The status background is picked from the apply
 * status.
 */
package com.evlalor.jianzhi.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlalor.framework.net.KCError;
import com.evlalor.framework.net.KCImageMgr;
import com.evlalor.framework.net.KCListener;
import com.evlalor.jianzhi.JZApplication;
import com.evlalor.jianzhi.R;
import com.evlalor.jianzhi.adapter.base.MBaseAdapter;
import com.evlalor.jianzhi.domain.Job;

import java.util.HashMap;
import java.util.List;

/**
 * Job列表
 * 
 */
public class JobAdapter extends MBaseAdapter<Job> {

    /**
     * Every row uses one layout, so a single view type is enough.
     */
    private int VIEW_TYPE_COUNT = 1;

    public JobAdapter(Activity context, List<Job> datas) {
        super(context, datas);
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The returned type is not used, since there is only one.
        getItemViewType(position);

        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_job_item, null);
            viewHolder.jobImage = (ImageView) convertView.findViewById(R.id.jobImage);
            viewHolder.jobStatusBG = (ImageView) convertView.findViewById(R.id.jobStatusBG);
            viewHolder.jobTitle = (TextView) convertView.findViewById(R.id.jobTitle);
            viewHolder.jobLocation = (TextView) convertView.findViewById(R.id.jobLocation);
            viewHolder.salary = (TextView) convertView.findViewById(R.id.salary);
            viewHolder.jobTime = (TextView) convertView.findViewById(R.id.jobTime);
            viewHolder.jobSalaryType = (TextView) convertView.findViewById(R.id.jobSalaryType);
            viewHolder.jobStatus = (TextView) convertView.findViewById(R.id.jobStatus);
            
            convertView.setTag(viewHolder);
        }

        // The tag is always present, because every inflated row has its holder set above.
        ViewHolder viewHolder1 = (ViewHolder) convertView.getTag();

        final Job job = (Job) getItem(position);
        // boundJob is recorded before the image request starts, so the callback can tell whether
        // the row has since been reused for another job.
        viewHolder1.boundJob = job;
        viewHolder1.jobTitle.setText(job.getTitle());
        viewHolder1.jobLocation.setText(job.getPostArea());
        viewHolder1.salary.setText(String.valueOf(job.getSalary()));
        // A salary of 150 is shown as "150", and the salary type text follows it after a "/".
        viewHolder1.jobSalaryType.setText("/" + job.getSalaryTypeStr());
        // Shown as start text, then "~", then end text.
        viewHolder1.jobTime.setText(job.getDateStartStr() + "~" + job.getDateEndStr());
        
        bindJobStatus(viewHolder1, job);
        viewHolder1.jobStatus.setText(job.getApplyStatusStr());

        // Loads a 100 by 100 image through the shared cache pool with no extra headers. A null
        // bitmap leaves the row's image empty, and errors are ignored.
        viewHolder1.jobImage.setImageDrawable(null);
        KCImageMgr mImageRequest = KCImageMgr.getKCImageMgr(mContext, JZApplication.cachePool);
        mImageRequest.setHeaders(new HashMap<String, String>());
        mImageRequest.getKCBitmap(job.getImage(), new KCListener.ImageListener<Bitmap>() {

            @Override
            public void onDataReturned(String url, Bitmap t) {
                // The identity check drops bitmaps that arrive after this row has been recycled
                // for a different job.
                if (t != null && viewHolder1.boundJob == job) {
                    viewHolder1.jobImage.setImageBitmap(t);
                }
            }

            @Override
            public void onRequestError(String url, KCError kcError) {

            }

            @Override
            public void onPrepare(String id) {

            }
        }, 100, 100);
        return convertView;
    }

    private void bindJobStatus(ViewHolder viewHolder, Job job) {
        // An apply status of -2 selects the ended-job background. Any other value selects the
        // normal status background.
        if (job.getApplyStatus() == -2) {
            viewHolder.jobStatusBG.setBackgroundResource(R.drawable.job_end_status);
        } else {
            viewHolder.jobStatusBG.setBackgroundResource(R.drawable.job_status);
        }
    }

    public class ViewHolder {
        public ImageView jobImage;
        public ImageView jobStatusBG;
        public TextView jobTitle;
        public TextView jobLocation;
        public TextView salary;
        public TextView jobTime;
        public TextView jobSalaryType;
        public TextView jobStatus;
        /**
         * The job this row is currently showing, compared by identity in the image callback.
         */
        public Job boundJob;
    }
}
