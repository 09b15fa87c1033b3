/*
 * Delegates to a loaded implementation like the game player activity, but on the host's base
 * activity class and with fewer callbacks: create, resume, restart, stop, destroy and key presses.
 * Every forward is guarded against a missing implementation, and the activity finishes itself when
 * creation yields none.
 */
package com.tencent.mtt.external.gameplayer;

import android.os.Bundle;
import android.view.KeyEvent;

import com.tencent.mtt.external.gameplayer.inhost.IQBGamePlayerFakeBrigeAcitivity;
import com.tencent.mtt.external.gameplayer.inhost.QBGamePlayerLoader;
import com.tencent.mtt.x86.QbActivityBase;

public class X5GamePlayerBridgeActivity extends QbActivityBase {
    private IQBGamePlayerFakeBrigeAcitivity mFakeActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFakeActivity = QBGamePlayerLoader.getInstance().createFakeBridgeActivity(this);
        if (mFakeActivity == null) {
            finish();
            return;
        }
        mFakeActivity.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFakeActivity != null) {
            mFakeActivity.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFakeActivity != null) {
            mFakeActivity.onResume();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (mFakeActivity != null) {
            mFakeActivity.onRestart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mFakeActivity != null) {
            mFakeActivity.onStop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without an implementation the key goes straight to the superclass. An implementation
        // that returns true consumes the event, so the superclass never sees it.
        boolean handle = mFakeActivity != null && mFakeActivity.onKeyDown(keyCode, event);
        if(handle){
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
