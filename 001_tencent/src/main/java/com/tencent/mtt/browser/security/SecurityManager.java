/*
 * Builds a new SecurityLevelBase for each query, with the asked URL and the level and type of the
 * verdict stored for its host.
 */
package com.tencent.mtt.browser.security;

import com.tencent.smtt.export.internal.interfaces.SecurityLevelBase;

import java.util.HashMap;

/**
 * Security verdicts on URLs by host. A host without a verdict is level 1 (safe).
 */
public class SecurityManager {
    private final HashMap<String, SecurityLevelBase> verdicts = new HashMap<String, SecurityLevelBase>();

    public synchronized SecurityLevelBase getSecurityLevel(String url) {
        String host = com.tencent.mtt.base.utils.HostUtils.getHost(url);
        SecurityLevelBase verdict = host == null ? null : verdicts.get(host);
        SecurityLevelBase info = new SecurityLevelBase();
        info.url = url;
        // A URL without a host, or with a host that has no verdict, gets level 1 and an empty
        // type.
        info.level = verdict == null ? 1 : verdict.level;
        info.type = verdict == null ? "" : verdict.type;
        return info;
    }
}
