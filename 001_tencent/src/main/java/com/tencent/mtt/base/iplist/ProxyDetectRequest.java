package com.tencent.mtt.base.iplist;

/**
 * A request asking the push server to check whether the QProxy can be reached.
 */
public class ProxyDetectRequest {
}
