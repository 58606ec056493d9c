// Stand-in for the renamed hybrid framework's auth error (com.cyvarex.kernet.http.error.KCAuthFailureError),
// written from the app's callers (only named in throws clauses).
package com.cyvarex.kernet.http.error;

public class KCAuthFailureError extends KCNetError
{
    public KCAuthFailureError()
    {
    }
}
