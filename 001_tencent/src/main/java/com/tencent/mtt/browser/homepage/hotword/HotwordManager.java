/*
 * Keeps the latest hot-word list for each list type and fetches new ones on request.
 * requestHotwords sends one WUP request per call; its callback checks the reply and either stores
 * the list or takes the failure path. After that it notifies every listener with the type. The
 * stored lists are shared between the callback and getHotwords, both guarded by this manager's
 * monitor. Listeners are notified outside that lock.
 */
package com.tencent.mtt.browser.homepage.hotword;

import MTT.HotwordRsp;

import android.os.IBinder;
import android.util.SparseArray;

import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPRequestBase;
import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.base.wup.WUPTaskProxy;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The hot search words, one list per list type, fetched over WUP (servant "hotword", function
 * "getHotwords", int "type"; reply HotwordRsp "rsp"). Listeners hear of each new list and of each
 * failed request, with the list type.
 */
public class HotwordManager {
    public interface HotwordListener {
        void onHotwordsChanged(int type);

        void onHotwordsRequestFailed(int type);
    }

    /**
     * Iteration in the callbacks walks a snapshot, so a listener may add listeners while being
     * notified without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<HotwordListener> listeners = new CopyOnWriteArrayList<HotwordListener>();
    /**
     * Keyed by list type; every get and put synchronizes on the manager, because the reply
     * callback writes here while callers read.
     */
    private final SparseArray<ArrayList<HotwordItem>> hotwords = new SparseArray<ArrayList<HotwordItem>>();

    public CopyOnWriteArrayList<HotwordListener> getListeners() {
        return listeners;
    }

    public void addListener(HotwordListener listener) {
        // A listener already registered is skipped, so it hears each event once.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /** The list of the type last fetched, or null before one arrives. */
    public synchronized ArrayList<HotwordItem> getHotwords(int type) {
        return hotwords.get(type);
    }

    public void requestHotwords(final int type) {
        WUPRequest request = new WUPRequest("hotword", "getHotwords", new IWUPRequestCallBack() {
            public void onWUPTaskSuccess(WUPRequestBase request, WUPResponseBase response) {
                Object rsp = response.get("rsp");
                Integer ret = response.getReturnCode();
                // Each bad case counts as a failure: no return code, a nonzero one, a reply of
                // another class, or a null list. For example ret 0 with hotwords null ends in
                // onHotwordsRequestFailed(type).
                if (ret == null || ret.intValue() != 0 || !(rsp instanceof HotwordRsp) || ((HotwordRsp) rsp).hotwords == null) {
                    onWUPTaskFail(request);
                    return;
                }
                synchronized (HotwordManager.this) {
                    // Replaces any earlier list of this type as a whole; lists of other types stay
                    // as they were.
                    hotwords.put(type, ((HotwordRsp) rsp).hotwords);
                }
                // Runs after the lock is released, so a listener that calls getHotwords from here
                // reads the list just stored.
                for (HotwordListener listener : listeners)
                    listener.onHotwordsChanged(type);
            }

            public void onWUPTaskFail(WUPRequestBase request) {
                for (HotwordListener listener : listeners)
                    listener.onHotwordsRequestFailed(type);
            }

            public IBinder asBinder() {
                return null;
            }
        });
        // The same type is also captured by the callback, so each reply is stored and reported
        // under the type it was requested for.
        request.put("type", Integer.valueOf(type));
        WUPTaskProxy.send(request);
    }
}
