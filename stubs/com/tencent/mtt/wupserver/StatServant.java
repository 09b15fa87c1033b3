package com.tencent.mtt.wupserver;

import MTT.StatUploadReq;

import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the WUP server stand-in: the stats servant "stat" (stands in for the app's stats
 * server). "upload" stores the StatUploadReq under "req" and answers return code 0, or -1 when
 * the request holds none.
 */
public class StatServant implements ServantHandler {
    private final List<StatUploadReq> mReceived = new ArrayList<StatUploadReq>();

    @Override
    public void handle(String function, UniPacket request, UniPacket response) {
        if (!"upload".equals(function)) {
            throw new UnsupportedOperationException(function);
        }
        StatUploadReq req = (StatUploadReq) request.get("req");
        if (req == null) {
            response.put("", -1);
            return;
        }
        synchronized (mReceived) {
            mReceived.add(req);
        }
        response.put("", 0);
    }

    /** How often the event key was counted over all uploads received. */
    public int getKeyCount(String key) {
        int total = 0;
        synchronized (mReceived) {
            for (StatUploadReq req : mReceived) {
                Integer count = req.keyCounts.get(key);
                total += count == null ? 0 : count;
            }
        }
        return total;
    }

    public List<StatUploadReq> getReceived() {
        synchronized (mReceived) {
            return new ArrayList<StatUploadReq>(mReceived);
        }
    }
}
