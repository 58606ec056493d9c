/*
 * Records the bytes of one HTTP exchange as it happens. It rebuilds the request and response
 * header blocks as text and appends body chunks to a single buffer. The expected call order is
 * onSendRequest, any onSendData calls, onReceiveResponse, any onReceiveData calls, then
 * onComplete. mState makes onSendData and onReceiveResponse throw before onSendRequest, and makes
 * onReceiveData throw before onReceiveResponse. Buffered bytes go to TrafficStats as Traffic
 * objects when they reach BUFFER_SIZE, when the response starts and at completion, and each
 * Traffic points back to this tracker, so its url, status and network type travel with the bytes.
 */
package com.evlalor.jianzhi.trafficstat;

import android.text.TextUtils;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.utils.DLog;
import com.evlalor.jianzhi.utils.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class TrafficTracker {
    public static final String TAG = TrafficTracker.class.getSimpleName();

    /**
     * This is the flush threshold. A chunk that pushes the buffer past it is flushed whole, so a
     * single Traffic can hold more than this many bytes.
     */
    private static final int BUFFER_SIZE = 10240;

    public String url;

    public String method;

    public List<NameValuePair> requestHeaders;

    public int statusCode;

    public String statusMessage;

    public List<NameValuePair> responseHeaders;

    /**
     * Sampled once in the constructor, so a network change during the exchange is not reflected in
     * the recorded value.
     */
    public int networkType;

    private byte[] mBuffer = new byte[0];

    // bit flags of the data kinds currently held in mBuffer
    private int mDataType;

    /**
     * Holds one of the STATE_ constants. The checks compare with <, so the constants' numeric
     * order 1 to 4 must follow the call sequence.
     */
    private int mState;

    private static final int STATE_REQUEST_SENDED = 1;

    private static final int STATE_REQUEST_BODY_SENDED = 2;

    private static final int STATE_RESPONSE_RECEIVED = 3;

    private static final int STATE_RESPONSE_BODY_RECEIVED = 4;

    public long trackNO;

    /**
     * Seeded with the clock at class load and shared by all instances. The constructor increments
     * it under the class lock, so trackers built concurrently get distinct trackNO values.
     */
    private static long autoNO = System.currentTimeMillis();

    public TrafficTracker() {
        this.networkType = TrafficStats.getCurrentNetworkType();
        synchronized (TrafficTracker.class) {
            this.trackNO = autoNO++;
        }
    }

    public void onSendRequest(String url, List<NameValuePair> headers, String method) {
        this.url = url;
        this.requestHeaders = headers;
        this.method = method;
        // Bit 1 marks request header bytes; the sibling methods set 2, 4 and 8 for the request
        // body, the response header and the response body.
        mDataType |= 1;

        byte[] data = getRequestHeaderData();
        if (bufferData(data)) {
            flush();
        }
        mState = STATE_REQUEST_SENDED;
    }

    public void onSendData(byte[] data) {
        if (mState < STATE_REQUEST_SENDED) {
            throw new IllegalStateException("you must call onSendRequest() first!");
        }
        mDataType |= 2;
        if (bufferData(data)) {
            flush();
        }
        mState = STATE_REQUEST_BODY_SENDED;
    }

    public void onReceiveResponse(int statusCode, String statusMessage, List<NameValuePair> headers) {
        if (mState < STATE_REQUEST_SENDED) {
            throw new IllegalStateException("you must call onSendRequest() first!");
        }

        // Flushes pending request bytes first. Because flush() resets the bits, every record sent
        // from here on carries only response bits in dataType.
        if (mBuffer.length > 0) {
            flush();
        }

        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.responseHeaders = headers;

        mDataType |= 4;

        byte[] data = getResponseHeaderData();
        if (bufferData(data)) {
            flush();
        }
        mState = STATE_RESPONSE_RECEIVED;
    }

    public void onReceiveData(byte[] data) {
        if (mState < STATE_RESPONSE_RECEIVED) {
            throw new IllegalStateException("you must call onReceiveResponse() first!");
        }

        mDataType |= 8;

        if (bufferData(data)) {
            flush();
        }
        mState = STATE_RESPONSE_BODY_RECEIVED;
    }

    /**
     * Must be called at the end, because bytes below BUFFER_SIZE otherwise stay buffered and are
     * never reported. With an empty buffer, no Traffic is produced.
     */
    public void onComplete() {
        if (mBuffer.length > 0) {
            flush();
        }
    }

    /**
     * Hands the current bytes and type bits to TrafficStats, even when both are empty if called
     * directly. It then starts a fresh array and clears the bits, leaving the array it handed over
     * untouched.
     */
    public void flush() {
        Traffic traffic = new Traffic();
        traffic.data = mBuffer;
        traffic.dataType = mDataType;
        traffic.tracker = this;
        TrafficStats.getInstance().addTraffic(traffic);
        mBuffer = new byte[0];
        mDataType = 0;
    }

    /**
     * Appends by allocating a new array of the combined length. For example, 9000 buffered bytes
     * plus a 2000-byte chunk give 11000, which is at least 10240, so it returns true and the
     * caller flushes.
     */
    private boolean bufferData(byte[] data) {
        byte[] tmp = new byte[mBuffer.length + data.length];
        System.arraycopy(mBuffer, 0, tmp, 0, mBuffer.length);
        System.arraycopy(data, 0, tmp, mBuffer.length, data.length);
        mBuffer = tmp;
        return mBuffer.length >= BUFFER_SIZE;
    }

    private byte[] getRequestHeaderData() {
        byte[] ret;
        try {
            int index = url.indexOf("//");

            int index2 = url.indexOf("/", index + 2);
            String host = url.substring(index + 2, index2 == -1 ? url.length() : index2);
            String path = index2 == -1 ? "/" : url.substring(index2);

            StringBuilder builder = new StringBuilder();
            builder.append(method).append(" ").append(path).append(" ").append("HTTP/1.1").append("\r\n");

            if (requestHeaders != null) {
                for (NameValuePair nv : requestHeaders) {
                    builder.append(nv.name).append(": ").append(nv.value).append("\r\n");
                }
            }

            // User-Agent, Connection and Host are appended after the caller's headers every time,
            // even when requestHeaders already holds them.
            builder.append("User-Agent: ").append(JZAppConfig.getUserAgent()).append("\r\n");
            builder.append("Connection: ").append("Keep-Alive").append("\r\n");
            builder.append("Host: ").append(host).append("\r\n");
            builder.append("\r\n");
            ret = builder.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            DLog.e(TAG, e);
            ret = new byte[0];
        }
        return ret;
    }

    private byte[] getResponseHeaderData() {
        byte[] ret;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("HTTP/1.1").append(" ").append(statusCode).append(" ").append(statusMessage).append("\r\n");

            if (responseHeaders != null) {
                for (NameValuePair nv : responseHeaders) {
                    // Headers with empty names and names starting with "X-Android-" are left out
                    // of the counted bytes.
                    if (!TextUtils.isEmpty(nv.name) && !nv.name.startsWith("X-Android-")) {
                        builder.append(nv.name).append(": ").append(nv.value).append("\r\n");
                    }
                }
            }

            builder.append("\r\n");
            ret = builder.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            DLog.e(TAG, e);
            ret = new byte[0];
        }
        return ret;
    }
}
