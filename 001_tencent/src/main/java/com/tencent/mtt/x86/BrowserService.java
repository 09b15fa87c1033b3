/*
 * Runs a service in the main process that reacts to started intents by their action and returns a
 * different binder for each bind action. A foreground start sets isForeground, which is never
 * cleared, so after that neither a finished prefetch nor an unbind stops the service. Each push
 * prefetch start adds one to pendingCount. onPrefetchDone is reached because the service passes
 * itself as the callback; it takes one away and stops the service once the count reaches zero.
 */
package com.tencent.mtt.x86;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.tencent.common.utils.ThreadUtils;
import com.tencent.mtt.browser.plugin.PluginBinderProvider;
import com.tencent.mtt.browser.video.background.BackgroundPlaybackManager;
import com.tencent.mtt.external.read.inhost.IQBReadInterface;
import com.tencent.mtt.external.read.inhost.ReadServiceManager;

public class BrowserService extends Service implements ReadServiceManager.PrefetchCallback {
    /**
     * Only ever set to true, so once a foreground start arrives the self-stop paths are off for
     * the life of this instance.
     */
    private boolean isForeground = false;
    private int pendingCount = 0;

    @Override
    public void onCreate() {
        ThreadUtils.setIsMainProcess(true);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        // A null intent is ignored, and START_NOT_STICKY is still returned, so the system does not
        // restart the service after killing it.
        if (intent != null) {
            action = intent.getAction();
            if ("com.tencent.mtt.ACTION_FOREGROUND".equals(action)) {
                isForeground = true;
                // Older platforms accept an empty notification for a foreground service
                if (com.tencent.mtt.base.utils.ActivityUtils.getSdkVersion() < 18) {
                    startForeground(2222, new Notification());
                }
            }
            else if ("com.tencent.mtt.ACTION_PUSH_PREFETCH".equals(action)) {
                String pre = intent.getStringExtra("pre-url");
                IQBReadInterface readInterface = ReadServiceManager.getInstance().getReadInterface(true);
                if (readInterface != null) {
                    // Passing this registers the service as the callback, which later arrives in
                    // onPrefetchDone.
                    readInterface.preFetchNewsContent(pre, this);
                }
                pendingCount++;
            }
            else if ("com.tencent.mtt.ACTION_CLICK_VIDEO_NOTIFICATION".equals(action)) {
                BackgroundPlaybackManager.getInstance().restorePlayers();
            }
        }
        return Service.START_NOT_STICKY;
    }


    @Override
    public void onPrefetchDone(String url) {
        // Example: two prefetch starts give 2; the first callback leaves 1 and the service stays,
        // the second leaves 0 and the service stops unless it went foreground. The <= check also
        // stops it if the count falls below zero.
        pendingCount--;
        if (pendingCount <= 0 && !isForeground) {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        if ("com.tencent.mtt.ACTION_STAT".equals(action)) {
            return new com.tencent.mtt.base.stat.StatBinder();
        } else if (!"com.tencent.mtt.ACTION_GUID".equals(action) && !"com.tencent.mtt.ACTION_LOGIN".equals(action)) {
            if ("com.tencent.mtt.ACTION_PLUGIN_SERV".equals(action)) {
                return PluginBinderProvider.getBinder();
            } else if ("com.tencent.mtt.ACTION_VIDEO_BIND_SERVICE".equals(action)) {
                return new LocalBinder();
            }else if ("com.tencent.mtt.ACTION_ACCOUNT".equals(action)) {
                return new com.tencent.mtt.browser.account.service.AccountBinder();
            }
            return null;
        } else {
            return new GuidLoginBinder();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (!isForeground) {
            stopSelf();
        }
        // Returning false means onRebind is not called when clients bind again later.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same version check as the foreground start in onStartCommand, and passing true
        // also removes the notification.
        if (com.tencent.mtt.base.utils.ActivityUtils.getSdkVersion() < 18) {
            stopForeground(true);
        }
    }

    /**
     * Lets a client in the same process reach the service object itself rather than going through
     * IPC.
     */
    public class LocalBinder extends Binder {
        public Service getService() {
            return BrowserService.this;
        }
    }
}
