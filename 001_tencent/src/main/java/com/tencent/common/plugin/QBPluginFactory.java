package com.tencent.common.plugin;

/**
 * Makes the app's plug-in sessions; handed to the managers that use plug-ins.
 */
public class QBPluginFactory {
}
