/*
 * Hosts the game player in a plain Android activity. It asks the loader for an implementation
 * object and forwards each lifecycle callback, window focus change and activity result to it,
 * after the framework's own handling. If the loader yields nothing, the activity finishes itself
 * during creation.
 */
package com.tencent.mtt.external.gameplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mtt.external.gameplayer.inhost.IQBGamePlayerFakeActivity;
import com.tencent.mtt.external.gameplayer.inhost.QBGamePlayerLoader;

public class X5GamePlayerActivity extends Activity {

    public static final String INTENT_QBGAME_JSON = "qbGameJson";
    /**
     * Null when no implementation could be created. In that case onCreate finishes the activity,
     * Android then skips onStart and onResume and goes to onDestroy, and onDestroy is the only
     * forwarder here that checks for null.
     */
    IQBGamePlayerFakeActivity mFakeActivity = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFakeActivity = QBGamePlayerLoader.getInstance().createFakeActivity(this);
        if (mFakeActivity == null) {
            finish();
            return;
        }
        // Called only after the framework's onCreate, so the implementation receives an
        // initialized activity and the unchanged saved state.
        mFakeActivity.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFakeActivity.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mFakeActivity.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFakeActivity != null) {
            mFakeActivity.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFakeActivity.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFakeActivity.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFakeActivity.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mFakeActivity.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFakeActivity.onActivityResult(requestCode, resultCode, data);
    }
}
