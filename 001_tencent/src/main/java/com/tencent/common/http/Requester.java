package com.tencent.common.http;

/**
 * Sends one MttRequestBase and returns its MttResponse. abort breaks off a running request;
 * close releases the connection after the body has been read.
 */
public abstract class Requester {
    protected int mConnectTimeout = 30000;
    protected int mReadTimeout = 30000;

    public void setConnectTimeout(int timeout) {
        this.mConnectTimeout = timeout;
    }

    public void setReadTimeout(int timeout) {
        this.mReadTimeout = timeout;
    }

    public abstract MttResponse execute(MttRequestBase request) throws Exception;

    public abstract void abort();

    public abstract void close();
}
