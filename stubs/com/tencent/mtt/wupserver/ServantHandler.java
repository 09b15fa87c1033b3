package com.tencent.mtt.wupserver;

import com.qq.jce.wup.UniPacket;

/**
 * Part of the WUP server stand-in (stands in for the app's WUP servers, which can't be had): one
 * servant. It answers a function call by putting the reply values, and its return code under the
 * empty name, into the response; an unknown function throws UnsupportedOperationException.
 */
public interface ServantHandler {
    void handle(String function, UniPacket request, UniPacket response) throws Exception;
}
