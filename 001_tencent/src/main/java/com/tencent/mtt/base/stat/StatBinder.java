package com.tencent.mtt.base.stat;

import android.os.Binder;

/**
 * The binder that other processes of the app bind to (ACTION_STAT) to hand over their stats.
 */
public class StatBinder extends Binder {
}
