// Stand-in for the kerkee framework's string request (com.kercer.kernet.http.request.KCStringRequest),
// written from the app's callers.
package com.kercer.kernet.http.request;

import com.kercer.kernet.http.KCHttpRequest;
import com.kercer.kernet.http.KCHttpResponse;
import com.kercer.kernet.http.KCHttpResult;
import com.kercer.kernet.http.base.KCHeader;
import com.kercer.kernet.http.listener.KCHttpListener;

import java.nio.charset.Charset;

/** A request whose answer is the body as text (charset from Content-Type, else UTF-8). */
public class KCStringRequest extends KCHttpRequest<String>
{
    public KCStringRequest(int aMethod, String aUrl, KCHttpResult.KCHttpResultListener<String> aResultListener, KCHttpListener aListener)
    {
        super(aMethod, aUrl, aResultListener, aListener);
    }

    @Override
    protected String parseHttpResponse(KCHttpResponse aResponse) throws Exception
    {
        String charset = "UTF-8";
        KCHeader[] types = aResponse.getHeaderGroup().getHeaders("Content-Type");
        if (types.length > 0)
        {
            for (String part : types[0].getValue().split(";"))
            {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset="))
                    charset = part.substring(8).replace("\"", "");
            }
        }
        return new String(aResponse.getContent(), Charset.forName(charset));
    }
}
