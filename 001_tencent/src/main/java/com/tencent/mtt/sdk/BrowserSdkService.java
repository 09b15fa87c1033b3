/*
 * Android Service that dispatches on the Intent action: start commands trigger X5 installation
 * plus video player loading, push activation or heads-up tip handling, while bind requests return
 * one of several binders. The X5, download and WUP binders are created on first bind and cached in
 * fields until unbound or destroyed; the reader client and plugin binder come from their own
 * singleton or provider. After any unbind the service stops itself once none of the three cached
 * binders remains.
 */
package com.tencent.mtt.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.browser.download.DownloadServiceBinder;
import com.tencent.mtt.browser.WupBinder;
import com.tencent.mtt.browser.plugin.PluginBinderProvider;
import com.tencent.mtt.browser.push.service.TbsHeadsUpManager;
import com.tencent.mtt.browser.video.VideoPlayerLoader;
import com.tencent.mtt.browser.x5.X5SmttServiceStub;
import com.tencent.mtt.browser.x5.install.X5Installer;
import com.tencent.mtt.external.reader.ReaderSdkClient;

/**
 * 浏览器SDK服务，按Action提供对应的Binder
 */
public class BrowserSdkService extends Service {
	private DownloadServiceBinder downloadBinder = null;
	private X5SmttServiceStub x5Binder = null;
	private WupBinder wupBinder = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if ("com.tencent.mtt.ACTION_INSTALL_X5".equals(intent.getAction())) {
				X5Installer.getInstance(getApplicationContext()).installX5();
				VideoPlayerLoader.getInstance(getApplicationContext()).load();
			} else if ("com.tencent.mtt.ACTION_ACTIVE_PUSH".equals(intent.getAction())) {
				// Type 0 asks PushActivator for a delayed, once-per-process activation; type 1
				// below starts the push service at once.
				PushActivator.activatePush(this, 0);
			} else if ("com.tencent.mtt.ACTION_DAEMON_ACTIVE_PUSH".equals(intent.getAction())) {
				PushActivator.activatePush(this, 1);
			} else if("com.tencent.mtt.ACTION_TBS_TIPS".equals(intent.getAction())){
				try {
					// Any exception from tip handling is swallowed so the command still returns
					// normally.
					TbsHeadsUpManager.getInstance().handleIntent(intent);
				}catch (Exception e) {}
			}
		}
		
		
		// If the process is killed, the system does not restart the service to redeliver this
		// command.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		IBinder result = null;
		
		// An action matching no branch leaves result null, so the bind gets no binder.
		if ("com.tencent.mtt.ACTION_BIND_X5".equals(intent.getAction())) {
			if (x5Binder == null) {
				x5Binder = new X5SmttServiceStub(this);
			}
			result = x5Binder;
		} else if ("com.tencent.mtt.ACTION_DOWNLOAD".equals(intent.getAction())) {
			if (downloadBinder == null) {
				downloadBinder = new DownloadServiceBinder();
			}
			result = downloadBinder;
		} else if("com.tencent.mtt.ACTION_WUP".equals(intent.getAction())) {
			if (wupBinder == null) {
				wupBinder = new WupBinder();
			}
			result = wupBinder;
		} else if ("com.tencent.mtt.reader.ACTION_SDK_CLIENT".equals(intent.getAction())) {
			result = ReaderSdkClient.getInstance();
		} else if ("com.tencent.mtt.ACTION_PLUGIN_SERV".equals(intent.getAction())) {
			long now = SystemClock.elapsedRealtime();
			long sendTime = intent.getLongExtra("time", 0);
			// Records the caller's "time" extra (0 when absent) next to the current
			// elapsedRealtime.
			String msg = "SDKServiceStatBehavior:%sendTime:" + sendTime + ", now:" + now;
			StatManager.getInstance().userBehaviorStatistics(msg);
			result = PluginBinderProvider.getBinder();
		}
		
		return result;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		if ("com.tencent.mtt.ACTION_BIND_X5".equals(intent.getAction())) {
			if (x5Binder != null) {
				x5Binder.unregisterNetworkReceiver();
			}
			x5Binder = null;
		} else if ("com.tencent.mtt.ACTION_DOWNLOAD".equals(intent.getAction())) {
			downloadBinder = null;
		} else if("com.tencent.mtt.ACTION_WUP".equals(intent.getAction())) {
			wupBinder = null;
		} else if("com.tencent.mtt.reader.ACTION_SDK_CLIENT".equals(intent.getAction())) {
			ReaderSdkClient.getInstance().release();
		}
		
		// Reader and plugin binds are not tracked in fields, so stopping waits only on the X5,
		// download and WUP binders.
		if (x5Binder == null && downloadBinder == null && wupBinder == null) {
			stopSelf();
		}
		
		// Returning false tells the system not to call onRebind for this intent.
		return false;
	}
	
    @Override
    public void onDestroy() {
    	// As in onUnbind, the X5 binder's network receiver is unregistered before the reference is
    	// dropped.
    	if (x5Binder != null) {
    		x5Binder.unregisterNetworkReceiver();
    		x5Binder = null;
    	}
    	
        if (downloadBinder != null) {
            downloadBinder = null;
        }
        
        if (wupBinder != null) {
        	wupBinder = null;
        }
    	
		super.onDestroy();
    }
}
