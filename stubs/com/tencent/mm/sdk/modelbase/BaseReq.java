package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base: a request WeChat sends to the app (type 3 get a
 * message, 4 show a message).
 */
public class BaseReq {
}
