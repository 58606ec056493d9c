// Stand-in for the kerkee framework's request runner (returned by com.kercer.kernet.KerNet.newRequestRunner),
// written from the app's callers: sends a KCHttpRequest over HttpURLConnection on a background pool and
// delivers the outcome on the UI thread.
package com.kercer.kernet.http;

import android.os.Handler;
import android.os.Looper;

import com.kercer.kernet.http.base.KCHeader;
import com.kercer.kernet.http.base.KCHeaderGroup;
import com.kercer.kernet.http.base.KCStatusLine;
import com.kercer.kernet.http.error.KCNetError;
import com.kercer.kernet.http.error.KCParseError;
import com.kercer.kernet.http.listener.KCHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class KCRequestRunner
{
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};
    private static ExecutorService sDefaultPool;
    private static Handler sUiHandler;

    private final ExecutorService mPool;

    public KCRequestRunner(ExecutorService aPool)
    {
        mPool = aPool != null ? aPool : defaultPool();
    }

    private static synchronized ExecutorService defaultPool()
    {
        if (sDefaultPool == null)
        {
            sDefaultPool = Executors.newFixedThreadPool(4, new ThreadFactory()
            {
                @Override
                public Thread newThread(Runnable aRunnable)
                {
                    Thread thread = new Thread(aRunnable, "KerNet");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return sDefaultPool;
    }

    private static synchronized Handler uiHandler()
    {
        if (sUiHandler == null)
            sUiHandler = new Handler(Looper.getMainLooper());
        return sUiHandler;
    }

    /** Sends the request in the background; the listeners are called on the UI thread. */
    public <T> void startAsyn(final KCHttpRequest<T> aRequest)
    {
        if (aRequest == null)
            return;
        mPool.execute(new Runnable()
        {
            @Override
            public void run()
            {
                perform(aRequest);
            }
        });
    }

    private <T> void perform(final KCHttpRequest<T> aRequest)
    {
        final KCHttpResponse response;
        try
        {
            response = execute(aRequest);
        }
        catch (final Exception e)
        {
            deliver(aRequest, null, null, new KCNetError(e), false);
            return;
        }
        int status = response.getStatusLine().getStatusCode();
        if (status / 100 != 2)
        {
            deliver(aRequest, response, null, new KCNetError(response), false);
            return;
        }
        T result;
        try
        {
            result = aRequest.parseHttpResponse(response);
        }
        catch (Exception e)
        {
            deliver(aRequest, response, null, new KCParseError(e), false);
            return;
        }
        deliver(aRequest, response, result, null, true);
    }

    private <T> void deliver(final KCHttpRequest<T> aRequest, final KCHttpResponse aResponse, final T aResult,
                             final KCNetError aError, final boolean aSuccess)
    {
        uiHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                KCHttpListener listener = aRequest.listener();
                if (listener != null && aResponse != null)
                    listener.onResponseHeaders(aResponse.getStatusLine(), aResponse.getHeaderGroup());
                if (aSuccess)
                {
                    if (aRequest.resultListener() != null)
                        aRequest.resultListener().onHttpResult(aResponse, aResult);
                    if (listener != null)
                        listener.onHttpComplete(aRequest, aResponse);
                }
                else if (listener != null)
                {
                    listener.onHttpError(aError);
                }
            }
        });
    }

    private KCHttpResponse execute(KCHttpRequest<?> aRequest) throws Exception
    {
        KCRetryPolicyDefault policy = aRequest.retryPolicy();
        int timeout = policy.mTimeoutMs;
        int attempt = 0;
        while (true)
        {
            try
            {
                return executeOnce(aRequest, timeout);
            }
            catch (IOException e)
            {
                if (attempt >= policy.mMaxRetries)
                    throw e;
                attempt++;
                timeout = (int) (timeout + timeout * policy.mBackoffMultiplier);
            }
        }
    }

    private KCHttpResponse executeOnce(KCHttpRequest<?> aRequest, int aTimeout) throws Exception
    {
        int method = aRequest.getMethod();
        HttpURLConnection conn = (HttpURLConnection) new URL(aRequest.getUrl()).openConnection();
        try
        {
            conn.setConnectTimeout(aTimeout);
            conn.setReadTimeout(aTimeout);
            conn.setUseCaches(false);
            conn.setRequestMethod(method >= 0 && method < METHODS.length ? METHODS[method] : "GET");
            for (KCHeader header : aRequest.headers())
                conn.addRequestProperty(header.getName(), header.getValue());
            byte[] body = method == 0 ? null : aRequest.getBody();
            if (body != null)
            {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", aRequest.getBodyContentType());
                // not streamed: in streaming mode the JDK's connection drops the body of a 401 answer
                try (OutputStream out = conn.getOutputStream())
                {
                    out.write(body);
                }
            }
            int status = conn.getResponseCode();
            KCHeaderGroup headers = new KCHeaderGroup();
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet())
            {
                if (entry.getKey() == null)
                    continue;
                for (String value : entry.getValue())
                    headers.addHeader(new KCHeader(entry.getKey(), value));
            }
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null)
            {
                try
                {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1)
                        bytes.write(buf, 0, n);
                }
                finally
                {
                    in.close();
                }
            }
            return new KCHttpResponse(new KCStatusLine(status, conn.getResponseMessage()), headers, bytes.toByteArray());
        }
        finally
        {
            conn.disconnect();
        }
    }
}
