// Stand-in for the kerkee framework's HTTP request (com.kercer.kernet.http.KCHttpRequest), written
// from the app's callers. Sent over HttpURLConnection by KCRequestRunner.
package com.kercer.kernet.http;

import com.kercer.kernet.http.base.KCHeader;
import com.kercer.kernet.http.error.KCAuthFailureError;
import com.kercer.kernet.http.listener.KCHttpListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A request; the method is 0 GET, 1 POST, 2 PUT or 3 DELETE. A subclass turns the answer into T in
 * parseHttpResponse (a thrown exception is reported as KCParseError) and may send a body through
 * getParams (form fields) or getBody/getBodyContentType.
 */
public abstract class KCHttpRequest<T>
{
    public enum Priority
    {
        NORMAL
    }

    private final int mMethod;
    private final String mUrl;
    private final KCHttpResult.KCHttpResultListener<T> mResultListener;
    private final KCHttpListener mListener;
    private final List<KCHeader> mHeaders = new ArrayList<KCHeader>();
    private KCRetryPolicyDefault mRetryPolicy = new KCRetryPolicyDefault(15000, 0, 1f);
    private Object mTag;
    private Priority mPriority = Priority.NORMAL;

    public KCHttpRequest(int aMethod, String aUrl, KCHttpResult.KCHttpResultListener<T> aResultListener, KCHttpListener aListener)
    {
        mMethod = aMethod;
        mUrl = aUrl;
        mResultListener = aResultListener;
        mListener = aListener;
    }

    public int getMethod()
    {
        return mMethod;
    }

    public String getUrl()
    {
        return mUrl;
    }

    public void addHeader(KCHeader aHeader)
    {
        if (aHeader != null && aHeader.getName() != null && aHeader.getValue() != null)
            mHeaders.add(aHeader);
    }

    public void setRetryPolicy(KCRetryPolicyDefault aRetryPolicy)
    {
        if (aRetryPolicy != null)
            mRetryPolicy = aRetryPolicy;
    }

    public void setTag(Object aTag)
    {
        mTag = aTag;
    }

    public Object getTag()
    {
        return mTag;
    }

    public void setPriority(Priority aPriority)
    {
        mPriority = aPriority;
    }

    /** Form fields sent as the body (POST/PUT); null sends none. */
    protected Map<String, String> getParams() throws KCAuthFailureError
    {
        return null;
    }

    /** The body; by default getParams() form-encoded, or null. */
    protected byte[] getBody() throws KCAuthFailureError
    {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty())
            return null;
        StringBuilder sb = new StringBuilder();
        try
        {
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                if (sb.length() > 0)
                    sb.append('&');
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            return sb.toString().getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    protected String getBodyContentType()
    {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** Turns a 2xx answer into the result. */
    protected abstract T parseHttpResponse(KCHttpResponse aResponse) throws Exception;

    List<KCHeader> headers()
    {
        return mHeaders;
    }

    KCRetryPolicyDefault retryPolicy()
    {
        return mRetryPolicy;
    }

    KCHttpResult.KCHttpResultListener<T> resultListener()
    {
        return mResultListener;
    }

    KCHttpListener listener()
    {
        return mListener;
    }
}
