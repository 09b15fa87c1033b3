package com.tencent.mtt.browser.download;

import android.content.Intent;

/**
 * What the download notifications show and open: the small icon and the intent a tap sends (the
 * downloads window of the main activity).
 */
public class TaskNotifierConfig {
    public int iconId;
    public Intent contentIntent;

    public TaskNotifierConfig(int iconId, Intent contentIntent) {
        this.iconId = iconId;
        this.contentIntent = contentIntent;
    }
}
