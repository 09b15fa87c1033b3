package com.tencent.mtt.x86;

import android.os.Binder;

/**
 * The binder that other processes bind to (ACTION_GUID, ACTION_LOGIN) for the device id and
 * sign-in state.
 */
public class GuidLoginBinder extends Binder {
}
