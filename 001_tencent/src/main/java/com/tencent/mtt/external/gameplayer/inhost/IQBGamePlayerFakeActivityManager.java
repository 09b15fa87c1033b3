/*
 * Contract for the plugin's manager object: it builds both activity implementations for a host
 * activity and reports its version string.
 */
package com.tencent.mtt.external.gameplayer.inhost;

import android.app.Activity;

public interface IQBGamePlayerFakeActivityManager {

    IQBGamePlayerFakeActivity createQBPlayerFakeActivity(Activity ac);

    IQBGamePlayerFakeBrigeAcitivity createQBPlayerFakeBrigeActivity(Activity ac);

    public String curDexVersion();
}
