package com.tencent.mtt.extension;

/**
 * The host's answer to a plug-in it runs; handed to the plug-in at init.
 */
public interface IPluginCallback {
}
