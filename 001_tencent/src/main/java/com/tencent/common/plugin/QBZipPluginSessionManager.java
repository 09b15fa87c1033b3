package com.tencent.common.plugin;

import android.content.Context;
import android.util.SparseArray;

/**
 * The sessions of the zipped plug-ins by type (1 = video); preparing a session gets its plug-in
 * ready before it is needed. The plug-in files themselves are not part of this program, so a
 * session is ready once prepared.
 */
public class QBZipPluginSessionManager {
    private static QBZipPluginSessionManager sInstance = null;

    private final SparseArray<PluginSession> mSessions = new SparseArray<PluginSession>();

    public static synchronized QBZipPluginSessionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new QBZipPluginSessionManager();
        }
        return sInstance;
    }

    public synchronized PluginSession getPluginSession(int type, Object listener) {
        PluginSession session = mSessions.get(type);
        if (session == null) {
            session = new PluginSession();
            mSessions.put(type, session);
        }
        return session;
    }

    public static class PluginSession {
        public void prepare() {
        }
    }
}
