// Stand-in for the kerkee framework's retry policy (com.kercer.kernet.http.KCRetryPolicyDefault),
// written from the app's callers.
package com.kercer.kernet.http;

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
