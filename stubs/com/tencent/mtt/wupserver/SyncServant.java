package com.tencent.mtt.wupserver;

import MTT.ActionResultU;
import MTT.ClearSyncUReq;
import MTT.ClearSyncURsp;
import MTT.CommitResultU;
import MTT.CommitSyncDataU;
import MTT.CommitSyncUReq;
import MTT.CommitSyncURsp;
import MTT.SyncItemU;
import MTT.UpdateSyncDataU;
import MTT.UpdateSyncUReq;
import MTT.UpdateSyncURsp;

import com.qq.jce.wup.UniPacket;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the WUP server stand-in: the data sync servant "syncdatau" (stands in for the app's
 * sync server). It keeps per user and data type the items with their server ids and versions,
 * and one version counter that each change raises.
 * commitSyncData: a commit based on an older version than the server's is refused with code
 * -104; otherwise each item is stored as live (status 0) or deleted (status 2) and answered with its id and
 * new version. updateSyncData: the items changed after the client's version (deleted ones with
 * status 2) and the current version; needClear when the data was cleared after that version.
 * clearSyncData: drops the items and answers the new version. Return code 0, or -1 without "req".
 */
public class SyncServant implements ServantHandler {
    static class Data {
        long version;
        long clearedAt = -1;
        int nextId = 1;
        final Map<String, SyncItemU> items = new LinkedHashMap<String, SyncItemU>();
    }

    private final Map<String, Data> mData = new HashMap<String, Data>();

    private Data data(String userId, int type) {
        String key = userId + "/" + type;
        Data data = mData.get(key);
        if (data == null) {
            data = new Data();
            mData.put(key, data);
        }
        return data;
    }

    @Override
    public synchronized void handle(String function, UniPacket request, UniPacket response) {
        Object req = request.get("req");
        if ("commitSyncData".equals(function)) {
            if (!(req instanceof CommitSyncUReq)) {
                response.put("", -1);
                return;
            }
            response.put("rsp", commit((CommitSyncUReq) req));
        } else if ("updateSyncData".equals(function)) {
            if (!(req instanceof UpdateSyncUReq)) {
                response.put("", -1);
                return;
            }
            response.put("rsp", update((UpdateSyncUReq) req));
        } else if ("clearSyncData".equals(function)) {
            if (!(req instanceof ClearSyncUReq)) {
                response.put("", -1);
                return;
            }
            ClearSyncUReq clear = (ClearSyncUReq) req;
            Data data = data(clear.userKey.userId, clear.dataType);
            data.items.clear();
            data.version++;
            data.clearedAt = data.version;
            ClearSyncURsp rsp = new ClearSyncURsp();
            rsp.version = data.version;
            response.put("rsp", rsp);
        } else {
            throw new UnsupportedOperationException(function);
        }
        response.put("", 0);
    }

    private CommitSyncURsp commit(CommitSyncUReq req) {
        CommitSyncURsp rsp = new CommitSyncURsp();
        for (Map.Entry<Integer, CommitSyncDataU> entry : req.data.entrySet()) {
            Data data = data(req.userKey.userId, entry.getKey());
            CommitResultU result = new CommitResultU();
            if (entry.getValue().version < data.version) {
                result.code = -104;
            } else {
                for (SyncItemU item : entry.getValue().items) {
                    if (item.syncId == null || item.syncId.length() == 0) {
                        item.syncId = "s" + data.nextId++;
                    }
                    if (item.status != 2) {
                        item.status = 0;
                    }
                    item.version = ++data.version;
                    data.items.put(item.syncId, item);
                    ActionResultU action = new ActionResultU();
                    action.syncId = item.syncId;
                    action.version = item.version;
                    action.localId = item.localId;
                    result.actionResults.add(action);
                }
            }
            rsp.results.put(entry.getKey(), result);
        }
        return rsp;
    }

    private UpdateSyncURsp update(UpdateSyncUReq req) {
        UpdateSyncURsp rsp = new UpdateSyncURsp();
        for (Map.Entry<Integer, Long> entry : req.versions.entrySet()) {
            Data data = data(req.userKey.userId, entry.getKey());
            long since = entry.getValue();
            UpdateSyncDataU result = new UpdateSyncDataU();
            result.needClear = data.clearedAt > since;
            for (SyncItemU item : data.items.values()) {
                if (result.needClear ? item.status != 2 : item.version > since) {
                    result.items.add(item);
                }
            }
            result.version = data.version;
            rsp.data.put(entry.getKey(), result);
        }
        return rsp;
    }
}
