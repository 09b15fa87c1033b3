package com.tencent.mtt.browser.account.service;

import android.os.Binder;

/**
 * The binder that other processes bind to (ACTION_ACCOUNT) for the signed-in account.
 */
public class AccountBinder extends Binder {
}
