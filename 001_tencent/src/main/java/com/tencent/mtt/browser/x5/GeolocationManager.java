package com.tencent.mtt.browser.x5;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.ValueCallback;

import java.util.List;

/**
 * The device location for the web engine: one request at a time, answered by the first fix of an
 * enabled provider (a recent known fix at once), or failed when no provider is enabled or the
 * app may not read the location.
 */
public class GeolocationManager {
	/** A known fix older than this is not given as the position; a new fix is waited for. */
	private static final long RECENT_FIX_MS = 2 * 60 * 1000;

	private final Context mContext;
	private LocationListener mListener = null;

	public GeolocationManager(Context context) {
		mContext = context;
	}

	public synchronized void requestLocation(final ValueCallback<Location> onSuccess, final ValueCallback<Bundle> onFailure) {
		stopLocation();
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		try {
			List<String> providers = lm.getProviders(true);
			if (providers.isEmpty()) {
				onFailure.onReceiveValue(new Bundle());
				return;
			}
			for (String provider : providers) {
				Location last = lm.getLastKnownLocation(provider);
				if (last != null && System.currentTimeMillis() - last.getTime() < RECENT_FIX_MS) {
					onSuccess.onReceiveValue(last);
					return;
				}
			}
			mListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					stopLocation();
					onSuccess.onReceiveValue(location);
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			for (String provider : providers) {
				lm.requestLocationUpdates(provider, 0, 0, mListener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			mListener = null;
			onFailure.onReceiveValue(new Bundle());
		}
	}

	public synchronized void stopLocation() {
		if (mListener != null) {
			((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mListener);
			mListener = null;
		}
	}
}
