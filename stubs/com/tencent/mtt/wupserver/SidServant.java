package com.tencent.mtt.wupserver;

import MTT.SidInfo;
import MTT.SidRequest;

import com.qq.jce.wup.UniPacket;

/**
 * Part of the WUP server stand-in: the QQ sid servant "sidHex" (stands in for the QQ sign-in
 * servers; a plain stand-in). "getSidInfoHexV14" answers a SidRequest "sidReq" that holds an A2
 * ticket with its SidInfo "stSidInfo" and return code 0; without a ticket, return code -1.
 */
public class SidServant implements ServantHandler {
    @Override
    public void handle(String function, UniPacket request, UniPacket response) {
        if (!"getSidInfoHexV14".equals(function)) {
            throw new UnsupportedOperationException(function);
        }
        SidRequest req = (SidRequest) request.get("sidReq");
        if (req == null || req.a2 == null || req.a2.length() == 0) {
            response.put("", -1);
            return;
        }
        SidInfo info = new SidInfo();
        info.sid = "sid-" + req.qq;
        info.stWxWeb = "wxweb-" + req.qq;
        response.put("stSidInfo", info);
        response.put("", 0);
    }
}
