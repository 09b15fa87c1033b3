/*
 * Declares a single shutdown callback for objects that can be stopped.
 */
package com.tencent.mtt.boot.browser;

public abstract interface Shutdownable {
	public abstract void shutdown();
}
