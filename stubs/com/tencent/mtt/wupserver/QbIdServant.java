package com.tencent.mtt.wupserver;

import MTT.QBIdRequest;
import MTT.QBIdResponse;

import com.qq.jce.wup.UniPacket;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the WUP server stand-in: the browser id servant "qbid" (stands in for the account
 * server; a plain stand-in). "getQBIdByQQ" / "getQBIdByWX" answer a QBIdRequest "stReq" that
 * holds a token with the account's browser id in "stRsp" (one id per account, kept); without a
 * token, return code -1 and no reply.
 */
public class QbIdServant implements ServantHandler {
    private final Map<String, String> mIds = new HashMap<String, String>();

    @Override
    public void handle(String function, UniPacket request, UniPacket response) {
        if (!"getQBIdByQQ".equals(function) && !"getQBIdByWX".equals(function)) {
            throw new UnsupportedOperationException(function);
        }
        QBIdRequest req = (QBIdRequest) request.get("stReq");
        if (req == null || req.token == null || req.token.length() == 0) {
            response.put("", -1);
            return;
        }
        String key = req.accountType + ":" + req.accountId;
        QBIdResponse rsp = new QBIdResponse();
        synchronized (mIds) {
            String id = mIds.get(key);
            if (id == null) {
                id = "qb" + (10000 + mIds.size());
                mIds.put(key, id);
            }
            rsp.account.qbId = id;
        }
        response.put("stRsp", rsp);
        response.put("", 0);
    }
}
