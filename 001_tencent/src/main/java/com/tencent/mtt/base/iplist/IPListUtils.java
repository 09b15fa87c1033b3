/*
 * Reads the WUP and QProxy address lists from the engine's IPListManager and turns one QProxy
 * entry, picked by a per-network-type index, into a URL.
 */
package com.tencent.mtt.base.iplist;

import com.tencent.mtt.base.wup.IPListManager;
import com.tencent.mtt.browser.engine.BrowserEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks addresses out of the IPListManager lists, rotating from a start index per network type.
 */
public class IPListUtils {
    private static final HashMap<Integer, Integer> startIndex = new HashMap<Integer, Integer>();

    public static synchronized void resetStartIndex(int apnType) {
        startIndex.put(apnType, 0);
    }

    public static synchronized String getQProxyAddress(int apnType) {
        ArrayList<String> list = getQProxyIPList(apnType);
        if (list.isEmpty()) {
            return null;
        }
        Integer index = startIndex.get(apnType);
        // The index wraps by list size: index 5 with three entries picks entry 2; a type never
        // reset uses index 0.
        String ip = list.get((index == null ? 0 : index) % list.size());
        return ip.startsWith("http") ? ip : "http://" + ip;
    }

    public static List<String> getWupIPList() {
        return manager().getWupList();
    }

    public static ArrayList<String> getQProxyIPList(int apnType) {
        return manager().getQProxyList(apnType);
    }

    private static IPListManager manager() {
        return BrowserEngine.getInstance().getIPListManager();
    }
}
