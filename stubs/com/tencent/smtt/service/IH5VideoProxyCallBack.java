package com.tencent.smtt.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the X5 web engine's video proxy callback (an AIDL interface in the page's
 * process): the player's events go back to the web page's video element through it.
 */
public interface IH5VideoProxyCallBack extends IInterface
{
	public void dispatchPause(int state) throws RemoteException;

	public void dispatchPlay(int t) throws RemoteException;

	public void dispatchSeek(int t, int source) throws RemoteException;

	public boolean isActive() throws RemoteException;

	public void onCompletion() throws RemoteException;

	public void onError() throws RemoteException;

	public void onPaused() throws RemoteException;

	public void onPlayed() throws RemoteException;

	public void onPrepared(int width, int height, int duration) throws RemoteException;

	public void onSeekComplete(int t) throws RemoteException;

	public void onTimeUpdated(int position) throws RemoteException;

	public void setScreenMode(int mode) throws RemoteException;
}
