/*
 * Ties an invite code to a job ID on top of the base time stamp. Two relations are equal when
 * their job ID and invite code match, and the time stamp is ignored.
 */
package com.evlalor.jianzhi.invite;

/**
 * 拉新活动。
 * 职位邀请关系。
 * 两人经由一个职位邀请信链接在了一起。
 * 这个职位邀请信包含了职位及此次邀请码。
 */

public class JobRelation extends BaseRelation {
  String mJobId;

  public JobRelation() {
    super();
  }

  public JobRelation(String inviteCode, String jobId) {
    super(inviteCode);
    mJobId = jobId;
  }

  public String getJobId() {
    return mJobId;
  }
  public void setJobId(String jobId) {
    mJobId = jobId;
  }

  @Override
  public boolean equals(Object o) {
    boolean result = false;

    // The do/while(false) lets each failed check break to the single return. A null code or job ID
    // on either side gives false, so such an object is not equal even to itself.
    do {
      if (o == null) break;
      if (!(o instanceof JobRelation)) break;
      JobRelation another = (JobRelation) o;

      // If either of the two objects has null invite code/job ID,
      // then they cannot be equal.
      if (mJobId == null
          || mInviteCode == null
          || another.mJobId == null
          || another.mInviteCode == null) {
        break;
      }

      if (mJobId.equals(another.getJobId())
          && mInviteCode.equals(another.getInviteCode())) {
        result = true;
      }
    } while (false);

    return result;
  }

  @Override
  public int hashCode() {
    // A constant hash keeps the hashes of equal objects equal, because equality ignores the stamp;
    // every instance falls into the same bucket of a hash-based collection.
    return 0;
  }
}
