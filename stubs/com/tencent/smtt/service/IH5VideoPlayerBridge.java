package com.tencent.smtt.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.smtt.export.internal.wonderplayer.H5VideoInfo;

/**
 * Stand-in for the X5 web engine's video player bridge (an AIDL interface): the web page drives
 * the app's player through it. Stub is the binder side the app implements.
 */
public interface IH5VideoPlayerBridge extends IInterface
{
	public static abstract class Stub extends Binder implements IH5VideoPlayerBridge
	{
		public IBinder asBinder()
		{
			return this;
		}
	}

	public void playInfo(H5VideoInfo info, int seekTo) throws RemoteException;

	public void seek(int position) throws RemoteException;

	public void pause(int state) throws RemoteException;

	public boolean isVideoPlaying() throws RemoteException;

	public String getPlayerId() throws RemoteException;

	public void deactive() throws RemoteException;

	public void active() throws RemoteException;

	public int getScreenMode() throws RemoteException;

	public void reqSwitchScreen(int mode) throws RemoteException;

	public boolean renderRelease() throws RemoteException;

	public boolean handlePluginTag(String command, String value, boolean enable, String pkgName) throws RemoteException;

	public void unmountProxy() throws RemoteException;

	public void setCallBack(IH5VideoProxyCallBack callback, int miniVersion) throws RemoteException;
}
