/*
 * An Android service that returns one of three binders depending on the bind action. A player
 * bridge stub serves clients that drive one shared player by token, an SDK video service stub
 * serves clients that register for activation and play requests, and a local binder returns the
 * service itself. Each remote stub keeps the token taken from the bind intent's data URI and
 * forwards calls with it to the process-wide PlayerBridgeManager or SdkClientRegistry, which
 * decide per token whether a call takes effect. Engine setup waits in ensureStarted until playback
 * is first requested through a start intent or an SDK switch call, and the service stops itself
 * once no SDK client remains registered.
 */
package com.tencent.mtt.browser.video.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.mtt.boot.function.BootFunctionUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.engine.VideoReceiverProvider;
import com.tencent.mtt.browser.video.background.BackgroundPlaybackManager;
import com.tencent.mtt.browser.video.background.VideoManager;
import com.tencent.mtt.external.rqd.RqdReporter;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.ISdkVideoClient;
import com.tencent.mtt.video.export.ISdkVideoService;
import com.tencent.smtt.service.IH5VideoPlayerBridge;
import com.tencent.smtt.service.IH5VideoProxyCallBack;

public class H5VideoService extends Service {
    Handler handler;
    VideoReceiverProvider receiverProvider;
    /**
     * Guards ensureStarted so engine init and receiver registration happen at most once per
     * service instance; it is read and written under the instance lock.
     */
    private boolean started = false;

    /**
     * Remote player bridge tied to one token; each call carries that token so the manager can drop
     * it while another token owns the player.
     */
    public class PlayerBridgeStub extends IH5VideoPlayerBridge.Stub {
        PlayerBridgeManager bridgeManager = null;
        String token;

        public PlayerBridgeStub(String tokenId) {
            this.token = tokenId;
            this.bridgeManager = PlayerBridgeManager.getInstance();
        }

        /**
         * Copies the incoming info field by field into the local H5VideoInfo type, since the two
         * classes are distinct; a non-empty page URL sets mFromWhere to 1, otherwise it keeps its
         * default.
         */
        public void playInfo(com.tencent.smtt.export.internal.wonderplayer.H5VideoInfo obj, int seekTo) throws RemoteException {
            H5VideoInfo info = new H5VideoInfo();
            info.mVideoUrl = obj.mVideoUrl;
            info.mWebTitle = obj.mWebTitle;
            info.mPostion = obj.mPostion;
            info.mWebUrl = obj.mWebUrl;
            info.mUA = obj.mUA;
            info.mScreenMode = obj.mScreenMode;
            if (!TextUtils.isEmpty(info.mWebUrl)) {
                info.mFromWhere = 1;
            }
            this.bridgeManager.playInfo(info, this.token);
        }

        public void seek(int position) throws RemoteException {
            this.bridgeManager.seek(position, this.token);
        }

        public void pause(int state) throws RemoteException {
            this.bridgeManager.pause(state, this.token);
        }

        public boolean isVideoPlaying() throws RemoteException {
            return this.bridgeManager.isVideoPlaying(this.token);
        }

        public String getPlayerId() throws RemoteException {
            return this.bridgeManager.getPlayerId(this.token);
        }

        public void deactive() throws RemoteException {
            this.bridgeManager.deactive(this.token);
        }

        public void active() throws RemoteException {
            this.bridgeManager.active(this.token);
        }

        public int getScreenMode() throws RemoteException {
            return this.bridgeManager.getScreenMode(this.token);
        }

        public void reqSwitchScreen(int mode) throws RemoteException {
            this.bridgeManager.switchScreen(mode, this.token);
        }

        public boolean renderRelease() throws RemoteException {
            return this.bridgeManager.renderRelease(this.token);
        }

        public boolean handlePluginTag(String command, String value, boolean enable, String pkgName) throws RemoteException {
            return false;
        }

        public void unmountProxy() throws RemoteException {
            this.bridgeManager.unmountProxy(this.token);
        }

        /**
         * Registering a callback also makes this token the owner of the shared player, so later
         * calls from other tokens are dropped until it is removed; miniVersion is not consulted.
         */
        public void setCallBack(IH5VideoProxyCallBack callback, int miniVersion) throws RemoteException {
            PlayerBridgeManager.getInstance().setActiveCallback(callback, this.token);
        }

        /**
         * Any exception thrown while unmarshalling or running a call is caught here and answered
         * with false instead of propagating to the binder thread.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            try {
                return super.onTransact(code, data, reply, flags);
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Remote endpoint for SDK clients, keyed by the bind token.
     */
    public class SdkVideoServiceStub extends ISdkVideoService.Stub {
        SdkClientRegistry clientManager = null;
        String token;

        public SdkVideoServiceStub(String tokenId) {
            this.clientManager = SdkClientRegistry.getInstance();
            this.token = tokenId;
        }

        public void requestActive() throws RemoteException {
            this.clientManager.requestActive(this.token);
        }

        /**
         * The client is added only if the token has none yet, so a second registration under the
         * same token is ignored.
         */
        public void registClient(ISdkVideoClient clientBinder, int miniVersion) throws RemoteException {
            this.clientManager.addClient(clientBinder, this.token);
        }

        public void unRegistClient() throws RemoteException {
            this.clientManager.removeClient(this.token);
            // Removing the last client lets the service stop itself.
            H5VideoService.this.stopIfIdle();
        }

        public void switchServicePlay(H5VideoInfo obj) throws RemoteException {
            // Engine setup must finish before the play request reaches the registry, which posts
            // it to the main thread.
            H5VideoService.this.ensureStarted();
            this.clientManager.switchPlay(obj);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            try {
                return super.onTransact(code, data, reply, flags);
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * In-process binder; a caller can cast it and reach the service only from the same process.
     */
    public class ServiceBinder extends Binder {
        public H5VideoService getService() {
            return H5VideoService.this;
        }
    }

    public H5VideoService() {
        this.handler = null;
        // The handler binds to the looper of the thread that constructs the service.
        this.handler = new Handler();
    }

    public void onCreate() {
        super.onCreate();
        // Sets a process-wide static flag on VideoManager before any playback can start.
        VideoManager.sLiteMode = true;
    }

    /**
     * Synchronized so concurrent binder and start-command threads cannot both init the engine or
     * register the receiver twice.
     */
    public synchronized void ensureStarted() {
        if (!this.started) {
            this.started = true;
            BrowserEngine.init(getApplication());
            this.receiverProvider = BrowserEngine.getInstance().getVideoReceiverProvider();
            registerReceiver(this.receiverProvider.getReceiver(), this.receiverProvider.getIntentFilter());
            RqdReporter.getInstance().load();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Removes any foreground notification; the receiver is unregistered only if ensureStarted
        // ran, since before that it was never registered.
        stopForeground(true);
        if (this.receiverProvider != null) {
            unregisterReceiver(this.receiverProvider.getReceiver());
        }
    }

    /**
     * Picks the binder by intent action; the two remote stubs also need a non-empty token in the
     * data URI, and without one the call falls through the later checks and returns null, refusing
     * the bind.
     */
    public IBinder onBind(Intent intent) {
        BootFunctionUtils.prepareIntent(intent);
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        if (TextUtils.equals(action, "com.tencent.smtt.export.wonderplayer.ACTION_DEFAULT")) {
            String tokenid = getIntentData(intent);
            if (!TextUtils.isEmpty(tokenid)) {
                return new PlayerBridgeStub(tokenid);
            }
        }
        if (TextUtils.equals(action, "com.tencent.mtt.video.ACTION_REGIST_SDK_CLIENT")) {
            String tokenId = getIntentData(intent);
            if (!TextUtils.isEmpty(tokenId)) {
                return new SdkVideoServiceStub(tokenId);
            }
        }
        if ("com.tencent.mtt.ACTION_VIDEO_BIND_SERVICE".equals(action)) {
            return new ServiceBinder();
        }
        return null;
    }

    /**
     * Returns the data URI as a string, used as the client token, or null when the intent or its
     * data is absent.
     */
    String getIntentData(Intent intent) {
        if (intent != null) {
            return intent.getData() != null ? intent.getData().toString() : null;
        }
        return null;
    }

    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    public boolean onUnbind(Intent intent) {
        BootFunctionUtils.prepareIntent(intent);
        // The token must come from the same intent data used at bind time. clearState runs after
        // removeCallback so that, if this token owned the player, the owner slot is already empty
        // and the clear is not blocked.
        String tokenId = getIntentData(intent);
        PlayerBridgeManager.getInstance().removeCallback(tokenId);
        PlayerBridgeManager.getInstance().clearState(tokenId);
        SdkClientRegistry.getInstance().removeClient(tokenId);
        stopIfIdle();
        return super.onUnbind(intent);
    }

    /**
     * Stops whenever the SDK registry is empty, even while player bridge clients are still bound;
     * Android destroys a service only once it is both stopped and unbound.
     */
    protected void stopIfIdle() {
        if (!SdkClientRegistry.getInstance().hasClients()) {
            stopSelf();
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        int result;
        BootFunctionUtils.prepareIntent(intent);
        // A null intent returns START_NOT_STICKY; a real intent gets the default result after any
        // embedded video is handled.
        if (intent == null) {
            result = START_NOT_STICKY;
        } else {
            // A notification click restores background players before any video info in the same
            // intent is played.
            if ("com.tencent.mtt.ACTION_CLICK_VIDEO_NOTIFICATION".equals(intent.getAction())) {
                BackgroundPlaybackManager.getInstance().restorePlayers();
            }
            handleVideoInfo(intent);
            result = super.onStartCommand(intent, flags, startId);
        }
        return result;
    }

    /**
     * Plays only when the extras hold an H5VideoInfo under video_info; a missing or different
     * value is ignored and the engine is not started.
     */
    protected void handleVideoInfo(Intent intent) {
        H5VideoInfo videoInfo = null;
        Bundle bundle = intent.getExtras();
        if (intent.hasExtra("video_info")) {
            if (bundle != null) {
                Parcelable videoInfoObj = bundle.getParcelable("video_info");
                if (videoInfoObj instanceof H5VideoInfo) {
                    videoInfo = (H5VideoInfo) videoInfoObj;
                }
            }
        }
        if (videoInfo != null) {
            ensureStarted();
            VideoManager.getInstance().play(videoInfo);
        }
    }
}
