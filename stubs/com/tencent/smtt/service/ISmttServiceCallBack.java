package com.tencent.smtt.service;

import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the X5 web engine's service callback (an AIDL interface in the engine's process):
 * where the app answers a geolocation request.
 */
public interface ISmttServiceCallBack extends IInterface
{
	public void geoLocationSucced(Location location) throws RemoteException;

	public void geoLocationFailed() throws RemoteException;
}
