/*
 * Callback pair reporting whether a connection attempt succeeded or failed with an exception.
 */
package com.tencent.mtt.base.net;

public interface ConnectionListener {

	public void onConnected();

	public void onError(Exception e);

}
