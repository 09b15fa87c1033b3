/*
 * Turns one MttRequestBase into a single HttpURLConnection exchange and wraps its status, length,
 * Location header and body stream in an MttResponse. The open connection is kept in a volatile
 * field so that abort or close, called from another thread, can disconnect it while execute is
 * blocked.
 */
package com.tencent.mtt.base.net;

import com.tencent.common.http.Apn;
import com.tencent.common.http.ApnException;
import com.tencent.common.http.MttInputStream;
import com.tencent.common.http.MttRequestBase;
import com.tencent.common.http.MttResponse;
import com.tencent.common.http.Requester;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends a request over the platform's HttpURLConnection. Redirects are not followed here: the
 * response carries the status and Location so that the caller decides.
 */
public class HttpRequester extends Requester {
    private volatile HttpURLConnection mConnection;

    @Override
    public MttResponse execute(MttRequestBase request) throws Exception {
        // Without a network the call fails before any connection is opened.
        if (!Apn.isNetworkConnected()) {
            throw new ApnException("no network");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        mConnection = conn;
        conn.setConnectTimeout(mConnectTimeout);
        conn.setReadTimeout(mReadTimeout);
        conn.setInstanceFollowRedirects(false);
        byte method = request.getMethod();
        // Any method byte other than POST or HEAD is sent as GET.
        conn.setRequestMethod(method == MttRequestBase.METHOD_POST ? "POST"
                : method == MttRequestBase.METHOD_HEAD ? "HEAD" : "GET");
        String referer = request.getReferer();
        if (referer != null) {
            conn.setRequestProperty("Referer", referer);
        }
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        byte[] postData = request.getPostData();
        // Post data on a non-POST request is not sent; fixed-length mode sends Content-Length and
        // streams the body unbuffered.
        if (method == MttRequestBase.METHOD_POST && postData != null) {
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(postData.length);
            OutputStream out = conn.getOutputStream();
            out.write(postData);
            out.close();
        }
        MttResponse response = new MttResponse();
        // getResponseCode sends the request and waits for the status line.
        int code = conn.getResponseCode();
        response.setStatusCode(code);
        response.setContentLength(conn.getContentLength());
        response.setLocation(conn.getHeaderField("Location"));
        // At status 400 or above the error stream is read; when it is null the response carries no
        // stream.
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in != null) {
            response.setInputStream(new MttInputStream(in));
        }
        return response;
    }

    @Override
    public void abort() {
        close();
    }

    @Override
    public void close() {
        // Reading and clearing first makes a second close, or close after abort, do nothing.
        HttpURLConnection conn = mConnection;
        mConnection = null;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
