package com.tencent.mtt.base.iplist;

/**
 * A request asking the push server to check whether the QProxy can be reached.
 */
public class ProxyDetectRequest {
    public final long createTime = System.currentTimeMillis();
}
