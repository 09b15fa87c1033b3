/*
 * Process-wide arbiter that lets several bridge clients, each named by a token, share one
 * VideoProxy player, with at most one token owning it at a time. Setting a callback records its
 * token as the owner. Each control method then checks isOtherTokenActive and drops calls from any
 * other token, and queries return neutral values to them. While no owner is set, every token may
 * control the player. Removing the owner's callback frees the slot, and unmounting asks the player
 * to detach only when no owner remains.
 */
package com.tencent.mtt.browser.video.service;

import android.text.TextUtils;

import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.smtt.service.IH5VideoProxyCallBack;

import java.util.HashMap;

public class PlayerBridgeManager {
    private static PlayerBridgeManager instance = null;
    private IH5VideoProxyCallBack activeCallback;
    private String activeToken;
    /**
     * Per-token callbacks; the first one registered for a token is the one kept.
     */
    HashMap<String, IH5VideoProxyCallBack> callbacks = new HashMap();

    private PlayerBridgeManager() {
    }

    public static synchronized PlayerBridgeManager getInstance() {
        PlayerBridgeManager playerBridgeManager;
        synchronized (PlayerBridgeManager.class) {
            if (instance == null) {
                instance = new PlayerBridgeManager();
            }
            playerBridgeManager = instance;
        }
        return playerBridgeManager;
    }

    /**
     * Null callbacks and tokens already present are ignored, so a repeat call keeps the original
     * entry.
     */
    public synchronized void addCallback(IH5VideoProxyCallBack cb, String token) {
        if (cb != null && this.callbacks.get(token) == null) {
            this.callbacks.put(token, cb);
        }
    }

    /**
     * Takes ownership unconditionally, even from another token, and hands the new callback and
     * token to the proxy.
     */
    public synchronized void setActiveCallback(IH5VideoProxyCallBack cb, String token) {
        addCallback(cb, token);
        this.activeCallback = cb;
        this.activeToken = token;
        VideoProxy.getInstance().bindCallback(this.activeCallback, token);
    }

    /**
     * Ownership is cleared only when the removed token is the current owner.
     */
    public synchronized void removeCallback(String token) {
        this.callbacks.remove(token);
        if (TextUtils.equals(this.activeToken, token)) {
            this.activeToken = null;
            this.activeCallback = null;
        }
    }

    public void playInfo(H5VideoInfo info, String tokenid) {
        // Null info is ignored; play goes through only for the owner or when nobody owns the
        // player.
        if (!isOtherTokenActive(tokenid) && info != null) {
            VideoProxy.getInstance().playVideo(info);
        }
    }

    // True when another client currently owns the player
    protected synchronized boolean isOtherTokenActive(String tokenid) {
        // Example: with owner A, caller B gets true; caller A, or any caller while there is no
        // owner, gets false.
        return this.activeToken != null && !TextUtils.equals(this.activeToken, tokenid);
    }

    /**
     * After this token is removed, unmount runs only if no owner remains, so a non-owner's unmount
     * does nothing while another client holds the player.
     */
    public synchronized void unmountProxy(String token) {
        removeCallback(token);
        if (this.activeCallback == null) {
            VideoProxy.getInstance().requestUnmount();
        }
    }

    public void seek(int t, String tokenid) {
        if (!isOtherTokenActive(tokenid)) {
            VideoProxy.getInstance().requestSeek(t);
        }
    }

    public boolean renderRelease(String tokenid) {
        return false;
    }

    public void pause(int state, String tokenid) {
        if (!isOtherTokenActive(tokenid)) {
            VideoProxy.getInstance().requestPause(state);
        }
    }

    public boolean isVideoPlaying(String tokenid) {
        if (isOtherTokenActive(tokenid)) {
            return false;
        }
        return VideoProxy.getInstance().isVideoPlaying();
    }

    /**
     * Non-owners get 0 rather than the player's mode.
     */
    public int getScreenMode(String tokenid) {
        if (isOtherTokenActive(tokenid)) {
            return 0;
        }
        return VideoProxy.getInstance().getScreenMode();
    }

    public String getPlayerId(String tokenid) {
        if (isOtherTokenActive(tokenid)) {
            return null;
        }
        return VideoProxy.getInstance().getPlayerId();
    }

    public void deactive(String tokenid) {
        if (!isOtherTokenActive(tokenid)) {
            VideoProxy.getInstance().requestDeactivate();
        }
    }

    public void clearState(String tokenid) {
        if (!isOtherTokenActive(tokenid)) {
            VideoProxy.getInstance().clearState();
        }
    }

    public void active(String tokenid) {
        if (!isOtherTokenActive(tokenid)) {
            VideoProxy.getInstance().requestActivate();
        }
    }

    public void switchScreen(int type, String tokenid) {
        if (!isOtherTokenActive(tokenid)) {
            VideoProxy.getInstance().requestScreenSwitch(type);
        }
    }
}
