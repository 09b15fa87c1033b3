package com.tencent.mtt.browser.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;

/**
 * Receives the network change broadcast for the app, once the first listener is added, and hands
 * each one to every listener.
 */
public class BroadcastManager {
    private final Context mContext;
    private final ArrayList<BroadcastListener> mListeners = new ArrayList<BroadcastListener>();
    private boolean mRegistered = false;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<BroadcastListener> listeners;
            synchronized (BroadcastManager.this) {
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
        if (!mListeners.contains(listener))
            mListeners.add(listener);
        if (!mRegistered) {
            mRegistered = true;
            mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void removeBroadcastListener(BroadcastListener listener) {
        mListeners.remove(listener);
    }
}
