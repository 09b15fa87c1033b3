/*
 * Single player proxy between the local video player and the remote callback of whichever bridge
 * client owns playback. Control requests from PlayerBridgeManager are posted to a main-looper
 * handler. That handler creates the player lazily on the first play and forwards pause, seek,
 * activation and unmount to it. Player events flow the other way through the IH5VideoProxy methods
 * to the bound callback, with RemoteException swallowed, while the dispatch methods fall back to
 * acting on the local player when the remote call fails. The callbackBound flag decides whether a
 * play request drives the local player or goes to the remote callback.
 */
package com.tencent.mtt.browser.video.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.video.background.VideoManager;
import com.tencent.mtt.video.browser.export.player.IVideoWebViewProxy;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.IH5VideoPlayer;
import com.tencent.mtt.video.export.IH5VideoProxy;
import com.tencent.mtt.video.export.IX5VideoPlayer;
import com.tencent.smtt.service.IH5VideoProxyCallBack;

import java.util.Map;

import org.apache.http.HttpHost;

public class VideoProxy implements IH5VideoProxy {
    static VideoProxy instance = null;
    /**
     * Written only on the main thread through message 8; while null, player events are not relayed
     * anywhere.
     */
    IH5VideoProxyCallBack callback;
    /**
     * Set by bindCallback and cleared by requestPause; while set, playVideo drives the local
     * player, otherwise it asks the remote callback to play.
     */
    private boolean callbackBound = false;
    /**
     * Last info passed to playVideo, reused when dispatchPlay falls back to the local player.
     */
    private H5VideoInfo currentInfo;
    Handler handler = null;
    /**
     * Created lazily by the first play message and stays null until VideoManager returns one.
     */
    IX5VideoPlayer player;
    /**
     * Token of the client whose callback is bound, updated only by message 8.
     */
    String token = null;

    /**
     * Message codes: 1 pause, 2 play, 3 seek, 4 activate, 5 deactivate, 7 render release, 8 bind
     * callback, 9 unmount; every code except 2 and 8 does nothing while there is no player.
     */
    class MainHandler extends Handler {
        MainHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (VideoProxy.this.player != null) {
                        VideoProxy.this.player.pause(((Integer) msg.obj).intValue());
                        return;
                    }
                    return;
                case 2:
                    H5VideoInfo info = (H5VideoInfo) msg.obj;
                    if (info != null) {
                        if (VideoProxy.this.player == null) {
                            // Passes this proxy so the new player reports its events back here.
                            IX5VideoPlayer playerTmp = (IX5VideoPlayer) VideoManager.getInstance().createPlayer(VideoProxy.this, info);
                            if (playerTmp != null) {
                                VideoProxy.this.player = playerTmp;
                            }
                        }
                        if (VideoProxy.this.player != null) {
                            VideoProxy.this.player.play(info, 1);
                            return;
                        }
                        return;
                    }
                    return;
                case 3:
                    if (VideoProxy.this.player != null) {
                        VideoProxy.this.player.seek(((Integer) msg.obj).intValue());
                        return;
                    }
                    return;
                case 4:
                    if (VideoProxy.this.player != null) {
                        VideoProxy.this.player.active();
                        return;
                    }
                    return;
                case 5:
                    if (VideoProxy.this.player != null) {
                        VideoProxy.this.player.deactive();
                        return;
                    }
                    return;
                case 7:
                    if (VideoProxy.this.player != null) {
                        VideoProxy.this.player.renderRelease();
                        return;
                    }
                    return;
                case 8:
                    String tokenid = null;
                    Bundle data = msg.getData();
                    if (data != null) {
                        tokenid = data.getString("tokenid");
                    }
                    // A different client took over: stop the playback started for the previous one
                    if (!(VideoProxy.this.callback == null || TextUtils.isEmpty(VideoProxy.this.token) || TextUtils.equals(tokenid, VideoProxy.this.token) || VideoProxy.this.player == null)) {
                        VideoProxy.this.player.doExitPlay(true);
                    }
                    // A payload that is not a callback, null included, unbinds the callback while
                    // the new token is still recorded.
                    if (msg.obj == null || !(msg.obj instanceof IH5VideoProxyCallBack)) {
                        VideoProxy.this.callback = null;
                    } else {
                        VideoProxy.this.callback = (IH5VideoProxyCallBack) msg.obj;
                    }
                    VideoProxy.this.token = tokenid;
                    return;
                case 9:
                    if (VideoProxy.this.player != null) {
                        VideoProxy.this.player.unmountProxy();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public static VideoProxy getInstance() {
        if (instance == null) {
            instance = new VideoProxy();
        }
        return instance;
    }

    private VideoProxy() {
        // The handler runs on the main looper, so request methods return at once and the work runs
        // there in posting order.
        this.handler = new MainHandler(Looper.getMainLooper());
    }

    public boolean canPagePlay() {
        return false;
    }

    /**
     * Asks the remote owner to pause; the local player is paused directly only if that call fails,
     * and nothing happens with no callback bound.
     */
    public void dispatchPause(int state) {
        if (this.callback != null) {
            try {
                this.callback.dispatchPause(state);
            } catch (RemoteException e) {
                if (this.player != null) {
                    this.player.pause(state);
                }
            }
        }
    }

    /**
     * If the remote call fails, currentInfo is played locally with the given value.
     */
    public void dispatchPlay(int t) {
        if (this.callback != null) {
            try {
                this.callback.dispatchPlay(t);
            } catch (RemoteException e) {
                if (this.player != null) {
                    this.player.play(this.currentInfo, t);
                }
            }
        }
    }

    public void dispatchSeek(int t, int source) {
        if (this.callback != null) {
            try {
                this.callback.dispatchSeek(t, source);
            } catch (RemoteException e) {
                if (this.player != null) {
                    this.player.seek(t);
                }
            }
        }
    }

    public void dispatchTouchEvent(MotionEvent evt) {
    }

    public HttpHost getActualQProxy() {
        return null;
    }

    public Context getContext() {
        return FunctionWindowManager.getInstance().getContext();
    }

    public int getProxyType() {
        return 3;
    }

    public int getScreenMode() {
        if (this.player != null) {
            return this.player.getScreenMode();
        }
        return 0;
    }

    public int getSniffVideoID() {
        return 0;
    }

    public String getSniffVideoRefer() {
        return null;
    }

    /**
     * Reports inactive when no callback is bound or the remote call fails.
     */
    public boolean isActive() {
        if (this.callback != null) {
            try {
                return this.callback.isActive();
            } catch (RemoteException e) {
            }
        }
        return false;
    }

    public boolean isInPrefetchPage() {
        return false;
    }

    public boolean isRenderRelease() {
        return false;
    }

    public boolean isVideoPlaying() {
        if (this.player != null) {
            return this.player.isVideoPlaying();
        }
        return false;
    }

    public void onAttachSurfaceTexture(Object surfaceTexture, int fullScreenState, View parent) {
    }

    public void onAttachVideoView(View parent, int type, int fullScreenState) {
    }

    public void onBufferingUpdate(int percent) {
    }

    public void onCompletion() {
        if (this.callback != null) {
            try {
                this.callback.onCompletion();
            } catch (RemoteException e) {
            }
        }
    }

    public void onError() {
        if (this.callback != null) {
            try {
                this.callback.onError();
            } catch (RemoteException e) {
            }
        }
    }

    public void onFrameAvailable() {
    }

    public void onNetworkStateChanged(NetworkState newState) {
    }

    public void onPaused() {
        if (this.callback != null) {
            try {
                this.callback.onPaused();
            } catch (RemoteException e) {
            }
        }
    }

    public void onPlayed() {
        if (this.callback != null) {
            try {
                this.callback.onPlayed();
            } catch (RemoteException e) {
            }
        }
    }

    public void onPrepared(int width, int height, int duration) {
        if (this.callback != null) {
            try {
                this.callback.onPrepared(width, height, duration);
            } catch (RemoteException e) {
            }
        }
    }

    public void onSeekComplete(int t) {
        if (this.callback != null) {
            try {
                this.callback.onSeekComplete(t);
            } catch (RemoteException e) {
            }
        }
    }

    public void onTimeUpdated(int position) {
        if (this.callback != null) {
            try {
                this.callback.onTimeUpdated(position);
            } catch (RemoteException e) {
            }
        }
    }

    public void setScreenMode(int mode) {
        if (this.callback != null) {
            try {
                this.callback.setScreenMode(mode);
            } catch (RemoteException e) {
            }
        }
    }

    public IVideoWebViewProxy getH5VideoWebViewProxy() {
        return null;
    }

    public void loadUrl(String url, Map<String, String> map) {
    }

    public void setVideoInfo(H5VideoInfo info) {
    }

    /**
     * Drops the current player whatever is passed, so the next play message creates a new one
     * through VideoManager.
     */
    public void setVideoPlayer(IH5VideoPlayer player) {
        this.player = null;
    }

    public int videoCountOnThePage() {
        return 0;
    }

    /**
     * callbackBound is set at once on the calling thread, but the callback and token change later
     * on the main thread, so events fired in between still reach the previous callback.
     */
    public void bindCallback(IH5VideoProxyCallBack cb, String token) {
        this.callbackBound = true;
        Message msg = this.handler.obtainMessage(8);
        msg.obj = cb;
        Bundle args = new Bundle();
        args.putString("tokenid", token);
        msg.setData(args);
        msg.sendToTarget();
    }

    public String getPlayerId() {
        if (this.player != null) {
            return this.player.getPlayerId();
        }
        return null;
    }

    public void requestActivate() {
        this.handler.obtainMessage(4).sendToTarget();
    }

    public void requestDeactivate() {
        this.handler.obtainMessage(5).sendToTarget();
    }

    /**
     * Clearing callbackBound routes the next playVideo to the remote callback's dispatchPlay
     * instead of the local player, until a callback is bound again.
     */
    public void requestPause(int state) {
        this.callbackBound = false;
        Message msg = this.handler.obtainMessage(1);
        msg.obj = Integer.valueOf(state);
        msg.sendToTarget();
    }

    public void requestSeek(int seek) {
        Message msg = this.handler.obtainMessage(3);
        msg.obj = Integer.valueOf(seek);
        msg.sendToTarget();
    }

    public void clearState() {
    }

    public void requestUnmount() {
        this.handler.obtainMessage(9).sendToTarget();
    }

    /**
     * Example: after bindCallback, this posts message 2 and the local player plays info; after
     * requestPause, the same call runs dispatchPlay(1), which reaches the local player only if the
     * remote call throws.
     */
    public void playVideo(H5VideoInfo info) {
        this.currentInfo = info;
        if (this.callbackBound) {
            Message msg = this.handler.obtainMessage(2);
            msg.obj = info;
            msg.sendToTarget();
            return;
        }
        dispatchPlay(1);
    }

    /**
     * Unlike the other requests, this calls the player directly on the caller's thread instead of
     * posting to the handler.
     */
    public void requestScreenSwitch(int type) {
        if (this.player != null) {
            this.player.switchScreen(type);
        }
    }
}
