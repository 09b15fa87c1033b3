package com.tencent.mtt.browser;

import android.os.Binder;

/**
 * The binder SDK clients bind with ACTION_WUP: identifies the browser's WUP service to them.
 */
public class WupBinder extends Binder {
    public static final String DESCRIPTOR = "com.tencent.mtt.browser.WupBinder";

    public WupBinder() {
        attachInterface(null, DESCRIPTOR);
    }
}
