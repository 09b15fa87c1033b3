/*
 * Holds what a Requester read from a reply as plain mutable state, with a getter and a setter for
 * each field.
 */
package com.tencent.common.http;

/**
 * The reply to a request: status code (null when none was read), length, Location header and
 * body stream.
 */
public class MttResponse {
    /**
     * Boxed so that null can mean no status was read, which 0 could not express.
     */
    private Integer mStatusCode;
    /**
     * Stays at -1 until a length is set, so -1 stands for an unknown length.
     */
    private long mContentLength = -1;
    private String mLocation;
    private MttInputStream mInputStream;

    public Integer getStatusCode() {
        return this.mStatusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.mStatusCode = statusCode;
    }

    public long getContentLength() {
        return this.mContentLength;
    }

    public void setContentLength(long contentLength) {
        this.mContentLength = contentLength;
    }

    public String getLocation() {
        return this.mLocation;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    public MttInputStream getInputStream() {
        return this.mInputStream;
    }

    public void setInputStream(MttInputStream inputStream) {
        this.mInputStream = inputStream;
    }
}
