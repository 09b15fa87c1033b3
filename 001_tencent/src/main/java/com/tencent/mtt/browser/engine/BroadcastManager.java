/*
 * Shares one BroadcastReceiver among many listeners. The first addBroadcastListener registers it
 * for connectivity changes, package added and removed broadcasts, and media mount, unmount, eject
 * and removal broadcasts, and every intent it then receives goes to each listener in turn. The
 * listener list is guarded by the instance lock, while delivery walks a copy of it.
 */
package com.tencent.mtt.browser.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;

/**
 * Receives the network change, package added/removed and storage mount broadcasts for the app,
 * once the first listener is added, and hands each one to every listener.
 */
public class BroadcastManager {
    private final Context mContext;
    private final ArrayList<BroadcastListener> mListeners = new ArrayList<BroadcastListener>();
    /**
     * Set with the first listener, so the three registrations happen only once however many
     * listeners are added.
     */
    private boolean mRegistered = false;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<BroadcastListener> listeners;
            synchronized (BroadcastManager.this) {
                // The list is copied under the lock and walked outside it, so a listener may add
                // or remove listeners while it is being called without breaking the loop.
                listeners = new ArrayList<BroadcastListener>(mListeners);
            }
            for (BroadcastListener listener : listeners)
                listener.onBroadcastReceiver(intent);
        }
    };

    public BroadcastManager(Context context) {
        mContext = context;
    }

    public synchronized void addBroadcastListener(BroadcastListener listener) {
        // Adding the same listener twice keeps one entry, so it hears each broadcast once.
        if (!mListeners.contains(listener))
            mListeners.add(listener);
        if (!mRegistered) {
            mRegistered = true;
            mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            IntentFilter packages = new IntentFilter("android.intent.action.PACKAGE_ADDED");
            packages.addAction("android.intent.action.PACKAGE_REMOVED");
            // Package broadcasts carry a package: data URI, so this filter matches them only with
            // the package scheme set; the media filter below needs the file scheme in the same
            // way.
            packages.addDataScheme("package");
            mContext.registerReceiver(mReceiver, packages);
            IntentFilter media = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            media.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            media.addAction(Intent.ACTION_MEDIA_EJECT);
            media.addAction(Intent.ACTION_MEDIA_REMOVED);
            media.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            media.addDataScheme("file");
            mContext.registerReceiver(mReceiver, media);
        }
    }

    public synchronized void removeBroadcastListener(BroadcastListener listener) {
        mListeners.remove(listener);
    }
}
