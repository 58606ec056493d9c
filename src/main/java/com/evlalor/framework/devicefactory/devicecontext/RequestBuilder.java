/*
 * A mutable holder for one token request: device id, user agent, URL, a map of string data and the
 * request method. Most getters are package-private while most setters are public, so code outside
 * the package can fill in a request but only package code reads most fields back. Nothing is
 * checked, and each field stays null until it is set.
 */
package com.evlalor.framework.devicefactory.devicecontext;

import java.util.Map;

public class RequestBuilder
{
    private String deviceId;
    private String requestUA;
    private String requestUrl;
    private Map<String, String> requestData;
    private TokenRequestMethod requestMethod;


    public String getDeviceId()
    {
        return deviceId;
    }
    void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    String getRequestUA()
    {
        return requestUA;
    }
    public void setRequestUA(String requestUA)
    {
        this.requestUA = requestUA;
    }

    String getRequestUrl()
    {
        return requestUrl;
    }
    public void setRequestUrl(String requestUrl)
    {
        this.requestUrl = requestUrl;
    }

    Map<String, String> getRequestData()
    {
        return requestData;
    }
    /**
     * The caller's map is stored by reference, so changes the caller makes to it later show up
     * here.
     */
    public void setRequestData(Map<String, String> requestData)
    {
        this.requestData = requestData;
    }

    TokenRequestMethod getRequestMethod()
    {
        return requestMethod;
    }
    public void setRequestMethod(TokenRequestMethod requestMethod)
    {
        this.requestMethod = requestMethod;
    }
}
