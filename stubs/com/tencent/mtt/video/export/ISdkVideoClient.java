package com.tencent.mtt.video.export;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the video player engine's (a host program's) SDK client (an AIDL interface in
 * another app): told when another client takes the player.
 */
public interface ISdkVideoClient extends IInterface
{
	void deActivePlayer() throws RemoteException;
}
