/*
 * Keeps job invitations in memory, each pairing a job ID with an invite code and a stamp time, and
 * mirrors them as a JSON array string in SharedPreferences. The lazily created singleton loads the
 * stored array in its constructor. setJobRelation and accept change the list and then call save,
 * which drops expired entries before it writes. Lookups skip expired entries, so an expired
 * relation for a job is not reused: a new one is added instead.
 */
package com.evlalor.jianzhi.invite;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.utils.DLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉新活动：职位邀请机制。
 */

public class JobInvitationManager {
  private static final String TAG = "JobInvitationManager";

  private static JobInvitationManager mInstance;
  private List<JobRelation> mJobRelationList;

  public static final String INVITE_CODE = "invite_code";
  public static final String INVITE_TIME = "invite_time";
  public static final String JOB_ID = "job_id";

  /**
   * Created on first call with no locking. The constructor's load() needs JZAppConfig's app
   * context to be ready by then.
   */
  public static JobInvitationManager getInstance() {
    if (mInstance == null) {
      mInstance = new JobInvitationManager();
    }
    return mInstance;
  }

  private JobInvitationManager() {
    mJobRelationList = new ArrayList<JobRelation>();
    load();
  }

  /**
   * 设置职位邀请关系。
   *
   * @param inviteCode 邀请码。
   * @param jobId 职位ID。
   *
   * @return true-操作成功；false-失败。
   */
  public boolean setJobRelation(String inviteCode, String jobId) {
    boolean result = true;

    // A null code or job ID returns false and leaves both the list and storage untouched; empty
    // strings are accepted.
    if (inviteCode == null || jobId == null) {
      result = false;  // Must provide valid params.
    } else {
      // Only a still-valid relation is found here. If the job's earlier relation has expired, a
      // new entry is added, and the old one is dropped by cleanup inside save().
      JobRelation jobRelation = getJobRelationByJob(jobId);
      if (jobRelation != null) {
        jobRelation.setInviteCode(inviteCode);
        jobRelation.setJobId(jobId);
        // Re-stamping restarts the seven-day window from now.
        jobRelation.resetInviteTime();
      }
      else {  // For that job, there has not been an invitation existed.
        jobRelation = new JobRelation(inviteCode, jobId);
        mJobRelationList.add(jobRelation);
      }
      save();  // Save the update.
    }

    return result;
  }

  /**
   * 获取某职位对应的职位邀请关系，参数为职位id。
   */
  public JobRelation getJobRelationByJob(String jobId) {
    JobRelation result = null;

    // Check if there is a relation with the same job.
    // One job may only keep ONE inviter.
    for (JobRelation jr : mJobRelationList) {
      // The first valid entry for the job wins; expired entries are passed over even if they
      // match.
      if (jr.getJobId().equals(jobId) && jr.isValid()) {
        result = jr;
        break;
      }
    }

    return result;
  }

  /**
   * 接受活动，删除本次邀请。
   *
   * @param jobId 职位ID。
   *
   * @return true-操作成功；false-失败。
   */
  public boolean accept(String jobId) {
    // The method returns right after the single removal, so iteration never continues over the
    // modified list. An expired match is ignored and false is returned.
    for (JobRelation jr : mJobRelationList) {
      if (jr.getJobId().equals(jobId) && jr.isValid()) {
        mJobRelationList.remove(jr);
        save();
        return true;
      }
    }
    return false;
  }

  public void load() {
    // Clearing first makes load() a full reload from storage rather than a merge.
    mJobRelationList.clear();
    String invitations = getSharedPreferences().getString("job_invitation", "");
    // A missing key yields the empty default and leaves the list empty.
    if (!TextUtils.isEmpty(invitations)) {
      try {
        JSONArray jsonArray = new JSONArray(invitations);

        for (int i = 0; i < jsonArray.length(); ++i) {
          JSONObject jsonObject = jsonArray.optJSONObject(i);
          JobRelation jobRelation = new JobRelation();
          jobRelation.setInviteCode(jsonObject.getString(INVITE_CODE));
          jobRelation.setJobId(jsonObject.getString(JOB_ID));
          // Expired entries are loaded too; lookups skip them, and the next save drops them.
          jobRelation.setInviteTime(jsonObject.getLong(INVITE_TIME));

          mJobRelationList.add(jobRelation);
        }

      } catch (JSONException e) {
        // A parse error ends the loop, keeping any entries already added before the failing
        // element.
        e.printStackTrace();
        DLog.e(TAG, e);
      }
    }
  }

  public void save() {
    // Expired entries are removed before serialising, so the stored array holds only relations
    // that are valid at save time.
    cleanup();

    try {
      JSONArray jsonArray = new JSONArray();
      for (JobRelation jr : mJobRelationList) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(INVITE_CODE, jr.getInviteCode());
        jsonObject.put(INVITE_TIME, jr.getInviteTime());
        jsonObject.put(JOB_ID, jr.getJobId());
        jsonArray.put(jsonObject);
      }

      String result = jsonArray.toString();

      DLog.i(TAG, result);
      SharedPreferences sp = getSharedPreferences();
      SharedPreferences.Editor editor = sp.edit();
      editor.putString("job_invitation", result);
      // commit() writes synchronously on the calling thread.
      editor.commit();

    } catch (JSONException e) {
      e.printStackTrace();
      DLog.e(TAG, e);
    }
  }

  private static SharedPreferences getSharedPreferences() {
    // Uses the shared jianZhi preference file; the list is stored under the key job_invitation.
    return JZAppConfig.getAppContext().getSharedPreferences("jianZhi", Context.MODE_PRIVATE);
  }

  /**
   * Clean up the data.
   */
  private void cleanup() {
    // Check every data item and determine whether to delete it.

    for (Iterator<JobRelation> it = mJobRelationList.iterator(); it.hasNext(); ) {
      // Only isValid() is needed, so the base type is enough. Removal goes through the iterator so
      // the list can be changed while it is walked.
      BaseRelation invite = it.next();
      if (!invite.isValid()) {
        it.remove();
      }
    }  // End for.
  }

  public void print() {
    DLog.i(TAG, "[inviter]\t[jobId]\t\t[time]");
    int n = 0;
    for (JobRelation invite : mJobRelationList) {
      StringBuilder sb = new StringBuilder();
      Date d = new Date(invite.getInviteTime());
      // Each row shows the invite code, the job ID, the stamp as local time and a 1-based index.
      sb.append(invite.getInviteCode()).append('\t').append(invite.getJobId()).append("\t\t").append(d.toLocaleString()).append("\t[").append(++n).append("]");
      DLog.i(TAG, sb.toString());
    }
  }
}
