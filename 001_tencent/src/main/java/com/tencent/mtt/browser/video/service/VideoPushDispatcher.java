/*
 * Routes incoming push payloads to remote callbacks, one per token. dispatch decodes the bytes as
 * a VideoPushData structure. For type 1 it decodes the inner payload as BarragePushData, and the
 * decimal string of its iHash selects the registered callback, which then receives the inner
 * payload bytes. Registration changes and lookups lock the map, and a callback whose delivery
 * throws RemoteException is unregistered.
 */
package com.tencent.mtt.browser.video.service;

import MTT.BarragePushData;
import MTT.VideoPushData;

import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.common.push.IPushResponseCallBack;
import com.tencent.common.push.PushResponse;
import com.tencent.mtt.video.export.taf.jce.JceInputStream;
import com.tencent.mtt.video.export.taf.jce.JceStruct;

import java.util.HashMap;

public class VideoPushDispatcher {
    private static VideoPushDispatcher instance = null;
    /**
     * Keys are compared with the decimal string of iHash, so registration must use that form; for
     * example, iHash 42 matches token "42".
     */
    private HashMap<String, IPushResponseCallBack> callbacks = new HashMap();

    public static synchronized VideoPushDispatcher getInstance() {
        VideoPushDispatcher videoPushDispatcher;
        synchronized (VideoPushDispatcher.class) {
            if (instance == null) {
                instance = new VideoPushDispatcher();
            }
            videoPushDispatcher = instance;
        }
        return videoPushDispatcher;
    }

    /**
     * Replaces any callback already registered under the token.
     */
    public void register(String token, IPushResponseCallBack cb) {
        synchronized (this.callbacks) {
            this.callbacks.put(token, cb);
        }
    }

    public void unregister(String token) {
        synchronized (this.callbacks) {
            this.callbacks.remove(token);
        }
    }

    /**
     * A parse failure yields null and ends dispatch without effect. The lookup runs under the
     * lock, but the callback runs outside it, so a slow remote call does not block registration.
     */
    public void dispatch(byte[] data) {
        VideoPushData obj = parseVideoPushData(data);
        if (obj != null && obj.eType == 1) {
            String key = null;
            BarragePushData bobj = parseBarragePushData(obj.vPushData);
            if (bobj != null) {
                try {
                    key = String.valueOf(bobj.iHash);
                } catch (Exception e) {
                }
            }
            if (!TextUtils.isEmpty(key)) {
                IPushResponseCallBack cb = null;
                synchronized (this.callbacks) {
                    cb = this.callbacks.get(key);
                }
                if (cb != null) {
                    try {
                        cb.onReceiveData(new PushResponse(obj.vPushData));
                    } catch (RemoteException e2) {
                        // A RemoteException, as when the receiving process has died, removes the
                        // registration so later pushes are not sent there.
                        unregister(key);
                    }
                }
            }
        }
    }

    public static VideoPushData parseVideoPushData(byte[] data) {
        return parseJceStruct(VideoPushData.class, data);
    }

    public static BarragePushData parseBarragePushData(byte[] data) {
        return parseJceStruct(BarragePushData.class, data);
    }

    /**
     * Null or empty input returns null without creating anything. Otherwise T is built with its
     * no-argument constructor and read from a JCE stream with UTF-8 strings, and any Throwable
     * becomes null, so callers only need a null check.
     */
    public static <T extends JceStruct> T parseJceStruct(Class<T> c, byte[] data) {
        T ret = null;
        if (!(data == null || data.length == 0)) {
            try {
                ret = c.newInstance();
                JceInputStream bis = new JceInputStream(data);
                bis.setServerEncoding("UTF-8");
                ret.readFrom(bis);
            } catch (Throwable th) {
                ret = null;
            }
        }
        return ret;
    }
}
