package com.tencent.mtt.browser.setting.core;

import java.util.ArrayList;

/**
 * Keeps the listeners that want to hear when the public settings are refreshed from the server.
 */
public class PublicSettingManager {

    public interface RefreshListener {
        void onRefresh();
    }

    private final ArrayList<RefreshListener> listeners = new ArrayList<>();

    public synchronized void addRefreshListener(RefreshListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public synchronized void removeRefreshListener(RefreshListener listener) {
        listeners.remove(listener);
    }
}
