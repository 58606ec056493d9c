// Stand-in for the renamed hybrid framework's retry policy (com.cyvarex.kernet.http.KCRetryPolicyDefault),
// written from the app's callers.
package com.cyvarex.kernet.http;

/** Timeout per attempt, how many more attempts after a failed connection, and the timeout growth per retry. */
public class KCRetryPolicyDefault
{
    final int mTimeoutMs;
    final int mMaxRetries;
    final float mBackoffMultiplier;

    public KCRetryPolicyDefault(int aTimeoutMs, int aMaxRetries, float aBackoffMultiplier)
    {
        mTimeoutMs = aTimeoutMs;
        mMaxRetries = aMaxRetries;
        mBackoffMultiplier = aBackoffMultiplier;
    }
}
