package com.tencent.mtt.video.export;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the video player engine's (a host program's) SDK service (an AIDL interface):
 * other apps register with it and ask the browser to play. Stub is the binder side the browser
 * implements.
 */
public interface ISdkVideoService extends IInterface
{
	public static abstract class Stub extends Binder implements ISdkVideoService
	{
		public IBinder asBinder()
		{
			return this;
		}
	}

	void requestActive() throws RemoteException;

	void registClient(ISdkVideoClient client, int miniVersion) throws RemoteException;

	void unRegistClient() throws RemoteException;

	void switchServicePlay(H5VideoInfo info) throws RemoteException;
}
