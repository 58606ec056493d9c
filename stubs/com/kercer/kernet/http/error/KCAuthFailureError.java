// Stand-in for the kerkee framework's auth error (com.kercer.kernet.http.error.KCAuthFailureError),
// written from the app's callers (only named in throws clauses).
package com.kercer.kernet.http.error;

public class KCAuthFailureError extends KCNetError
{
    public KCAuthFailureError()
    {
    }
}
