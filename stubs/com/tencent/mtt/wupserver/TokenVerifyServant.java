package com.tencent.mtt.wupserver;

import MTT.TokenVerifyRequest;
import MTT.TokenVerifyResponse;

import com.qq.jce.wup.UniPacket;

/**
 * Part of the WUP server stand-in: the id centre servant "idcenter4client" (stands in for the
 * account server; a plain stand-in). "tokenVerify" answers a TokenVerifyRequest "stReq" with a
 * TokenVerifyResponse "stRsp": result 1 when the request holds an id and a token, else 0.
 */
public class TokenVerifyServant implements ServantHandler {
    @Override
    public void handle(String function, UniPacket request, UniPacket response) {
        if (!"tokenVerify".equals(function)) {
            throw new UnsupportedOperationException(function);
        }
        TokenVerifyRequest req = (TokenVerifyRequest) request.get("stReq");
        TokenVerifyResponse rsp = new TokenVerifyResponse();
        rsp.result = req != null && req.accountId != null && req.accountId.length() > 0
                && req.token != null && req.token.length() > 0 ? 1 : 0;
        response.put("stRsp", rsp);
        response.put("", 0);
    }
}
