package com.tencent.common.plugin;

/**
 * The app's plug-in service, as handed to the managers that use plug-ins.
 */
public interface IQBPluginService {
}
