/*
 * Passes the engine geolocation manager's results on to a remote service callback. A location fix
 * is reported through geoLocationSucced and a failure through geoLocationFailed. startGeolocation
 * gives the manager one value callback for each outcome, and stopGeolocation asks the same manager
 * to stop.
 */
package com.tencent.mtt.browser.x5;

import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;
import android.webkit.ValueCallback;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.smtt.service.ISmttServiceCallBack;

public class GeoLocationBridge {

    private static GeoLocationBridge instance = null;

    /**
     * The single instance is created lazily, under the class lock, on the first call.
     */
    public synchronized static GeoLocationBridge getInstance() {
        if (instance == null)
            instance = new GeoLocationBridge();
        return instance;
    }

    public void startGeolocation(final ISmttServiceCallBack callback) {
        // With a null callback no location request is made, so the caller gets no success or
        // failure notice.
        if (callback != null) {
            BrowserEngine.getInstance().getGeolocationManager().requestLocation(new ValueCallback<Location>() {

                public void onReceiveValue(Location location) {

                    onLocationReceived(location);

                }

                public void onLocationReceived(Location location) {
                    try {
                        // A RemoteException from the remote side is caught and dropped.
                        callback.geoLocationSucced(location);
                    } catch (RemoteException e) {
                    }
                }
            }, new ValueCallback<Bundle>() {
                public void onReceiveValue(Bundle bundle) {

                    onLocationFailed(bundle);

                }

                public void onLocationFailed(Bundle bundle) {
                    try {
                        // The failure bundle's contents are not passed on; the remote side only
                        // learns that the request failed.
                        callback.geoLocationFailed();
                    } catch (RemoteException e) {
                    }
                }
            });
        }

    }

    public void stopGeolocation() {
        BrowserEngine.getInstance().getGeolocationManager().stopLocation();
    }

}
