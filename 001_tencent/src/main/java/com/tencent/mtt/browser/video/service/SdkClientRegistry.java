/*
 * Keeps the SDK video clients registered with the service, one per token, and runs their play and
 * activation requests on the main thread. switchPlay and requestActive only post messages. The
 * main-looper handler then either starts playback through VideoManager or tells every other
 * registered client to deactivate its player. The service calls hasClients to decide whether it
 * may stop.
 */
package com.tencent.mtt.browser.video.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.mtt.browser.video.background.VideoManager;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.ISdkVideoClient;

import java.util.HashMap;
import java.util.Map;

public class SdkClientRegistry {
    private static SdkClientRegistry instance = null;
    /**
     * Maps token to client; the first client registered under a token stays until it is removed.
     */
    HashMap<String, ISdkVideoClient> clients = new HashMap();
    private Handler handler = null;

    public static synchronized SdkClientRegistry getInstance() {
        SdkClientRegistry sdkClientRegistry;
        synchronized (SdkClientRegistry.class) {
            if (instance == null) {
                instance = new SdkClientRegistry();
            }
            sdkClientRegistry = instance;
        }
        return sdkClientRegistry;
    }

    private SdkClientRegistry() {
        this.handler = null;
        // Bound to the main looper, so playback and client callbacks run there whichever binder
        // thread posted the request.
        this.handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Payloads that are not an H5VideoInfo, null included, are dropped.
                        if (msg.obj instanceof H5VideoInfo) {
                            VideoManager.getInstance().play((H5VideoInfo) msg.obj);
                            return;
                        }
                        return;
                    case 2:
                        String tokenid = (String) msg.obj;
                        // Deactivate every client except the one requesting activation
                        for (Map.Entry<String, ISdkVideoClient> entry : SdkClientRegistry.this.clients.entrySet()) {
                            if (!TextUtils.equals(entry.getKey(), tokenid)) {
                                try {
                                    // A client whose process has died throws RemoteException,
                                    // which is ignored so the loop still reaches the rest.
                                    entry.getValue().deActivePlayer();
                                } catch (RemoteException e) {
                                }
                            }
                        }
                        return;
                    default:
                        return;
                }
            }
        };
    }

    public void removeClient(String token) {
        this.clients.remove(token);
    }

    public void addClient(ISdkVideoClient cb, String token) {
        if (cb != null && this.clients.get(token) == null) {
            this.clients.put(token, cb);
        }
    }

    public void switchPlay(H5VideoInfo info) {
        this.handler.obtainMessage(1, info).sendToTarget();
    }

    /**
     * Example: with clients A, B and C registered and B requesting, A and C are told to deactivate
     * and B is left alone.
     */
    public void requestActive(String tokenid) {
        this.handler.obtainMessage(2, tokenid).sendToTarget();
    }

    public boolean hasClients() {
        return this.clients.size() > 0;
    }
}
