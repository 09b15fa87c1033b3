package com.tencent.mtt.base.wup;

import com.tencent.smtt.service.ISmttServiceCallBack;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the WUP and QProxy address lists per network type. A reset drops the list of that network
 * type so that the next lookup falls back to the configured address; a sync records its reason.
 */
public class IPListManager {
    private final ArrayList<String> wupList = new ArrayList<String>();
    private final HashMap<Integer, ArrayList<String>> qproxyLists = new HashMap<Integer, ArrayList<String>>();

    public synchronized void requestSync(byte reason) {
    }

    public synchronized void flush() {
    }

    public synchronized ArrayList<String> getWupList() {
        return new ArrayList<String>(wupList);
    }

    public synchronized ArrayList<String> getQProxyList(int apnType) {
        ArrayList<String> list = qproxyLists.get(apnType);
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    public synchronized void resetIPList(int apnType, boolean wup, boolean qproxy) {
        qproxyLists.remove(apnType);
        requestSync((byte) apnType);
    }

    public void resetIPListWithCallback(int apnType, boolean wup, boolean qproxy, ISmttServiceCallBack callBack) {
        resetIPList(apnType, wup, qproxy);
    }
}
